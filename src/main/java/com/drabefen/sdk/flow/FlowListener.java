package com.drabefen.sdk.flow;

import com.drabefen.sdk.annotation.FsProcessStep;

/**
 * Hears each step of a flow start, and a step that fails with its code and message.
 */
public interface FlowListener {
    /**
     * The step comes without a code. Codes come only with onBlockFailed.
     */
    void onProgress(FsProcessStep step);

    void onBlockFailed(FsProcessStep step, int code, String msg);
}
