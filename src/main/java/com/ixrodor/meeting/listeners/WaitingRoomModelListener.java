/*
 * Callbacks for switching between the waiting room and the main room. Each has an empty default,
 * so implementers override only the ones they need.
 */
package com.ixrodor.meeting.listeners;

public interface WaitingRoomModelListener {
    default void onSwitchToWaitingRoom(int result) {}
    default void onSwitchToMainRoom(int result) {}
    default void onStartSwitchToWaitingRoom(int result) {}
    default void onStartSwitchToMainRoom(int result) {}
    default void onSessionClosed(long result) {}
}
