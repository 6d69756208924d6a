/*
 * Runs app tasks on one shared fixed-size thread pool, reached through getInstance. The task given
 * to addInitTask is remembered, and addTaskAfterInit queues a wrapper that checks that task every
 * 10 ms before submitting the real work, so that work starts only after init finishes. addTask and
 * execute submit at once.
 */
package com.drabefen.fastmeetingcloud;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class BackgroundExecutor {
    private static final String TAG = "LauncherAppThreadPoolEx";
    private Future initFuture;
    private int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * The pool size is the CPU count minus one, kept between 2 and 4: 8 cores give min(7,4)=4
     * threads, and 2 cores give max(2,1)=2.
     */
    private int threadCount = Math.max(2, Math.min(cpuCount - 1, 4));
    private ExecutorService executor = Executors.newFixedThreadPool(threadCount);

    public static BackgroundExecutor getInstance() {
        return BackgroundExecutor.SingletonHolder.instance;
    }

    /**
     * Runs on a pool thread and holds it while polling; if no init task was added, it submits at
     * once.
     */
    private Boolean runAfterInit(Runnable runnable) throws Exception{

        while (initFuture != null && !initFuture.isDone()) {
            Log.d(TAG, "addTaskByDependInit: waiting....");
            Thread.sleep(10);
        }

        Log.d(TAG, "addTaskByDependInit: init future is done .");
        Log.d(TAG, "addTaskByDependInit: add new task....");
        executor.submit(runnable);
        return true;
    }

    public void addInitTask(FutureTask task){
        Log.d(TAG, "addInitTask: init is submit");
        initFuture = executor.submit(task);
    }

    public BackgroundExecutor addTask(Runnable runnable) {
        executor.submit(runnable);
        return this;
    }

    public void execute(Runnable runnable) {
        executor.submit(runnable);
    }

    public void addTaskAfterInit(final Runnable runnable) {
        executor.submit(()-> runAfterInit(runnable));

    }

    public boolean isInitDone(){
        return initFuture!=null && initFuture.isDone();
    }

    private BackgroundExecutor() {
    }

    private static class SingletonHolder {
        private static BackgroundExecutor instance = new BackgroundExecutor();
    }
}
