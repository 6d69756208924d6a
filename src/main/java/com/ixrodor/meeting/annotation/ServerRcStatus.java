package com.ixrodor.meeting.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 服务器录制状态码
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ServerRcStatus {
    /**
     * 录制中途出现异常停止
     */
    int RC_STATUS_STOP = 0;

    /**
     * 暂停录制
     */
    int RC_STATUS_SUSPEND = 1;

    /**
     * 开始录制
     */
    int RC_STATUS_START = 2;

    /**
     * 录制服务处理初始化状态中
     */
    int RC_STATUS_INIT = 3;
}
