package com.bravodex.meetingui.container.interfaces;

/**
 * Switches of the more menu that forbid camera or mic for everyone, and the local preview switch.
 */
public interface IMeetingMultimediaDisableListener {

    /**
     * Called when the camera-for-everyone switch changes; overall is its new state.
     */
    void onDisableCameraListener(boolean overall);

    void onDisableMicListener(boolean overall);

    void onVideoPreviewSwitchChangeListener(boolean maxFlag);
}
