/*
 * Carries the metadata of one uploaded log file: product, device, user, room, download location,
 * log name, type and creation time. Gson maps each field to a JSON key of the same name, and
 * toString renders them all on one line.
 */
package com.drabefen.sdk.repository.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * All fields are public and unset ones stay null or zero; createTime is kept as text, not parsed.
 */
public class LogUploadParam implements Serializable {
    @SerializedName("productName")
    public String productName;

    @SerializedName("productVersion")
    public String productVersion;

    @SerializedName("devId")
    public String devId;

    @SerializedName("userId")
    public long userId;

    @SerializedName("userName")
    public String userName;

    @SerializedName("displayName")
    public String displayName;

    @SerializedName("roomId")
    public long roomId;

    @SerializedName("downloadUrl")
    public String downloadUrl;

    @SerializedName("logName")
    public String logName;

    @SerializedName("logType")
    public int logType;

    @SerializedName("createTime")
    public String createTime;

    /**
     * String fields are wrapped in single quotes and numbers are not, so a null string prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "LogUploadParam{" +
                "productName='" + productName + '\'' +
                ", productVersion='" + productVersion + '\'' +
                ", devId='" + devId + '\'' +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", roomId=" + roomId +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", logName='" + logName + '\'' +
                ", logType=" + logType +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
