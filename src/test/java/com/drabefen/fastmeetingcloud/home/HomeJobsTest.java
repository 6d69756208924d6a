/*
 * End-to-end Robolectric tests of the home screen and the screens it opens, each starting from a
 * signed-in session. Setup waits for the app's start work, starts a WebApiServer with registered
 * users, selects it as the server, logs in and builds the home activity. Teardown undoes these
 * steps in reverse. Tests find views by resource-id name and poll with await, which moves the main
 * looper's clock and sleeps so that work on other threads gets real time. awaitEngine also drains
 * the MeetingCoreMessage looper. Most tests end by asserting the next started activity or what
 * WebApiServer and MeetingServer recorded.
 */
package com.drabefen.fastmeetingcloud.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.meetingui.utils.SysShareUtil;
import com.drabefen.fastmeetingcloud.ActivityManager2;
import com.drabefen.fastmeetingcloud.activity.CreateMeetingActivity;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RemindDialog;
import com.drabefen.fastmeetingcloud.dialog.CallInDialog;
import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.bravodex.meetingui.activity.MobileMeetingActivity;
import com.drabefen.fastmeetingcloud.activity.JoinRoomActivity;
import com.drabefen.fastmeetingcloud.activity.LoginManagerActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.activity.SearchActivity;
import com.drabefen.fastmeetingcloud.fragment.RoomListFragment2;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.sdk.FastMeetingSDK;
import com.drabefen.sdk.FastMeetingSdkTest;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.stubs.MeetingServer;
import com.drabefen.stubs.WebApiServer;
import com.drabefen.webview.JSInterface;
import com.drabefen.webview.WebViewActivity;
import com.drabefen.webview.service.MainProcessWebService;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import org.junit.After;
import com.drabefen.fastmeetingcloud.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The home screen's jobs, from the home screen of a user signed in (through FastMeetingSDK) on the web API
 * and engine stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private WebApiServer web;
    private Application app;
    /**
     * Kept so teardown can pause, stop and destroy the home activity. home is the activity it
     * built.
     */
    private ActivityController<RoomListActivity> homeScreen;
    private Activity home;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        await(BackgroundExecutor.getInstance()::isInitDone); // the app's start work (AppState.init) ends first
        web = new WebApiServer().start();
        web.register("alice", "secret", "Alice", "13800000001", 7, "meeting_now", "schedule_meeting");
        // The second account gets no extra strings. It exists so the contact and room tests find a
        // second user and that user's room.
        web.register("bob", "pw", "Bob", "13800000002", 7);
        web.netFeature("FSP", "1"); // the online service: sign-in logs in to it
        // The signing-in credentials are added to MeetingServer as well, so later engine calls
        // find the account there.
        MeetingServer.get().addAccount("alice", "secret", "Alice");
        // Set before logging in, so the login request below goes to the WebApiServer's host and
        // port.
        ServerManager.getInstance().setManualServer(web.host(), String.valueOf(web.port()), true);
        // The helper returns the result string. Any result other than success fails setup before
        // the home activity is built.
        assertEquals("success", FastMeetingSdkTest.login("password", "alice", "secret"));
        homeScreen = Robolectric.buildActivity(RoomListActivity.class).setup();
        home = homeScreen.get();
        // Runs the home screen's posted start work, so the tabs and first loads have begun before
        // each test body.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        homeScreen.pause().stop().destroy();
        FastMeetingSDK.getInstance().logout();
        web.stop();
    }

    @Test
    public void contactsTabListsTheCompanysUsers() throws Exception {
        click(home, "rb_contacts");
        RecyclerView list = (RecyclerView) find(home, "contacts_list");
        // Contacts arrive from the server in the background, so the test waits for the second
        // account's row before checking for the signed-in user's own row.
        await(() -> rows(list).contains("Bob"));
        assertTrue(rows(list), rows(list).contains("Alice"));
    }

    @Test
    public void createButtonOpensTheFormAndTheServerKeepsTheRoom() throws Exception {
        click(home, "btn_create_meeting");
        // Takes the start intent off the queue so the form can be built from it with the same
        // extras.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateMeetingActivity.class.getName(), started.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(CreateMeetingActivity.class, started).setup().get();
        ((EditText) find(form, "edt_create_room_name")).setText("Design review");
        ((EditText) find(form, "edt_create_max_users")).setText("8");
        // Finishing the form marks the end of room creation. The test polls for that before
        // reading the toast and the server's room names.
        click(form, "btn_create_room");
        await(form::isFinishing);
        assertEquals("Room created", ShadowToast.getTextOfLatestToast());
        assertTrue(web.roomNamesOf("alice").contains("Design review"));
    }

    @Test
    public void finishingAllButTheHomeScreenKeepsItAsTheTopScreen() {
        Activity form = Robolectric.buildActivity(CreateMeetingActivity.class).setup().get();
        // Only home is kept. The form built just before has to be finishing, and home is reported
        // as the top activity.
        ActivityManager2.getInstance().finishAllExcept(home);
        assertTrue(form.isFinishing());
        assertSame(home, ActivityManager2.getInstance().getTopActivity());
    }

    /** The text of every row of the list, scrolled through one by one. */
    private static String rows(RecyclerView list) {
        // Scrolling to each position and idling lays that row out, so rows past the screen are
        // bound too. With one item the result is that row's text once, which the search test's
        // exact match relies on. With more items, rows on screen at several steps repeat, so other
        // callers check with contains.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            shown.append(text(list));
        }
        return shown.toString();
    }

    /** Drags the list down from its top, as a finger pulls it to reload. */
    private static void pullDown(View list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the last load's spinner closes first
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        // A down at the list's top middle, then ten moves 60 px apart every 20 ms down to 600 px
        // lower, then an up at 220 ms. The refresh layout reads this steady drag as a pull.
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, at[1], 0));
        for (int i = 1; i <= 10; i++) {
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, MotionEvent.ACTION_MOVE, x, at[1] + 60 * i, 0));
        }
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 220, MotionEvent.ACTION_UP, x, at[1] + 600, 0));
        // One second of clock lets the refresh start and post its load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(View view) {
        // Depth-first text of each TextView under the view, each followed by '|', so a row of
        // three labels reads like "Bob's room|Online 0/0|80001|". Views that are neither TextView
        // nor ViewGroup add nothing.
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(text(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    private View find(Activity activity, String idName) {
        // Resolves the id by name in the app package, so tests can name views in layouts whose R
        // fields are not imported here. The assertion makes a wrong name fail with that name.
        View view = activity.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
        assertNotNull("no view " + idName, view);
        return view;
    }

    private void click(Activity activity, String idName) {
        // Idles after the click so the work it posts runs before the test continues.
        find(activity, idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 passes. Each moves the main looper's clock 100 ms and sleeps 50 ms of real
        // time, about 20 s of clock and 10 s of wall time in all. The final assertion turns a
        // timeout into a failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void settingsExitConfirmedLogsOutToSignIn() throws Exception {
        click(home, "settingButton");
        click(home, "btn_exit");
        // right_button of the latest dialog confirms the exit prompt opened by btn_exit.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PlatformConfig.getInstance().getToken().isEmpty());
    }

    /** The simple names of the shown fragments, with the shown pages of each in brackets. */
    private static String shown(FragmentManager manager) {
        // Recurses into each visible fragment's child manager and skips hidden ones, so only the
        // current tab shows. For example, "NewMeetingFragment[RoomListFragment2[]]" means the
        // meeting tab is showing its room-list page.
        StringBuilder names = new StringBuilder();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.isVisible()) {
                names.append(fragment.getClass().getSimpleName()).append('[').append(shown(fragment.getChildFragmentManager())).append(']');
            }
        }
        return names.toString();
    }

    @Test
    public void tabBarShowsEachTabsFragment() throws Exception {
        FragmentManager tabs = ((FragmentActivity) home).getSupportFragmentManager();
        // startsWith, because the meeting tab may show more pages after the room list.
        assertTrue(shown(tabs), shown(tabs).startsWith("NewMeetingFragment[RoomListFragment2"));
        click(home, "rb_contacts");
        assertEquals("ContactFragment[]", shown(tabs));
        click(home, "settingButton");
        assertEquals("SettingFragment[]", shown(tabs));
        click(home, "meetingButton");
        assertTrue(shown(tabs), shown(tabs).startsWith("NewMeetingFragment[RoomListFragment2"));
    }

    @Test
    public void joinRoomByNumberFromHomeOpensTheMeeting() throws Exception {
        MeetingServer.get().addRoom(80000, "Alice's room", ""); // alice's personal room on the web stand-in
        click(home, "linearJoinMeeting");
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(JoinRoomActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<?> join = Robolectric.buildActivity(JoinRoomActivity.class, open).setup();
        ((TextView) find(join.get(), "edt_join_room_number")).setText("80000");
        click(join.get(), "btn_join_room");
        // Joining goes through the engine, so its looper is drained on each poll. peek leaves the
        // intent queued for the next line to take.
        awaitEngine(() -> shadowOf(join.get()).peekNextStartedActivity() != null);
        Intent meeting = shadowOf(join.get()).getNextStartedActivity();
        join.pause().stop().destroy();
        assertEquals(MobileMeetingActivity.class.getName(), meeting.getComponent().getClassName());
    }

    @Test
    public void meetNowCreatesTheRoomAndOpensTheMeeting() throws Exception {
        click(home, "linearCreateMeeting");
        // The same loop as awaitEngine but with no final assertion, so a timeout surfaces as a
        // null intent on the next line.
        for (int i = 0; i < 100 && shadowOf(home).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(MobileMeetingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone-sized screen: the list gets room below the home buttons
    public void roomListShowsTheUsersRoomsReloadsThemAfterTheTokenEndsAndEntersOne() throws Exception {
        MeetingServer.get().addRoom(80000, "Alice's room", ""); // alice's personal room on the web stand-in
        RecyclerView list = (RecyclerView) find(home, "rv_rooms");
        // The room appears once the list's first load has returned.
        await(() -> rows(list).contains("Alice's room"));
        web.register("carol", "pw", "Carol", "13800000003", 7); // a new room of the company
        web.endAccessTokens("alice"); // an hour on: the list's call is refreshed and sent again
        // The new account's room can only appear if the pull's reload got through even though the
        // tokens had ended.
        pullDown(list);
        await(() -> rows(list).contains("Carol's room"));
        // Position 0 is tapped without checking which room it is. The test only asserts that
        // entering a room starts the meeting.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        for (int i = 0; i < 100 && shadowOf(home).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(MobileMeetingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone-sized screen: the list gets room below the home buttons
    public void pullingTheRoomListWhileTheServerIsUnreachableEndsTheSpinner() throws Exception {
        MeetingServer.get().addRoom(80000, "Alice's room", ""); // alice's personal room on the web stand-in
        RecyclerView list = (RecyclerView) find(home, "rv_rooms");
        await(() -> rows(list).contains("Alice's room"));
        android.view.ViewParent parent = list.getParent();
        // Climbs the parents until reaching the SmartRefreshLayout that holds the list.
        while (!(parent instanceof SmartRefreshLayout)) {
            parent = parent.getParent();
        }
        SmartRefreshLayout refresh = (SmartRefreshLayout) parent;
        // Waits for the first load's spinner to settle, so the later None state can only come from
        // the failed reload finishing.
        await(() -> refresh.getState() == RefreshState.None);
        web.stop(); // the network is gone: the reload fails
        pullDown(list);
        await(() -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void searchFindsARoomByNameAndEntersIt() throws Exception {
        MeetingServer.get().addRoom(80001, "Bob's room", ""); // bob's personal room on the web stand-in
        // The search screen is opened only after the home list holds two rooms.
        await(() -> ((RecyclerView) find(home, "rv_rooms")).getAdapter().getItemCount() == 2);
        click(home, "tv_search");
        ActivityController<?> search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        EditText field = (EditText) search.get().findViewById(R.id.search_edit);
        field.requestFocus();
        field.setText("bob");
        RecyclerView found = (RecyclerView) find(search.get(), "search_view");
        // An exact match: exactly one row, whose name, online count and room number render as
        // three labels.
        await(() -> rows(found).equals("Bob's room|Online 0/0|80001|"));
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        awaitEngine(() -> shadowOf(search.get()).peekNextStartedActivity() != null);
        Intent meeting = shadowOf(search.get()).getNextStartedActivity();
        search.pause().stop().destroy();
        assertEquals(MobileMeetingActivity.class.getName(), meeting.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone-sized screen: the list gets room below the home buttons
    public void roomListSearchShowsOnlyTheRoomsFound() throws Exception {
        RecyclerView list = (RecyclerView) find(home, "rv_rooms");
        await(() -> list.getAdapter().getItemCount() == 2); // Alice's and Bob's rooms
        // Finds the RoomListFragment2 among each tab's child pages and calls its search directly,
        // without opening the search screen.
        for (Fragment tab : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof RoomListFragment2) {
                    ((RoomListFragment2) page).searchAciton("Bob"); // the room list's search key
                }
            }
        }
        // The list shrinks from the 2 loaded rooms to the 1 that matches.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(rows(list), rows(list).contains("Bob's room"));
    }

    @Test
    public void homeScreenRemindsOfTheProductsEnd() throws Exception {
        web.productEnds("alice", java.time.LocalDate.of(2027, 1, 31));
        homeScreen.pause().resume(); // back on the home screen: the room list asks for the user and the reminder again
        // The reminder arrives as a RemindDialog. The text check then reads every label in its
        // window, so it does not depend on which view holds the message.
        await(() -> ShadowDialog.getLatestDialog() instanceof RemindDialog);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Your product ends on 2027-01-31"));
    }

    @Test
    public void callingAContactOpensTheInstantMeetingOnceTheyAccept() throws Exception {
        // register returns the new user's id as a string. It is parsed so it can be compared with
        // the long ids that MeetingServer records.
        long carol = Long.parseLong(web.register("carol", "pw", "Carol", "13800000003", 7));
        click(home, "rb_contacts");
        RecyclerView list = (RecyclerView) find(home, "contacts_list");
        await(() -> rows(list).contains("Carol"));
        MeetingServer.get().remoteOnline(carol);
        shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle(); // the online service tells carol is online
        // Tapping the staff area of the row opens a dialog, and its tv_call_view starts the call.
        row(list, "Carol").findViewById(R.id.item_staff).performClick();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the ring plays
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call_view).performClick();
        // The first element of the recorded invitation is the callee's id.
        awaitEngine(() -> MeetingServer.get().invitations.size() == 1);
        assertEquals(carol, MeetingServer.get().invitations.get(0)[0]);
        // Only the remote acceptance makes the app start the meeting, so no started activity is
        // expected before this line.
        MeetingServer.get().remoteAcceptInvite(carol);
        awaitEngine(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(MobileMeetingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anIncomingCallIsRefusedOrAnsweredIntoTheCallersRoom() throws Exception {
        // The caller's userId is used in the expected answer arrays below.
        long bob = MeetingServer.get().addAccount("bob", "pw", "Bob").userId;
        MeetingServer.get().addRoom(80001, "Bob's room", ""); // bob's personal room on the web stand-in
        // Waits until MeetingServer has a user online, so the invite below has someone to reach.
        awaitEngine(() -> MeetingServer.get().onlineUserId != 0); // alice is on the online service
        MeetingServer.get().remoteInvite("bob", 80001);
        awaitEngine(() -> ShadowDialog.getLatestDialog() instanceof CallInDialog);
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("bob", ((TextView) first.findViewById(R.id.tv_call_in_name)).getText().toString()); // the caller, as the invitation names it
        first.findViewById(R.id.tv_call_in_close).performClick();
        awaitEngine(() -> MeetingServer.get().inviteAnswers.size() == 1);
        // Refusing records the caller, room 80001 and 0. Answering the second invite records 1 in
        // the same slot.
        assertArrayEquals(new long[]{bob, 80001, 0}, MeetingServer.get().inviteAnswers.get(0));
        MeetingServer.get().remoteInvite("bob", 80001);
        // The second invite has to open a new dialog, so the test waits until the latest dialog is
        // no longer the refused one.
        awaitEngine(() -> ShadowDialog.getLatestDialog() != first);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call_in_audio_recv).performClick();
        awaitEngine(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(MobileMeetingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertArrayEquals(new long[]{bob, 80001, 1}, MeetingServer.get().inviteAnswers.get(1));
        // After answering, the engine's current room is the caller's room.
        assertEquals(80001, ConfDataContainer.getInstance().getCurrentRoomInfo().dwRoomID);
    }

    @Test
    public void aClosedScreenNoLongerListensForCalls() throws Exception {
        ActivityController<CreateMeetingActivity> form = Robolectric.buildActivity(CreateMeetingActivity.class).setup();
        // Reads the private listener set by reflection. The set is checked live, so the same
        // object shows the add on resume and the removal on destroy.
        java.lang.reflect.Field field = PaasOnlineManager.class.getDeclaredField("inviteStateListeners");
        field.setAccessible(true);
        java.util.Set<?> listeners = (java.util.Set<?>) field.get(PaasOnlineManager.getInstance());
        await(() -> listeners.contains(form.get())); // registered on resume, off the main thread
        form.pause().stop().destroy();
        assertFalse(listeners.contains(form.get())); // the online service no longer keeps the closed screen
    }

    /** The row of the list that shows the text, scrolled to. */
    private static View row(RecyclerView list, String shown) {
        // Like rows, but returns the first laid-out row whose text contains the string, or null if
        // none does. Callers click the result directly.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.getLayoutManager().findViewByPosition(i);
            if (text(row).contains(shown)) {
                return row;
            }
        }
        return null;
    }

    private static void awaitEngine(BooleanSupplier done) throws InterruptedException {
        // Each poll of await first drains the MeetingCoreMessage looper, running engine messages
        // that other threads have posted.
        await(() -> {
            shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
            return done.getAsBoolean();
        });
    }

    /** The meeting that Meet now opens, with its invitation options shown (the more menu's first item). */
    private ActivityController<MobileMeetingActivity> meetingInvitation() throws Exception {
        // Granted before the meeting screen is built, so it starts with audio and camera allowed.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        click(home, "linearCreateMeeting");
        awaitEngine(() -> shadowOf(home).peekNextStartedActivity() != null);
        ActivityController<MobileMeetingActivity> meeting = Robolectric.buildActivity(MobileMeetingActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Gives the room's default role the online-invitation permission, so the more menu offers
        // the invite item.
        MeetingServer.get().room(ConfDataContainer.getInstance().getCurrentRoomInfo().dwRoomID).role(MeetingServer.DEFAULT_ROLE, RolePermission.ONLINE_INVITATION);
        click(meeting.get(), "mui_menu_more");
        // The menu opens in a PopupWindow, so its views are found through popup and not through
        // the activity.
        GridView items = (GridView) popup("gv_list");
        items.getAdapter().getView(0, null, items).performClick(); // the first item: invite
        shadowOf(Looper.getMainLooper()).idle();
        return meeting;
    }

    @Test
    public void inviteFromTheMeetingCallsTheContactPickedInTheAddressBook() throws Exception {
        long carol = Long.parseLong(web.register("carol", "pw", "Carol", "13800000003", 7));
        ActivityController<MobileMeetingActivity> meeting = meetingInvitation();
        // Read while the meeting opened by the helper is current, to check the invitation's second
        // element.
        long roomId = ConfDataContainer.getInstance().getCurrentRoomInfo().dwRoomID;
        popup("tv_address_book").performClick();
        Dialog book = ShadowDialog.getLatestDialog();
        RecyclerView list = book.findViewById(R.id.contacts_list_rv);
        await(() -> rows(list).contains("Carol"));
        row(list, "Carol").performClick();
        book.findViewById(R.id.tv_confirm).performClick();
        awaitEngine(() -> MeetingServer.get().invitations.size() == 1);
        assertEquals(carol, MeetingServer.get().invitations.get(0)[0]);
        assertEquals(roomId, MeetingServer.get().invitations.get(0)[1]);
        meeting.pause().stop().destroy();
    }

    @Test
    public void addressBookWithAnEndedTokenRefreshesItAndListsTheContacts() throws Exception {
        web.register("carol", "pw", "Carol", "13800000003", 7);
        ActivityController<MobileMeetingActivity> meeting = meetingInvitation();
        web.endAccessTokens("alice"); // an hour on
        popup("tv_address_book").performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.contacts_list_rv);
        await(() -> rows(list).contains("Carol"));
        // The token stored after the list loads has to be one the server accepts, which shows the
        // address book refreshed it instead of reusing the ended one.
        assertTrue(web.isTokenValid(PlatformConfig.getInstance().getToken()));
        meeting.pause().stop().destroy();
    }

    @Test
    public void addressBookWithTheServerUnreachableStopsLoading() throws Exception {
        ActivityController<MobileMeetingActivity> meeting = meetingInvitation();
        web.stop(); // the network goes down
        popup("tv_address_book").performClick();
        TextView empty = ShadowDialog.getLatestDialog().findViewById(R.id.tv_empty);
        String loading = app.getString(R.string.meetingui_loading);
        // Done once the empty label no longer reads the loading text. contentEquals compares
        // against the CharSequence the TextView holds.
        await(() -> !loading.contentEquals(empty.getText()));
        meeting.pause().stop().destroy();
    }

    @Test
    public void invitationSharesTheMeetingBySmsAndToOtherApps() throws Exception {
        // Registers an activity in the SMS package that accepts plain-text sends, so the share
        // code finds an SMS target to address.
        ComponentName sms = new ComponentName(SysShareUtil.MMS, SysShareUtil.MMS + ".ComposeMessage"); // the phone's SMS app
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, send);
        ActivityController<MobileMeetingActivity> meeting = meetingInvitation();
        String room = ConfDataContainer.getInstance().getCurrentRoomInfo().strRoomName;
        popup("tv_message").performClick();
        await(() -> shadowOf(meeting.get()).peekNextStartedActivity() != null);
        // The started intent carries the SMS message intent in its EXTRA_INTENT extra.
        Intent message = shadowOf(meeting.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(SysShareUtil.MMS, message.getPackage());
        assertTrue(message.getStringExtra(Intent.EXTRA_TEXT), message.getStringExtra(Intent.EXTRA_TEXT).contains(room));
        // tv_more starts a plain ACTION_SEND whose text also names the room.
        popup("tv_more").performClick();
        await(() -> shadowOf(meeting.get()).peekNextStartedActivity() != null);
        Intent more = shadowOf(meeting.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertTrue(more.getStringExtra(Intent.EXTRA_TEXT), more.getStringExtra(Intent.EXTRA_TEXT).contains(room));
        meeting.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void scheduleTabListsTheUsersMeetingsAndEntersOne() throws Exception {
        web.scheduleMeeting("alice", "Weekly sync", "2030-01-15 10:00");
        click(home, "rb_meeting_schedule");
        RecyclerView list = (RecyclerView) find(home, "rv_meeting_schedule");
        // An exact row text: title and time, each followed by '|'.
        await(() -> rows(list).contains("Weekly sync|2030-01-15 10:00|"));
        row(list, "Weekly sync").performClick();
        awaitEngine(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(MobileMeetingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scheduleButtonOpensTheCreateMeetingPageOnItsBridge() throws Exception {
        bindWebService();
        click(home, "linearConferenceReservation");
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge object is named Android. The test calls it as page script would, asking for
        // initPage, and reads the reply from the last JavaScript the view evaluated.
        WebView view = page.get().findViewById(com.drabefen.webview.R.id.web_view);
        ((JSInterface) shadowOf(view).getJavascriptInterface("Android")).postMessage("{\"identity\":\"initPage\",\"type\":0}");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("createMeeting") && js.contains(PlatformConfig.getInstance().getToken()) && js.contains("Alice"));
        page.pause().stop().destroy();
    }

    private void bindWebService() { // Robolectric binds no service by itself: hand it the service's own binder
        // Hands over the binder from the service's own onBind, so the web screen talks to a
        // MainProcessWebService instance built here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainProcessWebService.class),
                Robolectric.setupService(MainProcessWebService.class).onBind(null));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void meetingDetailPageStartsTheMeeting() throws Exception {
        long room = web.scheduleMeeting("alice", "Weekly sync", "2030-01-15 10:00");
        bindWebService();
        click(home, "rb_meeting_schedule");
        RecyclerView list = (RecyclerView) find(home, "rv_meeting_schedule");
        await(() -> rows(list).contains("Weekly sync"));
        // The details icon on the row opens the web page instead of entering the meeting.
        row(list, "Weekly sync").findViewById(R.id.iv_meeting_details).performClick();
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // startMeeting is sent with the scheduled room id as its only parameter.
        shadowOf(Looper.getMainLooper()).idle();
        ((JSInterface) shadowOf((WebView) page.get().findViewById(com.drabefen.webview.R.id.web_view)).getJavascriptInterface("Android"))
                .postMessage("{\"identity\":\"startMeeting\",\"type\":0,\"params\":[" + room + "]}");
        // The bridge starts LoginManagerActivity with the room-list action, and that screen then
        // enters the meeting.
        Intent start = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(LoginManagerActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("INTENT_ACTION_ROOM_LIST", start.getAction());
        ActivityController<LoginManagerActivity> entry = Robolectric.buildActivity(LoginManagerActivity.class, start).setup();
        awaitEngine(() -> shadowOf(entry.get()).peekNextStartedActivity() != null);
        assertEquals(MobileMeetingActivity.class.getName(), shadowOf(entry.get()).getNextStartedActivity().getComponent().getClassName());
        entry.pause().stop().destroy();
        page.pause().stop().destroy();
    }

    private View popup(String idName) {
        // Looks the view up by id name in the content of the most recent PopupWindow. Unlike find,
        // it returns null when the view is absent.
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }
}
