package com.drabefen.nativeapi.interfaces;

/**
 * Audio device callbacks: raw capture data, delay detection and howling.
 */
public interface AudioDeviceNotify {
    /**
     * Empty default, so implementers need only the delay and howling callbacks.
     */
    default void onRawCapDataSink(byte[] data, int size, int index) {
    }

    void handleDelayDetectCallBack(int state, int delay);

    void handleHowlChanged(int state);
}
