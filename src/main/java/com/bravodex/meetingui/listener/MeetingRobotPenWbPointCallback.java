package com.bravodex.meetingui.listener;

/**
 * Handed by the meeting screen's whiteboard to the pen service (IExternalHolder.onRobotPenCallback):
 * it takes the pen's samples (position in the pen's writing area of the given size, and the pen's
 * action: 17 down, 16 up) and draws them on the board.
 */
public interface MeetingRobotPenWbPointCallback {
    /**
     * Board position is x scaled by board width over screenWidth. For example, x 500 with
     * screenWidth 1000 lands mid-board.
     */
    void onPenPositionChanged(int x, int y, int screenWidth, int screenHeight, byte action);
}
