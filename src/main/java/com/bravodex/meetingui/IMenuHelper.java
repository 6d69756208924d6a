package com.bravodex.meetingui;

/**
 * Shows or hides the meeting screen's top and bottom bars.
 */
public interface IMenuHelper {

    /**
     * One call either shows or hides both bars.
     */
    void showOrHideTopBottomMenu();
}
