/*
 * Tests the public FastMeetingSDK calls against an in-process WebApiServer for the web API and
 * MeetingServer for the meeting engine. The calls covered are setting the server, password and SMS
 * login, user calls and logout, stored-token sign-in after a re-init, joining rooms, and online
 * calls and invites. Each SDK call answers through callbacks on other threads, so the tests record
 * answers in arrays or string logs. The static await helper polls those records while running the
 * main looper and the engine's message looper. setServer and login are static so the same steps
 * can be reused, and every test calls setServer before its SDK work.
 */
package com.drabefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drabefen.nativeapi.adaptor.Platform;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.callback.LoginStateCallback;
import com.drabefen.sdk.callback.MyRoomCallback;
import com.drabefen.sdk.callback.SetServerCallback;
import com.drabefen.sdk.repository.bean.RoomInfo;
import com.drabefen.sdk.callback.UpdateDeviceNameCallback;
import com.drabefen.sdk.callback.JoinMeetingCallback;
import com.drabefen.sdk.callback.OnlineCallCallback;
import com.drabefen.sdk.online.InviteStateListener;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.drabefen.nativeapi.adaptor.InviteData;
import java.util.Arrays;
import com.drabefen.sdk.open.pojo.InputPassword;
import com.drabefen.sdk.open.pojo.JoinMeetingParam;
import com.drabefen.sdk.repository.bean.PreRoomInfo;
import com.drabefen.stubs.MeetingServer;
import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.BackgroundExecutor;
import com.drabefen.fastmeetingcloud.loginManager.LoginManager;
import com.drabefen.sdk.fastmeeting.ICallback;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.NetRepository;
import io.reactivex.disposables.Disposable;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.stubs.WebApiServer;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The public FastMeetingSDK calls on the web stand-in, after init as MyApplication does it. */
@RunWith(RobolectricTestRunner.class)
public class FastMeetingSdkTest {
    private WebApiServer server;
    private final FastMeetingSDK sdk = FastMeetingSDK.getInstance();

