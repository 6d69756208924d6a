/*
 * Runs sign-up end to end under Robolectric. The SDK is pointed at a fresh WebApiServer, and the
 * register form asks for an SMS code. The code is read back from the server, typed in and
 * submitted. The started screens are then opened one after another up to the room list. Screens
 * are built through open, which records controllers for tearDown; next polls a screen's started
 * activities while idle advances the main looper, MeetingCoreMessage's looper and real time. The
 * polling loops here never fail by themselves: a timeout surfaces as a null intent or code in the
 * assertions that follow.
 */
package com.drabefen.fastmeetingcloud.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.BackgroundExecutor;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoginManagerActivity;
import com.drabefen.fastmeetingcloud.activity.RegisterActivity;
import com.drabefen.fastmeetingcloud.activity.RegisterCompleteActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.sdk.FastMeetingSDK;
import com.drabefen.sdk.callback.SetServerCallback;
import com.drabefen.stubs.MeetingServer;
import com.drabefen.stubs.WebApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Sign-up: the native sign-up form creates a trial account on the web API stand-in; try it out signs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {
    private WebApiServer web;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        web.stop();
        for (ActivityController<? extends Activity> screen : opened) screen.pause().stop().destroy();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The words of a value's row: its label and the value as the screen shows them. */
    private static String row(Activity screen, int id) {
        // The row is the parent of the value's view and every child is cast to TextView; for the
        // product row, label and value join as "Product: Trial".
        ViewGroup row = (ViewGroup) screen.findViewById(id).getParent();
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) words.append(((TextView) row.getChildAt(i)).getText());
        return words.toString();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // MeetingCoreMessage may have no instance yet before the SDK starts, so its looper is
        // drained only when there is one.
        if (MeetingCoreMessage.getInstance() != null) shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
        // The real sleep lets background threads move on between drains.
        Thread.sleep(50);
    }

    private Activity open(Class<? extends Activity> screen, Intent intent) {
        opened.add(Robolectric.buildActivity(screen, intent).setup());
        return opened.get(opened.size() - 1).get();
    }

    private static Intent next(Activity from) throws InterruptedException {
        Intent started = null;
        // Up to 100 attempts with an idle after each, about 10 s of looper time; null comes back
        // when nothing was started.
        for (int i = 0; i < 100 && started == null; i++, idle()) started = shadowOf(from).getNextStartedActivity();
        return started;
    }

    @Test
    public void registerWithTheSmsPasswordOpensTheTrialScreenAndCreatesTheAccount() throws Exception {
        while (!BackgroundExecutor.getInstance().isInitDone()) Thread.sleep(10);
        web = new WebApiServer().start();
        // A one-element array lets the anonymous callback record either outcome, the platform type
        // or the failure message, which ends the wait below.
        String[] set = new String[1];
        FastMeetingSDK.getInstance().setServer(web.host(), String.valueOf(web.port()), new SetServerCallback() { // as the server setting does
            @Override public void onSuccess(String platformType, String serverVersion) { set[0] = platformType; }
            @Override public void onFailed(int code, String msg) { set[0] = msg; }
        });
        for (int i = 0; i < 100 && set[0] == null; i++) idle();
        Activity form = open(RegisterActivity.class, null);
        type(form, R.id.edt_phone_number, "13900000002");
        form.findViewById(R.id.btn_get_password).performClick();
        // Polls WebApiServer's record of the SMS sent to the number, up to 100 rounds.
        for (int i = 0; i < 100 && web.smsSentTo("13900000002") == null; i++) idle();
        String code = web.smsSentTo("13900000002");
        type(form, R.id.edt_password, code);
        type(form, R.id.edt_company_name, "Bob Ltd");
        type(form, R.id.edt_nickname, "Bob");
        form.findViewById(R.id.btn_register).performClick();
        Intent started = next(form);
        assertEquals(RegisterCompleteActivity.class.getName(), started.getComponent().getClassName());
        // The account must now exist on the web server with the nickname as its display name.
        assertEquals("Bob", web.displayNameOf("13900000002"));
        MeetingServer.get().addAccount("13900000002", code, "Bob"); // as the shared server would
        Activity done = open(RegisterCompleteActivity.class, started);
        ArrayList<View> heading = new ArrayList<>();
        // The heading is found by its text anywhere in the window, not by id.
        done.getWindow().getDecorView().findViewsWithText(heading, "Signed up", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, heading.size());
        assertEquals("Product: Trial", row(done, R.id.tv_product_name));
        // Both dates must read yyyy-MM-dd joined by " ~ "; the row's text is the failure message.
        assertTrue(row(done, R.id.tv_time), row(done, R.id.tv_time).matches("Valid: \\d{4}-\\d\\d-\\d\\d ~ \\d{4}-\\d\\d-\\d\\d"));
        assertEquals("5 users", row(done, R.id.tv_max_user_count));
        done.findViewById(R.id.btn_tryout).performClick();
        Intent tryout = next(done);
        // The try-out intent is resolved through the package manager because it need not name a
        // class; it must reach LoginManagerActivity, which, opened with it, must start
        // RoomListActivity.
        assertEquals(LoginManagerActivity.class.getName(), done.getPackageManager().resolveActivity(tryout, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        assertEquals(RoomListActivity.class.getName(), next(open(LoginManagerActivity.class, tryout)).getComponent().getClassName());
    }
}
