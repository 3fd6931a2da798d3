package com.sina.weibo.sdk.api;

/**
 * Stand-in for the old Weibo SDK's image part of a share.
 */
public class ImageObject {
    public byte[] imageData;
}
