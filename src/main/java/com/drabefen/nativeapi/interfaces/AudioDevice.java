/*
 * Exposes the engine's audio device through one eagerly created shared instance whose native
 * methods do all the work.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * The audio device of the engine.
 */
public class AudioDevice {
    private static final AudioDevice instance = new AudioDevice();

    public static AudioDevice getInstance() {
        return instance;
    }

    public native void initAudioDevice(RoomUserInfo localUser);

    /**
     * Adds a playback source; returns its id.
     */
    public native long addSource();

    public native void stopCapture();

    public native void stopPlay();

    /**
     * Returns a handle for the registered callback, and that same handle must be passed to
     * releaseAudioDeviceCallback to release it.
     */
    public native long setAudioDeviceCallback(AudioDeviceNotify notify);

    public native void releaseAudioDeviceCallback(long handle);

    public native void startDelayDetect(String audioFile);

    public native void notifyAudioDeviceChange();

    public native void setParam(int key, int value);
}
