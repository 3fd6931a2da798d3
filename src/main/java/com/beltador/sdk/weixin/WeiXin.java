/*
 * Wraps the WeChat open SDK for paying and sharing through one process-wide object. init creates
 * and registers the IWXAPI that the start methods, checkWx and both entry activities use, so it
 * has to run first. Each start call stores the caller's listener, with its pay or share
 * parameters, in shared fields. The entry activities later pass the SDK error code to onResp or
 * onShareResp, which builds a result, delivers it once and clears the listener. Pay and share use
 * one listener field, so starting one while the other is pending replaces the earlier listener.
 */
package com.beltador.sdk.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.beltador.sdk.INSDKListener;
import com.beltador.sdk.NSDKCode;
import com.beltador.sdk.PayParams;
import com.beltador.sdk.PayResult;
import com.beltador.sdk.ShareParams;
import com.beltador.sdk.ShareResult;
import com.beltador.sdk.utils.Util;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 微信sdk 对接集成
 * 微信分享，支付
 */
public class WeiXin {
    private static final String TAG = "NSDK.WeiXin";

    private static WeiXin mWeiXin;

    /**
     * The application context of the activity passed on the first call serves the singleton's whole
     * life. Activities passed later are ignored.
     */
    public static WeiXin getInstance(Activity context) {
        if (mWeiXin == null) {
            synchronized (WeiXin.class) {
                if (mWeiXin == null) {
                    mWeiXin = new WeiXin(context);
                }
            }
        }
        return mWeiXin;
    }

    /**
     * Set only by init with a non-null app id, and copied into every PayReq.
     */
    private String wxPID;
    private String wxAppID;

    private PayParams mPayParams;
    private ShareParams mShareParams;
    private INSDKListener mNSDKListener;

    private Context mContext;
    private IWXAPI mIWXAPI;

    /**
     * Width and height, in pixels, of the square thumbnail sent with a shared image.
     */
    private static final int THUMB_SIZE = 150;

