/*
 * Render and receive calls keyed by user id and seat id. The add methods return a long render
 * reference, which the pause, display-mode, window and remove calls take back.
 */
package com.ixrodor.meeting.interfaces;

import android.view.SurfaceView;
import com.drabefen.nativeapi.adaptor.BitmapInfoHeader;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

/**
 * Rendering and receiving the media of the meeting.
 */
public interface IMediaManager {
    long addLocalRender(byte mediaDeviceId, SurfaceView surfaceView, VideoRenderNotify renderNotify);

    long addRemoteRender(long userId, byte seatId, SurfaceView surfaceView, VideoRenderNotify renderNotify);

    void pauseOrResumeReceiveVideo(long userId, byte seatId, boolean pauseRecv);

    void pauseRender(long localRenderRef, boolean pauseOrResume);

    /**
     * Takes a caller-supplied byte buffer and returns the frame's bitmap header.
     */
    BitmapInfoHeader readLastFrame(long userId, byte[] buffer);

    void removeLocalRender(byte mediaDeviceId, long localRenderRef);

    void removeRemoteRender(long remoteRender);

    void setLocalRenderDisplayMode(byte sourceType, long localRenderRef, int displayMode);

    void setRemoteRenderDisplayMode(long remoteRender, int displayMode);

    void setRemoteRenderWnd(long remoteRender, SurfaceView surfaceView, VideoRenderNotify renderNotify);

    void startReceiveAudio(long userId, byte seatId);

    /**
     * Takes the reference that addRemoteRender returned, so a render must be added before video is
     * received into it.
     */
    void startReceiveVideo(long userId, byte seatId, long remoteRender);

    void stopReceiveAudio(long userId, byte seatId);

    void stopReceiveVideo(long userId, byte seatId);
}
