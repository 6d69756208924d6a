package com.bravodex.meetingui;

import static com.drabefen.nativeapi.adaptor.RolePermission.AUDIO;
import static com.drabefen.nativeapi.adaptor.RolePermission.CHAT;
import static com.drabefen.nativeapi.adaptor.RolePermission.VIDEO;
import static com.drabefen.nativeapi.adaptor.RolePermission.VIDEO_CAN_BE_BROADCASTED;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.bravodex.meetingui.activity.MobileMeetingActivity;
import com.drabefen.fastmeetingcloud.MyApplication;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.LoginConfState;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.stubs.MeetingServer;
import com.ixrodor.meeting.MeetingModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The meeting screen opened after alice joins room 100 on the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MeetingScreenTest {
    private final MeetingServer server = MeetingServer.get();
    private ActivityController<MobileMeetingActivity> controller;

    private static void idle() {
        shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void exit() {
        controller.pause().stop().destroy();
        MeetingModule.getInstance().exitRoom();
    }

    @Test
    public void meetingScreenShowsVideoTilesAfterJoin() {
        MeetingCore.getInstance().init("", "", "", "", MeetingCore.PLATFORM_ANDROID);
        server.addAccount("alice", "pw", "Alice");
        server.addAccount("bob", "pw", "Bob");
        server.addRoom(100, "Weekly", "")
                .role(MeetingServer.DEFAULT_ROLE, AUDIO, CHAT, VIDEO, VIDEO_CAN_BE_BROADCASTED);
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

        Application app = RuntimeEnvironment.getApplication();
        Intent started = new Intent(app, MobileMeetingActivity.class).putExtra("ROOM_ARG", new Bundle()); // as MeetingManager.startMeeting
        controller = Robolectric.buildActivity(MobileMeetingActivity.class, started).setup();
        server.joinRemote(100, "bob");
        idle();
        MobileMeetingActivity activity = controller.get();
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        idle();
        assertTrue(pager.getAdapter().getItemCount() > 0);
    }
}
