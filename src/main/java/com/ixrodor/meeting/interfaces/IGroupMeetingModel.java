/*
 * Describes breakout-group meetings: a global config map of byte values, the list of group rooms
 * with lookup by id, and entering, switching between or leaving groups for the main room.
 * Listeners observe group events.
 */
package com.ixrodor.meeting.interfaces;

import com.ixrodor.meeting.listeners.GroupMeetingListener;
import com.drabefen.nativeapi.adaptor.GroupRoomInfo;

import java.util.List;
import java.util.Map;

public interface IGroupMeetingModel {
    /**
     * Configuration key names; they are Strings, the key type of the map returned by
     * getGlobalConfig.
     */
    String CONFIG_ENABLE_SELECT = "enableSelectGroup";
    String CONFIG_MAX_USER = "maxGroupUserNum";
    String CONFIG_MAX_GROUP = "maxGroupNum";
    String CONFIG_AUTO_JOIN = "autoJoinGroup";
    String CONFIG_ENABLE_LEAVE = "enableLeaveMeeting";

    /**
     * Reason codes; switchMainRoom takes an int leaveMeetingReason, which these values can supply.
     */
    int REASON_RETURN_MAIN = 0;
    int REASON_SWITCH_GROUP = 1;
    int REASON_QUIT_ROOM = 2;
    int REASON_GROUP_CLOSED = 3;
    int REASON_KICKED = 4;
    int REASON_SESSION_CLOSED = 5;


    /**
     * 获取分组讨论会议的信息
     */
    Map<String, Byte> getGlobalConfig();

    /**
     * 获取分组讨论的房间列表
     */
    List<GroupRoomInfo> getGroupRoomInfoList();

    /**
     * 根据id获取 分组
     *
     * @param groupId id
     * @return subgpInfo
     */
    GroupRoomInfo getGroupRoomById(long groupId);

    /**
     * 判断用户是否在分组会议中
     */
    boolean userInGroupMeeting();

    /**
     * 加入分组会议（子分组房间）
     */
    void enterGroupRoom(GroupRoomInfo groupRoomInfo);

    /**
     * 切换分组
     */
    void switchGroupRoom(GroupRoomInfo origin, GroupRoomInfo target);

    /**
     * 切换回主房间
     */
    void switchMainRoom(int leaveMeetingReason);

    /**
     * Takes no room and returns nothing, so it reports neither a target nor an outcome.
     */
    void cancelGroupSwitch();

    /**
     * 设置分组回调
     */
    void addGroupMeetingListener(GroupMeetingListener groupMeetingListener);

    /**
     * 移除回调
     * @param groupMeetingListener
     */
    void removeGroupMeetingListener(GroupMeetingListener groupMeetingListener);
}
