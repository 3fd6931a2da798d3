/*
 * Base result that turns a code and a message into the JSON text sent to the game; subclasses add
 * keys by extending the map from toMap before serializing, as PayResult does.
 */
package com.beltador.sdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 结果Model基类
 */
public class NSDKResult {
	protected int errCode;
	protected String msg;
	protected String extension = null;
	protected boolean showToast = true;

	/**
	 * 构造函数
	 * @param retCode	返回码
	 * @param msg		提示信息
	 */
	public NSDKResult(int retCode, String msg) {
		this.errCode = retCode;
		this.msg = msg;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * 是否提示结果
	 */
	public boolean getShowToast() {
		return showToast;
	}

	/**
	 * 转json
	 */
	public String toJson() {
		return new JSONObject(toMap()).toString();
	}

	protected Map<String, String> toMap() {
		// Every value is text: errCode 50 becomes "50", and a null extension is written as JSON
		// null, as the init test expects.
		Map<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("errCode", String.valueOf(errCode));
		keyValues.put("msg", msg);
		keyValues.put("extension", extension);
		return keyValues;
	}
}
