package com.drabefen.fastmeetingcloud;

import com.ixrodor.meeting.listeners.GroupMeetingListener;

/**
 * Default bodies of the switch-failure callbacks of GroupMeetingListener, which a listener calls
 * when it adds nothing of its own (as GroupMeetingListenerHelper does for the UI listener).
 */
public final class GroupMeetingListenerDefaults {

    /**
     * Both defaults do nothing: the failure reason is dropped.
     */
    public static void switchMainRoomFailed(GroupMeetingListener listener, int reason) {
    }

    public static void switchGroupRoomFailed(GroupMeetingListener listener, int reason) {
    }
}
