package com.drabefen.nativeapi.adaptor;

/**
 * Room settings the server hands out with the client config.
 */
public class RoomConfig {
    public long dwVideoWidth;
    public long dwVideoHeight;
    public long dwVideoFrameRate;
    public long dwChatRecallableDuration;
    /**
     * The enable flags are bytes, not booleans.
     */
    public byte isEnableVideo;
    public byte isEnableAudio;
    public byte isEnableNewVote;
}
