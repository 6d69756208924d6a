package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * <p>
 * 供内部使用的 {@link com.ixrodor.meeting.interfaces.IUserModel} 方法
 * </p>
 *
 */
public interface IUserModelInner extends IUserModel {

    /**
     * 添加用户信息
     *
     * @param userInfo SDK中的用户信息封装类
     * @return 返回用户信息
     */
    BaseUser addUser(RoomUserInfo userInfo);

    /**
     * 批量添加用户信息
     *
     * @param userInfos SDK中的用户信息封装类数组
     * @return 返回用户信息数组
     */
    BaseUser[] addUsers(RoomUserInfo[] userInfos);

    /**
     * 删除用户信息
     *
     * @param userId 用户 Id
     * @return 返回已移除的用户
     */
    BaseUser removeUser(long userId);

    /**
     * 根据 Id 查找教室用户
     *
     * @param userId 用户 Id
     * @return 返回查找到的用户
     */
    BaseUser getMainUser(long userId);

    /**
     * 添加教室用户
     *
     * @param userInfo RoomUserInfo
     * @return 返回添加的 MainUser
     */
    BaseUser addMainUser(RoomUserInfo userInfo);

    /**
     * 批量添加教室用户信息
     *
     * @param userInfos 多个 RoomUserInfo
     * @return 返回添加到教室的 MainUser
     */
    BaseUser[] addMainUsers(RoomUserInfo[] userInfos);

    /**
     * 从教室中移除用户
     *
     * @param userId 用户 Id
     * @return 返回移除的 MainUser
     */
    BaseUser removeMainUser(long userId);

    /**
     * Reports whether any user currently holds the broadcaster role.
     */
    boolean haveBroadcaster();

    /**
     * Sets up the meeting-room chat permission from the role permission, with canChat as the
     * initial switch.
     */
    void initMeetingRoomChatPermission(RolePermission permission, boolean canChat);

    /**
     * 申请主持人结果
     * @param result 结果
     * @param reason 原因
     */
    void onApplyManagerResult(long result, int reason);

    /**
     * 教室内用户状态改变
     * @param userId 用户id
     * @param userState 用户状态
     */
    void onMainRoomUserGroupState(long userId, byte userState);

    /**
     * Group state change for a user in the current session, as opposed to the main-room variant
     * above.
     */
    void onUserGroupState(long userId, byte userState);

    /**
     * 根据 Id 更新用户
     *
     * @param userId 用户 Id
     * @param operatedType 操作类型
     * @return 返回更新的用户
     */
    BaseUser updateUser(long userId, int operatedType);
    /**
     * Same update as the id form, but it takes the full user info so the stored user can be
     * refreshed from it.
     */
    BaseUser updateUser(RoomUserInfo userInfo, int operatedType);

    /**
     * Main-room counterpart of updateUser, looked up by id.
     */
    BaseUser updateMainUser(long userId, int operatedType);

    /**
     * Main-room counterpart of updateUser, fed with the full user info.
     */
    BaseUser updateMainUser(RoomUserInfo userInfo, int operatedType);

    /**
     * Refreshes the room user info for one user without any type flag.
     */
    void updateRoomUserInfoInner(long userId);

    /**
     * Updates the user and notifies listeners. isMainSession picks main-room or current-session
     * state, and updateType is one of the UserModelListenerImpl flags.
     */
    void updateUserAndNotify(boolean isMainSession, BaseUser user, int updateType);
}
