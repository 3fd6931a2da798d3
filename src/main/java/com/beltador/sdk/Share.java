/*
 * Routes a share request to WeChat or Weibo and reports outcomes to the INSDKListener given in
 * init. init must run first, because initWeiXin, initWeibo and both share paths use the stored
 * activity and listener. toShare remembers the request so that onResp can tag the later result
 * with its mode. Early failures, such as WeChat not being installed or the image file being
 * absent, are reported at once without starting a share.
 */
package com.beltador.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.beltador.sdk.weibo.WBShareActivity;
import com.beltador.sdk.weixin.WeiXin;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.io.File;

public class Share {
    private static final String TAG = "NSDK.Share";
    private static Share mShare;
    public static Share getIntance() {
        if(null == mShare) {
            synchronized (Share.class) {
                if(null == mShare) {
                    mShare = new Share();
                }
            }
        }
        return mShare;
    }

    private Activity mContext;
    INSDKListener mNSDKListener;

    private Share() {
    }

    /**
     * Returns this so that the WeChat and Weibo setup can be chained after it, as NSDK.init does.
     */
    public Share init(Activity context, INSDKListener nsdkListener) {
        mContext = context;
        mNSDKListener = nsdkListener;
        return this;
    }

    public Share initWeiXin(String pId, String appId) {
        WeiXin.getInstance(mContext).init(pId, appId);
        return this;
    }
    public Share initWeibo(String appKey, String redirectUrl, String scope) {
        AuthInfo authInfo = new AuthInfo(mContext,
                appKey,
                redirectUrl,
                scope);
        WbSdk.install(mContext, authInfo);
        return this;
    }

    ShareParams mShareParams;
    /**
     * Modes 1 and 2 go to WeChat and mode 3 goes to Weibo; any other mode does nothing and
     * produces no callback.
     */
    public void toShare(ShareParams shareParams) {
        mShareParams = shareParams;
        int shareType = shareParams.getShareMode();
        switch(shareType) {
            case ShareParams.ShareMode.WX_CIRCLE:
            case ShareParams.ShareMode.WX_FRIEND:
                toWxShare(shareParams);
                break;
            case ShareParams.ShareMode.WEIBO:
                toWeiboShare(shareParams);
                break;
            default:
                break;
        }
    }

    private void toWxShare(ShareParams shareParams) {
        WeiXin weiXin = WeiXin.getInstance(mContext);
        if(!weiXin.checkWx()){
            ShareResult shareResult = new ShareResult(NSDKCode.WX_UNINSTALL, shareParams.getShareMode(), "");
            mNSDKListener.onShareResult(shareResult);
            return;
        }
        // The image path must be non-null, since new File(null) throws NullPointerException. This
        // check runs after the WeChat check, so a missing app is reported first.
        File f = new File(shareParams.getImagePath());
        if(!f.exists()){
            ShareResult shareResult = new ShareResult(NSDKCode.IMAGE_NOT_EXIST, shareParams.getShareMode(), "");
            mNSDKListener.onShareResult(shareResult);
            return;
        }
        weiXin.startWXShare(shareParams, mNSDKListener);
    }

    private void toWeiboShare(ShareParams shareParams) {
        Log.d(TAG, "toWeiboShare");
        File f = new File(shareParams.getImagePath());
        if(!f.exists()){
            ShareResult shareResult = new ShareResult(NSDKCode.IMAGE_NOT_EXIST, shareParams.getShareMode(), "");
            mNSDKListener.onShareResult(shareResult);
            return;
        }
        Intent intent = new Intent(mContext, WBShareActivity.class);
        Bundle bundle =new Bundle();
        bundle.putString(WBShareActivity.KEY_TEXT,shareParams.getText());
        // The path travels as bytes in the platform default charset, alongside the text, to
        // WBShareActivity, which is started from the stored activity.
        bundle.putByteArray(WBShareActivity.KEY_IMAGE_PATH,shareParams.getImagePath().getBytes());
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * mShareParams must come from an earlier toShare, or getShareMode throws. Success and cancel
     * codes pass through; any other code becomes SHARE_FAILED with the message and code joined,
     * e.g. ("denied", 5) gives "denied5".
     */
    public void onResp(int error_code, String message) {
        ShareResult shareResult = null;
        if(error_code == NSDKCode.SHARE_SUCCESS){
            shareResult = new ShareResult(NSDKCode.SHARE_SUCCESS, mShareParams.getShareMode(), "");
        } else if(error_code == NSDKCode.SHARE_CANCEL){
            shareResult = new ShareResult(NSDKCode.SHARE_CANCEL, mShareParams.getShareMode(), "");
        } else {
            shareResult = new ShareResult(NSDKCode.SHARE_FAILED, mShareParams.getShareMode(), message + error_code);
        }
        mNSDKListener.onShareResult(shareResult);
    }
}
