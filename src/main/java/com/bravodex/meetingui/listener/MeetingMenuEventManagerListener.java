package com.bravodex.meetingui.listener;

/**
 * Menu events that the meeting activity itself carries out.
 */
public interface MeetingMenuEventManagerListener {

    void onMenuManagerFinishActivityListener();

    /**
     * Asks the activity to switch between the front and back cameras.
     */
    void onMenuManagerChangeCameraListener();
}
