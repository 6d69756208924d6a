/*
 * Both methods only store their argument on the shared MeetingServer state.
 */
package com.drabefen.stubs;

import com.drabefen.nativeapi.interfaces.VideoDevice;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native video device (libhstavdevice): keeps the picture that the matting puts
 * behind this client's local video (MeetingServer.segmentBackground). Nothing is captured or drawn.
 */
@Implements(VideoDevice.class)
public class ShadowVideoDevice {

    @Implementation
    protected void setSegmentBgSource(String sourcePath) {
        MeetingServer.get().segmentBackground = sourcePath;
    }

    @Implementation
    protected void enableVideoDevices(boolean enable) {
        MeetingServer.get().videoDevicesEnabled = enable;
    }
}
