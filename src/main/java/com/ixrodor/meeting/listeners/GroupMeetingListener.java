package com.ixrodor.meeting.listeners;

import com.drabefen.nativeapi.adaptor.GroupRoomInfo;

import java.util.List;
import java.util.Map;

/**
 * Callbacks for group discussion: global settings, switching between main and group rooms, and
 * group room info.
 */
public interface GroupMeetingListener {
    /**
     * 全局设置信息
     *
     * @param globalConfigMap
     */
    void onGlobalConfigChanged(Map<String, Byte> globalConfigMap);

    /**
     * 切换主会场状态
     *
     * @param result
     */
    void onSwitchMainRoomState(int result);

    /**
     * 切换分组会场状态
     *
     * @param result
     */
    void onSwitchGroupRoomState(int result);

    /**
     * 切换分组失败
     *
     * @param result
     */
    void onSwitchGroupRoomFailed(int result);

    /**
     * 切换主会场失败
     *
     * @param reason
     */
    void onSwitchMainRoomFailed(int reason);

    /**
     * 创建分组讨论组回调
     *
     * @param info
     */
    void onCreateGroupRoom(List<GroupRoomInfo> info);

    /**
     * 分组信息更新回调
     *
     * @param info 小组信息
     */
    void onUpdateGroupRoomInfo(List<GroupRoomInfo> info);

    /**
     * 用户进入主会场
     *
     * @param stateInfo 状态信息
     */
    void onUserEnterMainRoom(int stateInfo);

    /**
     * 用户进入小组讨论
     *
     * @param info 小组信息
     */
    void onUserEnterGroupRoom(GroupRoomInfo info);
}
