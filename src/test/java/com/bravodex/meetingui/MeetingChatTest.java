/*
 * Tests the meeting chat popup through its own views under Robolectric. Each test first calls
 * openChat, which seeds accounts and room 100 on MeetingServer, enters the room, opens the meeting
 * screen and picks the chat entry of the more menu. The test then types, taps and long-presses,
 * and checks two things: the rows and fields the chat shows, and what the server recorded in its
 * chat log. Every step ends with idle() to run posted main-thread work. await and tap add real
 * waits for database threads and for the chat's tap throttle, and exit() tears the screen down and
 * leaves the room after each test.
 */
package com.bravodex.meetingui;

import static com.drabefen.nativeapi.adaptor.RolePermission.*;
import static com.bravodex.meetingui.MeetingRooms.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.meetingui.activity.MobileMeetingActivity;
import com.bravodex.meetingui.widget.chat.MeetingSelectAttenderAdapter;
import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.MyApplication;
import com.drabefen.fastmeetingcloud.activity.ReportActivity;
import com.drabefen.fastmeetingcloud.SettingsStore;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.stubs.MeetingServer;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IUserModel;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The meeting chat as alice opens it from the meeting screen's more menu (set up as in
 * MeetingScreenTest) in room 100 of the engine stand-in, with u1 in the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MeetingChatTest {
    /**
     * Obtained through MeetingServer.get(). openChat adds the accounts and the room to it, and the
     * assertions read back from it what the app sent, through account(), room() and chatLog.
     */
    private final MeetingServer server = MeetingServer.get();
    private ActivityController<MobileMeetingActivity> controller;
    private MobileMeetingActivity activity;
    private View chat;


    /** Waits for work the app runs on its own threads (the quick messages' database). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times, idling the main looper and then sleeping 50 ms each round, so
        // the wait is bounded at about 5 seconds. The final assertTrue fails the test when the
        // condition still does not hold, rather than letting a later assertion fail less clearly.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps a button of the chat view, which takes one tap each half second. */
    private void tap(int id) throws InterruptedException {
        // The half-second sleep comes before the click, so two tap calls in a row are always at
        // least 500 ms apart and both pass the chat view's throttle. A plain performClick right
        // after another could be dropped.
        Thread.sleep(500);
        chat.findViewById(id).performClick();
        idle();
    }

    @After
    public void exit() {
        // Pausing, stopping and destroying in that order runs the activity's full teardown.
        // exitRoom then leaves the room that MeetingRooms.enterAsAlice joined in openChat.
        controller.pause().stop().destroy();
        MeetingModule.getInstance().exitRoom();
    }

    /** Alice and u1 in room 100 with the rights; the chat open. */
    private void openChat(RolePermission... rights) {
        MeetingCore.getInstance().init("", "", "", "", MeetingCore.PLATFORM_ANDROID);
        server.addAccount("alice", "pw", "Alice");
        server.addAccount("u1", "pw", "User 1");
        // The rights are given to DEFAULT_ROLE, and no account is assigned another role here, so
        // alice and u1 both hold exactly the rights the test passes. For example, a test that
        // leaves out OPERATE_PRIVATE_CHAT opens a chat without the private-chat right.
        server.addRoom(100, "Weekly", "").role(MeetingServer.DEFAULT_ROLE, rights);
        MeetingRooms.enterAsAlice();
        // u1 joins after alice has entered, so alice's screen sees u1 as a remote attendee. This
        // is why the @ list in the tests shows two rows, alice first and then u1.
        server.joinRemote(100, "u1");
        idle();

        // MeetingRooms.open is handed a plain activity that is already set up, which serves as the
        // opener, and it returns the controller of the meeting screen that opener started.
        controller = MeetingRooms.open(Robolectric.buildActivity(Activity.class).setup().get());
        activity = controller.get();
        SettingsStore.init(activity); // as the app's start (AppState.init) does
        idle();
        activity.findViewById(R.id.mui_menu_more).performClick();
        idle();
        // The more menu is a popup window. Its grid items are matched by title text rather than by
        // position, so the order of the entries does not matter. If no title matches, nothing is
        // clicked and the latest popup stays the more menu.
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_list);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (activity.getString(R.string.meetingui_chat).equals(((TextView) item.findViewById(R.id.tv_title)).getText().toString())) {
                item.performClick();
            }
        }
        idle();
        // The chat view is the content of the newest popup window, which is the one the chat
        // item's click has just opened.
        chat = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Types at the cursor, as the keyboard does (which opens only on a field that takes text). */
    private void type(String text) {
        EditText input = chat.findViewById(R.id.et_input);
        assertTrue(input.onCheckIsTextEditor());
        // Inserting at the selection end, rather than calling setText, keeps any earlier text and
        // spans in the field. This is how type("Hi ") followed by picking an emotion ends up
        // holding both.
        input.getText().insert(input.getSelectionEnd(), text);
        idle();
    }

    /** The list's row at this position (laid out first). */
    private View item(int list, int position) {
        RecyclerView rows = chat.findViewById(list);
        // Measuring and laying the list out in a fixed 1000 by 2000 area makes the RecyclerView
        // bind its rows. findViewHolderForAdapterPosition returns null for a position that is not
        // laid out, so a row beyond that area would fail here with a NullPointerException.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private TextView row(int position) {
        return item(R.id.rv_chat_window, position).findViewById(R.id.tv_chat_msg);
    }

    private String sent(int index) {
        ChatMsgInfo msg = server.room(100).chatLog.get(index);
        // Formats a chat-log entry as source id, ">", destination id, ":" and the text. For
        // example, alice with id 5 sending "Hello all" to the room gives "5>0:Hello all". A
        // private message has the recipient's id in place of the 0.
        return msg.srcUserId + ">" + msg.dstUserId + ":" + new String(msg.msg);
    }

    @Test
    public void messagesAreSentToTheRoomAndReceivedFromIt() {
        openChat(CHAT, OPERATE_PUBLIC_CHAT, OPERATE_PRIVATE_CHAT);
        long alice = server.account("alice").userId;
        type("Hello all");
        chat.findViewById(R.id.tv_send).performClick();
        idle();
        // The first message alice sends is stored at index 0 of the room's chat log and shown in
        // row 0, and sending also empties the input field.
        assertEquals(alice + ">0:Hello all", sent(0));
        assertEquals("Hello all", row(0).getText().toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.et_input)).getText().toString());

        // The 0 addresses the whole room, the same destination alice's public message had. The
        // message shows as row 1, after alice's own row.
        server.remoteChat(100, "u1", 0, "Hi Alice");
        idle();
        assertEquals("Hi Alice", row(1).getText().toString());
    }

    @Test
    public void typingAtPicksAPrivateTarget() {
        openChat(CHAT, OPERATE_PUBLIC_CHAT, OPERATE_PRIVATE_CHAT);
        long alice = server.account("alice").userId;
        long u1 = server.account("u1").userId;
        type("@"); // opens the attendee list: alice (me), u1
        // Row 0 of the attendee list is alice herself, so position 1 picks u1 as the private
        // target.
        item(R.id.rv_chat_attender, 1).performClick();
        idle();
        type("see you");
        chat.findViewById(R.id.tv_send).performClick();
        idle();
        assertEquals(alice + ">" + u1 + ":see you", sent(0));
        assertEquals("see you", row(0).getText().toString());
        // For a private message, the name-and-time line of the row names the recipient, "User 1",
        // and not only the sender.
        assertTrue(item(R.id.rv_chat_window, 0).<TextView>findViewById(R.id.tv_name_time).getText().toString().contains("User 1"));
    }

    @Test
    public void attendeeAddedToTheOpenAtListIsAnnouncedAsANewRow() {
        openChat(CHAT, OPERATE_PUBLIC_CHAT, OPERATE_PRIVATE_CHAT);
        type("@"); // opens the attendee list: alice (me), u1
        RecyclerView list = chat.findViewById(R.id.rv_chat_attender);
        // A one-element array lets the anonymous observer record the inserted position; -1 remains
        // if no insert is reported.
        int[] inserted = {-1};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
            }
        });
        IUserModel users = MeetingModule.getInstance().queryInterface("USER_MODEL");
        ((MeetingSelectAttenderAdapter) list.getAdapter()).addUser(users.getUser(server.account("u1").userId));
        // The list already holds two rows, alice and u1. Adding u1 again is reported as an insert
        // at position 2, which means it is appended as a third row.
        assertEquals(2, inserted[0]);
    }

    @Test
    public void tappingAnotherUsersMessageReportsIt() {
        openChat(CHAT, OPERATE_PUBLIC_CHAT);
        server.remoteChat(100, "u1", 0, "buy now");
        idle();
        row(0).performClick();
        // Tapping another user's message opens a dialog whose report entry starts ReportActivity.
        // The intent passes the message through the chatInfo extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("chatInfo").contains("buy now"));
        AppEnvironment.getInstance().init(RuntimeEnvironment.getApplication()); // as the app's start (AppState.init) does
        // Building ReportActivity from the captured intent checks that the report screen starts
        // from those extras without throwing.
        Robolectric.buildActivity(ReportActivity.class, report).setup();
    }

    @Test
    public void ownMessageRecalledByLongPress() {
        openChat(CHAT, OPERATE_PUBLIC_CHAT);
        // Recall is offered only when the room lists the ChatRecall feature and the client config
        // sets a recall window. Here the window is 2 minutes, so a message sent just now can still
        // be recalled.
        server.room(100).info.svrSupportFeatures = "ChatRecall";
        ConfConfig.getInstance().readClientConfig().config.dwChatRecallableDuration = 2; // minutes
        type("wrong room");
        chat.findViewById(R.id.tv_send).performClick();
        idle();
        row(0).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.linearRelocate).performClick();
        idle();
        assertTrue(server.room(100).chatLog.isEmpty());
        // After recalling, the server's log no longer holds the message, and row 0 is replaced by
        // a recall notice instead of the text.
        assertEquals("You recalled a message", item(R.id.rv_chat_window, 0).<TextView>findViewById(R.id.tvRecallInfo).getText().toString());
    }

    @Test
    public void emotionFromThePanelIsSentAndShownAsAnImage() throws Exception {
        openChat(CHAT, OPERATE_PUBLIC_CHAT);
        long alice = server.account("alice").userId;
        type("Hi ");
        tap(R.id.im_expression_switch); // no panel height saved yet: the keyboard first
        // Each tap waits half a second first, so both taps pass the throttle. The second tap
        // brings up the emotion panel.
        tap(R.id.im_expression_switch);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.v_meeting_chat_emotion).getVisibility());
        item(R.id.rl_chat_expression, 4).findViewById(R.id.im_emotion).performClick();
        idle();
        Spanned input = ((EditText) chat.findViewById(R.id.et_input)).getText();
        // Picking the item at position 4 appends its text code after "Hi ". One ImageSpan covers
        // that code, so the field shows a picture while the text keeps the code.
        assertEquals("Hi /:E1(E5)", input.toString());
        assertEquals(1, input.getSpans(0, input.length(), ImageSpan.class).length);
        tap(R.id.tv_send);
        assertEquals(alice + ">0:Hi /:E1(E5)", sent(0));
        Spanned shown = (Spanned) row(0).getText();
        // The received row rebuilds the image. The span starts at 3, which is the length of "Hi ",
        // so it begins exactly where the code begins.
        assertEquals(3, shown.getSpanStart(shown.getSpans(0, shown.length(), ImageSpan.class)[0]));
    }

    @Test
    public void quickMessageGoesIntoTheInputAndACustomOneIsKept() throws Exception {
        openChat(CHAT, OPERATE_PUBLIC_CHAT);
        long alice = server.account("alice").userId;
        tap(R.id.imgQuickMessage);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // The quick-message list is filled from a database on another thread, so the test waits
        // for the three stored entries instead of checking straight away.
        await(() -> list.getAdapter().getItemCount() == 3); // the meeting's start stored the defaults
        item(R.id.recyclerView, 1).performClick();
        idle();
        tap(R.id.tv_send);
        // Tapping an entry only copies its text into the input. Nothing is sent until tv_send is
        // pressed.
        assertEquals(alice + ">0:I cannot hear you", sent(0));

        chat.findViewById(R.id.tvCustomMsg).performClick();
        // The custom-message dialog's own layout sits under android.R.id.content. Its child 0 is
        // the text field and its child 2 the confirm button.
        ViewGroup dialog = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) dialog.getChildAt(0)).setText("Running late");
        dialog.getChildAt(2).performClick(); // confirm
        await(() -> list.getAdapter().getItemCount() == 4);
        // The new entry is stored fourth, so it is found at position 3 and its text carries the
        // number 4 before the message.
        assertEquals("4  Running late", item(R.id.recyclerView, 3).<TextView>findViewById(R.id.tvQuickMessage).getText().toString());
    }

    @Test
    public void quickMessageDeletedWithTwoTapsGoesOnce() throws Exception {
        openChat(CHAT, OPERATE_PUBLIC_CHAT);
        AppEnvironment.getInstance().init(RuntimeEnvironment.getApplication()); // as the app's start (AppState.init) does
        tap(R.id.imgQuickMessage);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // At least the three defaults are expected. The actual count is captured in stored, so the
        // later checks hold whatever number the database started with.
        await(() -> list.getAdapter().getItemCount() >= 3);
        int stored = list.getAdapter().getItemCount();
        chat.findViewById(R.id.tvCustomMsg).performClick();
        ViewGroup dialog = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) dialog.getChildAt(0)).setText("Back in five");
        dialog.getChildAt(2).performClick(); // confirm
        await(() -> list.getAdapter().getItemCount() == stored + 1);
        View delete = item(R.id.recyclerView, stored).findViewById(R.id.tvDelete);
        // Both clicks arrive before the first delete's database reply. The check that follows
        // proves the entry is removed once and that the second reply neither crashes the app nor
        // takes away another entry.
        delete.performClick(); // a second tap before the first delete is done
        delete.performClick();
        await(() -> list.getAdapter().getItemCount() == stored);
        Thread.sleep(300); // the second delete's reply too
        idle();
        assertFalse(ShadowProcess.wasKilled(Process.myPid())); // by the app's crash handler
        assertEquals(stored, list.getAdapter().getItemCount());
        // No remaining row may end with the deleted text, so the entry has gone rather than merely
        // shifted to another position.
        for (int i = 0; i < stored; i++) {
            assertFalse(item(R.id.recyclerView, i).<TextView>findViewById(R.id.tvQuickMessage).getText().toString().endsWith("Back in five"));
        }
    }

    @Test
    public void unreadMarkStillShowsAfterTheChatWasClosed() throws Exception {
        openChat(CHAT, OPERATE_PUBLIC_CHAT);
        // Closing the chat before the message arrives checks that the unread mark on the meeting
        // screen's chat button is still set while the chat view is not showing.
        tap(R.id.im_close);
        server.remoteChat(100, "u1", 0, "are you there?");
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mui_menu_chat_mark).getVisibility());
    }
}
