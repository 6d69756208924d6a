package com.drabefen.manager.beans;

import com.drabefen.sdk.repository.bean.InstantMeetingInfo;
import com.google.gson.annotations.SerializedName;

/**
 * The web API's reply to creating an instant meeting: result code (1 success) and the meeting.
 */
public class InstantMeetingDto {
    /**
     * Gson reads the JSON key resCode into this field.
     */
    @SerializedName("resCode")
    private int code;
    private InstantMeetingInfo result;

    public int getCode() {
        return code;
    }

    public InstantMeetingInfo getResult() {
        return result;
    }
}
