package com.drabefen.nativeapi.interfaces;

/**
 * Progress of switching between the main room and a group room.
 */
public interface IswitchConfStateNotify extends StartupRoomConfStateNotify {
    void didSwitchGroup();

    void didSwitchGroupSuccess();

    void didSwitchMain();

    void didSwitchMainSuccess();

    void didCancelSwitch();

    /**
     * Overridden with an empty body, so implementers of this interface need not supply
     * onNeedUpdate.
     */
    @Override
    default void onNeedUpdate(boolean mandatoryUpdate, String url, String[] ipList) {
    }
}
