package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoPollingState;

/**
 * <p>
 * 供内部使用的 {@link IVideoModel} 方法
 * </p>
 *
 */

public interface IVideoModelInner extends IVideoModel {
    /**
     * 关闭本地视频
     *
     * @return 是否成功
     */
    boolean closeLocalVideoOnly();

    /**
     * 打开本地视频
     *
     * @return 是否成功
     */
    boolean openLocalVideoOnly();

    /**
     * 更新全屏显示视频状态
     *
     * @param fullState 全屏显示的视频状态
     */
    void updateVideoFullState(RoomWndState.DataBlock fullState);

    /**
     * 新增视频
     *
     * @param userId
     * @param fullState
     */
    void addVideo(long userId, byte fullState);

    /**
     * Adds a video for a user who is already resolved, so no full-screen byte is passed.
     */
    void addVideo(BaseUser user);

    /**
     * 删除视频
     *
     * @param userId
     * @param fullState
     */
    void removeVideo(long userId, byte fullState);

    /**
     * Removes a user's video without a full-screen state byte.
     */
    void removeVideo(long userId);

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
     * Main-room video state change; newState and operatorId are raw bytes from the server.
     */
    void onMainRoomUserVideoState(long userId, byte newState, byte operatorId);

    /**
     * Applies the video polling state that the server pushes.
     */
    void updateVideoPollingState(VideoPollingState pollingState);
}
