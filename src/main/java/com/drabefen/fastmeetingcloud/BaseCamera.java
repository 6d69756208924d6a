package com.drabefen.fastmeetingcloud;

import android.graphics.SurfaceTexture;
import android.util.Size;
import com.ixrodor.meeting.entities.CameraOption;

/**
 * A camera the camera model drives: open, configure and run the preview, pause to a placeholder.
 */
public abstract class BaseCamera {

    public abstract void open(String cameraId);

    public abstract void release();

    public abstract void setOption(CameraOption option);

    public abstract void setPaused(boolean paused);

    public abstract boolean isFrontCamera();

    public abstract void configPreview(int requestedOrientation, Size size, boolean continuousFocus);

    public abstract Size getPreviewSize();

    public abstract int getPreviewFormat();

    public abstract int getRotationAngle();

    /**
     * The angle the video is rotated by at this screen orientation.
     */
    public abstract int getVideoAngle(int orientation);

    public abstract void startPreview(SurfaceTexture surfaceTexture, int previewMode);

    public abstract void stopPreview();
}
