package com.drabefen.sdk.annotation;

/**
 * Steps of the login, join and set-server flows, reported to the callbacks as they run or fail.
 */
public enum FsProcessStep {
    /**
     * Listeners receive the constant of the step that ran or failed. The enum carries no codes of
     * its own.
     */
    CONFIG_CENTER,
    GET_ADDRESS,
    LOGIN,
    PRIVATE_LOGIN,
    TOKEN,
    GET_LOCAL_CONFIG,
    GET_NET_CONFIG,
    GET_LOCAL_USER_INFO,
    GET_PAAS_OAUTH,
    PAAS_LOGIN,
    GET_ROOM,
    GET_ROOM_INFO,
    ENTER_MEETING_ROOM,
    INIT_COMPONENT,
    UPDATE_USER_INFO,
    CHECK_UPDATE,
    DEVICE_UPLOAD_LOG
}
