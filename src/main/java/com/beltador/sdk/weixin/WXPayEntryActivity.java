/*
 * Entry activity that receives WeChat pay results. It passes its intent to the WeiXin singleton's
 * IWXAPI, which calls onReq or onResp here. Only pay responses reach WeiXin.onResp and close the
 * activity; other types are only logged.
 */
package com.beltador.sdk.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信pay回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "NSDK.WXPayEntry";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without init (the process was restarted after the pay began) there is no API to answer.
        if (WeiXin.getInstance(this).getWXApi() != null) {
            WeiXin.getInstance(this).getWXApi().handleIntent(getIntent(), this);
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest delivery instead of the launching one.
        setIntent(intent);
        if (WeiXin.getInstance(this) != null) {
            WeiXin.getInstance(this).getWXApi().handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged; this activity acts on responses alone.
        Log.i(TAG, "onReq type:" + baseReq.getType());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i(TAG, "onResp type:" + baseResp.getType() + " errCode:" + baseResp.errCode);
        // 5: 微信支付
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (WeiXin.getInstance(this) != null) {
                if (baseResp.errStr != null) {
                    Log.e(TAG, "errStr=" + baseResp.errStr);
                }
                // WeiXin maps the error code to a PayResult for the listener stored when the pay
                // started, then clears that listener.
                WeiXin.getInstance(this).onResp(baseResp.errCode, baseResp.errStr);
                finish();
            }
        }
    }
}
