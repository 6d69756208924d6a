package com.bravodex.meetingui.settings;

/**
 * Told of each settings change made through MeetingSettingsModel.updateSettings.
 */
public interface OnSettingsChangedListener {

    /**
     * newValue is the value just set under key, of whatever type that setting holds.
     */
    void onSettingsChanged(String key, Object newValue);
}
