/*
 * Holds the channel's user data as one JSON object and gives it back unchanged as text.
 */
package com.beltador.sdk;

import android.util.Log;

import com.beltador.sdk.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道用户信息，原样以JSON回传给游戏
 */
public class SDKUserInfo {
    private static final String TAG = "NSDK.SDKUserInfo";

    /**
     * Starts empty, so toJson returns "{}" before any data arrives.
     */
    private JSONObject userInfo = new JSONObject();

    public void setUserInfo(String jsonStr) {
        if(!Util.isNullOrEmpty(jsonStr)) {
            try{
                // Replaces the whole object rather than merging; bad JSON keeps the previous one.
                userInfo = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();

                Log.e(TAG, jsonStr);
            }
        }
    }

    public String toJson() {
        return userInfo.toString();
    }
}
