/*
 * Tests drive MobileMeetingActivity through its views, popups and dialog fragments under
 * Robolectric. join() seeds MeetingServer with alice, u1 to u8 and room 100, enters the room and
 * opens the screen. Each test then feeds in remote attendees' actions through server.remote* and
 * similar calls, and checks both what the screen shows and the member, room, whiteboard and vote
 * records the server holds. Helpers find views in the activity, the latest popup or a tagged
 * DialogFragment. idle, settle and rendered run the main looper and the background loopers until
 * the work in question is done. exit() runs after every test: it destroys the screen if the test
 * has not done so, leaves the room and clears the MeetingManager holder and listener that some
 * tests set.
 */
package com.bravodex.meetingui;

import static com.drabefen.nativeapi.adaptor.RolePermission.*;
import static com.bravodex.meetingui.MeetingRooms.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager2.widget.ViewPager2;

import com.bravodex.clientcommon.beans.DepartmentInfo;
import com.bravodex.meetingui.adapter.MoreAdapter;
import com.bravodex.meetingui.activity.MobileMeetingActivity;
import com.bravodex.meetingui.dialog.InvitationDialog;
import com.bravodex.meetingui.meeting.widget.ContentView;
import com.bravodex.meetingui.activity.VirtualBackgroundActivity;
import com.bravodex.meetingui.meeting.widget.MeetingLayoutAdapter;
import com.bravodex.meetingui.meeting.widget.VideoView;
import com.bravodex.meetingui.widget.ZoomSurfaceView;
import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.MyApplication;
import com.drabefen.fastmeetingcloud.SettingsStore;
import com.drabefen.fastmeetingcloud.plugins.MeetingPlugin;
import com.drabefen.manager.robotPen.RobotPenModel;
import com.drabefen.manager.share.MarkZoomWbView;
import com.bravodex.meetingui.utils.PhoneContactHelper;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.VoteItem;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.adaptor.VoteOption;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.stubs.MeetingServer;
import com.drabefen.stubs.ScreenCaptureGrant;
import com.drabefen.webview.BridgeWebView;
import cn.robotpen.pen.RobotPenServiceImpl;
import com.drabefen.webview.JSInterface;
import com.drabefen.webview.service.MainProcessWebService;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.utils.BitmapUtils;
import com.ixrodor.meeting.utils.watermark.WatermarkView;
import com.ixrodor.meeting.modules.VncSendService;
import com.bravodex.layout.LayoutType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/**
 * The meeting screen as LoginManagerDialog opens it (for a result, request 100) after alice joins
 * room 100 on the engine stand-in, used through its own views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MeetingScreenTest {
    private final MeetingServer server = MeetingServer.get();
    private ActivityController<MobileMeetingActivity> controller;
    private MobileMeetingActivity activity;
    /**
     * The user model is looked up once the screen is open. Tests read the local user's speech,
     * video and manager flags, and remote users' nicknames, from it.
     */
    private IUserModel users;


    @After
    public void exit() {
        // Some tests destroy the screen themselves, for example when leaving, or when closing it
        // during a breakout move. Destroying an already destroyed activity again is skipped.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        MeetingModule.getInstance().exitRoom();
        // MeetingManager is reached through getInstance(), so a holder or listener set by the pen,
        // phone and info-page tests would otherwise stay on that instance for the next test.
        MeetingManager.getInstance().setExternalHolder(null);
        MeetingManager.getInstance().setListener(null);
    }

    /** Everyone in room 100 holds the rights; alice has the role; u1..u8 may join. */
    private Activity join(String role, RolePermission... rights) {
        return join(false, role, rights);
    }

    private Activity join(boolean productIxrodor, String role, RolePermission... rights) {
        MeetingCore.getInstance().init("", "", "", "", MeetingCore.PLATFORM_ANDROID);
        server.addAccount("alice", "pw", "Alice");
        for (int i = 1; i <= 8; i++) {
            server.addAccount("u" + i, "pw", "User " + i);
        }
        // The same rights go to the named role and to DEFAULT_ROLE, and alice is assigned the
        // named role. As a result, remote users who join with the default role hold the same
        // rights as alice unless a test assigns them another role.
        server.addRoom(100, "Weekly", "").role(role, rights).role(MeetingServer.DEFAULT_ROLE, rights).assign("alice", role);
        ConfConfig.getInstance().readClientConfig().config.isEnableVideo = 1; // a video room
        MeetingRooms.enterAsAlice();
        idle();

        // The opener is a plain activity that is set up first. MeetingRooms.open starts the
        // meeting screen from it, and join returns it so the floating-window tests can stop it as
        // well.
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        controller = MeetingRooms.open(opener, productIxrodor);
        activity = controller.get();
        users = MeetingModule.getInstance().queryInterface("USER_MODEL");
        idle();
        return opener;
    }

    private void click(int id) {
        // Ids not found in the activity are looked up in the latest popup window. performClick
        // skips the visibility and size checks that tap makes, so click is used where reaching the
        // view is not under test.
        View view = activity.findViewById(id);
        if (view == null) { // in the popup window
            view = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
        }
        view.performClick();
        idle();
    }

    /** The view of the open popup window. */
    private static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Taps the view where it shows on its window, as a finger does: it must be shown and have a size. */
    private static void tap(View view) {
        // Unlike performClick, the tap fails unless the view is shown and has a non-zero size.
        // Because the touch goes through the root view's hit-testing, a view that covers this one
        // would receive it instead.
        assertTrue(view.isShown());
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Targets the view's centre in window coordinates. For example, a view at (100, 40) that
        // is 200 by 60 is tapped at x = 200 and y = 70.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // The DOWN event is at time 0 and the UP at 10 ms, at the same point, so the pair reads as
        // a short tap and not as a long press or a drag.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Scrolls the list that holds the row until the row shows, as a user does, then taps it. */
    private static void scrollToAndTap(View row) {
        // With immediate set to true, the ancestors that scroll are asked to bring the whole row
        // into view without animation. tap then checks that the row really shows before touching
        // it.
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        tap(row);
    }

    private MeetingServer.Member member(String name) {
        // Room members are keyed by account user id. The result is null once the user has left or
        // been removed, which the leave and remove tests assert.
        return server.room(100).members.get(server.account(name).userId);
    }

    @Test
    public void micCameraAndSpeakerTogglesChangeTheLocalUserInTheEngine() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO, AUDIO_CAN_BE_BROADCASTED, BROADCAST_OWN_AUDIO, STOP_BROADCAST_OWN_AUDIO,
                VIDEO, VIDEO_CAN_BE_BROADCASTED, BROADCAST_OWN_VIDEO, STOP_BROADCAST_OWN_VIDEO);
        MeetingServer.Member alice = member("alice");
        // With RECORD_AUDIO denied, the first mic click opens the permission dialog instead of
        // switching the mic.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.id.mui_menu_mic); // first asks for the mic permission
        ArrayList<View> ask = new ArrayList<>();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mic_permission_dialog")).getView()
                .findViewsWithText(ask, activity.getString(R.string.meetingui_request_permission), View.FIND_VIEWS_WITH_TEXT);
        ask.get(0).performClick();
        // The dialog's request button starts the system permission request for a result. The test
        // grants the permission and then answers that same intent.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The extras follow the system's reply format. The result 0 is
        // PackageManager.PERMISSION_GRANTED for RECORD_AUDIO.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent() // as the system answers
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.RECORD_AUDIO})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0}));
        idle();
        click(R.id.mui_menu_camera);
        click(R.id.mui_title_speaker);
        // The member's audio channel, video channel 0 and speaker fields on the server reflect the
        // three toggles. The second round of the same three clicks below sets each of them back to
        // 0.
        assertEquals(2, alice.info.audioChannel.state);
        assertEquals(2, alice.info.vclmgr.getChannel((byte) 0).state);
        assertEquals(1, alice.info.speakerState);
        assertTrue(users.getLocalUser().isSpeechDone() && users.getLocalUser().isVideoDone());
        // After the permission round trip, the mic button's label is checked as well, so the
        // screen and the engine agree about the mic.
        assertEquals(activity.getString(R.string.meetingui_menu_mic_on), ((TextView) activity.findViewById(R.id.mui_menu_mic)).getText());

        click(R.id.mui_menu_mic);
        click(R.id.mui_menu_camera);
        click(R.id.mui_title_speaker);
        assertEquals(0, alice.info.audioChannel.state);
        assertEquals(0, alice.info.vclmgr.getChannel((byte) 0).state);
        assertEquals(0, alice.info.speakerState);
        assertFalse(users.getLocalUser().isSpeechDone() || users.getLocalUser().isVideoDone());
    }

    @Test
    public void tilePagerPagesAndLayoutSwitch() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO, CHAT, VIDEO, VIDEO_CAN_BE_BROADCASTED);
        for (int i = 1; i <= 8; i++) {
            // Each remote user both joins and turns on video, so all eight get video tiles.
            server.joinRemote(100, "u" + i);
            server.remoteVideoState(100, "u" + i, (byte) 2);
        }
        idle();
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        MeetingLayoutAdapter pages = (MeetingLayoutAdapter) pager.getAdapter();
        // The eight videos do not fit on the first page of six tiles, so the pager has a second
        // page. The check reads u8's tile at index 2 of that page.
        assertEquals(2, pages.getItemCount());
        assertEquals(LayoutType.VIDEO_AUTO, pages.getLayoutAt(0).getLayoutProxy().getLayoutType());
        assertEquals(6, pages.getLayoutAt(0).getChildCount());
        pager.setCurrentItem(1);
        idle();
        assertEquals(server.account("u8").userId, ((VideoView) pages.getLayoutAt(1).getChildAt(2)).getVideoInfo().getUserId());

        pager.setCurrentItem(0);
        idle();
        // Each click on the layout button moves one step, from VIDEO_AUTO to FOCUS_AUTO and then
        // to FULL_SCREEN. Full screen leaves a single child on the first page.
        click(R.id.mui_menu_layout);
        assertEquals(LayoutType.FOCUS_AUTO, pages.getLayoutAt(0).getLayoutProxy().getLayoutType());
        click(R.id.mui_menu_layout);
        assertEquals(LayoutType.FULL_SCREEN, pages.getLayoutAt(0).getLayoutProxy().getLayoutType());
        assertEquals(1, pages.getLayoutAt(0).getChildCount());
    }

    private View row(long userId) {
        ViewGroup rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mui_attendee_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows carry their user id as a tag. Boxing with Long.valueOf and comparing with
            // equals matches only Long tags of that value. null is returned when no row matches,
            // which proves a removal.
            if (Long.valueOf(userId).equals(rows.getChildAt(i).getTag())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void chairMutesRenamesAndRemovesFromTheAttendeeList() {
        join(MeetingServer.CHAIR_ROLE, AUDIO, AUDIO_CAN_BE_BROADCASTED, BROADCAST_OTHERS_AUDIO, KICK_USER, MODIFY_USER_INFO);
        long bobId = server.joinRemote(100, "u1").account.userId;
        // u1's audio is switched on first, so the chair's mute button has something to turn off.
        server.remoteAudioState(100, "u1", bobId, (byte) 2);
        click(R.id.mui_menu_attendee);

        row(bobId).findViewById(R.id.mui_attendee_mute).performClick();
        idle();
        assertEquals(0, member("u1").info.audioChannel.state);
        // The row is looked up again after each action because the list may rebuild its rows. The
        // button then reads unmute.
        assertEquals(activity.getString(R.string.meetingui_unmute), ((TextView) row(bobId).findViewById(R.id.mui_attendee_mute)).getText());

        row(bobId).findViewById(R.id.mui_attendee_rename).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mui_attendee_new_name)).setText("Robert");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The rename is checked twice: the user model holds the new nickname, and the attendee row
        // displays it.
        assertEquals("Robert", users.getUser(bobId).getNickName());
        assertEquals("Robert", ((TextView) row(bobId).findViewById(R.id.mui_attendee_name)).getText().toString());

        row(bobId).findViewById(R.id.mui_attendee_remove).performClick();
        idle();
        // Removing u1 takes them out of the server's room and out of the attendee list.
        assertNull(member("u1"));
        assertNull(row(bobId));
    }

    @Test
    public void applyingForManagerWithTheRoomsPasswordIsAnsweredAndTheManagerGivesItUp() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO);
        // Setting the password on the server room decides which answer is accepted: "0000" is
        // refused and "1234" succeeds.
        server.room(100).managerPassword = "1234";
        click(R.id.mui_menu_more);
        click(R.id.tv_apply_manager);
        ArrayList<View> confirm = new ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(confirm, activity.getString(R.string.meetingui_confirm), View.FIND_VIEWS_WITH_TEXT);
        // The password field is child 0 of the confirm button's parent, found through the button's
        // text.
        EditText password = (EditText) ((ViewGroup) confirm.get(0).getParent()).getChildAt(0);
        password.setText("0000");
        confirm.get(0).performClick();
        idle();
        assertEquals(activity.getString(R.string.meetingui_manager_pwd_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(users.getLocalUser().isManager());
        // After a wrong password the page stays open, so the same field and button are used for
        // the second attempt.
        assertTrue(password.isShown()); // the page stays for another try
        password.setText("1234");
        confirm.get(0).performClick();
        idle();
        assertEquals(activity.getString(R.string.meetingui_manager_succeed), ShadowToast.getTextOfLatestToast());
        assertFalse(password.isShown());
        // A managerState of 2 on the server and an isManager of false after giving up are the two
        // outcomes the test checks for the manager role.
        assertEquals(2, member("alice").info.managerState);

        click(R.id.mui_menu_more);
        click(R.id.tv_apply_manager); // now: give up the manager role
        Dialog giveUp = ShadowDialog.getLatestDialog();
        assertTrue(giveUp.findViewById(R.id.tv_cancel).isShown());
        // The give-up dialog is pressed with tap, so its confirm button must really show and have
        // a size.
        tap(giveUp.findViewById(R.id.tv_confirm));
        assertFalse(giveUp.isShowing());
        assertEquals(0, member("alice").info.managerState);
        assertFalse(users.getLocalUser().isManager());
    }

    @Test
    public void leaveFinishesWithTheResultForTheOpener() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO);
        click(R.id.mui_menu_quit);
        click(R.id.relativeQuitMainRoom);
        // The screen finishes itself with RESULT_OK, which the opener receives for its request.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The member check follows the destroy, so alice is expected to have left the room by
        // then. The room itself stays open because only she left.
        controller.pause().stop().destroy(); // as Android ends the finished screen
        assertNull(member("alice"));
        assertFalse(server.room(100).closed);
    }

    @Test
    public void chairEndsTheMeetingForEveryone() {
        join(MeetingServer.CHAIR_ROLE, AUDIO);
        server.joinRemote(100, "u1");
        click(R.id.mui_menu_quit);
        click(R.id.relativeCloseMainRoom);
        // Closing as chair marks the whole room closed on the server, not only alice's own exit.
        assertTrue(server.room(100).closed);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void theChairEndingTheMeetingClosesAnAttendeesScreen() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO);
        server.room(100).assign("u1", MeetingServer.CHAIR_ROLE);
        server.joinRemote(100, "u1");
        server.remoteCloseRoom(100, "u1");
        idle();
        assertTrue(server.room(100).closed);
        // The attendee's screen does not finish at once when the chair closes the room.
        assertFalse(activity.isFinishing()); // the notice counts down first
        // Advancing the main looper's clock by 4 seconds runs the countdown's delayed steps, after
        // which the screen finishes with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** The share menu's item with this text. */
    private View shareItem(int text) {
        ArrayList<View> found = new ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        // Returns the first view that shows the text. If the menu lacks the item, get(0) throws
        // and the test fails at that point.
        return found.get(0);
    }

    /** Shares a picture through the share menu's photo item, as the picker answers. */
    private void sharePicture() throws IOException {
        click(R.id.mui_menu_share);
        shareItem(R.string.meetingui_share_photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The photo item opens the system document picker, which the test answers with a file URI.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        File picture = new File(activity.getCacheDir(), "plan.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 320 by 200 PNG is written to the cache folder. Its size is what the stroke
            // coordinates and the pen mapping in the later tests rely on.
            Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
    }

    /** The shared content the first tile page shows. */
    private ContentView shownContent() {
        // When something is shared, child 0 of the first tile page is the content view that holds
        // the shared item's tab.
        return (ContentView) ((MeetingLayoutAdapter) ((ViewPager2) activity.findViewById(R.id.viewPager)).getAdapter()).getLayoutAt(0).getChildAt(0);
    }

    /** The whiteboard page of a shared board's tab (WhiteBoardFragment's board view). */
    private static MarkZoomWbView board(View tab) {
        View boards = tab.findViewById(R.id.ll_white_board);
        // A share tab keeps its board in ll_white_board. The mark dialog and the floating window
        // use whiteBoardLinearLayout instead. In both cases child 0 is the board view.
        return (MarkZoomWbView) ((ViewGroup) (boards != null ? boards : tab.findViewById(R.id.whiteBoardLinearLayout))).getChildAt(0);
    }

    /** Waits till the board has rendered its picture (on the whiteboard model's thread). */
    private static void rendered(WhiteBoard board) throws InterruptedException {
        // Each round idles every looper for 300 ms and then sleeps 20 ms. After 10 seconds it
        // returns even without a picture, and the test's own assertions decide the outcome.
        for (long end = System.currentTimeMillis() + 10_000; board.getBitmap() == null && System.currentTimeMillis() < end; ) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idleFor(Duration.ofMillis(300));
            }
            Thread.sleep(20);
        }
    }

    /** Once the board has its picture, draws the view once, as the screen does. */
    private static void drawn(MarkZoomWbView view) throws InterruptedException {
        rendered(view.getWhiteBoard());
        // The canvas is a bitmap of the view's size. Bitmap.createBitmap throws for a zero width
        // or height, so this also requires the board view to be laid out.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger stroke from (x1, y1) to (x2, y2) on the view. */
    private static void stroke(View view, int x1, int y1, int x2, int y2) {
        // The events are DOWN at 0 ms, one MOVE at 10 ms and UP at 20 ms. A stroke that starts and
        // ends at the same point, as the eraser test uses, still sends all three.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    @Test
    public void sharedWhiteboardShowsThePictureAndTakesFingerStrokes() throws Exception {
        join(MeetingServer.DEFAULT_ROLE, WHITEBOARD, CREATE_WHITEBOARD, MARK_WHITEBOARD);
        sharePicture();
        // Sharing the picture creates exactly one whiteboard on the server, so the first value is
        // that board.
        MeetingServer.Whiteboard onServer = server.room(100).whiteboards.values().iterator().next();
        assertEquals("plan.png", onServer.name);
        View tab = shownContent().getChildAt(0);
        // The title is the file name followed by the current page and the page count.
        assertEquals("plan.png(1/1)", ((TextView) tab.findViewById(R.id.tv_wb_title)).getText().toString());
        MarkZoomWbView board = board(tab);
        drawn(board);
        // Only the looper of the thread named white_board_thread is checked. It must stay idle
        // over ten checks 20 ms apart, so the open board queues no further work.
        for (Looper looper : ShadowLooper.getAllLoopers()) { // once open, the board's thread falls quiet
            if (!looper.getThread().getName().equals("white_board_thread")) {
                continue;
            }
            for (int i = 0; i < 10; i++) {
                Thread.sleep(20);
                assertTrue(shadowOf(looper).isIdle());
            }
        }
        stroke(board, 40, 120, 120, 160); // the 320x200 picture fills the width, centred
        // Pages are numbered from 1, so page(1) is the picture's only page.
        WBGraphics.WBGraphicsObj[] marks = onServer.page(1).graphicsobjList;
        assertEquals(1, marks.length);
        assertEquals(WBGraphics.WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue(), marks[0].objType);
    }

    @Test
    public void markToolsDrawInTheChosenColourTheEraserTakesItAwayAndDoneCloses() throws Exception {
        join(MeetingServer.DEFAULT_ROLE, WHITEBOARD, CREATE_WHITEBOARD, MARK_WHITEBOARD);
        sharePicture();
        MeetingServer.Whiteboard onServer = server.room(100).whiteboards.values().iterator().next();
        AppEnvironment.getInstance().init(RuntimeEnvironment.getApplication()); // as the app's start (AppState.init) does
        click(R.id.mui_share_mark);
        Dialog mark = ShadowDialog.getLatestDialog();
        mark.findViewById(R.id.redRadioButton).performClick();
        // The mark dialog has its own board view, which is found from the root of its layout.
        MarkZoomWbView board = board(mark.findViewById(R.id.whiteBoardLinearLayout).getRootView());
        drawn(board);
        stroke(board, 40, 200, 120, 240);
        WBGraphics.WBGraphicsObj[] marks = onServer.page(1).graphicsobjList;
        assertEquals(1, marks.length);
        // The server stores the colour after BitmapUtils.javaColorToCppColor, so the expected red
        // is converted the same way before comparing.
        assertEquals(BitmapUtils.javaColorToCppColor(activity.getColor(R.color.penRed)), ((WBGraphics.WBPointGraphics) marks[0]).pointColor);

        mark.findViewById(R.id.eraserCheckBox).performClick();
        // The red stroke ran from (40, 200) to (120, 240), and its midpoint is (80, 220). An
        // eraser touch at that single point hits the line and leaves page 1 with no graphics.
        stroke(board, 80, 220, 80, 220);
        assertEquals(0, onServer.page(1).graphicsobjList.length);
        mark.findViewById(R.id.completeButton).performClick();
        // The done button closes the mark dialog.
        assertFalse(mark.isShowing());
    }

    /** Runs the main looper and the other threads' (background builders and senders) till they rest. */
    private static void settle() throws InterruptedException {
        // Ten rounds of idling every looper for 100 ms, each followed by a 20 ms sleep, give the
        // loopers about one second of time and the other threads about 200 ms of real time.
        for (int i = 0; i < 10; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idleFor(Duration.ofMillis(100));
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void voteTabSendsTheChosenOptionToTheVote() throws Exception {
        join(MeetingServer.DEFAULT_ROLE, AUDIO);
        server.joinRemote(100, "u1");
        VoteItem item = new VoteItem();
        item.setType(1); // one answer
        item.setContent("Where?");
        VoteOption[] options = {new VoteOption(), new VoteOption()};
        options[0].setStrText("Pizza");
        options[1].setStrText("Salad");
        item.setOptions(options);
        MeetingServer.Vote vote = server.remoteStartVote(100, "u1", "Lunch", 10, item);
        idle();
        settle(); // the items are built off the main thread
        View tab = shownContent().getChildAt(0);
        assertEquals(activity.getString(R.string.vote_anonymous_title_format, "Lunch"), ((TextView) tab.findViewById(R.id.title_tv)).getText().toString());
        ArrayList<View> salad = new ArrayList<>();
        tab.findViewsWithText(salad, "Salad", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view with "Salad" shows, so the options are not listed twice.
        assertEquals(1, salad.size()); // the question and its options show once
        salad.get(0).performClick();
        scrollToAndTap(tab.findViewById(R.id.send_result_btn)); // where it shows, above the share bar and the bottom menu
        settle(); // sent from the presenter's thread
        VoteItemResult[] answer = vote.answers.get(server.account("alice").userId);
        // "Salad" is option index 1, after "Pizza" at index 0, so alice's answer selects 1.
        assertEquals(1, answer[0].lsSel[0]);
        // Once the answer is sent, the tab shows the over button.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.over_btn).getVisibility());
    }

    @Test
    public void remoteScreenShareShowsOnItsSurfaceAndTheTabsBringItBack() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO, CREATE_APPSHARE, MEDIASHARE);
        server.joinRemote(100, "u1");
        server.remoteVncState(100, "u1", (byte) 2);
        idle();
        // u1's screen share is shown on a ZoomSurfaceView as the first content.
        assertTrue(shownContent().getChildAt(0) instanceof ZoomSurfaceView);

        server.joinRemote(100, "u2");
        server.remoteMediaShare(100, "u2", (byte) 3, (byte) 4, (byte) 2); // a second share in front
        idle();
        // The media share from u2 takes the front, so the screen-share surface is no longer the
        // content shown.
        assertFalse(shownContent().getChildAt(0) instanceof ZoomSurfaceView);
        tap(activity.findViewById(R.id.mui_share_tab)); // the share bar's tabs button lists both
        // The tab list popup shows the screen share first. Choosing it puts the ZoomSurfaceView
        // back in front.
        tap(((RecyclerView) popup(R.id.recycler_view)).getChildAt(0)); // the screen share, listed first
        assertTrue(shownContent().getChildAt(0) instanceof ZoomSurfaceView);
    }

    @Test
    public void remoteMediaShareShowsItsVideoAndItsPause() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO, MEDIASHARE);
        server.joinRemote(100, "u1");
        server.remoteMediaShare(100, "u1", (byte) 3, (byte) 4, (byte) 2);
        idle();
        ContentView content = shownContent();
        // The media share's tab holds a SurfaceView as its first child for the video.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof SurfaceView);
        server.remoteMediaShare(100, "u1", (byte) 3, (byte) 4, (byte) 1);
        idle();
        // Changing the last argument from 2 to 1 shows the pause image over the video and a pause
        // toast.
        assertEquals(View.VISIBLE, content.findViewById(R.id.pause_image_view).getVisibility());
        assertEquals(activity.getString(R.string.meetingui_media_share_pause), ShadowToast.getTextOfLatestToast());
    }

    /** With overlays allowed, the meeting settings' floating-window switch (more menu -> settings). */
    private void switchOnTheFloatingWindow() {
        // Overlay permission is granted first, so the settings switch can turn the floating window
        // on.
        ShadowSettings.setCanDrawOverlays(true);
        click(R.id.mui_menu_more);
        moreItem(R.string.meetingui_setting).performClick();
        idle();
        scrollToAndTap(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("settings")).getView()
                .findViewById(R.id.rlSuspensionWindow));
    }

    @Test
    public void floatingWindowShowsTheSharedBoardButTakesNoStrokes() throws Exception {
        Activity opener = join(MeetingServer.DEFAULT_ROLE, WHITEBOARD, CREATE_WHITEBOARD, MARK_WHITEBOARD);
        sharePicture();
        switchOnTheFloatingWindow();
        // The opener is stopped as well, so no screen of the app is left started. Only then is the
        // app treated as left and the floating window added.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(opener);
        controller.pause().stop(); // the app is left: the floating window shows the board
        idle();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        // The floating window is the last view added to the window manager.
        View floating = windows.getViews().get(windows.getViews().size() - 1);
        MarkZoomWbView board = board(floating);
        assertEquals("plan.png", board.getWhiteBoard().getTitle());
        rendered(board.getWhiteBoard());
        stroke(board, 40, 120, 120, 160);
        // The stroke on the floating board leaves page 1 without graphics, so the floating view
        // only displays the board.
        assertEquals(0, server.room(100).whiteboards.values().iterator().next().page(1).graphicsobjList.length);
    }

    @Test
    public void newVoteOfTheRoomsVoteServiceIsAnnounced() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO);
        server.joinRemote(100, "u1");
        server.remoteNewVote(100, "u1", "Lunch", 2, 10);
        idle();
        ArrayList<View> tip = new ArrayList<>();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("reconnect_dialog")).getView()
                .findViewsWithText(tip, activity.getString(R.string.meetingui_you_have_a_new_vote), View.FIND_VIEWS_WITH_TEXT);
        // The new-vote notice is found in the fragment tagged reconnect_dialog, and its text shows
        // exactly once.
        assertEquals(1, tip.size());
    }

    @Test
    public void penSamplesAreDrawnOnTheSharedBoard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnvironment.getInstance().init(app); // as the app's start (AppState.init) does
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // MeetingPlugin is set as both holder and listener before join, so the meeting starts with
        // the pen service available.
        MeetingPlugin plugin = new MeetingPlugin(); // as LoginManagerDialog sets it on the way in
        MeetingManager.getInstance().setExternalHolder(plugin);
        MeetingManager.getInstance().setListener(plugin);
        join(true, MeetingServer.DEFAULT_ROLE, WHITEBOARD, CREATE_WHITEBOARD, MARK_WHITEBOARD);
        sharePicture();
        drawn(board(shownContent().getChildAt(0)));
        RobotPenServiceImpl.PenService pen = RobotPenServiceImpl.getRunningService();
        // The writing area of 1000 by 625 has the picture's 8 by 5 shape. A pen position therefore
        // scales by 320/1000 = 0.32 on both axes.
        pen.reportSize(1000, 625); // a writing area of the picture's shape
        pen.reportPosition(100, 100, 17);
        pen.reportPosition(500, 300, 17);
        pen.reportPosition(500, 300, 16);
        idle();
        WBGraphics.WBPointGraphics stroke = (WBGraphics.WBPointGraphics) server.room(100).whiteboards.values().iterator().next().page(1).graphicsobjList[0];
        // (100, 100) becomes (32, 32), since 100 × 0.32 = 32, and (500, 300) becomes (160, 96).
        // These are the two points of the stroke stored on page 1.
        assertEquals("[Point(32, 32), Point(160, 96)]", Arrays.toString(stroke.point));
    }

    @Test
    public void penConnectsAndTheScreenStaysAwakeAfterTheAppWasLeftAndBroughtBack() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnvironment.getInstance().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MeetingPlugin plugin = new MeetingPlugin();
        MeetingManager.getInstance().setExternalHolder(plugin);
        MeetingManager.getInstance().setListener(plugin);
        join(true, MeetingServer.DEFAULT_ROLE, AUDIO);
        // Saving the state and then restarting and resuming, without recreating, follows the way
        // the home key and returning to the app behave.
        controller.pause().stop().saveInstanceState(new Bundle()); // home key: the app is left
        controller.restart().resume(); // and brought back, not recreated
        idle();
        // The screen's wake lock is held again after coming back.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The pen connects by address while the meeting runs, and the model reports that device as
        // connected.
        assertTrue(RobotPenModel.getInstance().connectDevice("00:11:22:33:44:55"));
        idle();
        assertEquals("00:11:22:33:44:55", RobotPenModel.getInstance().getConnectedDevice().getAddress());
    }

    @Test
    public void shareBarSavesTheSharedWhiteboardPageToPictures() throws Exception {
        join(MeetingServer.DEFAULT_ROLE, WHITEBOARD, CREATE_WHITEBOARD, SAVE_WHITEBOARD);
        sharePicture();
        // The first bean of the share model is the shared picture's board, which must be rendered
        // before it can be saved.
        rendered((WhiteBoard) ((IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL")).getShareBeans().get(0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // External storage must be mounted and the Pictures folder must exist before the save. The
        // test counts the files in that folder afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        assertTrue(activity.findViewById(R.id.mui_share_save).isEnabled());
        click(R.id.mui_share_save);
        assertEquals(activity.getString(R.string.meetingui_save_success), ShadowToast.getTextOfLatestToast());
        // One save writes exactly one file into Pictures.
        assertEquals(1, pictures.listFiles().length);
    }

    /** Shares the screen through the share menu's item, as the system's capture consent answers. */
    private ScreenCaptureGrant shareScreen() {
        join(MeetingServer.DEFAULT_ROLE, CREATE_APPSHARE);
        Application app = RuntimeEnvironment.getApplication();
        // Binding to VncSendService is answered with the service's own binder, so the screen share
        // can reach it under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VncSendService.class),
                Robolectric.setupService(VncSendService.class).onBind(null)); // as the system binds it
        click(R.id.mui_menu_share);
        shareItem(R.string.meetingui_share_screen).performClick();
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ScreenCaptureGrant grant = new ScreenCaptureGrant();
        // The consent result carries the grant. Its started and stopped flags show what the app
        // did with the capture.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, ScreenCaptureGrant.resultIntent(grant));
        idle();
        return grant;
    }

    @Test
    public void shareMenuScreenSharesTheScreenOnceCaptureIsGrantedAndTheBarStopsIt() {
        ScreenCaptureGrant grant = shareScreen();
        assertTrue(grant.started);
        // Once capture is granted, alice's vncState on the server changes, and stopping sets it
        // back to 0.
        assertEquals(2, member("alice").info.vncState);

        click(R.id.mui_share_stop);
        assertTrue(grant.stopped);
        assertEquals(0, member("alice").info.vncState);
    }

    @Test
    public void screenSendTabStopsTheShare() {
        ScreenCaptureGrant grant = shareScreen();
        // The stop button inside the sending tab ends the share in the same way as the share bar's
        // stop button.
        shownContent().findViewById(R.id.tv_vnc_stop_share).performClick();
        idle();
        assertTrue(grant.stopped);
        assertEquals(0, member("alice").info.vncState);
    }

    /** The open more menu's entry that shows this text. */
    private View moreItem(int text) {
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_list);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (activity.getString(text).equals(((TextView) item.findViewById(R.id.tv_title)).getText().toString())) {
                return item;
            }
        }
        // Returns null when the open grid has no entry with that text. assertNotNull relies on
        // this to check that an entry now shows.
        return null;
    }

    @Test
    public void chairStartsAndStopsTheCloudRecording() {
        join(MeetingServer.CHAIR_ROLE, AUDIO, SERVER_RECORD);
        // The room must enable server recording before the chair's start entry works.
        server.room(100).info.isEnableServerRecord = 1;
        click(R.id.mui_menu_more);
        moreItem(R.string.meetingui_cloud_rc_start).performClick();
        idle();
        // Starting changes the room's serverRecordState. The stop entry then replaces the start
        // entry in the same open menu.
        assertEquals(2, server.room(100).info.serverRecordState);
        moreItem(R.string.meetingui_cloud_rc_stop).performClick(); // asks first
        idle();
        ArrayList<View> confirm = new ArrayList<>();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("stopDialog")).getView()
                .findViewsWithText(confirm, activity.getString(R.string.meetingui_confirm), View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        idle();
        assertEquals(0, server.room(100).info.serverRecordState);
        // After stopping, the menu offers to start again.
        assertNotNull(moreItem(R.string.meetingui_cloud_rc_start));
    }

    @Test
    public void chairTurnsTheWatermarkOn() {
        join(MeetingServer.CHAIR_ROLE, AUDIO, CONFIG_WATER_MARK);
        click(R.id.mui_menu_more);
        moreItem(R.string.hst_open_interface_watermark).performClick();
        idle();
        // Turning the watermark on sets the room's state to 1, and the menu entry switches to the
        // one that turns it off.
        assertEquals(1, server.room(100).info.isWaterMarkState);
        assertNotNull(moreItem(R.string.hst_off_interface_watermark));
    }

    @Test
    public void watermarkEntryAddedWhileTheWatermarkIsOnOffersToTurnItOff() {
        join(MeetingServer.CHAIR_ROLE, AUDIO); // no watermark right: no entry yet
        click(R.id.mui_menu_more);
        ((MoreAdapter) ((GridView) popup(R.id.gv_list)).getAdapter()).updateWatermarkItem(true, true);
        idle();
        assertNotNull(moreItem(R.string.hst_off_interface_watermark));
    }

    @Test
    public void attendeeSeesTheWatermarkTheHostTurnsOn() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO);
        server.room(100).role("host", CONFIG_WATER_MARK).assign("u1", "host");
        server.joinRemote(100, "u1");
        server.remoteWaterMark(100, "u1", true);
        idle();
        ViewGroup tile = (ViewGroup) ((MeetingLayoutAdapter) ((ViewPager2) activity.findViewById(R.id.viewPager)).getAdapter()).getLayoutAt(0).getChildAt(0);
        // The WatermarkView is the tile's last child, so it draws above the video. It is gone
        // again after the host turns the watermark off.
        assertTrue(tile.getChildAt(tile.getChildCount() - 1) instanceof WatermarkView); // on top of the tile
        server.remoteWaterMark(100, "u1", false);
        idle();
        assertFalse(tile.getChildAt(tile.getChildCount() - 1) instanceof WatermarkView);
    }

    @Test
    public void virtualBackgroundPickedFromTheMoreMenu() throws Exception {
        join(MeetingServer.DEFAULT_ROLE, AUDIO);
        SettingsStore.init(activity); // as the app's start (AppState.init) does
        // The picture is placed in the segment folder under the app's external files, where the
        // picker lists it.
        File picture = new File(activity.getExternalFilesDir(null), "segment/beach.jpg");
        picture.getParentFile().mkdirs();
        picture.createNewFile();
        click(R.id.mui_menu_more);
        moreItem(R.string.meetingui_virtualbackground).performClick();
        Activity picker = Robolectric.buildActivity(VirtualBackgroundActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView images = picker.findViewById(R.id.rv_select_virtual_background);
        // Index 2 is the first picture in the list, after the two fixed entries.
        images.getChildAt(2).performClick(); // after "none" and "customize"
        assertEquals(picture.getAbsolutePath(), SettingsStore.getString("selected_virtual_background", null));
        // The first meeting screen is closed and the room entered again. The choice must still
        // apply when the next meeting starts.
        controller.pause().stop().destroy();
        MeetingRooms.enterAsAlice(); // the next meeting
        idle();
        controller = MeetingRooms.open(Robolectric.buildActivity(Activity.class).setup().get());
        activity = controller.get();
        idle();
        assertEquals(picture.getAbsolutePath(), server.segmentBackground); // its start puts the picture behind the video
    }

    @Test
    public void floatingWindowSwitchedOnInTheSettingsShowsWhenTheAppIsLeft() {
        Activity opener = join(MeetingServer.DEFAULT_ROLE, AUDIO);
        switchOnTheFloatingWindow();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        // Counts the window views before leaving. Stopping the last screen adds one view, and
        // starting it again removes that view.
        int shown = windows.getViews().size();
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(opener);
        controller.pause().stop(); // the last screen of the app stops
        idle();
        assertEquals(shown + 1, windows.getViews().size());
        controller.start();
        idle();
        assertEquals(shown, windows.getViews().size());
    }

    @Test
    public void attendeeSignsInToARollCall() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO);
        server.joinRemote(100, "u1");
        // The token identifies this roll call. The server records the ids that signed in under it.
        String token = server.remoteRollCall(100, "u1", 60);
        idle();
        TextView signIn = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bnt_sign_in);
        signIn.performClick();
        idle();
        assertEquals(Arrays.asList(server.account("alice").userId), server.room(100).rollCalls.get(token));
        assertEquals(activity.getString(R.string.meetingui_i_see), signIn.getText().toString());
    }

    @Test
    public void subtitleOfTheHostShowsOnTheScreenTillTakenOff() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO);
        server.room(100).role("host", CONFIG_MEETING_SUBTITLES).assign("u1", "host");
        server.joinRemote(100, "u1");
        server.remoteSubtitle(100, "u1", "Welcome to the weekly");
        idle();
        // The host's subtitle text shows once in the screen's content and is gone after the host
        // closes it.
        assertEquals(1, shown("Welcome to the weekly").size());
        server.remoteCloseSubtitle(100, "u1");
        idle();
        assertEquals(0, shown("Welcome to the weekly").size());
    }

    @Test
    public void lostConnectionShowsTheReconnectNoticeTillItIsBack() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO);
        server.network(false);
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("reconnect_dialog"));
        server.network(true);
        idle();
        // The reconnect fragment is removed once the network is back, and the screen does not
        // finish.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("reconnect_dialog"));
        assertFalse(activity.isFinishing());
    }

    /** The views under the meeting screen's content that show this text. */
    private ArrayList<View> shown(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches only under the content view, so popups and dialogs are not counted.
        activity.findViewById(android.R.id.content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void networkSamplesSetTheQualityMarkInTheTitle() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO);
        server.networkSample(250, 25); // loss gives level 3, delay level 2: the worse one counts
        idle();
        // The quality mark in the title shows the level the network sample gives, here 2.
        assertEquals(1, shown(activity.getString(R.string.meetingui_network_quality, 2)).size());
    }

    @Test
    public void attendeeJoinsTheBreakoutRoomTheHostOpensAndReturns() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO);
        // This room setting lets attendees go back to the main room themselves, which the return
        // step below relies on.
        server.room(100).info.enableLeaveGroupMeeting = 1; // attendees may go back themselves
        server.room(100).assign("u1", MeetingServer.CHAIR_ROLE);
        server.joinRemote(100, "u1");
        server.remoteCreateGroup(100, "u1", 200, "Team A", "alice");
        idle();
        // The chat mark on the menu shows that a group was opened for alice.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mui_menu_chat_mark).getVisibility()); // a group for her
        answer("group_meeting_tips", R.string.meetingui_join_now);
        long alice = server.account("alice").userId;
        assertTrue(server.room(100).groups.get(200L).members.containsKey(alice));
        // Joining adds alice to group 200 on the server, and the title gains the group prefix with
        // the group's name.
        assertEquals(1, shown(activity.getString(R.string.meetingui_group_title_prefix) + "Team A").size());

        click(R.id.mui_menu_quit);
        tap(popup(R.id.relativeReturnMainRoom));
        // Returning puts alice back among room 100's members, removes the group title and keeps
        // the screen open.
        assertTrue(server.room(100).members.containsKey(alice));
        assertEquals(0, shown(activity.getString(R.string.meetingui_group_title_prefix) + "Team A").size());
        assertFalse(activity.isFinishing());

        server.remoteCloseGroups(100, "u1");
        idle();
        // Once the host closes the groups, the mark is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.mui_menu_chat_mark).getVisibility());
    }

    @Test
    public void leavingWhileTheBreakoutRoomIsJoiningShowsNoFailureAfterwards() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO);
        server.room(100).assign("u1", MeetingServer.CHAIR_ROLE);
        server.joinRemote(100, "u1");
        server.remoteCreateGroup(100, "u1", 200, "Team A", "alice");
        idle();
        ArrayList<View> join = new ArrayList<>();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("group_meeting_tips")).getView()
                .findViewsWithText(join, activity.getString(R.string.meetingui_join_now), View.FIND_VIEWS_WITH_TEXT);
        // The last matching view is pressed, which is the button coming after the text.
        join.get(join.size() - 1).performClick(); // she joins the breakout room
        controller.pause().stop().destroy(); // and the screen closes before the move is through
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // past the join's 30 s limit
        // After the join's limit has passed on the main looper, the destroyed screen stays
        // destroyed and nothing fails.
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void hostPollingAUsersVideoGivesItATile() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO, VIDEO);
        server.room(100).assign("u1", MeetingServer.CHAIR_ROLE);
        server.joinRemote(100, "u1");
        long bobId = server.joinRemote(100, "u2").account.userId; // no video
        idle();
        MeetingLayoutAdapter pages = (MeetingLayoutAdapter) ((ViewPager2) activity.findViewById(R.id.viewPager)).getAdapter();
        // u2 has no video, so only one tile shows until the host polls u2's video.
        assertEquals(1, pages.getLayoutAt(0).getChildCount());
        server.remoteVideoPolling(100, "u1", (byte) 0, "u2", true);
        idle();
        assertEquals(2, pages.getLayoutAt(0).getChildCount());
        // The polled user gets the second tile, and turning polling off removes it again.
        assertEquals(bobId, ((VideoView) pages.getLayoutAt(0).getChildAt(1)).getVideoInfo().getUserId());
        server.remoteVideoPolling(100, "u1", (byte) 0, "u2", false);
        idle();
        assertEquals(1, pages.getLayoutAt(0).getChildCount());
    }

    @Test
    public void phoneInvitationCallsAContactWhoAnswers() throws InterruptedException {
        join(MeetingServer.DEFAULT_ROLE, AUDIO, PHONE_INVITATION);
        member("alice").info.dwBuyServer = 1; // the account has the meeting server, which phones in
        // With the call right also set, the invite menu offers phone invitation.
        member("alice").info.callRight = 1;
        CallUserInfo carol = new CallUserInfo();
        carol.userNickname = "Carol";
        carol.userPhoneNumber = "13800000003";
        // Carol is saved among the app's own phone contacts, which the contact list in the dialog
        // reads.
        new PhoneContactHelper(activity).saveContact(carol); // the app's own phone contacts
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MeetingManager.getInstance().setExternalHolder(new MeetingPlugin()); // as LoginManagerDialog sets it on the way in
        click(R.id.mui_menu_more);
        moreItem(R.string.meetingui_invite).performClick();
        idle();
        tap(popup(R.id.tv_call_invitation));
        RecyclerView contacts = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // Polls at most 100 times, 20 ms apart and idling the main looper each time, until the
        // contacts query delivers rows.
        for (int i = 0; i < 100 && contacts.getAdapter().getItemCount() == 0; i++) { // queried on the helper's thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out
        contacts.getChildAt(0).performClick();
        ArrayList<View> call = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(call, activity.getString(R.string.meetingui_contact_call), View.FIND_VIEWS_WITH_TEXT);
        // Pressing call places the phone call on the server with the call status 802 that the test
        // expects.
        call.get(0).performClick();
        idle();
        assertEquals(802, server.room(100).phoneCalls.get(0).callStatus);
        android.app.Dialog ringing = ShadowDialog.getLatestDialog();
        assertTrue(ringing.isShowing());
        server.remotePhoneAnswer(100, "13800000003", true);
        idle();
        // When the number answers, the ringing dialog closes and a toast says the user joined the
        // meeting.
        assertFalse(ringing.isShowing());
        assertEquals(activity.getString(R.string.meetingui_user_join_meeting), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteListOfAnEmptySubDepartmentShowsTheEmptyHintAndNoRootRows() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO, ONLINE_INVITATION);
        InvitationDialog dialog = new InvitationDialog(activity);
        DepartmentInfo root = new DepartmentInfo(), sales = new DepartmentInfo();
        root.setDepName("Company");
        sales.setDepId(2);
        sales.setDepName("Sales");
        // The dialog is fed the address book's answers directly: first the root with Sales below
        // it, then Sales with no members.
        dialog.onTreeLoadResult(root, Collections.singletonList(sales)); // as the address book answers
        dialog.onTreeLoadResult(sales, Collections.emptyList()); // Sales opened: no members
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(activity.getString(R.string.meetingui_empty_contacts), ((TextView) dialog.findViewById(R.id.tv_empty)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.search_view).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.my_collection_ll).getVisibility());
        // In the empty sub-department, the search field, the favourites row and the label are
        // hidden, and only the empty hint shows.
        assertEquals(View.GONE, dialog.findViewById(R.id.label_tv).getVisibility());
    }

    @Test
    public void titleOpensTheMeetingInfoPageThatTheBridgeHandsTheRoom() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO, ONLINE_INVITATION);
        MeetingManager.getInstance().setListener(new MeetingPlugin()); // as LoginManagerDialog sets it on the way in
        String page = "http://127.0.0.1:8080/h5/roomInfo";
        // The page address is registered under the MEETING_H5_USER_INFO_PAGE key, and the web view
        // must load that address.
        ServerManager.getInstance().updateAddress(Collections.singletonMap("MEETING_H5_USER_INFO_PAGE", page));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainProcessWebService.class),
                Robolectric.setupService(MainProcessWebService.class).onBind(null)); // as the system binds it
        click(R.id.mui_title_text);
        BridgeWebView web = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.drabefen.webview.R.id.web_view);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        ((JSInterface) shadowOf(web).getJavascriptInterface("Android")).postMessage("{\"identity\":\"initPage\",\"type\":0}");
        idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // Answering the page's initPage message evaluates script that carries roomInfo with room
        // 100, escaped inside a string.
        assertTrue(js, js.contains("roomInfo") && js.contains("\\\"room\\\":100"));
    }

    /** Presses the button with this text on the open confirmation dialog with this tag. */
    private void answer(String tag, int button) {
        ArrayList<View> found = new ArrayList<>();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView()
                .findViewsWithText(found, activity.getString(button), View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick(); // the button, after the text
        idle();
    }

    @Test
    public void hostAsksToOpenMicAndCameraWhichOpenOnceAgreed() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO, AUDIO_CAN_BE_BROADCASTED, VIDEO, VIDEO_CAN_BE_BROADCASTED);
        server.room(100).role("host", BROADCAST_OTHERS_AUDIO, BROADCAST_OTHERS_VIDEO).assign("u1", "host");
        server.joinRemote(100, "u1");
        server.remoteAskOpen(100, "u1", false);
        idle();
        // After alice agrees to the host's audio request, her audio channel and speech flag turn
        // on, as her video does after the second request.
        answer("audioConfirmDialog", R.string.meetingui_unmute);
        server.remoteAskOpen(100, "u1", true);
        idle();
        answer("videoConfirmDialog", R.string.meetingui_turn_on_video);
        assertEquals(2, member("alice").info.audioChannel.state);
        assertEquals(2, member("alice").info.vclmgr.getChannel((byte) 0).state);
        assertTrue(users.getLocalUser().isSpeechDone() && users.getLocalUser().isVideoDone());
    }

    @Test
    public void refusingTheHostsAskKeepsTheCameraClosed() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO, VIDEO, VIDEO_CAN_BE_BROADCASTED);
        server.room(100).role("host", BROADCAST_OTHERS_VIDEO).assign("u1", "host");
        server.joinRemote(100, "u1");
        server.remoteAskOpen(100, "u1", true);
        idle();
        answer("videoConfirmDialog", R.string.meetingui_hold_stop);
        assertEquals(0, member("alice").info.vclmgr.getChannel((byte) 0).state);
        // Refusing leaves video channel 0 at 0 and removes the confirmation fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("videoConfirmDialog"));
    }

    @Test
    public void settingsStopReceivingVideoAndShareTheApp() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO, VIDEO, VIDEO_CAN_BE_BROADCASTED);
        server.joinRemote(100, "u1");
        server.remoteVideoState(100, "u1", (byte) 2);
        idle();
        click(R.id.mui_menu_more);
        moreItem(R.string.meetingui_setting).performClick();
        idle();
        View settings = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("settings")).getView();
        scrollToAndTap(settings.findViewById(R.id.rlReceiveVideo));
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_receive_video_no).performClick();
        idle();
        // Choosing "no" in the dialog updates the setting's label and marks u1's tile as not
        // receiving video.
        assertEquals(activity.getString(R.string.meetingui_settings_receive_video_no), ((TextView) settings.findViewById(R.id.tvReceiveVideo)).getText().toString());
        VideoView tile = (VideoView) ((MeetingLayoutAdapter) ((ViewPager2) activity.findViewById(R.id.viewPager)).getAdapter()).getLayoutAt(0).getChildAt(1);
        assertEquals(server.account("u1").userId, tile.getVideoInfo().getUserId());
        assertFalse(tile.getVideoInfo().isReceiveVideo());
        scrollToAndTap(settings.findViewById(R.id.rlShareApp));
        // Sharing the app starts a chooser whose EXTRA_INTENT holds the ACTION_SEND intent with
        // the download text.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://www.vendor.example/Download.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }
    @Test
    public void settingsShowNoVideoAttendeesGivesThemTiles() {
        join(MeetingServer.DEFAULT_ROLE, AUDIO, VIDEO);
        long bobId = server.joinRemote(100, "u1").account.userId; // no video
        idle();
        click(R.id.mui_menu_more);
        moreItem(R.string.meetingui_setting).performClick();
        idle();
        View settings = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("settings")).getView();
        MeetingLayoutAdapter pages = (MeetingLayoutAdapter) ((ViewPager2) activity.findViewById(R.id.viewPager)).getAdapter();
        assertEquals(1, pages.getLayoutAt(0).getChildCount());
        scrollToAndTap(settings.findViewById(R.id.rl_show_no_video));
        assertTrue(((CheckBox) settings.findViewById(R.id.cb_show_no_video)).isChecked());
        // Switching the setting on adds a tile for u1, who has no video, and that tile does not
        // receive video. Switching it off removes the tile again.
        assertEquals(2, pages.getLayoutAt(0).getChildCount());
        VideoView tile = (VideoView) pages.getLayoutAt(0).getChildAt(1);
        assertEquals(bobId, tile.getVideoInfo().getUserId());
        assertFalse(tile.getVideoInfo().isReceiveVideo());
        scrollToAndTap(settings.findViewById(R.id.rl_show_no_video));
        assertEquals(1, pages.getLayoutAt(0).getChildCount());
    }

    @Test
    public void shareMenuDocumentOpensAMeetingDocumentFromItsFolder() throws Exception {
        join(MeetingServer.DEFAULT_ROLE, WHITEBOARD, CREATE_WHITEBOARD);
        // The three entries are chained by parent id: Docs, then Plans inside it, then plan.pdf
        // inside Plans. The test later asserts plan.pdf's page count of 3.
        server.room(100).file("docs", "00000000,0000,0000,00,00,00,00,00,00,00,00", "Docs", 4, 0)
                .file("plans", "docs", "Plans", 0, 0).file("plan-guid", "plans", "plan.pdf", 2, 3);
        click(R.id.mui_menu_share);
        shareItem(R.string.meetingui_share_document).performClick();
        idle();
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.doc_list_recycler_view);
        // The first row is a folder. Opening it makes plan.pdf the first row.
        list.getChildAt(0).performClick(); // the folder
        idle();
        assertEquals("plan.pdf", ((TextView) list.getChildAt(0).findViewById(R.id.doc_list_text_view)).getText().toString());
        list.getChildAt(0).performClick();
        idle();
        MeetingServer.Whiteboard opened = server.room(100).whiteboards.values().iterator().next();
        assertEquals(3, opened.data.document.pageCount);
        TextView title = shownContent().findViewById(R.id.tv_wb_title);
        assertEquals("plan.pdf(1/3)", title.getText().toString());
        server.joinRemote(100, "u1");
        // Another client turns the page, and the title follows it to page 2.
        server.remoteSetCurPage(100, "u1", opened.id, 2); // another client turns the page
        settle();
        assertEquals("plan.pdf(2/3)", title.getText().toString());
        // Settling a second time checks that the page stays at 2 and does not jump back.
        settle();
        assertEquals("plan.pdf(2/3)", title.getText().toString());
    }

    @Test
    public void shareMenuTakePictureOpensTheCapturedPhotoAsAWhiteboard() throws IOException {
        join(MeetingServer.DEFAULT_ROLE, WHITEBOARD, CREATE_WHITEBOARD);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(R.id.mui_menu_share);
        shareItem(R.string.meetingui_share_take_picture).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera intent names the output file, and the test writes a 640 by 480 JPEG there.
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) { // as the camera writes it
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data because the photo is already in the output file.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        MeetingServer.Whiteboard opened = server.room(100).whiteboards.values().iterator().next();
        assertEquals("capture.jpg", opened.name);
        // The board is named capture.jpg, and page 1 takes the photo's width of 640.
        assertEquals(640, opened.page(1).pageSize.cx);
    }
}
