/*
 * Keeps per-server login data, a short list of recent meeting joins, and app switches. Account,
 * password and phone number pass through AesCipher.crypt in ENCRYPT_MODE and are stored in a
 * lazily created PreferenceStore backed by a private SharedPreferences file. They are read back
 * with DECRYPT_MODE. Each of these keys is prefixed with the server IP that ConfigService holds at
 * call time, so switching servers changes which saved login is seen. Recent joins are stored in
 * SettingsStore as a Gson list of at most five records under a key that ends in the same server
 * IP. The other methods read and write boolean switches in SettingsStore, each with its own
 * default.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;
import com.drabefen.sdk.server.ConfigService;

import java.util.LinkedList;
import java.util.List;

import javax.crypto.Cipher;

/**
 * 保存登录信息类
 */
public class LoginInfoStore {

    // 保存用户加密信息的文件名
    private static final String PREFS_FILE_NAME = "aes_encrypted_file";
    // 保存账号的key
    private static final String ACCOUNT_KEY = "ACCOUNT";
    // 保存密码的key
    private static final String PASSWORD_KEY = "PASSWORD";
    // 是否已初始化默认设置的标识key
    public static final String SPECIAL_KEY_FLAG = "SPECIAL_KEY";
    // 加密相关的key
    public static final String ENCRYPTION_KEY = "YOUR_ENCRYPTION_KEY";
    // 保存用户手机号的key
    private static final String PHONE_NUMBER_KEY = "PHONE_NUMBER";
    // 登录引导相关的key
    public static final String KEY_LOGIN_GUIDE = "KEY_LOGIN_GUIDE";


    /**
     * Created once by getEncryptedPrefs. It is volatile so that a thread skipping the lock still
     * sees the stored reference.
     */
    private static volatile PreferenceStore encryptedPrefs;
    /**
     * Monitor held only while encryptedPrefs is being created for the first time.
     */
    private static final Object prefsLock = new Object();

    /**
     * Private, because every member is static and reached through the class.
     */
    private LoginInfoStore(){

    }

    /**
     * 清除加入会议的记录
     */
    public static void clearJoinRecords() {
        // Removes the list for the current server IP only; lists stored under other server IPs
        // remain.
        SettingsStore.remove("4u_JoinMeetingRecord_".concat(ConfigService.getConfigEntityInstance().serverIp));
    }

    /**
     * 清除保存的登录信息
     *
     * @param context 上下文
     */
    public static void clearSavedLogin(Context context) {
        // Removes the three encrypted entries for the current server only. The join list and the
        // boolean switches are left untouched.
        String prefix = ConfigService.getConfigEntityInstance().serverIp;
        PreferenceStore encryptedPrefs = getEncryptedPrefs(context);
        encryptedPrefs.remove(prefix + ACCOUNT_KEY);
        encryptedPrefs.remove(prefix + PASSWORD_KEY);
        encryptedPrefs.remove(prefix + PHONE_NUMBER_KEY);
    }

    /**
     * 移除某个加入会议的记录
     *
     * @param joinMeetingRecord 要移除的记录
     * @return 移除记录后的 list
     */
    public static List<JoinMeetingRecord> removeJoinRecord(JoinMeetingRecord joinMeetingRecord) {
        // Loads the whole list, edits it, and rewrites it. Only the first record whose joinValue
        // equals the argument's is removed, and the list is written back even when nothing
        // matched.
        LinkedList<JoinMeetingRecord> joinMeetingRecords = getJoinRecords();

        for (int i = 0; i < joinMeetingRecords.size(); i++) {
            if (joinMeetingRecord.joinValue.equals(joinMeetingRecords.get(i).joinValue)) {
                joinMeetingRecords.remove(i);
                break;
            }
        }

        // The returned list is the same object that was just serialised, so it matches what is now
        // stored.
        String newJoinRecords = GsonProvider.getGson().toJson(joinMeetingRecords);
        SettingsStore.putString("4u_JoinMeetingRecord_".concat(ConfigService.getConfigEntityInstance().serverIp), newJoinRecords);
        return joinMeetingRecords;
    }

