package com.drabefen.sdk.kit.workflow;

import java.util.HashMap;
import java.util.Map;

/**
 * One step of a Procedure. The worker (field h) does the step and ends it with complete() or
 * failed(); the cancel listener (field i) hears cancel(). Field j holds the task's inputs: the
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
    protected Worker h;
    protected OnCancelListener i;
    protected final Map<String, Object> j = new HashMap<>();
    /**
     * params is the same map object as j, so a write through either is seen through both.
     */
    protected final Map<String, Object> params = j;
    private volatile boolean canceled;
    private volatile boolean finished;
    Procedure procedure;

    public Task(String name, boolean require, Worker worker, OnCancelListener cancelListener) {
        this.name = name;
        this.require = require;
        this.h = worker;
        this.i = cancelListener;
    }

    public String getName() {
        return name;
    }

    public boolean isRequire() {
        return require;
    }

    public void addInputParam(String key, Object value) {
        j.put(key, value);
    }

    public boolean isCanceled() {
        return canceled;
    }

    void run() {
        // A cancelled task does not start.
        if (canceled || h == null) {
            return;
        }
        h.doWork(this);
    }

    public void complete() {
        complete(null);
    }

    public void complete(Object result) {
        if (finish() && procedure != null) {
            procedure.onTaskCompleted(this, result);
        }
    }

    public void failed() {
        if (finish() && procedure != null) {
            procedure.onTaskFailed(this);
        }
    }

    /**
     * canceled is set before the listener runs, so the listener sees isCanceled() true and a late
     * complete() is ignored.
     */
    public void cancel() {
        canceled = true;
        if (i != null) {
            i.onCancel();
        }
    }

    /**
     * The first complete() or failed() wins and later calls do nothing; after cancel() neither
     * reaches the procedure.
     */
    private synchronized boolean finish() {
        if (finished || canceled) {
            return false;
        }
        finished = true;
        return true;
    }
}
