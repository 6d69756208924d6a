/*
 * Provides a static registration point for popup-window listeners; the listener it receives is
 * ignored.
 */
package com.drabefen.fastmeetingcloud;

import com.bravodex.meetingui.listener.PopupWindowCommunicationListener;

public final class PopupCommunicationRegistry {

    public static void registerInterior(PopupWindowCommunicationListener.PopupWindowCommunicationInterior listener) {
        // no-op
    }
}
