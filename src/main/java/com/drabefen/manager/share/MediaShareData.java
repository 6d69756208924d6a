package com.drabefen.manager.share;

/**
 * A received media share: the sharer's audio and video stream ids, what is being received and
 * the render showing the video. Written from its callers (MediaShareModel, ShareMediaPresenter).
 */
public class MediaShareData extends ShareItem {
    /**
     * Callers write these public fields directly; the getters read the same fields, so both ways
     * see one value.
     */
    public byte audioShareId;
    public byte videoShareId;
    public boolean audioReceiving;
    public boolean videoReceiving;
    public long renderId;

    public boolean isAudioReceiving() {
        return audioReceiving;
    }

    public boolean isVideoReceiving() {
        return videoReceiving;
    }

    /** The video stream id, 0 when the share has no video. */
    public byte getVideoState() {
        return videoShareId;
    }
}
