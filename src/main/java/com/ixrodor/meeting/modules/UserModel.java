/*
 * Keeps the in-memory roster of meeting users, built from RoomUserInfo records supplied by the
 * native UserManager, and turns adds, updates, removes and room moves into listener events.
 * Main-room methods (addMainUser, updateMainUser, removeMainUser) write mainData directly and only
 * adjust its count and speaker, sending no events. The general methods (addUser, updateUser,
 * removeUser, onUserGroupState) act on whichever room is active and pass through
 * updateUserAndNotify, which updates the visible count, then the main speaker, then notifies.
 * notifyListeners filters each listener by its update-type mask and calls it either on the posting
 * thread or through postRunnable. Host requests are permission-checked against the local user and
 * forwarded to getConfState() without changing the roster.
 */
package com.ixrodor.meeting.modules;

import android.text.TextUtils;
import android.util.Log;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.UserFactory;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds two parallel sets of user state, one for the main room and one for the group (breakout)
 * room; most private accessors pick the set by isGroupMeeting() at call time, so the same call
 * reads different data before and after switching rooms.
 */
public class UserModel extends ModelBase implements IUserModelInner {
    private static final String TAG = "UserModel";
    /**
     * Each set has its own map, local user, speaker and counters; the main-room methods write
     * mainData even while a group meeting is active.
     */
    private final UserModelData mainData = new UserModelData();
    private final UserModelData groupData = new UserModelData();

    /**
     * Guarded by locking on the list itself; POSTING listeners are called inside that lock while
     * the list is being iterated.
     */
    private final ArrayList<UserModelListenerImpl> listeners = new ArrayList<>();

    /**
     * Used only on the updateMainSpeaker path with notifyMain false; the notifyMain true path
     * writes mainData.mainSpeaker directly instead.
     */
    private void setMainSpeaker(BaseUser mainSpeaker) {
        if (isGroupMeeting()) {
            this.groupData.mainSpeaker = mainSpeaker;
        } else {
            this.mainData.mainSpeaker = mainSpeaker;
        }
    }

    /**
     * Only calcVisibleCountAndNotify calls this; adjustMainVisibleCount writes
     * mainData.visibleCount on its own.
     */
    private void setVisibleCount(int mVisibleCount) {
        if (isGroupMeeting()) {
            this.groupData.visibleCount = mVisibleCount;
        } else {
            this.mainData.visibleCount = mVisibleCount;
        }
    }

    /**
     * Callers do a read-modify-write through getVirtualUserCount, adding one on add and
     * subtracting one on remove.
     */
    private void setVirtualUserCount(int virtualUserCount) {
        if (isGroupMeeting()) {
            this.groupData.virtualUserCount = virtualUserCount;
        } else {
            this.mainData.virtualUserCount = virtualUserCount;
        }
    }

    /**
     * Serves both getVisibleUserCount and the starting value in calcVisibleCountAndNotify.
     */
    private int getVisibleCount() {
        if (isGroupMeeting()) {
            return groupData.visibleCount;
        } else {
            return mainData.visibleCount;
        }
    }

    /**
     * With notifyMain false, a user becomes the active room's speaker only if it is marked done
     * and the map entry for its id is this very instance, so an object already replaced in the map
     * is never promoted. With notifyMain true, mainData is written with no map identity check.
     */
    private void updateMainSpeaker(BaseUser user, boolean notifyMain) {
        if (!notifyMain) {
            if (user.isMainSpeakerDone() && getUserMap().get(user.getUserId()) == user) {
                setMainSpeaker(user);
                Log.i(TAG, "main speaker = " + getMainSpeaker().getNickName());
            } else {
                // Clearing compares instances, so a different user losing the mark leaves the
                // current speaker in place.
                if (getMainSpeaker() != null && getMainSpeaker() == user) {
                    setMainSpeaker(null);
                    Log.i(TAG, "do not have main speaker");
                }
            }
        } else {
            if (user.isMainSpeakerDone()) {
                this.mainData.mainSpeaker = user;
            } else {
                // getMainSpeaker reads the active room's speaker, while the write below clears
                // mainData's.
                if (getMainSpeaker() != null && getMainSpeaker() == user) {
                    this.mainData.mainSpeaker = null;
                }
            }
        }
    }

