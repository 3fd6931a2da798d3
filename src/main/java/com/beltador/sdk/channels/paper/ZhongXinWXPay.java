/*
 * Launches a ZhongXin WeChat app payment through the switfpass PayPlugin, sending the server token
 * id together with the WeChat app id stored by Init. Init must run first, or the app id sent is
 * null.
 */
package com.beltador.sdk.channels.paper;

import android.app.Activity;
import android.util.Log;

import com.beltador.sdk.PayParams;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

public class ZhongXinWXPay {

    public static final String TAG = "ZhongXinWXPay";
    private String wxAppID;

    public void Init(String wxAppID) {
        this.wxAppID= wxAppID;
    }

    public void toPay(final PayParams params, final Activity context, final String tokenID) {
        RequestMsg msg = new RequestMsg();

        Log.i(TAG,tokenID+"  "+wxAppID);
        msg.setTokenId(tokenID);
        msg.setTradeType(MainApplication.WX_APP_TYPE);
        msg.setAppId(wxAppID);
        PayPlugin.unifiedAppPay(context, msg);
    }
}
