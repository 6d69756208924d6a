package com.ixrodor.meeting.listeners;

/**
 * Results of moving between the waiting room and the main room. The values are passed through from
 * the server.
 */
public interface WaitingRoomModelListener {
    /**
     * The switch to the waiting room finished; result holds the outcome code.
     */
    void onSwitchToWaitingRoom(int result);
    void onSwitchToMainRoom(int result);
    /**
     * Fired when a switch to the waiting room begins, before onSwitchToWaitingRoom.
     */
    void onStartSwitchToWaitingRoom(int result);
    /**
     * Fired when a switch to the main room begins, before onSwitchToMainRoom.
     */
    void onStartSwitchToMainRoom(int result);
    /**
     * result carries the id of the closed session, which is why it is a long.
     */
    void onSessionClosed(long result);
}