    /**
     * Main-room counterpart of updateUserAndNotify: adjusts mainData's visible count and speaker
     * but sends no listener event.
     */
    private void refreshMainUser(BaseUser user, int updateUserFlag) {
        if (user == null) {
            return;
        }
        adjustMainVisibleCount(user, updateUserFlag);
        updateMainSpeaker(user, true);
    }

    /**
     * getAllUsers and getVisibleUsers both clear and refill this same list and return it, so a
     * caller's earlier result changes on the next call.
     */
    private ArrayList<BaseUser> getUserListCache() {
        if (isGroupMeeting()) {
            return groupData.userListCache;
        } else {
            return mainData.userListCache;
        }
    }

    /**
     * Keyed by dwUserID; createAndCacheUser replaces any existing entry with the same id.
     */
    private ConcurrentHashMap<Long, BaseUser> getUserMap() {
        if (isGroupMeeting()) {
            return groupData.userMap;
        } else {
            return mainData.userMap;
        }

    }

    private int getVirtualUserCount() {
        if (isGroupMeeting()) {
            return groupData.virtualUserCount;
        } else {
            return mainData.virtualUserCount;
        }
    }

    private AtomicReference<BaseUser> getVncUserRef() {
        if (isGroupMeeting()) {
            return groupData.vncUserRef;
        } else {
            return mainData.vncUserRef;
        }
    }

    /**
     * checkVisible is passed on as sortUserList, so it only decides whether a per-user ADD_USER
     * event is sent; the visible count and speaker are still updated. Virtual users change only
     * the virtual counter and the VNC reference, never the visible count.
     */
    private BaseUser addUserInternal(RoomUserInfo roomUserInfo, boolean checkVisible) {
        BaseUser user = createAndCacheUser(roomUserInfo);
        // The local user is recorded in the room set that is active at this moment.
        if (user.isLocalUser()) {
            setLocalUser(user);
        }

        if (user.isVirtualUser()) {
            // The counter rises on every call, so adding an id that is already in the map counts
            // it again.
            setVirtualUserCount(getVirtualUserCount() + 1);
            //终端类型是Vnc共享用户
            if (user.getRoomUserInfo().terminalType == 16) {
                //缓存VNC虚拟共享用户
                getVncUserRef().set(user);
            }
        } else {
            Log.i(TAG, "addUser, user = " + user.getNickName());
            /**
             * 添加的用户会议室不同时，不发送事件，
             */
            if (getLocalUserCached() != null && !getLocalUserCached().userInGroupMeeting() && user.userInGroupMeeting()) {
                Logger.warn(TAG, user.getNickName() + " is in group room, will not notify onUserAdd!");
            } else {
                updateUserAndNotify(checkVisible, user, UserModelListenerImpl.ADD_USER);
            }

        }
        return user;
    }

    /**
     * Always writes mainData and never notifies. getLocalUser may build the local user lazily into
     * the active room's map. Example: visibleCount 5 with REMOVE_USER stores 4; any flag other
     * than the three add and remove flags leaves it unchanged.
     */
    private void adjustMainVisibleCount(BaseUser user, int updateUserFlag) {
        if (getLocalUser() == null || user == null || user.isVirtualUser()) {
            return;
        }
        if (isIgnoredType(updateUserFlag)) {
            return;
        }
        int visibleUsers = this.mainData.visibleCount;
        if (updateUserFlag == UserModelListenerImpl.ADD_USER
                || updateUserFlag == UserModelListenerImpl.BATCH_ADD_USER) {
            visibleUsers += 1;
        } else if (updateUserFlag == UserModelListenerImpl.REMOVE_USER) {
            visibleUsers -= 1;
        }
        this.mainData.visibleCount = visibleUsers;
    }

