package com.sina.weibo.sdk.share;

/**
 * Stand-in for the old Weibo SDK's share answer callback.
 */
public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareFail();

    void onWbShareCancel();
}
