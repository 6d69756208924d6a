/*
 * Drives reception of the media share held under key 1L in the share model: audio is started
 * before video, and each step posts a numbered state through shareModel.postMediaReceivingStatus.
 * Video needs a SurfaceView, so until setSurface supplies one startVideo posts state 12 and
 * returns, and a later setSurface restarts video on the new surface. The render callback then
 * moves the state on to 14 or 13 once rendering reports in. initRelatedModel must run before any
 * receive or stop call, because it fills the userModel, shareModel and mediaManager fields those
 * calls dereference.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;
import android.view.SurfaceView;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MediaShareBean;
import com.ixrodor.meeting.interfaces.IMediaManager;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

/**
 * 媒体共享Model
 */
class MediaShareModel extends ModelBase {
    private static final String TAG = "MediaShareModel";
    private IMediaManager mediaManager;
    private ShareModel shareModel;
    private IUserModelInner userModel;

    /**
     * Render target for the shared video. It is set only in setSurface, and while it is null
     * startVideo posts state 12 instead of adding a render.
     */
    private SurfaceView surfaceView;
    /**
     * Passed to addRemoteRender. On any render event (eventType, userId and mediaId are not read)
     * it maps share status 1 to state 14 and status 2 to state 13, and posts nothing for any other
     * status.
     */
    private final VideoRenderNotify renderNotify = new VideoRenderNotify() {
        @Override
        public void onVideoRenderNotify(int eventType, long userId, long mediaId) {
            // 媒体共享加载完成，发布加载
            Log.i(TAG, "media load completed");
            // The bean is looked up when the event arrives rather than captured when the render is
            // added, so if no share is registered under 1L the callback ends without posting.
            MediaShareBean shareBean = (MediaShareBean) shareModel.getShareBean(1L);
            if (shareBean == null) {
                return;
            }

            if (shareBean.getShareStatus() == 1) {
                shareBean.setState(14);
                shareModel.postMediaReceivingStatus(shareBean, 14);
            } else if (shareBean.getShareStatus() == 2) {
                shareBean.setState(13);
                shareModel.postMediaReceivingStatus(shareBean, 13);
            }
        }
    };

    MediaShareModel() {
    }

    @Override
    public void init() {

    }

    @Override
    public void initRelatedModel() {
        // These three lookups must happen before startReceive, stopReceive, closeMediaShare or
        // setSurface is called.
        userModel = getProxy().queryInterface("USER_MODEL");
        shareModel = getProxy().queryInterface("SHARE_MODEL");
        mediaManager = getProxy().getMediaManager();
    }

    /**
     * 开始接收媒体共享
     */
    synchronized void startReceive(MediaShareBean shareBean) {
        // A null bean is ignored. Otherwise the local user needs MEDIASHARE permission, and audio
        // is started before video, so state 10 is posted before video's 11, 12 or 13.
        if (shareBean == null) {
            return;
        }
        // 比对权限
        if (!RolePermissionEngine.getInstance().hasPermissions(userModel.getLocalUser().
                getUserId(), new RolePermission[]{RolePermission.MEDIASHARE})) {
            Log.w(TAG, "local User does not have MEDIASHARE permission");
            return;
        }

        Log.w(TAG, "startReceiveMediaShare : " + shareBean.toString());

        startAudio(shareBean);
        startVideo(shareBean);
    }

    /**
     * A videoId of 0 means there is no video to receive. An already active video only reposts 13
     * without adding a second render. With no surface it posts 12. Otherwise it adds a render,
     * starts receiving, marks the video active and posts 11.
     */
    void startVideo(MediaShareBean shareBean) {
        if (shareBean == null) {
            return;
        }

        if (shareBean.getVideoId() == 0) {
            return;
        }

        if (shareBean.isVideoActive()) {
            shareBean.setState(13);
            shareModel.postMediaReceivingStatus(shareBean, 13);
            return;
        }

        if (surfaceView == null) {
            shareBean.setState(12);
            shareModel.postMediaReceivingStatus(shareBean, 12);
            Log.w(TAG, "waiting for surface");
            return;
        }

        // The render id is stored on the bean so that stopVideo can remove this exact render
        // later.
        long renderId = mediaManager.addRemoteRender(shareBean.getUserId(),
                shareBean.getVideoId(),
                surfaceView, renderNotify);
        shareBean.setRenderId(renderId);
        mediaManager.setRemoteRenderDisplayMode(renderId, 3);
        mediaManager.startReceiveVideo(shareBean.getUserId(), shareBean.getVideoId(),
                renderId);

        shareBean.setVideoActive(true);
        shareBean.setState(11);
        shareModel.postMediaReceivingStatus(shareBean, 11);
    }

