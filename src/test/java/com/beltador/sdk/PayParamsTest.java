/*
 * Checks how PayParams takes svrReceiptDetail out of the order info JSON, and how PayResult writes
 * itself out for the game.
 */
package com.beltador.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayParamsTest {
    /**
     * Pay type, product and order stay fixed, so only orderInfo changes and each assertion tests
     * the receipt extraction alone.
     */
    private static String receipt(String orderInfo) {
        PayParams params = new PayParams();
        params.setPayInfo(3, "p1", "o1", orderInfo);
        return params.getSvrReceiptDetail();
    }

    @Test
    public void receiptComesFromOrderInfo() throws Exception {
        // A string value comes back as written and an object value comes back as JSON text. A
        // missing key, text that is not JSON and a null orderInfo all give null rather than
        // throwing.
        assertEquals("app_id=1&sign=x", receipt("{\"svrReceiptDetail\":\"app_id=1&sign=x\"}"));
        assertEquals("wx1", new JSONObject(receipt("{\"svrReceiptDetail\":{\"prepay_id\":\"wx1\",\"sign\":\"s\"}}")).getString("prepay_id"));
        assertEquals("t1", new JSONObject(receipt("{\"svrReceiptDetail\":\"{\\\"token_id\\\":\\\"t1\\\"}\"}")).getString("token_id"));
        assertNull(receipt("{\"orderID\":\"o1\"}"));
        assertNull(receipt("not json"));
        assertNull(receipt(null));
    }

    @Test
    public void payResultJsonCarriesTheOrder() throws Exception {
        PayResult result = new PayResult(130, "");
        result.setOrderID("o1");
        result.setProductID("p1");

        // errCode is written as the string "130", not a number, next to orderID and productID.
        JSONObject json = new JSONObject(result.toJson());
        assertEquals("130", json.getString("errCode"));
        assertEquals("o1", json.getString("orderID"));
        assertEquals("p1", json.getString("productID"));
    }
}
