/*
 * Persists one shared ConfigEntity to named preference stores and reads it back. getMmkvHelper
 * lazily creates and caches one PreferenceStore per store name, backed by the app's private
 * SharedPreferences, and every other method goes through it. loadConfig overwrites the fields of
 * the single static entity from a store, and saveConfig writes that same entity back, so edits to
 * the entity are lost if loadConfig runs before saveConfig. Because the entity is shared across
 * store names, loading under one name and saving under another copies settings between stores.
 */
package com.drabefen.sdk.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.PreferenceStore;

import java.util.HashMap;

/**
 * 配置服务类，方便配置文件持久化
 */
public class ConfigService {

    // 配置实例
    private static ConfigEntity configEntity;
    // 默认偏好配置
    private static final String defaultPrefsName = "preferences";
    /**
     * Keyed by store name; entries are never removed, so each name keeps the same PreferenceStore
     * for the life of the process.
     */
    private static final HashMap<String, PreferenceStore> mmkvHelpers = new HashMap<>();
    /**
     * Guards the cache map separately from the class monitor used by getConfigEntityInstance, so
     * helper lookups and entity creation do not block each other.
     */
    private static final Object lock = new Object();

    /**
     * 获取Entity实例
     *
     * @return ConfigEntity
     */
    public static synchronized ConfigEntity getConfigEntityInstance() {
        // Created lazily under the class lock, so concurrent first calls still share one instance.
        if (configEntity == null) {
            configEntity = new ConfigEntity();
        }
        return configEntity;
    }

    public static PreferenceStore getMmkvHelper(Context context, String prefsName) {
        // A null or empty name falls back to the default store, so passing null and passing
        // "preferences" return the same helper.
        if (TextUtils.isEmpty(prefsName)) {
            prefsName = defaultPrefsName;
        }
        synchronized (lock) {
            PreferenceStore helper = mmkvHelpers.get(prefsName);
            // Checking and inserting inside the same lock keeps two threads from creating two
            // helpers for one name.
            if (helper == null) {
                SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                helper = new PreferenceStore(prefsName);
                helper.setPrefs(prefs);
                mmkvHelpers.put(prefsName, helper);
            }
            return helper;
        }
    }

    /**
     * 获取缓存的CameraID
     * @param context 上下文
     * @return 缓存的CameraID
     */
    public static int getSavedCameraId(String name, Context context) {
        PreferenceStore helper = getMmkvHelper(context, name);
        // Returns 1 when no camera ID has been saved.
        return helper.getInt("cameraID", 1);
    }


    /**
     * 读取配置信息
     */
    public static ConfigEntity loadConfig(String name, Context context) {
        // Each read falls back to a default when the key is missing; a fresh store gives videoSize
        // "640*480", frame rate 15, bitrate 719000 and encoderMode 2.
        ConfigEntity config = getConfigEntityInstance();
        PreferenceStore helper = getMmkvHelper(context, name);
        config.name = helper.getString("name", "");
        config.password = helper.getString("password", "");
        config.roomID = helper.getLong("roomID", 0L);
        config.strRoomNodeID = helper.getString("strRoomNodeID", "");
        // These two flags are stored as the strings "1" or "0"; a missing key reads as "1", so
        // both default to true, and any other stored text reads as false.
        config.isSaveNameAndPw = helper.getString("isSaveNameAndPw", "1").equals("1");
        config.isSaveDefaultServer = helper.getString("isSaveDefaultServer", "1").equals("1");
        config.serverIp = helper.getString("serverIp", "");
        config.serverIpHistory = helper.getString("serverIpHistory", "");
        config.serverLoginMode = helper.getBoolean("serverLoginMode", false);
        config.meetingId = helper.getString("meetingId", "");
        config.nickname = helper.getString("nickname", "");
        config.roomName = helper.getString("roomName", "");

        config.showOfflineUser = helper.getBoolean("showOfflineUser", false);
        config.audioNCodec = helper.getString("audioNCodec", "");
        config.codec = helper.getInt("codec", 0);
        config.videoSize = helper.getString("videoSize", "640*480");
        config.serverVideoSize = helper.getString("serverVideoSize", "");
        config.videoModel = helper.getInt("videoModel", 2);
        config.videoFrameRate = helper.getInt("videoFrameRate", 15);
        config.videoBitrate = helper.getInt("videoBitrate", 719000);

        config.isStartByParam = helper.getBoolean("isStartByParam", false);
        // isNormalExit defaults to true, while the other start flags default to false.
        config.isNormalExit = helper.getBoolean("isNormalExit", true);
        config.isLoginByRoomID = helper.getBoolean("isLoginByRoomID", false);
        config.isConfigValid = helper.getBoolean("isConfigValid", false);

        config.showSysTime = helper.getBoolean("showSysTime", false);

        config.denoise = helper.getBoolean("denoise", false);

        config.upsideDown = helper.getBoolean("upsideDown", false);
        config.encoderMode = helper.getInt("encoderMode", 2);
        config.horFlip = helper.getBoolean("horFlip", false);
        config.beautyLevel = helper.getInt("beautyLevel", 0);
        return config;
    }

