/*
 * String keys naming each kind of meeting model, held as constants on an annotation type.
 */
package com.bravodex.meetingui.meeting;

/**
 * Declares no elements; the fields are implicitly public static final and are read as
 * ModelDef.USER_MODEL and the like.
 */
public @interface ModelDef {
    /** 会议数据 */
    String MEETING_ROOM_MODEL = "MEETING_ROOM_MODEL";
    /** 音视频设备 */
    String AV_DEVICE_MODEL = "AV_DEVICE_MODEL";
    /** 会议布局 */
    String MEETING_LAYOUT_MODEL = "MEETING_LAYOUT_MODEL";
    /** 耳机数据 */
    String HEADSET_MODEL = "HRADSET_MODEL";

    String USER_MODEL = "USER_MODEL";

    String CHAT_MODEL = "CHAT_MODEL";

    String WAITING_ROOM_MODEL = "WAITING_ROOM_MODEL";

    String GROUP_MEETING_MODEL = "GROUP_MEETING_MODEL";
}
