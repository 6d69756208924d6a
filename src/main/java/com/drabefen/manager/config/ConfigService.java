/*
 * Loads and saves one shared ConfigEntity to and from named preference stores. getMmkvHelper keeps
 * one PreferenceStore per name, builds it from the Context's private SharedPreferences on first
 * request, and every load and save goes through it. loadConfig fills the shared entity field by
 * field, with a default for each key. saveConfig writes that same entity back under the same keys,
 * so both methods must keep key names and value types in step. The camera id is kept outside the
 * entity and is read and written by its own pair of methods.
 */
package com.drabefen.manager.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.PreferenceStore;

import java.util.HashMap;

public class ConfigService {

    /**
     * Created lazily by getConfigEntityInstance. Every load and save reads or writes this one
     * object, so whatever callers set on it is what saveConfig persists.
     */
    private static ConfigEntity configEntity;
    private static final String DEFAULT_XML_NAME = "preferences";
    /**
     * Cache keyed by preference file name, guarded by lockMmkvHelperList. No entry is ever
     * removed, so each name maps to the same PreferenceStore for the life of the process.
     */
    private static final HashMap<String, PreferenceStore> mmkvHelperList = new HashMap<>();
    private static final Object lockMmkvHelperList = new Object();

    /**
     * Synchronized on the class so that two first callers cannot each create an entity.
     */
    public static synchronized ConfigEntity getConfigEntityInstance() {
        if (configEntity == null) {
            configEntity = new ConfigEntity();
        }
        return configEntity;
    }

    /**
     * A null or empty name falls back to "preferences", so getMmkvHelper(ctx, null) and
     * getMmkvHelper(ctx, "preferences") return the same store.
     */
    public static PreferenceStore getMmkvHelper(Context context, String xmlName) {
        if (TextUtils.isEmpty(xmlName)) {
            xmlName = DEFAULT_XML_NAME;
        }
        // Lookup and insert run under one lock, so concurrent first requests for the same name
        // share a single store.
        synchronized (lockMmkvHelperList) {
            PreferenceStore mmkvHelper = mmkvHelperList.get(xmlName);
            if (mmkvHelper == null) {
                // Only the first request's Context opens the file; later calls with other Contexts
                // get the cached store.
                SharedPreferences sp = context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
                mmkvHelper = new PreferenceStore(xmlName);
                mmkvHelper.attachSharedPreferences(sp);
                mmkvHelperList.put(xmlName, mmkvHelper);
            }
            return mmkvHelper;
        }
    }

    public static int getSavedCameraId(String xmlName, Context context) {
        PreferenceStore mmkvHelper = getMmkvHelper(context, xmlName);
        // Returns 1 when no camera id has been saved yet.
        return mmkvHelper.getInt("cameraID", 1);
    }

    public static ConfigEntity loadConfig(String xmlName, Context context) {
        // Fields are overwritten in place on the shared entity, and that same object is returned,
        // so references callers already hold see the loaded values.
        ConfigEntity config = getConfigEntityInstance();
        PreferenceStore mmkvHelper = getMmkvHelper(context, xmlName);

        config.name = mmkvHelper.getString("name", "");
        config.password = mmkvHelper.getString("password", "");
        config.roomID = mmkvHelper.getLong("roomID", 0L);
        config.strRoomNodeID = mmkvHelper.getString("strRoomNodeID", "");
        // This flag is stored as a string. A stored "1" or a missing key reads as true, and any
        // other stored value reads as false. saveConfig writes "1" or "0" to match.
        config.isSaveNameAndPw = mmkvHelper.getString("isSaveNameAndPw", "1").equals("1");

        config.isSaveDefaultServer = mmkvHelper.getString("isSaveDefaultServer", "1").equals("1");
        config.serverIp = mmkvHelper.getString("serverIp", "");
        config.serverIpHistory = mmkvHelper.getString("serverIpHistory", "");
        config.serverLoginMode = mmkvHelper.getBoolean("serverLoginMode", false);

        config.meetingId = mmkvHelper.getString("meetingId", "");
        config.nickname = mmkvHelper.getString("nickname", "");
        config.roomName = mmkvHelper.getString("roomName", "");
        config.showOfflineUser = mmkvHelper.getBoolean("showOfflineUser", false);

        config.audioNCodec = mmkvHelper.getString("audioNCodec", "");

        config.codec = mmkvHelper.getInt("codec", 0);
        // Defaults apply when a key is absent: "640*480" for videoSize, then 2, 15 and 719000 for
        // videoModel, videoFrameRate and videoBitrate.
        config.videoSize = mmkvHelper.getString("videoSize", "640*480");
        config.serverVideoSize = mmkvHelper.getString("serverVideoSize", "");

        config.videoModel = mmkvHelper.getInt("videoModel", 2);
        config.videoFrameRate = mmkvHelper.getInt("videoFrameRate", 15);
        config.videoBitrate = mmkvHelper.getInt("videoBitrate", 719_000);

        config.isStartByParam = mmkvHelper.getBoolean("isStartByParam", false);
        // Unlike the other booleans loaded here, isNormalExit defaults to true.
        config.isNormalExit = mmkvHelper.getBoolean("isNormalExit", true);
        config.isLoginByRoomID = mmkvHelper.getBoolean("isLoginByRoomID", false);
        config.isConfigValid = mmkvHelper.getBoolean("isConfigValid", false);
        config.showSysTime = mmkvHelper.getBoolean("showSysTime", false);
        config.denoise = mmkvHelper.getBoolean("denoise", false);
        config.upsideDown = mmkvHelper.getBoolean("upsideDown", false);
        config.encoderMode = mmkvHelper.getInt("encoderMode", 2);
        config.horFlip = mmkvHelper.getBoolean("horFlip", false);
        config.beautyLevel = mmkvHelper.getInt("beautyLevel", 0);
        return config;
    }

