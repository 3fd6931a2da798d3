/*
 * Robolectric tests of PluginActivity as the game sees it: channel loading, the init report, the
 * permission flow, splash timing, lifecycle relays, device and path getters, file reading and bad
 * channel settings. Game supplies the launching, the permission answers and the list of messages
 * sent to Unity. Reflection reaches two private fields that have no getter: PaperPlugin's mContext
 * and NSDKPermission's _instance.
 */
package com.beltador.androidplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.beltador.sdk.InitResult;
import com.beltador.sdk.NSDK;
import com.beltador.sdk.channels.paper.PaperPlugin;
import com.beltador.sdk.utils.NSDKPermission;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {
    private static final String PHONE = Game.PERMISSIONS[0];

    private static Object channelActivity() throws Exception {
        Field field = PaperPlugin.class.getDeclaredField("mContext");
        field.setAccessible(true);
        // mContext shows whether the channel has received an activity; it stays null until both
        // permissions are granted.
        return field.get(NSDK.getIntance().getINSDK());
    }

    private static void wait(int millis) {
        // Moves the main looper clock forward and runs every task due by then, which drives the
        // splash timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startLoadsTheChannelReportsInitAndAsksForPermissions() {
        // Launching alone loads the channel, reports init once with errCode 50 and asks for both
        // permissions in one request.
        PluginActivity activity = Game.launch().get();

        assertTrue(NSDK.getIntance().getINSDK() instanceof PaperPlugin);
        assertEquals("Android Paper", CrashReport.getAppChannel());
        assertEquals(Collections.singletonList("GameManager.OnInitBack({\"msg\":\"\",\"extension\":null,\"errCode\":\"50\"})"),
                Game.received());
        assertArrayEquals(Game.PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void failedInitShowsADialogThatExits() {
        Game.launch();
        // Init code 51 shows an exit dialog instead of being forwarded: the game still has only
        // the launch's message.
        PluginListener.getIntance().onInitResult(new InitResult(51, ""));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("SDK初始化失败，点击确定退出", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(1, Game.received().size());
    }

    @Test
    public void grantedPermissionsCreateTheChannel() throws Exception {
        PluginActivity activity = Game.launch().get();
        assertNull(channelActivity());

        Game.answerPermissions(activity, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertSame(activity, channelActivity());
    }

    @Test
    public void deniedPermissionWithRationaleIsAskedAgain() throws Exception {
        PluginActivity activity = Game.launch().get();
        // Phone is denied but may still be explained, and storage is already granted, so only
        // phone is requested again, with no dialog and no channel.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        shadowOf(activity.getApplication()).grantPermissions(Game.PERMISSIONS[1]);

        Game.answerPermissions(activity, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);

        assertArrayEquals(new String[]{PHONE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(channelActivity());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void neverAskAgainShowsTheSettingsDialog() {
        PluginActivity activity = Game.launch().get();
        int denied = PackageManager.PERMISSION_DENIED;

        // Both denied with no rationale is treated as never-ask-again and shows the settings
        // dialog that lists both permissions.
        Game.answerPermissions(activity, denied, denied);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("需要权限", shadowOf(dialog).getTitle());
        assertEquals("设置以下权限后重新打开游戏\n获取手机信息\n读写手机存储\n", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The positive button opens this app's details page, then the process is killed.
        assertEquals(Uri.parse("package:com.beltador.androidplugin"), settings.getData());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Cleared so the negative-button check below stands on its own; 111 is the same request
        // code the log test uses.
        ShadowProcess.clearKilledProcesses();
        activity.onRequestPermissionsResult(111, Game.PERMISSIONS, new int[]{denied, denied});
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void permissionResultBeforeInitIsOnlyLogged() throws Exception {
        PluginActivity activity = Game.launch().get();
        Field instance = NSDKPermission.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        // With the NSDKPermission singleton cleared, the result is only logged as requestCode
        // followed by name:result pairs.
        instance.set(null, null);

        activity.onRequestPermissionsResult(111, Game.PERMISSIONS, new int[]{0, -1});

        assertEquals("onRequestPermissionsResult requestCode:111 " + PHONE + ":0 " + Game.PERMISSIONS[1] + ":-1",
                ShadowLog.getLogsForTag("unity.PluginActivity").get(ShadowLog.getLogsForTag("unity.PluginActivity").size() - 1).msg);
        assertNull(channelActivity());
    }

    @Test
    public void splashShowsLogoThenHealthAndWaitsForResources() {
        PluginActivity activity = Game.start();
        // While resources are pending, the logo shows for 3000 ms, then health stays past 6000 ms
        // until setResLoaded removes it.
        assertEquals("logo", Game.splash(activity));
        wait(3000);
        assertEquals("health", Game.splash(activity));
        wait(3000);
        assertEquals("health", Game.splash(activity));
        activity.setResLoaded();
        Game.idle();
        assertNull(Game.splash(activity));
    }

    @Test
    public void splashGoesAtSixSecondsWhenResourcesCameFirst() {
        PluginActivity activity = Game.start();
        activity.setResLoaded();
        // With resources loaded first, the splash still lasts its full 6000 ms: present at 5900,
        // gone 100 ms later.
        wait(5900);
        assertEquals("health", Game.splash(activity));
        wait(100);
        assertNull(Game.splash(activity));

        PluginActivity second = Game.start();
        // removeSplash takes the splash off at once.
        second.removeSplash();
        assertNull(Game.splash(second));
    }

    @Test
    public void splashSuffixFollowsTheScreenShape() {
        // 868/400 ≈ 2.17 gives the _x images; 1024/768 ≈ 1.33 gives _ipad.
        RuntimeEnvironment.setQualifiers("w400dp-h868dp");
        PluginActivity tall = Game.start();
        assertEquals("logo_x", Game.splash(tall));
        wait(3000);
        assertEquals("health_x", Game.splash(tall));

        RuntimeEnvironment.setQualifiers("w768dp-h1024dp");
        assertEquals("logo_ipad", Game.splash(Game.start()));
    }

    @Test
    public void channelSplashDelaysTheSplashByTwoSeconds() {
        // With CHANNEL_SPLASH set, the logo appears only after 2000 ms, then health follows after
        // the usual 3000 ms.
        Game.setMetaData("CHANNEL_SPLASH", "1");
        PluginActivity activity = Game.start();
        assertNull(Game.splash(activity));
        wait(2000);
        assertEquals("logo", Game.splash(activity));
        wait(3000);
        assertEquals("health", Game.splash(activity));
    }

    @Test
    public void comingBackFromBackgroundReplaysResume() {
        ActivityController<PluginActivity> controller = Game.launch();
        // Coming back through restart logs that onResume is replayed; newIntent updates getIntent,
        // and onActivityResult and destroy run without error.
        controller.pause().stop().restart().start().resume()
                .newIntent(new Intent("again"));
        controller.get().onActivityResult(1, 0, null);
        controller.pause().stop().destroy();

        assertTrue(ShadowLog.getLogsForTag("unity.PluginActivity").stream()
                .anyMatch(item -> item.msg.equals("call onResume because activity background")));
        assertEquals("again", controller.get().getIntent().getAction());
    }

    @Test
    public void deviceAndAppInfo() {
        PluginActivity activity = Game.start();
        String uuid = activity.getUUID();

        assertFalse(activity.isApkDebugable());
        // UUID text is 36 characters, 32 hex digits and 4 hyphens; a second call returns the same
        // id, stored under "uuid" in the nsdkconfig preferences.
        assertEquals(36, uuid.length());
        assertEquals(uuid, activity.getUUID());
        assertEquals(uuid, activity.getSharedPreferences("nsdkconfig", Context.MODE_PRIVATE).getString("uuid", null));
        assertNotNull(activity.getMacAddress());
        assertEquals(Build.MODEL, activity.getDeviceName());
        assertEquals(Build.MANUFACTURER, activity.getDeviceType());
        // 35, "1.0" and 1 are the SDK level and the version name and code this Robolectric run
        // reports.
        assertEquals(35, activity.getSysVersion());
        assertEquals("1.0", activity.getAppVersion());
        assertEquals(1, activity.getAppBuild());
    }

    @Test
    public void pathsAreTheAppsFolders() {
        PluginActivity activity = Game.start();
        Context app = activity.getApplicationContext();

        // Each getter matches the Context folder it wraps; here the external folders exist, so
        // none is null.
        assertEquals(app.getCacheDir().getAbsolutePath(), activity.getTempPath());
        assertEquals(app.getFilesDir().getAbsolutePath(), activity.getPersistentPath());
        assertEquals(app.getExternalCacheDir().getAbsolutePath(), activity.getExternalTempPath());
        assertEquals(app.getExternalFilesDir(null).getAbsolutePath(), activity.getExternalPersistentPath());
    }

    @Test
    public void readFileSendsNameAndContent() {
        PluginActivity activity = Game.start();

        // readFile returns the asset text and sends name|content to the callback; a missing file
        // gives null both ways.
        String content = activity.readFile("config.cfg", "GameManager", "OnRead");
        assertNull(activity.readFile("missing.cfg", "GameManager", "OnRead"));

        assertEquals("{\"Channel\": \"Android Paper\"}", content);
        // subList skips the launch's init message at index 0.
        assertEquals(Arrays.asList("GameManager.OnRead(config.cfg|" + content + ")", "GameManager.OnRead(missing.cfg|null)"),
                Game.received().subList(1, 3));
    }

    @Test
    public void updateAppOpensTheDownloadAddress() {
        PluginActivity activity = Game.start();
        activity.updateApp("https://example.com/app.apk");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/app.apk"), intent.getData());
    }

    @Test
    public void badChannelExitsTheApp() {
        // A missing CHANNEL_PLUGIN and a class that isn't a channel, java.lang.String, both end
        // the process; the kill record is cleared between them so each check stands alone.
        Game.setMetaData("CHANNEL_PLUGIN", null);
        NSDK.getIntance().onApplicationCreate(RuntimeEnvironment.getApplication());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        ShadowProcess.clearKilledProcesses();
        Game.setMetaData("CHANNEL_PLUGIN", "java.lang.String");
        NSDK.getIntance().onApplicationCreate(RuntimeEnvironment.getApplication());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
