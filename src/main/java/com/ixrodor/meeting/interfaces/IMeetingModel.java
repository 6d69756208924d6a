package com.ixrodor.meeting.interfaces;

import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.drabefen.nativeapi.adaptor.RoomInfo;

/**
 * Meeting-wide control. Most host operations return an int status code.
 */
public interface IMeetingModel {
    /**
     * <p>退出会议</P>
     *
     */
    void exitMeeting();

    /**
     * <p>新增会议监听</P>
     *
     * @param listener 会议监听
     */
    void addMeetingModelListener(MeetingModelListener listener);

    /**
     * <p>移除会议监听</P>
     *
     * @param listener 会议监听
     */
    void removeMeetingModelListener(MeetingModelListener listener);

    /**
     * <p>禁止用户修改自己姓名</P>
     *
     * @param disable true 表示禁用，false 表示解禁
     */
    int setAllDisableModifySelfUserInfo(boolean disable);

    /**
     * <p>开/闭水印</P>
     *
     * @param enable 是否启用
     * @param userId 如果 userId 为 0L 代表打开房间内所有用户水印；如果不为零则代表只打开对应id用户的水印
     */
    int waterMark(boolean enable, long userId);


    /**
     * Toggles the off-screen state. A userId of 0L can be read like waterMark, meaning all users,
     * but this interface does not enforce that.
     */
    int offScreen(boolean enable, long userId);
    /**
     * <p>关闭会议</P>
     *
     * @param code 关闭会议码
     * @param memo  关闭会议原因
     */
    void closeMeeting(int code, String memo);

    /**
     * <p>展示讲者高亮</P>
     *
     * @param enable 是否启用
     */
    int enableVoiceIncentive(boolean enable);

    /**
     * <p>展示视频高亮</P>
     *
     * @param enable 是否启用
     */
    int enableVoiceTrack(boolean enable);

    /**
     * <p>获取房间信息</P>
     *
     * @return
     */
    RoomInfo getRoomInfo();

    /**
     * <p>设置主持人全员禁麦、禁音</P>
     *
     * @param mute 如果禁止则mute为 true，不禁止则 mute 为 false
     */
    int setAllMuted(boolean mute);

    /**
     * <p>发送快速点名消息</P>
     *
     * @param targetUserId 要点名的目标用户id
     * @param messageId    提示给点名用户的消息id
     */
    void ackQuickRollCall(long targetUserId, long messageId, String messageContent);

    /**
     * <p>向服务器询问，是否支持指定的功能</P>
     *
     * @param modeName
     * @return 服务器支持这个功能，就返回true
     */
    boolean isServerSupportFeature(String modeName);

    /**
     * 房间锁定操作
     *
     * @param lockRoom {@link Boolean}
     *                 true ：锁定房间，只允许已登录的用户加入
     *                 false：解除锁定房间，允许未登录的用户加入
     */
    int roomLock(boolean lockRoom);


    /**
     * <p>录制</P>
     */
    int cloudRecord(int method, long otherUserId);

    /**
     * <p>关闭会议字幕</P>
     *
     * @return 状态
     */
    int closeMeetingSubtitles();

    /**
     * Writes the given subtitle settings to the meeting.
     */
    void writeMeetingSubtitles(MeetingRoomSubtitle meetingSubtitles);

    /**
     * <p>使能聊天</P>
     */
    int enableChat(long userId, boolean enableChat);

    /**
     * 启用公共聊天
     * @param enableRoomChat
     * @return
     */
    int enableRoomChat(boolean enableRoomChat);

    /**
     * <p>踢人</P>
     */
    int kickUser(long msgSrc);

    /**
     * <p>启用会议字幕</P>
     */
    int enableMeetingSubtitles(boolean enableMeetingSubtitles);
}
