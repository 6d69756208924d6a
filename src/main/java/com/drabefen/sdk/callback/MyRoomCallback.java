/*
 * Reports the steps of fetching the user's room, a failed step with its code and message, or the
 * room found.
 */
package com.drabefen.sdk.callback;

import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.repository.bean.RoomInfo;

/**
 * Result of FastMeetingSDK.getRoomInfo: the user's first room.
 */
public interface MyRoomCallback {
    void onState(FsProcessStep step);

    void onBlockFailed(FsProcessStep step, int code, String msg);

    void onSuccess(RoomInfo roomInfo);
}
