/*
 * Exposes the engine's video renderers as one shared object, and each method apart from
 * getInstance is native. Local renders are addressed by a media device id plus a render id, and
 * remote renders by a render id alone. The add and set calls return a long, and the later calls on
 * a render (remove, display mode, window, pause, show, state) take that render id.
 */
package com.drabefen.nativeapi.interfaces;

import android.view.SurfaceView;
import com.drabefen.nativeapi.adaptor.BitmapInfoHeader;
import com.drabefen.nativeapi.adaptor.VideoParam;

/**
 * Video renderers: local (camera) and remote windows.
 */
public class VideoRenderManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always hands back
     * this same object.
     */
    private static final VideoRenderManager instance = new VideoRenderManager();

    public static VideoRenderManager getInstance() {
        return instance;
    }

    /**
     * The VideoRenderNotify passed here receives the render events of this window.
     */
    public native long setLocalRender(long mediaDeviceId, SurfaceView surfaceView, VideoRenderNotify notify);

    public native long addLocalRender(long mediaDeviceId, SurfaceView surfaceView, VideoRenderNotify notify);

    public native void removeLocalRender(long mediaDeviceId, long renderId);

    public native void removeLocalDisplayRender(long mediaDeviceId, long renderId);

    public native void setLocalRenderDisplayMode(long mediaDeviceId, long renderId, int displayMode);

    public native long addRemoteRender(long userId, long mediaId, SurfaceView surfaceView, VideoRenderNotify notify);

    public native void removeRemoteRender(long renderId);

    public native void setRemoteRenderDisplayMode(long renderId, int displayMode);

    /**
     * Gives an existing remote render a new window and listener, without removing it and adding it
     * again.
     */
    public native void setRemoteRenderWnd(long renderId, SurfaceView surfaceView, VideoRenderNotify notify);

    public native void pauseRender(long renderId, boolean pause);

    public native void show(long renderId, boolean show);

    public native VideoParam getRenderState(long renderId);

    /**
     * The caller supplies the byte buffer, and the result is returned as a BitmapInfoHeader.
     */
    public native BitmapInfoHeader readLastFrame(long userId, byte[] buffer);
}