    /**
     * 获取加入会议记录
     *
     * @return 加入会议记录 list
     */
    public static LinkedList<JoinMeetingRecord> getJoinRecords() {
        LinkedList<JoinMeetingRecord> joinMeetingRecords;
        // A missing or empty value yields a new empty LinkedList instead of a parse.
        String json = SettingsStore.getString("4u_JoinMeetingRecord_".concat(ConfigService.getConfigEntityInstance().serverIp), null);
        if (TextUtils.isEmpty(json)) {
            joinMeetingRecords = new LinkedList<>();
        } else {
            Gson gson = GsonProvider.getGson();
            // The anonymous TypeToken keeps the LinkedList<JoinMeetingRecord> type that erasure
            // would drop, so Gson builds JoinMeetingRecord objects rather than maps.
            joinMeetingRecords = gson.fromJson(json, new TypeToken<LinkedList<JoinMeetingRecord>>() { }.getType());
        }
        return joinMeetingRecords;
    }

    /**
     * 获取保存的加密的用户信息对象
     *
     * @return 保存的加密的用户信息对象
     */
    public static PreferenceStore getEncryptedPrefs(Context context) {
        // Creation uses double-checked locking. The unlocked null test keeps later calls free of
        // the lock. The second test inside the lock stops two racing first calls from building two
        // stores. Only the creating call uses context; later calls ignore it.
        if (encryptedPrefs == null) {
            synchronized (prefsLock) {
                if (encryptedPrefs == null) {
                    // MODE_PRIVATE makes the file readable only by this app.
                    SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
                    encryptedPrefs = new PreferenceStore(PREFS_FILE_NAME);
                    encryptedPrefs.setSharedPreferences(prefs);
                }
            }
        }

        return encryptedPrefs;
    }

    /**
     * 从文件中获取保存的账号
     *
     * @return 查询到保存的账号，如果未保存则返回null
     */
    public static String getSavedAccount(Context context) {
        String prefix = ConfigService.getConfigEntityInstance().serverIp;
        // 获取保存的账号信息
        String encryptedAccount = getEncryptedPrefs(context).getString(prefix + ACCOUNT_KEY, "");
        // The empty default stands for "nothing saved", and that case returns null below instead
        // of calling decryption.
        if (!TextUtils.isEmpty(encryptedAccount)) {
            // 解密
            return AesCipher.crypt(encryptedAccount, ENCRYPTION_KEY, Cipher.DECRYPT_MODE);
        }

        return null;
    }

    /**
     * 从文件中获取保存的密码
     *
     * @return 查询到保存的密码，如果未保存则返回null
     */
    public static String getSavedPassword(Context context) {
        // Same lookup as getSavedAccount, but with the password key under the same server prefix.
        String prefix = ConfigService.getConfigEntityInstance().serverIp;
        // 获取保存的密码信息
        String encryptedPassword = getEncryptedPrefs(context).getString(prefix + PASSWORD_KEY, "");
        if (!TextUtils.isEmpty(encryptedPassword)) {
            // 解密
            return AesCipher.crypt(encryptedPassword, ENCRYPTION_KEY, Cipher.DECRYPT_MODE);
        }

        return null;
    }

    /**
     * 从文件中获取保存的手机号
     *
     * @return 查询到保存的手机号 如果未保存则返回null
     */
    public static String getSavedPhoneNumber(Context context) {
        // Same lookup as getSavedAccount, but with the phone-number key under the same server
        // prefix.
        String prefix = ConfigService.getConfigEntityInstance().serverIp;
        // 获取保存的手机号信息
        String encryptedPhoneNumber = getEncryptedPrefs(context).getString(prefix + PHONE_NUMBER_KEY, "");
        if (!TextUtils.isEmpty(encryptedPhoneNumber)) {
            // 解密
            return AesCipher.crypt(encryptedPhoneNumber, ENCRYPTION_KEY, Cipher.DECRYPT_MODE);
        }

        return null;
    }

    /**
     * 首次调用时初始化一些默认的 app 设置
     */
    public static void initDefaultSettings() {
        // The flag is written before the switches, so the block runs only while the flag is absent
        // or false, and later user choices are not reset here. The three switches are written as
        // explicit false, which equals their read defaults.
        if (!SettingsStore.getBoolean(SPECIAL_KEY_FLAG, false)) {
            SettingsStore.putBoolean(SPECIAL_KEY_FLAG, true);
            // 麦克风和摄像头设置为 false
            setAudioEnabled(false);
            setVideoEnabled(false);
            // 本地视频预览设置为 false
            setLocalVideoPreviewEnabled(false);
        }
    }

