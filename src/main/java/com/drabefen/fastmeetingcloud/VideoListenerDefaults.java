/*
 * Static notify methods for a VideoModelListener, covering added, updated and ready video, stream
 * stats and enable state; each body is empty, so none forwards anything to the listener.
 */
package com.drabefen.fastmeetingcloud;

import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.listeners.VideoModelListener;

import java.util.List;

/**
 * 视频监听器回调的空实现
 */
public final class VideoListenerDefaults {

    public static void notifyVideoAdded(VideoModelListener videoModelListener,
                                        List infos,
                                        VideoInfo info) {
    }

    /**
     * The user and stream ids, width and status byte are all dropped, so any values, including
     * zero or negative ones, give the same result.
     */
    public static void notifyStreamStats(VideoModelListener videoModelListener, long userId,
                                         long streamId, int width, byte status) {
    }

    public static void notifyVideoEnabled(VideoModelListener videoModelListener, boolean enabled) {
    }

    public static void notifyVideoUpdated(VideoModelListener videoModelListener,
                                          List infos,
                                          VideoInfo info) {
    }

    public static void notifyVideoReady(VideoModelListener videoModelListener) {
    }

    @Deprecated
    public static void notifyVideoInfo(VideoModelListener videoModelListener, VideoInfo info) {

    }

    @Deprecated
    public static void notifyVideoList(VideoModelListener videoModelListener, List list) {

    }

}
