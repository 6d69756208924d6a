/*
 * Stores meeting-related user preferences in three SharedPreferencesHelper stores: one opened with
 * a null name, one named by xmlPrefsName and one named by onlinePrefsName. Each setting is a
 * getter and setter pair that read and write the same key in the same store. Each getter supplies
 * its own default for a key that has never been written. Nothing is cached, so every read goes
 * back to the store. The constructor opens the stores and also initialises SharedPreferencesUtils.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.ixrodor.meeting.annotation.ReceiveVideo;
import com.drabefen.manager.util.SharedPreferencesUtils;
import com.ixrodor.meeting.utils.SharedPreferencesHelper;

public class AppSettings {
    /**
     * These two names pick the backing stores. Changing either one points the matching getters and
     * setters at a different store, so values saved under the old name are no longer read.
     */
    private static final String xmlPrefsName = "HstXml";
    private static final String onlinePrefsName = "HstOnlinePreference";
    /**
     * Fallback for isHighQualityVideo when no value is stored. The constructor sets it to false
     * again.
     */
    private boolean highQualityDefault = false;
    private SharedPreferencesHelper commonPrefs;
    private SharedPreferencesHelper xmlPrefs;
    private SharedPreferencesHelper onlinePrefs;

    public AppSettings(@NonNull Context context) {
        commonPrefs = new SharedPreferencesHelper(context,null);
        xmlPrefs = new SharedPreferencesHelper(context,xmlPrefsName);
        onlinePrefs = new SharedPreferencesHelper(context,onlinePrefsName);
        // Initialises SharedPreferencesUtils from the same Context as the three stores, so
        // constructing AppSettings has this global side effect.
        SharedPreferencesUtils.init(context);
        highQualityDefault = false;
    }

    /**
     * @return 美颜等级
     */
    @IntRange(from = 1, to = 5)
    public int getBeautyLevel() {
        return commonPrefs.getInt("BEAUTY_LEVEL", 0);
    }

    /**
     * 获取屏幕方向
     */
    public int getOrientation() {
        // Returns -1 when no orientation has been saved. setOrientation accepts any int, including
        // -1, without checking it.
        return commonPrefs.getInt("orientation", -1);
    }

    /**
     * @return 视频接收流畅度
     */
    @ReceiveVideo
    public int getReceiveVideo() {
        // Reads from the xml store, unlike most settings, and falls back to 2 when unset.
        // setReceiveVideo writes the same key in the same store.
        return xmlPrefs.getInt("receiveVideo", 2);
    }

    /**
     * @return 是否开启音频增强
     */
    public boolean isAudioEnhancementEnabled() {
        // Audio enhancement and local preview default to on, while audio, video and the floating
        // window default to off. All five live in the online store.
        return onlinePrefs.getBoolean("custom_type_audio_enhancement_state", Boolean.TRUE);
    }

    /**
     * @return 是否开启音频
     */
    public boolean isAudioEnabled() {
        return onlinePrefs.getBoolean("custom_type_audio_state", Boolean.FALSE);
    }

    /**
     * @return 是否打开视频
     */
    public boolean isVideoEnabled() {
        return onlinePrefs.getBoolean("custom_type_video_state", Boolean.FALSE);
    }

    /**
     * @return 是否打开高清模式
     */
    public boolean isHighQualityVideo() {
        // Uses the highQualityDefault field instead of a literal, so the fallback can change only
        // through that field.
        return commonPrefs.getBoolean("custom_type_high_quality_video", highQualityDefault);
    }

    /**
     * @return 本地预览镜像翻转
     */
    public boolean isCaptureFlip() {
        return commonPrefs.getBoolean("capture_flip", Boolean.TRUE);
    }

    /**
     * 是否检查啸叫模式
     */
    public boolean isHowlCheckEnabled() {
        return commonPrefs.getBoolean("howl_check", Boolean.TRUE);
    }

    /**
     * @return 是否打开来电提醒
     */
    public boolean isCallSettingEnabled() {
        return commonPrefs.getBoolean("callSetting", Boolean.TRUE);
    }

    /**
     * @return 是否显示视频悬浮窗
     */
    public boolean isVideoFloatingWindowShown() {
        return onlinePrefs.getBoolean("show_video_floating_window_display", Boolean.FALSE);
    }

    /**
     * @return 是否预览本地摄像头
     */
    public boolean isLocalVideoPreviewEnabled() {
        return onlinePrefs.getBoolean("custom_type_local_video_preview_state", Boolean.TRUE);
    }


    /**
     * 设置音频增强开关
     * @param enabled boolean判断
     */
    public void setAudioEnhancementEnabled(boolean enabled) {
        // Setters write straight through the helper with no validation. Each must use the same key
        // string and store as its getter, or the saved value is never read back.
        onlinePrefs.putBoolean("custom_type_audio_enhancement_state", enabled);
    }

    /**
     * 设置美颜等级
     */
    public void setBeautyLevel(@IntRange(from = 1, to = 5) int level) {
        // The @IntRange annotation is only a lint hint; a value outside 1 to 5 is stored
        // unchanged.
        commonPrefs.putInt("BEAUTY_LEVEL", level);
    }

    /**
     * 设置音频开关
     */
    public void setAudioEnabled(boolean enabled) {
        onlinePrefs.putBoolean("custom_type_audio_state", enabled);
    }

    /**
     * 设置视频开关
     */
    public void setVideoEnabled(boolean enabled) {
        onlinePrefs.putBoolean("custom_type_video_state", enabled);
    }

    /**
     * 设置视频高清模式
     */
    public void setHighQualityVideo(boolean enabled) {
        commonPrefs.putBoolean("custom_type_high_quality_video", enabled);
    }

    /**
     * 设置本地预览镜像翻转开关
     */
    public void setCaptureFlip(boolean enabled) {
        commonPrefs.putBoolean("capture_flip", enabled);
    }

    /**
     * 设置是否检查啸叫模式
     */
    public void setHowlCheckEnabled(boolean enabled) {
        commonPrefs.putBoolean("howl_check", enabled);
    }

    /**
     * 设置来电提醒开关
     */
    public void setCallSettingEnabled(boolean enabled) {
        commonPrefs.putBoolean("callSetting", enabled);
    }

    /**
     * 设置屏幕方向
     */
    public void setOrientation(int orientation) {
        commonPrefs.putInt("orientation", orientation);
    }

    /**
     * 设置视频接收流畅度
     */
    public void setReceiveVideo(@ReceiveVideo int receiveVideo) {
        xmlPrefs.putInt("receiveVideo", receiveVideo);
    }

    /**
     * 设置是否显示视频悬浮窗
     */
    public void setVideoFloatingWindowShown(boolean shown) {
        onlinePrefs.putBoolean("show_video_floating_window_display", shown);
    }

    /**
     * 设置是否预览本地摄像头
     */
    public void setLocalVideoPreviewEnabled(boolean enabled) {
        onlinePrefs.putBoolean("custom_type_local_video_preview_state", enabled);
    }
}
