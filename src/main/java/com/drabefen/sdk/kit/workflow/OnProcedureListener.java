package com.drabefen.sdk.kit.workflow;

/**
 * Listener of a Procedure: each task's end, then the end of the whole procedure.
 */
public interface OnProcedureListener {

    default void onProgress(Task task, int progress, String msg) {
    }

    default void onBlockCompleted(Task task) {
    }

    default void onBlockFailed(Task task) {
    }

    /**
     * Called instead of onFailed when the procedure is cancelled.
     */
    default void onCancel(int errorCode, String msg) {
    }

    void onCompleted();

    void onFailed(Task task);
}
