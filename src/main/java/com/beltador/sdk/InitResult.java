/*
 * Holds the channel's init outcome; it adds no fields, so its JSON has only errCode, msg and
 * extension.
 */
package com.beltador.sdk;

/**
 * 初始化结果Model类
 */
public class InitResult extends NSDKResult {
	public InitResult(int retCode, String msg) {
		super(retCode, msg);
	}
}
