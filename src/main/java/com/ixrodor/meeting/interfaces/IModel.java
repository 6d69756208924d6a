package com.ixrodor.meeting.interfaces;

/**
 * A meeting model handed out by MeetingModule.
 */
public interface IModel {
}
