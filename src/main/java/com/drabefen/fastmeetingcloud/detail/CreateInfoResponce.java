/*
 * Holds the summary of a newly created room together with its two attendance links, one for
 * registered users and one for unregistered users. The four room fields are kept by the parent
 * RoomInfoResponce, and the class is marked Serializable.
 */
package com.drabefen.fastmeetingcloud.detail;

import java.io.Serializable;

public class CreateInfoResponce extends RoomInfoResponce implements Serializable{
    private static final long serialVersionUID = 1L;
    String regUserAttendURL;
    private String nonRegUserAttendURL;
    /**
     * The room id, name and user counts go to the parent constructor; this class stores only the
     * two links, unchanged.
     */
    public CreateInfoResponce(int roomId, String roomName, int curUserCount, int maxUserCount,String regUserAttendURL,String nonRegUserAttendURL){
        super(roomId, roomName, curUserCount, maxUserCount);
        this.regUserAttendURL = regUserAttendURL;
        this.nonRegUserAttendURL = nonRegUserAttendURL;
    }

    public String getNonRegUserAttendURL() {
        return nonRegUserAttendURL;
    }

    public String getRegUserAttendURL() {
        return regUserAttendURL;
    }

    public void setNonRegUserAttendURL(String nonRegUserAttendURL) {
        this.nonRegUserAttendURL = nonRegUserAttendURL;
    }

    public void setRegUserAttendURL(String regUserAttendURL) {
        this.regUserAttendURL = regUserAttendURL;
    }
}
