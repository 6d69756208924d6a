package com.drabefen.nativeapi.interfaces;

/**
 * Installs the native crash handler that writes dumps into a folder.
 */
public class NativeCrashHelper {
    private static final NativeCrashHelper instance = new NativeCrashHelper();

    public static NativeCrashHelper getInstance() {
        return instance;
    }

    /**
     * Crashes before this call are not caught. The dump files go into dumpDir.
     */
    public native void initNative(String dumpDir, INativeCrashNotify notify);
}
