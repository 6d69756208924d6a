/*
 * Callback contract for camera events: error codes, raw YUV samples, decoded frames with their
 * size and format details, and the points where the camera opens and preview starts.
 */
package com.ixrodor.meeting.camera;

import com.ixrodor.meeting.annotation.CameraErrorCode;

public interface CameraStateListener {

    void onCameraError(@CameraErrorCode int errorCode);

    void onVideoSample(double timestamp, byte[] inpYuv, int length);

    void onVideoFrame(double timestamp, byte[] inpYuv, int length, int width, int height, int videoType, int renderType, int yuvFormat, int format, int rotateType);

    void onCameraOpen();

    void onStartPreview();
}
