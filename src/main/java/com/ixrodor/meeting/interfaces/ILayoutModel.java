/*
 * Gathers the room layout operations. A layout is built from a LayoutType, a RoomWndState split
 * style, main and sub data-block arrays and a speaker block. It is applied locally, sent to the
 * server, or only stored locally, depending on which setter is called. The full-argument setters
 * also take a control type that the int constants name, and listeners observe layout changes.
 */
package com.ixrodor.meeting.interfaces;

import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.listeners.LayoutModelListener;
import com.ixrodor.meeting.modules.MeetingLayoutModel;
import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * 与布局相关的接口聚合
 */
public interface ILayoutModel {

    /**
     * Values for layoutControlType in setLocalWndState and the seven-argument
     * setMeetingLayoutType.
     */
    int WEB_MEETING_CONTROL = 1;
    int LOCAL_CONTROL = 0;


    int SPEAKER_CONTROL = 2;

    void addListener(LayoutModelListener layoutModelListener);

    void removeListener(LayoutModelListener layoutModelListener);

    /**
     * 本地白板布局下发
     */
    void setLocalWndState(LayoutType layoutType, int layoutControlType, RoomWndState.SplitStyle splitStyle,
                          RoomWndState.DataBlock[] mainBlockList, RoomWndState.DataBlock[] subBlockList,
                          RoomWndState.DataBlock speakerBlock, boolean showVideo);

    /**
     * 服务器布局下发
     */
    void setMeetingLayoutType(LayoutType layoutType, int layoutControlType, RoomWndState.SplitStyle splitStyle,
                              RoomWndState.DataBlock[] mainBlockList, RoomWndState.DataBlock[] subBlockList,
                              RoomWndState.DataBlock speakerBlock, boolean showVideo);

    /**
     * 仅服务器布局下发
     */
    void setMeetingLayoutType(LayoutType layoutType, RoomWndState.SplitStyle splitStyle);

    /**
     * 只是设置本地的布局信息
     */
    void setRoomWndState(LayoutType layoutType, RoomWndState.SplitStyle splitStyle,
                         RoomWndState.DataBlock[] mainBlockList, RoomWndState.DataBlock[] subBlockList,
                         RoomWndState.DataBlock speakerBlock);

    boolean cancelFullScreen();

    /**
     * Takes the callback type nested in MeetingLayoutModel, so implementations and that class
     * share one callback contract.
     */
    void setRoomWndStateInterface(MeetingLayoutModel.RoomWndStateInterface roomWndStateInterface);

    /**
     * Has no parameters, so the layout it sends must come from state the implementation already
     * holds.
     */
    void broadcastLayout();
}
