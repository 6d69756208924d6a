package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of an instant-meeting request (okhttp/HttpRequest.createInstantMeeting sends it as
 * JSON): the fields NetRepository.createInstantMeeting sends under the same names.
 */
public class InstantMeetingParam {
    public String meetingName;
    /**
     * These stay 0 unless the caller sets them.
     */
    public int verifyMode;
    public int meetingTemplate;
    /**
     * The list starts empty and never null, so a meeting with no invitees sends an empty list.
     */
    public List<Long> userList = new ArrayList<>();
    public int meetingType;

    /**
     * A meeting of that name with the given users invited; the type is the one
     * NetRepository.createMeeting sends (2) until the caller sets another.
     */
    public static InstantMeetingParam getDefault(String meetingName, List<CompanyUserInfo> users) {
        InstantMeetingParam param = new InstantMeetingParam();
        param.meetingName = meetingName;
        param.meetingType = 2;
        for (CompanyUserInfo user : users) {
            // Only user ids are kept, in the given order. Duplicates are not removed.
            param.userList.add(user.getUserId());
        }
        return param;
    }
}