    /**
     * Polls done for up to 10000 ms. Each round idles the main looper and, once it exists, the
     * MeetingCoreMessage looper, then sleeps 20 ms so background threads can progress. A condition
     * still false at the deadline fails the final assertTrue, so a hang ends after roughly 500
     * rounds instead of blocking the run.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // MeetingCoreMessage may not be created yet, so its looper is idled only when
            // getInstance returns non-null.
            if (MeetingCoreMessage.getInstance() != null) {
                shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
            }
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        // A fresh WebApiServer is started for each test and stopped in tearDown; the account is
        // registered with the createMeeting right that hasRight is later checked against.
        server = new WebApiServer().start();
        server.register("alice", "secret", "Alice", "13800000001", 7, "createMeeting");
        await(BackgroundExecutor.getInstance()::isInitDone); // the app's start work (AppState.init) ends first
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static String[] setServer(WebApiServer server) throws InterruptedException {
        // On success answer[0] and answer[1] take the platform type and version. On failure
        // answer[2] takes the code and message joined with no separator, so code 404 with message
        // "x" gives "404x". The await stops on whichever is set first.
        String[] answer = new String[3];
        FastMeetingSDK.getInstance().setServer(server.host(), String.valueOf(server.port()), new SetServerCallback() {
            @Override public void onSuccess(String platformType, String serverVersion) { answer[0] = platformType; answer[1] = serverVersion; }
            @Override public void onFailed(int code, String msg) { answer[2] = code + msg; }
        });
        await(() -> answer[0] != null || answer[2] != null);
        return answer;
    }

    public static String login(String grantType, String account, String password) throws InterruptedException {
        // A blocked step appends its name and code, and onFailed then appends "failed", so a
        // rejected password reads "LOGIN 400 failed". A clean login reads just "success" because
        // onBlockFailed never ran.
        StringBuilder log = new StringBuilder();
        FastMeetingSDK.getInstance().login(grantType, account, password, new LoginStateCallback() {
            @Override public void onStart(Procedure procedure) { }
            @Override public void onState(FsProcessStep step) { }
            @Override public void onBlockFailed(FsProcessStep step, int code, String msg) { log.append(step).append(' ').append(code).append(' '); }
            @Override public void onConflict(boolean conflict) { }
            @Override public void onSuccess() { log.append("success"); }
            @Override public void onFailed() { log.append("failed"); }
        });
        // The wait ends only on a terminal "success" or "failed", not on a blocked step alone.
        await(() -> log.toString().endsWith("success") || log.toString().endsWith("failed"));
        return log.toString();
    }

    @Test
    public void setServerAsksTheEntranceAndKeepsTheServer() throws Exception {
        String[] answer = setServer(server);
        // The entrance must report "public" and "6.0.0", and ServerManager must now hold the stub
        // server's host as the current server.
        assertEquals("public", answer[0]);
        assertEquals("6.0.0", answer[1]);
        assertEquals(server.host(), ServerManager.getInstance().currentServer().getHost());
    }

    @Test
    public void loginWithAccountAndPassword() throws Exception {
        setServer(server);
        // A wrong password must leave the login status false before the right password is tried;
        // after success the MMKV store "FastMeetingCache" holds the user name.
        assertEquals("LOGIN 400 failed", login("password", "alice", "wrong"));
        assertFalse(PlatformConfig.getInstance().isLoginStatus());
        assertEquals("success", login("password", "alice", "secret"));
        assertTrue(PlatformConfig.getInstance().isLoginStatus());
        assertEquals("alice", MMKV.mmkvWithID("FastMeetingCache").getString("userName", null));
    }

    @Test
    public void loginWithPhoneAndSmsCode() throws Exception {
        setServer(server);
        boolean[] sent = new boolean[1];
        // The SMS code is requested through NetRepository directly. onNext marks it sent, and
        // onError is empty, so a failed request shows up only as an await timeout.
        new NetRepository().getVerifyCode("13800000001", "login").subscribe(new BaseObserver<BaseResponse<Object>>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onNext(BaseResponse<Object> r) { sent[0] = true; }
            @Override public void onError(Throwable e, int code) { }
        });
        await(() -> sent[0]);
        String code = server.smsSentTo("13800000001");
        // The wrong code always differs from the one sent: "111111" when the real code is
        // "000000", otherwise "000000".
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("LOGIN 400 failed", login("sms_code", "13800000001", wrong));
        assertEquals("success", login("sms_code", "13800000001", code));
        assertTrue(PlatformConfig.getInstance().isLoginStatus());
    }

    @Test
    public void publicCallsOfASignedInUserThenLogout() throws Exception {
        setServer(server);
        assertEquals("success", login("password", "alice", "secret"));
        Object[] got = new Object[4];
        // updateUserInfo, hasRight and getRoomInfo are started together, and one await waits for
        // all three answers; getRoomInfo gets three nulls after its callback.
        sdk.updateUserInfo("Alice B", new UpdateDeviceNameCallback() {
            @Override public void onSuccess() { got[0] = "renamed"; }
            @Override public void onFailed(int code, String msg) { got[0] = code + msg; }
        });
        sdk.hasRight("createMeeting", hasRight -> got[1] = hasRight);
        RoomInfo[] room = new RoomInfo[1];
        sdk.getRoomInfo(new MyRoomCallback() {
            @Override public void onState(FsProcessStep step) { }
            @Override public void onBlockFailed(FsProcessStep step, int code, String msg) { }
            @Override public void onSuccess(RoomInfo roomInfo) { room[0] = roomInfo; }
        }, null, null, null);
        await(() -> got[0] != null && got[1] != null && room[0] != null);
        assertEquals("Alice's room", room[0].getRoomName());
        assertEquals("renamed", got[0]);
        assertEquals("Alice B", server.displayNameOf("alice"));
        assertEquals(true, got[1]);
        // The assertion right after hasRight needs the callback to run before the call returns;
        // recordMeeting was not among the registered rights, so the answer is false.
        sdk.hasRight("recordMeeting", hasRight -> got[2] = hasRight);
        assertEquals(false, got[2]);
        // After logout the login status is false and hasRight denies even createMeeting, again
        // answered before the call returns.
        sdk.logout();
        assertFalse(PlatformConfig.getInstance().isLoginStatus());
        sdk.hasRight("createMeeting", hasRight -> got[3] = hasRight);
        assertEquals(false, got[3]);
    }

    @Test
    public void autoLoginWithTheStoredTokenAfterARestart() throws Exception {
        // Calling sdk.init again after a login resets the login status to false, as after a
        // restart; autoLogin must then sign in again from the stored token.
        MeetingCore.getInstance().init("", "", "", "", MeetingCore.PLATFORM_ANDROID);
        setServer(server);
        assertEquals("success", login("password", "alice", "secret"));
        sdk.init(RuntimeEnvironment.getApplication(), "id", "secret", "ums", Platform.ANDROID);
        assertFalse(PlatformConfig.getInstance().isLoginStatus());
        String log = autoLogin();
        // The log doubles as the assertion message, so a failure prints the steps that were
        // reported.
        assertFalse(log, log.contains("failed"));
        assertTrue(PlatformConfig.getInstance().isLoginStatus());
    }

    @Test
    public void autoLoginStillSignsInAfterTheLoginManagerWasReleased() throws Exception {
        MeetingCore.getInstance().init("", "", "", "", MeetingCore.PLATFORM_ANDROID);
        setServer(server);
        assertEquals("success", login("password", "alice", "secret"));
        // onLoginManagerDestroy runs before the re-init, and autoLogin must still end with the
        // login status true.
        sdk.onLoginManagerDestroy();
        sdk.init(RuntimeEnvironment.getApplication(), "id", "secret", "ums", Platform.ANDROID);
        autoLogin();
        assertTrue(PlatformConfig.getInstance().isLoginStatus());
    }

    /** The stored-token sign-in as the app starts it; the steps it reported. */
    private String autoLogin() throws InterruptedException {
        // StringBuffer is used because the callbacks may append from another thread, and its
        // methods are synchronized.
        StringBuffer log = new StringBuffer();
        // AppEnvironment and LoginManager are initialised and the callback is registered before
        // autoLogin(false) starts, so no step report is missed.
        AppEnvironment.getInstance().init(RuntimeEnvironment.getApplication());
        LoginManager.INSTANCE.initialize();
        LoginManager.INSTANCE.addCallback(new ICallback() {
            @Override public void onSuccess(FsProcessStep step, Object any, long taskId, long action) { log.append(step).append(' '); }
            @Override public void onBlockFailed(FsProcessStep step, int code, String msg, long taskId, long action) { log.append("failed "); }
        });
        sdk.autoLogin(false);
        // The wait ends on the first LOGIN step report or the first failure, not on a final
        // success.
        await(() -> log.toString().contains("LOGIN") || log.toString().contains("failed"));
        return log.toString();
    }

