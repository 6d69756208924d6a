/*
 * Drives the current app's start-up, portal join, password sign-in, phone sign-in, QQ and WeChat
 * sign-in, sign-up and waiting-room flows under Robolectric, starting each from the launcher
 * intent or the screen a user would reach. setUp waits for the app's background start work, then
 * starts a fresh WebApiServer with one registered account and points ServerManager at it, so every
 * request in a test reaches that server; room and account state for the meeting engine lives in
 * the shared MeetingServer. Screens opened through open are kept in opened, so tearDown can pause,
 * stop and destroy them in order. next and idle pump the main looper and the MeetingCoreMessage
 * looper until a screen is started or the engine's replies settle. Most tests follow one screen to
 * the intent it starts and then open that intent to go on.
 */
package com.drabefen.fastmeetingcloud.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravodex.meetingui.activity.MobileMeetingActivity;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.TencentAuthHelper;
import com.drabefen.fastmeetingcloud.WXManager;
import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.BindingActivity;
import com.drabefen.fastmeetingcloud.activity.BindingSuccessActivity;
import com.drabefen.fastmeetingcloud.activity.IssueActivity;
import com.drabefen.fastmeetingcloud.activity.JoinMeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.dialog.InputPasswordDialog;
import com.drabefen.fastmeetingcloud.service.CoreService;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.sdk.FastMeetingSDK;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.callback.SetServerCallback;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.sdk.utils.ShareUtil;
import com.drabefen.stubs.MeetingServer;
import com.drabefen.stubs.WeChatServer;
import com.drabefen.stubs.WebApiServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.drabefen.webview.JSInterface;
import com.drabefen.webview.service.MainProcessWebService;

