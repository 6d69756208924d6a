package com.drabefen.fastmeetingcloud.callback;

/**
 * Told when a room item's slide-out menu opens or closes.
 */
public interface OnMenuStateChangeListener {
    /**
     * drawerOpen is true when the menu has opened and false when it has closed.
     */
    void onStateChange(boolean drawerOpen);
}
