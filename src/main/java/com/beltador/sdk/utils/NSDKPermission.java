/*
 * Requests Android runtime permissions for one activity and calls back once nothing requested is
 * left ungranted. init must run before requestPermissions, since both the activity and the
 * listener it stores are used there without checks. requestPermissions skips permissions already
 * held and asks the system for the rest under one request code. The host activity must forward its
 * permission result to onRequestPermissionsResult. That method asks again for permissions the
 * system may still prompt for, and for the rest shows a dialog whose buttons both end the app.
 */
package com.beltador.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.beltador.sdk.NSDKMsg;
import com.beltador.sdk.Share;

import java.util.ArrayList;

/*
 * 适用于6.0动态权限申请工具类
 */
public class NSDKPermission {

    private static final String TAG = "NSDKPermission";
    /**
     * onRequestPermissionsResult ignores results with any other code, so this value ties a system
     * result back to requestPermissions.
     */
    private static final int REQUEST_CODE = 111; //PERMISSION请求码
    private static NSDKPermission _instance;

    /**
     * 回调监听
     */
    public interface CallbackListener {
        void callback();
    }

    private boolean inited = false;

    private Activity mContext;

    private CallbackListener mCallbackListener;

    private NSDKPermission() {
    }

    /**
     * Lazily creates the single instance with double-checked locking, so the lock is taken only
     * while the instance is still null.
     */
    public static NSDKPermission getIntance() {
        if (_instance == null) {
            synchronized (Share.class) {
                if (_instance == null) {
                    _instance = new NSDKPermission();
                }
            }
        }
        return _instance;
    }

    /**
     * 初始化
     * @param activity
     */
    public NSDKPermission init(Activity activity, CallbackListener listener) {
        inited = true;
        mContext = activity;
        mCallbackListener = listener;
        return this;
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * 申请权限
     * @param permissions
     */
    public void requestPermissions(String[] permissions) {
        Log.d(TAG, "requestPermissions");
        // Below Android 6.0 permissions are granted at install time, so the listener fires at
        // once; a null or empty array also counts as nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions == null || permissions.length == 0) {
            mCallbackListener.callback();
            return;
        }
        ArrayList<String> toApplyList = new ArrayList<String>();
        for (String perm : permissions) {
            // Only ungranted permissions are kept: asking for CAMERA and RECORD_AUDIO when CAMERA
            // is already held prompts for RECORD_AUDIO alone.
            if (ContextCompat.checkSelfPermission(mContext, perm) != PackageManager.PERMISSION_GRANTED) {
                toApplyList.add(perm);
            }
        }
        String[] tmpList = new String[toApplyList.size()];
        // When everything is already held, the listener fires without any system prompt.
        if (toApplyList.isEmpty()) {
            mCallbackListener.callback();
            return;
        }
        // The request is asynchronous; its outcome arrives only through the activity's result
        // callback forwarded to onRequestPermissionsResult.
        ActivityCompat.requestPermissions(mContext, toApplyList.toArray(tmpList), REQUEST_CODE);
    }

    /**
     * 申请结果回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> deniedList = new ArrayList<String>();
            ArrayList<String> neverList = new ArrayList<String>();
            // A null permissions array is treated as empty; grantResults is read at the same index
            // as permissions.
            int length = permissions != null ? permissions.length : 0;
            for (int i = 0; i < length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "onRequestPermissionsResult grant:" + permissions[i]);
                }
                else{
                    Log.d(TAG, "onRequestPermissionsResult deny:" + permissions[i]);
                    // After a denial, true means the system will still prompt for this permission,
                    // so it is retried; false means it will not, so only the settings dialog is
                    // left.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, permissions[i])) {
                        deniedList.add(permissions[i]);
                    } else {
                        neverList.add(permissions[i]);
                    }
                }
            }
            // An empty result array also reaches the listener here, because both lists stay empty.
            if (deniedList.isEmpty() && neverList.isEmpty()) {
                Log.d(TAG, "onRequestPermissionsResult grant all!");
                mCallbackListener.callback();
            } else {
                String[] tmpList = new String[deniedList.size()];
                if (!deniedList.isEmpty()) {
                    // The retry goes back through requestPermissions, which filters again, so the
                    // cycle repeats until each permission is granted or moves to the no-prompt
                    // list.
                    requestPermissions(deniedList.toArray(tmpList));
                }

                // When both lists are non-empty, a system prompt and this dialog are raised
                // together.
                if (!neverList.isEmpty()) {
                    AskForPermission(neverList);
                }
            }
        }
    }

    /**
     * 打开设置权限界面
     * @param neverList
     */
    private void AskForPermission(ArrayList<String> neverList) {
        // Lists one line per permission from NSDKMsg.getPermissionMsg; both buttons call
        // Util.exitApp, so the user must restart the app after changing settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("需要权限");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("设置以下权限后重新打开游戏\n");
        for (String permission : neverList) {
            stringBuilder.append(NSDKMsg.getPermissionMsg(permission));
            stringBuilder.append("\n");
        }
        builder.setMessage(stringBuilder.toString());
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Util.exitApp();
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The package URI makes the settings screen open on this app's own details page.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + Util.getPackageName(mContext)));
                mContext.startActivity(intent);
                Util.exitApp();
            }
        });
        builder.create().show();
    }
}
