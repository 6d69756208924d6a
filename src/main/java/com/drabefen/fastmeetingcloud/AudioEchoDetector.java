/*
 * Sets up echo handling for the meeting audio engine: the constructor turns echo cancellation on
 * and registers an inner callback with the audio device. The callback uploads each measured echo
 * delay, and when detection ends it restores the saved music-stream volume and unmutes.
 * lowerStreamVolume must run before that end callback, because it records the volume that the
 * callback puts back. At howl level 80 or more the callback revokes local audio. A static flag,
 * shared by all instances, tracks echo-test mode, and releaseCallback unregisters the callback.
 */
package com.drabefen.fastmeetingcloud;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import com.drabefen.fastmeetingcloud.domain.AudioEchoInfo;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.Platform;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.AudioDeviceNotify;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

public class AudioEchoDetector {
    private static final String TAG = "AudioEcho";
    /**
     * Share of the maximum music volume used by lowerStreamVolume; with a maximum of 15 the target
     * is (int)(15 * 0.3) = (int)4.5 = 4.
     */
    private static final double VOLUME_RATIO = 0.3;
    /**
     * Static, so every instance and every caller of toggleEchoTest sees the same mode.
     */
    private static boolean echoTestOn;

    Context context;
    AudioModel audioModel = AudioModel.getInstance();
    private long callbackId;

    /**
     * Music-stream volume captured by lowerStreamVolume and restored when detection ends; it stays
     * 0 until lowerStreamVolume saves a value.
     */
    int savedVolume = 0;

    class DeviceCallbackHandler implements AudioDeviceNotify {
        @Override
        public void onRawCapDataSink(byte[] data, int index, int len) {
            AudioDeviceNotify.super.onRawCapDataSink(data, index, len);
        }

        @Override
        public void handleDelayDetectCallBack(int state, int delay) {
            // State 0 logs a failure, 1 carries a measured delay to upload, and 2 marks the end of
            // detection; other values are ignored.
            switch (state) {
                case 0:
                    Logger.info(TAG, "detect failed");
                    break;
                case 1:
                    uploadEchoDelay(delay);
                    Logger.info(TAG, "delay "+delay+"ms");
                    break;
                case 2:
                    Logger.info(TAG, "detect hst_file end");
                    AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                    ConfDataContainer.getInstance().setAudioMute(false);
                    break;
            }
        }

        @Override
        public void handleHowlChanged(int level) {
            Logger.info(TAG, "detect handleHowlChanged level:" + level);
            // Levels of 80 and above revoke local audio; lower levels are only logged.
            if (level >= 80) {
                AudioModel.getInstance().revokeLocalAudio(1);
            }
        }
    }

    public AudioEchoDetector(Context context) {
        this.context = context;
        // Starts from the Android default parameters and, after setNullInt, sets only aec
        // explicitly before installing them as the override.
        AudioParam override = AudioParam.getDefault(Platform.ANDROID);
        override.setNullInt();
        override.aec = 1;
        audioModel.setAudioParamOverride(override);
        DeviceCallbackHandler handler = new DeviceCallbackHandler();
        // The returned id is kept so releaseCallback can unregister this handler.
        this.callbackId = AudioDevice.getInstance().setAudioDeviceCallback(handler);
    }

    public static void toggleEchoTest() {
        echoTestOn = !echoTestOn;

        // A fresh AudioParam carries only aec and playVolume into mergeAudioParam; test mode sets
        // playback volume to 0, and leaving it sets 50.
        AudioParam audioParam = new AudioParam();
        if (echoTestOn) {
            audioParam.aec = 1;
            audioParam.playVolume = 0;
            AudioModel.getInstance().mergeAudioParam(audioParam);
        } else {
            audioParam.aec = 1;
            audioParam.playVolume = 50;
            AudioModel.getInstance().mergeAudioParam(audioParam);
        }

    }

    public static boolean isEchoTestOn() {
        return echoTestOn;
    }

    public static void setEchoTestOn(boolean echoTestOn) {
        AudioEchoDetector.echoTestOn = echoTestOn;
    }

    private void uploadEchoDelay(int delay) {
        AudioEchoInfo echoInfo = new AudioEchoInfo();

        long timestamp = System.currentTimeMillis();

        // Sign is the upper-case MD5 hex of appkey, appkey, version and the timestamp joined as
        // strings; the same timestamp is stored on the info below, so the two agree.
        String sign = Md5Utils.md5Hex(echoInfo.getAppkey() + echoInfo.getAppkey() + echoInfo.getVersion() + timestamp).toUpperCase();
        echoInfo.setSign(sign);
        echoInfo.setEchoDelay("" + delay);
        echoInfo.setTimestamp(timestamp);

        AnalysisRequest request = new AnalysisRequest();
        request.uploadAudioEcho(echoInfo);
    }

    public void lowerStreamVolume() {
        if (context == null) {
            return;
        }

        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Wired headsets leave the volume untouched, and savedVolume is not updated.
            if (audioManager.isWiredHeadsetOn()) {  //耳机模式,则返回
                return ;
            }

            BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();
            if (blueAdapter != null) {
                // The same holds for a connected Bluetooth headset when the adapter is enabled.
                if (blueAdapter.isEnabled() && blueAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothProfile.STATE_CONNECTED) {    //蓝牙模式,则返回
                    return ;
                }
            }

            // Saved before lowering, so the end-of-detection callback can restore it.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int dstVolume = (int)(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * VOLUME_RATIO);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, dstVolume, 0);
        } catch (Exception e) {
            // Any failure is only logged, so the volume may be left unchanged.
            Logger.info(TAG, e.getMessage());
        }
    }

    public void releaseCallback() {
        // The zero check makes repeat calls no-ops after the first release.
        if (callbackId != 0) {
            AudioDevice.getInstance().releaseAudioDeviceCallback(callbackId);
            callbackId = 0;
        }
    }
}
