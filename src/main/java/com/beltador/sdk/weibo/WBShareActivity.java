/*
 * Posts text and/or an image to Weibo through WbShareHandler and reports the outcome to Share. A
 * launch carrying the text or image-path extra starts a share. A launch carrying the SDK's
 * response extras is passed to the handler as a result, and any other launch finishes at once. The
 * handler answers through the three WbShareCallback methods, each of which forwards a status code
 * to Share.getIntance().onResp and then finishes, so one instance serves one share.
 */
package com.beltador.sdk.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.beltador.sdk.NSDKCode;
import com.beltador.sdk.Share;
import com.beltador.sdk.utils.Util;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WBShareActivity extends Activity implements WbShareCallback {
    private static final String TAG = "NSDK.WBShareActivity";
    public static final String KEY_TEXT = "key_text";
    /**
     * The image path travels as a byte array, not a String; onCreate rebuilds it with the platform
     * default charset.
     */
    public static final String KEY_IMAGE_PATH = "key_image_path";

    private WbShareHandler shareHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is registered before the branches below, because both the share path and the
        // result path use it.
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Either extra is enough to share; an absent one stays null and is then skipped by
                // sendMultiMessage.
                if (bundle.containsKey(KEY_TEXT) || bundle.containsKey(KEY_IMAGE_PATH)) {
                    String s = null;
                    String imgPath = null;
                    if (bundle.containsKey(KEY_TEXT)) {
                        s = bundle.getString(KEY_TEXT);
                    }
                    if (bundle.containsKey(KEY_IMAGE_PATH)) {
                        // The caller must store this extra with putByteArray; a String value under
                        // this key would not be read here.
                        byte[] bytes = bundle.getByteArray(KEY_IMAGE_PATH);
                        imgPath = new String(bytes);
                    }
                    sendMultiMessage(s, imgPath);
                } else if (bundle.containsKey("_weibo_resp_errcode")) {
                    // 微博分享结果回调
                    onNewIntent(getIntent());
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // doResultIntent reads the response extras and calls one of the WbShareCallback methods
        // below.
        shareHandler.doResultIntent(intent, this);
    }

    /**
     * Text is attached only when non-empty, and the image only when a path is given; with neither,
     * an empty message is still sent.
     */
    private void sendMultiMessage(String s, String imgPath) {
        Log.i(TAG, "sendMultiMessage imgPath:" + imgPath);
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (!Util.isNullOrEmpty(s)) {
            TextObject textObject = new TextObject();
            textObject.text = s;
            weiboMessage.textObject = textObject;
        }
        if (!Util.isNullOrEmpty(imgPath)) {
            Bitmap bmp = BitmapFactory.decodeFile(imgPath);
            if (bmp == null) {
                // A missing or undecodable image fails the share, which also closes this activity.
                onWbShareFail();
                return;
            }
            // 2 × 1024 × 1024 = 2,097,152, the limit passed to Util.compressImage for the shared
            // image.
            final int MAX_SIZE_LARGE_BYTE = 1024 * 1024 * 2;
            byte[] imageBytes = Util.compressImage(bmp, MAX_SIZE_LARGE_BYTE, true);
            // Only the compressed bytes are sent, so the decoded bitmap is recycled right after
            // compression.
            bmp.recycle();
            ImageObject imageObject = new ImageObject();
            imageObject.imageData = imageBytes;
            weiboMessage.imageObject = imageObject;
        }
        // The outcome comes back through onNewIntent and doResultIntent, not from this call.
        shareHandler.shareMessage(weiboMessage, false);
    }

    @Override
    public void onWbShareSuccess() {
        Log.i(TAG, "onWbShareSuccess");
        // Success and cancel pass a null message, while failure passes an empty string.
        Share.getIntance().onResp(NSDKCode.SHARE_SUCCESS, null);
        finish();
    }

    @Override
    public void onWbShareFail() {
        Log.i(TAG, "onWbShareFail");
        Share.getIntance().onResp(NSDKCode.SHARE_FAILED, "");
        finish();
    }

    @Override
    public void onWbShareCancel() {
        Log.i(TAG, "onWbShareCancel");
        Share.getIntance().onResp(NSDKCode.SHARE_CANCEL, null);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }
}
