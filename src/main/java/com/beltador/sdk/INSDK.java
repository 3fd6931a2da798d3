/*
 * Declares every call a channel plugin must answer: the Application start, the Activity lifecycle
 * and result hooks that each take the activity, and the SDK actions such as login, pay, share and
 * quit. Game data reaches a channel already parsed, as GameUserInfo, SDKUserInfo, PayParams and
 * ShareParams.
 */
package com.beltador.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * 渠道接口: NSDK加载AndroidManifest.xml中CHANNEL_PLUGIN指定的实现类，并把每个调用转给它
 */
public interface INSDK {
    void onApplicationCreate(Application app);

    void onCreate(Activity context);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * init returns nothing, so its outcome can only reach the caller through listener.
     */
    void init(Activity context, INSDKListener listener);

    void login();

    void logout();

    void switchAccount();

    void doRealName();

    void setUserInfo(GameUserInfo gameUserInfo);

    void setSdkUserInfo(SDKUserInfo userInfo);

    void checkUpdate();

    void pay(PayParams payParams);

    void share(ShareParams shareParams);

    void setSettingVisible(boolean visible);

    void openUserCenter();

    void quit();
}
