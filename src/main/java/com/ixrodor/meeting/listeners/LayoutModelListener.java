package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.MeetingInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * <p>
 * 布局相关信息改变通知接口
 * </p>
 *
 */
public interface LayoutModelListener {
    /**
     * 布局信息发送改变
     *
     * @param roomWndState 视频布局数据参数
     * @param type         布局类型
     */
    void onLayoutChanged(RoomWndState roomWndState, int type);

    /**
     * 布局信息接收改变
     *
     * @param info 页面信息
     */
    void onLayoutChanged(MeetingInfo info);
}
