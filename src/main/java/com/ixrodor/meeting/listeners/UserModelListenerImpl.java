package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.BaseUser;

/**
 * <p>
 * 用户相关信息改变通知实现类
 * </p>
 *
 */

public abstract class UserModelListenerImpl {
    /**
     * Every flag below except USER_INFO and BATCH_ADD_USER is a shift of this base. Each one owns
     * a single bit, so flags can be combined with OR.
     */
    private static final int BASE_VALUE = 1;

    /**
     * 用户相关信息改变，用户信息进行更新
     */
    public static final int USER_INFO = 1024;

    /**
     * 声音状态改变通知
     */
    public static final int AUDIO_STATE = BASE_VALUE << 4;

    /**
     * 在线邀请状态改变通知
     */
    public static final int ONLINE_INVITATION_STATE = BASE_VALUE << 14;

    /**
     * 主讲人改变通知
     */
    public static final int MAIN_SPEAKER = BASE_VALUE << 6;

    /**
     * 视频状态改变通知
     */
    public static final int VIDEO_STATE = BASE_VALUE << 5;

    /**
     * 视频信息改变通知
     */
    public static final int AVINFO_STATE = BASE_VALUE << 3;

    /**
     * 用户权限改变通知
     */
    public static final int USER_RIGHT = BASE_VALUE << 13;

    /**
     * 白板标注状态改变通知
     */
    public static final int WBMARK_STATE = BASE_VALUE << 11;

    /**
     * 聊天权限改变通知
     */
    public static final int CHAT_STATE = BASE_VALUE << 12;

    /**
     * 共享状态改变通知
     */
    public static final int MEDIA_SHARE_STATE = BASE_VALUE << 9;

    /**
     * VNC状态改变通知
     */
    public static final int VNC_STATE = BASE_VALUE << 7;

    /**
     * VNCAudio状态改变通知
     */
    public static final int VNC_AUDIO_STATE = BASE_VALUE << 8;

    /**
     * 用户数量改变通知
     */
    public static final int USER_COUNT_CHANGED = BASE_VALUE << 15;

    /**
     * 单个用户信息改变通知
     */
    public static final int ADD_USER = BASE_VALUE;
    /**
     * Bit 2, value 4. USER_INFO (1024) is bit 10 and BATCH_ADD_USER (2) is bit 1, so no two flags
     * share a bit from 0 to 21.
     */
    public static final int REMOVE_USER = BASE_VALUE << 2;
    /**
     * Bit 16, value 65536.
     */
    public static final int USER_OTHER_STATE = BASE_VALUE << 16;
    /**
     * Bit 17, value 131072.
     */
    public static final int MANAGER_CHANGED_STATE = BASE_VALUE << 17;
    /**
     * 提升主持人失败后的回调
     */
    public static final int APPLY_MANAGER_FAILURE_STATE = BASE_VALUE << 18;
    /**
     * 多个用户信息改变的通知
     */
    public static final int BATCH_ADD_USER = 2;

    /**
     * Bit 20, value 1048576.
     */
    public static final int BROADCAST_OWN_AUDIO_STATE = BASE_VALUE << 20;

    /**
     * Bit 21, value 2097152.
     */
    public static final int BROADCAST_OWN_VIDEO_STATE = BASE_VALUE << 21;

    /**
     * Bit 19, value 524288. It sits between APPLY_MANAGER_FAILURE_STATE (bit 18) and
     * BROADCAST_OWN_AUDIO_STATE (bit 20).
     */
    public static final int CHAT_MSG_CHECK_STATE = BASE_VALUE << 19;

    /**
     * This is never null after construction, because the constructor turns null into POSTING.
     */
    private ThreadMode threadMode;

    /**
     * 返回该 Listener 的 ThreadMode
     *
     * @return 返回该 Listener 的 ThreadMode, 若创建时没有指定, ThreadMode 为 POSTING
     */
    public ThreadMode getThreadMode() {
        // Returns POSTING when the listener was built with a null mode.
        return threadMode;
    }

    /**
     * UserModelListener 更新类型的标记位, 触发更新的类型与标记位相交时可执行 listener 中相应方法回调
     * <p>
     * 例如: updateMask = UserModelListenerImpl.ADD_USER | UserModelListenerImpl.REMOVE_USER, 这样该 Listener 只会在相应的
     * {@link #onUserChanged(int, BaseUser)} 中 updateType 为 {@link #ADD_USER} 或 {@link #REMOVE_USER} 时回调
     * </p>
     */
    private int updateTypeMask;

    /**
     * 用于监听用户相关信息改变通知
     *
     * @param updateTypeMask 更新的类型
     * @param threadMode     接收事件回调的线程
     */
    public UserModelListenerImpl(int updateTypeMask, ThreadMode threadMode) {
        // Kept as given with no check. A mask of 0 intersects no flag, so such a listener matches
        // no update type. For example, ADD_USER | REMOVE_USER = 1 | 4 = 5 matches only those two
        // types.
        this.updateTypeMask = updateTypeMask;
        // Null falls back to POSTING, so callers can leave the mode out.
        this.threadMode = threadMode == null ? ThreadMode.POSTING : threadMode;
    }

    /**
     * The mask is fixed at construction, because there is no setter.
     */
    public int getUpdateTypeMask() {
        return updateTypeMask;
    }

    /**
     * 单个用户信息改变时回调
     *
     * @param user       {@link BaseUser} changed
     * @param updateType change type to {@link BaseUser}
     */
    public void onUserChanged(int updateType, BaseUser user) {
    }

    /**
     * 多个用户信息改变时回调
     *
     * @param users      {@link BaseUser} changed
     * @param updateType update type to {@link BaseUser}
     */
    public void onBatchUserChanged(int updateType, BaseUser[] users) {

    }

    /**
     * Called after {@link BaseUser} added or removed
     *
     * @param count the count of {@link BaseUser}
     */
    public void onUserCountChanged(int count) {

    }

    /**
     * Called after apply manager failure
     *
     * @param result 结果
     * @param reason 原因
     */
    public void onApplyManagerDefeated(int result, int reason) {
    }

    /**
     * The thread that receives callbacks: POSTING is the caller's thread, MAIN is the main thread.
     */
    public enum ThreadMode {
        /**
         * POSTING is the default when no mode is given.
         */
        POSTING, MAIN
    }
}
