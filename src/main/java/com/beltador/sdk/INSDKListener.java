package com.beltador.sdk;

/**
 * NSDK监听器接口
 */
public interface INSDKListener {
    /**
     * 初始化回调
     * @param result 初始化结果
     */
    void onInitResult(InitResult result);

    /**
     * 登录回调
     * @param result 登录结果
     */
    void onLoginResult(LoginResult result);

    /**
     * 退出登录回调
     */
    void onLogout();

    /**
     * 获取用户信息回调
     * @param result 用户信息
     */
    void onGotUserInfo(SDKUserInfo result);

    /**
     * 切换账号回调
     * @param result 登录结果
     */
    void onSwitchAccount(LoginResult result);

    /**
     * 支付回调
     * @param result 支付结果
     */
    void onPayResult(PayResult result);

    /**
     * 分享回调
     * @param result 分享结果
     */
    void onShareResult(ShareResult result);


    /**
     * 退出应用
     * @param result 退出结果
     */
    void onQuit(NSDKResult result);

}
