package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.WhiteBoard;

/**
 * Result of opening a whiteboard.
 */
public interface WbCreateListener {
    void onWbCreated(WhiteBoard whiteBoard);

    /**
     * Only a code comes on failure, no WhiteBoard.
     */
    void onWbCreateFailed(int code);
}
