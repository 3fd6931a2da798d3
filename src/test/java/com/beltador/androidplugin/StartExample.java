/*
 * Plays the game's side of one session: launch, grant the two permissions the activity asks for,
 * register the pay and share callbacks, and ask for config.cfg. It then marks resources loaded and
 * lets virtual time pass, so the splash can be printed before, 3 s after and 6 s after. At the end
 * it prints every message Game.received() collected.
 */
package com.beltador.androidplugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's start command (mvn test -Dtest=StartExample), not part of the normal test run: the
 * app starts from its manifest under Robolectric (the Application, then PluginActivity), and this
 * plays the Unity game's part, printing what the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void play() {
        PluginActivity activity = Game.launch().get();
        Game.answerPermissions(activity, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        activity.setPayCallback("GameManager", "OnPay");
        activity.setShareCallback("GameManager", "OnShare");
        activity.readFile("config.cfg", "GameManager", "OnReadFile");
        System.out.println("Splash on the Unity view: " + Game.splash(activity));
        activity.setResLoaded();
        // idleFor moves Robolectric's main-looper clock on by 3 s and runs whatever falls due,
        // with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("Splash after 3 s: " + Game.splash(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("Splash after 6 s: " + Game.splash(activity));
        for (String message : Game.received()) {
            System.out.println("The game received: " + message);
        }
    }
}
