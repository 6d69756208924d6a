package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IAudioModel;

/**
 * <p>
 * 供内部使用的 {@link com.ixrodor.meeting.interfaces.IAudioModel} 方法
 * </p>
 *
 */
public interface IAudioModelInner extends IAudioModel {

    /**
     * 接收到服务器推送的音频状态通知
     *
     * @param userId     用户id
     * @param audioState 音频状态
     * @param operatorId 操作人id
     */
    void onUserAudioStateChanged(long userId, byte audioState, byte operatorId);

    /**
     * 用户音频状态改变
     *
     * @param user       user
     * @param state      音频状态
     * @param operatorId 操作人id
     */
    void onUserAudioStateChanged(BaseUser user, byte state, byte operatorId);

    /**
     * 会议室关闭
     *
     * @param reason 关闭原因
     */
    void onRoomClose(int reason);

    /**
     * 服务器通知用户打开音频
     *
     * @param operatorId   操作人id
     * @param sessionId    会话id
     * @param audioState   期望的音频状态
     * @param audioSession 音频帧协商通道
     */
    void onUserNotifyOpenAudio(long operatorId, long sessionId, int audioState, byte audioSession);

    /**
     * Server push for a private-talk state change; confirmState and userState arrive as raw bytes
     * and are passed on undecoded.
     */
    void onUserPrivateTalkState(long userId, long operatorId, long sessionId, byte confirmState, byte userState);

    /**
     * Tells which users support a named feature; userIds lists every user the notice covers for
     * that one feature string.
     */
    void onUserSupportFeatureNotify(String feature, long[] userIds);
}
