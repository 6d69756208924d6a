package com.drabefen.fastmeetingcloud.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.BackgroundExecutor;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RegisterActivity;
import com.drabefen.fastmeetingcloud.activity.RegisterCompleteActivity;
import com.drabefen.sdk.FastMeetingSDK;
import com.drabefen.sdk.callback.SetServerCallback;
import com.drabefen.stubs.WebApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Issue 7 job 6: the native sign-up form creates a trial account on the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {
    private WebApiServer web;
    private ActivityController<RegisterActivity> screen;

    @After
    public void tearDown() {
        web.stop();
        screen.pause().stop().destroy();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }

    @Test
    public void registerWithTheSmsPasswordOpensTheTrialScreenAndCreatesTheAccount() throws Exception {
        while (!BackgroundExecutor.getInstance().isInitDone()) Thread.sleep(10);
        web = new WebApiServer().start();
        String[] set = new String[1];
        FastMeetingSDK.getInstance().setServer(web.host(), String.valueOf(web.port()), new SetServerCallback() { // as the server setting does
            @Override public void onSuccess(String platformType, String serverVersion) { set[0] = platformType; }
            @Override public void onFailed(int code, String msg) { set[0] = msg; }
        });
        for (int i = 0; i < 100 && set[0] == null; i++) idle();
        screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        Activity form = screen.get();
        type(form, R.id.edt_phone_number, "13900000002");
        form.findViewById(R.id.btn_get_password).performClick();
        for (int i = 0; i < 100 && web.smsSentTo("13900000002") == null; i++) idle();
        type(form, R.id.edt_password, web.smsSentTo("13900000002"));
        type(form, R.id.edt_company_name, "Bob Ltd");
        type(form, R.id.edt_nickname, "Bob");
        form.findViewById(R.id.btn_register).performClick();
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++, idle()) started = shadowOf(form).getNextStartedActivity();
        assertEquals(RegisterCompleteActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Bob", web.displayNameOf("13900000002"));
    }
}
