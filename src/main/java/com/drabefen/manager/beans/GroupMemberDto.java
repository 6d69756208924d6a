package com.drabefen.manager.beans;

import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The web API's reply with the members of a contact group: result code (1 success) and the users.
 */
public class GroupMemberDto {
    @SerializedName("resCode")
    private int code;
    private ArrayList<CompanyUserInfo> result;

    public int getCode() {
        return code;
    }

    public ArrayList<CompanyUserInfo> getResult() {
        return result;
    }
}
