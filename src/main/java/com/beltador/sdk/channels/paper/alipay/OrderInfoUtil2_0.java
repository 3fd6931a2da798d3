/*
 * Makes the order string for an app payment in two ways. buildSignedOrderParam turns a
 * server-signed receipt into that string, while buildOrderParamMap, buildOrderParam and getSign
 * build and sign one locally. Both paths rely on join, which sorts the keys so the encoded pairs
 * and the signed text list them in the same order.
 */
package com.beltador.sdk.channels.paper.alipay;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the order string that PayTask.payV2 takes: key=value pairs, each value URL-encoded,
 * joined by '&', the sign last.
 */
public class OrderInfoUtil2_0 {
    private static final String TAG = "NSDK.OrderInfoUtil2_0";

    /**
     * The game server signs the order: its receipt is either the finished order string, passed on
     * as it is, or a JSON object of the order's parameters with their "sign".
     */
    public static String buildSignedOrderParam(String receipt) {
        JSONObject json;
        try {
            // Text that is not a JSON object throws here and is returned untouched.
            json = new JSONObject(receipt);
        } catch (JSONException e) {
            return receipt;
        }
        Map<String, String> params = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns values that are not text into text, e.g. 30 becomes "30".
            params.put(key, json.optString(key));
        }
        // The sign is taken out so it stays clear of the sorted pairs and goes last; with no
        // "sign" key the string ends in an empty "sign=". Example: {"app_id":"1","sign":"a+b"}
        // gives app_id=1&sign=a%2Bb.
        String sign = params.remove("sign");
        return buildOrderParam(params) + "&sign=" + encode(sign);
    }

    /**
     * The parameters of an app payment order for appId, with a placeholder business content.
     */
    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", appId);
        // out_trade_no is the current time in milliseconds, so each call makes a new order number.
        params.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\"0.01\",\"subject\":\"1\",\"body\":\"test\",\"out_trade_no\":\"" + System.currentTimeMillis() + "\"}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Locale.US keeps the digits ASCII whatever the device language.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /**
     * key=URL-encoded value pairs, keys sorted, joined by '&'.
     */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * "sign=" and the URL-encoded signature (SHA256withRSA for rsa2, SHA1withRSA else) of the
     * sorted, unencoded pairs; an unusable key gives an empty signature.
     */
    public static String getSign(Map<String, String> map, String privateKey, boolean rsa2) {
        String signature = "";
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            // The signed text is the unencoded join, while the returned value is URL-encoded.
            Signature signer = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signer.initSign(key);
            signer.update(join(map, false).getBytes("UTF-8"));
            signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "getSign: " + e);
        }
        return "sign=" + encode(signature);
    }

    private static String join(Map<String, String> map, boolean encoded) {
        List<String> keys = new ArrayList<String>(map.keySet());
        // Natural String order is case-sensitive, so uppercase keys sort before lowercase ones.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = map.get(key);
            // Unencoded, a null value is written as the text "null"; encoded, encode turns it into
            // an empty value.
            sb.append(key).append('=').append(encoded ? encode(value) : value);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // Form encoding: a space becomes '+', '+' becomes %2B, and '=' and '&' inside values
            // are escaped so they can't split pairs.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
