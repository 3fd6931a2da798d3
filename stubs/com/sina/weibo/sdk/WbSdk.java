package com.sina.weibo.sdk;

import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Stand-in for the old Weibo SDK's entry point (not served by any registry); with no Weibo app
 * here it only logs the app key it is given.
 */
public class WbSdk {
    public static void install(Context context, AuthInfo info) {
        Log.i("WbSdk", "install appKey:" + info.getAppKey());
    }
}
