package com.drabefen.webview.webinterface;

import org.json.JSONArray;

/**
 * The group-meeting page of the meeting UI.
 */
public interface IGroupMeetingInfo {
    void initPage();

    void getGroupMeetings();

    /**
     * The extra room ids travel as an org.json array, not a Java list.
     */
    void joinLeaveGroupMeeting(long changeType, int reserve, JSONArray additionalRoomIds);
}
