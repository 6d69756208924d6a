/*
 * Holds the state of one media-share data item: audio and video ids, a render id, the share
 * status, activity flags and whether the item is received. The constructor fixes the id to 1 and
 * the type to the media-share data type through the inherited setters. Every other field except
 * receive starts at its Java default.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState;

public class MediaShareBean extends BaseShareBean {

    protected byte audioId;
    protected byte videoId;
    protected long renderId;
    protected int shareStatus;
    private boolean audioActive;
    private boolean videoActive;
    private boolean receive;

    /**
     * receive is the only value taken at construction. Both ids start at 0, so hasVideo stays
     * false until setVideoId stores a nonzero id.
     */
    public MediaShareBean(boolean receive) {
        setId(1);
        setType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        this.receive = receive;
    }

    public byte getAudioId() {
        return audioId;
    }

    public long getRenderId() {
        return renderId;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public byte getVideoId() {
        return videoId;
    }

    /**
     * Only a videoId of 0 means no video. Because byte is signed, a negative id such as -1 still
     * counts as video.
     */
    public boolean hasVideo() {
        return videoId != 0;
    }

    public boolean isAudioActive() {
        return audioActive;
    }

    public boolean isReceive() {
        return receive;
    }

    public boolean isVideoActive() {
        return videoActive;
    }

    public void setAudioActive(boolean audioActive) {
        this.audioActive = audioActive;
    }

    public void setAudioId(byte audioId) {
        this.audioId = audioId;
    }

    public void setReceive(boolean receive) {
        this.receive = receive;
    }

    public void setRenderId(long renderId) {
        this.renderId = renderId;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    public void setVideoActive(boolean videoActive) {
        this.videoActive = videoActive;
    }

    public void setVideoId(byte videoId) {
        this.videoId = videoId;
    }

    @Override
    public String toString() {
        return "MediaShareBean{" +
                "audioId=" + audioId +
                ", videoId=" + videoId +
                ", renderId=" + renderId +
                ", shareStatus=" + shareStatus +
                ", audioActive=" + audioActive +
                ", videoActive=" + videoActive +
                ", receive=" + receive +
                '}';
    }
}
