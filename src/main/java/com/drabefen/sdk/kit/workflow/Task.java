/*
 * Wraps one unit of work: a worker that does it and an optional listener for cancellation. The
 * task reports its single outcome to the Procedure that owns it. finish() lets only the first of
 * complete or failed through, and neither after cancel, so a procedure hears from each task at
 * most once.
 */
package com.drabefen.sdk.kit.workflow;

import java.util.HashMap;
import java.util.Map;

/**
 * One step of a Procedure. The worker does the step and ends it with complete() or
 * failed(); the cancel listener hears cancel(). Field inputParams holds the task's inputs: the
 * procedure's start parameters, params added with addInputParam and the results of the tasks it
 * depends on (keyed by their names); params is the same map.
 */
public class Task {

    public interface Worker {
        void doWork(Task task);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private final String name;
    private final boolean require;
    protected Worker worker;
    protected OnCancelListener cancelListener;
    protected final Map<String, Object> inputParams = new HashMap<>();
    /**
     * This is the same map object as inputParams, not a copy, so a write through either name shows
     * in both.
     */
    protected final Map<String, Object> params = inputParams;
    private volatile boolean canceled;
    private volatile boolean finished;
    Procedure procedure;

    public Task(String name, boolean require, Worker worker, OnCancelListener cancelListener) {
        this.name = name;
        this.require = require;
        this.worker = worker;
        this.cancelListener = cancelListener;
    }

    public String getName() {
        return name;
    }

    public boolean isRequire() {
        return require;
    }

    public void addInputParam(String key, Object value) {
        inputParams.put(key, value);
    }

    public boolean isCanceled() {
        return canceled;
    }

    void run() {
        // A cancelled task or one without a worker never starts. Without a worker it also never
        // reports, so tasks depending on it stay waiting.
        if (canceled || worker == null) {
            return;
        }
        worker.doWork(this);
    }

    public void complete() {
        complete(null);
    }

    public void complete(Object result) {
        // procedure is null when the task was never added to a Procedure; the task then only marks
        // itself finished.
        if (finish() && procedure != null) {
            procedure.onTaskCompleted(this, result);
        }
    }

    public void failed() {
        if (finish() && procedure != null) {
            procedure.onTaskFailed(this);
        }
    }

    public void cancel() {
        // Set before the listener runs, so a complete or failed call made from onCancel is
        // ignored.
        canceled = true;
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    private synchronized boolean finish() {
        if (finished || canceled) {
            return false;
        }
        finished = true;
        return true;
    }
}
