package com.ixrodor.meeting.interfaces;

import com.ixrodor.meeting.NotifyCallback;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.listeners.AudioModelListener;
import com.drabefen.fastmeetingcloud.AudioParamPolicy;
import com.drabefen.nativeapi.adaptor.AudioParam;

/**
 * Audio control for the meeting. Most actions return an int status, so callers should check the
 * result rather than assume the change took effect.
 */
public interface IAudioModel {
    /**
     * Close reason for howling or echo. It is passed to closeAudio and can be read back through
     * getLastCloseReason.
     */
    int REASON_HOWLING = 1; // 有回音
    /**
     * <p>添加音频临听事件响应器</P>
     * @param listener
     */
    void addListener(AudioModelListener listener);

    /**
     * <p>移除音频临听事件响应器</P>
     */
    void removeListener(AudioModelListener listener);

    /**
     * <p>音频关闭或打开</P>
     * @param mute 是否关闭音频
     */
    void setMute(boolean mute);

    /**
     * <p>音频切换</P>
     *
     * @param closeUser 停止讲话的用户
     * @param openUser  讲话的用户
     */
    int switchAudio(BaseUser closeUser, BaseUser openUser, NotifyCallback notifyCallback);

    /**
     * <p>音频切换并通过消息中心通知</P>
     *
     * @param closeUser 停止讲话的用户
     * @param openUser  讲话的用户
     */
    int switchAudioAndNotify(BaseUser closeUser, BaseUser openUser, NotifyCallback notifyCallback);

    /**
     * <p>切换音频状态</P>
     */
    int switchAudioState(BaseUser baseUser);

    /**
     * <p>发起开启音频申请（主持人音频控制）</P>
     */
    int applyOpenAudio();

    /**
     * <p>停止讲话</P>
     */
    int closeAudio(int reason);

    /**
     * <p>放弃说话请求（主持人）</P>
     */
    int abandonApply();

    /**
     * <p>同意或者拒绝请求（主持人）</P>
     */
    int agreeOrDisAgreeApply(BaseUser baseUser, boolean isAgree);

    /**
     * <p>用户消息通过消息中心通知远端用户开启音频</P>
     *
     * @param srcUserId         源用户id
     * @param dstUserId         目标用户id
     * @param responseCode      反应码
     * @param cascadeGlobalId   级联全局id
     * @param mixMode           混音模式
     */
    void userNotifyOpenAudioReq(long srcUserId, long dstUserId, byte responseCode, int cascadeGlobalId, int mixMode);

    /**
     * <p>打开远端用户的声音</P>
     */
    int openRemoteAudio(BaseUser baseUser);

    /**
     * <p>关闭远端用户的声音</P>
     */
    int closeRemoteAudio(BaseUser baseUser);

    /**
     * <p>主持人静音接口</P>
     *
     * @param userId 目标用户id
     * @param type   封麦类型
     */
    int speakerMute(long userId, byte type);

    /**
     * <p>向服务器询问，是否支持“一对一”交流功能</P>
     */
    void queryPrivateTalkFeature();

    /**
     * <p>“一对一”交流，向目标用户申请</P>
     */
    void privateTalk(long target_user_id);

    /**
     * <p>结束“一对一”交流</P>
     * @param dstUserID 目标用户ID
     */
    void endPrivateTalk(long dstUserID);

    /**
     * <p>设置音频混音规则</P>
     *
     * @param audioParamPolicy the policy
     */
    void setAudioParamPolicy(AudioParamPolicy audioParamPolicy);

    /**
     * <p>获取音频参数</p>
     * @return audio param;
     */
    AudioParam getAudioParam();

    /**
     * <p>设置音频参数</P>
     */
    void setAudioParam(AudioParam audioParam);

    /**
     * <p>是否禁用了麦克风</P>
     * @return
     */
    boolean isDisableLocalMic();

    /**
     * <p>通知设备变化</P>
     */
    void notifyAudioDeviceChanged();

    /**
     * 上一次关闭音频的原因
     */
    int getLastCloseReason();

    /**
     * 判断服务器是否支持“一对一”交流功能
     */
    boolean isServerSupportPrivateTalk();
}
