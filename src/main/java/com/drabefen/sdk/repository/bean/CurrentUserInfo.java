/*
 * Read-only holder of the signed-in user's details as parsed from the web API. Every field is a
 * string except the numeric company id, and nothing here sets them.
 */
package com.drabefen.sdk.repository.bean;

/**
 * The signed-in user as the web API describes it.
 */
public class CurrentUserInfo {
    private String userId;
    private String userName;
    private String displayName;
    private String name;
    private String password;
    private int companyId;
    private String userLevel;
    private String mobile;
    private String telephone;
    private String email;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Only userId decides this: a user whose name, email and other fields are filled but whose id
     * is null or "" still counts as empty.
     */
    public boolean isEmpty() {
        return userId == null || userId.isEmpty();
    }
}
