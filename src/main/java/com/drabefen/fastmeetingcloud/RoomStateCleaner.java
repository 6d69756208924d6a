package com.drabefen.fastmeetingcloud;

import com.bravodex.meetingui.utils.MicEnergyMonitor;
import com.bravodex.meetingui.widget.chat.ChatManager;

/**
 * Clears what the meeting screen's singletons kept of the room that was left, so the next room
 * starts clean: the chat target and listeners, the monitored mic energies.
 */
public class RoomStateCleaner {

    /**
     * Call once the room is left and before entering another, so no state carries over.
     */
    public static void clear() {
        ChatManager.getInstance().release();
        MicEnergyMonitor.getInstance().release();
    }
}
