/*
 * Routes a payment request to Alipay, WeChat or the ZhongXin WeChat channel by its recharge type,
 * taking the order data from the server receipt inside PayParams. One shared instance holds the
 * Activity and listener from init, plus the Alipay and ZhongXin helpers set up by initAliPay and
 * initZhongXinWXPay. init must run before the other two, and all three must run before toPay. Each
 * failure these methods check for, such as a missing or unparsable receipt, empty WeChat fields or
 * an absent WeChat app, is reported through the listener as a PayResult rather than thrown.
 */
package com.beltador.sdk.channels.paper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.beltador.sdk.INSDKListener;
import com.beltador.sdk.NSDKCode;
import com.beltador.sdk.PayParams;
import com.beltador.sdk.PayResult;
import com.beltador.sdk.channels.paper.alipay.Alipay;
import com.beltador.sdk.channels.paper.alipay.OrderInfoUtil2_0;
import com.beltador.sdk.weixin.WeiXin;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay {
    private static final String TAG = "NSDK.Pay";
    /**
     * Created on the first getIntance call and shared by every caller afterwards.
     */
    private static Pay mPay;
    private Activity mContext;
    private INSDKListener mNSDKListener;
    /**
     * Null until initZhongXinWXPay runs; toZhongXinPay depends on it being set.
     */
    private ZhongXinWXPay zxPay;

    /**
     * Compared against PayParams.getRechargeType() in toPay; the sandbox and regular variants of a
     * provider take the same path here.
     */
    public class PayMode {
        public final static int NIKKI_ALIPAY_SAND_BOX = 3;
        public final static int NIKKI_ALIPAY_REGULAR = 4;
        public final static int NIKKI_WEIXIN_SAND_BOX = 5;
        public final static int NIKKI_WEIXIN_REGULAR = 6;
        public final static int NIKKI_ZHONGXIN_REGULAR = 40;
    }

    private Pay() {

    }

    /**
     * SDK 单例实例
     *
     * @return mPay
     */
    public static Pay getIntance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (mPay == null) {
            synchronized (Pay.class) {
                if (mPay == null) {
                    mPay = new Pay();
                }
            }
        }
        return mPay;
    }

    /**
     * Replaces the context and listener on every call, so a later init sends all following results
     * to the newest listener.
     */
    public Pay init(Activity context, INSDKListener listener) {
        mContext = context;
        mNSDKListener = listener;
        return this;
    }

    public Pay initAliPay(String pId, String appId) {
        // Alipay.getInstance keeps only the Activity from its first call, so this context is used
        // only if Alipay has not been created before.
        Alipay.getInstance(mContext).init(pId, appId);
        return this;
    }

    public Pay initZhongXinWXPay(String wxAppID) {
        // Each call makes a fresh ZhongXin helper, dropping any earlier one.
        zxPay = new ZhongXinWXPay();
        zxPay.Init(wxAppID);
        return this;
    }

    public void toPay(PayParams payParams) {
        int payMode = payParams.getRechargeType();
        // A recharge type that matches none of the cases does nothing, and the listener gets no
        // result for it.
        switch (payMode) {
            case PayMode.NIKKI_ALIPAY_SAND_BOX:
            case PayMode.NIKKI_ALIPAY_REGULAR: {
                toAliPay(payParams);
                break;
            }
            case PayMode.NIKKI_WEIXIN_REGULAR:
            case PayMode.NIKKI_WEIXIN_SAND_BOX: {
                toWxPay(payParams);
                break;
            }
            case PayMode.NIKKI_ZHONGXIN_REGULAR: {
                toZhongXinPay(payParams);
                break;
            }
        }

    }

    /**
     * Expects the receipt to be a JSON object holding token_id; optString gives an empty string
     * when that key is absent, and the value is passed on as is.
     */
    public void toZhongXinPay(PayParams payParams) {
        Log.i(TAG, "toZhongXinPay");
        String receipt = payParams.getSvrReceiptDetail();
        if (receipt != null) {
            Log.d(TAG, "receipt:" + receipt);
            JSONObject param = null;
            try {
                param = new JSONObject(receipt);
            } catch (JSONException e) {
                e.printStackTrace();
                // 充值结果失败
                PayResult payResult = new PayResult(NSDKCode.PARAM_ERROR,"");
                mNSDKListener.onPayResult(payResult);
                return;
            }
            String token_id = param.optString("token_id");

            Log.d(TAG, "toZX 1");
            WeiXin weiXin = WeiXin.getInstance(mContext);
            if (!weiXin.checkWx()) {
                PayResult payResult = new PayResult(NSDKCode.WX_UNINSTALL,"");
                mNSDKListener.onPayResult(payResult);
            } else {
                Log.d(TAG, "toZX 2");
                // Registers the params and listener with the WeiXin helper before the ZhongXin
                // plugin is launched.
                weiXin.setPayParam(payParams, mNSDKListener);
                zxPay.toPay(payParams,mContext,token_id);
            }

        } else {
            PayResult payResult = new PayResult(NSDKCode.PARAM_ERROR,"");
            mNSDKListener.onPayResult(payResult);
        }
    }

    public void toWxPay(PayParams payParams) {
        Log.i(TAG, "toWxPay");
        String receipt = payParams.getSvrReceiptDetail();
        if (receipt != null) {
            Log.d(TAG, "receipt:" + receipt);
            JSONObject param = null;
            try {
                param = new JSONObject(receipt);
            } catch (JSONException e) {
                e.printStackTrace();
                // 充值结果失败
                PayResult payResult = new PayResult(NSDKCode.PARAM_ERROR,"");
                mNSDKListener.onPayResult(payResult);
                return;
            }
            // Missing keys come back from optString as empty strings, so a receipt such as
            // {"prepay_id":"p1"} reaches the overload with three empty fields and ends in
            // PARAM_ERROR.
            String prepay_id = param.optString("prepay_id");
            String nonce_str = param.optString("nonce_str");
            String time_stamp = param.optString("time_stamp");
            String sign = param.optString("sign");
            toWxPay(payParams, prepay_id, nonce_str, time_stamp, sign);
        } else {
            /*
                    充值结果失败
                    */
            PayResult payResult = new PayResult(NSDKCode.PARAM_ERROR,"");
            mNSDKListener.onPayResult(payResult);
        }
    }

    /**
     * Checks that all four signing fields are non-empty before any WeChat call, then confirms
     * WeChat is installed. Only after both checks is the payment started, with the listener passed
     * along.
     */
    public void toWxPay(PayParams payParams, final String prepay_id, String nonce_str, String time_stamp, String sign) {
        if (TextUtils.isEmpty(prepay_id)
                || TextUtils.isEmpty(nonce_str)
                || TextUtils.isEmpty(time_stamp)
                || TextUtils.isEmpty(sign)
        ) {
            /*
                    充值结果失败
                    */
            PayResult payResult = new PayResult(NSDKCode.PARAM_ERROR,"");
            mNSDKListener.onPayResult(payResult);
        } else {

            Log.d(TAG, "toWxPay 1");
            WeiXin weiXin = WeiXin.getInstance(mContext);
            if (!weiXin.checkWx()) {
                PayResult payResult = new PayResult(NSDKCode.WX_UNINSTALL,"");
                mNSDKListener.onPayResult(payResult);
            } else {
                Log.d(TAG, "toWxPay 2");
                WeiXin.getInstance(mContext).startWXPay(payParams, prepay_id, nonce_str, time_stamp, sign, mNSDKListener);
            }

        }
    }

    public void toAliPay(PayParams payParams) {
        String receipt = payParams.getSvrReceiptDetail();
        if (receipt != null) {
            // Unlike the WeChat paths, the receipt is not parsed here; it goes whole to
            // OrderInfoUtil2_0 to become the signed order string.
            String signedOrderInfo = OrderInfoUtil2_0.buildSignedOrderParam(receipt);
            Alipay.getInstance(mContext).startAliPay(payParams, signedOrderInfo, mNSDKListener);
        } else {
            /*
                    充值结果失败
                    */
            PayResult payResult = new PayResult(NSDKCode.PARAM_ERROR,"");
            mNSDKListener.onPayResult(payResult);
        }
    }

    /**
     * Builds an order string from the encoded order parameters, an ampersand and the signature
     * that getSign returns.
     */
    private String getAliPaySignOrder() {
        // 设置RSA2私钥以及AppId参数，仅供参考，在需要支持RSA2的情况下可使用。
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(Alipay.getInstance(mContext).getAppId(), true);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);


        String privateKey = "";


        String sign = OrderInfoUtil2_0.getSign(params, privateKey, true);
        final String signedOrderInfoForTest = orderParam + "&" + sign;
        Log.d(TAG,"signedOrderInfoForTest "+signedOrderInfoForTest);
        return signedOrderInfoForTest;
    }
}
