package com.drabefen.nativeapi.interfaces;

/**
 * Monitoring data the engine hands out.
 */
public interface MonitorDataSinkNotify {
    /**
     * The engine calls this from native code by name and signature, so renaming or retyping it
     * breaks the call.
     */
    void onMonitorData(String data, String sink, long len);
}
