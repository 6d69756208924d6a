/*
 * Adapts video rendering and media receive control to IMediaManager. Each call is forwarded to the
 * VideoRenderManager and MultiAvmp singletons captured when the object is created. The long
 * handles returned by addLocalRender and addRemoteRender are what the later pause, display-mode,
 * window and remove calls take back. A remote render handle is also the target that
 * startReceiveVideo passes for incoming video. Media type bytes follow the convention of 1 for
 * audio and 2 for video.
 */
package com.ixrodor.meeting.modules;

import android.view.SurfaceView;

import com.ixrodor.meeting.interfaces.IMediaManager;
import com.drabefen.nativeapi.adaptor.BitmapInfoHeader;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.MultiAvmp;
import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

public class MediaManagerImpl implements IMediaManager {
    private VideoRenderManager videoRenderManager = VideoRenderManager.getInstance();
    private MultiAvmp multiAvmp = MultiAvmp.getInstance();

    @Override
    public long addLocalRender(byte mediaDeviceId, SurfaceView surfaceView,
                               VideoRenderNotify renderNotify) {
        return videoRenderManager.setLocalRender(mediaDeviceId, surfaceView, renderNotify);
    }

    @Override
    public long addRemoteRender(long userId, byte seatId, SurfaceView surfaceView,
                                VideoRenderNotify renderNotify) {
        return videoRenderManager.addRemoteRender(userId, seatId, surfaceView, renderNotify);
    }

    @Override
    public void pauseOrResumeReceiveVideo(long userId, byte seatId, boolean pauseRecv) {
        // 媒体类型：1 音频，2 视频
        multiAvmp.pauseRecvMedia(userId, (byte) 2, seatId, pauseRecv);
    }

    @Override
    public void pauseRender(long localRenderRef, boolean pauseOrResume) {
        videoRenderManager.pauseRender(localRenderRef, pauseOrResume);
    }

    @Override
    public BitmapInfoHeader readLastFrame(long userId, byte[] buffer){
        return videoRenderManager.readLastFrame(userId, buffer);
    }

    @Override
    public void removeLocalRender(byte mediaDeviceId, long localRenderRef) {
        // Local renders are identified by the device id together with the handle that
        // addLocalRender returned for it.
        videoRenderManager.removeLocalDisplayRender(mediaDeviceId, localRenderRef);
    }

    @Override
    public void removeRemoteRender(long remoteRender) {
        videoRenderManager.removeRemoteRender(remoteRender);
    }

    @Override
    public void setLocalRenderDisplayMode(byte sourceType, long localRenderRef, int displayMode) {
        videoRenderManager.setLocalRenderDisplayMode(sourceType, localRenderRef, displayMode);
    }

    @Override
    public void setRemoteRenderDisplayMode(long remoteRender, int displayMode) {
        videoRenderManager.setRemoteRenderDisplayMode(remoteRender, displayMode);
    }

    @Override
    public void setRemoteRenderWnd(long remoteRender, SurfaceView surfaceView, VideoRenderNotify renderNotify) {
        videoRenderManager.setRemoteRenderWnd(remoteRender, surfaceView, renderNotify);
    }

    @Override
    public void startReceiveAudio(long userId, byte seatId) {
        // Each call registers a new AudioDevice source and passes its id as the target for that
        // user's audio on the given seat.
        long audioId = AudioDevice.getInstance().addSource();
        multiAvmp.startRecvMedia(userId, (byte) 1, seatId, audioId);
    }

    @Override
    public void startReceiveVideo(long userId, byte seatId, long remoteRender) {
        // remoteRender should be a handle from addRemoteRender, because it is passed as the target
        // of the incoming video.
        multiAvmp.startRecvMedia(userId, (byte) 2, seatId, remoteRender);
    }

    @Override
    public void stopReceiveAudio(long userId, byte seatId) {
        // Types 1 and 2 here must match the types used by the corresponding start calls.
        multiAvmp.stopRecvMedia(userId, (byte) 1, seatId);
    }

    @Override
    public void stopReceiveVideo(long userId, byte seatId) {
        multiAvmp.stopRecvMedia(userId, (byte) 2, seatId);
    }
}
