package com.switfpass.pay.activity;

import android.app.Activity;
import android.util.Log;

import com.switfpass.pay.bean.RequestMsg;

/**
 * Billing stand-in for SwiftPass: there is no payment service here, so it logs the request and
 * pays nothing.
 */
public class PayPlugin {
    public static void unifiedAppPay(Activity context, RequestMsg msg) {
        Log.i("PayPlugin", "unifiedAppPay " + msg);
    }
}
