/*
 * Exercises pay requests from PluginActivity by pay type. Type 3 goes to the real Alipay SDK, and
 * types 4, 5, 6 and 40 reject missing or bad receipts with 21. Types 6 and 40 also need WeChat.
 * WeChat answers are played by calling WXPayEntryActivity.onResp, and of those only success
 * reaches the game, as OnPay with errCode 130.
 */
package com.beltador.sdk.channels.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beltador.androidplugin.Game;
import com.beltador.androidplugin.PluginActivity;
import com.beltador.androidplugin.PluginListener;
import com.beltador.sdk.PayParams;
import com.beltador.sdk.weixin.WXPayEntryActivity;
import com.beltador.sdk.weixin.WeiXin;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Backslashes are doubled because orderInfo embeds this text as a JSON string. After parsing,
     * svrReceiptDetail holds JSON object text with prepay_id, nonce_str, time_stamp and sign.
     */
    private static final String WX_RECEIPT = "{\\\"prepay_id\\\":\\\"wx1\\\",\\\"nonce_str\\\":\\\"n\\\",\\\"time_stamp\\\":\\\"1\\\",\\\"sign\\\":\\\"s\\\"}";

    private static String orderInfo(String receipt) {
        return "{\"svrReceiptDetail\":\"" + receipt + "\"}";
    }

    private static String payToast(PluginActivity activity, int type, String orderInfo) {
        ShadowToast.reset();
        activity.pay(type, "p1", "o1", orderInfo);
        return Game.toast();
    }

    @Test
    public void alipayPaysThroughTheRealSdk() throws InterruptedException {
        PluginActivity activity = Game.start();
        activity.pay(3, "p1", "o1", orderInfo("app_id=1&biz_content=%7B%7D&sign=x"));

        // The Alipay SDK answers asynchronously, so the test polls for a toast: up to 300 rounds
        // of 100 ms (30 s), idling the main looper each time.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With no Alipay app and no real order, either failure (131) or duplicate order (134) is
        // accepted.
        assertTrue(ShadowToast.getTextOfLatestToast(),
                Arrays.asList("支付失败 131", "订单重复请求 134").contains(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowLog.getLogsForTag("unity.PluginListener").get(1).msg.contains("\"orderID\":\"o1\""));
    }

    @Test
    public void missingOrBadReceiptsReport21() {
        PluginActivity activity = Game.start();
        // "{}" has no svrReceiptDetail, so every type stops with parameter error 21.
        for (int type : new int[]{3, 4, 5, 6, 40}) {
            assertEquals("参数错误 21", payToast(activity, type, "{}"));
        }
        assertEquals("参数错误 21", payToast(activity, 5, orderInfo("not json")));
        // A WeChat receipt with only prepay_id is rejected too, and type 4 rejects orderInfo that
        // is not JSON at all.
        assertEquals("参数错误 21", payToast(activity, 5, orderInfo("{\\\"prepay_id\\\":\\\"wx1\\\"}")));
        assertEquals("参数错误 21", payToast(activity, 40, orderInfo("not json")));
        assertEquals("参数错误 21", payToast(activity, 4, "not json"));
    }

    @Test
    public void weChatAndZhongXinNeedWeChat() {
        PluginActivity activity = Game.start();
        assertEquals("未安装微信或者微信版本过低 12", payToast(activity, 6, orderInfo(WX_RECEIPT)));
        assertEquals("未安装微信或者微信版本过低 12", payToast(activity, 40, orderInfo("{\\\"token_id\\\":\\\"t1\\\"}")));
        // Type 7 with the same receipt shows no toast.
        assertEquals(null, payToast(activity, 7, orderInfo(WX_RECEIPT)));
    }

    @Test
    public void weChatPayAnswers() {
        PluginActivity activity = Game.start();
        PayParams params = new PayParams();
        // orderInfo is null because no payment is started here; only answers are fed in.
        params.setPayInfo(5, "p1", "o1", null);
        int[][] answers = {{0, 0}, {-2, 132}, {-1, 131}};
        for (int[] answer : answers) {
            ShadowToast.reset();
            WeiXin.getInstance(activity).setPayParam(params, PluginListener.getIntance());
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
            PayResp resp = new PayResp();
            resp.errCode = answer[0];
            entry.onResp(resp);
            assertTrue(entry.isFinishing());
            if (answer[1] != 0) {
                assertEquals(answer[1] == 132 ? "取消支付 132" : "支付失败 131", Game.toast());
            }
        }
        // After index 0 only the success answer appears, so cancel and failure reach the game only
        // as toasts.
        assertEquals(Collections.singletonList(
                "GameManager.OnPay({\"msg\":\"\",\"extension\":null,\"productID\":\"p1\",\"orderID\":\"o1\",\"errCode\":\"130\"})"),
                Game.received().subList(1, Game.received().size()));
    }
}
