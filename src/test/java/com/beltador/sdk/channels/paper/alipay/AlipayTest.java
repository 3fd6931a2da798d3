/*
 * Feeds resultStatus maps straight into Alipay's result handler and checks the toast or game
 * message each status turns into. Also checks how the server's order parameters are joined into
 * Alipay's signed order string.
 */
package com.beltador.sdk.channels.paper.alipay;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Message;

import com.beltador.androidplugin.Game;
import com.beltador.androidplugin.PluginActivity;
import com.beltador.androidplugin.PluginListener;
import com.beltador.sdk.PayParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlipayTest {
    @Test
    public void statusIsMappedToPayResults() throws Exception {
        PluginActivity activity = Game.start();
        Alipay alipay = Alipay.getInstance(activity);
        // No payment is started, so the params and the listener the handler reports to are set by
        // hand.
        alipay.mPayParams = new PayParams();
        alipay.mPayParams.setPayInfo(3, "p1", "o1", null);
        alipay.mNSDKListener = PluginListener.getIntance();
        Field field = Alipay.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(alipay);

        // Each row holds a resultStatus and its toast. An unknown code such as 7000 falls back to
        // failure 131 with the status in the text, and a null message object gives 4.
        String[][] toasts = {{"4000", "支付失败 131"}, {"5000", "订单重复请求 134"}, {"6001", "取消支付 132"},
                {"6002", "网络连接错误 3"}, {"7000", "支付失败7000 131"}, {null, "结果解析错误 4"}};
        for (String[] status : toasts) {
            ShadowToast.reset();
            Message message = new Message();
            message.obj = status[0] == null ? null : Collections.singletonMap("resultStatus", status[0]);
            // handleMessage is called directly, so it runs at once on the test thread, without the
            // looper.
            handler.handleMessage(message);
            assertEquals(status[0], status[1], Game.toast());
        }
        for (String status : new String[]{"9000", "8000", "6004"}) {
            Message message = new Message();
            message.obj = Collections.singletonMap("resultStatus", status);
            handler.handleMessage(message);
        }
        List<String> received = Game.received();
        // 9000, 8000 and 6004 reach the game as 130, 133 and 135, in that order.
        assertEquals(Arrays.asList("130", "133", "135"), Arrays.asList(code(received.get(1)), code(received.get(2)), code(received.get(3))));
        assertEquals("GameManager.OnPay({\"msg\":\"\",\"extension\":null,\"productID\":\"p1\",\"orderID\":\"o1\",\"errCode\":\"130\"})", received.get(1));
    }

    private static String code(String message) {
        // Pulls the errCode digits out of an OnPay line; a line without errCode comes back
        // unchanged.
        return message.replaceAll(".*\"errCode\":\"(\\d+)\".*", "$1");
    }

    @Test
    public void buildSignedOrderParamJoinsTheServersParameters() {
        // JSON keys come out as app_id, biz_content, sign whatever order they were given in, with
        // URL-encoded values. Input that is not JSON is returned as is.
        assertEquals("app_id=2021&biz_content=%7B%22a%22%3A1%7D&sign=ab%2Bc%3D",
                OrderInfoUtil2_0.buildSignedOrderParam("{\"sign\":\"ab+c=\",\"biz_content\":\"{\\\"a\\\":1}\",\"app_id\":\"2021\"}"));
        assertEquals("app_id=1&sign=x", OrderInfoUtil2_0.buildSignedOrderParam("app_id=1&sign=x"));
    }
}
