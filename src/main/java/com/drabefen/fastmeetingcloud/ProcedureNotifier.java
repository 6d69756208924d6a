/*
 * Static notification helpers that take an OnProcedureListener plus task or error details. All
 * four methods have empty bodies, so calls return without touching the listener.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.sdk.kit.workflow.OnProcedureListener;
import com.drabefen.sdk.kit.workflow.Task;

public final class ProcedureNotifier {

    public static void notifyTaskStarted(OnProcedureListener listener, Task task) {
    }

    public static void notifyTaskFinished(OnProcedureListener listener, Task task) {
    }

    public static void notifyProcedureError(OnProcedureListener listener, int errorCode, String message) {
    }

    public static void notifyTaskError(OnProcedureListener listener, Task task, int errorCode, String message) {
    }
}
