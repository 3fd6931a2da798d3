package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view (no Unity engine here): a plain FrameLayout that the
 * plugin draws its splash on, and UnitySendMessage, which logs what the game would receive.
 */
public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Unity calls that GameObject's method in the scene; this stub only logs.
     */
    public static void UnitySendMessage(String gameObject, String method, String data) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + data + ")");
    }
}
