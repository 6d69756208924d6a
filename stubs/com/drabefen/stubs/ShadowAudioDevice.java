package com.drabefen.stubs;

import com.drabefen.nativeapi.interfaces.AudioDevice;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native audio device (libhstavdevice): playback sources get ids.
 */
@Implements(AudioDevice.class)
public class ShadowAudioDevice {

    @Implementation
    protected long addSource() {
        return MeetingServer.get().newSourceId();
    }
}
