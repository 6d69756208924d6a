/*
 * Signs the test account in through the SDK against WebApiServer and MeetingServer, and opens the
 * home screen before each test. It then checks two report paths. Feedback typed in the settings
 * tab arrives zipped at the web server's upload list. An uncaught exception on a thread writes a
 * crash log and kills the process, and on the next SDK start it is packed into a zip and handed to
 * the analytics agent. await polls a condition while running the main looper; packed and unzip
 * read a zip's entries as one text.
 */
package com.drabefen.fastmeetingcloud.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.BackgroundExecutor;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.SdkHolder;
import com.drabefen.fastmeetingcloud.activity.FeedbackActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.manager.crash.CrashHandler;
import com.drabefen.manager.crash.CrashLogUtil;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.sdk.FastMeetingSDK;
import com.drabefen.sdk.FastMeetingSdkTest;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.stubs.MeetingServer;
import com.drabefen.stubs.WebApiServer;
import com.wbtech.ums.UmsAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Feedback and crash reports of alice, signed in (through FastMeetingSDK) on the web API and engine
 * stand-ins, from her home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    private WebApiServer web;
    private ActivityController<RoomListActivity> homeScreen;

    @Before
    public void signIn() throws Exception {
        // Setup waits until BackgroundExecutor reports its init done, and fails if that does not
        // happen within await's limit.
        await(BackgroundExecutor.getInstance()::isInitDone);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f0c2a9e17b3d4c8"); // as a device has
        web = new WebApiServer().start();
        web.register("alice", "secret", "Alice", "13800000001", 7, "meeting_now");
        MeetingServer.get().addAccount("alice", "secret", "Alice");
        ServerManager.getInstance().setManualServer(web.host(), String.valueOf(web.port()), true);
        // The login must answer "success"; the home screen and both tests assume a signed-in
        // session.
        assertEquals("success", FastMeetingSdkTest.login("password", "alice", "secret"));
        homeScreen = Robolectric.buildActivity(RoomListActivity.class).setup();
    }

    @After
    public void stop() {
        // Each test ends with the screen destroyed, the session logged out and the web server
        // stopped, so the next setup starts a new server.
        homeScreen.pause().stop().destroy();
        FastMeetingSDK.getInstance().logout();
        web.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 100 ms looper time and a 50 ms sleep, about 10 s of wall time. The
        // final assert fails the test if the condition is still false.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The text of the zip's entries; "" while the zip is not there or still being written. */
    private static String packed(File zip) {
        // A missing file or an unreadable zip gives the empty string, so an await on it simply
        // polls again.
        try {
            return unzip(Files.readAllBytes(zip.toPath()));
        } catch (Exception e) {
            return "";
        }
    }

    /** The text of the zip's entries. */
    private static String unzip(byte[] zip) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // All entries go into one buffer with no separator, so a contains check can match text
            // that spans two entries.
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                in.transferTo(out);
            }
        }
        return out.toString("UTF-8");
    }

    @Test
    public void feedbackTypedInTheSettingsTabReachesTheServerInTheLogReport() throws Exception {
        Activity home = homeScreen.get();
        // Opening the settings tab and then the log row starts FeedbackActivity; the test builds
        // the form from that same intent.
        home.findViewById(R.id.settingButton).performClick();
        home.findViewById(R.id.log_layout).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();
        ((EditText) form.findViewById(R.id.content_edit)).setText("The far end hears an echo");
        form.findViewById(R.id.submit_button).performClick();
        // Submitting returns before the upload lands, so the server's upload list is polled.
        await(() -> !web.uploadNames().isEmpty());
        assertTrue(unzip(web.upload(web.uploadNames().get(0))).contains("<desc>The far end hears an echo</desc>"));
    }

    @Test
    public void aCrashInAMeetingIsWrittenToTheCrashLogAndEndsTheAppAndTheNextStartReportsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as a device has
        Activity home = homeScreen.get();
        // Creating a meeting puts work on the engine's looper; each round idles it until the home
        // screen starts the meeting activity.
        home.findViewById(R.id.linearCreateMeeting).performClick();
        await(() -> {
            shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        // The exception is thrown on a new thread, so it is uncaught there and goes to the
        // thread's uncaught-exception handler. join returns only after that handler has run on the
        // dying thread, so the log is complete before it is read.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("Whiteboard page lost");
        });
        crashing.start();
        crashing.join();
        // The crash file name comes from the crash time stored for the app, read back through
        // CrashLogUtil.
        File log = new File(CrashHandler.FSMEETING_CRASH_DIR, CrashLogUtil.getCrashFileName(CrashLogUtil.getCrashTime(home)));
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("IllegalStateException: Whiteboard page lost"));
        // Robolectric's ShadowProcess records killProcess instead of ending the JVM, so the test
        // can go on to simulate the next start.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The zip's name is built from this same crash time.
        long crashTime = CrashLogUtil.getCrashTime(home);
        SdkHolder.getInstance().init(); // the next start's work
        File zip = new File(CrashHandler.FSMEETING_CACHE_DIR, CrashLogUtil.getCrashDirName(crashTime) + ".zip");
        // packed for the FTP server, whose hidden address and account stay encoded: no connection; read once whole
        await(() -> packed(zip).contains("<code>2001</code>") && packed(zip).contains("IllegalStateException: Whiteboard page lost"));
        await(() -> !UmsAgent.getErrors().isEmpty()); // the analytics agent's report, handed on after the zip is packed
        // Only the most recently added error is checked.
        assertTrue(UmsAgent.getErrors().get(UmsAgent.getErrors().size() - 1).contains("Whiteboard page lost"));
    }
}
