/*
 * Runs as the Android activity that holds the Unity player view and links the game to the NSDK
 * account, payment and sharing layer. Unity calls the public methods, and the SDK actions among
 * them hop onto the UI thread and forward to the NSDK singleton. Results come back through
 * PluginListener, which hands them to sendMsgToUnity for delivery to a named Unity object and
 * method. onCreate must run first: it sets up crash reporting, wires the listener and permission
 * callbacks, then starts a timed logo-then-health splash overlay. The overlay goes away only once
 * the splash timer has finished and Unity has reported its resources loaded, tracked by two shared
 * flags.
 */
package com.beltador.androidplugin;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.onevcat.uniwebview.AndroidPlugin;
import com.beltador.sdk.NSDK;
import com.beltador.sdk.utils.NSDKPermission;
import com.beltador.sdk.utils.Util;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the UniWebView AndroidPlugin activity, whose mUnityPlayer view the splash overlay is
 * placed on.
 */
public class PluginActivity extends AndroidPlugin {
    private static final String TAG = "unity.PluginActivity";
    //app退后台标志, 用于判断是否调用onResume、onPause等方法
    private boolean activityBack = false;

    /**
     * Overlay image on top of mUnityPlayer; null when no splash is showing, which turns the change
     * and remove steps into no-ops.
     */
    private ImageView splashView = null;
    /**
     * Milliseconds per splash stage: the logo shows for one interval and the health notice for the
     * next, so removal becomes possible after twice this value.
     */
    private long SPLASH_TIME = 3000;        //闪屏时间
    /**
     * healthSplashed is set when the second splash interval ends, and gameResLoaded when Unity
     * calls setResLoaded; whichever arrives second triggers removal, so either order works.
     */
    private boolean healthSplashed = false, gameResLoaded = false;

    /**
     * Runtime permissions requested at the end of onCreate; NSDK.onCreate waits for the permission
     * helper's callback.
     */
    final String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

    /**
     * Order matters: crash reporting first, then the parent activity, then the listener so SDK
     * results can reach Unity, then the SDK given that listener, and NSDK.onCreate only after the
     * permission request completes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        InitBugly();
        super.onCreate(savedInstanceState);
        // SDK results reach Unity through sendMsgToUnity, so they always land on the UI thread.
        PluginListener sdkListner = PluginListener.getIntance();
        sdkListner.init(this, new PluginListener.UnityCallback() {
            @Override
            public void execute(String cbObj, String cbMethod, String strData) {
                sendMsgToUnity(cbObj, cbMethod, strData);
            }
        });
        NSDK.getIntance().init(this, sdkListner);
        NSDKPermission.getIntance().init(this, new NSDKPermission.CallbackListener(){
            @Override
            public void callback(){
                // NSDK.onCreate is deferred to this callback rather than called directly in
                // onCreate.
                NSDK.getIntance().onCreate(PluginActivity.this);
            }
        });
        NSDKPermission.getIntance().requestPermissions(permissions);

        //如果有渠道闪屏，等待2秒后再显示游戏闪屏
        String channelSplash = Util.getMetaData(this, "CHANNEL_SPLASH");
        // When Util.getMetaData returns a non-empty CHANNEL_SPLASH value, the game splash starts
        // 2000 ms later; e.g. logo at 2 s, health notice at 5 s, removal allowed from 8 s.
        if (!Util.isNullOrEmpty(channelSplash)){
            // A Handler built with no argument binds to the current thread's looper, here the main
            // thread running onCreate.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run(){
                    autoSplashView();
                }
            }, 2000);
        }else {
            autoSplashView();
        }
    }

    /**
     * Runs ahead of super.onCreate. Tags crash reports with a channel from the JSON in config.cfg:
     * the Channel key wins, otherwise the hard-coded default stays, including when the file text
     * is null or not valid JSON.
     */
    private void InitBugly() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        String content = Util.loadAssetsFile(getApplicationContext(), "config.cfg");
        //默认值
        String channel = "Android Nikki";
        if (content != null){
            try {
                JSONObject json = new JSONObject(content);
                if (json != null && json.has("Channel")){
                    //根据 assets/config.cfg 中配置的渠道号，作为bugly上报的渠道号
                    channel = json.getString("Channel");
                }
            }catch (JSONException e){
                // On a parse error the raw file text is logged and the default channel is kept.
                e.printStackTrace();
                Log.e(TAG, content);
            }
        }
        strategy.setAppChannel(channel);
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * super.onResume is called here directly, so this class's onResume, which clears activityBack
     * and notifies NSDK, does not run from this path.
     */
    @Override
    protected void onStart(){
        Log.d(TAG, "onStart");
        super.onStart();
        NSDK.getIntance().onStart(this);
        if (activityBack){
            //从后台回来时只调用了onStart，需要补上onResume、onWindowFocusChanged
            Log.d(TAG, "call onResume because activity background");
            super.onResume();
            super.onWindowFocusChanged(true);
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        // Cleared on every resume so onStart and onStop skip their extra parent calls until the
        // next pause.
        activityBack = false;
        super.onResume();
        NSDK.getIntance().onResume(this);
    }
    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        // Set before the parent pause so a following onStop or onStart knows the activity went
        // through a pause.
        activityBack = true;
        super.onPause();
        NSDK.getIntance().onPause(this);
    }

