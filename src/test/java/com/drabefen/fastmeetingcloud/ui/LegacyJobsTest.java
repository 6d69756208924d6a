/*
 * Robolectric tests that drive the older screens through links, room and account sign-in, the room
 * lists, room creation, search, sign-up, network settings, token refresh and the boot receiver,
 * against WebApiServer and MeetingServer. setUp waits for the app's start work, then starts the
 * web server on a port kept in a static field. On the first test it also feeds SystemInitor a conf
 * document that points the web layer at that server. It then registers the test account on both
 * servers and reports a connected Wi-Fi network. The tests start screens with open(), wait for the
 * next one with next(), and check that each started screen is the expected class.
 */
package com.drabefen.fastmeetingcloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Xml;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.BackgroundExecutor;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.detail.HttpLoginRequest;
import com.drabefen.fastmeetingcloud.detail.HttpLoginResponce;
import com.drabefen.fastmeetingcloud.detail.RoomInfoResponce;
import com.drabefen.fastmeetingcloud.http.AuthConstant;
import com.drabefen.fastmeetingcloud.http.HstContext;
import com.drabefen.fastmeetingcloud.http.IResult;
import com.drabefen.fastmeetingcloud.util.AuthUtil;
import com.drabefen.fastmeetingcloud.receiver.PhoneService;
import com.drabefen.fastmeetingcloud.util.SystemInitor;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.LineEdit;
import com.drabefen.stubs.MeetingServer;
import com.drabefen.stubs.WebApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.List;

