package com.ixrodor.meeting.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 服务器录制失败状态码
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ServerRcFailCode {

    /**
     * 没有权限
     */
    int SERVER_ERROR__NOT_PERMISSION = 12801;

    /**
     * 没有购买或者没有开通
     */
    int SERVER_ERROR__NOT_BUY = 12802;

    /**
     * 媒体流启动失败
     */
    int SERVER_ERROR__MEDIA_TIMEOUT = 12803;

    /**
     * 心跳超时
     */
    int SERVER_ERROR__HEART_TIMEOUT = 12804;

    /**
     * 未开始录制-停止录制
     */
    int SERVER_ERROR__NOTSTART_PAUSE = 12805;

    /**
     * 录制服务内部失败原因
     */
    int SERVER_ERROR__ERROR = 12806;

    /**
     * json解析失败
     */
    int SERVER_ERROR__JSON_ERROR = 12807;

    /**
     * 暂停录制定时器失败
     */
    int SERVER_ERROR__DELAY_STOP_TIMER_TIMEOUT = 12808;

    /**
     * 没有可用的录制服务资源
     */
    int SERVER_ERROR__NO_AVAILABLE_RECORD_SRV = 12809;

    /**
     * 录制服务执行失败
     */
    int SERVER_ERROR__SRV_ERROR = 12810;

    /**
     * 存储空间不足
     */
    int SERVER_ERROR__SRV_STORAGE_FULL = 12811;

    /**
     * 录制服务并发数已经达到最大
     */
    int SERVER_ERROR__SRV_CONCURRENCY_MAX = 12812;

}
