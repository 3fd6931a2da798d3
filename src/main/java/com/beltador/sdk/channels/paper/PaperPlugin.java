/*
 * Adapts the SDK's INSDK interface for this channel, where only init, pay, share and setUserInfo
 * do any work and most other calls only log or do nothing. init reads the Alipay and WeChat ids
 * from the app's manifest meta-data, sets up the Pay singleton with them, and then reports success
 * to the listener straight away. pay and share hand their parameters to the Pay and Share
 * singletons. The Activity given to onCreate is stored here, but payment uses the one passed to
 * init.
 */
package com.beltador.sdk.channels.paper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.beltador.sdk.GameUserInfo;
import com.beltador.sdk.INSDK;
import com.beltador.sdk.INSDKListener;
import com.beltador.sdk.InitResult;
import com.beltador.sdk.NSDKCode;
import com.beltador.sdk.PayParams;
import com.beltador.sdk.SDKUserInfo;
import com.beltador.sdk.Share;
import com.beltador.sdk.ShareParams;
import com.beltador.sdk.utils.Util;

public class PaperPlugin implements INSDK {
    private static final String TAG = "NSDK.PaperPlugin";

    /**
     * Global Activity
     */
    private Activity mContext;
    /**
     * Set in init; Pay keeps its own reference to the same listener, and payment results go
     * through that one.
     */
    private INSDKListener mListener;
    protected GameUserInfo mGameUserInfo;

    @Override
    public void onCreate(Activity context) {
        mContext = context;
        Util.isApkDebugable(mContext);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onApplicationCreate(Application app) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
    }

    @Override
    public void init(Activity context, INSDKListener listener) {
        Log.i(TAG, "init");
        mListener = listener;
        String aliPid = Util.getMetaData(context, "ALI_PID");
        String aliAppId = Util.getMetaData(context, "ALI_APPID");
        String wxAppId = Util.getMetaData(context, "WX_APPID");
        // The chain order matters: Pay.init must run first because initAliPay reads the Activity
        // that it stores.
        Pay.getIntance().init(context, listener).initAliPay(aliPid, aliAppId).initZhongXinWXPay(wxAppId);
        // Success is reported synchronously right after setup, without waiting on either payment
        // library.
        listener.onInitResult(new InitResult(NSDKCode.INIT_SUCCESS, ""));
    }

    @Override
    public void login() {
        Log.i(TAG, "login");

    }

    @Override
    public void logout() {
        Log.i(TAG, "logout");
    }

    @Override
    public void switchAccount() {
        Log.i(TAG, "switchAccount");
    }

    @Override
    public void doRealName() {
        Log.i(TAG, "doRealName");
    }

    @Override
    public void checkUpdate() {

    }

    @Override
    public void pay(PayParams payParams) {
        Log.i(TAG, "pay");
        // Routing by recharge type happens inside Pay; this method returns before any payment
        // outcome, which comes later through the listener given to init.
        Pay.getIntance().toPay(payParams);
    }

    @Override
    public void share(ShareParams shareParams) {
        Log.i(TAG, "share");
        Share.getIntance().toShare(shareParams);
    }

    @Override
    public void setSettingVisible(boolean visible) {
        Log.i(TAG, "setSettingVisible");
    }

    @Override
    public void openUserCenter() {
        Log.i(TAG, "openUserCenter");
    }

    @Override
    public void setUserInfo(GameUserInfo gameUserInfo) {
        Log.i(TAG, "setUserInfo");
        // Kept as given, replacing any earlier info.
        mGameUserInfo = gameUserInfo;
        if ("updateInfo".equals(gameUserInfo.getType())) {

        }
    }

    @Override
    public void quit() {
        Log.i(TAG, "quit");
    }

    @Override
    public void setSdkUserInfo(SDKUserInfo userInfo) {

    }
}
