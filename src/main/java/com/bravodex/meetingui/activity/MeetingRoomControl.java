package com.bravodex.meetingui.activity;

/**
 * The meeting screen as the lifecycle observer sees it.
 */
public interface MeetingRoomControl {

    /**
     * Leaves the meeting room when the lifecycle observer asks for it.
     */
    void quitRoom();
}
