/*
 * Static helpers the SDK shares: manifest meta-data, app and device facts, storage folders,
 * assets, screen shape, toasts, process exit and bitmap encoding. They keep no state of their own;
 * only getUUID persists a value, in NSDkConfig. Lookups of this package's own info catch
 * NameNotFoundException and fall back to null or 0 rather than throw.
 */
package com.beltador.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 通用工具方法
 */
public class Util {
    private static final String TAG = "NSDK.Util";
    private static final String KEY_UUID = "uuid";

    /**
     * The manifest's meta-data as text; the Bundle holds numbers and booleans typed, so they are
     * turned into text too. Null when absent.
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Checking get(name) first keeps a missing key from becoming the text "null"; a typed
            // value comes back as text, e.g. integer 1 gives "1".
            if (metaData != null && metaData.get(name) != null) {
                return String.valueOf(metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isNullOrEmpty(String str) {
        // Only null and "" count; a string of spaces is not empty.
        return str == null || str.length() == 0;
    }

    /**
     * The asset's text as UTF-8, or null when it can't be read.
     */
    public static String loadAssetsFile(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The text is read in 4096-byte chunks until read returns -1, then decoded once, so a
            // multibyte character split across chunks stays whole.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "loadAssetsFile " + fileName + ": " + e.getMessage());
            return null;
        }
    }

    public static void exitApp() {
        Log.i(TAG, "exitApp");
        // Kills this process at once; no activity is finished first.
        Process.killProcess(Process.myPid());
    }

    public static boolean isApkDebugable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void updateApp(Activity activity, String uri) {
        // The URI's scheme decides which app opens it, e.g. an https address opens a browser.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /**
     * Made once and kept in NSDkConfig, so the install keeps one id across calls and restarts.
     */
    public static String getUUID() {
        NSDkConfig config = NSDkConfig.getIntance();
        // An empty stored value counts as missing too, so it is replaced.
        String uuid = config.getString(KEY_UUID, null);
        if (isNullOrEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // commit writes at once, so a process kill right after still keeps the id; the value
            // is a random 36-character UUID.
            config.putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceType() {
        return Build.MANUFACTURER;
    }

    public static int getSysVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static int getAppBuild(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info can't be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getTempPath(Context context) {
        return pathOf(context.getCacheDir());
    }

    public static String getPersistentPath(Context context) {
        return pathOf(context.getFilesDir());
    }

    public static String getExternalTempPath(Context context) {
        return pathOf(context.getExternalCacheDir());
    }

    public static String getExternalPersistentPath(Context context) {
        return pathOf(context.getExternalFilesDir(null));
    }

    private static String pathOf(File dir) {
        // External storage can be unavailable, which gives no folder.
        return dir == null ? null : dir.getAbsolutePath();
    }

    /**
     * The screen's long side over its short side, whatever the orientation.
     */
    public static float getScreenAspectRatio(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics measures the whole display, system bars included.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        float longSide = Math.max(dm.widthPixels, dm.heightPixels);
        float shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // The sides are sorted before dividing, so both orientations agree: 1080x2340 and
        // 2340x1080 both give 2340/1080 ≈ 2.17.
        return longSide / shortSide;
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * JPEG bytes of the image no larger than maxBytes: the quality is lowered first, then, when
     * scaleDown is set, the image is halved until it fits. bmp itself is left as it is.
     */
    public static byte[] compressImage(Bitmap bmp, int maxBytes, boolean scaleDown) {
        Bitmap image = bmp;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            // Quality steps through 100, 90 … 10; if even 10 is too big, out keeps the quality-10
            // bytes.
            for (int quality = 100; quality > 0; quality -= 10) {
                out.reset();
                image.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (out.size() <= maxBytes) {
                    break;
                }
            }
            // Stops when the bytes fit, when scaling is off, or when a side is below 2 pixels and
            // can't be halved; in the last two cases the result can exceed maxBytes.
            if (out.size() <= maxBytes || !scaleDown || image.getWidth() < 2 || image.getHeight() < 2) {
                break;
            }
            // Each pass halves both sides, e.g. 800x600 then 400x300, and restarts the quality
            // steps at 100.
            Bitmap smaller = Bitmap.createScaledBitmap(image, image.getWidth() / 2, image.getHeight() / 2, true);
            // Only copies made here are recycled; the caller's bmp is never touched.
            if (image != bmp) {
                image.recycle();
            }
            image = smaller;
        }
        // The bytes are already in out, so the last scaled copy can be freed before returning.
        if (image != bmp) {
            image.recycle();
        }
        return out.toByteArray();
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        // After recycling, the caller can no longer draw or compress bmp.
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
