package com.drabefen.sdk.callback;

import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.kit.workflow.Procedure;

/**
 * Result of FastMeetingSDK.login: the steps as they run, then success or failure.
 */
public interface LoginStateCallback {
    void onStart(Procedure procedure);

    void onState(FsProcessStep step);

    /**
     * The failing step comes with its code and message. onState gives the step only.
     */
    void onBlockFailed(FsProcessStep step, int code, String msg);

    void onConflict(boolean conflict);

    void onSuccess();

    void onFailed();
}
