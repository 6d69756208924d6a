package com.drabefen.nativeapi.interfaces;

/**
 * Told when the native layer crashed.
 */
public interface INativeCrashNotify {
    /**
     * No details are passed; the implementer learns only that a crash happened.
     */
    void onNativeCrash();
}
