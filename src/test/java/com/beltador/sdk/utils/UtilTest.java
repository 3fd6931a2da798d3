/*
 * Checks NSDkConfig over the nsdkconfig SharedPreferences file, Util's reads of manifest meta-data
 * and assets, and Util.compressImage's size limit.
 */
package com.beltador.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.beltador.androidplugin.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsPersistToNsdkconfig() {
        SharedPreferences prefs = app.getSharedPreferences("nsdkconfig", Context.MODE_PRIVATE);
        NSDkConfig config = NSDkConfig.getIntance();

        // Each put returns the config, so the chain builds one edit that commit writes and reports
        // true for.
        assertTrue(config.putString("s", "v").putInt("i", 1).putLong("l", 2L).putFloat("f", 3f)
                .putBoolean("b", true).putStringSet("set", Collections.singleton("x")).commit());
        assertEquals("v", prefs.getString("s", null));
        assertEquals(1, prefs.getInt("i", 0));
        assertEquals(2L, prefs.getLong("l", 0));
        assertEquals(3f, prefs.getFloat("f", 0), 0);
        assertTrue(prefs.getBoolean("b", false));
        assertEquals(Collections.singleton("x"), prefs.getStringSet("set", null));

        // apply updates the in-memory preferences at once, so contains sees the removal without
        // waiting for the disk write.
        config.remove("s").apply();
        assertFalse(prefs.contains("s"));
        // clear is applied before the puts of the same edit, so only kept survives.
        config.clear().putInt("kept", 4).commit();
        assertEquals(Collections.singletonMap("kept", 4), prefs.getAll());
    }

    @Test
    public void metaDataAndAssetsAsText() {
        assertEquals("wx_placeholder_appid", Util.getMetaData(app, "WX_APPID"));
        assertEquals("1900000000", Util.getMetaData(app, "WX_PID"));
        // Missing meta-data and a missing asset both give null rather than throwing.
        assertNull(Util.getMetaData(app, "CHANNEL_SPLASH"));
        assertEquals("{\"Channel\": \"Android Paper\"}", Util.loadAssetsFile(app, "config.cfg"));
        assertNull(Util.loadAssetsFile(app, "missing.cfg"));
    }

    @Test
    public void compressImageStaysUnderItsLimitAndKeepsTheBitmap() {
        Bitmap bitmap = Game.noise(400, 400);

        // The limit is 8 × 1024 = 8192 bytes for a 400 by 400 bitmap. The result must be non-empty
        // and within the limit, and the bitmap must not be recycled.
        byte[] bytes = Util.compressImage(bitmap, 8 * 1024, true);

        assertTrue(bytes.length + " bytes", bytes.length > 0 && bytes.length <= 8 * 1024);
        assertFalse(bitmap.isRecycled());
    }
}
