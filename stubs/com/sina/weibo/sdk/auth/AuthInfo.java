package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for the old Weibo SDK's app credentials.
 */
public class AuthInfo {
    private final String appKey;

    /**
     * redirectUrl and scope are dropped here, unlike the Weibo SDK's AuthInfo, which keeps them.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
