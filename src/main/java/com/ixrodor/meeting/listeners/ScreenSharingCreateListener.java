package com.ixrodor.meeting.listeners;

/**
 * Result of starting to share the local screen: 0 success, else the failure code with its data.
 */
public interface ScreenSharingCreateListener {
    void onShareScreenSuccessfully();

    /**
     * What data holds depends on type, and it may be empty.
     */
    void onShareScreenFailed(int type, Object... data);
}
