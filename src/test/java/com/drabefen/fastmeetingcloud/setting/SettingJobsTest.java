/*
 * Robolectric tests that drive the settings jobs through real screens, against a local
 * WebApiServer and the MeetingServer engine. Each test opens activities with open(), which records
 * their controllers so tearDown can wind them down. click() and await() move the main looper
 * forward so posted work and background replies reach the screens. The signed-out tests start from
 * the sign-in screen's gear. The signed-in tests first register an account on both servers and
 * point ServerManager at the web server by hand, then wait for the home screen.
 */
package com.drabefen.fastmeetingcloud.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravodex.meetingui.settings.MeetingSettings;
import com.drabefen.fastmeetingcloud.BackgroundExecutor;
import com.drabefen.fastmeetingcloud.HstXmlUtil;
import com.drabefen.fastmeetingcloud.R;
import com.bravodex.meetingui.activity.VirtualBackgroundActivity;
import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.FeedbackActivity;
import com.drabefen.fastmeetingcloud.activity.PrivacySettingsActivity;
import com.drabefen.fastmeetingcloud.activity.ServerSettingActivity;
import com.drabefen.fastmeetingcloud.activity.SettingActivity;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.stubs.MeetingServer;
import com.drabefen.stubs.WebApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The settings jobs, from the screens that lead to them, on the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    /**
     * A fresh server for each test, started in setUp and stopped in tearDown; tests read its
     * address through host() and port().
     */
    private WebApiServer web;
    /**
     * Every controller that open() builds, kept so tearDown can pause, stop and destroy each one
     * in the order it was opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // await asserts at the end, so if the start work never finishes, setUp fails rather than
        // hanging.
        await(BackgroundExecutor.getInstance()::isInitDone); // the app's start work (AppState.init) ends first
        web = new WebApiServer().start();
    }

    @After
    public void tearDown() {
        web.stop();
        // setup() left each screen resumed, so it is taken back down through pause, stop and
        // destroy in that order.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * The activity class comes from the intent's component name, so only explicit intents can be
     * opened. setup() takes the screen through creation to resumed, and the newest controller's
     * activity is returned.
     */
    private Activity open(Intent intent) throws Exception {
        opened.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        return (Activity) opened.get(opened.size() - 1).get();
    }

    /**
     * Clicks the view, then drains the main looper so posted work runs. It returns the next
     * started activity's intent and removes it from the queue, or null if nothing was started, so
     * the next click sees only what it starts itself.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Runs at most 200 rounds. Each round moves the main looper clock forward 100 ms and sleeps 50
     * ms of real time, so background threads get up to about 10 s. The final assert fails the test
     * if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The settings page that the gear of the sign-in screen opens. */
    private Activity signedOutSettings() throws Exception {
        Intent settings = click(open(new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class)), R.id.iv_setting);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        return open(settings);
    }

    @Test
    public void signInGearOpensSettingsWhereTheVideoQualityIsKept() throws Exception {
        Activity settings = signedOutSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.usercenter_layout).getVisibility()); // signed out: no user centre
        // The returned intent is ignored, because this row opens a dialog rather than a screen.
        click(settings, R.id.receive_layout);
        Dialog receive = ShadowDialog.getLatestDialog();
        // Picking the Wi-Fi option must update the row's label to the medium level and store the
        // value 1.
        receive.findViewById(R.id.rb_receive_video_wifi).performClick();
        assertEquals(settings.getString(R.string.video_level_medium), ((TextView) settings.findViewById(R.id.tv_video_level)).getText().toString());
        // HstXmlUtil and MeetingSettings both have to read back 1 for the choice to count as kept.
        assertEquals(1, HstXmlUtil.getReceiveVideo(settings));
        assertEquals(1, new MeetingSettings(settings).getReceiveVideo()); // what a meeting starts with
    }

    @Test
    public void signedOutSettingsRowsOpenAboutFeedbackPrivacyAndTheVirtualBackground() throws Exception {
        Activity settings = signedOutSettings();
        // The default is false, so an About intent that lacks the extra fails here.
        assertTrue(click(settings, R.id.advanced_layout).getBooleanExtra("isUpdateVisible", false)); // About, with its update check
        assertEquals(FeedbackActivity.class.getName(), click(settings, R.id.log_layout).getComponent().getClassName());
        assertEquals(PrivacySettingsActivity.class.getName(), click(settings, R.id.help_layout).getComponent().getClassName());
        assertEquals(VirtualBackgroundActivity.class.getName(), click(settings, R.id.tv_virtual_bg).getComponent().getClassName());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_server_layout).getVisibility()); // signed out, the server is set here
    }

    @Test
    public void callSettingsDialogKeepsTheNoDisturbingChoiceForTheMeeting() throws Exception {
        Activity settings = signedOutSettings();
        // The looper is not idled here, so the dialog must be shown during the click itself.
        settings.findViewById(R.id.call_dialog_layout).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        // One tap on the switch row must leave both the box and MeetingSettings' no-disturbing
        // flag off.
        call.findViewById(R.id.rl_call_setting_switch).performClick();
        assertFalse(((CheckBox) call.findViewById(R.id.checkbox_call_setting)).isChecked());
        assertFalse(new MeetingSettings(settings).isNoDisturbing());
    }

    @Test
    public void serverRowTakesTheTypedAddressAndPort() throws Exception {
        Activity server = open(click(signedOutSettings(), R.id.setting_server_layout));
        assertTrue(server instanceof ServerSettingActivity);
        // The switch is turned on before the address and port are typed.
        click(server, R.id.rl_server_setting_switch);
        ((TextView) server.findViewById(R.id.et_server_address)).setText(web.host());
        ((TextView) server.findViewById(R.id.et_server_port)).setText(String.valueOf(web.port()));
        // The save button lives in the title bar. The screen finishes only after the server is
        // accepted, which may take background work, so the test waits for isFinishing.
        click(server, R.id.tv_right_one_call);
        await(server::isFinishing);
        assertTrue(ServerManager.getInstance().isManualSetup());
        // Host and port are joined with ':' on both sides, so a mismatch in either one fails with
        // a readable value.
        assertEquals(web.host() + ":" + web.port(), ServerManager.getInstance().currentServer().getHost() + ":" + ServerManager.getInstance().currentServer().getPort());
    }

    /** The sign-in screen after alice (web API and engine stand-ins) typed her name and password and pressed sign in. */
    private Activity signIn() throws Exception {
        web.register("alice", "secret", "Alice", "13800000001", 7);
        MeetingServer.get().addAccount("alice", "secret", "Alice");
        // The manual flag is true, so sign-in goes to this web server instead of any configured
        // one.
        ServerManager.getInstance().setManualServer(web.host(), String.valueOf(web.port()), true);
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class));
        ((TextView) login.findViewById(R.id.edt_username)).setText("alice");
        ((TextView) login.findViewById(R.id.edt_password)).setText("secret");
        // No looper is idled here; home() waits for the reply.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** The home screen that signing in opens. */
    private Activity home(Activity login) throws Exception {
        // Each round also drains MeetingCoreMessage's own looper, because the sign-in reply
        // arrives there. peek leaves the intent queued for the next step.
        await(() -> {
            shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
            return shadowOf(login).peekNextStartedActivity() != null;
        });
        // The home intent is taken off the queue only once it is known to exist.
        return open(shadowOf(login).getNextStartedActivity());
    }

    private Activity home() throws Exception {
        return home(signIn());
    }

    @Test
    public void homeSettingsAboutChecksForAnUpdate() throws Exception {
        Activity home = home();
        // The settings rows appear inside the home screen itself, so the About row is clicked on
        // the same activity.
        click(home, R.id.settingButton);
        Intent about = click(home, R.id.advanced_layout);
        assertTrue(about.getBooleanExtra("isUpdateVisible", false));
        Activity page = open(about);
        assertEquals("V1.0", ((TextView) page.findViewById(R.id.version_text)).getText().toString());
        click(page, R.id.update_item);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message_text) != null);
        // No build is published in this test, so the check must report the app as already up to
        // date.
        assertEquals(page.getString(R.string.already_latest),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString());
    }

    @Test
    public void aboutShowsThePublishedBuildAndUpdateDownloadsItForTheInstaller() throws Exception {
        byte[] apk = "PK fastmeeting 1.1".getBytes(StandardCharsets.UTF_8);
        Activity home = home();
        // The build is published only after sign-in, so sign-in's own check, seen in the last
        // test, does not offer it first.
        web.publishBuild("1.1", "Faster joins", apk);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as a device has
        click(home, R.id.settingButton);
        Activity page = open(click(home, R.id.advanced_layout));
        click(page, R.id.update_item);
        // btn_2 only exists once the update dialog is shown. That dialog shows the version in tv_1
        // and the notes in tv_2.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_2) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("1.1", ((TextView) update.findViewById(R.id.tv_1)).getText().toString());
        assertEquals("Faster joins", ((TextView) update.findViewById(R.id.tv_2)).getText().toString());
        // btn_2 starts the download. The installer intent comes later from background work, so the
        // test waits for it.
        update.findViewById(R.id.btn_2).performClick();
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent install = shadowOf(page).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme()); // a file:// Uri may not leave the app
        // The bytes read back through the content Uri must match the published build byte for
        // byte.
        assertArrayEquals(apk, page.getContentResolver().openInputStream(install.getData()).readAllBytes());
    }

    @Test
    public void signInOffersANewerBuildAndLaterGoesOnToHome() throws Exception {
        // This time the build is published before sign-in, so the sign-in check finds it.
        web.publishBuild("1.1", "Faster joins", new byte[]{1});
        Activity login = signIn();
        // The update offer arrives by way of the engine's looper, so that looper is drained each
        // round as well.
        await(() -> {
            shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_1) != null;
        });
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Faster joins", ((TextView) update.findViewById(R.id.tv_2)).getText().toString());
        update.findViewById(R.id.btn_1).performClick(); // later: an optional update lets the sign-in go on
        // Dismissal must happen during the click, with no looper idled.
        assertFalse(update.isShowing());
        // home(login) still finds the home intent, because declining the update lets sign-in start
        // it.
        assertTrue(home(login).findViewById(R.id.settingButton) != null);
    }
}
