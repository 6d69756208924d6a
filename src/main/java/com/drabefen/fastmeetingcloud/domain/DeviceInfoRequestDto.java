/*
 * Builds a request body that wraps a fresh DeviceInfo with a signed header and an event and a
 * meeting section, for Gson serialization. The app key, version and timestamp come from field
 * initializers, which run before the constructor body, so the constructor can compute the
 * signature from them.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.google.gson.annotations.SerializedName;
import com.drabefen.fastmeetingcloud.Md5Utils;
import com.drabefen.fastmeetingcloud.UmsConfig;
import com.drabefen.sdk.PlatformConfig;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class DeviceInfoRequestDto implements Serializable {

    @SerializedName("appkey")
    private String appkey = UmsConfig.getAppKey();

    @SerializedName("version")
    private String version = UmsConfig.getVersionName();

    @SerializedName("timestamp")
    private long timestamp = System.currentTimeMillis();

    @SerializedName("sign")
    private String sign;

    @SerializedName("device")
    private DeviceInfo device;

    @SerializedName("event")
    private Event event;

    @SerializedName("meeting")
    private Meeting meeting;

    public DeviceInfoRequestDto() {
        // The signature is the uppercased MD5 hex of appkey, appkey again, version and the
        // millisecond timestamp, concatenated in that order; the timestamp signed is the same
        // field that is serialized.
        sign = Md5Utils.md5Hex(appkey + appkey + version + timestamp);
        sign = sign.toUpperCase();
        device = new DeviceInfo();
        event = new Event();
        meeting = new Meeting();
    }

    class Event {
        String code = "POST_CLIENT_DATA";
        /**
         * Formatted in the default time zone and locale at the moment the Event is created.
         */
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Map<String, Object> attaches;
    }

    class Meeting {
        /**
         * Only bpartnerId gets a value here; the other Meeting fields keep Java defaults of 0 or
         * null.
         */
        long bpartnerId = PlatformConfig.getInstance().getCompanyId();
        String bpartnerName;
        long roomId;
        String roomName;
        String meetingStatus;
        long userId;
        String username;
        Map<String, Object> attaches;
    }


}