    /**
     * State 10 is posted even when audio was already active, so repeated calls re-report the state
     * without starting a second audio stream.
     */
    private void startAudio(MediaShareBean shareBean) {
        if (shareBean == null) {
            return;
        }

        if (shareBean.getAudioId() == 0) {
            return;
        }

        if (!shareBean.isAudioActive()) {
            mediaManager.startReceiveAudio(shareBean.getUserId(), shareBean.getAudioId());
            shareBean.setAudioActive(true);
        }

        shareBean.setState(10);
        shareModel.postMediaReceivingStatus(shareBean, 10);
    }

    /**
     * 停止接收媒体共享
     */
    int stopReceive(MediaShareBean shareBean) {
        // Returns -5 for a null bean and 0 otherwise. Media is torn down only when the bean
        // reports that it is receiving.
        if (shareBean == null) {
            return -5;
        }

        if (shareBean.isReceive()) {
            stopAll(shareBean);
        }
        return 0;
    }

    /**
     * Stops audio before video, then resets the bean's state to 0 without posting it.
     */
    synchronized void stopAll(MediaShareBean shareBean) {
        if (shareBean == null) {
            return;
        }

        stopAudio(shareBean);
        stopVideo(shareBean);
        shareBean.setState(0);
    }

    /**
     * Each guard turns a repeated call into a no-op. The render id is cleared after removal, so a
     * later stop does not remove the same render again.
     */
    synchronized void stopVideo(MediaShareBean shareBean) {
        if (shareBean == null) {
            return;
        }

        if (shareBean.getVideoId() == 0) {
            return;
        }

        if (!shareBean.isVideoActive()) {
            return;
        }

        mediaManager.stopReceiveVideo(shareBean.getUserId(), shareBean.getVideoId());

        if (shareBean.getRenderId() != 0) {
            mediaManager.removeRemoteRender(shareBean.getRenderId());
            shareBean.setRenderId(0);
        }

        shareBean.setVideoActive(false);
    }

    private void stopAudio(MediaShareBean shareBean) {
        if (shareBean == null) {
            return;
        }

        if (shareBean.getAudioId() == 0) {
            return;
        }

        if (!shareBean.isAudioActive()) {
            return;
        }

        mediaManager.stopReceiveAudio(shareBean.getUserId(), shareBean.getAudioId());
        shareBean.setAudioActive(false);
    }

    /**
     * 关闭媒体共享
     */
    public int closeMediaShare(MediaShareBean shareBean) {
        // A user id of 0 counts as invalid input, just like a null bean.
        if (shareBean == null || shareBean.getUserId() == 0) {
            return -5;
        }

        BaseUser localUser = userModel.getLocalUser();
        RolePermissionEngine rolePermissionEngine = RolePermissionEngine.getInstance();

        // Closing your own share needs no permission. Closing another user's share needs
        // CLOSE_OTHERS_MEDIASHARE, and without it the method returns -2 before stopping anything.
        if (shareBean.getUserId() != localUser.getUserId() && !rolePermissionEngine.hasPermissions(
                localUser.getUserId(), new RolePermission[]{RolePermission.CLOSE_OTHERS_MEDIASHARE})) {
            Log.w(TAG, "local User does not have CLOSE_OTHERS_MEDIASHARE permission");
            return -2;
        }

        stopReceive(shareBean);

        // After local reception stops, the share owner's media share entry is written to the
        // conference state with three zero bytes.
        getConfState().userMediaShare(shareBean.getUserId(), ((byte) 0), ((byte) 0), ((byte) 0));

        return 0;
    }

    /**
     * 设置显示视频的SurfaceView
     */
    synchronized void setSurface(SurfaceView surfaceView) {
        // A null surface stops video and forgets the old surface. Passing the same surface again
        // does nothing. A new surface stops video on the old one before starting it on the new
        // one, which moves the render. stopVideo and startVideo both accept a null bean.
        MediaShareBean shareBean = (MediaShareBean) shareModel.getShareBean(1L);
        if (surfaceView == null) {
            stopVideo(shareBean);
            this.surfaceView = null;
        } else {
            if (surfaceView == this.surfaceView) {
                return;
            }
            stopVideo(shareBean);
            this.surfaceView = surfaceView;
            startVideo(shareBean);
        }
    }

    @Override
    public void release() {
        // stopReceive accepts a null bean, so release works even when no share is registered.
        MediaShareBean shareBean = (MediaShareBean) shareModel.getShareBean(1L);
        stopReceive(shareBean);
    }
}