    @Override
    protected void onStop(){
        Log.d(TAG, "onStop");
        // Since onPause sets the flag, the parent's onPause is usually invoked again here,
        // followed by a focus loss, before the parent's onStop.
        if (activityBack){
            //退后台时补上onPause、onWindowFocusChanged
            super.onPause();
            super.onWindowFocusChanged(false);
        }
        super.onStop();
        NSDK.getIntance().onStop(this);
    }
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // NSDK is notified before the parent activity is torn down.
        NSDK.getIntance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one; NSDK is notified
        // afterwards.
        setIntent(intent);
        NSDK.getIntance().onNewIntent(this, intent);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        NSDK.getIntance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onRestart(){
        Log.d(TAG, "onRestart");
        super.onRestart();
        NSDK.getIntance().onRestart(this);
    }

    // basic method
    public boolean isApkDebugable(){
        return Util.isApkDebugable(this);
    }
    public void updateApp(String uri) {
        Util.updateApp(this, uri);
    }

    /**
     * These getters call Util directly on the caller's thread, unlike the SDK actions further
     * down.
     */
    public String getUUID() {
        return Util.getUUID();
    }
    public String getMacAddress() {
        return Util.getMacAddress(this);
    }
    public String getDeviceName() {
        return Util.getDeviceName();
    }
    public String getDeviceType() {
        return Util.getDeviceType();
    }
    public int getSysVersion() {
        return Util.getSysVersion();
    }
    public String getAppVersion() {
        return Util.getAppVersion(this);
    }
    public int getAppBuild() {
        return Util.getAppBuild(this);
    }
    /**
     * Path getters pass the application context rather than the activity.
     */
    public String getTempPath() {
        return Util.getTempPath(getApplicationContext());
    }
    public String getPersistentPath() {
        return Util.getPersistentPath(getApplicationContext());
    }
    public String getExternalTempPath() {
        return Util.getExternalTempPath(getApplicationContext());
    }
    public String getExternalPersistentPath() {
        return Util.getExternalPersistentPath(getApplicationContext());
    }

    /**
     * Returns the file text and also sends it to Unity as "fileName|content"; e.g.
     * readFile("a.txt", "GM", "OnRead") with text "hi" sends "a.txt|hi" to GM.OnRead. A null
     * result is formatted as the text "null". The return happens before the posted message is
     * delivered.
     */
    public String readFile(final String fileName, final String cbObj, final String cbMethod) {
        final String content = Util.loadAssetsFile(getApplicationContext(), fileName);
        String str = String.format("%s|%s", fileName, content);
        sendMsgToUnity(cbObj, cbMethod, str);
        return content;
    }

