/*
 * Receives audio-device notifications: it logs the progress of delay detection and turns howl
 * levels into a shutdown for howling. A level above 79 acts at once. A level from 41 to 79 acts
 * only when a later such report arrives 1.5 to 10 seconds after the first one. A shutdown closes
 * local audio and calls the listener, but only while the local user's isSpeechDone() returns true.
 */
package com.bravodex.meetingui.settings;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IAudioModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.bravodex.meetingui.Log;
import com.drabefen.nativeapi.interfaces.AudioDeviceNotify;

public class AudioEchoCallBack implements AudioDeviceNotify {

    /**
     * Start time in milliseconds of a pending moderate-level report; 0 means none is pending.
     */
    private long lastHowlTime;
    private HowlChangedListener howlListener;

    private IUserModel userModel;

    private IAudioModel audioModel;

    public AudioEchoCallBack(HowlChangedListener howlListener) {
        // Both models are looked up once at construction, so a MeetingModule must already be able
        // to serve them.
        userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        audioModel = (IAudioModel) MeetingModule.getInstance().queryInterface("AUDIO_MODEL");
        this.howlListener = howlListener;
    }

    @Override
    public void handleDelayDetectCallBack(int state, int delay) {
        switch (state) {
            case 2:
                Log.info("audio", "detect file end");
                break;
            case 1:
                Log.info("audio", "delay " + delay + "ms");
                break;
            case 0:
                Log.info("audio", "detect failed");
            default:
                break;
        }
    }

    @Override
    public void handleHowlChanged(int level) {
        Log.info("AudioSettingsModel", "detect handleHowlChanged level:" + level);
        // Severe level: this skips the timing window entirely and clears any pending start, even
        // when isSpeechDone() is false and nothing is closed.
        if (level > 79) {
            if (userModel.getLocalUser().isSpeechDone()) {
                audioModel.closeAudio(IAudioModel.REASON_HOWLING);
                howlListener.onHowling();
            }
            lastHowlTime = 0;
        } else if (level > 40) {
            // a moderate level only counts as howling if it persists between 1.5s and 10s
            if (lastHowlTime == 0) {
                lastHowlTime = System.currentTimeMillis();
            } else {
                long time = System.currentTimeMillis() - lastHowlTime;
                // Returns without clearing, so the next report is still measured from the same
                // start; reports at 0, 800 and 1600 ms act at 1600 ms.
                if (time < 1500) {
                    return;
                } else if (time > 10000) {
                    // Too old to count: the window restarts from zero, and the next moderate
                    // report records a fresh start.
                    lastHowlTime = 0;
                } else {
                    // Example: reports of level 50 at t=0 and t=2000 give time=2000, which lies in
                    // the window, so audio closes here; levels of 40 or less leave the pending
                    // start untouched.
                    lastHowlTime = 0;
                    if (userModel.getLocalUser().isSpeechDone()) {
                        audioModel.closeAudio(IAudioModel.REASON_HOWLING);
                        howlListener.onHowling();
                    }
                }
            }
        }
    }

    @Override
    public void onRawCapDataSink(byte[] audioData, int audioSize, int userId) {
        // Passes raw capture data straight to the interface's default handling.
        AudioDeviceNotify.super.onRawCapDataSink(audioData, audioSize, userId);
    }

    public interface HowlChangedListener {
        void onHowling();
    }
}