    private WeiXin(Activity context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 初始化内容
     * wxPID:商家id
     * wxAppID:微信分配id
     */
    public void init(String pid, String appid) {
        // A null app id leaves the API unset, so getWXApi returns null and both entry activities
        // finish without handling anything.
        if (appid != null) {
            Log.d(TAG, "init weixin : pid : " + pid + " appId : " + appid);
            wxPID = pid;
            wxAppID = appid;
            mIWXAPI = WXAPIFactory.createWXAPI(mContext, null);
            mIWXAPI.registerApp(appid);
            Log.i(TAG, "WXAPI init finish");
        }
    }

    public IWXAPI getWXApi() {
        return mIWXAPI;
    }

    /**
     * 通过平台端获得，微信支付的相关参数
     *
     * @param payParams    支付订单信息
     * @param prepayId     预支付交易会话标识
     * @param nonceStr     随机字串
     * @param timeStamp    时间戳
     * @param sign         签名
     */
    public void startWXPay(PayParams payParams, String prepayId, String nonceStr,
        String timeStamp, String sign, INSDKListener nsdkListener) {
        // The listener and parameters are stored before sendReq, so they are in place when the
        // response arrives.
        setPayParam(payParams, nsdkListener);
        PayReq request = new PayReq();
        request.appId = wxAppID;
        request.partnerId = wxPID;
        request.prepayId = prepayId;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        Log.d(TAG, "startWXPay appId:" + wxAppID + " partnerId:" + wxPID + " prepayId:"
            + prepayId + " nonceStr:" + nonceStr + " timeStamp:" + timeStamp + " sign:" + sign);
        // The result comes back later through WXPayEntryActivity, which calls onResp.
        mIWXAPI.sendReq(request);
    }

    /**
     * 设置支付数据
     * 设置 payParams
     */
    public void setPayParam(PayParams payParams, INSDKListener nsdkListener) {
        mPayParams = payParams;
        mNSDKListener = nsdkListener;
    }

    /**
     * If the image cannot be decoded, the listener gets IMAGE_NOT_EXIST at once and no request is
     * sent; the stored listener stays set.
     */
    public void startWXShare(ShareParams shareParams, INSDKListener nsdkListener) {
        mShareParams = shareParams;
        mNSDKListener = nsdkListener;
        WXMediaMessage msg = new WXMediaMessage();
        if (!Util.isNullOrEmpty(shareParams.getText())) {
            msg.description = shareParams.getText();
        }

        if (!Util.isNullOrEmpty(shareParams.getImagePath())) {
            Bitmap bmp = BitmapFactory.decodeFile(shareParams.getImagePath());
            if (bmp == null) {
                nsdkListener.onShareResult(new ShareResult(NSDKCode.IMAGE_NOT_EXIST, shareParams.getShareMode(), ""));
                return;
            }
            WXImageObject imgObj = new WXImageObject();
            // 10 × 1024 × 1024 = 10,485,760, the limit passed to Util.compressImage.
            final int MAX_SIZE_LARGE_BYTE = 1024 * 1024 * 10;
            byte[] imageBytes = Util.compressImage(bmp, MAX_SIZE_LARGE_BYTE, true);
            imgObj.imageData = imageBytes;//最大长度不能大于10MB
            msg.mediaObject = imgObj;
            // The thumbnail is scaled from the full bitmap before it is recycled, because
            // createScaledBitmap reads from it.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            bmp.recycle();
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with "img" followed by the current millisecond clock.
        req.transaction = buildTransaction("img");
        req.message = msg;
        // 分享模式 1 为朋友圈，其余为会话
        req.scene = shareParams.getShareMode() == ShareParams.ShareMode.WX_CIRCLE ?
            SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mIWXAPI.sendReq(req);
    }

    /**
     * ERR_OK yields PAY_SUCCESS with the order and product IDs of the stored PayParams, user
     * cancel yields PAY_CANCEL, and any other code yields PAY_FAIL; the message argument is not
     * used. Clearing the listener makes any later response do nothing.
     */
    public void onResp(int error_code, String message) {
        if (mNSDKListener != null) {
            PayResult payResult;
            if (error_code == BaseResp.ErrCode.ERR_OK) {
                payResult = new PayResult(NSDKCode.PAY_SUCCESS, "");
                payResult.setOrderID(mPayParams.getOrderID());
                payResult.setProductID(mPayParams.getProductID());
            } else if (error_code == BaseResp.ErrCode.ERR_USER_CANCEL) {
                payResult = new PayResult(NSDKCode.PAY_CANCEL, "");
            } else {
                payResult = new PayResult(NSDKCode.PAY_FAIL, "");
            }
            mNSDKListener.onPayResult(payResult);
            mNSDKListener = null;
        }
    }

    /**
     * The failure message joins errStr and the code by string concatenation: errStr "x" with code
     * -3 gives "x-3", and a null errStr gives "null-3".
     */
    public void onShareResp(int error_code, String message) {
        if (mNSDKListener != null) {
            ShareResult shareResult;
            if (error_code == BaseResp.ErrCode.ERR_OK) {
                shareResult = new ShareResult(NSDKCode.SHARE_SUCCESS, mShareParams.getShareMode(), "");
            } else if (error_code == BaseResp.ErrCode.ERR_USER_CANCEL) {
                shareResult = new ShareResult(NSDKCode.SHARE_CANCEL,
                    mShareParams.getShareMode(), "");
            } else {
                shareResult = new ShareResult(NSDKCode.SHARE_FAILED, mShareParams.getShareMode(), message + error_code);
            }
            mNSDKListener.onShareResult(shareResult);
            mNSDKListener = null;
        }
    }

    /**
     * 判断是否安装了微信客户端
     * 是否支持微信API
     */
    public boolean checkWx() {
        // All three checks must pass; the reported API level must be one that supports pay.
        return isWeixinAvilible() && mIWXAPI.isWXAppInstalled() && mIWXAPI.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    private boolean isWeixinAvilible() {
        return appIsAvilible("com.tencent.mm");
    }

    /**
     * Walks every installed package and compares names exactly; returns false when the list is
     * null or has no match.
     */
    private boolean appIsAvilible(String packageName) {
        PackageManager packageManager = mContext.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String buildTransaction(final String type) {
        // A null type gives just the millisecond clock as the transaction.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
