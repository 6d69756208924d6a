/*
 * Exposes the engine's screen sharing as one shared object whose methods apart from getInstance
 * are native. The host side is started with a size by startVncHost, fed through setData and ended
 * by stopVncHost. The view side is started for a user with a SurfaceView and a VncViewMPNotify,
 * and is ended by stopVncViewMP.
 */
package com.drabefen.nativeapi.interfaces;

import android.graphics.Rect;
import android.view.SurfaceView;
import com.drabefen.nativeapi.adaptor.BitmapInfoHeader;
import com.drabefen.nativeapi.adaptor.VideoParam;

/**
 * Screen sharing: sending the local screen (host) and showing a received one (view).
 */
public class VncViewMP {
    /**
     * Created eagerly at class load, so every caller of getInstance shares one native-backed
     * object.
     */
    private static final VncViewMP instance = new VncViewMP();

    public static VncViewMP getInstance() {
        return instance;
    }

    public native void setView(SurfaceView view);

    public native void setViewRect(Rect rect);

    /**
     * Takes the previous and current touch point, so the engine receives the movement and not only
     * a position.
     */
    public native void moveViewPos(float lastX, float lastY, float currentX, float currentY);

    public native void zoomViewSize(float deltaX, float deltaY, float focusX, float focusY);

    public native void setVncConfig(int width, int height);

    public native void setData(byte[] data);

    public native void startVncHost(int width, int height);

    public native void stopVncHost();

    /**
     * The VncViewMPNotify receives state, error number and command id while the share is being
     * received.
     */
    public native void startVncMP(long userId, SurfaceView view, VncViewMPNotify notify);

    public native void stopVncViewMP();

    public native VideoParam getReadLastFrameState();

    public native BitmapInfoHeader readLastFrame(byte[] buffer);
}
