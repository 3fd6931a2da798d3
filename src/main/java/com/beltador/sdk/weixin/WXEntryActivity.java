/*
 * Entry activity that receives WeChat share results. It hands each launching or new intent to the
 * IWXAPI held by the WeiXin singleton, which calls onReq or onResp here. Only send-message
 * responses go on to WeiXin.onShareResp and close the activity; other types are only logged.
 */
package com.beltador.sdk.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信分享回调
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "NSDK.WXEntryActivity";

    /**
     * Kept from onCreate so onNewIntent can reuse the same API.
     */
    private IWXAPI mWxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInstance with this activity creates the WeiXin singleton on first use. If one already
        // exists, it is returned unchanged. Without init (the process was restarted) it has no API.
        if (WeiXin.getInstance(this).getWXApi() != null) {
            mWxApi = WeiXin.getInstance(this).getWXApi();
            mWxApi.handleIntent(getIntent(), this);
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest delivery instead of the launching one.
        setIntent(intent);
        mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.i(TAG, "onReq type:" + baseReq.getType());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i(TAG, "onResp type:" + baseResp.getType() + " errCode:" + baseResp.errCode);
        // 2: 发送消息到微信
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            if (baseResp.errStr != null) {
                Log.e(TAG, "errStr=" + baseResp.errStr);
            }
            // WeiXin turns the error code into a share result and clears its listener, so only the
            // first response for a share is reported.
            WeiXin.getInstance(this).onShareResp(baseResp.errCode, baseResp.errStr);
            finish();
        }
    }

}
