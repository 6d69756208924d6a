package com.bravodex.meetingui.listener;

/**
 * Told by PopupWindowBuilder when its popup opens and when it closes.
 */
public interface PopupWindowStateListener {

    /**
     * Called only when a new popup window is put on screen, not when its page changes.
     */
    void onOpenPopupWindowListener();

    /**
     * Called from the window's dismiss listener, after the page stack is emptied.
     */
    void onClosePopupWindowListener();
}
