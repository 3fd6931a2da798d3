package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the old Weibo SDK's share handler. There is no Weibo app here: shareMessage logs
 * what it would send. Weibo answers with an intent whose "_weibo_resp_errcode" is 0 (success),
 * 1 (cancel) or 2 (fail); doResultIntent calls the matching callback.
 */
public class WbShareHandler {
    private static final String TAG = "WbShareHandler";

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return true;
    }

    /**
     * clientOnly is ignored here; the Weibo SDK uses it to choose between the Weibo app and its
     * web share.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Log.i(TAG, "shareMessage text:" + (message.textObject == null ? null : message.textObject.text)
                + " imageBytes:" + (message.imageObject == null ? 0 : message.imageObject.imageData.length));
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
            return;
        }
        switch (intent.getIntExtra("_weibo_resp_errcode", -1)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
