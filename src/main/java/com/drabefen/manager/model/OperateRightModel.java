/*
 * Sends operate-right commands (free, query, lock, unlock, try) for a feature type to the
 * conference through confState.writeQueryOperateRight. It forwards the conference's replies to one
 * callback on the main thread. The single instance lives in an enum. release drops it, and the
 * next getInstance builds a fresh one without confState or callback. Calls made before
 * setConfState are silently dropped. Each queryOrRequestOperateRightAsync replaces the stored
 * callback, so replies go only to the latest caller.
 */
package com.drabefen.manager.model;

import android.util.Log;

import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.concurrent.atomic.AtomicInteger;

public class OperateRightModel {
    private static final String LOG_TAG = "OperateRightModel";
    /**
     * 监听权限操作
     */
    private OperateCallback callback;
    /**
     * 会议室状态接口
     */
    private MeetingRoomConfState confState;

    private final Object lock = new Object();

    private AtomicInteger requestCounter = new AtomicInteger();

    public static OperateRightModel getInstance2() {
        return SingleTon.INSTANCE.getInstance();
    }

    public static OperateRightModel getInstance() {
        return getInstance2();
    }

    private OperateRightModel() {
    }

    /**
     * 回调函数返回操作结果
     *
     * @param operateCmd    操作类型
     * @param funcType      功能类型
     * @param requestUserID 请求者ID
     * @param resultUserID  应答者ID
     * @param funcIndex     功能索引
     */
    private void notifyOperateState(long operateCmd, long funcType, long requestUserID,
            long resultUserID, long funcIndex) {
        // callback is read when the posted task runs, not when the reply arrived. This is the
        // callback current at that moment.
        callback.operateState(operateCmd, funcType, requestUserID, resultUserID, funcIndex);
    }

    /**
     * 查询或者获取操作权限，并设置回调
     *
     * @param operate
     * @param requestType 请求的类型
     * @param callback
     */
    private void queryRightsWithCallback(Operate operate,
            RequestType requestType, OperateCallback callback) {
        // The callback is stored before the request is written, so a reply that comes back quickly
        // already finds it in place. It is stored even when confState is null.
        this.callback = callback;
        if (confState != null) {
            confState.writeQueryOperateRight((byte) operate.getValue(),
                    (byte) requestType.getValue(), UserModel3.getInstance()
                            .getLocalUser()
                            .getUserId(),
                    0);
        }
    }

    /**
     * Writes nine requests, for indexes 0 through 8. The other request methods always use index 0.
     */
    private void queryOperateRightForAllIndexes(Operate operate,
            RequestType requestType) {
        if (confState != null) {
            long localUserId = UserModel3.getInstance().getLocalUser().getUserId();
            for (int i = 0; i < 9; i++) {
                confState.writeQueryOperateRight((byte) operate.getValue(),
                        (byte) requestType.getValue(), localUserId, i);
            }
        }
    }

    /**
     * 重置单例对象
     */
    static void release() {
        SingleTon.INSTANCE.release();
    }

    /**
     * 本地用户释放应用共享、白板共享及布局广播权限
     */
    public void freeShareRights() {
        // App share and layout broadcast are freed at index 0 only. Whiteboard share is freed at
        // each of the nine indexes.
        queryOrRequestOperateRight(Operate.FREE_RIGHTS, RequestType.APP_SHARE);
        queryOperateRightForAllIndexes(Operate.FREE_RIGHTS, RequestType.WHITEBOARD_SHARE);
        queryOrRequestOperateRight(Operate.FREE_RIGHTS, RequestType.BROADCAST_LAYOUT);
    }

    /**
     * 分发权限操作结果
     *
     * @param operateCmd    操作类型
     * @param funcType      功能类型
     * @param requestUserID 请求者ID
     * @param resultUserID  应答者ID
     * @param funcIndex     功能索引
     */
    void dispatchOperateState(long operateCmd, long funcType, long requestUserID,
            long resultUserID, long funcIndex) {
        // Replies that arrive while no callback is set are dropped, not queued. Otherwise the call
        // is posted so the callback always runs on the main thread.
        if (callback == null) {
            return;
        }
        MainThreadPoster.post(
                () -> notifyOperateState(operateCmd, funcType, requestUserID,
                        resultUserID, funcIndex));
    }


    /**
     * 查询或者获取操作权限
     *
     * @param operate     操作
     * @param requestType 请求的类型
     */
    public void queryOrRequestOperateRight(Operate operate, RequestType requestType) {
        if (confState != null) {
            // The target is always the local user at index 0. Use
            // queryOrRequestOperateRightForUser to act on another user.
            confState.writeQueryOperateRight((byte) operate.getValue(),
                    (byte) requestType.getValue(), UserModel3.getInstance()
                            .getLocalUser()
                            .getUserId(),
                    0);
            Log.d(LOG_TAG, "queryOrRequestOperateRights: "
                    + operate.name()
                    + " -- > "
                    + requestType.name());
        }
    }

    public void queryOrRequestOperateRightForUser(Operate operate, RequestType requestType,
            long operatedUserId) {
        if (confState != null) {
            confState.writeQueryOperateRight((byte) operate.getValue(),
                    (byte) requestType.getValue(), operatedUserId, 0);
            Log.d(LOG_TAG, "queryOrRequestOperateRights: "
                    + operate.name()
                    + " -- > "
                    + requestType.name()
                    + "  / "
                    + operatedUserId);
        }
    }

    /**
     * 查询操作权限
     *
     * @param operate     操作
     * @param requestType 请求的类型
     * @param callback    回调函数，用来回调判断操作是否成功
     */
    public void queryOrRequestOperateRightAsync(Operate operate, final RequestType requestType,
            OperateCallback callback) {
        // The whole request, including storing the callback, runs on the main thread after work
        // already queued there. confState is checked at that moment, not at the time of this call.
        MainThreadPoster.post(
                () -> queryRightsWithCallback(operate, requestType, callback));

    }

    void setConfState(MeetingRoomConfState confState) {
        this.confState = confState;
    }

    /**
     * The JVM creates INSTANCE once, and with it the first model. release only clears the model
     * field. getInstance then recreates it, so callers holding the old reference keep a separate
     * object.
     */
    enum SingleTon {
        INSTANCE;
        private OperateRightModel model = new OperateRightModel();

        public OperateRightModel getInstance() {
            if (model == null) {
                model = new OperateRightModel();
            }
            return model;
        }
        public void release() {
            model = null;
        }
    }

    /**
     * 权限类型
     */
    public enum Operate {

        /**
         * Each value is cast to byte when written to the conference.
         */
        FREE_RIGHTS(0),
        QUERY_RIGHTS(1),
        LOCK_RIGHTS(2),
        UNLOCK_RIGHTS(3),
        TRY_RIGHTS(4);
        int value;

        Operate(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
    /**
     * 请求类型
     */
    public enum RequestType {
        /**
         * Each value is cast to byte when written as the request type.
         */
        BROADCAST_LAYOUT(1),
        BROADCAST_VIDEO_POLLING(2),
        MANUAL_ROLL_CALL(3),
        APP_SHARE(4),
        MEDIA_SHARE(5),
        WHITEBOARD_SHARE(6);

        int value;

        RequestType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
    /**
     * 权限操作监听器
     */
    public interface OperateCallback {
        /**
         * 权限操作回调函数
         *
         * @param operate       操作的类型
         * @param msgFunType    功能类型
         * @param requestUserID 请求者ID
         * @param replyUserID   应答者ID
         * @param index         索引值
         */
        void operateState(long operate, long msgFunType, long requestUserID,
                long replyUserID, long index);
    }
}
