/*
 * Lets callers watch waiting-room events through listeners, ask whether they are currently in the
 * waiting room, and leave it.
 */
package com.ixrodor.meeting.interfaces;

import com.ixrodor.meeting.listeners.WaitingRoomModelListener;

public interface IWaitingRoomModel {

    /**
     * <p>添加等待室事件监听</p>
     */
    void addListener(WaitingRoomModelListener listener);

    /**
     * <p>移除等待室事件监听</p>
     */
    void removeListener(WaitingRoomModelListener listener);

    /**
     * 退出等待室
     */
    void exitWaitingRoom();

    /**
     * 是否是在等待室
     */
    boolean isWaitingRoom();

}
