package com.drabefen.manager.beans;

import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.util.ArrayList;

/**
 * Answer of the web API's group member query: a code and the group's users.
 */
public class GroupMemberDto {
    private int code;
    private ArrayList<CompanyUserInfo> result;

    public int getCode() {
        return code;
    }

    public ArrayList<CompanyUserInfo> getResult() {
        return result;
    }
}
