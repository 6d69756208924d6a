package com.drabefen.sdk.online;

/**
 * Hears the online (PaaS) connection go on- or offline and its reconnecting.
 */
public interface OnlineStateListener {
    /**
     * There are no default methods, so every implementer must handle all seven callbacks.
     */
    void onOnline();

    void onOffline(int errorCode);

    void onReadyReconnect();

    void onReconnectStart();

    void onReconnectSuccess();

    void onReconnectFail(int errorCode);

    void onStopReconnect();
}
