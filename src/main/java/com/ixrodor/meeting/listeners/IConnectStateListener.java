package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.SessionState;

/**
 * State of the meeting session (reconnecting, reconnected, closed).
 */
public interface IConnectStateListener {
    /**
     * sessionId tells which session the state belongs to.
     */
    void onSessionStateChanged(SessionState state, long sessionId);
}
