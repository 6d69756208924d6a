/*
 * Describes who sent an online invitation by user id, name and terminal, kept in private fields
 * with plain getters and setters; InviteData holds one of these.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * Who sends an online invitation.
 */
public class Inviter {
    private long userId;
    private String userName;
    /**
     * Free text that stays null until setTerminal is called.
     */
    private String terminal;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }
}
