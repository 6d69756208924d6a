package com.drabefen.fastmeetingcloud.domain;

import com.google.gson.annotations.SerializedName;
import com.drabefen.fastmeetingcloud.UmsConfig;

/**
 * Body of the echo-delay upload (AnalysisRequest.uploadAudioEcho), signed as DeviceInfoRequestDto is.
 */
public class AudioEchoInfo {

    @SerializedName("appkey")
    private String appkey = UmsConfig.getAppKey();

    @SerializedName("version")
    private String version = UmsConfig.getVersionName();

    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("sign")
    private String sign;

    @SerializedName("echoDelay")
    private String echoDelay;

    public String getAppkey() {
        return appkey;
    }

    public String getVersion() {
        return version;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setEchoDelay(String echoDelay) {
        this.echoDelay = echoDelay;
    }
}
