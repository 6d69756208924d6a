package com.bravodex.meetingui.settings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Desc: 会议相关设置的key
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MeetingSettingsKey {

    /**
     * 高清画质key
     */
    String KEY_HIGH_QUALITY_VIDEO = "custom_type_high_quality_video";

    /**
     * 本地视频预览key
     */
    String KEY_LOCAL_VIDEO_PREVIEW = "custom_type_local_video_preview_state";

    /**
     * 冲击回声key
     */
    String KEY_VOICE_STIMULATON = "custom_type_voice_stimulation";

    /**
     * 收视频key
     */
    String KEY_RECEIVE_VIDEO = "receiveVideo";
    /**
     * 镜像key
     */
    String KEY_HOR_FLIP = "capture_flip";

    /**
     * 立即广播视频key
     */
    String KEY_BROADCAST_VIDEO_AT_ONCE = "custom_type_video_state";

    /**
     * 立即广播音频key
     */
    String KEY_BROADCAST_AUDIO_AT_ONCE = "custom_type_audio_state";

    /**
     * 始终保持电话本在线key
     */
    String KEY_KEEP_PHONE_BOOK_ONLINE = "keep_phone_book_online";

    /**
     * 音频增强key
     */
    String KEY_AUDIO_ENHANCEMENT = "custom_type_audio_enhancement_state";

    /**
     * 自动检测啸叫
     */
    String KEY_HOWL_CHECK = "howl_check";

    /**
     * 免打扰模式
     */
    String KEY_NO_DISTURBING = "callSetting";

    /**
     * 屏幕方向
     */
    String KEY_ORIENTATION = "orientation";

    /**
     * 显示无视频的参会人
     */
    String KEY_SHOW_NO_VIDEO_ATTENDEES = "show_no_video_attendees";

    /**
     * 视频浮窗显示的样式
     */
    String KEY_VIDEO_FLOATING_WINDOW_DISPLAY = "show_video_floating_window_display";

    /**
     * 美颜强度
     */
    String KEY_BEAUTY_LEVEL = "BEAUTY_LEVEL";

    /**
     * 当前虚拟背景选择
     */
    String KEY_SELECTED_VIRTUAL_BACKGROUND = "selected_virtual_background";

}
