/*
 * Demonstrates running five shared tasks as a flow and logs each listener callback. Each task is a
 * lambda that logs its name, sleeps 100 ms three times, reports progress after each sleep and then
 * calls complete. runProcedureDemo builds one Procedure whose addTask calls pair each task with
 * null or an array of tasks added before it. runNestedDemo instead groups three Procedures in a
 * ProcedureGroup, and main runs only this nested demo. Both demos use the same static Task
 * objects.
 */
package com.drabefen.fastmeetingcloud.kits.workflow;

import com.drabefen.fastmeetingcloud.DemoLogger;

/**
 * Task 的执行流程
 */
public class TaskFlowDemo {

    /**
     * The second constructor argument is false for taskA only and true for taskB through taskE.
     */
    static Task taskA = new Task("taskA", false, (task) -> runTaskA(task));

    static Task taskB = new Task("taskB", true, (task) -> runTaskB(task));

    static Task taskC = new Task("taskC", true, (task) -> runTaskC(task));

    static Task taskD = new Task("taskD", true, (task) -> runTaskD(task));

    static Task taskE = new Task("taskE", true, (task) -> runTaskE(task));

    /**
     * Only taskA checks isCancelled, and only before it starts; once running, it reports 10, 40
     * and 100 without checking again.
     */
    private static void runTaskA(Task task) {
        if (task.isCancelled()) {
            return;
        }
        DemoLogger.log("正在执行任务：taskA...");
        sleepQuietly(100);
        task.notifyProgress(10, "");
        sleepQuietly(100);
        task.notifyProgress(40, "");
        sleepQuietly(100);
        task.notifyProgress(100, "");
        task.complete();
    }

    /**
     * Reports 20, 80 and 100, the same steps as taskC, while taskD and taskE report 20, 40 and
     * 100.
     */
    private static void runTaskB(Task task) {
        DemoLogger.log("正在执行任务：taskB...");
        sleepQuietly(100);
        task.notifyProgress(20, "");
        sleepQuietly(100);
        task.notifyProgress(80, "");
        sleepQuietly(100);
        task.notifyProgress(100, "");
        task.complete();
    }

    private static void runTaskC(Task task) {
        DemoLogger.log("正在执行任务：taskC...");
        sleepQuietly(100);
        task.notifyProgress(20, "");
        sleepQuietly(100);
        task.notifyProgress(80, "");
        sleepQuietly(100);
        task.notifyProgress(100, "");
        task.complete();
    }

    private static void runTaskD(Task task) {
        DemoLogger.log("正在执行任务：taskD...");
        sleepQuietly(100);
        task.notifyProgress(20, "");
        sleepQuietly(100);
        task.notifyProgress(40, "");
        sleepQuietly(100);
        task.notifyProgress(100, "");
        task.complete();
    }

    private static void runTaskE(Task task) {
        DemoLogger.log("正在执行任务：taskE...");
        sleepQuietly(100);
        task.notifyProgress(20, "");
        sleepQuietly(100);
        task.notifyProgress(40, "");
        sleepQuietly(100);
        task.notifyProgress(100, "");
        task.complete();
    }

    public static void main(String[] args) {
        runNestedDemo();
    }

    public static void runProcedureDemo() {
        // taskA and taskB are added with null, taskC with both of them, taskD with taskB alone and
        // taskE with taskC. Each array holds only tasks added earlier in the chain.
        new Procedure()
            .addTask(null, taskA)
            .addTask(null, taskB)
            .addTask(new Task[] {taskA, taskB}, taskC)
            .addTask(new Task[] {taskB}, taskD)
            .addTask(new Task[] {taskC}, taskE)
            .start(new OnProcedureListener() {
                @Override
                public void onBlockCompleted(Task task) {
                    DemoLogger.log("任务完成：" + task.getName());
                }

                @Override
                public void onBlockFailed(Task task) {
                    DemoLogger.log("任务失败：" + task.getName());
                }

                @Override
                public void onCancel(int reason, String msg) {
                    DemoLogger.log("任务已取消：" + msg);
                }

                @Override
                public void onCompleted() {
                    DemoLogger.log("任务已完成");
                }

                @Override
                public void onFailed(Task task) {
                    DemoLogger.log("任务已失败，最后一个任务是" + task.getName());
                }

                @Override
                public void onProgress(Task task, int totalProgress, String taskName) {
                    DemoLogger.log(task.getName() + " progress:" + totalProgress);
                }
            });
    }

    /**
     * An interrupted or failed sleep is only logged, and the caller goes on to its next progress
     * step, so the interruption does not stop the task.
     */
    private static void sleepQuietly(long ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
            DemoLogger.log(e.getMessage());
        }
    }

    public static void runNestedDemo() {
        // In the second procedure, taskD is added with taskC after taskC was appended; the first
        // and third procedures only append.
        ProcedureGroup flow = new ProcedureGroup();
        flow.addProcedure(new Procedure().append(taskA).append(taskB));
        flow.addProcedure(new Procedure().append(taskC).addTask(new Task[] {taskC}, taskD));
        flow.addProcedure(new Procedure().append(taskE));
        flow.start(new OnProcedureListener() {

            int completedCount;

            @Override
            public void onBlockCompleted(Task task) {

                DemoLogger.log("任务完成：" + task.getName());
                completedCount++;
            }

            @Override
            public void onBlockFailed(Task task) {
                DemoLogger.log("任务失败：" + task.getName());
            }

            @Override
            public void onCancel(int reason, String msg) {
                DemoLogger.log("任务已取消：" + msg);
            }

            @Override
            public void onCompleted() {
                DemoLogger.log("任务已完成");
            }

            @Override
            public void onFailed(Task task) {
                DemoLogger.log("任务已失败，最后一个任务是" + task.getName());
            }

            @Override
            public void onProgress(Task task, int totalProgress, String taskName) {
                DemoLogger.log(task.getName() + " progress:" + totalProgress);
            }

        });
    }
}
