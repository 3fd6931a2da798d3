/*
 * Carries a login outcome. The return code and message go to the base result, the token is kept
 * URL-encoded and the open id is kept as given, and toJson emits every field as a JSON string
 * value.
 */
package com.beltador.sdk;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录结果Model类
 */
public class LoginResult extends NSDKResult {
	private String token = null;
	private String openId = null;

	/**
	 * 构造函数
	 * @param retCode	返回码
	 * @param token		业务令牌
	 * @param openId	用户ID
	 */
	public LoginResult(int retCode, String token, String openId, String msg) {
		super(retCode, msg);
		this.token = token;
		if(null != token){
			try {
				// Uses UTF-8 form encoding, so "a b+c" is stored as "a+b%2Bc". A null token stays
				// null, and if encoding fails the raw token assigned just above is kept.
				this.token = URLEncoder.encode(token,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e("Yourapp","UnsupportedEncodingException");
			}
		}
		this.openId = openId;
	}

	/**
	 * 获取token
	 * @return token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * 设置token
	 * @param token token
	 */
	public void setToken(String token) {
		// Stores the value exactly as passed; unlike the constructor, it does not URL-encode it.
		this.token = token;
	}

	/**
	 * 获取openId
	 * @return openId
	 */
	public String getOpenId() {
		return openId;
	}

	/**
	 * 设置openId
	 * @param token openId
	 */
	public void setOpenId(String token) {
		this.openId = token;
	}

	/**
	 * 转json
	 */
	@Override
	public String toJson() {
		Map<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("errCode", String.valueOf(errCode));
		keyValues.put("msg", msg);
		keyValues.put("token", token);
		keyValues.put("openId", openId);
		keyValues.put("extension", extension);
		return new JSONObject(keyValues).toString();
	}
}
