package com.drabefen.nativeapi.adaptor;

/**
 * A user in the meeting room as the engine keeps it. Most states are 0 none, 1 waiting, 2 done.
 */
public class RoomUserInfo {
    public long dwUserID;
    public String strUserName;
    public String strNickName;
    public byte userRight;
    public int terminalType;
    public long dwBuyServer;
    /**
     * The byte states use 0 none, 1 waiting, 2 done, the same codes as State.
     */
    public byte speakerState;
    public byte isEnableChat;
    public byte dataSharer;
    public byte enableOnlineInvitation;
    public byte dataState;
    public byte managerState;
    public byte privateTalkState;
    public long dwPrivateTalkDstUserID;
    public byte recordState;
    public byte wbMarkState;
    public byte mediaShareState;
    public byte vncState;
    public byte vncAudioId;
    public byte audioShareID;
    public byte videoShareID;
    public byte groupState;
    public byte callRight;
    public String strMobile;
    public byte hasRoomPrivateChatPermission;
    public byte hasRoomPubChatPermission;
    public byte hasUserPrivateChatPermission;
    public byte hasUserPubChatPermission;
    public byte defVideoDevId;
    /**
     * Both are created up front, so audioChannel and vclmgr are non-null unless replaced.
     */
    public AudioChannel audioChannel = new AudioChannel();
    public VideoChannelManager vclmgr = new VideoChannelManager();

    /**
     * The user's audio source and its state (0 none, 1 waiting, 2 done).
     */
    public static class AudioChannel {
        public long dwSourceID;
        /**
         * A byte flag kept apart from state.
         */
        public byte hasAudio;
        public byte state;
    }
}
