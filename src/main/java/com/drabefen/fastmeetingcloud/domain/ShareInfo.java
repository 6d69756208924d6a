package com.drabefen.fastmeetingcloud.domain;

/**
 * A room's share information from the web API (HttpRequest.shareRequest): room, creator, invite
 * code and, for a scheduled room (type "1"), the hoped-for start and end times.
 */
public class ShareInfo {
    private String roomId;
    private String roomName;
    /**
     * The type is text, so compare it with "1", not 1.
     */
    private String roomType;
    private String inviteCode;
    private String creatorDisplayName;
    /**
     * Both times are kept as the API's text and apply only to type "1".
     */
    private String hopeStartTime;
    private String hopeEndTime;

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getCreatorDisplayName() {
        return creatorDisplayName;
    }

    public String getHopeStartTime() {
        return hopeStartTime;
    }

    public String getHopeEndTime() {
        return hopeEndTime;
    }
}
