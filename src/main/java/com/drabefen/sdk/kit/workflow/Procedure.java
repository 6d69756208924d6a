/*
 * Schedules tasks as a dependency graph held in one insertion-ordered map from each task to the
 * tasks it waits for. start copies the start parameters into every task and runs those with
 * nothing to wait for. Each Task then reports back through onTaskCompleted or onTaskFailed, which
 * record it, pass its result to its dependants and run those whose dependencies are all done. The
 * ended flag is set under the lock by finish or cancel, so the listener hears at most one of
 * onCompleted, onFailed or onCancel.
 */
package com.drabefen.sdk.kit.workflow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs tasks in the order of their dependencies: a task starts when every task it was added
 * after has completed. A failed required task fails the procedure and cancels the rest.
 */
public class Procedure {

    /**
     * The keys are the tasks that were added. A task named only as a dependency is never started
     * here, and the tasks waiting for it never become ready, so every dependency must itself be
     * added.
     */
    private final Map<Task, List<Task>> dependencies = new LinkedHashMap<>();
    private final List<Task> done = new ArrayList<>();
    private OnProcedureListener listener;
    private boolean ended;

    public Procedure addTask(Task task) {
        return addTask((Task[]) null, task);
    }

    public Procedure addTask(Task dependency, Task task) {
        return addTask(new Task[]{dependency}, task);
    }

    public Procedure addTask(Task[] dependencies, Task task) {
        // Adding the same task again appends the new dependencies to its list instead of replacing
        // them.
        List<Task> list = this.dependencies.get(task);
        if (list == null) {
            list = new ArrayList<>();
            this.dependencies.put(task, list);
        }
        if (dependencies != null) {
            Collections.addAll(list, dependencies);
        }
        task.procedure = this;
        return this;
    }

    public void start(OnProcedureListener listener) {
        start(listener, null);
    }

    public void start(OnProcedureListener listener, Map<String, Object> params) {
        this.listener = listener;
        List<Task> roots = new ArrayList<>();
        for (Map.Entry<Task, List<Task>> entry : dependencies.entrySet()) {
            if (params != null) {
                entry.getKey().inputParams.putAll(params);
            }
            if (entry.getValue().isEmpty()) {
                roots.add(entry.getKey());
            }
        }
        // The procedure completes at once both when no tasks were added and when every task has a
        // dependency.
        if (roots.isEmpty()) {
            finish(true, null);
            return;
        }
        for (Task task : roots) {
            task.run();
        }
    }

    public void cancel() {
        cancel(-1, "cancel");
    }

    public void cancel(int errorCode, String msg) {
        synchronized (this) {
            if (ended) {
                return;
            }
            ended = true;
        }
        cancelTasks(null);
        if (listener != null) {
            listener.onCancel(errorCode, msg);
        }
    }

    private void cancelTasks(Task failedTask) {
        for (Task task : dependencies.keySet()) {
            // Completed tasks and the task that failed are left alone; every other task, running
            // or not yet started, is cancelled.
            if (!done.contains(task) && task != failedTask) {
                task.cancel();
            }
        }
    }

    void onTaskCompleted(Task task, Object result) {
        List<Task> ready = new ArrayList<>();
        boolean all;
        synchronized (this) {
            if (ended) {
                return;
            }
            done.add(task);
            for (Map.Entry<Task, List<Task>> entry : dependencies.entrySet()) {
                Task next = entry.getKey();
                // Each dependant receives this task's result under the task's name before it can
                // become ready. A null result is not stored.
                if (!entry.getValue().contains(task)) {
                    continue;
                }
                if (result != null) {
                    next.inputParams.put(task.getName(), result);
                }
                // The second check keeps a task that has already finished from being queued again.
                if (done.containsAll(entry.getValue()) && !done.contains(next)) {
                    ready.add(next);
                }
            }
            // Optional failures count here too, since onTaskFailed routes them through this
            // method. For example, three tasks with one optional failure still end with
            // onCompleted.
            all = done.size() == dependencies.size();
        }
        // Called outside the lock and before finish, so onBlockCompleted for the last task comes
        // before onCompleted.
        if (listener != null) {
            listener.onBlockCompleted(task);
        }
        if (all) {
            finish(true, null);
            return;
        }
        // Run outside the lock, because a worker may complete synchronously and re-enter this
        // method.
        for (Task next : ready) {
            next.run();
        }
    }

    void onTaskFailed(Task task) {
        if (listener != null) {
            listener.onBlockFailed(task);
        }
        // An optional task's failure is treated as a completion with no result, so its dependants
        // still run.
        if (!task.isRequire()) {
            onTaskCompleted(task, null);
            return;
        }
        finish(false, task);
    }

    private void finish(boolean success, Task failedTask) {
        synchronized (this) {
            if (ended) {
                return;
            }
            ended = true;
        }
        if (!success) {
            cancelTasks(failedTask);
        }
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onCompleted();
        } else {
            listener.onFailed(failedTask);
        }
    }
}
