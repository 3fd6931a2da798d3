/*
 * Plays the game's side against PluginActivity under Robolectric. launch builds the activity and
 * start adds the permission answer and callback names most tests need. received, toast and splash
 * run the main looper, then read what the activity produced. setMetaData edits the manifest values
 * the app reads, and noise and image make bitmaps.
 */
package com.beltador.androidplugin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The Unity game's part in tests: starts the app as Android does, answers the permission request
 * and reads what the game receives through UnityPlayer.UnitySendMessage.
 */
public class Game {
    /**
     * Order matters: answerPermissions matches its results to these names by position, phone state
     * first.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static ActivityController<PluginActivity> launch() {
        // setup runs create, start, postCreate, resume and visible, as Android does on a cold
        // start.
        return Robolectric.buildActivity(PluginActivity.class).setup();
    }

    /** Started, both permissions granted, the pay and share callbacks set. */
    public static PluginActivity start() {
        PluginActivity activity = launch().get();
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        activity.setPayCallback("GameManager", "OnPay");
        activity.setShareCallback("GameManager", "OnShare");
        return activity;
    }

    /** Answers the activity's last permission request as the system's dialog does. */
    public static void answerPermissions(Activity activity, int... results) {
        // The permission request appears as an activity started for result; its names are copied
        // into the answer so the results line up by index.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                        request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        // Work posted in reaction to the answer runs before the helper returns.
        idle();
    }

    /** Each message as "object.method(data)". */
    public static List<String> received() {
        idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            // Each entry begins with "UnitySendMessage ", which is cut off, leaving e.g.
            // GameManager.OnRead(config.cfg|…).
            messages.add(item.msg.substring("UnitySendMessage ".length()));
        }
        return messages;
    }

    public static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    public static void idle() {
        // Runs every task already due on the main looper without moving the clock, so delayed
        // tasks still wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The splash's drawable name, or null when no splash is on the Unity view. */
    public static String splash(PluginActivity activity) {
        ViewGroup unityView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (unityView.getChildCount() == 0) {
            return null;
        }
        View splash = unityView.getChildAt(0);
        // The shadow records which drawable resource built the background, giving names such as
        // logo or health_x.
        int resId = shadowOf(splash.getBackground()).getCreatedFromResId();
        return activity.getResources().getResourceEntryName(resId);
    }

    /** Sets (or, with null, removes) a manifest meta-data value. */
    public static void setMetaData(String name, String value) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.remove(name);
        if (value != null) {
            metaData.putString(name, value);
        }
    }

    /** A noisy bitmap, which compresses badly. */
    public static Bitmap noise(int width, int height) {
        int[] pixels = new int[width * height];
        // A fixed seed gives the same pixels on every run, so compressed sizes are repeatable.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is forced to 0xff so every pixel is opaque; the low 24 bits are a random
            // colour.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** A PNG image file in the app's cache folder. */
    public static File image() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            noise(300, 200).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
