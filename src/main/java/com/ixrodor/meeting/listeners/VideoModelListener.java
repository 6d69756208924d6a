/*
 * Listener for video events. Every method has an empty default body, so an implementer overrides
 * only the callbacks it needs.
 */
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

    default void onVideoCaptureChanged() {}

    default void onReceiveVideoChanged(boolean visible) {}

    /**
     * The add and remove callbacks pass both a list of VideoInfo and the single VideoInfo that
     * changed.
     */
    default void onVideoAdded(List<VideoInfo> list, VideoInfo info) {}

    default void onVideoRemoved(List<VideoInfo> list, VideoInfo info) {}
    /**
     * 服务器通知打开视频
     *
     * @param operatorId
     * @param sessionId
     * @param videoState
     * @param fail
     */
    default void onUserNotifyOpenVideo(long operatorId, long sessionId, int videoState, byte fail) {}

    /**
     * Deprecated, like onVideoPositionChanged below; both remain empty defaults.
     */
    @Deprecated
    default void onVideoFullStateChanged(VideoInfo videoInfo) {}

    @Deprecated
    default void onVideoPositionChanged(List<VideoInfo> list) {}
}
