package com.drabefen.nativeapi.adaptor;

/**
 * Video polling: operate 1 puts currentUser at position, 2 clears the position.
 */
public class VideoPollingState {
    /**
     * 1 puts currentUser at position and 2 clears it; other values are not named here.
     */
    public int operate;
    public byte position;
    public long currentUser;
}
