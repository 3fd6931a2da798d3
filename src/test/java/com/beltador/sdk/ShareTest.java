/*
 * Drives sharing from PluginActivity to WeChat and Weibo and back. The test plays the other app,
 * either by calling the WeChat entry activity's onResp directly or by starting WBShareActivity
 * with a Weibo answer intent. Each answer shows a toast whose text ends in the result code, and
 * only success reaches the game, as an OnShare message with errCode 180 and the share mode.
 */
package com.beltador.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.beltador.androidplugin.Game;
import com.beltador.androidplugin.PluginActivity;
import com.beltador.androidplugin.PluginListener;
import com.beltador.sdk.weibo.WBShareActivity;
import com.beltador.sdk.weixin.WXEntryActivity;
import com.beltador.sdk.weixin.WXPayEntryActivity;
import com.beltador.sdk.weixin.WeiXin;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * String.format fills in the share mode, which is sent as a string, like errCode.
     */
    private static final String SHARED = "GameManager.OnShare({\"msg\":\"\",\"mode\":\"%d\",\"extension\":null,\"errCode\":\"180\"})";

    private static String shareToast(PluginActivity activity, int mode, String imagePath) {
        ShadowToast.reset();
        activity.share(mode, "hi", imagePath, "");
        return Game.toast();
    }

    @Test
    public void weChatShareNeedsWeChatAndWeiboAnImage() throws IOException {
        PluginActivity activity = Game.start();
        String image = Game.image().getPath();

        // Robolectric has no WeChat app installed, so modes 1 and 2 stop with 12 even when the
        // image is missing. Weibo (mode 3) reports the missing file with 11.
        assertEquals("未安装微信或者微信版本过低 12", shareToast(activity, 1, image));
        assertEquals("未安装微信或者微信版本过低 12", shareToast(activity, 2, "/missing.png"));
        assertEquals("图片不存在 11", shareToast(activity, 3, "/missing.png"));
    }

    @Test
    public void weChatShareAnswers() throws IOException {
        PluginActivity activity = Game.start();
        ShareParams params = new ShareParams();
        params.setShareMode(2);
        params.setText("hi");
        params.setImagePath(Game.image().getPath());
        String[] toasts = {"分享成功 180", "分享取消 182", "null-1 181"};
        // 0, -2 and -1 are WeChat's OK, user-cancel and common-failure codes, which map to 180,
        // 182 and 181.
        int[] codes = {0, -2, -1};
        for (int i = 0; i < codes.length; i++) {
            ShadowToast.reset();
            WeiXin.getInstance(activity).startWXShare(params, PluginListener.getIntance());
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = codes[i];
            entry.onResp(resp);
            // The entry activity closes itself once it has passed the answer on.
            assertTrue(entry.isFinishing());
            assertEquals(toasts[i], Game.toast());
        }
        // Three answers went in, but only one message follows the entry at index 0, so cancel and
        // failure reach the game only as toasts.
        assertEquals(String.format(SHARED, 2), Game.received().get(1));
        assertEquals(2, Game.received().size());
    }

    @Test
    public void weiboShareSendsTheMessageAndTakesTheAnswer() throws IOException {
        PluginActivity activity = Game.start();
        String image = Game.image().getPath();
        activity.share(3, "hi", image, "");
        Game.idle();

        // The share opens WBShareActivity with the text and the image path, which is carried as
        // the bytes of the path string and not as image data.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(WBShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("hi", share.getStringExtra(WBShareActivity.KEY_TEXT));
        assertArrayEquals(image.getBytes(), share.getByteArrayExtra(WBShareActivity.KEY_IMAGE_PATH));
        // Creating it runs the share through the WbShareHandler stub, whose log line must show the
        // text and a non-zero image byte count.
        Robolectric.buildActivity(WBShareActivity.class, share).create();
        String sent = ShadowLog.getLogsForTag("WbShareHandler").get(0).msg;
        assertTrue(sent, sent.matches("shareMessage text:hi imageBytes:[1-9]\\d*"));

        String[] toasts = {"分享成功 180", "分享取消 182", "181 181"};
        for (int code = 0; code < 3; code++) {
            ShadowToast.reset();
            // Weibo's answer comes back as a new intent whose _weibo_resp_errcode is 0, 1 or 2,
            // meaning success, cancel and failure.
            Intent answer = new Intent(activity, WBShareActivity.class).putExtra("_weibo_resp_errcode", code);
            WBShareActivity entry = Robolectric.buildActivity(WBShareActivity.class, answer).create().get();
            assertTrue(entry.isFinishing());
            assertEquals(toasts[code], Game.toast());
        }
        assertEquals(String.format(SHARED, 3), Game.received().get(1));
        assertEquals(2, Game.received().size());
    }

    @Test
    public void weiboShareOfAFileThatIsNoImageFails() throws IOException {
        // By default Robolectric decodes any bytes into a bitmap. Turning that off makes the text
        // file fail to decode, so the share ends with 181.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        PluginActivity activity = Game.start();
        File text = new File(activity.getCacheDir(), "share.txt");
        try (FileWriter out = new FileWriter(text)) {
            out.write("no image");
        }
        activity.share(3, "hi", text.getPath(), "");
        Intent share = shadowOf(activity).getNextStartedActivity();
        ShadowToast.reset();
        WBShareActivity entry = Robolectric.buildActivity(WBShareActivity.class, share).create().get();
        assertTrue(entry.isFinishing());
        assertEquals("181 181", Game.toast());
    }

    @Test
    public void weChatAnswersToARestartedProcessCloseTheEntryActivities() {
        // Clearing the WeiXin singleton acts as a restarted process, and the entry activities must
        // still finish. It is cleared before each activity and again in finally, so no instance
        // made here leaks into later tests that share the sandbox's statics.
        ReflectionHelpers.setStaticField(WeiXin.class, "mWeiXin", null);
        try {
            assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class).create().get().isFinishing());
            ReflectionHelpers.setStaticField(WeiXin.class, "mWeiXin", null);
            assertTrue(Robolectric.buildActivity(WXEntryActivity.class).create().get().isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(WeiXin.class, "mWeiXin", null);
        }
    }
}