    /**
     * 保存CameraID
     * @param context 上下文
     * @param cameraId 要保存的CameraID
     */
    public static void saveCameraID(String name, Context context, int cameraId) {
        PreferenceStore helper = getMmkvHelper(context, name);
        helper.putInt("cameraID", cameraId);
    }

    /**
     * 把配置信息保存起来
     *
     * @param context 上下文对象
     */
    public static void saveConfig(String name, Context context) {
        // Writes every field of the shared entity, with the two save flags turned back into "1" or
        // "0" to match loadConfig; the store is not read first, so every key listed here is
        // overwritten.
        PreferenceStore helper = getMmkvHelper(context, name);
        helper.putString("name", getConfigEntityInstance().name);
        helper.putString("password", getConfigEntityInstance().password);
        helper.putLong("roomID", getConfigEntityInstance().roomID);
        helper.putString("strRoomNodeID", getConfigEntityInstance().strRoomNodeID);
        helper.putString("isSaveNameAndPw", getConfigEntityInstance().isSaveNameAndPw ? "1" : "0");
        helper.putString("isSaveDefaultServer", getConfigEntityInstance().isSaveDefaultServer ? "1" : "0");
        helper.putString("serverIp", getConfigEntityInstance().serverIp);
        helper.putString("serverIpHistory", getConfigEntityInstance().serverIpHistory);
        helper.putBoolean("serverLoginMode", getConfigEntityInstance().serverLoginMode);
        helper.putString("meetingId", getConfigEntityInstance().meetingId);
        helper.putString("nickname", getConfigEntityInstance().nickname);
        helper.putString("strRoomNodeID", getConfigEntityInstance().strRoomNodeID);
        helper.putString("roomName", getConfigEntityInstance().roomName);
        helper.putBoolean("showOfflineUser", getConfigEntityInstance().showOfflineUser);
        helper.putString("audioNCodec", getConfigEntityInstance().audioNCodec);
        helper.putInt("codec", getConfigEntityInstance().codec);
        helper.putString("videoSize", getConfigEntityInstance().videoSize);
        helper.putString("serverVideoSize", getConfigEntityInstance().serverVideoSize);
        helper.putInt("videoModel", getConfigEntityInstance().videoModel);
        helper.putInt("videoFrameRate", getConfigEntityInstance().videoFrameRate);
        helper.putInt("videoBitrate", getConfigEntityInstance().videoBitrate);
        helper.putBoolean("isStartByParam", getConfigEntityInstance().isStartByParam);
        helper.putBoolean("isNormalExit", getConfigEntityInstance().isNormalExit);
        helper.putBoolean("isLoginByRoomID", getConfigEntityInstance().isLoginByRoomID);
        helper.putBoolean("isConfigValid", getConfigEntityInstance().isConfigValid);
        helper.putBoolean("showSysTime", getConfigEntityInstance().showSysTime);
        helper.putBoolean("denoise", getConfigEntityInstance().denoise);
        helper.putBoolean("upsideDown", getConfigEntityInstance().upsideDown);
        helper.putInt("encoderMode", getConfigEntityInstance().encoderMode);
        helper.putBoolean("horFlip", getConfigEntityInstance().horFlip);
        helper.putInt("beautyLevel", getConfigEntityInstance().beautyLevel);
    }
}
