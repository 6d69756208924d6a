package com.bravodex.meetingui.attendee;

import static com.drabefen.nativeapi.adaptor.RolePermission.AUDIO;
import static com.drabefen.nativeapi.adaptor.RolePermission.AUDIO_CAN_BE_BROADCASTED;
import static com.drabefen.nativeapi.adaptor.RolePermission.BROADCAST_OTHERS_AUDIO;
import static com.drabefen.nativeapi.adaptor.RolePermission.KICK_USER;
import static com.drabefen.nativeapi.adaptor.RolePermission.MODIFY_USER_INFO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.utils.PopupWindowBuilder;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.LoginConfState;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.stubs.MeetingServer;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IUserModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The attendee list with host controls, on the engine stand-in: alice (chair) and bob in room 100. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttendeeViewTest {
    private final MeetingServer server = MeetingServer.get();

    private static void idle() {
        shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(AttendeeView view, long userId) {
        ViewGroup rows = view.findViewById(R.id.mui_attendee_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Long.valueOf(userId).equals(rows.getChildAt(i).getTag())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    @After
    public void exit() {
        MeetingModule.getInstance().exitRoom();
    }

    @Test
    public void chairMutesRenamesAndRemovesAnAttendee() {
        MeetingCore.getInstance().init("", "", "", "", MeetingCore.PLATFORM_ANDROID);
        server.addAccount("alice", "pw", "Alice");
        server.addAccount("bob", "pw", "Bob");
        server.addRoom(100, "Weekly", "")
                .role(MeetingServer.CHAIR_ROLE, AUDIO, AUDIO_CAN_BE_BROADCASTED, BROADCAST_OTHERS_AUDIO, KICK_USER, MODIFY_USER_INFO)
                .role(MeetingServer.DEFAULT_ROLE, AUDIO, AUDIO_CAN_BE_BROADCASTED)
                .assign("alice", MeetingServer.CHAIR_ROLE);
        ConfDataContainer data = ConfDataContainer.getInstance();
        data.setLoginInfoToCache(null);
        LoginParam login = data.getLoginInfoFromCache();
        login.strLastUserName = "alice";
        login.strUserPassword = "pw";
        data.setLoginInfoToCache(login);
        new LoginConfState().loginServer();
        assertTrue(data.setCurrentRoomInfoByRoomID(100, ""));
        new StartupRoomConfState().startupMeetingRoom();
        idle();
        MeetingModule module = MeetingModule.getInstance();
        module.initRoomResource(RuntimeEnvironment.getApplication(), false);
        module.setup();
        idle();
        long bobId = server.joinRemote(100, "bob").account.userId;
        server.remoteAudioState(100, "bob", bobId, (byte) 2);
        idle();
        IUserModel users = module.queryInterface("USER_MODEL");
        assertTrue(users.getUser(bobId).isSpeechDone());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        AttendeeView view = new AttendeeView(activity);
        new PopupWindowBuilder(activity).setContentView(view).show();
        idle();

        row(view, bobId).findViewById(R.id.mui_attendee_mute).performClick();
        idle();
        assertFalse(users.getUser(bobId).isSpeechDone());

        row(view, bobId).findViewById(R.id.mui_attendee_rename).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mui_attendee_new_name)).setText("Robert");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Robert", users.getUser(bobId).getNickName());

        row(view, bobId).findViewById(R.id.mui_attendee_remove).performClick();
        idle();
        assertNull(users.getUser(bobId));
        assertNull(row(view, bobId));
    }
}