    /**
     * Callable from any thread: runOnUiThread runs the send at once when already on the UI thread
     * and otherwise queues it, so delivery can come after this method returns.
     */
    public void sendMsgToUnity(final String cbObj, final String cbMethod, final String strData) {
        Log.d(TAG, "sendMsgToUnity");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, cbObj + " cb:" + cbMethod + " data:" + strData);
                UnityPlayer.UnitySendMessage(cbObj, cbMethod, strData);
            }
        });
    }

    /**
     * The set*Callback methods only store the target Unity object and method in the PluginListener
     * singleton; init has a default target, the others start unset.
     */
    public void setInitCallback(String cbObj, String cbMethod) {
        PluginListener.getIntance().setInitCallback(cbObj, cbMethod);
    }
    public void setLoginCallback(String cbObj, String cbMethod) {
        PluginListener.getIntance().setLoginCallback(cbObj, cbMethod);
    }
    public void setGotUserInfoCallback(String cbObj, String cbMethod) {
        PluginListener.getIntance().setGotUserInfoCallback(cbObj, cbMethod);
    }
    public void setLogoutCallback(String cbObj, String cbMethod) {
        PluginListener.getIntance().setLogoutCallback(cbObj, cbMethod);
    }
    public void setSwitchAccountCallback(String cbObj, String cbMethod) {
        PluginListener.getIntance().setSwitchAccountCallback(cbObj, cbMethod);
    }
    public void setPayCallback(String cbObj, String cbMethod) {
        PluginListener.getIntance().setPayCallback(cbObj, cbMethod);
    }
    public void setShareCallback(String cbObj, String cbMethod) {
        PluginListener.getIntance().setShareCallback(cbObj, cbMethod);
    }
    public void setQuitCallback(String cbObj, String cbMethod) {
        PluginListener.getIntance().setQuitCallback(cbObj, cbMethod);
    }

    //login
    public void login() {
        // Each SDK action below logs, then runs the NSDK call on the UI thread; outcomes come back
        // asynchronously through PluginListener, not as return values.
        Log.i(TAG, "login");
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                NSDK.getIntance().login();
            }
        });
    }
    public void logout() {
        Log.i(TAG, "logout");
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                NSDK.getIntance().logout();
            }
        });
    }
    public void switchAccount() {
        Log.i(TAG, "switchAccount");
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                NSDK.getIntance().switchAccount();
            }
        });
    }
    public void doRealName() {
        Log.i(TAG, "doRealName");
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                NSDK.getIntance().doRealName();
            }
        });
    }
    public void setUserInfo(final String info) {
        Log.i(TAG, "setUserInfo");
        Log.d(TAG, "setUserInfo: " + info);
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                NSDK.getIntance().setUserInfo(info);
            }
        });
    }

    public void setSdkUserInfo(final String info) {
        Log.i(TAG, "setUserInfo");
        Log.d(TAG, "setSdkUserInfo: " + info);
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                NSDK.getIntance().setSdkUserInfo(info);
            }
        });
    }

    public void checkUpdate() {
        Log.i(TAG, "checkUpdate");
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                NSDK.getIntance().checkUpdate();
            }
        });
    }
    //pay
    public void pay(final int rechargeType, final String productID, final String orderID, final String orderInfo) {
        // Order data is forwarded untouched; the outcome arrives in PluginListener.onPayResult.
        Log.i(TAG, "pay");
        Log.d(TAG, "orderInfo:" + orderInfo);
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                NSDK.getIntance().pay(rechargeType, productID, orderID, orderInfo);
            }
        });
    }
    //share
    public void share(final int shareMode, final String text, final String imgPath, final String url) {
        Log.i(TAG, "share");
        Log.d(TAG, "share: " + imgPath);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NSDK.getIntance().share(shareMode, text, imgPath, url);
            }
        });
    }
    //user_center
    public void setSettingVisible(final boolean visible) {
        Log.i(TAG, "setSettingVisible " + visible);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NSDK.getIntance().setSettingVisible(visible);
            }
        });
    }
    public void openUserCenter() {
        Log.i(TAG, "openUserCenter");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NSDK.getIntance().openUserCenter();
            }
        });
    }
    //quit
    public void quit() {
        Log.i(TAG, "quit");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NSDK.getIntance().quit();
            }
        });
    }
    //splash
    public void setResLoaded(){
        // Called by Unity when its resources are ready. The flag is written on the UI thread, the
        // same thread that runs the timers in autoSplashView, so the two checks cannot interleave.
        Log.i(TAG, "setResLoaded healthSplashed:" + healthSplashed);
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                Log.i(TAG, "setResLoaded2 healthSplashed:" + healthSplashed);
                gameResLoaded = true;
                // If the health stage already ended, the overlay goes now; otherwise the second
                // timer in autoSplashView removes it.
                if (healthSplashed){
                    removeSplashView();
                }
            }
        });
    }

    //删除闪屏
    public void removeSplash(){
        // Removes the overlay at once, without waiting for the timer or for setResLoaded.
        removeSplashView();
    }

    /**
     * Looks up the drawable by resource name and adds it as a new view over mUnityPlayer;
     * getIdentifier gives 0 for an unknown name, leaving an image with no background.
     */
    private void initSplashView(final String name){
        Log.d(TAG, "initSplashView");
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                //logo闪屏
                splashView = new ImageView(PluginActivity.this);
                int resid = PluginActivity.this.getResources().getIdentifier(name, "drawable", PluginActivity.this.getPackageName());
                splashView.setBackgroundResource(resid);
                mUnityPlayer.addView(splashView);
            }
        });
    }

    /**
     * Swaps the image only while the overlay still exists, e.g. it is already gone after an early
     * removeSplash.
     */
    private void changeSplashImage(final String name){
        Log.d(TAG, "changeSplashImage");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //替换闪屏图片
                int resid = PluginActivity.this.getResources().getIdentifier(name, "drawable", PluginActivity.this.getPackageName());
                if (splashView != null){
                    splashView.setBackgroundResource(resid);
                }
            }
        });
    }

    /**
     * Nulls the field after removal, so later calls from setResLoaded, removeSplash or the timer
     * do nothing.
     */
    private void removeSplashView(){
        Log.i(TAG, "removeSplashView");
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                if (splashView != null){
                    mUnityPlayer.removeView(splashView);
                    splashView = null;
                }
            }
        });
    }

    /**
     * Shows the logo now, the health image after SPLASH_TIME, and marks the health stage done
     * after twice SPLASH_TIME; with 3000 ms that is 0 s, 3 s and 6 s from this call. The suffix is
     * recomputed at each stage.
     */
    private void autoSplashView(){
        //获取对应后缀的闪屏图
        initSplashView("logo" + getSplashSuffix());

        //等SPLASH_TIME秒后替换图片为健康提示
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                changeSplashImage("health" + getSplashSuffix());
            }
        }, SPLASH_TIME);

        //再经过SPLASH_TIME秒后删除提示，并且只有当游戏资源加载完成后才能删除
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "autoSplashView removeSplashView gameResLoaded:" + gameResLoaded);
                // Set even when resources are not ready, so a later setResLoaded knows it may
                // remove the overlay.
                healthSplashed = true;
                if (gameResLoaded) {
                    removeSplashView();
                }
            }
        }, SPLASH_TIME * 2);
    }

    //获取闪屏后缀
    private String getSplashSuffix() {
        //目标显示效果的分辨率比
        float targetRate = 1920f / 1080f;

        // Compares Util.getScreenAspectRatio against 1920/1080 ≈ 1.778: at least ≈1.956 (×1.1)
        // gives "_x", at most ≈1.422 (×0.8) gives "_ipad", anything between gives no suffix. E.g.
        // 2.17 gives "_x", 1.33 gives "_ipad", 1.78 gives "".
        float hwRate = Util.getScreenAspectRatio(this);
        String ret = "";
        if (hwRate >= targetRate * 1.1){
            ret = "_x";
        }else if (hwRate <= targetRate * 0.8){
            ret = "_ipad";
        }
        return ret;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permissions parameter here shadows the field of the same name. Before
        // NSDKPermission.init has run, the result is not forwarded but only logged as
        // "requestCode:N perm:result ...", one pair per requested permission.
        if (NSDKPermission.getIntance().isInited()) {
            NSDKPermission.getIntance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            StringBuilder sb = new StringBuilder("onRequestPermissionsResult ");
            sb.append("requestCode:");
            sb.append(requestCode);
            for (int i = 0; i < permissions.length; i++) {
                sb.append(" ");
                sb.append(permissions[i]);
                sb.append(":");
                sb.append(grantResults[i]);
            }
            Log.i(TAG, sb.toString());
        }
    }
}
