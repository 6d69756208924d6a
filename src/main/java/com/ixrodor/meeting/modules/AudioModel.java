/*
 * Controls microphone and speaker state for the local user and for remote users in a meeting. Each
 * open or close action first checks RolePermissionEngine, then writes an audio state through
 * getConfState(); 2 opens the mic, 1 applies to speak and 0 closes it, and callers get 0 on
 * success or -2 when refused. setAudioParam merges incoming parameters with an optional
 * AudioParamPolicy and applies them to ConfDataContainer. It also derives the speaker mute state
 * from the playback volume. Private-talk and feature events reach listeners through runnables
 * posted with postRunnable; init must run before setAudioParam, because the policy branch writes
 * into the AudioParam that init creates.
 */
package com.ixrodor.meeting.modules;

import android.text.TextUtils;
import android.util.Log;

import com.ixrodor.meeting.GlobalConfig;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.NotifyCallback;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IWaitingRoomModel;
import com.ixrodor.meeting.interfaces.internal.IAudioModelInner;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.listeners.AudioModelListener;
import com.drabefen.fastmeetingcloud.AudioParamPolicy;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the internal audio interface, so the public actions and the native event callbacks
 * (onUserAudioStateChanged, onUserPrivateTalkState and the others) share the fields below.
 */
public class AudioModel extends ModelBase implements IAudioModelInner {
    private static final String TAG = "AudioModel";

    /**
     * 当前使用的音频参数
     */
    private AudioParam audioParam;

    /**
     * 用于常用音频参数的配置
     * 为空时，使用 setAudioParam 设置内容
     */
    private AudioParamPolicy audioParamPolicy = null;
    /**
     * add, remove, release and notifyAudioParamChanged take this list's own monitor before
     * touching it.
     */
    private final ArrayList<AudioModelListener> listeners = new ArrayList<>();

    /**
     * Set by onRoomClose only outside a waiting room and outside a group meeting, and cleared by
     * init and release; while set, onUserPrivateTalkState ignores every event.
     */
    private boolean roomClosed;

    /**
     * Written by the three local mic actions: apply and abandon reset it to 0, and close stores
     * the caller's cause.
     */
    private volatile int lastCloseReason;

    /**
     * Holds 0 when the playback volume is positive and 1 when it is zero or below, so
     * setAudioParam can call speakerMute only when this value changes.
     */
    private byte speakerMuteState = 0;

    /**
     * 是否禁用本地Mic
     */
    private boolean disableLocalMic;

    /**
     * Withdraws a pending request to speak. It needs AUDIO and APPLY_BROADCAST_OWN_AUDIO, writes
     * state 0 when both are present, and otherwise returns -2 without writing anything.
     */
    private int abandonApplyOpenAudio(final BaseUser localUser) {
        lastCloseReason = 0;
        final RolePermissionEngine roleModel = RolePermissionEngine.getInstance();
        final long currentId = localUser.getUserId();
        if (!roleModel.hasPermissions(currentId, RolePermission.AUDIO)) {
            Log.w(TAG, "localUser does not have AUDIO permission");
            return -2;
        }
        if (roleModel.hasPermissions(currentId, RolePermission.APPLY_BROADCAST_OWN_AUDIO)) {
            setUserAudioState(currentId, (byte) 0);
            return 0;
        } else {
            return -2;
        }
    }

    /**
     * 处理 开启自己麦克风
     */
    private int applyOpenLocalAudio(final BaseUser localUser) {
        // The reason is cleared before any check, so even a refused apply leaves
        // getLastCloseReason at 0.
        lastCloseReason = 0;
        final RolePermissionEngine roleModel = RolePermissionEngine.getInstance();
        final long currentId = localUser.getUserId();
        if (!roleModel.hasPermissions(currentId, RolePermission.AUDIO,
                RolePermission.AUDIO_CAN_BE_BROADCASTED)) {
            Log.w(TAG, "localUser does not have AUDIO permission");
            return -2;
        }
        // BROADCAST_OWN_AUDIO is tested first, so a user who holds both permissions opens at once
        // with state 2 and skips the waiting state 1.
        if (roleModel.hasPermissions(currentId, RolePermission.BROADCAST_OWN_AUDIO)) {
            setUserAudioState(currentId, (byte) 2);
            return 0;
        } else if (roleModel.hasPermissions(currentId, RolePermission.APPLY_BROADCAST_OWN_AUDIO)) {
            setUserAudioState(currentId, (byte) 1);
            return 0;
        } else {
            return -2;
        }
    }

