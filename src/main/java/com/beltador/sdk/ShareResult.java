/*
 * Share outcome: the code and message go to the base result, and mode records the
 * ShareParams.ShareMode that was used.
 */
package com.beltador.sdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareResult extends NSDKResult {
    private int mode;

    public ShareResult(int retCode, int mode, String msg) {
        super(retCode, msg);
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    @Override
    public String toJson() {
        // Every value is written as a string, so mode 3 appears as "3" rather than a number.
        Map<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("errCode", String.valueOf(errCode));
        keyValues.put("msg", msg);
        keyValues.put("mode", String.valueOf(mode));
        keyValues.put("extension", extension);
        return new JSONObject(keyValues).toString();
    }

}
