/*
 * Serves as the set-server flow's FlowListener and only logs each step and each failure through
 * Log, which writes nothing while no logger is set.
 */
package com.drabefen.sdk.flow;

import android.content.Context;

import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.kit.logger.Log;

/**
 * Flow listener of the set-server flow: logs each step and each failed step.
 */
public class MeetingProFlowListener implements FlowListener {
    private static final String TAG = "MeetingProFlowListener";

    private final Context context;

    public MeetingProFlowListener(Context context) {
        this.context = context;
    }

    @Override
    public void onProgress(FsProcessStep step) {
        // Logged at info level as the step begins.
        Log.info(TAG, "onProgress: " + step);
    }

    @Override
    public void onBlockFailed(FsProcessStep step, int code, String msg) {
        // Logged at error level with the step, code and message together, so one line holds the
        // whole failure.
        Log.error(TAG, "onBlockFailed: " + step + " code=" + code + " msg=" + msg);
    }
}
