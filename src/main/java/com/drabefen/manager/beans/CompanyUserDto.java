package com.drabefen.manager.beans;

import com.drabefen.sdk.repository.PageResponse;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.google.gson.annotations.SerializedName;

/**
 * The web API's reply with one page of the company's users: result code (1 success) and the page.
 */
public class CompanyUserDto {
    /**
     * Gson reads the JSON key resCode into this field.
     */
    @SerializedName("resCode")
    private int code;
    /**
     * Gson leaves this null when the reply has no result.
     */
    private UserPage result;

    public int getCode() {
        return code;
    }

    public UserPage getResult() {
        return result;
    }

    /** A page of users and the number of the page. */
    public static class UserPage extends PageResponse<CompanyUserInfo> {
        private int currentPage;

        public int getCurrentPage() {
            return currentPage;
        }
    }
}