    /**
     * 进入会议时麦克风状态设置
     *
     * @return <p><b>true:</b> 麦克风可用</p><p><b>false:</b> 麦克风不可用</p>
     */
    public static boolean isAudioEnabled() {
        // Unset, this reads false, as do video, local preview, phone book and video auth. Audio
        // enhancement, floating window, echo cancel, noise suppress, AGC, AEC and mirror read true
        // when unset.
        return SettingsStore.getBoolean("custom_type_audio_state", false);
    }

    /**
     * 流媒体音降噪开启设置（用于4K）
     *
     * @return <p><b>true:</b> 降噪开启</p><p><b>false:</b> 降噪关闭</p>
     */
    public static boolean isAudioEnhancementEnabled() {
        return SettingsStore.getBoolean("custom_type_audio_enhancement_state", true);
    }

    /**
     * 是否允许在创建房间或加入房间前开启本地视频预览
     *
     * @return <p><b>true:</b> 开启预览</p><p><b>false:</b> 关闭预览</p>
     */
    public static boolean isLocalVideoPreviewEnabled() {
        return SettingsStore.getBoolean("custom_type_local_video_preview_state", false);
    }

    /**
     * 进入会议时摄像头状态设置
     *
     * @return <p><b>true:</b> 摄像头可用</p><p><b>false:</b> 摄像头不可用</p>
     */
    public static boolean isVideoEnabled() {
        return SettingsStore.getBoolean("custom_type_video_state", false);
    }

    /**
     * 保持手机通讯录在线
     *
     * @return <p><b>true:</b> 要保持手机通讯录在线</p><p><b>false:</b> 手机通讯录离线</p>
     */
    public static boolean isKeepPhoneBookOnline() {
        return SettingsStore.getBoolean("keep_phone_book_online", false);
    }

    /**
     * 是否显示视频悬浮窗
     *
     * @return <p><b>true:</b> 显示</p><p><b>false:</b> 不显示</p>
     */
    public static boolean isVideoFloatingWindowShown() {
        return SettingsStore.getBoolean("show_video_floating_window_display", true);
    }

    /**
     * 保存用户登录的账号和密码
     *
     * @param account  用户名
     * @param password 用户密码
     * @param context  上下文
     */
    public static void saveAccount(Context context, String account, String password) {
        // Both values are required. If either is empty nothing is written, so this call never
        // stores one without the other.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }

        // 加密
        String encryptedAccount = AesCipher.crypt(account, ENCRYPTION_KEY, Cipher.ENCRYPT_MODE);
        String encryptedPassword = AesCipher.crypt(password, ENCRYPTION_KEY, Cipher.ENCRYPT_MODE);
        // The prefix must match the server IP in effect when reading back; otherwise
        // getSavedAccount looks under another key and returns null.
        String prefix = ConfigService.getConfigEntityInstance().serverIp;
        PreferenceStore encryptedPrefs = getEncryptedPrefs(context);
        // 保存
        encryptedPrefs.putString(prefix + ACCOUNT_KEY, encryptedAccount);
        encryptedPrefs.putString(prefix + PASSWORD_KEY, encryptedPassword);
    }

    /**
     * 添加一个入会记录到列表头部
     *
     * @param joinMeetingRecord 要添加的入会记录
     */
    public static void addJoinRecord(JoinMeetingRecord joinMeetingRecord) {
        // Records that are null or have an empty roomName are dropped without touching storage.
        if (joinMeetingRecord == null) {
            return;
        }
        if (TextUtils.isEmpty(joinMeetingRecord.roomName)) {
            return;
        }
        LinkedList<JoinMeetingRecord> joinMeetingRecords = getJoinRecords();
        JoinMeetingRecord find = null;

        // Entries are matched on joinValue, so joining the same target again replaces its old
        // entry, even if other fields differ.
        for (int i = 0; i < joinMeetingRecords.size(); i++) {
            if (joinMeetingRecord.joinValue.equals(joinMeetingRecords.get(i).joinValue)) {
                find = joinMeetingRecords.get(i);
                break;
            }
        }
        // 从保存里面删除
        if (find != null) {
            joinMeetingRecords.remove(find);
        }

        // 如果达到 5 个，删除队尾的记录
        if (joinMeetingRecords.size() >= 5) {
            joinMeetingRecords.removeLast();
        }

        // 头部添加新的记录
        joinMeetingRecords.addFirst(joinMeetingRecord);
        String newJoinRecords = GsonProvider.getGson().toJson(joinMeetingRecords);
        SettingsStore.putString("4u_JoinMeetingRecord_".concat(ConfigService.getConfigEntityInstance().serverIp), newJoinRecords);
    }

