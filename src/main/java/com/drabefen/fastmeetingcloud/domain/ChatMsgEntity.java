package com.drabefen.fastmeetingcloud.domain;

/**
 * One chat line as the chat list shows it: who, when, what, and whether it came from another
 * user (true) or was sent here (false).
 */
public class ChatMsgEntity {
    private String name;
    private String date;
    private String text;
    /**
     * This defaults to false, so an entity whose type is never set shows as sent here.
     */
    private boolean msgType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getMsgType() {
        return msgType;
    }

    public void setMsgType(boolean msgType) {
        this.msgType = msgType;
    }
}
