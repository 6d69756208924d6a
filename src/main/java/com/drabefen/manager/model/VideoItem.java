package com.drabefen.manager.model;

/**
 * One video of {@link VideoModel}: a channel of a user, where it is shown and how. Two items are
 * the same video when user and channel match.
 */
public class VideoItem {
    /**
     * userId and channelId make up identity. Changing them on an item kept in a hashed collection
     * loses it there.
     */
    public long userId;
    public byte channelId;
    public int position;
    public boolean fullScreen;
    public boolean presenter;
    public boolean receiveVideo;
    private UserModel2 user;

    public UserModel2 getUser() {
        return user;
    }

    public void setUser(UserModel2 user) {
        this.user = user;
    }

    public long getUserId() {
        return userId;
    }

    public byte getChannelId() {
        return channelId;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The screen slot the item is shown in.
     */
    public int getIndex() {
        return position;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isReceiveEnabled() {
        return receiveVideo;
    }

    public boolean isLocal() {
        return user != null && user.isLocalUser();
    }

    /**
     * The user sends video on this channel.
     */
    public boolean isVideoEnabled() {
        return user != null && user.isChannelOpen(channelId);
    }

    public VideoItem copy() {
        VideoItem item = new VideoItem();
        item.userId = userId;
        item.channelId = channelId;
        item.position = position;
        item.fullScreen = fullScreen;
        item.presenter = presenter;
        item.receiveVideo = receiveVideo;
        // The copy shares the same UserModel2.
        item.user = user;
        return item;
    }

    /**
     * A copy of this item that keeps the screen slot of the older one of the same video.
     */
    public VideoItem merge(VideoItem old) {
        VideoItem item = copy();
        // Equal means same user and channel; position and flags are not compared. A null or
        // different old item leaves this item's position.
        if (old != null && old.equals(this)) {
            item.position = old.position;
        }
        return item;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoItem && ((VideoItem) o).userId == userId
                && ((VideoItem) o).channelId == channelId;
    }

    @Override
    public int hashCode() {
        // Matches equals. userId 2 with channel 1 gives 63; large ids wrap when cast to int, which
        // only affects spread.
        return (int) (userId * 31 + channelId);
    }

    @Override
    public String toString() {
        return "VideoItem{userId=" + userId + ", channelId=" + channelId + ", position=" + position
                + ", fullScreen=" + fullScreen + ", presenter=" + presenter + ", receiveVideo="
                + receiveVideo + "}";
    }
}
