/*
 * Checks which activity each of the two hand-off screens launches: once with a roomId extra and
 * once with an empty intent. The helper next builds the screen and waits for whatever the screen
 * starts.
 */
package com.drabefen.fastmeetingcloud.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.activity.LoginManagerActivity;
import com.drabefen.fastmeetingcloud.activity.StartUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Exported hand-off screens for outside apps: with extras to the login manager (room action), without to the start screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartHandOffTest {
    /**
     * Idles the main looper and sleeps 10 ms per round, for up to 500 rounds, so a launch made
     * from posted or background work is still caught within about five seconds. If nothing is
     * started, this returns null and the caller's getComponent call throws.
     */
    private static Intent next(Class<? extends Activity> screen, Intent intent) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(screen, intent).create().get();
        for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void anOutsideAppIsHandedToTheLoginManagerOrTheStart() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(StartTheMiddleTierActivity.class, StartTheMeetingRoomActivity.class)) {
            Intent next = next(screen, new Intent().putExtra("roomId", 100L));
            assertEquals(LoginManagerActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("intent_app_room_action", next.getAction());
            assertEquals(100L, next.getLongExtra("roomId", 0));
            // A fresh activity is built for the empty intent, so the launch made with extras
            // cannot satisfy this check.
            assertEquals(StartUpActivity.class.getName(), next(screen, new Intent()).getComponent().getClassName());
        }
    }
}
