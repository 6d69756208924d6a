/*
 * Loads the private-server meeting room list through a native SelectRoomConfState request and
 * delivers it to an OnRoomListCallback on the main thread. requestRoomList clears old results,
 * arms a 30-second timeout and starts the query. Native batches accumulate in loadRoomList until a
 * finished batch delivers a copy of the list, or ROOM_LIST_EMPTY when nothing was collected. Each
 * native notification cancels the timeout, while a timeout, a nonzero action result or a closed
 * session reports a failure code. release frees the native request on a worker thread, then
 * notifies the cancel callback and drops both callbacks on the main thread.
 */
package com.drabefen.fastmeetingcloud.model.roomlistload;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.TaskExecutor;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.SelectRoomConfState;
import com.drabefen.nativeapi.interfaces.SelectRoomConfStateNotify;

import java.util.ArrayList;
import java.util.List;

public class PrivateRoomListLoad implements SelectRoomConfStateNotify {
    private static final String TAG = "PrivateRoomListLoad";

    public static final int LOAD_FAIL_SESSION_CLOSED = -10001;
    public static final int ROOM_LIST_EMPTY = -10002;
    public static final int NET_ERROR = -10003;
    private static final int TIMEOUT = 30000;

    /**
     * meeting room list
     */
    private ArrayList<MeetingRoomInfo> meetingRoomInfos = new ArrayList<>();

    /**
     * api of request room list
     */
    private SelectRoomConfState selectRoomConfState;

    /**
     * callback
     */
    private OnRoomListCanceledCallback roomListCanceledCallback;
    private OnRoomListCallback roomListCallback;

    /**
     * handler for timeout and running on ui thread
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Both handlers post to the main looper, but they are separate so that
     * removeCallbacksAndMessages(null) on timeoutHandler cancels only the pending timeout and
     * never drops result deliveries already queued on uiHandler.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Batches accumulate until one arrives with isFinished true. For example, batches of 3 and 2
     * rooms, with the second marked finished, deliver one list of 5.
     */
    @Override
    public void loadRoomList(RoomInfo[] roomLists, boolean isFinished) {
        Logger.info(TAG, "LoadRoomList \uff1a " + isFinished);
        timeoutHandler.removeCallbacksAndMessages(null);

        // A null batch adds nothing, but if it is the final one, whatever was collected earlier is
        // still delivered.
        if (roomLists == null) {
            if (isFinished) {
                notifyRoomListChanged();
            }
            return;
        }

        for (RoomInfo roomInfo : roomLists) {
            meetingRoomInfos.add(new MeetingRoomInfo(roomInfo));
        }

        if (isFinished) {
            notifyRoomListChanged();
        }
    }

    @Override
    public void resetRoomList() {
        Logger.info(TAG, "ResetRoomList");
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActionResult(int rc) {
        Logger.info(TAG, "OnActionResult, result = " + rc);
        timeoutHandler.removeCallbacksAndMessages(null);

        // Result code 0 is not reported here, because a successful list arrives through
        // loadRoomList instead.
        uiHandler.post(() -> {
            if (roomListCallback != null) {
                // fail code 0 -> success
                if (rc != 0) {
                    roomListCallback.onRoomListFail(rc);
                }
            }
        });
    }

    @Override
    public void onSessionClosed() {
        Logger.info(TAG, "OnSessionClosed");
        timeoutHandler.removeCallbacksAndMessages(null);

        uiHandler.post(() -> {
            if (roomListCallback != null) {
                roomListCallback.onRoomListFail(LOAD_FAIL_SESSION_CLOSED);
            }
        });
    }

    /**
     * Replaces any earlier timeout with a single one that reports NET_ERROR unless a native
     * notification cancels it within TIMEOUT.
     */
    private void setTimeout() {
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.postDelayed(() -> {
            if (roomListCallback != null) {
                roomListCallback.onRoomListFail(NET_ERROR);
            }
        }, TIMEOUT);
    }

    private void initSelectRoomConfState() {
        if (selectRoomConfState == null) {
            selectRoomConfState = new SelectRoomConfState();
            selectRoomConfState.initAction(this);
        }
    }

    private void resetAndRequestRoomList() {
        initSelectRoomConfState();
        meetingRoomInfos.clear();

        // The timeout is armed before selectRoom, so a notification arriving during that call
        // cancels it instead of being followed by a fresh timeout.
        setTimeout();
        selectRoomConfState.selectRoom();
    }

    private void notifyRoomListChanged() {
        uiHandler.post(() -> {
            if (roomListCallback == null) {
                return;
            }
            if (meetingRoomInfos.size() > 0) {
                // The callback gets a copy, so a later requestRoomList clearing meetingRoomInfos
                // does not empty the list the caller holds.
                ArrayList<MeetingRoomInfo> roomInfos = new ArrayList<>(meetingRoomInfos);
                roomListCallback.onRoomList(roomInfos);
            } else {
                roomListCallback.onRoomListFail(ROOM_LIST_EMPTY);
            }
        });
    }

    private void cancelRequestRoomList() {
        if (selectRoomConfState != null) {
            selectRoomConfState.cancelSelectRoom();
            selectRoomConfState.release();
            selectRoomConfState = null;
        }
    }

    public void requestRoomList(OnRoomListCallback callback) {
        Logger.info(TAG, "start request room list");

        // The callback is replaced, not added, so every later result goes to the newest caller.
        roomListCallback = callback;
        resetAndRequestRoomList();
    }

    public void release(OnRoomListCanceledCallback callback) {
        roomListCanceledCallback = callback;
        timeoutHandler.removeCallbacksAndMessages(null);
        // Cancelling and freeing the native request runs on TaskExecutor. The callbacks are
        // cleared only afterwards on the main thread, so results posted before that point can
        // still reach roomListCallback.
        TaskExecutor.getInstance().execute(() -> {
            cancelRequestRoomList();

            Logger.info(TAG, "request room list canceled");
            new Handler(Looper.getMainLooper()).post(() -> {
                if (roomListCanceledCallback != null) {
                    roomListCanceledCallback.onRoomListCanceled();
                }
                roomListCanceledCallback = null;
                roomListCallback = null;
            });
        });
    }

    public interface OnRoomListCallback {
        void onRoomList(List<MeetingRoomInfo> roomInfos);
        void onRoomListFail(int reason);
    }

    public interface OnRoomListCanceledCallback {
        void onRoomListCanceled();
    }
}
