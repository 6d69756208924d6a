package com.drabefen.nativeapi.interfaces;

/**
 * Progress of switching between the waiting room and the meeting room.
 */
public interface ISwitchWaitingConfStateNotify {
    /**
     * Given to MeetingRoomConfState.readySwitchWaitingRoom along with the target room id.
     */
    void didEnterWaitingRoom();

    void didEnterWaitingRoomSuccess();

    void didCancelEnterWaitingRoom();

    void didReEnterWaitingRoom();

    void didCancelReEnterWaitingRoom();

    void didWaitingRoomSwitchToMain();

    void didWaitingRoomSwitchSuccess();

    void didCancelWaitingRoomSwitchToMain();

    void onActionResult(int code);

    void onState(int state);
}
