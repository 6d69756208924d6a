/*
 * Stores per-user switches, join-meeting history and saved login data in shared preferences
 * through static calls only; the private constructor allows no instances. Switches and history go
 * through SharedPreferencesUtils. Account, password and phone number go to a private preferences
 * file after passing through AesCipher.crypt. History and login data are both keyed by the current
 * ConfigService serverIp, so each server keeps its own set, and changing servers changes what the
 * getters return. init writes first-run values for three switches once.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;
import com.drabefen.manager.util.SharedPreferencesUtils;
import com.drabefen.sdk.server.ConfigService;

import java.util.LinkedList;
import java.util.List;

public class AppCache {
    /**
     * Key suffixes appended to serverIp: for a serverIp of "srv", the account is stored under
     * "srvACCOUNT".
     */
    private static final String SHARED_PREFERENCES_EDITOR_ACCOUNT = "ACCOUNT";
    private static final String SHARED_PREFERENCES_EDITOR_PASSWORD = "PASSWORD";
    private static final String SHARED_PREFERENCES_EDITOR_PHONE = "PHONE_NUMBER";

    private static final String AES_FILE_NAME = "aes_encrypted_file";
    public static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";

    public static final String SPECIAL_KEY = "SPECIAL_KEY";
    public static final String KEY_LOGIN_GUIDE = "KEY_LOGIN_GUIDE";

    private AppCache() {
    }


    /**
     * The body runs only while SPECIAL_KEY is false or absent. The marker is written first and the
     * three switches are then set to false, so later calls never overwrite user changes. Audio
     * enhancement and the floating window are left alone and keep their getter default of true.
     */
    public static void init(){
        if(!SharedPreferencesUtils.getBoolean(SPECIAL_KEY, false)){
            //设置
            SharedPreferencesUtils.putBoolean(SPECIAL_KEY, true);

            //关闭音视频
            setCustomAudioState(false);
            setCustomVideoState(false);
            setCustomLocalVideoPreviewState(false);
        }
    }

    public static LinkedList<JoinMeetingRecord> getJoinMeetingHistory() {
        // The key embeds serverIp, for example "4u_JoinMeetingRecord_srv". A missing or empty
        // entry yields a new empty list rather than null.
        String record = SharedPreferencesUtils.getString("4u_JoinMeetingRecord_" + ConfigService.getConfigEntityInstance().serverIp, null);
        if (TextUtils.isEmpty(record)) {
            return new LinkedList<>();
        }
        // The anonymous TypeToken subclass carries the full LinkedList<JoinMeetingRecord> type, so
        // Gson builds record objects instead of generic maps.
        return GsonProvider.getGson().fromJson(record, new TypeToken<LinkedList<JoinMeetingRecord>>() {
        }.getType());
    }

    /**
     * Records are matched by joinValue, which must be non-null on the argument because equals is
     * called on it. On a match with a null or unchanged roomName the method returns without
     * saving, so the old entry keeps its place. Example: [A,B,C,D,E] plus F gives [F,A,B,C,D],
     * while B under a new name gives [B,A,C,D,E] with nothing evicted.
     */
    public static void saveJoinMeetingHistory(JoinMeetingRecord joinMeetingRecord) {
        LinkedList<JoinMeetingRecord> records = getJoinMeetingHistory();
        for (int i = 0; i < records.size(); i++) {
            JoinMeetingRecord joinMeeting = records.get(i);
            //如果history匹配joinValue
            if (joinMeetingRecord.joinValue.equals(joinMeeting.joinValue)) {
                if (joinMeetingRecord.roomName == null) {
                    return;
                }
                if (!joinMeetingRecord.roomName.equals(joinMeeting.roomName)) {
                    //更新名称
                    records.remove(i);
                    // Breaking right after remove(i) keeps the loop from reading the shifted
                    // indexes that follow.
                    break;
                } else {
                    return;
                }
            }
        }
        //如果会议历史数目达到五条，删除最后一条
        if (records.size() >= 5) {
            // The check runs before addFirst, so the list never grows past five; a full list drops
            // its last, oldest entry.
            records.removeLast();
        }
        //插入到第一条
        records.addFirst(joinMeetingRecord);
        String recordNew = GsonProvider.getGson().toJson(records);
        //新的数据串进行保存
        SharedPreferencesUtils.putString("4u_JoinMeetingRecord_" + ConfigService.getConfigEntityInstance().serverIp, recordNew);
    }

    /**
     * Removes only the first record with a matching joinValue. The list is written back even when
     * nothing was removed, and the returned list is the one already saved.
     */
    public static List<JoinMeetingRecord> delJoinMeetingHistory(JoinMeetingRecord joinMeetingRecord) {
        LinkedList<JoinMeetingRecord> records = getJoinMeetingHistory();
        for (int i = 0; i < records.size(); i++) {
            JoinMeetingRecord joinMeeting = records.get(i);
            if (joinMeetingRecord.joinValue.equals(joinMeeting.joinValue)) {
                records.remove(i);
                break;
            }
        }
        String recordNew = GsonProvider.getGson().toJson(records);
        SharedPreferencesUtils.putString("4u_JoinMeetingRecord_" + ConfigService.getConfigEntityInstance().serverIp, recordNew);
        return records;
    }

    /**
     * Clears only the current server's history; history saved for other serverIp values stays.
     */
    public static void clearJoinMeetingHistory() {
        SharedPreferencesUtils.remove("4u_JoinMeetingRecord_" + ConfigService.getConfigEntityInstance().serverIp);
    }

    /**
     * Each switch is a single boolean entry. Video, audio and local preview read false when unset.
     */
    public static void setCustomVideoState(boolean state) {
        SharedPreferencesUtils.putBoolean("custom_type_video_state", state);
    }

    public static boolean isCustomVideoEnable() {
        return SharedPreferencesUtils.getBoolean("custom_type_video_state", false);
    }

    public static void setCustomAudioState(boolean state) {
        SharedPreferencesUtils.putBoolean("custom_type_audio_state", state);
    }

    public static boolean isCustomAudioEnable() {
        return SharedPreferencesUtils.getBoolean("custom_type_audio_state", false);
    }

    public static void setCustomAudioEnhancementState(boolean state) {
        SharedPreferencesUtils.putBoolean("custom_type_audio_enhancement_state", state);
    }

    public static boolean isCustomAudioEnhancementEnable() {
        return SharedPreferencesUtils.getBoolean("custom_type_audio_enhancement_state", true);
    }

    public static void setCustomLocalVideoPreviewState(boolean state) {
        SharedPreferencesUtils.putBoolean("custom_type_local_video_preview_state", state);
    }

    public static boolean isCustomLocalVideoPreviewEnable() {
        return SharedPreferencesUtils.getBoolean("custom_type_local_video_preview_state", false);
    }

    public static void setVideoFloatingWindowDisplayState(boolean state) {
        SharedPreferencesUtils.putBoolean("show_video_floating_window_display", state);
    }

    public static boolean isVideoFloatingWindowDisplayEnable() {
        return SharedPreferencesUtils.getBoolean("show_video_floating_window_display", true);
    }

    /**
     * An absent or empty stored value returns null, not an empty string, so callers must check for
     * null; getSavePassword and getSavePhoneNumber behave the same way.
     */
    public static String getSaveAccount(Context context) {
        String serverIp = ConfigService.getConfigEntityInstance().serverIp;
        SharedPreferences prefs = context.getSharedPreferences(AES_FILE_NAME, Context.MODE_PRIVATE);
        String userName = prefs.getString(serverIp + SHARED_PREFERENCES_EDITOR_ACCOUNT, "");
        if (!TextUtils.isEmpty(userName)) {
            // 2: 解密
            return AesCipher.crypt(userName, ENCRYPT_KEY, 2);
        }
        return null;
    }

    public static String getSavePassword(Context context) {
        String serverIp = ConfigService.getConfigEntityInstance().serverIp;
        SharedPreferences prefs = context.getSharedPreferences(AES_FILE_NAME, Context.MODE_PRIVATE);
        String password = prefs.getString(serverIp + SHARED_PREFERENCES_EDITOR_PASSWORD, "");
        if (!TextUtils.isEmpty(password)) {
            return AesCipher.crypt(password, ENCRYPT_KEY, 2);
        }
        return null;
    }

    public static String getSavePhoneNumber(Context context) {
        String serverIp = ConfigService.getConfigEntityInstance().serverIp;
        SharedPreferences prefs = context.getSharedPreferences(AES_FILE_NAME, Context.MODE_PRIVATE);
        String phone = prefs.getString(serverIp + SHARED_PREFERENCES_EDITOR_PHONE, "");
        if (!TextUtils.isEmpty(phone)) {
            return AesCipher.crypt(phone, ENCRYPT_KEY, 2);
        }
        return null;
    }

    /**
     * Nothing is written unless both values are non-empty, which leaves any earlier pair in place.
     * Both values go through one editor and are applied together; apply() updates memory at once
     * and writes to disk in the background.
     */
    public static void saveAccountAndPassword(Context context, String account, String password) {
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            // 1: 加密
            String aesAccount = AesCipher.crypt(account, ENCRYPT_KEY, 1);
            String aesPassword = AesCipher.crypt(password, ENCRYPT_KEY, 1);
            String serverIp = ConfigService.getConfigEntityInstance().serverIp;

            SharedPreferences prefs = context.getSharedPreferences(AES_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(serverIp + SHARED_PREFERENCES_EDITOR_ACCOUNT, aesAccount);
            editor.putString(serverIp + SHARED_PREFERENCES_EDITOR_PASSWORD, aesPassword);
            editor.apply();
        }
    }

    public static void savePhoneNumber(Context context, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        String aesPhoneNumber = AesCipher.crypt(phoneNumber, ENCRYPT_KEY, 1);
        String serverIp = ConfigService.getConfigEntityInstance().serverIp;

        SharedPreferences prefs = context.getSharedPreferences(AES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(serverIp + SHARED_PREFERENCES_EDITOR_PHONE, aesPhoneNumber);
        editor.apply();
    }

    /**
     * Removes the account, password and phone for the current serverIp only. The join-meeting
     * history is kept in the other store and is not touched.
     */
    public static void clearSaveInfoForServer(Context context) {
        String serverIp = ConfigService.getConfigEntityInstance().serverIp;

        SharedPreferences prefs = context.getSharedPreferences(AES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(serverIp + SHARED_PREFERENCES_EDITOR_ACCOUNT);
        editor.remove(serverIp + SHARED_PREFERENCES_EDITOR_PASSWORD);
        editor.remove(serverIp + SHARED_PREFERENCES_EDITOR_PHONE);
        editor.apply();
    }
}
