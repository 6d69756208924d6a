package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * What the engine reports about the room it is in.
 */
public interface MeetingRoomConfStateNotify {
    void onUserEnter(RoomUserInfo[] users);

    void onUserLeave(long userId);

    void onUserAudioState(long userId, byte state, long operatorId);

    void onUserVideoState(long userId, byte channelId, byte state, long operatorId);

    void onUserDataState(long userId, byte state);

    void onUserChatPermission(long userId, boolean enable);

    void onRoomEnableChat(boolean enable);

    void onChatMsg(ChatMsgInfo chatMsgInfo);

    void onWndState(long userId, RoomWndState wndState);

    void onOperateRightResult(int result, long userId, long operate, long requestType, long rightIndex);

    void onUserKicked(long userId);

    void onRoomClosed(int reason);
}
