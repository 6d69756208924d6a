package com.drabefen.nativeapi.interfaces;

/**
 * Render events of a video window (eventType, user and media/render id).
 */
public interface VideoRenderNotify {
    /**
     * One callback serves every event. Switch on eventType to read the rest.
     */
    void onVideoRenderNotify(int eventType, long userId, long mediaId);
}