    /**
     * 处理 关闭自己麦克风
     */
    private int stopLocalAudio(final BaseUser localUser, final int mxCause) {
        // The cause is stored before the permission checks, so a close refused with -2 still
        // changes getLastCloseReason.
        lastCloseReason = mxCause;
        final RolePermissionEngine roleModel = RolePermissionEngine.getInstance();
        final long currentId = localUser.getUserId();
        if (!roleModel.hasPermissions(currentId, RolePermission.AUDIO)) {
            Log.w(TAG, "localUser does not have AUDIO permission");
            return -2;
        }
        if (roleModel.hasPermissions(currentId, RolePermission.STOP_BROADCAST_OWN_AUDIO)) {
            setUserAudioState(currentId, (byte) 0);
            return 0;
        } else {
            return -2;
        }
    }

    @Override
    public int abandonApply() {
        // Works on whatever getLocalUser returns, with the same permission rules as
        // switchAudioState uses for a waiting local user.
        return abandonApplyOpenAudio(getLocalUser());
    }

    @Override
    public void addListener(final AudioModelListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public int agreeOrDisAgreeApply(final BaseUser user, final boolean agree) {
        // Agreeing writes state 2 through openRemoteAudio and refusing writes state 0 through
        // closeRemoteAudio, so both paths keep their own permission checks.
        if (agree) {
            return openRemoteAudio(user);
        } else {
            return closeRemoteAudio(user);
        }
    }

    @Override
    public int applyOpenAudio() {
        return applyOpenLocalAudio(getLocalUser());
    }

    @Override
    public int closeAudio(int mxCause) {
        return stopLocalAudio(getLocalUser(), mxCause);
    }

    /**
     * 处理 关闭某个遥开的麦克风
     */
    @Override
    public int closeRemoteAudio(final BaseUser user) {
        // Refused with -2 unless the target holds AUDIO and AUDIO_CAN_BE_BROADCASTED and the local
        // user holds BROADCAST_OTHERS_AUDIO; only then is state 0 written for the target.
        final RolePermissionEngine roleModel = RolePermissionEngine.getInstance();
        // 查看对端是否拥有 麦克风权限和接收音频广播的权限
        if (!roleModel.hasPermissions(user.getUserId(),
                RolePermission.AUDIO, RolePermission.AUDIO_CAN_BE_BROADCASTED)) {
            Log.w(TAG, "User does not have AUDIO permission, user = " + user.getNickName());
            return -2;
        }
        BaseUser localUser = getLocalUser();
        // 查看当前用户是否拥有关闭他人音频的权限
        if (roleModel.hasPermissions(localUser.getUserId(),
                RolePermission.BROADCAST_OTHERS_AUDIO)) {
            setUserAudioState(user.getUserId(), (byte) 0);
            return 0;
        } else {
            Log.w(TAG, "local User does not have BROADCAST_OTHERS_AUDIO permission");
            return -2;
        }
    }

    @Override
    public void endPrivateTalk(long userId) {
        BaseUser user = getUserModel().getUser(userId);
        if (user == null) {
            return;
        }
        // Writes state 0 for the pair formed by the user and that user's private-chat partner; an
        // unknown userId returns without any write.
        getConfState().writeUserPrivateTalkState(userId, user.privateChatUser(),
                (byte) 0);

    }

    @Override
    public AudioParam getAudioParam() {
        return audioParam;
    }

    @Override
    public int getLastCloseReason() {
        return lastCloseReason;
    }

    @Override
    public void init() {
        roomClosed = false;
        // A fresh AudioParam each time; setAudioParam copies policy fields into this object, so it
        // has to exist before the first call with a policy set.
        audioParam = new AudioParam();
    }

    @Override
    public boolean isDisableLocalMic() {
        return disableLocalMic;
    }

    @Override
    public boolean isServerSupportPrivateTalk() {
        final RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        if (roomInfo == null) {
            return false;
        }
        // Any non-empty svrSupportFeatures string gives true, whatever it contains; a null room
        // info gives false.
        return !TextUtils.isEmpty(roomInfo.svrSupportFeatures);
    }

    @Override
    public void notifyAudioDeviceChanged() {
        AudioDevice.getInstance().notifyAudioDeviceChange();
    }

    @Override
    public void onRoomClose(final int mxCause) {
        // The waiting-room model is looked up by name on every close event, not cached.
        IWaitingRoomModel waitingRoomModule = MeetingModule.getInstance().queryInterface("WAITING_ROOM_MODEL");
        // A close while in a waiting room or a group meeting leaves roomClosed false, so
        // private-talk events keep flowing there.
        if (!waitingRoomModule.isWaitingRoom() && !isGroupMeeting()) {
            roomClosed = true;
        }
    }

    @Override
    public void onUserAudioStateChanged(final BaseUser baseUser,
                                        final byte oldState,
                                        final byte state) {
    }

    @Override
    public void onUserAudioStateChanged(long userId, byte oldState, byte state) {
        BaseUser localUser = getLocalUser();
        // Only acts when the local user itself moves to state 2 while a private chat is marked
        // done; the talk is ended first and listeners are told afterwards on a posted runnable.
        if (state == 2 && localUser != null
                && localUser.getUserId() == userId) {
            if (localUser.isPrivateChatDone()) {
                endPrivateTalk(localUser.getUserId());
                postRunnable(this::notifyPrivateTalkEnded);
            }
        }
    }

    @Override
    public void onUserNotifyOpenAudio(long fromUserId, long toUserId, int mxCause, byte state) {
        BaseUser localUser = getLocalUser();
        // When the local user is in a private chat and is the target, the request is answered
        // straight away with from and to swapped and audioReqState -1, so listeners never see it;
        // otherwise every listener receives it unchanged.
        if (localUser != null && localUser.isPrivateChatDone() && localUser.getUserId() == toUserId) {
            userNotifyOpenAudioReq(toUserId, fromUserId, state, -1, mxCause);
        } else {
            for (AudioModelListener listener : listeners) {
                listener.onUserNotifyOpenAudio(fromUserId, toUserId, mxCause, state);
            }
        }
    }

    @Override
    public void onUserPrivateTalkState(long fromId, long targetId, long userId,
                                       byte oldState, byte state) {
        // After a real room close, nothing is posted or refreshed for private-talk changes.
        if (roomClosed) {
            return;
        }
        // Listeners are notified through a posted runnable before the local user list is
        // refreshed, so they may run before or after the refresh.
        postRunnable(() -> notifyUserPrivateTalkState(fromId, targetId, userId, oldState, state));

        // 收到 作为私聊的被请求方收到私聊状态指令的处理
        BaseUser localUser = getLocalUser();
        if (localUser == null) {
            return;
        }
        // The refresh below runs only when the local user is the target of the private-talk
        // change.
        if (localUser.getUserId() == targetId) {
            // 当对端离开私聊状态时
            if (oldState == 0) {
                // An old state of 0 refreshes every visible user marked speech-done; an old state
                // of 2 refreshes just the target and the affected user.
                refreshSpeechDoneUsers();

            } else if (oldState == 2) {
                // 开启私聊后更新
                getUserModel().updateRoomUserInfoInner(targetId);
                getUserModel().updateRoomUserInfoInner(userId);

            }
        }
    }

    @Override
    public void onUserSupportFeatureNotify(String feature, long[] userIdArray) {
        // Feature names other than "PrivateTalk" are ignored.
        if ("PrivateTalk".equals(feature)) {
            postRunnable(() -> notifyPrivateTalkSupport(userIdArray));
        }
    }

    private void notifyAudioParamChanged(final AudioParam param) {
        // Runs from notifyAudioParamChangedAsync's posted runnable and holds the list lock while
        // each listener runs.
        synchronized (listeners) {
            for (AudioModelListener listener : listeners) {
                listener.onAudioParamChanged(param);
            }
        }
    }

    /**
     * Posted from onUserAudioStateChanged after endPrivateTalk has already been written.
     */
    private void notifyPrivateTalkEnded() {
        for (AudioModelListener listener : listeners) {
            listener.onPrivateTalkEndBecauseOpenAudio();
        }
    }

    private void notifyUserPrivateTalkState(final long fromId, final long targetId,
                                            final long userId, final byte oldState,
                                            final byte state) {
        for (AudioModelListener listener : listeners) {
            listener.onUserPrivateTalkState(fromId, targetId, userId, oldState, state);
        }
    }

    private void notifyPrivateTalkSupport(final long[] userIdArray) {
        for (AudioModelListener listener : listeners) {
            listener.onSupportPrivateTalkNotify("PrivateTalk", userIdArray);
        }
    }

    private void notifyAudioParamChangedAsync(final AudioParam param) {
        // If the list is empty now, nothing is posted, so a listener added before the runnable
        // would have run gets no call for this change.
        if (listeners.isEmpty()) {
            return;
        }
        postRunnable(() -> notifyAudioParamChanged(param));
    }

    /**
     * 向服务器发送 请求开启其余用户麦克风
     *
     * @param localUser  当前用户
     * @param otherUser  被申请麦克风的用户
     */
    private int openOtherUserAudio(BaseUser localUser, final BaseUser otherUser,
                                   final NotifyCallback callback) {
        // Writes no audio state itself; it only asks the server to have the other user open the
        // mic, using the same permission pair as openRemoteAudio.
        final RolePermissionEngine roleModel = RolePermissionEngine.getInstance();
        if (!roleModel.hasPermissions(otherUser.getUserId(),
                RolePermission.AUDIO, RolePermission.AUDIO_CAN_BE_BROADCASTED)) {
            Log.w(TAG, "User does not have AUDIO " + "permission, user = " + otherUser.getNickName());
            return -2;
        }
        if (roleModel.hasPermissions(localUser.getUserId(),
                RolePermission.BROADCAST_OTHERS_AUDIO)) {

            requestRemoteUserOpenAudio(localUser.getUserId(), otherUser.getUserId());
            // The callback succeeds at once only when the room's enableForceOperateUserAV is 0;
            // otherwise it is not called here, yet the method still returns 0.
            if (((MeetingModel)(getProxy().queryInterface("MEETING_MODEL"))).getRoomInfo().enableForceOperateUserAV == 0) {
                callback.notifySuccess();
            }
            return 0;
        } else {
            Log.w(TAG, "local User does not have BROADCAST_OTHERS_AUDIO permission");
            return -2;
        }
    }

    /**
     * 请求对方开启麦克风
     *
     * @param fromUserId   主动方
     * @param targetUserId 被动方
     */
    private void requestRemoteUserOpenAudio(final long fromUserId, final long targetUserId) {
        if (getConfState() != null) {
            // Sent with mix mode 0 and cause 0; without a conf state the request is dropped.
            getConfState().reqRemoteUserOpenAudio(fromUserId, targetUserId, (byte) 0, 0);
        }
    }

    /**
     * 刷新还在说话标识
     */
    private void refreshSpeechDoneUsers() {
        IUserModelInner userModel = getUserModel();
        // Only non-null visible users already marked speech-done are refreshed; a null or empty
        // list does nothing.
        final List<BaseUser> userList = userModel.getVisibleUsers();
        if (userList == null || userList.isEmpty()) {
            return;
        }
        for (final BaseUser baseUser : userList) {
            if (baseUser == null) {
                continue;
            }
            if (baseUser.isSpeechDone()) {
                userModel.updateRoomUserInfoInner(baseUser.getUserId());
            }
        }
    }

    /**
     * 设置用户的音频状态
     */
    private void setUserAudioState(final long userId, final byte state) {
        if (getConfState() != null) {
            // Always passes 0 as the old state; without a conf state the change is dropped and the
            // caller still returns 0.
            getConfState().userAudioState(userId, (byte) 0, state);
        }
    }

    @Override
    public int openRemoteAudio(final BaseUser user) {
        // Uses the same permission rules as closeRemoteAudio, but writes state 2 so the target
        // speaks at once with no request step.
        final RolePermissionEngine roleModel = RolePermissionEngine.getInstance();

        // 查看对端是否拥有 麦克风权限和接收音频广播的权限
        if (!roleModel.hasPermissions(user.getUserId(),
                RolePermission.AUDIO, RolePermission.AUDIO_CAN_BE_BROADCASTED)) {
            Log.w(TAG, "User does not have AUDIO permission, user = " + user.getNickName());
            return -2;
        }
        BaseUser localUser = getLocalUser();
        // 查看当前用户是否拥有开启他人音频的权限
        if (roleModel.hasPermissions(localUser.getUserId(),
                RolePermission.BROADCAST_OTHERS_AUDIO)) {
            setUserAudioState(user.getUserId(), (byte) 2);
            return 0;
        } else {
            Log.w(TAG, "local User does not have BROADCAST_OTHERS_AUDIO permission");
            return -2;
        }
    }

    @Override
    public void privateTalk(long userId) {
        BaseUser localUser = getLocalUser();
        BaseUser destUser = getUserModel().getUser(userId);
        // Both the local user and the target must resolve to users; then state 2 is written with
        // the local user as the initiator.
        if (localUser == null || destUser == null) {
            return;
        }
        getConfState().writeUserPrivateTalkState(localUser.getUserId(), userId, (byte) 2);
    }

    @Override
    public void queryPrivateTalkFeature() {
        // Queries the "PrivateTalk" feature with flag 0; nothing comes back through this call.
        getConfState().queryUserFeature("PrivateTalk", (byte) 0);
    }

    @Override
    public void release() {
        synchronized (listeners) {
            // Only the listeners and the closed flag are reset; audioParam, the policy, the mic
            // flag and speakerMuteState are kept.
            listeners.clear();
        }
        roomClosed = false;
    }

    @Override
    public void removeListener(final AudioModelListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public synchronized void setAudioParam(final AudioParam param) {
        // A null param changes nothing and notifies no one.
        if (param == null) {
            return;
        }
        // 为空表示用 param 的参数
        if (audioParamPolicy != null) {
            // Merges field by field, where a non-null policy value wins over param. For example,
            // if the policy's agc is null and its encoder is set, agc comes from param and the
            // encoder comes from the policy.
            audioParam.encoderID =
                    audioParamPolicy.encoder == null ? param.encoderID : audioParamPolicy.encoder;
            audioParam.agc =
                    audioParamPolicy.agc == null ? param.agc : audioParamPolicy.agc;
            audioParam.ans =
                    audioParamPolicy.ans == null ? param.ans : audioParamPolicy.ans;
            audioParam.aec =
                    audioParamPolicy.aec == null ? param.aec : audioParamPolicy.aec;
            audioParam.vad =
                    audioParamPolicy.vad == null ? param.vad : audioParamPolicy.vad;
            audioParam.fec =
                    audioParamPolicy.fec == null ? param.fec : audioParamPolicy.fec;
            audioParam.audioEngine =
                    audioParamPolicy.audioEngine == null ? param.audioEngine : audioParamPolicy.audioEngine;
            audioParam.capDevIndex =
                    audioParamPolicy.recordIndex == null ? param.capDevIndex : audioParamPolicy.recordIndex;
            audioParam.playDevIndex =
                    audioParamPolicy.playoutIndex == null ? param.playDevIndex : audioParamPolicy.playoutIndex;
            audioParam.capVolume =
                    audioParamPolicy.capVolume == null ? param.capVolume : audioParamPolicy.capVolume;
            audioParam.playVolume =
                    audioParamPolicy.playVolume == null ? param.playVolume : audioParamPolicy.playVolume;
            audioParam.capVolumeAutoAdjust = param.capVolumeAutoAdjust;

        } else {
            // Without a policy, audioParam is replaced by param itself.
            audioParam = param;
        }
        // This forces auto-adjust on the stored audioParam, which is the caller's object when no
        // policy is set. Any capVolumeAutoAdjust copied in the policy branch is overwritten.
        audioParam.capVolumeAutoAdjust = true;
        // The stored object is applied natively and then handed to listeners, so they receive the
        // same AudioParam instance this model keeps.
        ConfDataContainer.getInstance().applyAudioParam(audioParam);
        notifyAudioParamChangedAsync(audioParam);
        // 播放音量为 0 时视为扬声器静音
        byte newState = audioParam.playVolume > 0 ? (byte) 0 : (byte) 1;
        // speakerMuteState starts at 0, so a first call with a positive volume sends nothing.
        if (newState == speakerMuteState) {
            return;
        }
        speakerMuteState = newState;
        // The new state is already stored here, so if there is no local user, a later call with
        // the same volume will not retry speakerMute.
        BaseUser localUser = getLocalUser();
        if (localUser == null) {
            return;
        }
        speakerMute(localUser.getUserId(), speakerMuteState);
    }

    @Override
    public void setAudioParamPolicy(AudioParamPolicy audioParamPolicy) {
        // The policy takes effect only from the next setAudioParam call; setting null brings back
        // whole-object replacement.
        this.audioParamPolicy = audioParamPolicy;
    }

    @Override
    public void setMute(final boolean mute) {
        // Stores the flag read by isDisableLocalMic and forwards the same value to the native mute
        // setting.
        disableLocalMic = mute;
        ConfDataContainer.getInstance().setAudioMute(disableLocalMic);
    }

    @Override
    public int speakerMute(long userId, byte state) {
        BaseUser localUser = getLocalUser();
        // 本地用户直接处理即可
        if (userId == localUser.getUserId()) {
            getConfState().userSpeakerState(userId, state);
            return 0;
        }
        final RolePermissionEngine roleModel = RolePermissionEngine.getInstance();
        // 查看对端是否拥有麦克风权限
        if (!roleModel.hasPermissions(userId, RolePermission.AUDIO)) {
            Log.w(TAG, "User does not have AUDIO permission, user = " + userId);
            return -2;
        }

        // 查看当前用户是否拥有配置他人音频Mute的权限
        if (roleModel.hasPermissions(localUser.getUserId(),
                RolePermission.CONFIG_OTHERS_AUDIO_MUTE)) {
            getConfState().userSpeakerState(userId, state);
            return 0;
        } else {
            Log.w(TAG, "local User does not have CONFIG_OTHERS_AUDIO_MUTE permission");
            return -2;
        }
    }

    @Override
    public int switchAudio(final BaseUser localUser,
                           final BaseUser targetUser,
                           final NotifyCallback callback) {
        // The global flag decides whether an idle remote user is asked to open the mic
        // (switchAudioAndNotify) or is opened directly (switchAudioState).
        if (GlobalConfig.checkoutDistalClose()) {
            return switchAudioAndNotify(localUser, targetUser, callback);
        } else {
            return switchAudioState(targetUser);
        }
    }

    @Override
    public int switchAudioAndNotify(BaseUser localUser, BaseUser targetUser, NotifyCallback callback) {
        // Dispatches like switchAudioState, except that an idle remote user goes through
        // openOtherUserAudio and the callback instead of a direct state-2 write.
        if (targetUser.isLocalUser()) {
            // The checks run in order: none, then waiting, then anything else as speaking; a local
            // user who is speaking closes with cause 0.
            if (targetUser.isSpeechNone()) {
                // 开启麦克风
                return applyOpenLocalAudio(targetUser);
            } else if (targetUser.isSpeechWait()) {
                // 放弃讨论
                return abandonApplyOpenAudio(targetUser);
            } else {
                // 关闭麦克风
                return stopLocalAudio(targetUser, 0);
            }
        } else {
            if (targetUser.isSpeechNone()) {
                // 请求对方开启麦克风
                return openOtherUserAudio(localUser, targetUser, callback);
            } else if (targetUser.isSpeechWait()) {
                // 接受讨论
                return agreeOrDisAgreeApply(targetUser, true);
            } else {
                // 取消正在说话
                return closeRemoteAudio(targetUser);
            }

        }
    }

    @Override
    public int switchAudioState(final BaseUser user) {
        // The local user applies, withdraws or closes; a remote user is opened, accepted or
        // closed, each with the permission checks described on those methods.
        if (user.isLocalUser()) {
            if (user.isSpeechNone()) {
                // 开启麦克风
                return applyOpenLocalAudio(user);
            } else if (user.isSpeechWait()) {
                // 放弃讨论
                return abandonApplyOpenAudio(user);
            } else {
                // 关闭麦克风
                return stopLocalAudio(user, 0);
            }
        } else {
            if (user.isSpeechNone()) {
                // 开启其它人麦克风
                return openRemoteAudio(user);
            } else if (user.isSpeechWait()) {
                // 接受讨论
                return agreeOrDisAgreeApply(user, true);
            } else {
                // 取消正在说话
                return closeRemoteAudio(user);
            }

        }
    }

    @Override
    public void userNotifyOpenAudioReq(long fromUserId, long dstUserId, byte mixMode, int audioReqState, int mxCause) {
        // Passes straight to the conf state with no check, so unlike most writes here, it fails if
        // getConfState() is null.
        getConfState().userNotifyOpenAudioReq(fromUserId, dstUserId, mixMode, audioReqState, mxCause);
    }
}
