package com.ixrodor.meeting.entities;

/**
 * Options of sharing the local screen: the tab title and the sharpness (capture size level).
 */
public class ScreenShareOptions {
    public String title;
    /**
     * 0 when not set.
     */
    public int sharpness;
}