/**
 * The older generation's sign-in, link and room-list jobs (1.6 is LegacyGuideTest), from the screen a
 * user reaches, on the engine stand-in (MeetingServer) and the web API stand-in. They stop at the
 * intent that starts the older meeting screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyJobsTest {
    /** The web layer reads its address once a process (AuthConstant): the stand-in keeps one port. */
    private static int webPort;
    /**
     * The Robolectric application, used as context and for its shadow's queue of started
     * activities and services.
     */
    private Application app;
    private WebApiServer web;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        while (!BackgroundExecutor.getInstance().isInitDone()) Thread.sleep(10); // the app's start work ends first
        // webPort is 0 on the first test, so the server picks a port. Later tests reuse that port,
        // so the address fed to SystemInitor stays valid.
        web = new WebApiServer().start(webPort);
        // The conf document is fed in only once, since the web layer's address is set once for the
        // process.
        if (webPort == 0) {
            webPort = web.port();
            String address = "http://" + web.host() + ":" + webPort;
            XmlPullParser conf = Xml.newPullParser(); // the web API's address in conf.xml's form, this machine's stand-in
            conf.setInput(new StringReader("<conf><entry key=\"outhValues\"><id>fastmeeting-android</id><value>secret</value>"
                    + "<auth>" + address + "</auth><source>" + address + "</source></entry></conf>"));
            // The assert checks that the parsed source address landed in
            // AuthConstant.URL_HEAD_SOURCE.
            SystemInitor.getInstance().initor(conf);
            assertEquals(address, AuthConstant.URL_HEAD_SOURCE);
        }
        // The extra "schedule_meeting" argument is what makes this account sign in to
        // AdminRoomListActivity; bob, registered without it, goes to NormalRoomListActivity.
        web.register("alice", "secret", "Alice", "13800000001", 7, "schedule_meeting");
        MeetingServer.get().addAccount("alice", "secret", "Alice");
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // the device is on Wi-Fi
    }

    @After
    public void tearDown() {
        // Only the web server is stopped, and the activities opened here are never destroyed.
        web.stop();
    }

    /** Idles the main thread (the web layer's answers come back to it) until a screen is started, up to 10 s. */
    private Intent next() throws InterruptedException {
        // The started activity is read from the application's shadow, so screens started from any
        // activity count. If nothing starts in time, it returns null rather than failing, and the
        // caller fails at its next use of the intent.
        for (int i = 0; i < 1000 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Uses the same 1000 rounds of 10 ms as next(), but asserts the condition at the end.
     */
    private void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The cast to T is unchecked, so the caller's variable type picks T, and a screen of another
     * class fails when it is assigned.
     */
    private static <T extends Activity> T open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (T) Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * LineEdit wraps an EditText, so the text goes into the inner field.
     */
    private static void type(Activity screen, int lineEdit, String text) {
        ((LineEdit) screen.findViewById(lineEdit)).getEditText().setText(text);
    }

    private static void assertStarts(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The older sign-in as UrlCheckActivity starts it (a link without its parts). */
    private LoginActivity login() throws Exception {
        // Needs UrlCheckActivity to have been opened just before, because its start of the sign-in
        // screen is the intent consumed here.
        Intent start = next();
        assertStarts(LoginActivity.class, start);
        return open(start);
    }

    @Test
    public void aLinkOpenedFromOutsideEntersItsRoom() throws Exception {
        web.openRoom(90001, "Weekly");
        // The link carries the server host, user name, room id and user type as path segments.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("launcher.fsm://link=127.0.0.1/uname=Bob/rid=90001/utype=0"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The package manager resolves which activity handles a browsable VIEW of this Uri, and
        // the intent is made explicit because open() needs a component.
        link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        open(link);
        Intent room = next();
        assertStarts(LinkRoomActivity.class, room);
        // The host from the link must reach LinkRoomActivity in the linkServer extra.
        assertEquals("TCP:127.0.0.1:1089", room.getStringExtra("linkServer"));
        open(room);
        assertStarts(MainActivity.class, next());
        // The room's one member must carry the name from the link's uname segment.
        assertEquals("Bob", MeetingServer.get().room(90001).members.values().iterator().next().account.nickName);
    }

    @Test
    public void roomSignInAsksTheRoomPasswordAndTellsAWrongOne() throws Exception {
        // The engine room is created with the password "4321".
        MeetingServer.get().addRoom(90002, "Board", "4321");
        open(new Intent(app, UrlCheckActivity.class));
        LoginActivity login = login();
        login.findViewById(R.id.login_room).performClick();
        MettingLogin roomLogin = open(next());
        type(roomLogin, R.id.line_mettingId, "90002");
        type(roomLogin, R.id.line_nickName, "Carol");
        roomLogin.findViewById(R.id.btn_login).performClick();
        // A room with a password sends the user to the password prompt instead of the meeting.
        Intent prompt = next();
        assertStarts(MettingPassword.class, prompt);
        MettingPassword password = open(prompt);
        type(password, R.id.line_metting_password, "1111");
        password.findViewById(R.id.meeting_login_bt).performClick();
        // A wrong password keeps the prompt open and shows the try-again toast.
        idleUntil(() -> app.getString(R.string.login_text_meetingpassword_agin).equals(ShadowToast.getTextOfLatestToast()));
        type(password, R.id.line_metting_password, "4321");
        password.findViewById(R.id.meeting_login_bt).performClick();
        // Only the right password starts the meeting, which leaves exactly one member in the room.
        assertStarts(MainActivity.class, next());
        assertEquals(1, MeetingServer.get().room(90002).members.size());
    }

    @Test
    public void roomSignInWithARoomNumberOverTheEnginesRangeSaysItIsNotValid() throws Exception {
        open(new Intent(app, UrlCheckActivity.class));
        login().findViewById(R.id.login_room).performClick();
        MettingLogin roomLogin = open(next());
        type(roomLogin, R.id.line_mettingId, "12345678901"); // eleven digits: the field takes up to 16
        type(roomLogin, R.id.line_nickName, "Carol");
        roomLogin.findViewById(R.id.btn_login).performClick();
        // The toast is checked with no idling, so the check must happen during the click.
        assertEquals(app.getString(R.string.room_id_invalid), ShadowToast.getTextOfLatestToast());
        // peek leaves the queue as it is, so only a started screen makes this fail.
        assertTrue(shadowOf(app).peekNextStartedActivity() == null); // no meeting screen
    }

    @Test
    public void accountSignInListsTheRoomsAndARoomMadeShowsItsInfo() throws Exception {
        web.openRoom(90003, "All hands"); // not the user's: not listed among its own rooms
        open(new Intent(app, UrlCheckActivity.class));
        login().findViewById(R.id.login_account).performClick();
        AccountAuthLoginAcitivity account = open(next());
        type(account, R.id.line_username, "alice");
        type(account, R.id.line_password, "wrong1");
        account.findViewById(R.id.btn_login).performClick();
        // A wrong password shows the sign-in error toast.
        idleUntil(() -> app.getString(R.string.accout_login_err).equals(ShadowToast.getTextOfLatestToast()));
        type(account, R.id.line_password, "secret");
        account.findViewById(R.id.btn_login).performClick();
        Intent list = next();
        assertStarts(AdminRoomListActivity.class, list); // a user who makes rooms
        AdminRoomListActivity rooms = open(list);
        ListView mine = rooms.findViewById(R.id.listview_create);
        idleUntil(() -> mine.getAdapter().getCount() > 2); // the user's own room, between the list's header and footer
        // Position 1 is the first row after the header.
        assertEquals("Alice's room", ((RoomInfoResponce) mine.getItemAtPosition(1)).getRoomName());

        rooms.getTopNavigation().getRightLayout().performClick(); // "+": a new room
        MeetSettingActivity setting = open(next());
        ((EditText) setting.findViewById(R.id.meet_name)).setText("Design review");
        // Saving creates the room on the web server and then opens its info screen.
        setting.findViewById(R.id.meet_save).performClick();
        Intent info = next();
        assertStarts(MeetCreateInfoActivity.class, info);
        MeetCreateInfoActivity shown = open(info);
        assertEquals("Design review", ((TextView) shown.findViewById(R.id.tv_name)).getText().toString());
        // The web server now lists the user's rooms in order: the one made at registration, then
        // the new one.
        assertEquals(List.of("Alice's room", "Design review"), web.roomNamesOf("alice"));
    }

    @Test
    public void aUserWhoMakesNoRoomsListsSearchesAndEntersTheCompanysRooms() throws Exception {
        web.register("bob", "pw12", "Bob", "13800000002", 7); // the company's rooms: Alice's and Bob's
        MeetingServer.get().addAccount("bob", "pw12", "Bob");
        // The engine room has no password, so entering it from search goes straight to the
        // meeting.
        MeetingServer.get().addRoom(80000, "Alice's room", null);
        open(new Intent(app, UrlCheckActivity.class));
        login().findViewById(R.id.login_account).performClick();
        AccountAuthLoginAcitivity account = open(next());
        type(account, R.id.line_username, "bob");
        type(account, R.id.line_password, "pw12");
        account.findViewById(R.id.btn_login).performClick(); // "Remember password" left off
        Intent list = next();
        assertStarts(NormalRoomListActivity.class, list);
        // "perference" is the preferences name as the code spells it. An empty stored password
        // shows the unchecked option kept nothing.
        assertEquals("", app.getSharedPreferences("perference", 0).getString("password", "")); // not stored
        NormalRoomListActivity rooms = open(list);
        ListView listed = rooms.findViewById(R.id.popup_normal_list);
        idleUntil(() -> listed.getAdapter().getCount() == 4); // two rooms between the list's header and footer

        rooms.findViewById(R.id.search_room).performClick();
        RoomSearchActivity search = open(next());
        ListView found = search.findViewById(R.id.search_list);
        // The search list has no header or footer, so 2 means both rooms are shown before any
        // filter.
        idleUntil(() -> found.getAdapter().getCount() == 2);
        ((EditText) search.findViewById(R.id.search_edit)).setText("ali");
        // Typing "ali" narrows the list to Alice's room alone.
        idleUntil(() -> found.getAdapter().getCount() == 1);
        // Clicking position 0 enters the room that was found.
        found.performItemClick(null, 0, 0);
        assertStarts(MainActivity.class, next());
        // The engine must hold bob as a member of room 80000, keyed by his user id.
        assertTrue(MeetingServer.get().room(80000).members.containsKey(MeetingServer.get().account("bob").userId));
    }

    @Test
    public void signUpShowsTheTrialItGot() throws Exception {
        open(new Intent(app, UrlCheckActivity.class));
        login().findViewById(R.id.login_register).performClick();
        RegisterActivity register = open(next());
        type(register, R.id.line_name, "dave");
        type(register, R.id.line_password, "dave1234");
        type(register, R.id.line_nickname, "Dave");
        type(register, R.id.line_company, "Acme");
        type(register, R.id.line_email, "dave@example.com");
        type(register, R.id.line_phone, "13800000009");
        // The verify button asks the web server to send a code, and the server's record of what it
        // sent to that number is typed back in.
        register.findViewById(R.id.btn_verify).performClick();
        idleUntil(() -> web.smsSentTo("13800000009") != null);
        type(register, R.id.line_verify, web.smsSentTo("13800000009"));
        register.findViewById(R.id.btn_register).performClick();
        Intent result = next();
        assertStarts(RegisterResultActivity.class, result);
        RegisterResultActivity shown = open(result);
        // The result screen must show the trial product, length and user count that the web server
        // granted.
        assertEquals("Trial", ((TextView) shown.findViewById(R.id.tv_product)).getText().toString());
        assertEquals("30 days", ((TextView) shown.findViewById(R.id.tv_day)).getText().toString());
        assertEquals("5 users", ((TextView) shown.findViewById(R.id.tv_point)).getText().toString());
        assertEquals("Dave", web.displayNameOf("dave"));
    }

    @Test
    public void networkSettingsKeepTheSpeechMode() throws Exception {
        open(new Intent(app, UrlCheckActivity.class));
        login().findViewById(R.id.login_setting).performClick();
        Intent settings = next();
        NetSetActivity netSet = open(settings);
        // Tapping the speech row must store speech mode at once, as XmlUtil reads it back on the
        // next line.
        netSet.findViewById(R.id.network_set_speech).performClick();
        assertTrue(XmlUtil.getSpeechMode(app));
        // The screen is left, then a new one is opened from the same intent, so the checked switch
        // can only come from the stored value.
        netSet.backOperate(null);
        NetSetActivity again = open(settings);
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.net_switch_speech)).isChecked());
    }

    @Test
    public void aSignInsRefreshTokenGetsANewToken() throws Exception {
        HstContext ctx = HstContext.getInstance(app);
        // A one-element array lets the anonymous callback store its result. Success stores the
        // response, and failure stores "state message".
        Object[] got = new Object[1];
        IResult keep = new IResult() {
            @Override
            public void success(Object response) {
                got[0] = response;
            }

            @Override
            public void fail(int state, String fail) {
                got[0] = state + " " + fail;
            }
        };
        HttpLoginRequest login = new HttpLoginRequest(ctx, keep);
        // Both requests send the same authorization header from AuthUtil.
        login.setHeadData(AuthUtil.getAuthOgnization());
        login.setBodyData("alice", "secret");
        ctx.getHttpClient().executeRequest(login);
        idleUntil(() -> got[0] != null);
        HttpRefreshTokenRequest refresh = new HttpRefreshTokenRequest(ctx, keep);
        refresh.setHeadData(AuthUtil.getAuthOgnization());
        // If sign-in failed, got[0] holds a String, so this cast fails the test.
        refresh.setBodyData(((HttpLoginResponce) got[0]).getRefreshToken());
        // The slot is cleared before the second request, so the wait sees only the refresh result.
        got[0] = null;
        ctx.getHttpClient().executeRequest(refresh);
        idleUntil(() -> got[0] != null);
        // The message shows got[0], so a failure string reports the server's reply.
        assertTrue(String.valueOf(got[0]), got[0] instanceof HttpLoginResponce);
    }

    @Test
    public void bootStartsThePhoneService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the broadcast to the boot receiver, which starts the service checked
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PhoneService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
