package com.drabefen.fastmeetingcloud.model;

import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

/**
 * One row of the chat list: the engine's message, its sender's name, the title line (sender,
 * target and time) and the text. Type 0 is a received message, 1 one the local user sent.
 */
public class DetailMsg {

    public final ChatMsgInfo chatMsgInfo;
    public final String userName;
    public final CharSequence msgTitle;
    public String msgContent;
    public final int msgType;

    public DetailMsg(ChatMsgInfo chatMsgInfo, String userName, CharSequence msgTitle, int msgType) {
        this.chatMsgInfo = chatMsgInfo;
        this.userName = userName;
        this.msgTitle = msgTitle;
        this.msgType = msgType;
        // A null message becomes empty text. The bytes are decoded with the platform's default
        // charset.
        this.msgContent = chatMsgInfo.msg == null ? "" : new String(chatMsgInfo.msg);
    }
}
