package com.ixrodor.meeting.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Size;
import com.ixrodor.meeting.entities.CameraOption;

/**
 * A camera of one video channel: the options it was opened with, the listener of its frames and
 * errors, and the preview size in use.
 */
public abstract class AbstractCamera {
    protected Context context;
    protected CameraOption option;
    protected int videoIndex;
    protected CameraStateListener cameraStateListener;
    /**
     * Null until a subclass sets it, and getPreviewSize returns it as it is.
     */
    protected Size previewSize;
    protected boolean autoFocus;

    /**
     * The arguments are kept as given and null is not checked here.
     */
    protected AbstractCamera(Context context, CameraOption option, int videoIndex, CameraStateListener listener) {
        this.context = context;
        this.option = option;
        this.videoIndex = videoIndex;
        this.cameraStateListener = listener;
    }

    public abstract void openCamera(String id);

    public abstract boolean isFrontFacing();

    public abstract int setDisplayOrientation(int degrees);

    /**
     * The autoFocus passed here is what subclasses may keep in the autoFocus field.
     */
    public abstract void confPreview(int frameRate, Size resolution, boolean autoFocus);

    public abstract void startPreview(SurfaceTexture texture, int format);

    public abstract void stopPreview();

    public abstract void releaseCamera();

    public Size getPreviewSize() {
        return previewSize;
    }
}
