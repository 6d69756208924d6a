/*
 * Drives reception of the app share bean that shareModel.getShareBean(2L) returns, and posts each
 * step to shareModel as a receiving state. startReceive checks the local user's MEDIASHARE
 * permission, then starts the sound before the picture. The picture needs a surface, so without
 * one the share waits in state 12 until setSurface supplies it. The bean's audio and video flags
 * keep each start and stop from running twice. The native viewer reports back through
 * onVncViewMPNotify.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;
import android.view.SurfaceView;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.MultiAvmp;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.VncViewMP;
import com.drabefen.nativeapi.interfaces.VncViewMPNotify;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VncShareBean;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;

/**
 * Receiving another user's app (screen) share: its picture through the VNC viewer into the
 * surface, its sound as a media stream. States posted as in MediaShareModel: 10 audio, 11 video
 * started, 12 waiting for a surface, 13 showing, 14 paused.
 */
class VncShareModel extends ModelBase implements VncViewMPNotify {
    private static final String TAG = "VncShareModel";
    private ShareModel shareModel;
    private IUserModelInner userModel;
    private SurfaceView surfaceView;

    VncShareModel() {
    }

    @Override
    public void init() {
    }

    @Override
    public void initRelatedModel() {
        // Looked up by name through the proxy; the other methods dereference these fields, so this
        // must run first.
        userModel = getProxy().queryInterface("USER_MODEL");
        shareModel = getProxy().queryInterface("SHARE_MODEL");
    }

    /**
     * The viewer reports the picture: state 2 is showing (13), anything else paused (14).
     */
    @Override
    public void onVncViewMPNotify(int state, long errorNo, long commandID) {
        VncShareBean shareBean = (VncShareBean) shareModel.getShareBean(2L);
        if (shareBean == null) {
            return;
        }
        // Only viewer state 2 counts as showing; every other viewer state is posted as paused.
        int newState = state == 2 ? 13 : 14;
        shareBean.setState(newState);
        shareModel.postVncReceivingState(shareBean, newState);
    }

    synchronized void startReceive(VncShareBean shareBean) {
        if (shareBean == null) {
            return;
        }
        if (!RolePermissionEngine.getInstance().hasPermissions(userModel.getLocalUser().getUserId(),
                new RolePermission[]{RolePermission.MEDIASHARE})) {
            Log.w(TAG, "local User does not have MEDIASHARE permission");
            return;
        }
        // Audio goes first, so the last state posted describes the picture: 11, 12 or 13 after 10.
        startAudio(shareBean);
        startVideo(shareBean);
    }

    synchronized void startVideo(VncShareBean shareBean) {
        if (shareBean == null) {
            return;
        }
        // An active viewer only reposts showing, so a repeated call does not start a second
        // viewer.
        if (shareBean.isVideoActive()) {
            shareBean.setState(13);
            shareModel.postVncReceivingState(shareBean, 13);
            return;
        }
        if (surfaceView == null) {
            shareBean.setState(12);
            shareModel.postVncReceivingState(shareBean, 12);
            return;
        }
        // The model passes itself as the viewer's notify target, which is how onVncViewMPNotify is
        // reached.
        VncViewMP.getInstance().startVncMP(shareBean.getUserId(), surfaceView, this);
        shareBean.setVideoActive(true);
        shareBean.setState(11);
        shareModel.postVncReceivingState(shareBean, 11);
    }

    /**
     * Audio ids 0 and -1 mean the share has no sound.
     */
    synchronized void startAudio(VncShareBean shareBean) {
        if (shareBean == null) {
            return;
        }
        byte audioId = shareBean.getAudioId();
        // A share without sound returns before posting, so state 10 is not posted for it.
        if (audioId == 0 || audioId == -1) {
            return;
        }
        if (!shareBean.isAudioActive()) {
            // A new audio source is added for each start, and its id goes to the media stream. If
            // the audio is already active, state 10 is simply posted again.
            long deviceId = AudioDevice.getInstance().addSource();
            MultiAvmp.getInstance().startRecvMedia(shareBean.getUserId(), (byte) 1, audioId, deviceId);
            shareBean.setAudioActive(true);
        }
        shareBean.setState(10);
        shareModel.postVncReceivingState(shareBean, 10);
    }

    synchronized void stopVideo(VncShareBean shareBean) {
        if (shareBean == null || !shareBean.isVideoActive()) {
            return;
        }
        VncViewMP.getInstance().stopVncViewMP();
        shareBean.setVideoActive(false);
    }

    synchronized void stopAudio(VncShareBean shareBean) {
        if (shareBean == null || !shareBean.isAudioActive()) {
            return;
        }
        // Stopped with the same user, media type 1 and audio id that startAudio used.
        MultiAvmp.getInstance().stopRecvMedia(shareBean.getUserId(), (byte) 1, shareBean.getAudioId());
        shareBean.setAudioActive(false);
    }

    /**
     * Stops what is received of a received share; 0, or -5 for no share.
     */
    int stopReceive(VncShareBean shareBean) {
        // This method is not synchronized itself; stopAudio and stopVideo each take the lock. A
        // share whose isReceive is false keeps its state and still returns 0.
        if (shareBean == null) {
            return -5;
        }
        if (shareBean.isReceive()) {
            stopAudio(shareBean);
            stopVideo(shareBean);
            shareBean.setState(0);
        }
        return 0;
    }

    /**
     * After a reconnect the viewer and the stream are gone: receive again from the start.
     */
    synchronized void resetReceive(VncShareBean shareBean) {
        if (shareBean == null) {
            return;
        }
        // Clearing both flags makes startAudio and startVideo start afresh instead of treating the
        // lost stream and viewer as running.
        shareBean.setAudioActive(false);
        shareBean.setVideoActive(false);
        startReceive(shareBean);
    }

    /**
     * Closes another user's app share (CLOSE_OTHERS_APPSHARE needed) or stops one's own: 0, -2 no
     * right, -5 no share.
     */
    int closeVncShare(VncShareBean shareBean) {
        if (shareBean == null || shareBean.getUserId() == 0) {
            return -5;
        }
        BaseUser localUser = userModel.getLocalUser();
        // One's own share needs no permission; closing another user's share needs
        // CLOSE_OTHERS_APPSHARE.
        if (shareBean.getUserId() != localUser.getUserId() && !RolePermissionEngine.getInstance().hasPermissions(
                localUser.getUserId(), new RolePermission[]{RolePermission.CLOSE_OTHERS_APPSHARE})) {
            return -2;
        }
        stopReceive(shareBean);
        // Sent only after local reception has stopped.
        getConfState().userVNCState(shareBean.getUserId(), (byte) 0);
        return 0;
    }

    synchronized void setSurface(SurfaceView surfaceView) {
        VncShareBean shareBean = (VncShareBean) shareModel.getShareBean(2L);
        // A null surface stops the picture and forgets the surface, so a later startVideo waits in
        // state 12.
        if (surfaceView == null) {
            stopVideo(shareBean);
            this.surfaceView = null;
        } else {
            // Passing the same surface again is ignored, so the viewer is not restarted.
            if (surfaceView == this.surfaceView) {
                return;
            }
            // Stopped before the swap so the viewer does not keep drawing into the old surface;
            // startVideo then starts it on the new one.
            stopVideo(shareBean);
            this.surfaceView = surfaceView;
            startVideo(shareBean);
        }
    }

    @Override
    public void release() {
        // Release only stops local reception; no VNC state is sent for the share's user.
        VncShareBean shareBean = (VncShareBean) shareModel.getShareBean(2L);
        stopReceive(shareBean);
    }
}
