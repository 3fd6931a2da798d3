/*
 * Singleton front end that loads one channel implementation of INSDK and forwards game calls to
 * it. onApplicationCreate reads the CHANNEL_PLUGIN meta-data, creates that class by reflection and
 * keeps it in mINSDK. Every later game-facing method, lifecycle hooks included, calls mINSDK
 * directly, so onApplicationCreate must have succeeded first or the call throws
 * NullPointerException. init also sets up the Share singleton with WeChat and Weibo keys from
 * meta-data before passing the listener to the channel. The pay, share and user-info methods wrap
 * their raw arguments in parameter objects before forwarding them.
 */
package com.beltador.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.beltador.sdk.utils.NSDkConfig;
import com.beltador.sdk.utils.Util;

/**
 * NSDK类
 */
public class NSDK {
    private static final String TAG = "NSDK";
    private static NSDK mNSDK;
    /**
     * NSDK类实例
     */
    public static NSDK getIntance() {
        // Lazy creation: the outer check skips the lock once the instance exists, and the inner
        // check stops two threads that both passed the first check from each creating one.
        if(null == mNSDK) {
            synchronized (NSDK.class) {
                if(null == mNSDK) {
                    mNSDK = new NSDK();
                }
            }
        }
        return mNSDK;
    }

    /**
     * 渠道接口
     */
    private INSDK mINSDK;

    public INSDK getINSDK() {
        return mINSDK;
    }

    /**
     * 构造函数
     */
    private NSDK() {
    }

    /**
     * 初始化
     * @param application
     */
    public void onApplicationCreate(Application application) {
        Log.i(TAG, "init");
        try{
            Context context = application.getApplicationContext();
            // Config is set up before the plugin class is loaded, so it is already in place when
            // the channel's onApplicationCreate runs below.
            NSDkConfig.getIntance().init(context, null);
            String className = Util.getMetaData(context, "CHANNEL_PLUGIN");
            if(Util.isNullOrEmpty(className)) {
                throw new Exception("CHANNEL_PLUGIN is null! check AndroidManifest.xml");
            }
            Log.i(TAG, "init channelName:" + className);

            // Class.forName plus newInstance need a class with a public no-argument constructor,
            // and a class that does not implement INSDK fails the cast. Any of these failures
            // lands in the catch, which prints the error and exits the app.
            Class<?> channelClass = Class.forName(className);
            mINSDK = (INSDK) channelClass.newInstance();

            mINSDK.onApplicationCreate(application);
        }catch(Exception e){
            e.printStackTrace();
            Util.exitApp();
        }
    }

    /**
     * Lifecycle hooks pass straight through to the channel with the same arguments.
     */
    public void onCreate(Activity activity) {
        mINSDK.onCreate(activity);
    }

    public void onStart(Activity activity) {
        mINSDK.onStart(activity);
    }

    public void onResume(Activity activity) {
        mINSDK.onResume(activity);
    }

    public void onPause(Activity activity) {
        mINSDK.onPause(activity);
    }

    public void onStop(Activity activity) {
        mINSDK.onStop(activity);
    }

    public void onRestart(Activity activity) {
        mINSDK.onRestart(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mINSDK.onActivityResult(activity, requestCode, resultCode, data);
    }
    public void onNewIntent(Activity activity, Intent intent) {
        mINSDK.onNewIntent(activity, intent);
    }
    public void onDestroy(Activity activity) {
        mINSDK.onDestroy(activity);
    }

    /**
     * 渠道初始化
     * @param context
     * @param listener
     */
    public void init(Activity context, INSDKListener listener) {
        Log.i(TAG, "init");
        // Share setup is best effort: a failure reading meta-data or starting the WeChat or Weibo
        // SDK is only printed, and the channel init after the try still runs.
        try{
            String wxPid = Util.getMetaData(context, "WX_PID");
            String wxAppId = Util.getMetaData(context, "WX_APPID");
            String weiboAppKey = Util.getMetaData(context, "WEIBO_APPKEY");
            String weiboRedirectUrl = Util.getMetaData(context, "WEIBO_REDIRECT_URL");
            String weiboScope = Util.getMetaData(context, "WEIBO_SCOPE");
            Share.getIntance()
                    .init(context,listener)
                    .initWeiXin(wxPid, wxAppId)
                    .initWeibo(weiboAppKey, weiboRedirectUrl, weiboScope);
        }catch(Exception e){
            e.printStackTrace();
        }
        mINSDK.init(context, listener);
    }

    /**
     * 登录
     */
    public void login() {
        Log.i(TAG, "login");
        mINSDK.login();
    }

    /**
     * 登出
     */
    public void logout() {
        Log.i(TAG, "logout");
        mINSDK.logout();
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
        Log.i(TAG, "switchAccount");
        mINSDK.switchAccount();
    }

    /**
     * 实名认证
     */
    public void doRealName() {
        Log.i(TAG, "doRealName");
        mINSDK.doRealName();
    }

    /**
     * 向渠道传递玩家角色信息
     * @param info 玩家角色信息
     */
    GameUserInfo mGameUserInfo;
    /**
     * One GameUserInfo is created on the first call and reused, so each call updates the same
     * object already handed to the channel. setSdkUserInfo, by contrast, builds a fresh
     * SDKUserInfo every time.
     */
    public void setUserInfo(String info) {
        Log.i(TAG, "setUserInfo");
        if(null == mGameUserInfo) {
            mGameUserInfo = new GameUserInfo();
        }
        mGameUserInfo.setUserInfo(info);
        mINSDK.setUserInfo(mGameUserInfo);
    }

    public void setSdkUserInfo(String info) {
        Log.i(TAG, "setSdkUserInfo");
        SDKUserInfo sdkUserInfo = new SDKUserInfo();
        sdkUserInfo.setUserInfo(info);
        mINSDK.setSdkUserInfo(sdkUserInfo);
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        Log.i(TAG, "checkUpdate");
        mINSDK.checkUpdate();
    }

    /**
     * 支付
     * @param rechargeType      充值,获兑
     * @param productID 商品名称
     * @param orderID   订单号
     * @param orderInfo 订单信息
     */
    public void pay(int rechargeType, String productID, String orderID, String orderInfo) {
        Log.i(TAG, "pay");

        // The four pay arguments are packed into one PayParams and forwarded without any check
        // here.
        PayParams payParams = new PayParams();
        payParams.setPayInfo(rechargeType, productID, orderID, orderInfo);
        mINSDK.pay(payParams);

    }

    /**
     * 分享
     * @param mode      分享模式
     * @param text      文本
     * @param imgPath   图片路径
     * @param url       网址
     */
    public void share(int mode, String text, String imgPath, String url) {
        Log.i(TAG, "share");
        // Arguments are copied into ShareParams as given; mode takes a ShareParams.ShareMode
        // value.
        ShareParams shareParams = new ShareParams();
        shareParams.setShareMode(mode);
        shareParams.setText(text);
        shareParams.setImagePath(imgPath);
        shareParams.setUrl(url);
        mINSDK.share(shareParams);
    }

    /**
     * 设置设置控件
     * @param visible 是否可见
     */
    public void setSettingVisible(boolean visible) {
        Log.i(TAG, "setSettingVisible");
        mINSDK.setSettingVisible(visible);
    }

    /**
     * 打开用户中心
     */
    public void openUserCenter() {
        Log.i(TAG, "openUserCenter");
        mINSDK.openUserCenter();
    }

    /**
     * 退出游戏
     */
    public void quit() {
        Log.i(TAG, "quit");
        mINSDK.quit();
    }
}
