package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.drabefen.nativeapi.adaptor.VideoPollingState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;

import java.util.List;

/**
 * <p>
 * 会议相关信息改变通知接口
 * </p>
 *
 */
public interface MeetingModelListener {

    /**
     * 主讲人改变
     *
     * @param broadcaster 现在的主讲人
     */
    default void onMainSpeakerChanged(BaseUser broadcaster) {}

    /**
     * 用户进入会议，单个或多个用户进入会议界面
     *
     * @param userIds 用户进入的 id 集合
     */
    default void onUserEnter(List<Long> userIds) {}

    /**
     * 用户退出会议，即单个用户退出会议界面
     *
     * @param user 退出的用户
     */
    default void onUserLeave(BaseUser user) {}

    /**
     * 被服务器踢出
     *
     * @param reason 被踢原因
     */
    default void onUserKicked(long reason) {}

    /**
     * 会议室名称修改通知
     *
     * @param name 新的会议室名称
     */
    default void onMeetingRename(String name) {}

    /**
     * 会议关闭
     *
     * @param reason 会议关闭原因，{@link com.drabefen.nativeapi.adaptor.RoomCloseReason}
     */
    default void onMeetingRoomClosed(int reason) {}

    /**
     * 会议室锁定状态改变
     *
     * @param lock 会议室是否锁定
     */
    default void onRoomLockStateChanged(boolean lock) {}

    /**
     * 离屏状态改变
     *
     * @param userId   用户id
     * @param newState 新的离屏状态
     */
    default void onOffScreenStateChanged(long userId, boolean newState) {}

    /**
     * 转移授课
     *
     * @param oldPresenter 老的授课人
     * @param newPresenter 新的授课人
     * @param operatorId   操作人id
     * @param sessionId    会话id
     * @param audioState   音频状态
     */
    default void onTransferMeeting(BaseUser oldPresenter, BaseUser newPresenter, long operatorId, long sessionId, int audioState) {}

    /**
     * 接收系统消息通知
     *
     * @param size
     * @param address
     */
    default void onReceiveSystemMsg(int size, String address) {}

    /**
     * 开始快速点名
     *
     * @param starterId    点名发起者 ID
     * @param starterName  点名发起者名字
     * @param rollCallTime 快速点名时间
     */
    default void onStartQuickRollCall(long starterId, String starterName, long rollCallTime) {}

    /**
     * 结束快速点名
     *
     * @param userId   用户ID
     * @param userName 用户名字
     */
    default void onStopQuickRollCall(long userId, String userName) {}

    /**
     * 收到新的投票 / 问卷
     *
     * @param id 投票的id
     * @param voteInfo 投票相关信息 {@link VoteInfo}
     */
    default void onReceiveVote(long id, VoteInfo voteInfo) {}

    /**
     * 投票改变
     *
     * @param id         投票id
     * @param launchTime 投票发起时间
     */
    default void onVoteChanged(long id, long launchTime, String subject, long startTime, long timeLength, long voteType, int voteState) {}

    /**
     * 停止投票
     *
     * @param userId 用户id
     * @param id     投票id
     */
    default void onStopVote(long userId, long id) {}

    /**
     * 关闭投票
     *
     * @param userId 用户id
     * @param id     投票id
     */
    default void onCloseVote(long userId, long id) {}

    /**
     * 投票结果
     *
     * @param id         问卷id
     * @param voteNumber 问卷编号
     * @param results    投票结果
     */
    default void onReceiveVoteResult(long id, long voteNumber, boolean anonymous, VoteItemResult[] results) {}

    /**
     * 广播投票结果
     *
     * @param id   投票id
     * @param info info
     */
    default void onBroadcastVoteResult(long id, VoteInfo info) {}

    /**
     * 服务器通知客户端开启或关闭服务器录制功能
     *
     * @param state    录制状态
     * @param senderId 发起人
     */
    default void onCloudRecordStateChanged(byte state, long senderId) {}

    /**
     * 服务器通知客户端无法开启录制
     *
     * @param preState 状态
     */
    default void onNotifyServerRecordError(long preState) {}

    /**
     * 由于用户托屏操作发生变化时,会通过这个接口通知监听者
     *
     * @param userId     用户id
     * @param screenType 托屏类型
     * @param memberId
     */
    default void notifyMeetingScreenAction(long userId, long screenType, long memberId) {}

    /**
     * 更新当前的水印状态
     *
     * @param enable true 开启水印
     */
    default void notifyMeetingWaterMarkAction(boolean enable) {}

    /**
     * 收到语音激励的开启或关闭通知
     */
    default void onVoiceIncentiveStateChanged(boolean enable) {}

    /**
     * 视频轮询状态通知
     */
    default void onVideoPollingStateNotify(VideoPollingState videoPollingState) {}


    /**
     * A new subtitle entry for the meeting room was received.
     */
    default void onReceiveMeetingSubtitles(MeetingRoomSubtitle meetingRoomSubtitle) {}

    /**
     * 字幕功能关闭
     */
    default void onMeetingSubtitlesClose() {}
}
