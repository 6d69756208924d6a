/*
 * One shared, unbounded pool for short background jobs, reached either through the singleton's
 * execute or through getExecutor.
 */
package com.drabefen.fastmeetingcloud;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short background jobs (uploads, list refreshes) on a shared pool.
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    /**
     * A cached pool starts a new thread when no idle one is free and reuses idle threads, with no
     * cap on how many run at once.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * This is the same pool that execute uses, so tasks sent either way share its threads.
     */
    public static ExecutorService getExecutor() {
        return executor;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
