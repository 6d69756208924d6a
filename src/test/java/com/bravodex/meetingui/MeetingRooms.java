package com.bravodex.meetingui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.bravodex.meetingui.activity.MobileMeetingActivity;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.LoginConfState;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.nativeapi.interfaces.StartupRoomConfState;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Room 100 of the engine stand-in as the meeting-screen tests enter it, and the screen opened on it. */
public final class MeetingRooms {
    private MeetingRooms() {
    }

    /** Runs the engine's answers and the screen's work (with the layout engine's 500 ms sync) till both rest. */
    static void idle() {
        // Alternates the engine's looper and the main looper three times, so work that one posts
        // to the other still runs within this call. Each main-looper round advances 600 ms, which
        // is past the layout engine's 500 ms sync.
        for (int i = 0; i < 3; i++) {
            shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    /** Alice (password pw) signs in to the engine and starts room 100, which the test has put on the server. */
    public static void enterAsAlice() {
        ConfDataContainer data = ConfDataContainer.getInstance();
        // The cached login is cleared first so no earlier test's user carries over; the read that
        // follows yields the object filled in below.
        data.setLoginInfoToCache(null);
        LoginParam login = data.getLoginInfoFromCache();
        login.strLastUserName = "alice";
        login.strUserPassword = "pw";
        data.setLoginInfoToCache(login);
        new LoginConfState().loginServer();
        // Fails unless the test has already added room 100 to the server.
        assertTrue(data.setCurrentRoomInfoByRoomID(100, ""));
        new StartupRoomConfState().startupMeetingRoom();
    }

    /** With mic and camera granted, the meeting screen as LoginManagerDialog opens it: from the opener, for a result (request 100). */
    static ActivityController<MobileMeetingActivity> open(Activity opener) {
        return open(opener, false);
    }

    /** As above; the other product (productIxrodor) also binds the pen service. */
    static ActivityController<MobileMeetingActivity> open(Activity opener, boolean productIxrodor) {
        // Both permissions are granted before the screen starts, so opening it asks for neither.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Bundle arguments = new Bundle();
        arguments.putBoolean("PRODUCT_IXRODOR", productIxrodor);
        // The extras travel inside a bundle under "ROOM_ARG", and the request code is 100. The
        // screen is built from the intent the opener actually started, so it sees exactly those
        // extras and that caller.
        opener.startActivityForResult(new Intent(opener, MobileMeetingActivity.class).putExtra("ROOM_ARG", arguments), 100);
        return Robolectric.buildActivity(MobileMeetingActivity.class,
                shadowOf(opener).getNextStartedActivityForResult().intent).setup();
    }
}
