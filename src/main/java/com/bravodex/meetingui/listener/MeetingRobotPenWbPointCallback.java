package com.bravodex.meetingui.listener;

/**
 * Handed by the meeting screen to the pen service (IExternalHolder.onRobotPenCallback); the pen
 * side keeps it and calls nothing on it yet.
 */
public interface MeetingRobotPenWbPointCallback {
}
