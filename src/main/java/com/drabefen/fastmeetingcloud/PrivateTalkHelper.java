package com.drabefen.fastmeetingcloud;

import com.ixrodor.meeting.listeners.AudioModelListener;

/**
 * The default bodies of the private-talk callbacks of AudioModelListener, which listeners call
 * from their overrides; the interface gives these two callbacks no action of their own.
 */
public final class PrivateTalkHelper {

    private PrivateTalkHelper() {
    }

    /**
     * Both bodies are empty on purpose. Overrides that call them keep the private-talk callbacks
     * doing nothing.
     */
    public static void onPrivateTalkEnd(AudioModelListener listener) {
    }

    public static void onPrivateTalkNotify(AudioModelListener listener, String message, long[] userIds) {
    }
}
