package com.drabefen.sdk.online;

import com.ixrodor.meeting.entities.SessionState;

/**
 * Hears the media session of the online service reconnect or close.
 */
public interface IConnectStateListener {
    void onSessionStateChanged(SessionState state, long reason);
}
