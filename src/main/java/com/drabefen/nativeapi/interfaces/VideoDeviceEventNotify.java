package com.drabefen.nativeapi.interfaces;

/**
 * Events of the local video device.
 */
public interface VideoDeviceEventNotify {
    /**
     * What param holds depends on event.
     */
    void onVideoDeviceEvent(int event, long param);
}
