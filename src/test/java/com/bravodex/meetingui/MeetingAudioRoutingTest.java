/*
 * Opens the meeting screen on a joined room whose default role holds AUDIO. It then plays Android
 * audio and telephony events through Robolectric shadows and checks where the screen routes sound
 * and what it asks of MeetingServer. join keeps the controller that exit tears down after each
 * test. output builds AudioDeviceInfo objects reflectively, and plug reports a device in or out
 * and lets the screen react before the test asserts.
 */
package com.bravodex.meetingui;

import static com.drabefen.nativeapi.adaptor.RolePermission.AUDIO;
import static com.bravodex.meetingui.MeetingRooms.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioGain;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.bravodex.meetingui.activity.MobileMeetingActivity;
import com.drabefen.fastmeetingcloud.MyApplication;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.stubs.MeetingServer;
import com.ixrodor.meeting.MeetingModule;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The meeting screen's audio routing (its headset model, HeadsetModel2 on API 31+) while alice is in
 * room 100 on the engine stand-in: the devices Android reports and a phone call ringing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MeetingAudioRoutingTest {
    private final MeetingServer server = MeetingServer.get();
    /**
     * Only join sets it, and exit uses it without a check, so each test must join first.
     */
    private ActivityController<MobileMeetingActivity> controller;


    @After
    public void exit() {
        // The screen is paused, stopped and destroyed before exitRoom runs.
        controller.pause().stop().destroy();
        MeetingModule.getInstance().exitRoom();
    }

    /** Alice joins room 100 as MeetingScreenTest does; the meeting screen opens. */
    private MobileMeetingActivity join() {
        MeetingCore.getInstance().init("", "", "", "", MeetingCore.PLATFORM_ANDROID);
        server.addAccount("alice", "pw", "Alice");
        server.addRoom(100, "Weekly", "").role(MeetingServer.DEFAULT_ROLE, AUDIO);
        MeetingRooms.enterAsAlice();
        // Drains the engine's answers to signing in and starting the room before the screen is
        // opened on it.
        idle();
        controller = MeetingRooms.open(Robolectric.buildActivity(Activity.class).setup().get());
        idle();
        return controller.get();
    }

    /** An output device as the audio service describes it: its own id, a sink of this type. */
    private static AudioDeviceInfo output(int id, int type) throws ClassNotFoundException {
        // AudioDeviceInfo has no public constructor, so a device is built as the framework builds
        // one: an AudioHandle holding the id, inside an AudioDevicePort. Both classes are loaded
        // by name because they are not public API.
        Class handle = Class.forName("android.media.AudioHandle");
        Class port = Class.forName("android.media.AudioDevicePort");
        int[] none = new int[0];
        // The public TYPE_ constant is converted with AudioDeviceInfo's own internal mapping, so
        // getType() on the result gives back the type passed in.
        Object devicePort = ReflectionHelpers.callConstructor(port,
                ClassParameter.from(handle, ReflectionHelpers.callConstructor(handle, ClassParameter.from(int.class, id))),
                ClassParameter.from(String.class, "device " + id), ClassParameter.from(int[].class, none),
                ClassParameter.from(int[].class, none), ClassParameter.from(int[].class, none), ClassParameter.from(int[].class, none),
                ClassParameter.from(AudioGain[].class, new AudioGain[0]),
                ClassParameter.from(int.class, ReflectionHelpers.callStaticMethod(AudioDeviceInfo.class,
                        "convertDeviceTypeToInternalDevice", ClassParameter.from(int.class, type))),
                ClassParameter.from(String.class, ""), ClassParameter.from(int[].class, none), ClassParameter.from(int[].class, none));
        // AudioDeviceInfo compares by id, so speaker 1 and headset 2 stay distinct in
        // assertEquals.
        return ReflectionHelpers.callConstructor(AudioDeviceInfo.class, ClassParameter.from(port, devicePort));
    }

    /** As Android tells of a device plugged in or pulled out: listed for calls, then reported. */
    private static void plug(ShadowAudioManager audio, AudioDeviceInfo device, boolean in) {
        // The device is made available for communication before the output report fires. When the
        // screen reacts to the report, it can already select the device. Removal keeps the same
        // order.
        if (in) {
            audio.addAvailableCommunicationDevice(device, false);
            audio.addOutputDevice(device, true);
        } else {
            audio.removeAvailableCommunicationDevice(device, false);
            audio.removeOutputDevice(device, true);
        }
        idle();
    }

    @Test
    public void wiredHeadsetTakesTheAudioOffTheSpeakerAndARingingCallPausesTheMeeting() throws Exception {
        MobileMeetingActivity activity = join();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo speaker = output(1, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER);
        AudioDeviceInfo headset = output(2, AudioDeviceInfo.TYPE_WIRED_HEADSET);
        // The speaker is only listed as available, with no output report, so the screen has
        // nothing to react to and no communication device is chosen yet.
        shadowOf(audio).addAvailableCommunicationDevice(speaker, false);
        assertNull(audio.getCommunicationDevice());

        plug(shadowOf(audio), headset, true);
        assertEquals(headset, audio.getCommunicationDevice());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        // With the headset gone, the speaker is the only available device left, so routing falls
        // back to it.
        plug(shadowOf(audio), headset, false);
        assertEquals(speaker, audio.getCommunicationDevice());

        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow passes the new call state to any listener the screen registered; idle lets
        // the resulting mute and pause reach the server.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertTrue(server.micMuted);
        assertFalse(server.audioPlaying);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE); // the call is over
        idle();
        assertFalse(server.micMuted);
        assertTrue(server.audioPlaying);
    }
}
