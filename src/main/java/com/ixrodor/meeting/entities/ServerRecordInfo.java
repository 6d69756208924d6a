/*
 * Record of one server recording: the source user id, status, type and start time, all passed to
 * the constructor. Only status can change afterwards, through setStatus.
 */
package com.ixrodor.meeting.entities;

/**
 * 服务器录制信息
 */
public class ServerRecordInfo {
    private long srcUserId;
    private long status;
    private long type;
    private long startTime;

    public ServerRecordInfo(long srcUserId, long status, long type, long startTime) {
        this.srcUserId = srcUserId;
        this.status = status;
        this.type = type;
        this.startTime = startTime;
    }

    public long getSrcUserId() {
        return srcUserId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStatus() {
        return status;
    }

    public long getType() {
        return type;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
