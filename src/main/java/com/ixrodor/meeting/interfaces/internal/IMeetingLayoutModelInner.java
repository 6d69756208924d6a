package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.interfaces.ILayoutModel;
import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * <p>
 * 供内部使用的 {@link ILayoutModel} 方法
 * </p>
 *
 */
public interface IMeetingLayoutModelInner extends ILayoutModel {

    /**
     * 获取当前 {@link RoomWndState}
     * @return 当前的 {@link RoomWndState}
     */
    RoomWndState getLocalRoomWndState();

    /**
     * 获取 {@link MeetingInfo}
     * @return {@link MeetingInfo}
     */
    MeetingInfo getMeetingInfo();

    /**
     * 获取可写的 {@link MeetingInfo}
     * @return {@link MeetingInfo}
     */
    MeetingInfo getWritableMeetingInfo();

    /**
     * 发送数据给服务器以更新布局信息
     * @param recvSend 接收发送的内容
     * @param recv     接收布局信息
     * @param isFull   主讲人共享模式
     * @param type     桌面共享等类型
     */
    void updateLayoutType(RoomWndState recvSend, RoomWndState[] recv, boolean isFull, int type);

    /**
     * 向用户发送布局信息
     * @param receiver 接收人id
     */
    void tellLayoutInfoToUser(long receiver);

    /**
     * 设置音视频分页共享状态
     * @param data 音视频分页共享状态
     * @param localId 集成方id
     */
    void broadcastShareTab(RoomWndState.DataBlock[] data, long localId);

    /**
     * 广播是否全屏视频状态
     * @param state 全屏的视频流
     */
    void broadcastSingleFullState(RoomWndState.DataBlock state);

    /**
     * 广播视频顺序
     * @param orders 视频流顺序
     */
    void broadcastVideoOrder(RoomWndState.DataBlock[] orders);
}
