package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.entities.SessionState;
import com.ixrodor.meeting.interfaces.IGroupMeetingModel;
import com.drabefen.nativeapi.adaptor.GroupRoomInfo;
import com.drabefen.nativeapi.adaptor.GroupRoomUser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * 供内部使用的{@link com.ixrodor.meeting.interfaces.IGroupMeetingModel}方法
 * </p>
 *
 */
public interface IGroupMeetingModelInner extends IGroupMeetingModel {
    /**
     * 收到服务器推送创建小组信息
     *
     * @param groupRoomInfo 小组信息
     */
    void onCreateGroupRoom(ArrayList<GroupRoomInfo> groupRoomInfo);

    /**
     * 收到服务器推送注销小组信息
     *
     * @param data groupIds
     */
    void onCloseGroupRoom(long[] data);

    /**
     * 收到服务器推送更新小组信息
     *
     * @param groupRoomInfo 小组信息
     */
    void onUpdateGroupRoomConfigInfo(ArrayList<GroupRoomInfo> groupRoomInfo);

    /**
     * 通知收到再次上课通知
     *
     * @param groupIds      小组id
     * @param bGotoMainRoom 切换状态
     */
    void onUpdateGroupRoomState(ArrayList<Long> groupIds, byte bGotoMainRoom);

    /**
     * 收到服务器推送的全局设置消息通知
     *
     * @param allowUserChange     是否允许用户选择切换
     * @param allowUserBroadcast  是否允许广播
     * @param allowUserPrivatetalk 是否允许私聊
     */
    void onUpdateGroupRoomGlobalConfig(byte allowUserChange, byte allowUserBroadcast ,byte allowUserPrivatetalk);

    /**
     * 用户进入教室
     *
     * @param userId 用户id
     */
    void onUserEnterMainRoom(long userId);

    /**
     * 用户进入分组
     *
     * @param groupUserId   用户id
     * @param groupRoomInfo 分组信息
     * @param userRole      用户role
     */
    void onUserEnterGroupRoom(long groupUserId, GroupRoomInfo groupRoomInfo, byte userRole);

    /**
     * 讨论组视频服务器通知
     *
     * @param groupRoomInfoData 分组信息
     */
    void onGroupRoomUserInfoNotify(HashMap<Long, ArrayList<GroupRoomUser>> groupRoomInfoData);

    /**
     * 讨论分组结束
     *
     * @param reason 结束原因
     */
    void onGroupRoomClosed(int reason);

    /**
     * 会話状态变化
     *
     * @param userId  用户id
     * @param eStatus 用户状态变化
     */
    void onSessionStateChanged(long userId, SessionState eStatus);

    /**
     * 踢出分组
     *
     * @param userId
     */
    void onUserKicked(long userId);

    /**
     * 主会场讨论分组结束
     *
     * @param reason
     */
    void onMainRoomCloseRoom(int reason);

    /**
     * 主会场踢人
     *
     * @param data
     */
    void onMainRoomUserKicked(long data);

    /**
     * Server notice that the users in userIds support the given feature inside group meetings.
     */
    void onUserSupportFeatureNotify(String feature, long[] userIds);

    /**
     * A user's group state changed; state is the raw byte value from the server.
     */
    void onUserGroupState(long userId, byte state);
}