    /**
     * Produces the USER_COUNT_CHANGED event for the active room. Example: a stored count of 3 with
     * ADD_USER gives 4, which differs, so 4 is stored and sent; a virtual user or an update flag
     * returns before any change.
     */
    private void calcVisibleCountAndNotify(BaseUser user, int updateUserFlag) {
        if (getLocalUser() == null || user == null || user.isVirtualUser()) {
            return;
        }
        if (isIgnoredType(updateUserFlag)) {
            return;
        }
        // Like adjustMainVisibleCount, this starts from the active room's current count; flag
        // 1 or 2 adds one, flag 4 subtracts one, and that value is what gets stored and sent to
        // listeners.
        int visibleUsers = getVisibleCount();
        if (updateUserFlag == UserModelListenerImpl.ADD_USER
                || updateUserFlag == UserModelListenerImpl.BATCH_ADD_USER) {
            visibleUsers += 1;
        } else if (updateUserFlag == UserModelListenerImpl.REMOVE_USER) {
            visibleUsers -= 1;
        }
        Log.i(TAG, "calcTotalUsersAndNotify : VisibleUserCount = " + visibleUsers);
        // The comparison is against the stored count, so a count event is sent only when the
        // accumulated count changes.
        if (getVisibleCount() != visibleUsers) {
            setVisibleCount(visibleUsers);
            notifyListeners(UserModelListenerImpl.USER_COUNT_CHANGED, null, null, visibleUsers, -1);
        }
    }

    /**
     * Copies the four chat-permission bytes from the old user's RoomUserInfo onto the new record;
     * oldUser and its room info must be non-null.
     */
    private void copyChatPermissions(RoomUserInfo newUser, BaseUser oldUser) {
        RoomUserInfo oldUserInfo = oldUser.getRoomUserInfo();
        newUser.hasRoomPrivateChatPermission = oldUserInfo.hasRoomPrivateChatPermission;
        newUser.hasRoomPubChatPermission = oldUserInfo.hasRoomPubChatPermission;
        newUser.hasUserPrivateChatPermission = oldUserInfo.hasUserPrivateChatPermission;
        newUser.hasUserPubChatPermission = oldUserInfo.hasUserPubChatPermission;
    }

    /**
     * Withdrawing a host request sends the same state 0 as giving up the host role.
     */
    @Override
    public int abandonHostApply() {
        return abandonTheHost();
    }

    @Override
    public int abandonTheHost() {
        // getLocalUser returns null when UserManager has no local user, and the getUserId call
        // that follows needs it to be non-null.
        BaseUser localUser = getLocalUser();
        if (!RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(), RolePermission.APPLY_PRESENTER)) {
            Log.w(TAG, "local User does not have APPLY_PRESENTER permission");
            return -2;
        }

