/*
 * Holds one process-wide audio state for the conference client. It decides from role permissions
 * whether a user's audio is granted, queued or revoked, and reports the decision through
 * confState.userAudioState. It merges incoming audio parameters with an optional override and
 * pushes the result, together with the mute flag, to ConfDataContainer. It also relays per-user
 * audio events to one listener and copies an asset file to start delay detection. The instance is
 * created lazily by getInstance and dropped by reset. Until setConfState is called, grant and wait
 * only change the local audioState, and revoke does nothing.
 */
package com.drabefen.manager.model;

import android.content.Context;

import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.DeviceInfoStorage;
import com.drabefen.fastmeetingcloud.HstXmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AudioModel {
    private static final String logTag = "AudioModel";
    /**
     * null means parameters are taken as given. A value set through setAudioParamOverride takes
     * effect only on the next mergeAudioParam call.
     */
    private AudioParam audioParamOverride = null;

    /**
     * 本地音频是否静音
     */
    private volatile boolean muted = false;
    /**
     * 声音流事件监听器
     */
    private UserAudioStateChangedListener audioStateListener;

    private static AudioModel instance;
    private AudioParam audioParam = new AudioParam();
    public static final int STATE_ON = 1;
    /**
     * Set to STATE_ON by grantAudio and to 0 by waitForAudio. revokeLocalAudio sets it to its
     * argument. It is volatile so getAudioState sees writes made on other threads.
     */
    private volatile int audioState;

    private int defaultAudioState = -1;

    private MeetingRoomConfState confState;

    private OnAudioParamChangeListener paramChangeListener;

    public interface OnAudioParamChangeListener {
        void audioParamChange(AudioParam audioParam);
    }
    

    /**
     * Returns false only when the local role lacks the base right. If the user cannot be operated
     * on, nothing is sent but true is still returned. A requested user is granted or queued,
     * depending on canGrantAudio. A pending user is always revoked. Any other user is revoked only
     * when canRevokeLocalAudio allows it.
     */
    private boolean broadcastLocalAudio(UserModel2 userModel2) {
        if (!RolePermissionUtil.getInstance().hasBaseRight(0L)) {
            Logger.warn(logTag, "local user is listener do not have right, user = " +
                    userModel2.getNickName());
            return false;
        }
        if (RolePermissionUtil.getInstance().canOperateUser(userModel2.getUserId())) {
            if (userModel2.isAudioRequested()) {
                if (RolePermissionUtil.getInstance().canGrantAudio(userModel2.getUserId())) {
                    grantAudio(userModel2);
                } else {
                    waitForAudio(userModel2);
                }
            } else if (userModel2.isAudioPending()) {
                revokeAudio(userModel2);
            } else if (RolePermissionUtil.getInstance().canRevokeLocalAudio()){
                revokeAudio(userModel2);
            }
        }
        return true;
    }

    /**
     * For a remote user, the change toggles the user's current state: a user with audio on is
     * revoked, one with audio off is granted. Returns false for null, without the base right, or
     * without canReceiveRemoteAudio.
     */
    private boolean handleRemoteAudio(UserModel2 userModel2) {
        if (userModel2 == null) {
            return false;
        }
        if (!RolePermissionUtil.getInstance().hasBaseRight(0L)) {
            Logger.warn(logTag, "remote user is listener do not have right, user = " +
                    userModel2.getNickName());
            return false;
        }
        if (!RolePermissionUtil.getInstance().canReceiveRemoteAudio()) {
            return false;
        }
        applyRemoteAudio(userModel2);
        return true;
    }

    /**
     * Lazy creation with no locking. After reset the next call builds a new instance, with no
     * listeners, override or confState.
     */
    public static AudioModel getInstance() {
        if (instance == null) {
            instance = new AudioModel();
        }
        return instance;
    }

    /**
     * 重置单例对象
     */
    static void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Sends 2 as the state byte, and sets this model's audioState to STATE_ON whichever user is
     * passed in.
     */
    private void grantAudio(UserModel2 user) {
        audioState = STATE_ON;
        if (confState != null) {
            confState.userAudioState(user.getUserId(), (byte) 0,
                    (byte) 2);
        }
    }

    /**
     * Sends 1 as the state byte and sets audioState to 0. The log line is written only when
     * confState is present.
     */
    private void waitForAudio(UserModel2 user) {
        audioState = 0;
        if (confState != null) {
            Logger.info(logTag, "userAudioState wait");
            confState.userAudioState(user.getUserId(), (byte) 0,
                    (byte) 1);
        }
    }

    /**
     * Sends 0 as the state byte and leaves audioState unchanged. revokeLocalAudio sets audioState
     * itself before calling this.
     */
    private void revokeAudio(UserModel2 user) {
        if (confState != null) {
            confState.userAudioState(user.getUserId(), (byte) 0,
                    (byte) 0);
        }
    }

    private void applyRemoteAudio(UserModel2 user) {
        if (user.isAudioOn()) {
            revokeAudio(user);
        } else {
            grantAudio(user);
        }
    }

    /**
     * Dispatches by isLocal. userModel2 must be non-null here, because it is dereferenced before
     * handleRemoteAudio's null check.
     */
    public boolean broadcastAudio(UserModel2 userModel2) {
        Logger.info(logTag, "broadcastAudio" + userModel2.isLocal());
        if (userModel2.isLocal()) {
            return broadcastLocalAudio(userModel2);
        }
        return handleRemoteAudio(userModel2);
    }

    public int getAudioState() {
        return audioState;
    }

    public AudioParam getAudioParam() {
        return audioParam;
    }

    /**
     * The meeting's speech mode as the settings keep it: 1 with the speech setting on, else 0.
     */
    public int getSpeechMode() {
        return HstXmlUtil.getSpeech(AppEnvironment.getInstance().getContext()) ? 1 : 0;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * 分发声音流事件
     *
     * @param userId       用户ID
     * @param audioState   声音状态
     * @param audioChannel 声音通道
     */
    public void dispatchUserAudioState(long userId, byte audioState, byte audioChannel) {
        // The user is looked up only when a listener is registered. The event is passed on
        // unchanged, so the listener gets the raw state and channel bytes.
        if (audioStateListener != null) {
            UserModel2 userModel = UserModel3.getInstance().getUserById(userId);
            audioStateListener.onUserAudioStateChanged(userModel, audioState, audioChannel);
        }
    }

    public void setAudioParamOverride(AudioParam audioParamOverride) {
        this.audioParamOverride = audioParamOverride;
    }

    public void setAudioStateListener(UserAudioStateChangedListener audioStateListener) {
        this.audioStateListener = audioStateListener;
    }

    /**
     * 声音流事件监听器
     */
    public interface UserAudioStateChangedListener {
        /**
         * 声音流事件回调
         *
         * @param user         变化的用户
         * @param audioState   声音状态
         * @param audioChannel 声音通道
         */
        void onUserAudioStateChanged(UserModel2 user, byte audioState, byte audioChannel);
    }

    /**
     * If either object is null, nothing changes and nobody is notified. The listener and the
     * engine both receive this.audioParam, which is the merged object and not the argument.
     */
    public void mergeAudioParam(AudioParam audioParam) {
        // 覆盖参数中为-1的字段沿用传入的参数
        if (this.audioParam != null && audioParam != null) {
            if (audioParamOverride != null) {
                final int encoderID = audioParamOverride.encoderID;
                // Example: override.agc = -1 with incoming agc = 1 gives 1, while
                // override.capVolume = 80 gives 80 whatever arrives. capVolumeAutoAdjust has no
                // override and always follows the incoming value.
                this.audioParam.encoderID = encoderID == -1 ? audioParam.encoderID : encoderID;
                final int agc = audioParamOverride.agc;
                this.audioParam.agc = agc == -1 ? audioParam.agc : agc;
                final int ans = audioParamOverride.ans;
                this.audioParam.ans = ans == -1 ? audioParam.ans : ans;
                final int aec = audioParamOverride.aec;
                this.audioParam.aec = aec == -1 ? audioParam.aec : aec;
                final int vad = audioParamOverride.vad;
                this.audioParam.vad = vad == -1 ? audioParam.vad : vad;
                final int fec = audioParamOverride.fec;
                this.audioParam.fec = fec == -1 ? audioParam.fec : fec;
                final int audioEngine = audioParamOverride.audioEngine;
                this.audioParam.audioEngine = audioEngine == -1 ? audioParam.audioEngine :
                        audioEngine;
                final int capDevIndex = audioParamOverride.capDevIndex;
                this.audioParam.capDevIndex = capDevIndex == -1 ? audioParam.capDevIndex :
                        capDevIndex;
                final int playDevIndex = audioParamOverride.playDevIndex;
                this.audioParam.playDevIndex = playDevIndex == -1 ? audioParam.playDevIndex :
                        playDevIndex;
                final int capVolume = audioParamOverride.capVolume;
                this.audioParam.capVolume = capVolume == -1 ? audioParam.capVolume : capVolume;
                final int playVolume = audioParamOverride.playVolume;
                this.audioParam.playVolume = playVolume == -1 ? audioParam.playVolume :
                        playVolume;
                this.audioParam.capVolumeAutoAdjust = audioParam.capVolumeAutoAdjust;
            } else {
                // Without an override the caller's object itself becomes the stored parameters.
                // Later changes the caller makes to it are visible through getAudioParam.
                this.audioParam = audioParam;
            }

            if (paramChangeListener != null) {
                paramChangeListener.audioParamChange(this.audioParam);
            }

            // The mute flag is sent after every parameter push, so the engine always receives the
            // current muted value together with new parameters. Because muted is volatile, the
            // latest setMuted from any thread is read.
            ConfDataContainer.getInstance().applyAudioParam(this.audioParam);
            if (muted) {
                ConfDataContainer.getInstance().setAudioMute(true);
            } else {
                ConfDataContainer.getInstance().setAudioMute(false);
            }
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    void setConfState(MeetingRoomConfState confState) {
        this.confState = confState;
    }

    public void setParamChangeListener(OnAudioParamChangeListener paramChangeListener) {
        this.paramChangeListener = paramChangeListener;
    }

    /**
     * Creates srcDir if it is missing, and returns silently if that fails. It copies the asset
     * with the same file name in 2 KB chunks, overwriting any existing file. Delay detection
     * starts with the absolute path only after the whole copy succeeds. Any exception is printed
     * and detection is skipped. Both streams are closed in finally, including on early failure.
     */
    public void copyAssetForDelayDetect(Context context, String srcDir, String fileName) {
        InputStream in = null;
        FileOutputStream file = null;
        try {
            File dir = new File(srcDir);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return;
                }
            }

            File assetFile = new File(dir, fileName);
            in = context.getResources().getAssets().open(fileName);
            file = null;
            file = new FileOutputStream(assetFile);

            byte[] buf = new byte[2048];
            int len;
            while ((len = in.read(buf)) != -1) {
                file.write(buf, 0, len);
            }

            AudioDevice.getInstance().startDelayDetect(assetFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DeviceInfoStorage.closeQuietly(in);
            DeviceInfoStorage.closeQuietly(file);
        }
    }

    /**
     * Acts only if the local user has requested audio. It then grants or queues as in
     * broadcastLocalAudio, but without the base-right and canOperateUser checks.
     */
    public void startLocalAudioBroadcast() {
        UserModel2 userModel2 = UserModel3.getInstance().getLocalUser();
        if (!userModel2.isAudioRequested()) {
            return;
        }
        Logger.info(logTag, "startLocalUserAudioBroadcast");
        if (RolePermissionUtil.getInstance().canGrantAudio(userModel2.getUserId())) {
            grantAudio(userModel2);
        } else {
            waitForAudio(userModel2);
        }
    }

    /**
     * Does nothing while the local user still has audio requested. Otherwise it records
     * toStopState as audioState and sends the revoke state to the conference.
     */
    public void revokeLocalAudio(int toStopState) {
        UserModel2 userModel2 = UserModel3.getInstance().getLocalUser();
        if (userModel2.isAudioRequested()) {
            return;
        }

        audioState = toStopState;
        revokeAudio(userModel2);
    }
}
