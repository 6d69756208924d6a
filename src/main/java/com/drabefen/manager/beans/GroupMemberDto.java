package com.drabefen.manager.beans;

import com.google.gson.annotations.SerializedName;

import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.util.ArrayList;

/**
 * Answer of the web API's group member query: a code and the group's users.
 */
public class GroupMemberDto {
    @SerializedName("resCode")
    private int code;
    /**
     * Null when the reply carries no result.
     */
    private ArrayList<CompanyUserInfo> result;

    public int getCode() {
        return code;
    }

    public ArrayList<CompanyUserInfo> getResult() {
        return result;
    }
}
