package com.bravodex.meetingui.listener;

/**
 * Told where the bottom menu bar now sits, so the share bar can follow it.
 */
public interface BottomMenuLocationUpdateListener {

    /**
     * bottomBarY is where the bottom bar now sits.
     */
    void onUpdateShareBarLocationListener(float bottomBarY);
}
