/*
 * Receives SDK result events and turns them into Unity messages or on-screen feedback. One shared
 * instance holds the activity, a UnityCallback that delivers data, and one target Unity object and
 * method per event kind. init must be called before any event arrives, and the setters fill in the
 * targets. Most handlers serialize the result to JSON and forward it only on the codes they
 * accept, showing a long toast for failures flagged for display.
 */
package com.beltador.androidplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.beltador.sdk.INSDKListener;
import com.beltador.sdk.InitResult;
import com.beltador.sdk.LoginResult;
import com.beltador.sdk.NSDKCode;
import com.beltador.sdk.NSDKMsg;
import com.beltador.sdk.NSDKResult;
import com.beltador.sdk.PayResult;
import com.beltador.sdk.SDKUserInfo;
import com.beltador.sdk.ShareResult;
import com.beltador.sdk.utils.Util;

public class PluginListener implements INSDKListener {
    private static final String TAG = "unity.PluginListener";

    /**
     * Created on the first getIntance call; every caller shares it.
     */
    private static PluginListener mInstance; //单例
    /**
     * Activity used for dialogs and toasts; set by init.
     */
    private Activity mContext;
    private UnityCallback unityCallback; //unity回调
    /**
     * A target for UnityCallback.execute: the object name and the method name.
     */
    public class Callback{
        public String gameObject;
        public String method;
        public Callback(String obj, String cb) {
            this.gameObject = obj;
            this.method = cb;
        }
    }
    /**
     * Only initCallback gets a default in the constructor; the others stay null until their setter
     * runs.
     */
    private Callback initCallback;
    private Callback loginCallback;
    private Callback gotUserInfoCallback;
    private Callback logoutCallback;
    private Callback switchAccountCallback;
    private Callback payCallback;
    private Callback shareCallback;
    private Callback quitCallback;

    public interface UnityCallback{
        void execute(String cbObj, String cbMethod, String strData);
    }

    private PluginListener(){
        initCallback = new Callback("GameManager", "OnInitBack");
    }
    /**
     * The outer null test skips locking once the instance exists; the inner one stops two racing
     * threads from each creating one.
     */
    public static PluginListener getIntance() {
        if (mInstance == null) {
            synchronized (PluginListener.class) {
                if (mInstance == null) {
                    mInstance = new PluginListener();
                }
            }
        }
        return mInstance;
    }
    /**
     * Overwrites any earlier context and callback, so the activity that called this last receives
     * events.
     */
    public void init(Activity context, UnityCallback cb){
        mContext = context;
        unityCallback = cb;
    }
    /**
     * Replaces the constructor's default target; each setter builds a new Callback rather than
     * editing the old one.
     */
    public void setInitCallback(String cbObj, String cbMethod) {
        initCallback = new Callback(cbObj, cbMethod);
    }
    public void setLoginCallback(String cbObj, String cbMethod) {
        loginCallback = new Callback(cbObj, cbMethod);
    }
    public void setGotUserInfoCallback(String cbObj, String cbMethod) {
        gotUserInfoCallback = new Callback(cbObj, cbMethod);
    }
    public void setLogoutCallback(String cbObj, String cbMethod) {
        logoutCallback = new Callback(cbObj, cbMethod);
    }
    public void setSwitchAccountCallback(String cbObj, String cbMethod) {
        switchAccountCallback = new Callback(cbObj, cbMethod);
    }
    public void setPayCallback(String cbObj, String cbMethod) {
        payCallback = new Callback(cbObj, cbMethod);
    }
    public void setShareCallback(String cbObj, String cbMethod) {
        shareCallback = new Callback(cbObj, cbMethod);
    }
    public void setQuitCallback(String cbObj, String cbMethod) {
        quitCallback = new Callback(cbObj, cbMethod);
    }

