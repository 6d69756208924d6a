package com.ixrodor.meeting.listeners;

import com.drabefen.nativeapi.adaptor.AudioParam;

/**
 * <p>
 * 音频事件通知接口
 * </p>
 *
 */

public interface AudioModelListener {

    /**
     * 音频参数修改
     *
     * @param audioParam 音频参数 {@link AudioParam}
     */
    void onAudioParamChanged(AudioParam audioParam);

    /**
     * Server asks this client to open audio. The arguments are the same as in
     * IAudioModelInner.onUserNotifyOpenAudio.
     */
    void onUserNotifyOpenAudio(long operatorId, long sessionId, int audioState, byte audioSession);

    /**
     * 因为打开音频, 私聊自动结束
     */
    void onPrivateTalkEndBecauseOpenAudio();
    /**
     * 私聊状态改变结果回调
     *
     * @param userId    用户 ID
     * @param roomId    会议房间 ID
     * @param reason    原因
     * @param result    请求结果
     * @param endReason 结束原因
     */
    void onUserPrivateTalkState(long userId, long roomId, long reason, byte result, byte endReason);

    /**
     * 私聊辅助功能改变通知
     *
     * @param feature 功能字段
     * @param userIds 用户 ID 数组
     */
    void onSupportPrivateTalkNotify(String feature, long[] userIds);
}
