/*
 * Keeps an in-meeting cache of user models keyed by user id, built from RoomUserInfo records
 * through UserFactory, and tracks the local user, main speaker, presenter and assistant. Add,
 * update and remove calls from the package go through applyUserChange, which recounts visible
 * users, re-evaluates the main speaker and sends state updates to listeners held by UserHelper.
 * Sync listeners run on the caller's thread, and UI listeners run through the BaseUiHandler. Count
 * changes are throttled, so at most one count notification is posted per delay window and a
 * delayed flush covers changes inside the window. The send methods push a user's data state
 * through the MeetingRoomConfState that initialize supplies.
 */
package com.drabefen.manager.model;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.BaseUiHandler;
import com.drabefen.fastmeetingcloud.UserFactory;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class UserModel3 {
    private static final String TAG = "UserModel";
    /**
     * Built lazily by getInstance without locking; releaseInstance drops it, so the next call
     * rebuilds the cache from scratch.
     */
    private static UserModel3 instance;
    /**
     * Set by initialize. The send methods use it without a null check, while updateLocalState
     * skips its send when it is null.
     */
    private MeetingRoomConfState confState;
    /**
     * 用户数据缓存，按用户ID索引。
     */
    private ConcurrentHashMap<Long, UserModel2> userMap = new ConcurrentHashMap<Long, UserModel2>(4096);
    private UserFactory itemFactory = new UserFactory();
    /**
     * mainSpeaker is changed only by updateMainSpeaker. localUser is set by the constructor, by
     * setLocalUser or lazily by getLocalUser.
     */
    private UserModel2 mainSpeaker = null, localUser = null;

    /**
     * Presenter and assistant are kept apart from the counted users: addUserInternal stores them
     * here instead of calling applyUserChange, and removeUser clears them.
     */
    private AtomicReference<UserModel2> presenterUser = new AtomicReference<>();
    private AtomicReference<UserModel2> assistantUser = new AtomicReference<>();
    /**
     * 用户加载回调。
     */
    private UserHelper.UserLoadCallback callback;
    /**
     * 可视用户数量。
     */
    private int visibleUserCount = 0;

    /**
     * 上次发送用户数量通知的时间。
     */
    private long lastNotifyTime = 0;
    // 延迟任务.
    private final Runnable delayedNotify = UserModel3.this::flushCountNotify;

    private UserHelper userHelper;
    /**
     * Created without an activity; initialize later passes it the activity reference.
     */
    private BaseUiHandler notifier = new BaseUiHandler(null);

    /**
     * One shared task serves every count notification, immediate or delayed. It reads the count
     * and the listener list at execution time and skips null listeners.
     */
    private final BaseUiHandler.Task countCallback = new BaseUiHandler.Task() {
        @Override
        public void onExecute() {
            int count;
            List<UserHelper.UserCountChangedListener> listeners;
            count = visibleUserCount;
            listeners = userHelper.getCountListeners();
            for (UserHelper.UserCountChangedListener listener : listeners) {
                if (listener != null) {
                    listener.onUserCountChanged(count);
                }
            }
        }

    };


    /**
     * The UserHelper is built first, because applyUserChange may need it. A local user that the
     * native layer already knows by name is then cached and counted as a join, without notifying
     * state listeners.
     */
    private UserModel3() {
        userHelper = new UserHelper();

        RoomUserInfo localUserInfo = UserManager.getInstance().getLocalUser();
        if (localUserInfo != null && localUserInfo.strUserName != null) {
            Logger.info(TAG, "localUser.strNickName = " + localUserInfo.strNickName);
            localUser = createUser(localUserInfo);
            if (null != localUser) {
                applyUserChange(false, localUser, 1);
            }
        } else {
            Logger.error(TAG, "localUser = null");
        }
    }

    /**
     * Only joins (1), removals (4) and type 1024 can change the visible count; every other type
     * leaves it untouched.
     */
    private boolean isCountableType(int type) {
        switch (type) {
            case 1:
            case 4:
            case 1024:
                return true;
        }
        return false;
    }

    /**
     * Runs when the delayed task fires. It opens a new throttle window, re-enables scheduling and
     * posts the count task, which then reads the latest count.
     */
    private void flushCountNotify() {
        lastNotifyTime = System.currentTimeMillis();
        notifyReady = true;
        notifier.postTask(countCallback);
    }

    /**
     * False while a delayed flush is pending; scheduleCountNotify drops further changes until
     * flushCountNotify sets it back.
     */
    private boolean notifyReady = true;

    /**
     * The whole UI listener pass runs as one posted task, and the list reference is iterated when
     * the task runs rather than when it is posted.
     */
    private void postStateUpdate(int type, UserModel2 user, UserModel2 users[], final List<UserHelper.UserStateUpdateListener> listeners) {
        notifier.postTask(new BaseUiHandler.Task() {
            @Override
            public void onExecute() {
                for (UserHelper.UserStateUpdateListener listener : listeners) {
                    notifyStateListener(type, user, users, listener);
                }
            }
        });
    }

    /**
     * A type without a UserListenerParam is logged and dropped. Otherwise the sync listeners are
     * called before the UI pass is posted.
     */
    private void dispatchStateUpdate(int type, UserModel2 user, UserModel2 users[]) {
        UserHelper.UserListenerParam param = userHelper.getListenerParam(type);
        if (param == null) {
            Logger.warn(TAG, "type = " + type + ", do not have UserListenerParam!!!");
            return;
        }
        List<UserHelper.UserStateUpdateListener> listeners;
        listeners = param.syncListeners;
        int size = listeners.size();
        if (size == 0) {
            /* Do nothing */
        } else {
            for (UserHelper.UserStateUpdateListener listener : listeners) {
                notifyStateListener(type, user, users, listener);
            }
        }
        listeners = param.uiListeners;
        size = listeners.size();
        if (size == 0) {
            /* do nothing */
        } else {
            postStateUpdate(type, user, users, listeners);
        }
    }

    // 调用之前必须确保，visibleUserCount更新了.
    private void scheduleCountNotify(int type) {
        // With a 200 ms window, a change 50 ms after the last post schedules the flush 150 ms
        // later, while a change 250 ms after it posts at once.
        if (notifyReady) {
            // The caller passes the new count here, so the window grows with the meeting size
            // through countNotifyDelay.
            long time = countNotifyDelay(type);
            long current = System.currentTimeMillis();
            long delta = current - lastNotifyTime;
            if (delta > time) {
                // 刷新.
                lastNotifyTime = current;
                notifier.postTask(countCallback);
            } else {
                notifyReady = false;
                // 延迟发送.
                MeetingCoreMessage.getInstance().postDelayed(delayedNotify, time - delta);
            }
        } else {
            // 已有延迟通知在等待，忽略本次.
        }
    }

    private void notifyStateListener(int type, UserModel2 user, UserModel2 users[], UserHelper.UserStateUpdateListener listener) {
        listener.onUserStateUpdate(type, user, users);
    }

    /**
     * 创建用户，放入用户集合.
     */
    private UserModel2 createUser(RoomUserInfo userInfo) {
        UserModel2 user = itemFactory.createUser(userInfo);
        if (user != null) {
            userMap.put(userInfo.dwUserID, user);
        }
        return user;
    }

    /**
     * Only the static reference is cleared; models already handed out keep their state.
     */
    static void releaseInstance() {
        if (null != instance) {
            instance = null;
        }
    }

    /**
     * 根据用户的数据权限更新主讲人.
     */
    private void updateMainSpeaker(UserModel2 user) {
        // Any user with data right becomes main speaker; losing it clears the speaker only when
        // that same user held the role or has left the cache.
        if (user.hasDataRight() && getUserById(user.getUserId()) == user) {
            mainSpeaker = user;
            Logger.info(TAG, "main speaker = " + mainSpeaker.getName());
        } else {
            // A user who was removed reaches this branch even with data right, because getUserById
            // no longer returns it. Clearing happens only when the passed user is the current
            // speaker.
            if (mainSpeaker != null) {
                if (mainSpeaker == user) {
                    mainSpeaker = null;
                    Logger.info(TAG, "do not have main speaker");
                }
            }
        }
    }

    /**
     * 更新可视用户数量和主讲人，按需通知监听者。
     */
    private void applyUserChange(boolean isNotify, UserModel2 user, int type) {
        updateVisibleCount(user, type);
        updateMainSpeaker(user);
        // Listeners hear of the change only after the count and the main speaker are updated, so
        // they can read both from this model.
        if (isNotify) {
            dispatchStateUpdate(type, user, null);
        }
    }

    /**
     * 用户属性改变时更新缓存中的用户。
     */
    private UserModel2 updateUserInfo(RoomUserInfo userInfo, int type) {
        // A known user is refreshed in place and reported with the given type.
        UserModel2 user = userMap.get(userInfo.dwUserID);
        if (user != null) {
            user.updateInfo(userInfo);
            applyUserChange(true, user, type);
            Logger.info(TAG, "updateUserInfo, user = " + user.getName());
        } else {
            Logger.warn(
                    TAG,
                    "the user is not in user map, user = "
                            + userInfo.strNickName + "USER.ID = "
                            + userInfo.dwUserID + "USER.RIGHT = "
                            + (int) userInfo.userRight);
            RoomUserInfo info = UserManager.getInstance().getUser(
                    userInfo.dwUserID);
            // The add uses the incoming userInfo and reports a join; the lookup only confirms that
            // the native layer still has the user. Otherwise the shared UserModel2.EMPTY is
            // returned, so callers never get null.
            if (info != null) {
                //新用户加入进会议
                user = addUser(userInfo);
            } else {
                user = UserModel2.EMPTY;
            }
        }
        return user;
    }

    /**
     * Every created user is cached. Presenter and assistant are only stored in their references:
     * they are not counted, leave the main speaker alone and raise no state update. All other
     * users go through applyUserChange as a join, which notifies only when isNotify is set.
     */
    private UserModel2 addUserInternal(RoomUserInfo userInfo, boolean isNotify) {
        UserModel2 user = createUser(userInfo);
        if (user != null) {
            if (user.isPresenter()) {
                presenterUser.set(user);
            } else if (user.isAssistant()) {
                assistantUser.set(user);
            } else {
                Logger.info(TAG, "addUserWithNotify, user = " + user.getName());
                applyUserChange(isNotify, user, 1);
            }
        }

        return user;
    }

    /**
     * Throttle window from the count passed in: 200 ms below 100, 400 ms from 100 to 799, and 1000
     * ms from 800 up.
     */
    private long countNotifyDelay(int type) {
        long delay = 200;
        // 按用户数量分级延迟.
        if (type < 100) {

        } else if (type < 800) {
            delay += 200;
        } else {
            delay += 800;
        }
        return delay;
    }

    /**
     * 更新可显示用户的数量。<br>
     * 数量改变时，按间隔发送数量通知。
     */
    private void updateVisibleCount(UserModel2 user, int type) {
        // Nothing is counted for other types, for a missing local or changed user, or for a
        // presenter or an assistant.
        if (!isCountableType(type)) {
            return;
        }
        final UserModel2 self = getLocalUser();
        if ((self == null) || (user == null)) {
            return;
        }
        if (user.isPresenter()) {
            return;
        }
        if (user.isAssistant()) {
            return;
        }
        boolean selfIsNomal = self.isNormalUser();
        boolean changeUserIsNormal = false;
        int auditCount = -1;

        // Only a normal local user applies the audit placeholder. A user named with the
        // five-character prefix and a number, such as "旁听人数:12", stands for 12 listeners. The
        // length check keeps substring in bounds.
        if (selfIsNomal && (user.getName().length() > 5)) {
            if (user.getName().substring(0, 5).equals("旁听人数:")) {
                auditCount = parseAuditCount(user.getName());
            }
            // A malformed number leaves auditCount at -1, so the user is counted as one ordinary
            // user.
            changeUserIsNormal = auditCount >= 0;
        }

        int count = visibleUserCount;
        switch (type) {
            case 1:// 加入
                // The placeholder counts as its listeners rather than as itself: with a count of
                // 10, a join with 12 listeners gives 10 + 12 - 1 = 21.
                if (changeUserIsNormal) {
                    int increment = auditCount;
                    count += increment;
                    count -= 1;
                } else {
                    ++count;
                }
                break;
            case 4:// 移除
                // This mirrors the join: from 21, removing the placeholder with 12 listeners gives
                // 21 - 12 + 1 = 10.
                if (changeUserIsNormal) {
                    count -= auditCount;
                    count += 1;
                } else {
                    count -= 1;
                }
                break;
            case 1024:

                // Type 1024 recomputes the count from the cache size instead of adjusting it. With
                // 30 cached users and 5 listeners the count becomes 30 + 5 - 2 = 33; with 1
                // listener it becomes 30 - 1 = 29. A user who is not a placeholder leaves the
                // count unchanged.
                if (changeUserIsNormal) {
                    int auditoryinducement = auditCount;
                    if (auditoryinducement == 1) {
                        count = userMap.size()
                                - auditoryinducement;
                    } else {
                        count = ((userMap.size() + auditoryinducement) - 2);
                    }
                }
                break;
            default:
                break;
        }
        Logger.info(TAG, "totalVisibleUser = " + count);

        // A notification is scheduled only when the count really changed, and only after the field
        // is written, as scheduleCountNotify requires.
        boolean isNotify = (count != visibleUserCount);
        visibleUserCount = count;

        // 延迟处理.
        if (isNotify) {
            scheduleCountNotify(visibleUserCount);
        }
    }

    /**
     * 解析旁听人数，格式不正确时返回 -1。
     */
    private int parseAuditCount(String name) {
        // The name is split on ':' and the trimmed second part is parsed. A missing part, a
        // non-number or a negative value all give -1, and any text after a second ':' is ignored.
        String[] parts = name.split(":");
        if (parts.length < 2) {
            return -1;
        }
        try {
            int value = Integer.parseInt(parts[1].trim());
            return value >= 0 ? value : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The first call runs the constructor, which reads the local user from UserManager.
     */
    public static UserModel3 getInstance() {
        if (null == instance) {
            instance = new UserModel3();
        }
        return instance;
    }

    /**
     * 返回界面可显示用户列表，不含本地用户；
     * 存在演讲者或助理时，也不含演讲者和助理。
     */
    public ArrayList<UserModel2> getListedUsers() {
        Collection<UserModel2> users;
        UserModel2 user;
        users = userMap.values();
        ArrayList<UserModel2> userItems = new ArrayList<UserModel2>(visibleUserCount + 2);
        // The local user is always left out. Presenter and assistant are filtered only while
        // either role is set, and the capacity is just a sizing hint.
        if ((getPresenter() != null) || (getAssistant() != null)) {
            for (UserModel2 value : users) {
                if (value.isAssistant()) {
                    continue;
                }
                if (value.isLocalUser()) {
                    continue;
                }
                user = value;
                if (user.isPresenter()) {
                    continue;
                }
                if (user.isAssistant()) {
                    continue;
                }
                userItems.add(user);
            }
        } else {
            for (UserModel2 value : users) {
                if (value.isLocalUser()) {
                    continue;
                }
                user = value;
                userItems.add(user);
            }

        }
        return userItems;
    }

    public UserModel2 getPresenter() {
        return presenterUser.get();
    }

    public UserModel2 getAssistant() {
        return assistantUser.get();
    }

    public boolean hasMainSpeaker() {
        return mainSpeaker != null;
    }

    /**
     * Some user of the meeting sends video.
     */
    public boolean hasVideoUsers() {
        // Scans the whole cache, including the local user, presenter and assistant, and stops at
        // the first user with open video.
        for (UserModel2 user : userMap.values()) {
            if (user.isVideoOpened()) {
                return true;
            }
        }
        return false;
    }

    public boolean isLocalUserMissing() {
        // True when the cached local model cannot be resolved or the native layer no longer
        // reports a local user. getLocalUser may add the local user to the cache as a side effect.
        return (getLocalUser() == null)
                || (UserManager.getInstance().getLocalUser() == null);
    }

    public boolean containsUser(UserModel2 user) {
        // The check is by id against the current cache, so another model object with the same id
        // also counts as present.
        final UserModel2 userNow = getUserById(user.getUserId());
        return (userNow != null);
    }

    public void refreshUserStates() {
        if (callback != null) {
            callback.onUsersLoaded();
        }
    }

    public void clearCallback() {
        callback = null;
    }

    /**
     * 内部使用，用户被移出。没有记录用户移出的原因。
     */
    void removeUser(long userId) {
        // The cached model is refreshed from the native record before removal, so listeners of the
        // type 4 update see its last state. A missing native record leaves the model as it was.
        RoomUserInfo userInfo = UserManager.getInstance().getUser(userId);
        UserModel2 user;
        user = userMap.get(userId);
        if (null != userInfo && null != user) {
            user.updateInfo(userInfo);
            Logger.info(TAG, "removeUserInfo != null");
        }
        user = userMap.remove(userId);
        // 如果存在用户
        if (user != null) {
            if (user.isPresenter()) {
                presenterUser.set(null);
            }
            if (user.isAssistant()) {
                assistantUser.set(null);
            }
            Logger.info(TAG, "remove user, name = " + user.getName());
            // applyUserChange runs after the map removal, so updateMainSpeaker no longer finds
            // this user and releases the speaker role if the user held it.
            applyUserChange(true, user, 4);
        }
    }

    public void removeCountListener(UserHelper.UserCountChangedListener listener) {
        userHelper.removeCountListener(listener);
    }

    public void removeStateListener(UserHelper.UserStateUpdateListener listener) {
        userHelper.removeStateListener(listener);
    }

    /**
     * Returns false for a normal local user or when no local user can be resolved. Otherwise it
     * returns true, first sending state 1 for a local user who is not speaking and has a conf
     * state set.
     */
    public boolean updateLocalState() {
        boolean ret = false;

        if (localUser == null) {
            // 获得本地用户封装模块
            localUser = getLocalUser();
        }

        if (localUser != null) {
            if (localUser.isNormalUser()) {
                return false;
            }

            if (!localUser.isSpeaking()) {
                if (confState != null) {
                    confState
                            .userDataState(localUser.getUserId(),
                                    (byte) 1);
                }
            }
            ret = true;
        }
        return ret;
    }

    /**
     * 刷新本地用户的状态。
     */
    public boolean refreshLocalState() {
        // localUser must already be set. A raised hand goes through updateLocalState; otherwise
        // sendLocalUserState sends state 0.
        if (localUser.isHandUp()) {
            return this.updateLocalState();
        }
        return sendLocalUserState();
    }

    /**
     * Must run before the send methods, because they use confState directly.
     */
    void initialize(MeetingRoomConfState roomState, WeakReference<Activity> ref) {
        confState = roomState;
        notifier.setActivityReference(ref);
    }

    UserModel2 updateUser(RoomUserInfo roomUserInfo, int type) {
        return updateUserInfo(roomUserInfo, type);
    }

    UserModel2 updateUserById(long userID, int type) {
        // An id that UserManager does not know returns UserModel2.EMPTY and leaves the cache
        // untouched.
        RoomUserInfo info = UserManager.getInstance().getUser(userID);
        if (info == null) {
            return UserModel2.EMPTY;
        }
        return updateUserInfo(info, type);
    }

    void setLocalUser(RoomUserInfo roomUserInfo) {
        // Adds the user with notification and caches the model, so getLocalUser returns it later
        // without a lookup.
        localUser = addUser(roomUserInfo);
    }

    public void setCallback(UserHelper.UserLoadCallback callback) {
        this.callback = callback;
    }

    UserModel2 addUser(RoomUserInfo roomUserInfo) {
        return addUserInternal(roomUserInfo, true);
    }

    public void addCountListener(UserHelper.UserCountChangedListener listener) {
        userHelper.addCountListener(listener);
    }

    /**
     * Batch add: each user is cached and counted without a notification of its own. One type 2
     * update then carries the whole array, including any null factory results in their slots.
     */
    void addUsers(RoomUserInfo roomUserInfos[]) {
        if (roomUserInfos != null) {
            final UserModel2 users[] = new UserModel2[roomUserInfos.length];
            int offset = 0;
            for (RoomUserInfo info : roomUserInfos) {
                users[offset++] = addUserInternal(info, false);
            }
            // 通知观察者界面刷新。
            dispatchStateUpdate(2, null, users);
        }
    }

    public void addStateListener(UserHelper.UserStateUpdateListener listener) {
        userHelper.addStateListener(listener);
    }

    public boolean dispatchUserState(UserModel2 user) {
        boolean isCanCallOther = false;
        // Users without data right take the broadcast path, which always returns true. Users with
        // data right get a direct state only when the local user is host.
        if (!user.hasDataRight()) {
            isCanCallOther = sendStateBroadcast(user);
        } else {
            isCanCallOther = sendStateToUser(user);
        }
        return isCanCallOther;
    }

    /**
     * 广播用户的数据状态。
     *
     * @param user 目标用户
     * @return 总是返回 true
     */
    public boolean sendStateBroadcast(UserModel2 user) {
        // Only a raised hand or active speaking triggers the send; the result is true either way.
        if (user.isHandUp() || user.isSpeaking()) {
            confState.userDataState(user.getUserId(), (byte) 2);
        }

        return true;
    }

    /**
     * 发送本地用户的数据状态。
     *
     * @return 是否发送
     */
    public boolean sendLocalUserState() {
        if (localUser.isNormalUser()) {
            return false;
        }
        confState
                .userDataState(localUser.getUserId(), (byte) 0);
        return true;
    }

    public boolean sendStateToUser(UserModel2 user) {
        // Returns false for a normal target or a local user who is not host; otherwise it sends
        // state 0 to the target.
        if (user.isNormalUser()) {
            return false;

        }
        if (localUser.isHost()) {
            confState
                    .userDataState(user.getUserId(), (byte) 0);
            return true;
        }
        return false;
    }

    public void updateUserNickName(long uid, String nickName) {
        // The native record is edited in place and pushed through confState. The cached model is
        // not touched here, and an unknown uid is ignored.
        final UserManager userManager = UserManager.getInstance();
        if (userManager != null) {
            RoomUserInfo user = userManager.getUser(uid);
            if (user != null) {
                user.strNickName = nickName;
                confState.userUpdateInfo(user);
            }
        }
    }

    public boolean handleUserStateRequest(UserModel2 user) {
        // 点击的是本地用户时，刷新自身的状态.
        if (user.isLocalUser()) {
            return this.refreshLocalState();
        }

        return dispatchUserState(user);
    }

    public ArrayList<UserModel2> getAllUsersCopy() {
        // A snapshot list: later cache changes do not affect it, but the model objects are shared
        // with the cache.
        return new ArrayList<>(userMap.values());
    }

    public UserModel2 getLocalUser() {
        // Resolution is lazy: a cached model with the native local id is reused, otherwise one is
        // added with notification. The field stays null while the native layer has no local user.
        if (localUser == null) {
            RoomUserInfo localUserInfo = UserManager.getInstance().getLocalUser();
            UserModel2 localFromMap;

            if (localUserInfo != null) {
                localFromMap = getUserById(localUserInfo.dwUserID);
                if (localFromMap == null) {
                    localUser = addUser(localUserInfo);
                } else {
                    localUser = localFromMap;
                }
            }
        }
        return localUser;
    }

    public UserModel2 getMainSpeaker() {
        return mainSpeaker;
    }

    public int getVisibleUserCount() {
        return visibleUserCount;
    }

    public UserModel2 getUserById(long userId) {
        return userMap.get(userId);
    }

    /**
     * 返回全部用户；存在演讲者或助理时，不含演讲者和助理。
     */
    public ArrayList<UserModel2> getGeneralUsers() {
        Collection<UserModel2> users;
        UserModel2 user;
        users = userMap.values();
        // Unlike getListedUsers, this list includes the local user.
        if ((getPresenter() != null) || (getAssistant() != null)) {
            ArrayList<UserModel2> userItems = new ArrayList<UserModel2>(visibleUserCount + 2);
            for (UserModel2 value : users) {
                if (value.isAssistant()) {
                    continue;
                }
                user = value;
                if (user.isPresenter()) {
                    continue;
                }
                if (user.isAssistant()) {
                    continue;
                }
                userItems.add(user);
            }
            return userItems;
        }

        return new ArrayList<UserModel2>(users);
    }


}
