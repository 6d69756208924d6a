package com.drabefen.nativeapi.adaptor;

import java.util.ArrayList;

/**
 * The camera channels of a user.
 */
public class VideoChannelManager {
    private final ArrayList<VideoChannel> channelList = new ArrayList<>();

    public ArrayList<VideoChannel> getChannelList() {
        // Returns the live list, so a caller's changes alter this manager.
        return channelList;
    }

    /**
     * The channel with this id, or null.
     */
    public VideoChannel getChannel(byte channelId) {
        // If two channels share an id, the first in the list wins.
        for (VideoChannel channel : channelList) {
            if (channel.id == channelId) {
                return channel;
            }
        }
        return null;
    }

    public int getChannelCount() {
        return channelList.size();
    }

    /**
     * State of the channel with this id, or 0 (none) when there is none.
     */
    public byte getChannelState(long channelId) {
        // The byte id widens to a long for the compare, so a channelId above 127 or below -128
        // never matches and yields 0.
        for (VideoChannel channel : channelList) {
            if (channel.id == channelId) {
                return channel.state;
            }
        }
        return 0;
    }

    public boolean hasStateDone() {
        for (VideoChannel channel : channelList) {
            // 2 is done, as in State.
            if (channel.state == 2) {
                return true;
            }
        }
        return false;
    }

    public boolean hasStateWaiting() {
        for (VideoChannel channel : channelList) {
            // 1 is waiting, as in State.
            if (channel.state == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the channel states of another manager for the channels both have.
     */
    public void updateRecvVideoState(VideoChannelManager other) {
        // A null or identical manager leaves all states as they are.
        if (other == null || other == this) {
            return;
        }
        // Channels missing from other are set to 0 (none). Channels only other has are not added.
        for (VideoChannel channel : channelList) {
            channel.state = other.getChannelState(channel.id);
        }
    }

    public void clear() {
        channelList.clear();
    }
}
