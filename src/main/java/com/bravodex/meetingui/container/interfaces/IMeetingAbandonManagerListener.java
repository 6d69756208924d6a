package com.bravodex.meetingui.container.interfaces;

/**
 * Buttons of the give-up-manager popup.
 */
public interface IMeetingAbandonManagerListener {

    void onClickCancelListener();

    /**
     * Confirm button: the user agrees to give up being manager.
     */
    void onClickConfirmListener();
}
