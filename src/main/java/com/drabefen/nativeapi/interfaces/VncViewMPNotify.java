package com.drabefen.nativeapi.interfaces;

/**
 * State of receiving a screen share.
 */
public interface VncViewMPNotify {
    /**
     * errorNo and commandID come with every state.
     */
    void onVncViewMPNotify(int state, long errorNo, long commandID);
}
