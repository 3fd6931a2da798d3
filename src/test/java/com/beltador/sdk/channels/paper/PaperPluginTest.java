/*
 * Checks that PluginActivity's account and UI calls reach the Paper channel, which logs each one
 * under NSDK.PaperPlugin. Also checks that user info updates reuse a single GameUserInfo.
 */
package com.beltador.sdk.channels.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.beltador.androidplugin.Game;
import com.beltador.androidplugin.PluginActivity;
import com.beltador.sdk.GameUserInfo;
import com.beltador.sdk.NSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PaperPluginTest {
    @Test
    public void accountAndUiCallsReachTheChannel() {
        PluginActivity activity = Game.start();
        activity.login();
        activity.logout();
        activity.switchAccount();
        activity.doRealName();
        activity.checkUpdate();
        activity.setSettingVisible(true);
        activity.openUserCenter();
        activity.quit();
        Game.idle();

        // The channel also logs init when it starts, so init is filtered out. checkUpdate must be
        // absent from this list because it is logged under the NSDK tag instead.
        assertEquals(Arrays.asList("login", "logout", "switchAccount", "doRealName", "setSettingVisible", "openUserCenter", "quit"),
                ShadowLog.getLogsForTag("NSDK.PaperPlugin").stream().map(item -> item.msg)
                        .filter(msg -> !msg.equals("init")).collect(Collectors.toList()));
        assertTrue(ShadowLog.getLogsForTag("NSDK").stream().anyMatch(item -> item.msg.equals("checkUpdate")));
    }

    @Test
    public void userInfoIsOneObjectUpdatedEachCall() {
        PluginActivity activity = Game.start();
        // getINSDK() returns the active channel; the cast expects Paper to be the configured one.
        PaperPlugin channel = (PaperPlugin) NSDK.getIntance().getINSDK();

        activity.setUserInfo("{\"type\":\"createRole\"}");
        Game.idle();
        GameUserInfo first = channel.mGameUserInfo;
        activity.setUserInfo("{\"type\":\"updateInfo\"}");
        activity.setSdkUserInfo("{\"uid\":\"7\"}");
        Game.idle();

        // It is the same object after all three calls: later updates change its fields, and
        // setSdkUserInfo leaves the updateInfo type in place.
        assertSame(first, channel.mGameUserInfo);
        assertEquals("updateInfo", first.getType());
    }
}
