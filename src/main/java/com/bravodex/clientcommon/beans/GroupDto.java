package com.bravodex.clientcommon.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the web API's group query: a code and the user's groups (type "Collection" is the
 * favourites group).
 */
public class GroupDto {
    /**
     * Gson fills this from the JSON key "resCode"; if the key is missing it stays 0.
     */
    @SerializedName("resCode")
    private int code;
    /**
     * Stays null if the answer has no "result" key.
     */
    private List<GroupInfo> result;

    public int getCode() {
        return code;
    }

    public List<GroupInfo> getResult() {
        return result;
    }

    public static class GroupInfo {
        private long id;
        private String name;
        private String type;
        private int userNum;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public int getUserNum() {
            return userNum;
        }
    }
}
