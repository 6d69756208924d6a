/*
 * Holds seven optional user fields with getters only; no constructor or setter here assigns them.
 */
package com.drabefen.http.model;

/**
 * Fields of the legacy user-info update; a null field is not sent.
 */
public class ReqModifyUserInfo {
    /**
     * With nothing in this class assigning the fields, a new instance has all seven set to null.
     */
    private String userName;
    private String tel;
    private String sex;
    private String mobile;
    private String email;
    private String nickName;
    private String address;

    public String getUserName() {
        return userName;
    }

    public String getTel() {
        return tel;
    }

    public String getSex() {
        return sex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAddress() {
        return address;
    }
}
