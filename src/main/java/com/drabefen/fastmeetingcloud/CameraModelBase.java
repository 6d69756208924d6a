package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Size;
import com.ixrodor.meeting.camera.CameraStateListener;
import com.ixrodor.meeting.entities.CameraOption;

/**
 * State shared by the camera implementations: the options, the placeholder shown while paused, the
 * listener of frames and errors, and the preview settings in use.
 */
public abstract class CameraModelBase extends BaseCamera {
    protected final Context context;
    protected CameraOption option;
    protected final int placeholderResId;
    protected final CameraStateListener stateListener;
    protected int orientation;
    protected int displayOrientation;
    protected boolean continuousFocus;
    protected Size previewSize;
    protected int previewFormat;
    protected int previewMode;
    protected SurfaceTexture surfaceTexture;
    /**
     * While paused, frames are replaced by the placeholder image.
     */
    protected volatile boolean useCachedFrames;

    /**
     * setOption may replace the option later. The context, placeholder and listener stay fixed for
     * the object's life.
     */
    protected CameraModelBase(Context context, CameraOption option, int placeholderResId, CameraStateListener stateListener) {
        this.context = context;
        this.option = option;
        this.placeholderResId = placeholderResId;
        this.stateListener = stateListener;
    }

    public abstract void openCamera(String cameraId);

    public abstract void releaseCamera();

    /**
     * The display orientation for this orientation code, applied to the camera.
     */
    public abstract int getDisplayOrientation(int orientationCode);

    /**
     * Leaves the paused state, and closes the camera when asked.
     */
    public void reset(boolean releaseCamera) {
        // The pause is cleared before the release, so a camera opened afterwards sends live
        // frames, not the placeholder.
        useCachedFrames = false;
        if (releaseCamera) {
            releaseCamera();
        }
    }

    /**
     * The BaseCamera calls go to the abstract methods, so subclasses implement only openCamera and
     * releaseCamera.
     */
    @Override
    public void open(String cameraId) {
        openCamera(cameraId);
    }

    @Override
    public void release() {
        releaseCamera();
    }

    @Override
    public void setOption(CameraOption option) {
        this.option = option;
    }

    @Override
    public void setPaused(boolean paused) {
        // This only sets a flag and the camera stays open. The field is volatile, so the frame
        // thread sees the change at once.
        useCachedFrames = paused;
    }

    @Override
    public Size getPreviewSize() {
        return previewSize;
    }

    @Override
    public int getPreviewFormat() {
        return previewFormat;
    }

    @Override
    public int getRotationAngle() {
        // This is the display orientation the subclass last stored, 0 until one is set.
        return displayOrientation;
    }

    @Override
    public int getVideoAngle(int orientation) {
        // The argument is an orientation code, not the orientation field.
        return getDisplayOrientation(orientation);
    }
}
