package com.bravodex.clientcommon.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The web API's reply with the user's contact groups: result code (1 success) and the groups.
 */
public class GroupDto {
    @SerializedName("resCode")
    private int code;
    private List<GroupInfo> result;

    public int getCode() {
        return code;
    }

    public List<GroupInfo> getResult() {
        return result;
    }

    /**
     * A contact group: id, name, type ("Collection" for the favourites) and number of users.
     */
    public static class GroupInfo {
        private int id;
        private String name;
        private String type;
        private int userNum;

        public int getId() {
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
