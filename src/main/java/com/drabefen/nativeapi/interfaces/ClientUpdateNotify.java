package com.drabefen.nativeapi.interfaces;

/**
 * Result of the client update check.
 */
public interface ClientUpdateNotify {
    void onCheckUpdateFail(int rc);

    /**
     * Called instead of onNotNeedUpdate or onCheckUpdateFail, once per check.
     */
    void onNeedUpdate(boolean mustBeUpdate, String upgradeVersion, String[] downloadUrls);

    void onNotNeedUpdate();
}
