/*
 * Exposes the meeting's user roster and role management. Users come from a cache and are split
 * into all users and visible users, each with its own count. A user can be looked up by id or
 * fetched as the local user, the host or a VNC virtual user. Requests to apply for, grant, deprive
 * or abandon host and manager rights return int codes, and listeners of type UserModelListenerImpl
 * observe user events.
 */
package com.ixrodor.meeting.interfaces;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;

import java.util.List;

public interface IUserModel {

    /**
     * <p>获取缓存中用户的数量</P>
     * @return 用户的数量
     */
    int getUserCount();

    /**
     * <p>获取显示用户的数量</P>
     * @return 显示用户的数量
     */
    int getVisibleUserCount();

    /**
     * <p>获取缓存中的所有用户</P>
     * @return 所有用户
     */
    List<BaseUser> getAllUsers();

    /**
     * <p>获取显示的用户</P>
     * @return 显示的用户
     */
    List<BaseUser> getVisibleUsers();


    /**
     * <p>获取本地用户</P>
     * @return 本地用户
     */
    BaseUser getLocalUser();

    /**
     * <p>获取用户</P>
     * @param userId 用户id
     * @return
     */
    BaseUser getUser(long userId);

    /**
     * Returns a BaseUser named for VNC. Like getLocalUser and getHost, it takes no id.
     */
    BaseUser getVncVirtualUser();

    /**
     * <p>添加用户事件监听</p>
     */
    void addListener(UserModelListenerImpl listener);

    /**
     * <p>移除用户事件监听</p>
     */
    void removeListener(UserModelListenerImpl listener);

    /**
     * <p>修改用户昵称</p>
     */
    int modifyUserNickname(long userId, String nickName);

    /**
     * <p>是否存在主持人</p>
     */
    boolean hasHost();

    /**
     * <p>是否存在管理员</p>
     */
    boolean hasAdmin();

    /**
     * 获取主持人
     * @return
     */
    BaseUser getHost();

    /**
     * <p>申请成为主持人</p>
     */
    int applyToBeHost();

    /**
     * <p>放弃申请主持人</p>
     */
    int abandonHostApply();

    /**
     * <p>主持人同意或者拒绝申请者成为主持人</p>
     */
    int agreeOrDisAgreeApply(BaseUser baseUser, boolean isAgree);

    /**
     * <p>申请成为管理员</p>
     */
    int applyToBeManager(String reason);

    /**
     * <p>赋予远端用户管理员权限</p>
     */
    int grantTheManagerForRemoteUser(BaseUser baseUser);

    /**
     * <p>赋予远端用户主持人权限</p>
     */
    int grantTheHostForRemoteUser(BaseUser baseUser);

    /**
     * <p>剥夺远端用户的主持人权限</p>
     */
    int depriveTheHostFromRemoteUser(BaseUser baseUser);

    /**
     * <p>放弃主持人的权限</p>
     */
    int abandonTheHost();

    /**
     * <p>放弃管理员权限成为普通用户</p>
     */
    int abandonTheManager();
}
