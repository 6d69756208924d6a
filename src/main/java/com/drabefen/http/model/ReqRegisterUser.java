/*
 * Holds the registration fields as plain strings with getters only; nothing in this class assigns
 * or checks them.
 */
package com.drabefen.http.model;

/**
 * Fields of the legacy user registration request.
 */
public class ReqRegisterUser {
    /**
     * A new instance has every field null, since no constructor or setter sets them here.
     */
    private String userName;
    private String password;
    private String displayName;
    private String companyName;
    private String email;
    private String mobile;
    private String verifyCode;
    private String agentCode;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getAgentCode() {
        return agentCode;
    }
}
