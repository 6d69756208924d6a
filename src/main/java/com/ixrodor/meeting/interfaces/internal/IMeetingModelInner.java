/*
 * Internal side of the meeting model. Beyond the public IMeetingModel contract, it exposes the
 * MeetingModelNotifier and takes server-driven events: votes, server recording for the main room
 * and the current session, main speaker changes and subtitles. It also takes commands such as
 * requesting the broadcast right and switching voice stimulation on or off.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.ixrodor.meeting.entities.ServerRecordInfo;
import com.ixrodor.meeting.entities.VoteInfoNew;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.modules.MeetingModelNotifier;

/**
 * <p>
 * 供内部使用的 {@link com.ixrodor.meeting.interfaces.IMeetingModel} 方法
 * </p>
 *
 */
public interface IMeetingModelInner extends IMeetingModel {

    /**
     * 获取 {@link MeetingModelNotifier}
     *
     * @return {@link MeetingModelNotifier}
     */
    MeetingModelNotifier getMeetingModelNotifier();

    /**
     * 增加/更新 投票列表
     */
    void onNewVote(VoteInfoNew votes);

    /**
     * 请求发言
     */
    void requestBroadcastRight();

    /**
     * 主会场服务器录制通知
     */
    void onMainRoomServerRecordNotify(ServerRecordInfo serverRecordInfo);


    /**
     * 服务器录制通知
     */
    void onServerRecordNotify(ServerRecordInfo serverRecordInfo);

    /**
     * 开启或关闭语音激励
     */
    void startOrStopVoiceStimulation(boolean open);

    /**
     * 更新语音激励的功能状态
     */
    void updateAudioEnergyState(boolean open);

    /**
     * 主讲人发生改变时,通过该接口传递新的主讲人用户
     * @param newMainSpeaker 新的主讲人
     */
    void onMainSpeakerChanged(BaseUser newMainSpeaker);

    /**
     * Delivers a subtitle update as a MeetingRoomSubtitle, the same type that
     * MeetingModelListener.onReceiveMeetingSubtitles receives.
     */
    void onMeetingCharNotify(MeetingRoomSubtitle meetingRoomSubtitle);

    /**
     * Signals that subtitles have stopped; it takes no argument, so no reason or data comes with
     * it.
     */
    void onMeetingCharClose();


}
