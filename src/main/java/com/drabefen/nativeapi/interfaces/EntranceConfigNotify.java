package com.drabefen.nativeapi.interfaces;

/**
 * Result of querying the entrance (server address) config.
 */
public interface EntranceConfigNotify {
    void onEntranceConfigRep(String platformType, String platformVersion, String serverInfo);

    /**
     * Called instead of onEntranceConfigRep; result is the engine's failure code.
     */
    void onEntranceConfigFailed(int result);
}
