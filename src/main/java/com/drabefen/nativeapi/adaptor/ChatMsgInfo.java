package com.drabefen.nativeapi.adaptor;

/**
 * A chat message: source and destination user (0 = everyone), text bytes and recall state.
 */
public class ChatMsgInfo {
    public long srcUserId;
    public long dstUserId;
    public ChatProxyUser srcRealUser;
    public ChatProxyUser dstRealUser;
    public byte[] msg;
    public String time;
    public long timeMillis;
    public String msgId;
    public OperateInfo operate;

    public String getMsgId() {
        return msgId;
    }

    @Override
    public String toString() {
        // Leaves out the message bytes and the real users, so a printed message carries none of
        // its text.
        return "ChatMsgInfo{src=" + srcUserId + ", dst=" + dstUserId + ", msgId=" + msgId + ", time=" + time + "}";
    }

    /**
     * Who did what to the message (1 = recalled), and when.
     */
    public static class OperateInfo {
        public long operatorId;
        public int operateType;
        public long operateTime;
        public boolean done;

        /**
         * done is stored as given; nothing here ties it to operateType.
         */
        public OperateInfo(long operatorId, int operateType, long operateTime, boolean done) {
            this.operatorId = operatorId;
            this.operateType = operateType;
            this.operateTime = operateTime;
            this.done = done;
        }
    }
}
