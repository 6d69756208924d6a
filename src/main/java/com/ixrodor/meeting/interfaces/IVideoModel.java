/*
 * Controls meeting video. Local preview starts and stops with boolean results, and local video can
 * be closed. A remote user's video is opened, closed or toggled, optionally on a given
 * VideoChannel. Switching video from one user to another comes in a direct form and a
 * message-center form, and both take a NotifyCallback. Applying, abandoning and agreeing or
 * refusing follow the same host-controlled pattern as the audio model. Full-screen video is
 * tracked as a VideoInfo.
 */
package com.ixrodor.meeting.interfaces;

import com.ixrodor.meeting.NotifyCallback;
import com.ixrodor.meeting.annotation.NetworkType;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.listeners.VideoModelListener;
import com.drabefen.nativeapi.adaptor.VideoChannel;

public interface IVideoModel {

    /**
     * <p>添加视频事件响应</P>
     * @param listener
     */
    void addListener(VideoModelListener listener);

    /**
     * <p>移除视频事件响应</P>
     * @param listener
     */
    void removeListener(VideoModelListener listener);

    /**
     * <p>关闭视频</P>
     */
    int closeVideo();

    /**
     * <p>切换视频状态</P>
     */
    int switchVideoState(BaseUser baseUser);

    /**
     * <p>切换视频状态</P>
     */
    int switchVideoState(BaseUser baseUser, VideoChannel videoChannel);

    /**
     * <p>开启预览</P>
     */
    boolean startPreviewLocalVideo();

    /**
     * <p>关闭预览</P>
     */
    boolean closePreviewLocalVideo();

    /**
     * <p>打开远程视频</P>
     */
    int openRemoteVideo(BaseUser baseUser);

    /**
     * <p>关闭远程视频</P>
     */
    int closeRemoteVideo(BaseUser baseUser);

    /**
     * <p>通过消息中心通知用户开启视频</P>
     */
    void notifyOpenVideoReq(long srcUserId, long destUserId, byte responseCode, int srcCascadeID, int destCascadeID);

    /**
     * <p>切换用户</P>
     */
    int switchVideo(BaseUser closeUser, BaseUser openUser, VideoChannel videoChannel, NotifyCallback notifyCallback);

    /**
     * <p>通过消息中心切换用户</P>
     */
    int switchVideoAndNotify(BaseUser closeUser, BaseUser openUser, VideoChannel videoChannel, NotifyCallback notifyCallback);

    /**
     * <p>发起开启视频申请</P>
     */
    int applyOpenVideo();

    /**
     * 取消申请
     */
    int abandonApply();


    /**
     * 同意或者拒绝申请开启视频
     * @param baseUser
     * @param isAgree
     * @return
     */
    int agreeOrDisAgreeApply(BaseUser baseUser, boolean isAgree);


    /**
     * 设置接收视频
     * @param receive
     */
    void setReceiveVideo(@NetworkType int networkType, boolean receive);

    /**
     * <p>通知云台状态更新</P>
     */
    void notifyVideoCspUpdate();

    /**
     * <p>是否有全屏视频</P>
     * @return
     */
    boolean hasFullScreenVideo();

    /**
     * <p>全屏视频信息</P>
     * @return
     */
    VideoInfo getFullScreenVideoInfo();

    /**
     * Sets or clears full screen for one VideoInfo; hasFullScreenVideo and getFullScreenVideoInfo
     * are the matching reads.
     */
    void setVideoFullScreen(VideoInfo videoBean, boolean isFull);

    /**
     * Deprecated, so new callers should not depend on it. It takes the same VideoInfo type as the
     * full-screen methods.
     */
    @Deprecated
    void changeVideoToFirst(VideoInfo videoInfo);

    /**
     * Boolean read that pairs with startPreviewLocalVideo and closePreviewLocalVideo.
     */
    boolean isEnabledPreview();
}
