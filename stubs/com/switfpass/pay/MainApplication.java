package com.switfpass.pay;

/**
 * Stand-in for SwiftPass's trade type constants.
 */
public class MainApplication {
    public static final String WX_APP_TYPE = "pay.weixin.app";
}
