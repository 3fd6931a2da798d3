/*
 * Runs an Alipay payment off the main thread and turns its result status into an SDK PayResult for
 * the listener. startAliPay stores the payment params and listener on the shared instance. A new
 * thread then calls the blocking payV2 and posts the raw result map to a handler on the main
 * looper. The handler maps known status codes to NSDKCode values, tags the result with the stored
 * order and product ids, and calls the listener on the main thread.
 */
package com.beltador.sdk.channels.paper.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.beltador.sdk.INSDKListener;
import com.beltador.sdk.NSDKCode;
import com.beltador.sdk.NSDKMsg;
import com.beltador.sdk.PayParams;

import java.util.Map;

public class Alipay {
    private static final String TAG = "NSDK.Alipay";
    private static Alipay mAliPay;
    private String appId;

    /**
     * Bound to the main looper, so handleMessage, and with it the listener, runs on the main
     * thread whichever thread sent the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            // This PayResult is the one from this package that wraps Alipay's raw map; the fully
            // qualified com.beltador.sdk.PayResult below is what the listener receives.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            Log.i(TAG, payResult.toString());
            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
            String resultStatus = payResult.getResultStatus();
            /*
            充值结果
            */
            if (mNSDKListener != null) {
                com.beltador.sdk.PayResult nsdkPayRet;
                // A map with no result status yields RESULT_ERROR rather than a payment code.
                if (resultStatus == null) {
                    nsdkPayRet = new com.beltador.sdk.PayResult(NSDKCode.RESULT_ERROR, "");
                } else {
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        nsdkPayRet = new com.beltador.sdk.PayResult(NSDKCode.PAY_SUCCESS, "");
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            nsdkPayRet = new com.beltador.sdk.PayResult(NSDKCode.PAY_INPROGRESS, "");
                            // "4000"代表订单支付失败
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            nsdkPayRet = new com.beltador.sdk.PayResult(NSDKCode.PAY_FAIL, "");
                            // "5000"代表重复请求
                        } else if (TextUtils.equals(resultStatus, "5000")) {
                            nsdkPayRet = new com.beltador.sdk.PayResult(NSDKCode.PAY_DUPLICATE, "");
                            // "6001"代表用户中途取消
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            nsdkPayRet = new com.beltador.sdk.PayResult(NSDKCode.PAY_CANCEL, "");
                            // "6002"代表网络连接出错
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            nsdkPayRet = new com.beltador.sdk.PayResult(NSDKCode.NETWORK_ERROR, "");
                            // "6004"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        } else if (TextUtils.equals(resultStatus, "6004")) {
                            nsdkPayRet = new com.beltador.sdk.PayResult(NSDKCode.PAY_RET_UNKNOWN, "");
                            // 其它值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        } else {
                            // Any status not listed above becomes PAY_FAIL, with the raw status
                            // appended to the standard PAY_FAIL message so it can be told apart.
                            nsdkPayRet = new com.beltador.sdk.PayResult(NSDKCode.PAY_FAIL, NSDKMsg.getErrorMsg(NSDKCode.PAY_FAIL, null) + resultStatus);
                        }
                    }
                }
                // Order and product ids come from the params stored by the latest startAliPay
                // call.
                nsdkPayRet.setOrderID(mPayParams.getOrderID());
                nsdkPayRet.setProductID(mPayParams.getProductID());
                mNSDKListener.onPayResult(nsdkPayRet);
            }
        }
    };
    private Activity mContext;
    PayParams mPayParams;
    INSDKListener mNSDKListener;

    private Alipay(Activity context) {
        mContext = context;
    }

    /**
     * Created on the first call and then kept; the Activity from later calls is ignored, so the
     * first Activity passed is used for every PayTask.
     */
    public static Alipay getInstance(Activity context) {
        if (mAliPay == null) {
            synchronized (Alipay.class) {
                if (mAliPay == null) {
                    mAliPay = new Alipay(context);
                }
            }
        }
        return mAliPay;
    }

    /**
     * Only the app id is kept, and a null one leaves the earlier value in place; getAppId returns
     * null until a non-null id arrives.
     */
    public void init(String pId, String appId) {
        if (appId != null) {
            this.appId = appId;
        }
    }

    public String getAppId() {
        return appId;
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void startAliPay(PayParams payParams, final String orderInfo, INSDKListener listener) {
        // Stored on the shared instance for the handler to read when the result arrives.
        mPayParams = payParams;
        mNSDKListener = listener;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                // 构造PayTask 对象
                PayTask alipay = new PayTask(mContext);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.obj = result;
                // Hands the result map to the main thread, after which the worker thread ends.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
