package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.VideoInfo;

import java.util.List;

/**
 * <p>
 * 视频相关信息改变通知接口
 * </p>
 *
 */

public interface VideoModelListener {

    /**
     * The local video capture changed.
     */
    void onVideoCaptureChanged();

    /**
     * Whether received video should now be shown.
     */
    void onReceiveVideoChanged(boolean visible);

    /**
     * list is the video list after the change, and info is the entry that was added.
     */
    void onVideoAdded(List<VideoInfo> list, VideoInfo info);

    /**
     * list is the video list after the change, and info is the entry that was removed.
     */
    void onVideoRemoved(List<VideoInfo> list, VideoInfo info);
    /**
     * 服务器通知打开视频
     *
     * @param operatorId
     * @param sessionId
     * @param videoState
     * @param fail
     */
    void onUserNotifyOpenVideo(long operatorId, long sessionId, int videoState, byte fail);

    /**
     * Kept for existing implementers. New code should not rely on this callback.
     */
    @Deprecated
    void onVideoFullStateChanged(VideoInfo videoInfo);

    /**
     * Kept for existing implementers. New code should not rely on this callback.
     */
    @Deprecated
    void onVideoPositionChanged(List<VideoInfo> list);
}