    /**
     * 保存用户的 手机号
     *
     * @param phoneNumber 用户手机号
     */
    public static void savePhoneNumber(Context context, String phoneNumber) {
        // An empty number is ignored, so it never overwrites a stored one; clearSavedLogin is what
        // removes it.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        // 加密
        String encryptedPhoneNumber = AesCipher.crypt(phoneNumber, ENCRYPTION_KEY, Cipher.ENCRYPT_MODE);
        // Stored under the same server prefix as the account, so clearSavedLogin removes it
        // together with the account.
        String prefix = ConfigService.getConfigEntityInstance().serverIp;
        // 保存
        getEncryptedPrefs(context).putString(prefix + PHONE_NUMBER_KEY, encryptedPhoneNumber);
    }

    /**
     * 设置流媒体音降噪开关状态（用于4K）
     *
     * @param audioEnhancementState 设置的降噪状态
     */
    public static void setAudioEnhancementEnabled(boolean audioEnhancementState) {
        // Each switch pairs a getter and a setter on one literal key. Changing the key on one side
        // only makes the getter fall back to its default.
        SettingsStore.putBoolean("custom_type_audio_enhancement_state", audioEnhancementState);
    }

    /**
     * 设置是否进入会议时自动开启麦克风
     *
     * @param audioState 自动开启麦克风
     */
    public static void setAudioEnabled(boolean audioState) {
        SettingsStore.putBoolean("custom_type_audio_state", audioState);
    }

    /**
     * 设置是否允许在创建房间或加入房间前开启本地视频预览
     *
     * @param localVideoPreviewState 本地视频的预览开关状态
     */
    public static void setLocalVideoPreviewEnabled(boolean localVideoPreviewState) {
        SettingsStore.putBoolean("custom_type_local_video_preview_state", localVideoPreviewState);
    }

    /**
     * 设置是否要进入会议时自动开启摄像头
     *
     * @param videoState 自动开启摄像头
     */
    public static void setVideoEnabled(boolean videoState) {
        SettingsStore.putBoolean("custom_type_video_state", videoState);
    }

    /**
     * 设置要保持手机通讯录在线
     */
    public static void setKeepPhoneBookOnline(boolean keepPhoneBookOnline) {
        SettingsStore.putBoolean("keep_phone_book_online", keepPhoneBookOnline);
    }

    /**
     * 设置是否显示视频悬浮窗
     */
    public static void setVideoFloatingWindowShown(boolean shown) {
        SettingsStore.putBoolean("show_video_floating_window_display", shown);
    }

    /**
     * Reads true when no value has been stored, like the other audio-processing switches and
     * mirror below.
     */
    public static boolean isEchoCancelEnabled() {
        return SettingsStore.getBoolean("custom_type_echo_cancel_state", true);
    }

    public static void setEchoCancelEnabled(boolean enabled) {
        SettingsStore.putBoolean("custom_type_echo_cancel_state", enabled);
    }

    public static boolean isNoiseSuppressEnabled() {
        return SettingsStore.getBoolean("custom_type_noise_suppress_state", true);
    }

    public static void setNoiseSuppressEnabled(boolean enabled) {
        SettingsStore.putBoolean("custom_type_noise_suppress_state", enabled);
    }

    public static boolean isAgcEnabled() {
        return SettingsStore.getBoolean("custom_type_agc_state", true);
    }

    public static void setAgcEnabled(boolean enabled) {
        SettingsStore.putBoolean("custom_type_agc_state", enabled);
    }

    public static boolean isAecEnabled() {
        return SettingsStore.getBoolean("custom_type_aec_state", true);
    }

    public static void setAecEnabled(boolean enabled) {
        SettingsStore.putBoolean("custom_type_aec_state", enabled);
    }

    public static boolean isMirrorEnabled() {
        return SettingsStore.getBoolean("custom_type_mirror_state", true);
    }

    public static void setMirrorEnabled(boolean enabled) {
        SettingsStore.putBoolean("custom_type_mirror_state", enabled);
    }

    /**
     * Video authorisation on; it is stored as on only once the authorisation was granted.
     */
    public static boolean isVideoAuthEnabled() {
        return SettingsStore.getBoolean("custom_type_video_auth_state", false);
    }

    public static void setVideoAuthEnabled(boolean enabled) {
        SettingsStore.putBoolean("custom_type_video_auth_state", enabled);
    }
}
