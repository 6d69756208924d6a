/*
 * Chat message carrying the base fields plus legacy integer fields and a display timestamp set
 * when copying.
 */
package com.drabefen.fastmeetingcloud;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChatMessage extends ChatMessageBase {
    public String timestamp; // 时间戳
    // the legacy engine's chat message (MeetingCore message 260, ChatActivity)
    public int nSrcUserID;
    public int nDstUserID;
    public String strMessage;
    public int nColor;
    public int nSize;

    public ChatMessage() {
    }

    public ChatMessage(ChatMessageBase msg) {
        senderId = msg.senderId;
        senderName = msg.senderName;
        receiverId = msg.receiverId;
        content = msg.content;
        type = msg.type;
        // Stamps the copy time as HH:mm:ss, e.g. 14:05:09; the no-argument constructor leaves
        // timestamp null.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        timestamp = sdf.format(new Date());
    }
}