    @Override
    public void onInitResult(InitResult ret){
        String jsonStr = ret.toJson();
        Log.d(TAG, "onInitResult " + jsonStr);
        // Code 50 goes to the init callback; any other code shows a dialog whose only button exits
        // the app, and nothing is sent to Unity.
        if (ret.getErrCode() == NSDKCode.INIT_SUCCESS){
            unityCallback.execute(initCallback.gameObject, initCallback.method, jsonStr);
        } else {
            //初始化结果码不是50时弹窗提示错误，确认后退出游戏
            String errMsg = NSDKMsg.getErrorMsg(NSDKCode.INIT_FAIL_EXIT, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(errMsg).setMessage("错误").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Util.exitApp();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    };
    /**
     * Success reaches Unity only once a login target has been set; failures never reach Unity and
     * become a toast only when the result asks for one.
     */
    @Override
    public void onLoginResult(LoginResult ret){
        String jsonStr = ret.toJson();
        Log.d(TAG, "onLoginResult " + jsonStr);
        if (ret.getErrCode() == NSDKCode.LOGIN_SUCCESS) {
            //登录成功
            if (loginCallback != null){
                unityCallback.execute(loginCallback.gameObject, loginCallback.method, jsonStr);
            }
        }else if (ret.getShowToast()){
            //部分登录失败也需要提示
            showMsg(ret.getErrCode(), ret.getMsg());
        }
    }

    @Override
    public void onGotUserInfo(SDKUserInfo ret) {
        String jsonStr = ret.toJson();
        Log.d(TAG, "onGotUserInfo " + jsonStr);
        // Forwarded whatever the result, with the JSON as data.
        unityCallback.execute(gotUserInfoCallback.gameObject, gotUserInfoCallback.method, jsonStr);
    }

    @Override
    public void onLogout(){
        Log.d(TAG, "onLogout");
        // Logout carries no payload, so Unity receives an empty string.
        unityCallback.execute(logoutCallback.gameObject, logoutCallback.method, "");
    };
    @Override
    public void onSwitchAccount(LoginResult ret){
        String jsonStr = ret.toJson();
        Log.d(TAG, "onSwitchAccount " + jsonStr);
        // Same handling as login: success goes to the switch-account target, flagged failures
        // become a toast.
        if (ret.getErrCode() == NSDKCode.LOGIN_SUCCESS){
            //切换成功，回调给unity
            unityCallback.execute(switchAccountCallback.gameObject, switchAccountCallback.method, jsonStr);
        }else if (ret.getShowToast()){
            //部分登录失败也需要提示
            showMsg(ret.getErrCode(), ret.getMsg());
        }
    }

    @Override
    public void onPayResult(PayResult ret){
        String jsonStr = ret.toJson();
        Log.d(TAG, "onPayResult " + jsonStr);
        int code = ret.getErrCode();
        // Toast and callback are independent: e.g. PAY_INPROGRESS with the toast flag both shows a
        // toast and reaches Unity, while PAY_SUCCESS never shows one.
        if (ret.getShowToast() && code != NSDKCode.PAY_SUCCESS){
            showMsg(code, ret.getMsg());
        }
        //130、133、135时回调给unity
        if (code == NSDKCode.PAY_SUCCESS || code == NSDKCode.PAY_INPROGRESS || code == NSDKCode.PAY_RET_UNKNOWN) {
            // Success, in-progress and unknown outcomes reach Unity; other codes only ever produce
            // the optional toast.
            unityCallback.execute(payCallback.gameObject, payCallback.method, jsonStr);
        }
    }

    @Override
    public void onShareResult(ShareResult ret) {
        String jsonStr = ret.toJson();
        Log.d(TAG, "onShareResult " + jsonStr);
        // Unlike payment, the toast flag is honoured even on success, so a successful share can
        // both show a toast and reach Unity; quit below works the same way.
        if (ret.getShowToast()){
            showMsg(ret.getErrCode(), ret.getMsg());
        }
        if (ret.getErrCode() == NSDKCode.SHARE_SUCCESS) {
            unityCallback.execute(shareCallback.gameObject, shareCallback.method, jsonStr);
        }
    }

    @Override
    public void onQuit(NSDKResult ret){
        String jsonStr = ret.toJson();
        Log.d(TAG, "onQuit " + jsonStr);
        if (ret.getShowToast()) {
            showMsg(ret.getErrCode(), ret.getMsg());
        }
        if (ret.getErrCode() == NSDKCode.QUIT_SUCCESS) {
            unityCallback.execute(quitCallback.gameObject, quitCallback.method, jsonStr);
        }
    }

    //公共方法

    private void showMsg(int errCode, String msg){
        // Text from NSDKMsg for the code and optional message, then a space and the code itself.
        String errMsg = NSDKMsg.getErrorMsg(errCode, msg);
        Util.showToast(mContext, errMsg + " " + errCode, Toast.LENGTH_LONG);
    }
}