    /**
     * Written apart from saveConfig, so saving the config leaves the camera id untouched, and
     * saving the camera id leaves the config untouched.
     */
    public static void saveCameraID(String xmlName, Context context, int cameraID) {
        PreferenceStore mmkvHelper = getMmkvHelper(context, xmlName);
        mmkvHelper.putInt("cameraID", cameraID);
    }

    /**
     * Persists the shared entity, not a passed-in one. Call loadConfig or set fields via
     * getConfigEntityInstance first; otherwise whatever a fresh entity holds gets saved.
     */
    public static void saveConfig(String xmlName, Context context) {
        PreferenceStore mmkvHelper = getMmkvHelper(context, xmlName);

        mmkvHelper.putString("name", getConfigEntityInstance().name);
        mmkvHelper.putString("password", getConfigEntityInstance().password);
        mmkvHelper.putLong("roomID", getConfigEntityInstance().roomID);
        mmkvHelper.putString("strRoomNodeID", getConfigEntityInstance().strRoomNodeID);
        // Written as "1" or "0" so that loadConfig's equals("1") check reads it back correctly.
        mmkvHelper.putString("isSaveNameAndPw", getConfigEntityInstance().isSaveNameAndPw ? "1" : "0");

        mmkvHelper.putString("isSaveDefaultServer", getConfigEntityInstance().isSaveDefaultServer ? "1" : "0");
        mmkvHelper.putString("serverIp", getConfigEntityInstance().serverIp);
        mmkvHelper.putString("serverIpHistory", getConfigEntityInstance().serverIpHistory);
        // Unlike the two string flags above, this is stored as a real boolean. Each key must be
        // read with the same type it was written with.
        mmkvHelper.putBoolean("serverLoginMode", getConfigEntityInstance().serverLoginMode);

        mmkvHelper.putString("meetingId", getConfigEntityInstance().meetingId);
        mmkvHelper.putString("nickname", getConfigEntityInstance().nickname);
        mmkvHelper.putString("strRoomNodeID", getConfigEntityInstance().strRoomNodeID);
        mmkvHelper.putString("roomName", getConfigEntityInstance().roomName);
        mmkvHelper.putBoolean("showOfflineUser", getConfigEntityInstance().showOfflineUser);

        mmkvHelper.putString("audioNCodec", getConfigEntityInstance().audioNCodec);

        mmkvHelper.putInt("codec", getConfigEntityInstance().codec);
        mmkvHelper.putString("videoSize", getConfigEntityInstance().videoSize);
        mmkvHelper.putString("serverVideoSize", getConfigEntityInstance().serverVideoSize);

        mmkvHelper.putInt("videoModel", getConfigEntityInstance().videoModel);
        mmkvHelper.putInt("videoFrameRate", getConfigEntityInstance().videoFrameRate);
        mmkvHelper.putInt("videoBitrate", getConfigEntityInstance().videoBitrate);

        mmkvHelper.putBoolean("isStartByParam", getConfigEntityInstance().isStartByParam);
        mmkvHelper.putBoolean("isNormalExit", getConfigEntityInstance().isNormalExit);
        mmkvHelper.putBoolean("isLoginByRoomID", getConfigEntityInstance().isLoginByRoomID);
        mmkvHelper.putBoolean("isConfigValid", getConfigEntityInstance().isConfigValid);

        mmkvHelper.putBoolean("showSysTime", getConfigEntityInstance().showSysTime);
        mmkvHelper.putBoolean("denoise", getConfigEntityInstance().denoise);
        mmkvHelper.putBoolean("upsideDown", getConfigEntityInstance().upsideDown);

        mmkvHelper.putInt("encoderMode", getConfigEntityInstance().encoderMode);
        mmkvHelper.putBoolean("horFlip", getConfigEntityInstance().horFlip);

        // Key and type mirror loadConfig's getInt read, which falls back to 0 when the key is
        // absent.
        mmkvHelper.putInt("beautyLevel", getConfigEntityInstance().beautyLevel);
    }

}
