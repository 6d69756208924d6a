/*
 * Defines what MeetingModule provides to models: the app context, lookup of a model by key through
 * queryInterface, and the twelve string keys under which MeetingModule registers its models. Each
 * key string equals its constant's name, and since the map replaces duplicates, a key holds at
 * most one model.
 */
package com.ixrodor.meeting;

import android.content.Context;

public abstract class ModuleContext {
    public abstract Context getContext();

    public abstract <T extends ModelBase> T queryInterface(String key);

    public static final String AUDIO_MODEL = "AUDIO_MODEL";
    public static final String VIDEO_MODEL = "VIDEO_MODEL";
    public static final String USER_MODEL = "USER_MODEL";
    public static final String WATERMARK_MODEL = "WATERMARK_MODEL";
    public static final String SHARE_MODEL = "SHARE_MODEL";
    public static final String LAYOUT_MODEL = "LAYOUT_MODEL";
    public static final String CHAT_MODEL = "CHAT_MODEL";
    public static final String CAMERA_MODEL = "CAMERA_MODEL";
    public static final String MEETING_MODEL = "MEETING_MODEL";
    public static final String PHONE_CONF_MODEL = "PHONE_CONF_MODEL";
    public static final String GROUP_MEETING_MODEL = "GROUP_MEETING_MODEL";
    public static final String WAITING_ROOM_MODEL = "WAITING_ROOM_MODEL";
}
