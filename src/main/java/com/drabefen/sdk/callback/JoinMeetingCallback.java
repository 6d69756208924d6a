/*
 * Receives the progress of a join. onStart hands over the running Procedure, then room info,
 * password prompts and states follow, and the join ends with onSuccess or onFailed.
 */
package com.drabefen.sdk.callback;

import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.open.pojo.InputPassword;
import com.drabefen.sdk.repository.bean.PreRoomInfo;

/**
 * Result of joining a meeting (joinMeeting, answerCall).
 */
public interface JoinMeetingCallback {
    void onStart(Procedure procedure);

    void onGetRoomInfo(PreRoomInfo roomInfo);

    void onInputPassword(boolean wrongPassword, InputPassword inputPassword);

    void onState(int state, String msg);

    /**
     * Names the FsProcessStep that failed, with its code and message.
     */
    void onBlockFailed(FsProcessStep step, int code, String msg);

    void onSuccess();

    void onFailed();
}
