/*
 * Handed to OnlineManager.init; the engine reports going online, going offline and each reconnect
 * stage, and asks needReconnect for an int answer.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * Connection state of the online (presence) service.
 */
public interface PassNotify {
    int needReconnect();

    void onMediaSessionStateChanged(int oldState);

    void onReconnectStart();

    void onReconnectFail(int errCode);

    void onReconnectSuccess();

    void onReadyReconnect();

    void onOnline();

    void onOffline(int errCode);
}
