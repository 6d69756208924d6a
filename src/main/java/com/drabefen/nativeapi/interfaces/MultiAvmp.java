/*
 * Native singleton that starts, stops and pauses receiving a remote stream, each stream named by
 * user id, media type and media id.
 */
package com.drabefen.nativeapi.interfaces;

import android.view.SurfaceView;

/**
 * Receiving the media (1 audio, 2 video) of remote users.
 */
public class MultiAvmp {
    private static final MultiAvmp instance = new MultiAvmp();

    public static MultiAvmp getInstance() {
        return instance;
    }

    /**
     * Only starting a stream also takes a device id.
     */
    public native void startRecvMedia(long userId, byte mediaType, long mediaId, long deviceId);

    public native void stopRecvMedia(long userId, byte mediaType, long mediaId);

    public native void pauseRecvMedia(long userId, byte mediaType, long mediaId, boolean pause);
}