    private String join(long roomId) throws InterruptedException {
        StringBuffer log = new StringBuffer();
        // The log gets "password " if a password is asked for, then any blocked step's name, then
        // "success" or "failed"; the wait ends only on the last two.
        sdk.joinMeeting(new JoinMeetingParam(roomId, "alice", "secret", 0), joinLog(log));
        await(() -> log.toString().endsWith("success") || log.toString().endsWith("failed"));
        return log.toString();
    }

    private static JoinMeetingCallback joinLog(StringBuffer log) {
        return new JoinMeetingCallback() {
            @Override public void onStart(Procedure procedure) { }
            @Override public void onGetRoomInfo(PreRoomInfo roomInfo) { }
            @Override public void onInputPassword(boolean wrongPassword, InputPassword inputPassword) { log.append("password "); }
            @Override public void onState(int state, String msg) { }
            @Override public void onBlockFailed(FsProcessStep step, int code, String msg) { log.append(step).append(' '); }
            @Override public void onSuccess() { log.append("success"); }
            @Override public void onFailed() { log.append("failed"); }
        };
    }

    @Test
    public void joinMeetingEntersAKnownRoomOnly() throws Exception {
        MeetingCore.getInstance().init("", "", "", "", MeetingCore.PLATFORM_ANDROID);
        MeetingServer.get().addAccount("alice", "secret", "Alice");
        MeetingServer.get().addRoom(100, "Weekly", "");
        setServer(server);
        // Room 404 is not on MeetingServer, so the join stops at ENTER_MEETING_ROOM and the log
        // reads the step name then "failed". Joining room 100 succeeds and adds the account's user
        // id to the room members.
        assertEquals("ENTER_MEETING_ROOM failed", join(404));
        assertEquals("success", join(100));
        assertTrue(MeetingServer.get().room(100).members.containsKey(MeetingServer.get().account("alice").userId));
    }