import org.junit.After;
import com.drabefen.fastmeetingcloud.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Start, join and sign-in from the launcher intent, on the manifest's Application and the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * The Robolectric application built from the manifest; its shadow records the activities and
     * services the screens start.
     */
    private Application app;
    /**
     * Started in setUp and stopped in tearDown, so each test gets a new server whose host and port
     * become the SDK's manual server.
     */
    private WebApiServer web;
    /**
     * Every controller made by open, in the order opened; tearDown tears them all down, and the
     * sign-up test takes the last one to hand it a new intent.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        while (!BackgroundExecutor.getInstance().isInitDone()) Thread.sleep(10); // the app's start work (AppState.init) ends first
        // Must be running before the next two lines, which register an account on it and hand its
        // host and port to the SDK.
        web = new WebApiServer().start();
        // The phone number given here is the one the phone sign-in test types and reads its SMS
        // code for.
        web.register("alice", "secret", "Alice", "13800000001", 7);
        // The port is passed as a string; after this call the screens' requests go to this test's
        // server rather than any stored one.
        ServerManager.getInstance().setManualServer(web.host(), String.valueOf(web.port()), true);
    }

    @After
    public void tearDown() throws Exception {
        // Stopped before the screens are torn down, so anything a screen sends while being
        // destroyed finds no server.
        web.stop();
        for (ActivityController<? extends Activity> screen : opened) {
            screen.pause().stop().destroy(); // as the process ends, its screens unregister
        }
    }

    private Activity open(Intent intent) throws Exception {
        // setup runs create, start and resume, so the screen's start-up work is done on return;
        // the intent must name a component, and a null intent throws here.
        opened.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        // Returns the activity of the controller just added, which is always the last in opened.
        return opened.get(opened.size() - 1).get();
    }

    /** Idles (with delayed work) until the activity starts another, up to 10 s. */
    private Intent next(Activity from) throws InterruptedException {
        // 100 rounds of 100 ms of looper time plus 50 ms of real sleep let background threads and
        // servers answer; the simulated clock moves on about 10 s in all.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The engine's looper exists only once the engine starts, so it is idled only when
            // present; its messages can post work that the next round's main-looper idle runs.
            if (MeetingCoreMessage.getInstance() != null) {
                shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
            }
            // getNextStartedActivity takes the intent off the recorded list, so each started
            // screen is returned once.
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        // Reached only when nothing started in time; callers that open or read the result then
        // throw.
        return null;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click handler posted, so the caller sees its results at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private Activity launch() throws Exception {
        // The package manager resolves the launcher activity from the manifest, as tapping the app
        // icon would.
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void firstLaunchAgreeStartsCoreServiceAndOpensThePortal() throws Exception {
        Activity start = launch();
        // On this first launch privacy_protocol is not stored, so the start screen shows the
        // privacy dialog before anything else.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // The agree view is found on the dialog, not on the activity, because the dialog has its
        // own view tree.
        privacy.findViewById(R.id.tv_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Agreement is stored under privacy_protocol; laterLaunchWithAStoredTokenAutoLogsInToHome
        // sets the same key to skip this dialog.
        assertTrue(ShareUtil.getBoolean(app, "privacy_protocol", false));
        // The service start is recorded on the application, and getNextStartedService takes it off
        // the list.
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(IssueActivity.class.getName(), next(start).getComponent().getClassName());
        // The start screen finishes once it has handed on to the portal.
        assertTrue(start.isFinishing());
    }

    @Test
    public void portalJoinRefusesAnEmptyRoomNumber() throws Exception {
        // Built directly instead of through open, so it is not in opened and tearDown leaves it
        // alone.
        Activity portal = Robolectric.buildActivity(IssueActivity.class).setup().get();
        click(portal, R.id.btn_issue_join);
        // The cast fails the test if the join button led to any other screen.
        Activity join = (JoinMeetingActivity) open(next(portal));
        type(join, R.id.edtTxt_nickname, "Alice");
        // With a nickname but no room number the join button stays disabled.
        assertFalse(join.findViewById(R.id.btn_join_meeting).isEnabled());
        // The click is made anyway, to check that pressing it still starts no screen.
        click(join, R.id.btn_join_meeting);
        assertNull(shadowOf(join).getNextStartedActivity());
    }

    @Test
    public void portalSignInWithAccountAndPasswordOpensHome() throws Exception {
        // Added to MeetingServer alongside the web registration from setUp, so the sign-in finds
        // the account on both sides.
        MeetingServer.get().addAccount("alice", "secret", "Alice");
        Activity portal = Robolectric.buildActivity(IssueActivity.class).setup().get();
        click(portal, R.id.btn_issue_sign_in);
        Activity login = open(next(portal));
        type(login, R.id.edt_username, "alice");
        type(login, R.id.edt_password, "secret");
        click(login, R.id.btn_login);
        assertEquals(RoomListActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void laterLaunchWithAStoredTokenAutoLogsInToHome() throws Exception {
        portalSignInWithAccountAndPasswordOpensHome(); // a previous sign-in stores the token
        ShareUtil.setShare(app, "privacy_protocol", true); // agreed at the first launch
        // With agreement stored the start screen shows no dialog and starts a screen carrying
        // autoLogin set to true.
        Intent auto = next(launch());
        assertTrue(auto.getBooleanExtra("autoLogin", false));
        // Opening that intent runs the automatic sign-in with the token stored by the earlier
        // sign-in, which ends on the home room list.
        Intent home = next(open(auto));
        assertEquals(RoomListActivity.class.getName(), home.getComponent().getClassName());
    }

    /** The portal's join screen, filled in with the room number and nickname and its join pressed. */
    private Activity portalJoin(String room, String nickname) throws Exception {
        // Callers follow next(join) or wait for a dialog, because a room with a password asks for
        // it before the meeting opens.
        Activity portal = Robolectric.buildActivity(IssueActivity.class).setup().get();
        click(portal, R.id.btn_issue_join);
        Activity join = open(next(portal));
        type(join, R.id.edtTxt_meeting_room_number, room);
        type(join, R.id.edtTxt_nickname, nickname);
        click(join, R.id.btn_join_meeting);
        return join;
    }

    @Test
    public void portalJoinWithRoomNumberAndNicknameOpensTheMeeting() throws Exception {
        MeetingServer.get().addRoom(80000, "Alice's room", null); // the room that alice's sign-up made on the web API
        Activity join = portalJoin("80000", "Bob");
        assertEquals(MobileMeetingActivity.class.getName(), next(join).getComponent().getClassName());
    }

    @Test
    public void qqSignInOfAnUnboundUserBindsItToTheAccountThenOpensHome() throws Exception {
        MeetingServer.get().addAccount("alice", "secret", "Alice");
        // A PackageInfo named com.tencent.mobileqq is installed so the app finds the QQ client on
        // the device.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        TencentAuthHelper.setQqUser("qq-openid-alice", "qq-token"); // alice is signed in to the QQ app
        Activity login = open(new Intent(app, AccountLoginActivity.class));
        // The openid is bound to no account yet, so this first QQ sign-in leads to the binding
        // screen.
        click(login, R.id.ib_qq_login);
        Activity binding = open(next(login));
        assertTrue(binding instanceof BindingActivity);
        type(binding, R.id.edt_username, "alice");
        type(binding, R.id.edt_password, "secret");
        // Binding with the account's user name and password links the QQ openid to that account.
        click(binding, R.id.btn_binding);
        assertEquals(BindingSuccessActivity.class.getName(), next(binding).getComponent().getClassName());
        click(login, R.id.ib_qq_login); // back on the sign-in screen: QQ now signs in to alice
        assertEquals(RoomListActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void weChatSignInOfAnUnboundUserOpensTheBindingScreen() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // WeChatServer hands out auth codes for an openid; it is stopped in finally so a failing
        // assert still frees it.
        WeChatServer server = new WeChatServer().start();
        try {
            Activity login = open(new Intent(app, AccountLoginActivity.class));
            click(login, R.id.ib_wx_login);
            // The sign-in screen asks for authorization by starting an activity in the WeChat
            // package.
            assertEquals("com.tencent.mm", shadowOf(login).getNextStartedActivity().getComponent().getPackageName()); // to WeChat
            // the WeChat app's part: the user agrees, and WeChat hands the app's entry screen the auth response
            SendAuth.Resp response = new SendAuth.Resp();
            // The code returned here is the one WeChatServer will exchange for wx-openid-alice,
            // which no account is bound to.
            response.code = server.authorize("wx-openid-alice");
            weChatHandsBack(response);
            // Once the entry screen's code is exchanged and found unbound, the binding screen is
            // started.
            assertEquals(BindingActivity.class.getName(), next(login).getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void weChatSignInThatTheUserDeniesClosesTheEntryScreen() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        Activity login = open(new Intent(app, AccountLoginActivity.class));
        click(login, R.id.ib_wx_login);
        // in WeChat the user denies: WeChat hands the app's entry screen the denial
        SendAuth.Resp response = new SendAuth.Resp();
        // A denial carries the error code and no auth code.
        response.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        Activity entry = weChatHandsBack(response);
        // The entry screen finishes on a denial, and no binding screen is checked for.
        assertTrue(entry.isFinishing()); // the user is back on the sign-in screen
    }

    /** The WeChat app's part: it hands the app's entry screen this auth response; the entry screen, opened. */
    private Activity weChatHandsBack(SendAuth.Resp response) throws Exception {
        // The same state string is set on every response, whether it grants or denies.
        response.state = "fsmeeting_wx_login";
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields, such as code, errCode and state, into the bundle
        // the entry screen reads.
        response.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The message is aimed at this app's package, and its content names the app id taken from
        // WXManager.
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + WXManager.getInstance(app).getAppId();
        args.bundle = bundle;
        // send starts an activity in the target package; opening that recorded intent runs the
        // entry screen with this response.
        MMessageActV2.send(app, args);
        return open(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signUpOnTheRegisterPageSignsTheNewAccountIn() throws Exception {
        // The SDK fetches the server's addresses here, as the server setting would, before the
        // sign-in screen opens.
        setServer();
        Activity login = open(new Intent(app, AccountLoginActivity.class));
        // Kept so the sign-in intent can later be handed to this same instance with newIntent.
        ActivityController<? extends Activity> loginScreen = opened.get(opened.size() - 1);
        click(login, R.id.fm_btn_login);
        // The register button is on the dialog that fm_btn_login shows, not on the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.register_button).performClick();
        Intent register = next(login);
        // The URL itself is the failure message, so a wrong page shows which URL it was.
        assertTrue(register.getStringExtra("url"), register.getStringExtra("url").endsWith("/h5/#/register"));
        // Maps MainProcessWebService's component to the binder of a service set up here, so the
        // page's bindService gets a connection.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainProcessWebService.class),
                Robolectric.setupService(MainProcessWebService.class).onBind(null)); // Robolectric binds no service by itself
        Activity page = open(register);
        web.register("bob", "pw", "Bob", "13800000002", 8); // what the register page does
        // Added on MeetingServer too, so the sign-in that follows the sign-up can finish.
        MeetingServer.get().addAccount("bob", "pw", "Bob");
        ((JSInterface) shadowOf((WebView) page.findViewById(com.drabefen.webview.R.id.web_view)).getJavascriptInterface("Android"))
                .postMessage("{\"identity\":\"registSuccess\",\"type\":0,\"params\":[\"bob\",\"pw\"]}");
        // The message is posted as the page's script would, through the interface named Android,
        // with registSuccess and the new user name and password as params; the page then starts
        // the sign-in screen.
        Intent signIn = next(page);
        assertEquals("INTENT_ACTION_REGISTER_SUCCESS_LOGIN", signIn.getAction());
        // as Android delivers it: the sign-in screen in the task is singleTask, so it takes the intent in
        // onNewIntent (a new screen would ignore it); it signs the new account in
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(signIn.getComponent(), 0).launchMode);
        loginScreen.newIntent(signIn);
        // The sign-in screen used the credentials from the message's params, so it reaches the
        // home room list.
        assertEquals(RoomListActivity.class.getName(), next(login).getComponent().getClassName());
        // PlatformConfig's current user proves it signed in as the new account and not a stored
        // one.
        assertEquals("bob", PlatformConfig.getInstance().getCurrentUserInfo().getUserName());
    }

    /** Runs the engine's answers and the screen's work till both rest. */
    private static void idle() {
        // Three rounds let an engine reply posted to the main looper, and main-thread work that
        // asks the engine again, each run in turn; unlike next, this needs MeetingCoreMessage to
        // exist already.
        for (int i = 0; i < 3; i++) {
            shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    @Test
    public void portalJoinOfAWaitingRoomWaitsTillTheHostLetsIn() throws Exception {
        MeetingServer server = MeetingServer.get();
        server.addAccount("host", "pw", "Host");
        // The host holds the chair role and waitingRoom is set, so a guest who joins lands in the
        // waiting list, not among the members.
        server.addRoom(80000, "Alice's room", null).assign("host", MeetingServer.CHAIR_ROLE).waitingRoom = true;
        // Puts the host in the room as another device would, so someone is there to let the guest
        // in or send them back.
        server.joinRemote(80000, "host");
        Activity join = portalJoin("80000", "Bob");
        // Granted before the meeting screen opens, so its permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Activity meeting = open(next(join));
        idle();
        View waitingRoom = meeting.findViewById(com.bravodex.meetingui.R.id.constraintWaitingRoom);
        assertTrue(waitingRoom.isShown()); // seen by the user, not only set visible
        // The guest is the only entry in the room's waiting map, so its first key is the guest's
        // id.
        long bob = server.room(80000).waiting.keySet().iterator().next();

        server.remoteLetIn(80000, "host", bob);
        idle();
        // Once the host lets the guest in, the waiting view is hidden and the guest shows up among
        // the members.
        assertEquals(View.GONE, waitingRoom.getVisibility());
        assertTrue(server.room(80000).members.containsKey(bob));

        // Sending the guest back brings the waiting view up again on the same screen.
        server.remoteSendBack(80000, "host", bob);
        idle();
        assertTrue(waitingRoom.isShown());
    }

    /** Sets the web stand-in as the server the way the server setting does: it fetches the addresses. */
    private void setServer() throws InterruptedException {
        // A one-slot array lets the anonymous callback hand back a result: onSuccess stores the
        // platform type and onFailed the message, and either ends the wait.
        String[] set = new String[1];
        FastMeetingSDK.getInstance().setServer(web.host(), String.valueOf(web.port()), new SetServerCallback() {
            @Override public void onSuccess(String platformType, String serverVersion) { set[0] = platformType; }
            @Override public void onFailed(int code, String msg) { set[0] = msg; }
        });
        // At most 100 rounds of 100 ms looper time and 50 ms sleep; it returns quietly either way,
        // and it idles the engine looper without a null check.
        for (int i = 0; i < 100 && set[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void portalSignInWithPhoneAndSmsCodeOpensHome() throws Exception {
        MeetingServer.get().addAccount("alice", "secret", "Alice");
        setServer();
        Activity portal = Robolectric.buildActivity(IssueActivity.class).setup().get();
        click(portal, R.id.btn_issue_sign_in);
        Activity login = open(next(portal));
        // tv_no_select brings up the phone number form used next.
        click(login, R.id.tv_no_select);
        // The same number registered in setUp, so the SMS code is sent for that account.
        type(login, R.id.edt_phone_number, "13800000001");
        click(login, R.id.tv_get_verify_code);
        // The code request reaches the web server off the main thread, so this waits in real time,
        // up to about 5 s, until the server has recorded a code for the number.
        for (int i = 0; i < 100 && web.smsSentTo("13800000001") == null; i++) Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the user reads the SMS
        // The code read back from the server is typed as the user would.
        type(login, R.id.edt_verify_code, web.smsSentTo("13800000001"));
        click(login, R.id.btn_login);
        assertEquals(RoomListActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void portalJoinARoomWithAPasswordAsksForItAndOpensTheMeeting() throws Exception {
        // The room's password is 1234, so joining it brings up a prompt first.
        MeetingServer.get().addRoom(80000, "Alice's room", "1234");
        Activity join = portalJoin("80000", "Bob");
        Dialog prompt = null;
        // The prompt appears only after the engine answers, so both loopers are pumped until the
        // latest dialog is an InputPasswordDialog, for up to 100 rounds.
        for (int i = 0; i < 100 && !(prompt instanceof InputPasswordDialog); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
            prompt = ShadowDialog.getLatestDialog();
            Thread.sleep(50);
        }
        ((TextView) prompt.findViewById(R.id.edt_txt_password)).setText("1234");
        // With the matching password entered, OK lets the join go on to the meeting screen.
        prompt.findViewById(R.id.btn_ok).performClick();
        assertEquals(MobileMeetingActivity.class.getName(), next(join).getComponent().getClassName());
    }

    @Test
    public void signInForgotPasswordJoinsTheCustomerRoom20088() throws Exception {
        // openRoom makes room 20088 on the web server and returns its MeetingServer room, whose
        // members are checked at the end.
        MeetingServer.Room customer = web.openRoom(20088, "Customer service");
        setServer();
        Activity portal = Robolectric.buildActivity(IssueActivity.class).setup().get();
        click(portal, R.id.btn_issue_sign_in);
        Activity login = open(next(portal));
        // The forgot-password link shows a prompt that takes a name, typed into the field named
        // edt_txt_password; OK then joins room 20088.
        click(login, R.id.tv_forget_pwd_account);
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((TextView) prompt.findViewById(R.id.edt_txt_password)).setText("Bob");
        prompt.findViewById(R.id.btn_ok).performClick();
        assertEquals(MobileMeetingActivity.class.getName(), next(login).getComponent().getClassName());
        // A member in the room shows the join reached the engine, not just the screen.
        assertFalse(customer.members.isEmpty());
    }
}
