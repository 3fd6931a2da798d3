/*
 * Keeps the role type that the game sends as JSON text, parsed by setUserInfo and read back
 * through getType.
 */
package com.beltador.sdk;

import android.util.Log;

import com.beltador.sdk.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩家角色信息，由游戏以JSON传入
 */
public class GameUserInfo {
    private static final String TAG = "NSDK.GameUserInfo";

    private String type;

    public String getType() {
        return type;
    }

    /**
     * Only keys present in the JSON overwrite fields; null or empty input changes nothing.
     */
    public void setUserInfo(String jsonStr) {
        if(!Util.isNullOrEmpty(jsonStr)) {
            try{
                JSONObject json = new JSONObject(jsonStr);
                if(json.has("type")){
                    // A missing "type" key leaves the earlier value, so a call only replaces what
                    // it names; getString turns a number into its text, e.g. 3 becomes "3".
                    type = json.getString("type");
                }
            } catch (JSONException e) {
                // On bad JSON the whole input is logged and type keeps its old value.
                e.printStackTrace();

                Log.e(TAG, jsonStr);
            }
        }
    }
}