    @Test
    public void callsAndPresenceOfASignedInUser() throws Exception {
        MeetingCore.getInstance().init("", "", "", "", MeetingCore.PLATFORM_ANDROID);
        // The second account is registered on the web server only, and register returns its user
        // id as a string; the FSP net feature is set to "1" before setServer.
        long bob = Long.parseLong(server.register("bob", "pw", "Bob", "13800000002", 7));
        server.netFeature("FSP", "1");
        setServer(server);
        long[] call = new long[2];
        // A call made before login must fail with -1; call[0] and call[1] start at 0 so await can
        // tell when each answer has arrived.
        sdk.makeCall("call", Arrays.asList(bob), new OnlineCallCallback() {
            @Override public void onSuccess(int taskId, long inviteCode) { call[0] = 1; }
            @Override public void onFailed(int code, String msg) { call[0] = -1; }
        });
        await(() -> call[0] != 0);
        assertEquals(-1, call[0]);
        assertEquals("success", login("password", "alice", "secret"));
        long alice = Long.parseLong(PlatformConfig.getInstance().getCurrentUserInfo().getUserId());
        // The second call is placed only after MeetingServer reports the signed-in user's id as
        // online.
        await(() -> MeetingServer.get().onlineUserId == alice);
        sdk.makeCall("call", Arrays.asList(bob), new OnlineCallCallback() {
            @Override public void onSuccess(int taskId, long inviteCode) { call[1] = inviteCode; }
            @Override public void onFailed(int code, String msg) { call[1] = -1; }
        });
        await(() -> call[1] != 0);
        // Exactly one invitation reaches MeetingServer, addressed to the callee and carrying the
        // same invite code that onSuccess returned.
        assertEquals(1, MeetingServer.get().invitations.size());
        assertEquals(bob, MeetingServer.get().invitations.get(0)[0]);
        assertEquals(call[1], MeetingServer.get().invitations.get(0)[1]);
        sdk.queryUserState(new long[]{alice, bob});
        // PaasOnlineManager's online map is filled asynchronously, so the wait is on the signed-in
        // user's entry; the callee, who never logged in, must be absent.
        await(() -> PaasOnlineManager.getInstance().getOnlineMap() != null && PaasOnlineManager.getInstance().getOnlineMap().containsKey(alice));
        assertFalse(PaasOnlineManager.getInstance().getOnlineMap().containsKey(bob));
        sdk.rejectCall(bob, 55);
        // MeetingServer records the reject before the call returns, as the immediate assertion
        // shows; the third field of that answer must be 0.
        assertEquals(0, MeetingServer.get().inviteAnswers.get(0)[2]);
    }

    @Test
    public void answerCallJoinsTheCallersRoom() throws Exception {
        MeetingCore.getInstance().init("", "", "", "", MeetingCore.PLATFORM_ANDROID);
        server.netFeature("FSP", "1");
        MeetingServer.get().addAccount("alice", "secret", "Alice");
        // The caller exists both as a meeting account, whose user id is kept, and as a web
        // account; room 80001 is the room the invite points to.
        long bob = MeetingServer.get().addAccount("bob", "pw", "Bob").userId;
        server.register("bob", "pw", "Bob", "13800000002", 7);
        MeetingServer.get().addRoom(80001, "Bob's room", "");
        setServer(server);
        assertEquals("success", login("password", "alice", "secret"));
        await(() -> MeetingServer.get().onlineUserId != 0);
        Object[] call = new Object[2];
        // The invite listener is added before remoteInvite, so the incoming invite is not missed;
        // it keeps the caller id and the InviteData.
        PaasOnlineManager.getInstance().addInviteStateCallback(new InviteStateListener() {
            @Override public void onInviteIncome(long fromId, long confId, InviteData data) { call[0] = fromId; call[1] = data; }
            @Override public void onInviteAccepted(long userId, long inviteId) { }
            @Override public void onInviteRejected(long userId, long inviteId, int reason) { }
            @Override public void onInviteCanceled(long inviteId, long userId, int reason) { }
        });
        MeetingServer.get().remoteInvite("bob", 80001);
        await(() -> call[1] != null);
        StringBuffer log = new StringBuffer();
        // answerCall passes on the caller id, room 80001, the kept InviteData and caller details,
        // and reports through the same join log. On success MeetingServer holds an answer to the
        // caller's id and the signed-in account is a member of room 80001.
        sdk.answerCall((Long) call[0], 80001, (InviteData) call[1], "Bob", "", "bob", joinLog(log));
        await(() -> log.toString().endsWith("success") || log.toString().endsWith("failed"));
        assertEquals("success", log.toString());
        assertEquals(bob, MeetingServer.get().inviteAnswers.get(0)[0]);
        assertTrue(MeetingServer.get().room(80001).members.containsKey(MeetingServer.get().account("alice").userId));
    }
}
