/*
 * Payment result sent to the game: the base keys plus orderID and productID, which are written as
 * JSON null until their setters are called.
 */
package com.beltador.sdk;

import java.util.Map;

import org.json.JSONObject;

/**
 * 支付结果Model类
 */
public class PayResult extends NSDKResult {
	private String orderID = null;
	private String productID = null;

	public PayResult(int retCode, String msg) {
		super(retCode, msg);
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	/**
	 * 转json
	 */
	@Override
	public String toJson() {
		// toMap builds a new map on each call, so adding keys here never changes the base result's
		// own JSON.
		Map<String, String> keyValues = toMap();
		keyValues.put("orderID", orderID);
		keyValues.put("productID", productID);
		return new JSONObject(keyValues).toString();
	}
}
