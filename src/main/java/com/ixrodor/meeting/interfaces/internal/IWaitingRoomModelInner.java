/*
 * Adds three internal callbacks to IWaitingRoomModel: a waiting-state message with its sender, a
 * user going back, and a closed session.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.interfaces.IWaitingRoomModel;

public interface IWaitingRoomModelInner extends IWaitingRoomModel {
    void onMainRoomWaitingStateMsg(int state, long senderId);
    void onUserBackToWaitingRoom(long userId);
    void onSessionClosed(long sessionId);
}
