package com.drabefen.nativeapi.interfaces;

/**
 * Checking the server for a client update.
 */
public class ClientUpdate {
    /**
     * Results come through notify; unlike the engine classes with getInstance, this one is created
     * with new.
     */
    public native void init(ClientUpdateNotify notify);

    public native void checkUpdate();

    public native void stop();

    public native void release();
}
