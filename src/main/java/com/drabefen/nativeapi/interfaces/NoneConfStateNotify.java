package com.drabefen.nativeapi.interfaces;

/**
 * State of the engine while in no meeting (connection to the server).
 */
public interface NoneConfStateNotify {
    /**
     * Reports the server connection only while no meeting is joined.
     */
    void onState(int state);
}
