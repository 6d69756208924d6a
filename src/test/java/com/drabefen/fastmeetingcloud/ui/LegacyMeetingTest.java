/*
 * Drives the meeting screen MainActivity through Robolectric against MeetingServer, and checks
 * each user action twice: on screen (drawable resource ids, texts, toasts, dialogs, finishing) and
 * in the server's record of room 100. Every test starts from room100, which registers the
 * accounts, builds the room with its roles and file tree, seats Bob as chair and registers a front
 * camera. Most tests then call enterAsAnn, which starts the engine through MeetingCore and opens
 * MainActivity. Engine replies arrive through the MeetingCoreMessage looper and then the main
 * looper, so each action is followed by idle or idleUntil before anything is asserted. Child
 * screens started for a result are built by hand from the started intent, and their result is
 * handed back with receiveResult.
 */
package com.drabefen.fastmeetingcloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.adapter.LocalVideoView;
import com.drabefen.fastmeetingcloud.engine.ConfigService;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.view.BasePopWindow;
import com.drabefen.fastmeetingcloud.view.LineEdit;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.stubs.MeetingServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The older generation's meeting screen (ui/MainActivity: attendees, mic and camera, presenter right, chat,
 * whiteboards, leaving) on the engine stand-in: Ann enters room 100 as the older sign-in does, Bob (the
 * chair) is in it already.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LegacyMeetingTest {
    private MeetingServer server;
    private MeetingServer.Account ann;
    private MeetingServer.Account bob;
    /**
     * Stays null until enterAsAnn or the test itself builds the screen.
     */
    private MainActivity main;

    /**
     * Three rounds of the engine looper and then the main looper, so a reply that hops from one
     * looper to the other and back settles within one call; a chain of more hops than that would
     * still be pending.
     */
    private static void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles till the condition holds (a screen's own thread asks the engine), at most two seconds. */
    private static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Never fails on its own when the two hundred rounds run out, so each caller asserts the
        // condition again afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // The real sleep gives the screen's own thread time to post its answer before the
            // loopers are idled.
            Thread.sleep(10);
            idle();
        }
    }

    @Before
    public void room100() {
        server = MeetingServer.get();
        ann = server.addAccount("ann", "pw", "Ann");
        bob = server.addAccount("bob", "pw", "Bob");
        // The same talk rights go to the default role and the chair role, so Ann, who gets the
        // default role, may use mic, camera and both kinds of chat.
        RolePermission[] talk = {RolePermission.AUDIO, RolePermission.VIDEO, RolePermission.CHAT,
                RolePermission.OPERATE_PUBLIC_CHAT, RolePermission.OPERATE_PRIVATE_CHAT};
        // Bob is assigned the chair; the "{plan}" entry is filed under "{root}", and the document
        // test finds it in DocumentActivity as Plan.pdf.
        server.addRoom(100, "Weekly", null).role(MeetingServer.DEFAULT_ROLE, talk).role(MeetingServer.CHAIR_ROLE, talk)
                .assign("bob", MeetingServer.CHAIR_ROLE)
                .file("{root}", "{00000000-0000-0000-0000-000000000000}", "Documents", 4, 0)
                .file("{plan}", "{root}", "Plan.pdf", 1, 3);
        // Only the chair role gets this extra right; the tests where Bob changes Ann's mic state
        // run with it.
        server.room(100).roles.get(MeetingServer.CHAIR_ROLE).add(RolePermission.BROADCAST_OTHERS_AUDIO);
        // Bob is already in the room when Ann enters, so the attendee list has two rows.
        server.joinRemote(100, "bob");
        // A front-facing camera registered as id 0 gives the local video something to open; the
        // mic test expects a LocalVideoView in the first cell.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the meeting screen's login task in step with the engine
    }

    /** Ann signs in with her account and enters room 100 as the older sign-in screens do (their MeetingCore calls). */
    private void enterAsAnn() {
        // the older sign-in: screen size, settings, engine start, room start; its answer enters the room
        Activity signIn = Robolectric.buildActivity(Activity.class).setup().get();
        // These calls follow the sign-in sequence in order: screen size and settings first, then
        // engine start, handler and room start.
        DeviceUtil.setScreenResolution(signIn, false);
        ConfigService.LoadConfig(signIn);
        MeetingCore.Init(signIn.getFilesDir().getAbsolutePath() + "/");
        MeetingCore.GetInstance().SetHandler();
        MeetingCore.GetInstance().directStartupRoom("127.0.0.1", "ann", "pw", 100, "", 1);
        // appStep is set after the startup call; the idle below must move it on to
        // APP_STEP_INMEETINGROOM, which the next line checks.
        MeetingCore.appStep = MeetingCore.APP_STEP_LOGINROOM;
        idle();
        assertEquals(MeetingCore.APP_STEP_INMEETINGROOM, MeetingCore.appStep);
        // Set on the server after the room is entered but before MainActivity is built, so the
        // screen's setup sees it.
        server.room(100).members.get(ann.userId).info.userRight = 2; // an attendee who may speak and present
        // setup runs the create, start and resume steps; the idle after it settles the requests
        // the screen makes while starting.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Popup views are not part of the activity's layout, so they are looked up in the popup's own
     * content view.
     */
    private View popView(BasePopWindow pop, int id) {
        return pop.getPopupWindow().getContentView().findViewById(id);
    }

    /**
     * Gives the resource id the ImageView's drawable was created from, so tests can compare it
     * with R.drawable constants.
     */
    private int shown(int imageViewId) {
        return shadowOf(((ImageView) main.findViewById(imageViewId)).getDrawable()).getCreatedFromResId();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window, the same as findViewById on the screen.
     */
    private String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void roomSignInEntersTheMeetingAndTheAttendeeListShowsWhoIsIn() throws InterruptedException {
        // This test enters through the room sign-in screens with room number and nickname only,
        // not through enterAsAnn.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_room).performClick();
        MettingLogin roomLogin = Robolectric.buildActivity(MettingLogin.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((LineEdit) roomLogin.findViewById(R.id.line_mettingId)).getEditText().setText("100");
        ((LineEdit) roomLogin.findViewById(R.id.line_nickName)).getEditText().setText("Dan");
        roomLogin.findViewById(R.id.btn_login).performClick();
        // The sign-in answers on the screen's own thread, so the test polls until MettingLogin has
        // started the next screen.
        idleUntil(() -> shadowOf(roomLogin).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(roomLogin).getNextStartedActivity()).setup().get();
        idle();

        main.findViewById(R.id.top_im_users).performClick();
        idle();
        ListView users = (ListView) popView(main.attendeePopWindow, R.id.listview_user);
        // Dan's own row comes first, then Bob, whose description shows the chair role.
        assertEquals(2, users.getChildCount());
        assertEquals("Dan", text(users.getChildAt(0), R.id.useritem_username));
        assertEquals("Bob", text(users.getChildAt(1), R.id.useritem_username));
        assertEquals("Chair", text(users.getChildAt(1), R.id.useritem_description));
    }

    @Test
    public void micIsAskedForOpenedByTheChairAndClosedAndTheCameraTurnsOffAndOn() {
        enterAsAnn();
        main.findViewById(R.id.top_im_sp).performClick();
        idle();
        // The first click only asks for the mic: the server records state 1 and the icon shows
        // waiting.
        assertEquals(1, server.room(100).members.get(ann.userId).info.audioChannel.state);
        assertEquals(R.drawable.top_bar_audio_waite, shown(R.id.top_im_sp_iv));
        // Bob opens Ann's mic by setting state 2, and the icon becomes the open one.
        server.remoteAudioState(100, "bob", ann.userId, (byte) 2);
        idle();
        assertEquals(R.drawable.top_bar_audio, shown(R.id.top_im_sp_iv));
        // A second click closes the mic again: state 0 and the closed icon.
        main.findViewById(R.id.top_im_sp).performClick();
        idle();
        assertEquals(0, server.room(100).members.get(ann.userId).info.audioChannel.state);
        assertEquals(R.drawable.top_bar_audio_close, shown(R.id.top_im_sp_iv));

        // The camera switch takes effect at once on the main thread, so no idle is needed between
        // each click and its assertions.
        assertTrue(main.getMainFlayouts()[0].getChildAt(0) instanceof LocalVideoView);
        main.findViewById(R.id.top_im_vedio).performClick();
        assertEquals(R.drawable.top_bar_sp_close, shown(R.id.top_im_vedio_iv));
        assertFalse(main.getMainFlayouts()[0].getChildAt(0) instanceof LocalVideoView);
        main.findViewById(R.id.top_im_vedio).performClick();
        assertEquals(R.drawable.top_bar_sp, shown(R.id.top_im_vedio_iv));
        assertTrue(main.getMainFlayouts()[0].getChildAt(0) instanceof LocalVideoView);
    }

    /** Ann's row of the open attendee list (its first). */
    private View annsRow() {
        // Asserts the name first, so a change in row order fails here rather than in a later
        // check.
        ListView users = (ListView) popView(main.attendeePopWindow, R.id.listview_user);
        assertEquals("Ann", text(users.getChildAt(0), R.id.useritem_username));
        return users.getChildAt(0);
    }

    @Test
    public void attendeeListMarksTheUserWhoseVideoIsShownFromTheStart() {
        enterAsAnn();
        main.findViewById(R.id.top_im_users).performClick();
        idle();
        // The first cell of getShowsi holds Ann's user id, and her row uses the enabled
        // background.
        assertEquals(ann.userId, main.getShowsi()[0]); // her camera in the first cell
        assertEquals(R.drawable.userl_item_enable_bg, shadowOf(annsRow().getBackground()).getCreatedFromResId());
    }

    @Test
    public void attendeeListDropsTheWaitingMicIconOnceTheChairOpensTheMic() {
        enterAsAnn();
        main.findViewById(R.id.top_im_users).performClick();
        idle();
        main.findViewById(R.id.top_im_sp).performClick(); // asks for the mic
        idle();
        // While the request waits, Ann's row shows the waiting mic icon.
        ImageView mic = annsRow().findViewById(R.id.useritem_audio);
        assertEquals(R.drawable.userl_item_audio_wait, shadowOf(mic.getDrawable()).getCreatedFromResId());
        server.remoteAudioState(100, "bob", ann.userId, (byte) 2);
        idle();
        // After Bob opens the mic the row shows no mic icon at all.
        assertNull(annsRow().<ImageView>findViewById(R.id.useritem_audio).getDrawable());
    }

    @Test
    public void attendeeSearchFindsAUserWhoJoinedAfterAnEarlierSearch() throws InterruptedException {
        // Cat's account exists from the start, but he joins only after the first search has run.
        server.addAccount("cat", "pw", "Cat");
        enterAsAnn();
        main.findViewById(R.id.top_im_users).performClick();
        idle();
        TextView search = (TextView) popView(main.attendeePopWindow, R.id.search_user);
        ListView users = (ListView) popView(main.attendeePopWindow, R.id.listview_user);
        search.setText("B");
        // Filtering answers asynchronously, so the count is polled; "B" leaves only Bob.
        idleUntil(() -> users.getCount() == 1);
        server.joinRemote(100, "cat");
        idle();
        // The second search must also see Cat, who joined after the first search.
        search.setText("C");
        idleUntil(() -> users.getCount() == 1);
        assertEquals(1, users.getCount());
        assertEquals("Cat", ((RoomUserInfo) users.getItemAtPosition(0)).strNickName);
    }

    private void present() {
        // Asks for the presenter right; the idle lets the server's grant reach the screen.
        main.findViewById(R.id.top_im_mainUser).performClick();
        idle();
    }

    @Test
    public void askingForThePresenterRightGetsIt() {
        enterAsAnn();
        present();
        // The grant shows in four places: dataState 2 on the server, a toast, the cancel icon, and
        // bDataState 2 in the screen's local copy.
        assertEquals(2, server.room(100).members.get(ann.userId).info.dataState);
        assertEquals(main.getString(R.string.wb_obtainthemainspeakerright), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.chair_userdata_cancle_btn, shown(R.id.top_im_mainUser_iv));
        assertEquals(2, main.localUserInfo.bDataState);
    }

    private ChatActivity sendTo(ChatActivity chat, int row, String message) {
        // The add button starts ChatSelectUserDialog for a result; the test builds it from that
        // intent, clicks a row and hands the result back as the system would.
        chat.findViewById(R.id.btn_chat_add).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        ChatSelectUserDialog select = Robolectric.buildActivity(ChatSelectUserDialog.class, pick).setup().get();
        shadowOf((ListView) select.findViewById(R.id.popup_list)).performItemClick(row);
        shadowOf(chat).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ((TextView) chat.findViewById(R.id.chat_sendmessage)).setText(message);
        chat.findViewById(R.id.btn_send).performClick();
        idle();
        return chat;
    }

    @Test
    public void chatGoesToEveryoneAndToOneUserAndTheirAnswerShows() {
        enterAsAnn();
        main.findViewById(R.id.top_im_message).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Row 0 picks everyone, which the server logs as dstUserId 0; row 1 picks Bob.
        sendTo(chat, 0, "Hello all");
        sendTo(chat, 1, "Hi Bob");
        assertEquals("Chatting with Bob", text(chat, R.id.chat_obj_tv));
        ChatMsgInfo toAll = server.room(100).chatLog.get(0);
        ChatMsgInfo toBob = server.room(100).chatLog.get(1);
        assertEquals("Hello all", new String(toAll.msg));
        assertEquals(0, toAll.dstUserId);
        assertEquals("Hi Bob", new String(toBob.msg));
        assertEquals(bob.userId, toBob.dstUserId);

        // Bob's reply to Ann makes the third entry in the chat list, after her two messages.
        server.remoteChat(100, "bob", ann.userId, "Hi Ann");
        idle();
        assertEquals(3, ((ListView) chat.findViewById(R.id.chat_listview)).getCount());
    }

    @Test
    public void aRoomDocumentOpensAsAWhiteboardOfItsPages() {
        enterAsAnn();
        present();
        // Sharing needs the presenter right, which present has just granted.
        main.findViewById(R.id.top_im_shareScreen).performClick();
        popView(main.sharePopWindow, R.id.layout_share_document).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        DocumentActivity documents = Robolectric.buildActivity(DocumentActivity.class, request).setup().get();
        ListView files = documents.findViewById(R.id.file_list);
        // Plan.pdf is the second row of the file list, and clicking it sets DocumentActivity's
        // result.
        assertEquals("Plan.pdf", text(files.getChildAt(1), R.id.itemvalue));
        files.getChildAt(1).performClick();
        // Handing the result back makes the screen open the document; the server then holds a
        // whiteboard named after it, and the page index shows page 1 of 3.
        shadowOf(main).receiveResult(request, shadowOf(documents).getResultCode(), shadowOf(documents).getResultIntent());
        idle();
        assertEquals("Plan.pdf", server.room(100).whiteboards.values().iterator().next().name);
        assertEquals("Plan.pdf", text(main, R.id.page_name));
        assertEquals("(1/3)", text(main, R.id.page_index));
    }

    @Test
    public void switchingToTheFirstOfTwoWhiteboardsAndDrawingOnIt() {
        enterAsAnn();
        present();
        // Two new whiteboards are made, and the screen shows the later one.
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.top_im_shareScreen).performClick();
            popView(main.sharePopWindow, R.id.layout_share_white).performClick();
            idle();
        }
        assertEquals("Whiteboard 2", text(main, R.id.page_name));
        // The page title opens WhiteBoradSwitchActivity with one thumbnail per whiteboard.
        main.findViewById(R.id.page).performClick();
        WhiteBoradSwitchActivity boards = Robolectric.buildActivity(WhiteBoradSwitchActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        ViewGroup thumbnails = boards.findViewById(R.id.container);
        assertEquals(2, thumbnails.getChildCount());
        // Clicking the first thumbnail switches straight back to the first whiteboard on the main
        // screen.
        thumbnails.getChildAt(0).findViewById(R.id.gallery).performClick();
        idle();
        assertEquals("Whiteboard 1", text(main, R.id.page_name));

        // The edit button turns on drawing before the strokes are sent.
        main.findViewById(R.id.edit).performClick();
        // The drawing page is the first child of the gallery's first child.
        View page = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.gallery)).getChildAt(0)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down, move and up on the page make a single stroke.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 60, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 80, 80, 0));
        // values() is read in creation order here, so index 0 is Whiteboard 1, which must hold the
        // stroke while Whiteboard 2 holds none.
        MeetingServer.Whiteboard[] onServer = server.room(100).whiteboards.values().toArray(new MeetingServer.Whiteboard[0]);
        assertEquals(1, onServer[0].page(1).graphicsobjList.length);
        assertEquals(0, onServer[1].page(1).graphicsobjList.length);
    }

    @Test
    public void aStrokeThatGoesAlongOneAxisThenTurnsKeepsItsCorner() {
        enterAsAnn();
        present();
        main.findViewById(R.id.top_im_shareScreen).performClick();
        popView(main.sharePopWindow, R.id.layout_share_white).performClick();
        idle();
        main.findViewById(R.id.edit).performClick();
        View page = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.gallery)).getChildAt(0)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // The stroke runs from (10,10) right to (100,10) and then down to (100,100).
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 10, 0)); // right
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0)); // then down
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        WBGraphics.WBPointGraphics line = (WBGraphics.WBPointGraphics)
                server.room(100).whiteboards.values().iterator().next().page(1).graphicsobjList[0];
        // The turning point (100,10) must stay among the stored points; Point compares by x and y.
        assertTrue(java.util.Arrays.asList(line.point).contains(new android.graphics.Point(100, 10)));
    }

    /** The text view showing this text. */
    private static View labelled(View view, String label) {
        // contentEquals compares the label with the TextView's CharSequence text, whatever its
        // type.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // A depth-first search that returns the first match in tree order, or null when none
        // matches; for a view that is not a ViewGroup the loop never runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = labelled(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The meeting menu's settings screen. */
    private MainTopRightSetting openSettings() {
        // The menu popup's setting row starts MainTopRightSetting for a result.
        main.findViewById(R.id.top_im_menu).performClick();
        popView(main.menuPopWindow, R.id.layout_setting).performClick();
        return Robolectric.buildActivity(MainTopRightSetting.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void mediaSettingsAreKept() throws InterruptedException {
        enterAsAnn();
        MainTopRightSetting settings = openSettings();
        ((View) labelled(settings.getWindow().getDecorView(), settings.getString(R.string.sys_set_params)).getParent()).performClick();
        Intent media = shadowOf(settings).getNextStartedActivity();
        SettingMediaSynthetic synthetic = Robolectric.buildActivity(SettingMediaSynthetic.class, media).setup().get();
        // The screen loads its values on its own thread, so the test polls for the saved 15fps.
        idleUntil(() -> "15fps".equals(text(synthetic, R.id.sett_media_frame_title)));
        assertEquals("15fps", text(synthetic, R.id.sett_media_frame_title));
        ((SeekBar) synthetic.findViewById(R.id.podplayer_seekBar2)).setProgress(20);
        // The back arrow in the top bar finishes the screen, and the value must be kept at that
        // point.
        synthetic.getTopNavigation().findViewById(R.id.left_layout).performClick();
        assertTrue(synthetic.isFinishing());

        // A new screen built from the same intent must show the kept 20fps.
        SettingMediaSynthetic again = Robolectric.buildActivity(SettingMediaSynthetic.class, media).setup().get();
        idleUntil(() -> "20fps".equals(text(again, R.id.sett_media_frame_title)));
        assertEquals("20fps", text(again, R.id.sett_media_frame_title));
    }

    @Test
    public void aboutFromTheMeetingSettingsShowsTheAppsVersion() throws Exception {
        enterAsAnn();
        MainTopRightSetting settings = openSettings();
        ((View) labelled(settings.getWindow().getDecorView(), settings.getString(R.string.sys_set_about)).getParent()).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The version text must match versionName from the package manager.
        assertEquals(main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName, text(about, R.id.tv_version));
    }

    @Test
    public void leavingTheMeetingLeavesTheRoom() {
        enterAsAnn();
        main.findViewById(R.id.top_im_menu).performClick();
        // The exit row asks for confirmation first; only the positive button leaves.
        popView(main.menuPopWindow, R.id.layout_exit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        // Leaving finishes the screen and removes Ann from the server's member list.
        assertFalse(server.room(100).members.containsKey(ann.userId));
    }

    @Test
    public void backOnTheMeetingScreenAsksBeforeLeaving() {
        enterAsAnn();
        // A full back key press, down and then up, is sent to the screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The back key only shows the leave dialog; the screen stays open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void theChairClosingTheRoomEndsTheMeetingScreen() {
        enterAsAnn();
        // When Bob closes the room, Ann's screen shows the close_room toast and finishes without
        // asking.
        server.remoteCloseRoom(100, "bob");
        idle();
        assertEquals(main.getString(R.string.close_room), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }


}
