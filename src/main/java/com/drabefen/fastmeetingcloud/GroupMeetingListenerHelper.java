/*
 * Holds two static callbacks for group meeting listeners, both with empty bodies.
 */
package com.drabefen.fastmeetingcloud;

import com.bravodex.meetingui.meeting.model.GroupRoomModel;

public final class GroupMeetingListenerHelper {

    /**
     * Empty body; listener and count are ignored.
     */
    public static void onGroupAvailable(GroupRoomModel.GroupMeetingListener listener, int count) {
    }

    /**
     * Does nothing; the listener and action are not used.
     */
    public static void notifyGroupEventTwo(GroupRoomModel.GroupMeetingListener listener, int action) {
    }
}
