package com.drabefen.fastmeetingcloud;

/**
 * A chat message as the legacy chat passes it on: sender, receiver, text and kind.
 * Smallest form, written from its callers (ChatMessage copies these fields).
 */
public class ChatMessageBase {
    /**
     * These are public fields with no checks, so either string can be null.
     */
    public long senderId;
    public String senderName;
    public long receiverId;
    public String content;
    public int type;
}
