/*
 * Describes a meeting room in public fields: its ids, byte-valued feature switches, recording
 * state, room type and the users of its group rooms. GroupRoomInfo extends it without adding
 * anything.
 */
package com.drabefen.nativeapi.adaptor;

import java.util.ArrayList;

/**
 * A meeting room as the server lists it; also the base of a group room.
 */
public class RoomInfo {
    public long dwRoomID;
    public long roomId;
    public long dwMeetingID;
    public long dwRealRoomID;
    public byte isEnableChat;
    public byte isEnablePubChat;
    public byte isEnableP2PChat;
    public byte isEnableChatCheck;
    public byte isEnableVoiceMotivation;
    public byte enableForceOperateUserAV;
    public byte enableMultiLanguage;
    public int defaultDisableModifySelfInfo;
    public String strRoomName;
    public String theme;
    public String svrSupportFeatures;
    public String dwGuiAvId;
    public String inviteCode;
    public String companyId;
    public byte serverRecordState;
    public long dwServerRecordUserID;
    public byte isEnableServerRecord;
    public byte isEnableScreenRecording;
    public byte isWaterMarkState;
    public int roomType;
    public byte state;
    public byte autoJoinGroupMeeting;
    public byte enableJoinGroupMeeting;
    public byte enableLeaveGroupMeeting;
    /**
     * Null until assigned, since no default list is created.
     */
    public ArrayList<GroupRoomUser> groupRoomUser;

    /**
     * Returns serverRecordState widened from byte to long with its sign kept, so a stored (byte)
     * 200 comes back as -56.
     */
    public long getStatus() {
        return serverRecordState;
    }
}