        // The same userDataState call carries 0 here and when depriving, 1 in applyToBeHost and 2
        // in grantTheHostForRemoteUser.
        getConfState().userDataState(localUser.getUserId(), (byte) 0);
        return 0;
    }

    @Override
    public int abandonTheManager() {
        // Unlike the host methods, this has no permission check and always returns 0.
        BaseUser localUser = getLocalUser();
        getConfState().managerState(localUser.getUserId(), (byte) 0);
        return 0;
    }

    @Override
    public void addListener(UserModelListenerImpl userModelListener) {
        if (userModelListener == null) {
            return;
        }
        synchronized (this.listeners) {
            this.listeners.add(userModelListener);
        }
    }

    @Override
    public BaseUser addMainUser(RoomUserInfo roomUserInfo) {
        BaseUser user = UserFactory.createUser(roomUserInfo);
        mainData.userMap.put(roomUserInfo.dwUserID, user);
        if (user.isVirtualUser()) {
            mainData.virtualUserCount += 1;
            if (user.getRoomUserInfo().terminalType == 16) {
                this.mainData.vncUserRef.set(user);
            }
        } else {
            refreshMainUser(user, UserModelListenerImpl.ADD_USER);
        }
        return user;
    }

    @Override
    public BaseUser[] addMainUsers(RoomUserInfo[] roomUserInfos) {
        if (roomUserInfos == null || roomUserInfos.length == 0) {
            return new BaseUser[0];
        }
        BaseUser[] users = new BaseUser[roomUserInfos.length];
        int index = 0;
        for (RoomUserInfo roomUserInfo : roomUserInfos) {
            users[index] = addMainUser(roomUserInfo);
            index++;
        }
        return users;
    }

    @Override
    public BaseUser addUser(RoomUserInfo roomUserInfo) {
        return addUserInternal(roomUserInfo, true);
    }

    @Override
    public BaseUser[] addUsers(RoomUserInfo[] roomUserInfos) {
        if (roomUserInfos == null || roomUserInfos.length == 0) {
            return null;
        }
        BaseUser[] users = new BaseUser[roomUserInfos.length];
        int index = 0;
        for (RoomUserInfo roomUserInfo : roomUserInfos) {
            users[index] = addUserInternal(roomUserInfo, false);
            index++;
        }

        notifyListeners(UserModelListenerImpl.BATCH_ADD_USER, null, users, 0, -1);
        return users;
    }

    @Override
    public int agreeOrDisAgreeApply(BaseUser user, boolean agreeApply) {
        if (agreeApply) {
            return grantTheHostForRemoteUser(user);
        } else {
            return depriveTheHostFromRemoteUser(user);
        }
    }

    @Override
    public int applyToBeHost() {
        BaseUser localUser = getLocalUser();
        if (!RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(), RolePermission.APPLY_PRESENTER)) {
            Log.w(TAG, "local User does not have APPLY_PRESENTER permission");
            return -2;
        }
        getConfState().userDataState(localUser.getUserId(), (byte) 1);
        return 0;
    }

    @Override
    public int applyToBeManager(String nickName) {
        getConfState().reqChairRight((byte) 1, nickName);
        return 0;
    }

    @Override
    public int depriveTheHostFromRemoteUser(BaseUser user) {
        BaseUser localUser = getLocalUser();
        if (!RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(), RolePermission.CONFIG_OTHERS_PRESENTER)) {
            Log.w(TAG, "local User does not have CONFIG_OTHERS_PRESENTER permission to operate others");
            return -2;
        }
        getConfState().userDataState(user.getUserId(), (byte) 0);
        return 0;
    }

    @Override
    public List<BaseUser> getAllUsers() {
        getUserListCache().clear();
        getUserListCache().addAll(getUserMap().values());
        return getUserListCache();
    }

    @Override
    public BaseUser getHost() {
        return getMainSpeaker();
    }

    @Override
    public BaseUser getLocalUser() {
        if (getLocalUserCached() == null) {
            RoomUserInfo localUser = UserManager.getInstance().getLocalUser();
            if (localUser != null) {
                setLocalUser(createAndCacheUser(localUser));
            }
        }
        return getLocalUserCached();
    }

    @Override
    public BaseUser getMainUser(long userId) {
        return mainData.userMap.get(userId);
    }

    @Override
    public BaseUser getUser(long userId) {
        if (userId == 0) {
            BaseUser localUserInfo = getLocalUserCached();
            if (localUserInfo == null) {
                RoomUserInfo rui = UserManager.getInstance().getLocalUser();
                if (rui != null) {
                    localUserInfo = createAndCacheUser(rui);
                    setLocalUser(localUserInfo);
                }
            }
            return localUserInfo;
        } else {
            return getUserMap().get(userId);
        }

    }

    @Override
    public int getUserCount() {
        return getUserMap().size();
    }

    @Override
    public int getVisibleUserCount() {
        return getVisibleCount();
    }

    @Override
    public List<BaseUser> getVisibleUsers() {
        // filter a copy so that hidden users stay in the user map
        Collection<BaseUser> values = new ArrayList<>(getUserMap().values());
        Iterator<BaseUser> baseUserIterator = values.iterator();
        while (baseUserIterator.hasNext()) {
            BaseUser user = baseUserIterator.next();
            if (user.isVirtualUser() || TextUtils.isEmpty(user.getNickName())) {
                baseUserIterator.remove();
            } else if (!isGroupMeeting() && user.userInGroupMeeting()) {//主会场隐藏分会场用户列表
                baseUserIterator.remove();
            }
        }

        // The filtered result overwrites whatever getAllUsers last put in the shared cache.
        getUserListCache().clear();
        getUserListCache().addAll(values);
        return getUserListCache();
    }

    @Override
    public BaseUser getVncVirtualUser() {
        return this.getVncUserRef().get();
    }

    @Override
    public int grantTheHostForRemoteUser(BaseUser user) {
        BaseUser localUser = getLocalUser();
        if (!RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(), RolePermission.CONFIG_OTHERS_PRESENTER)) {
            Log.w(TAG, "local User does not have CONFIG_OTHERS_PRESENTER permission to operate others");
            return -2;
        }
        getConfState().userDataState(user.getUserId(), (byte) 2);
        return 0;
    }

    @Override
    public int grantTheManagerForRemoteUser(BaseUser user) {
        return 0;
    }

    @Override
    public boolean hasAdmin() {
        for (Map.Entry<Long, BaseUser> userEntry : getUserMap().entrySet()) {
            BaseUser user = userEntry.getValue();
            if (user != null) {
                if (user.isManager()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasHost() {
        return getMainSpeaker() != null;
    }

    @Override
    public boolean haveBroadcaster() {
        for (BaseUser user : getUserMap().values()) {
            if (user.isBroadcaster()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void init() {
        RoomUserInfo localUser = UserManager.getInstance().getLocalUser();
        if (localUser != null && localUser.strUserName != null) {
            Log.i(TAG, "localUser.strNickName = " + localUser.strNickName);
            setLocalUser(createAndCacheUser(localUser));
            updateUserAndNotify(false, getLocalUserCached(), UserModelListenerImpl.ADD_USER);
        } else {
            Log.i(TAG, "localUser = null");
        }
    }

    @Override
    public void initMeetingRoomChatPermission(RolePermission rolePermission, boolean hasPermission) {
        BaseUser localUser = getLocalUser();
        if (localUser == null) {
            return;
        }
        RoomUserInfo localRoomUserInfo = localUser.getRoomUserInfo();
        //会议室私聊.群聊
        if (rolePermission == RolePermission.OPERATE_PRIVATE_CHAT) {
            localRoomUserInfo.hasRoomPrivateChatPermission = (byte) (hasPermission ? 1 : 0);
            Log.d("Debug", "对象—>" + localRoomUserInfo + "初始化会议室私聊权限:" + (hasPermission ? 1 : 0));
        } else if (rolePermission == RolePermission.OPERATE_PUBLIC_CHAT) {
            localRoomUserInfo.hasRoomPubChatPermission = (byte) (hasPermission ? 1 : 0);
            Log.d("Debug", "初始化会议室公聊权限聊权限:" + (hasPermission ? 1 : 0));
        }

    }

    @Override
    public int modifyUserNickname(long userId, String modifiedNickName) {
        BaseUser localUser = getLocalUser();
        if (userId != localUser.getUserId()) {
            if (!RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(), RolePermission.MODIFY_USER_INFO)) {
                Log.w(TAG, "local User does not have MODIFY_USER_INFO permission to operate others");
                return -2;
            }
        }
        BaseUser user = getUser(userId);
        if (user != null) {
            RoomUserInfo roomUserInfo = user.getRoomUserInfo();
            roomUserInfo.strNickName = modifiedNickName;
            getConfState().userUpdateInfo(roomUserInfo);
        }
        return 0;
    }

    @Override
    public void onApplyManagerResult(long userId, int result) {
        BaseUser user = null;
        if (userId > 0) {
            RoomUserInfo roomUserInfo = UserManager.getInstance().getUser(userId);
            user = getUserMap().get(roomUserInfo.dwUserID);
        }
        notifyListeners(UserModelListenerImpl.APPLY_MANAGER_FAILURE_STATE, user, null, 0, result);

    }

    @Override
    public void onMainRoomUserGroupState(long userId, byte state) {
    }

    @Override
    public void onUserGroupState(long userId, byte state) {
        BaseUser user = getUserMap().get(userId);
        if (user == null) return;
        Logger.debug(TAG, "onUserGroupState nickname=" + user.getNickName() + " state=" + state);
        if (state == 0) {
            //离开分会场
            if (isGroupMeeting()) {
                updateUserAndNotify(true, user, UserModelListenerImpl.REMOVE_USER);
            } else {
                updateUserAndNotify(true, user, UserModelListenerImpl.ADD_USER);
            }
        } else {
            //进入分会场
            if (isGroupMeeting()) {
                updateUserAndNotify(true, user, UserModelListenerImpl.ADD_USER);
            } else {
                updateUserAndNotify(true, user, UserModelListenerImpl.REMOVE_USER);
            }
        }
    }

    @Override
    public void release() {
        this.mainData.clear();
        this.groupData.clear();
        synchronized (this.listeners) {
            this.listeners.clear();
        }
    }

    @Override
    public void releaseGroupMeeting() {
        groupData.clear();
    }

    @Override
    public void releaseMeeting() {
        Logger.info(TAG, "UserModel#releaseMeeting");
        groupData.clear();
        mainData.clear();
    }

    @Override
    public void removeListener(UserModelListenerImpl userModelListener) {
        if (userModelListener == null) {
            return;
        }
        synchronized (this.listeners) {
            this.listeners.remove(userModelListener);
        }
    }

    @Override
    public BaseUser removeMainUser(long userId) {
        BaseUser baseUser = mainData.userMap.remove(userId);
        if (baseUser == null) {
            return null;
        }
        if (baseUser.isVirtualUser()) {
            mainData.virtualUserCount -= 1;
        }
        //删除vnc虚拟的用户
        if (mainData.vncUserRef.get() != null && (mainData.vncUserRef.get()).getUserId() == baseUser.getUserId()) {
            mainData.vncUserRef.set(null);
        }
        refreshMainUser(baseUser, UserModelListenerImpl.REMOVE_USER);
        return baseUser;
    }

    @Override
    public BaseUser removeUser(long userId) {
        BaseUser baseUser = getUserMap().remove(userId);
        if (baseUser != null) {
            boolean isVirtualUser = baseUser.isVirtualUser();
            if (isVirtualUser) {
                setVirtualUserCount(getVirtualUserCount() - 1);
            }
            //删除vnc虚拟的用户
            if (getVncUserRef().get() != null && (getVncUserRef().get()).getUserId() == baseUser.getUserId()) {
                getVncUserRef().set(null);
            }

            Log.i(TAG, "remove user, name = " + baseUser.getNickName());
            updateUserAndNotify(true, baseUser, UserModelListenerImpl.REMOVE_USER);
        }

        return baseUser;

    }

    @Override
    public void triggerNotification() {
        Logger.info(TAG, "triggerNotification");
        List<BaseUser> visibleUsers = getVisibleUsers();
        int size = visibleUsers.size();
        BaseUser[] userArray = new BaseUser[size];
        int j = 0;
        for (BaseUser visibleUser : visibleUsers) {
            userArray[j] = visibleUser;
            j++;
        }
        notifyListeners(UserModelListenerImpl.BATCH_ADD_USER, null, userArray, size, -1);
    }

    @Override
    public BaseUser updateMainUser(long userId, int updateFlag) {
        RoomUserInfo roomUserInfo = UserManager.getInstance().getMainRoomUser(userId);
        Log.d(TAG, "updateMainUser:" + roomUserInfo.strNickName);
        BaseUser user = getMainUser(userId);
        user.updateRoomInfo(roomUserInfo);
        return user;
    }

    /**
     * 用获取的最新信息来更新用户信息，不调用addUser或updateUser等方法避免事件的改变
     */
    @Override
    public void updateRoomUserInfoInner(long dwUserID) {
        // Works only on users already in the active map, and the fresh record from UserManager
        // goes straight to updateRoomInfo.
        BaseUser baseUser = getUserMap().get(dwUserID);
        if (baseUser != null) {
            RoomUserInfo roomUserInfo = UserManager.getInstance().getUser(dwUserID);
            baseUser.updateRoomInfo(roomUserInfo);
        }
    }

    @Override
    public BaseUser updateUser(long userId, int updateFlag) {
        RoomUserInfo roomUserInfo = UserManager.getInstance().getUser(userId);
        if (roomUserInfo == null) {
            return BaseUser.EMPTY_USER;
        }
        Log.d("Debug", "roomUserInfo::->" + roomUserInfo.managerState);
        return updateUser(roomUserInfo, updateFlag);
    }

    /**
     * 更新界面当前显示的用户总数及主讲人
     *
     */
    @Override
    public void updateUserAndNotify(boolean sortUserList, BaseUser user, int updateUserType) {
        if (user == null) {
            return;
        }
        calcVisibleCountAndNotify(user, updateUserType);

        updateMainSpeaker(user, false);

        if (sortUserList) {
            notifyListeners(updateUserType, user, null, 0, -1);
        }
    }

    @Override
    public BaseUser updateUser(RoomUserInfo roomUserInfo, int updateFlag) {
        BaseUser user = getUserMap().get(roomUserInfo.dwUserID);
        if (user != null) {
            user.updateRoomInfo(roomUserInfo);
            updateUserAndNotify(true, user, updateFlag);
            Log.i(TAG, "updateUserInfo, user = " + user.getNickName());
        } else {
            Log.w(TAG, "the user is not in user map, user = " + roomUserInfo.strNickName + "USER.ID = " + roomUserInfo.dwUserID + "USER.RIGHT = " + roomUserInfo.userRight);
            RoomUserInfo ui = UserManager.getInstance().getUser(roomUserInfo.dwUserID);
            if (ui != null) {
                user = addUser(roomUserInfo);
            } else {
                user = BaseUser.EMPTY_USER;
            }
        }
        return user;
    }

    @Override
    public BaseUser updateMainUser(RoomUserInfo roomUserInfo, int updateFlag) {
        BaseUser user = mainData.userMap.get(roomUserInfo.dwUserID);
        if (user != null) {
            user.updateRoomInfo(roomUserInfo);
            refreshMainUser(user, updateFlag);
        } else {
            RoomUserInfo ui = UserManager.getInstance().getUser(roomUserInfo.dwUserID);
            if (ui != null) {
                user = addMainUser(roomUserInfo);

            } else {
                user = BaseUser.EMPTY_USER;
            }
        }
        return user;
    }

    /**
     * Writes only the active set, so the other room keeps its own local user.
     */
    private void setLocalUser(BaseUser mLocalUser) {
        if (isGroupMeeting()) {
            this.groupData.localUser = mLocalUser;
        } else {
            this.mainData.localUser = mLocalUser;
        }
    }

    /**
     * The lambdas capture the arguments, and each listener gets its own posted task.
     */
    private void dispatchOnMainThread(UserModelListenerImpl listener, final int updateType, final BaseUser user, final BaseUser[] users, final int visibleCount, final int result) {
        if (updateType == UserModelListenerImpl.USER_COUNT_CHANGED) {
            postRunnable(() -> notifyUserCount(listener, visibleCount));
        } else if (updateType == UserModelListenerImpl.BATCH_ADD_USER) {
            postRunnable(() -> notifyBatchUsers(listener, updateType, users));
        } else if (updateType == UserModelListenerImpl.APPLY_MANAGER_FAILURE_STATE) {
            postRunnable(() -> notifyApplyManagerDefeated(listener, updateType, result));
        } else {
            postRunnable(() -> notifyUserChanged(listener, updateType, user));
        }
    }

    /**
     * Runs the callback on the caller's thread while notifyListeners still holds the list lock.
     */
    private void dispatchOnPostingThread(UserModelListenerImpl listener, final int updateType, final BaseUser user, final BaseUser[] users, final int visibleCount, final int result) {
        if (updateType == UserModelListenerImpl.USER_COUNT_CHANGED) {
            notifyUserCount(listener, visibleCount);
        } else if (updateType == UserModelListenerImpl.BATCH_ADD_USER) {
            notifyBatchUsers(listener, updateType, users);
        } else if (updateType == UserModelListenerImpl.APPLY_MANAGER_FAILURE_STATE) {
            notifyApplyManagerDefeated(listener, updateType, result);
        } else {
            notifyUserChanged(listener, updateType, user);
        }
    }

    /**
     * A listener receives an event only if its mask contains every bit of updateType. Thread modes
     * other than POSTING and MAIN receive nothing. The isEmpty check outside the lock only lets an
     * empty list return early.
     */
    private void notifyListeners(final int updateType, final BaseUser user, final BaseUser[] users, final int visibleCount, final int result) {
        if (listeners.isEmpty()) {
            return;
        }
        synchronized (this.listeners) {
            for (UserModelListenerImpl listener : this.listeners) {
                final int maskType = listener.getUpdateTypeMask();
                if ((maskType & updateType) != updateType) {
                    continue;
                }
                if (listener.getThreadMode() == UserModelListenerImpl.ThreadMode.POSTING) {
                    dispatchOnPostingThread(listener, updateType, user, users, visibleCount, result);
                } else if (listener.getThreadMode() == UserModelListenerImpl.ThreadMode.MAIN) {
                    dispatchOnMainThread(listener, updateType, user, users, visibleCount, result);
                }
            }
        }
    }

    /**
     * Always targets the active room's map, replacing any entry with the same id.
     */
    private BaseUser createAndCacheUser(RoomUserInfo roomUserInfo) {
        BaseUser user = UserFactory.createUser(roomUserInfo);
        getUserMap().put(roomUserInfo.dwUserID, user);
        return user;
    }

    /**
     * Unlike getLocalUser, this never creates the local user and can return null.
     */
    private BaseUser getLocalUserCached() {
        if (isGroupMeeting()) {
            return groupData.localUser;
        } else {
            return mainData.localUser;
        }
    }

    private BaseUser getMainSpeaker() {
        if (isGroupMeeting()) {
            return groupData.mainSpeaker;
        } else {
            return mainData.mainSpeaker;
        }
    }

    /**
     * Only ADD_USER, BATCH_ADD_USER and REMOVE_USER change visible counts; every other flag skips
     * the count step.
     */
    private boolean isIgnoredType(int updateUserFlag) {
        return updateUserFlag != UserModelListenerImpl.ADD_USER
                && updateUserFlag != UserModelListenerImpl.BATCH_ADD_USER
                && updateUserFlag != UserModelListenerImpl.REMOVE_USER;
    }

    private static void notifyUserCount(UserModelListenerImpl listener, int visibleCount) {
        listener.onUserCountChanged(visibleCount);
    }

    private static void notifyBatchUsers(UserModelListenerImpl listener, int updateType, BaseUser[] users) {
        listener.onBatchUserChanged(updateType, users);
    }

    private static void notifyApplyManagerDefeated(UserModelListenerImpl listener, int updateType, int result) {
        listener.onApplyManagerDefeated(updateType, result);
    }

    private static void notifyUserChanged(UserModelListenerImpl listener, int updateType, BaseUser user) {
        listener.onUserChanged(updateType, user);
    }

    /**
     * The map starts with capacity 512; clear resets every field, and listeners live outside this
     * class.
     */
    @Deprecated
    private static class UserModelData {
        private final ConcurrentHashMap<Long, BaseUser> userMap = new ConcurrentHashMap<>(512);
        private final ArrayList<BaseUser> userListCache = new ArrayList<>();
        private final AtomicReference<BaseUser> vncUserRef = new AtomicReference<>();
        private BaseUser mainSpeaker = null;
        private BaseUser localUser = null;
        private int visibleCount = 0;
        /**
         * Starts at 0 like the other counters and is reset to 0 by clear.
         */
        private int virtualUserCount;

        /**
         * 清除数据
         */
        private void clear() {
            this.userMap.clear();
            this.userListCache.clear();
            this.vncUserRef.set(null);
            this.mainSpeaker = null;
            this.localUser = null;
            this.visibleCount = 0;
            this.virtualUserCount = 0;
        }
    }
}
