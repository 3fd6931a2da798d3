/*
 * Holds one share request: mode, text, image path and url. Fields are set one by one, as
 * NSDK.share does, or from a JSON string by setShareInfo, which never sets the mode.
 */
package com.beltador.sdk;

import android.util.Log;

import com.beltador.sdk.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareParams {
    private static final String TAG = "NSDK.ShareParams";
    /**
     * Mode values read by Share.toShare: 1 and 2 route to WeChat and 3 routes to Weibo.
     */
    public class ShareMode {
        public static final int WX_CIRCLE = 1;
        public static final int WX_FRIEND = 2;
        public static final int WEIBO = 3;
    }

    private int shareMode;
    private String text;
    private String imagePath;
    private String url;

    public int getShareMode() {
        return shareMode;
    }

    public void setShareMode(int mode) {
        this.shareMode = mode;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) { this.text = text; }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) { this.url = url; }

    /**
     * Null or empty input changes nothing, and only keys present in the JSON overwrite fields, so
     * {"text":"hi"} keeps the earlier imagePath and url. Malformed JSON is logged and leaves the
     * fields as they were, while keys handled before a failing getString stay applied.
     */
    public void setShareInfo(String jsonStr) {
        if(!Util.isNullOrEmpty(jsonStr)) {
            try{
                JSONObject json = new JSONObject(jsonStr);
                if(null == json) {
                    Log.e(TAG, jsonStr);
                    return;
                }
                if(json.has("text")){
                    String text = json.getString("text");
                    setText(text);
                }
                if(json.has("imagePath")){
                    String imagePath = json.getString("imagePath");
                    setImagePath(imagePath);
                }
                if(json.has("url")){
                    String url = json.getString("url");
                    setUrl(url);
                }
            } catch (JSONException e) {
                e.printStackTrace();

                Log.e(TAG, jsonStr);
            }
        }
    }



}
