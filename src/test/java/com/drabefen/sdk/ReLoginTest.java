/*
 * Registers one account on a stub web API server and logs the SDK in through it. It then grants a
 * second password token for that account straight from the server, and expects the app's next
 * user-info request to start the re-login screen.
 */
package com.drabefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drabefen.fastmeetingcloud.BackgroundExecutor;
import com.drabefen.fastmeetingcloud.activity.IssueActivity;
import com.drabefen.fastmeetingcloud.activity.SettingActivity;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.stubs.WebApiServer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Forced re-login: a sign-in of the same account elsewhere ends this client's tokens; its next call fails the refresh. */
@RunWith(RobolectricTestRunner.class)
public class ReLoginTest {
    @Test
    public void aSignInElsewhereSendsThisClientToSignInAgain() throws Exception {
        WebApiServer server = new WebApiServer().start();
        try {
            server.register("alice", "secret", "Alice", "13800000001", 7);
            FastMeetingSdkTest.await(BackgroundExecutor.getInstance()::isInitDone); // the app's start work (AppState.init) ends first
            FastMeetingSdkTest.setServer(server);
            assertEquals("success", FastMeetingSdkTest.login("password", "alice", "secret"));
            Robolectric.buildActivity(SettingActivity.class).setup();
            // A separate OkHttpClient stands for the other device. The response is closed unread
            // because only the server-side effect matters.
            new OkHttpClient().newCall(new Request.Builder().url("http://" + server.host() + ":" + server.port() + "/oauth/token")
                    .post(new FormBody.Builder().add("grant_type", "password").add("username", "alice").add("password", "secret").build())
                    .build()).execute().close();
            // The callback is ignored; the outcome is read from the activity the application
            // starts.
            new HttpRequest().getCurrentUserInfoRequest((call, response) -> { });
            Intent[] started = new Intent[1];
            // The one-element array lets the lambda keep the intent it peeked, since captured
            // locals must be effectively final. Peeking leaves the intent queued.
            FastMeetingSdkTest.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null);
            assertEquals(IssueActivity.class.getName(), started[0].getComponent().getClassName());
            assertEquals("com.drabefen.action.RE_LOGIN", started[0].getAction());
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }
}
