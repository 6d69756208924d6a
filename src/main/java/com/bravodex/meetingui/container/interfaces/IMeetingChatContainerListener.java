package com.bravodex.meetingui.container.interfaces;

import android.text.Editable;

import com.ixrodor.meeting.entities.BaseUser;

import java.util.List;

/**
 * What the chat view asks its container for: attendees, the local user, chat rights, private-chat targets.
 */
public interface IMeetingChatContainerListener {

    List<BaseUser> getAttendeeData();

    /**
     * Whether the local user may chat.
     */
    boolean getChatPermission();

    /**
     * Attendees matching the typed search text.
     */
    List<BaseUser> getSearchUserData(String searchUserText);

    BaseUser getLocalUser();

    int getContainPrivateChatTarget(String inputStr);

    StringBuilder getProcessInputStr(BaseUser user, Editable text);
}
