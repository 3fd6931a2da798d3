/*
 * Holds one payment request: setPayInfo stores the ids as given and pulls the server's receipt out
 * of the game's orderInfo JSON. Read the getters only after setPayInfo; before it the ids are null
 * and rechargeType is 0.
 */
package com.beltador.sdk;

import android.util.Log;

import com.beltador.sdk.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付参数: orderInfo是游戏传来的JSON，其中svrReceiptDetail为服务端下发的支付凭据
 */
public class PayParams {
    private static final String TAG = "NSDK.PayParams";

    private int rechargeType;
    private String productID;
    private String orderID;
    private String svrReceiptDetail;

    public int getRechargeType() {
        return rechargeType;
    }

    public String getProductID() {
        return productID;
    }

    public String getOrderID() {
        return orderID;
    }

    /**
     * The receipt as text (a JSON object value comes back as its JSON text); null when orderInfo
     * has no svrReceiptDetail or is not JSON.
     */
    public String getSvrReceiptDetail() {
        return svrReceiptDetail;
    }

    public void setPayInfo(int rechargeType, String productID, String orderID, String orderInfo) {
        this.rechargeType = rechargeType;
        this.productID = productID;
        this.orderID = orderID;
        // Cleared first so a receipt from an earlier order never survives a call whose orderInfo
        // lacks it or fails to parse.
        this.svrReceiptDetail = null;
        if(!Util.isNullOrEmpty(orderInfo)) {
            try{
                JSONObject json = new JSONObject(orderInfo);
                if(json.has("svrReceiptDetail")){
                    svrReceiptDetail = json.getString("svrReceiptDetail");
                }
            } catch (JSONException e) {
                e.printStackTrace();

                // The whole orderInfo is logged; the ids set above stay set and svrReceiptDetail
                // stays null.
                Log.e(TAG, orderInfo);
            }
        }
    }
}
