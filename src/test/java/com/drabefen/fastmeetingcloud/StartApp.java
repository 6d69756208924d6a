/*
 * Drives the app end to end inside one Robolectric test. It starts WebApiServer, registers the
 * account, adds or opens the room and points the app's server setting at it. It then launches the
 * launcher activity and walks the privacy dialog, portal, join-meeting, sign-in and the home tabs.
 * next waits for the intent a screen starts, and open builds the activity from it. click and type
 * act on views found by resource name, and shot saves a numbered screenshot and records the screen
 * in reached. A failure inside the walk is printed instead of failing the test, and the list of
 * screens reached is printed either way.
 */
package com.drabefen.fastmeetingcloud;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drabefen.sdk.server.ServerManager;
import com.drabefen.stubs.MeetingServer;
import com.drabefen.stubs.WebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program (`mvn -B test -Pstart`): the manifest's Application, the launcher intent, the
 * stand-ins of stubs/ (the engine shadows registered in robolectric.properties, the web API server
 * started here and set as the app's server), and walks the start path the way a
 * user would, writing a screenshot of each screen it reaches under target/screens.
 * -Dstart.qualifiers=w411dp-h891dp-xxhdpi picks another screen; -Dstart.user / -Dstart.password the
 * account signed in with; -Dstart.room the room joined.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Names of the screens shot, in order; its size also numbers the next screenshot file.
     */
    private final List<String> reached = new ArrayList<>();
    /**
     * Set at the top of start(); find uses it for resource lookup, and next uses it for intents
     * started from the application context.
     */
    private Application app;

    @Test
    public void start() throws Exception {
        String qualifiers = System.getProperty("start.qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        app = RuntimeEnvironment.getApplication();
        System.out.println("START application=" + app.getClass().getName());
        WebApiServer web = new WebApiServer().start();
        // The sign-in step later reads the same properties with the same defaults, so the account
        // registered here is the one typed in.
        web.register(System.getProperty("start.user", "alice"), System.getProperty("start.password", "secret"),
                "Alice", "13800000001", 7);
        long room = Long.parseLong(System.getProperty("start.room", "80000"));
        if (room == 80000) {
            MeetingServer.get().addRoom(room, "Alice's room", null); // the engine's side of the room her sign-up made
        } else {
            web.openRoom(room, "Room " + room); // a room of the platform: on the web API and the engine
        }
        // A refused server setting is printed, not thrown, so the walk still runs and shows what
        // the app does without it.
        try {
            ServerManager.getInstance().setManualServer(web.host(), String.valueOf(web.port()), true);
            System.out.println("START web API stand-in on " + web.host() + ":" + web.port());
        } catch (RuntimeException e) {
            System.out.println("START server setting failed: " + e);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        // Opening the launcher is outside the try, so a failure there fails the test.
        Activity start = open(launch, "launch");
        try {
            walk(start, room);
        } catch (Throwable t) {
            System.out.println("START stopped: " + t);
            t.printStackTrace(System.out);
        }
        System.out.println("START reached " + reached);
    }

    private void walk(Activity start, long room) throws Exception {
        // The privacy dialog is shot and agreed to only if it is showing; the next screen is
        // awaited in both cases.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            shot(privacy.getWindow().getDecorView(), "privacy");
            click(privacy.getWindow().getDecorView(), "tv_agree");
        }
        Activity portal = open(next(start), "portal");

        click(portal, "btn_issue_join");
        Activity join = open(next(portal), "join-meeting");
        type(join, "edtTxt_meeting_room_number", String.valueOf(room));
        type(join, "edtTxt_nickname", "Alice");
        shot(join.getWindow().getDecorView(), "join-meeting-filled");
        click(join, "btn_join_meeting");
        // If joining starts no screen within the limit, next throws and the walk ends here, before
        // the sign-in part.
        Intent meeting = next(join);
        if (meeting != null) {
            open(meeting, "meeting");
        }

        // The same portal activity built earlier starts the sign-in screen, after the meeting
        // attempt.
        click(portal, "btn_issue_sign_in");
        Activity signIn = open(next(portal), "sign-in");
        type(signIn, "edt_username", System.getProperty("start.user", "alice"));
        type(signIn, "edt_password", System.getProperty("start.password", "secret"));
        click(signIn, "btn_login");
        Activity home = open(next(signIn), "home");
        for (String tab : new String[] {"rb_contacts", "settingButton", "meetingButton"}) {
            click(home, tab);
            shot(home.getWindow().getDecorView(), "home-" + tab);
        }
    }

    /** Idles the main looper (and its delayed tasks) until the activity starts another, up to 10 s. */
    private Intent next(Activity from) throws InterruptedException {
        // Up to 200 rounds of 100 ms looper time plus a 50 ms real sleep: about 20 s of simulated
        // time and 10 s of wall time. The real sleep gives other threads time to post back to the
        // main looper.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The activity's own started intents are checked first, then the application's, since
            // a screen may be started from the application context.
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent, String name) throws Exception {
        // The intent must name its component, because the activity class is read from it.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("START " + name + " = " + cls.getName());
        // setup() takes the activity through create, start and resume and makes its window
        // visible; idle then runs posted work before the shot.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shot(activity.getWindow().getDecorView(), name);
        return activity;
    }

    private void shot(View decor, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Files are numbered in visit order; the first shot, named launch, becomes
        // start-1-launch.png.
        Screens.capture(decor, "start-" + (reached.size() + 1) + "-" + name);
        reached.add(name);
    }

    private View find(View root, String idName) {
        // Views are looked up by resource name, so the walk compiles without the app's R class.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = root.findViewById(id);
        assertNotNull("no view " + idName, view);
        return view;
    }

    private void click(Activity activity, String idName) {
        click(activity.getWindow().getDecorView(), idName);
    }

    private void click(View root, String idName) {
        // performClick runs the click listener at once; idle then runs what the listener posted.
        find(root, idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText replaces the field's text directly and fires any text watchers, with no key presses
     * simulated.
     */
    private void type(Activity activity, String idName, String text) {
        ((TextView) find(activity.getWindow().getDecorView(), idName)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
