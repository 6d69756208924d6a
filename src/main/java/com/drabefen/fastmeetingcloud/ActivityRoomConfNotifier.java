/*
 * Forwards each StartupRoomConfStateNotify callback to a wrapped delegate, not by calling it
 * directly but by wrapping the call in a BaseUiHandler.Task and posting it to a handler built from
 * a weak reference to an activity. Arguments are captured when the callback arrives, and the
 * delegate is read only when the task executes. Whether and where a task runs is left to
 * BaseUiHandler.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;

import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;

import java.lang.ref.WeakReference;

public class ActivityRoomConfNotifier implements StartupRoomConfStateNotify {

    /**
     * Read inside each posted task at execution time, not at posting time; volatile makes a write
     * on one thread visible to the thread that runs the task.
     */
    private volatile StartupRoomConfStateNotify delegate;
    private BaseUiHandler activityHolder;

    public ActivityRoomConfNotifier(StartupRoomConfStateNotify delegate, WeakReference<Activity> wrActivity) {
        // A null delegate fails here at construction, because every posted task dereferences it;
        // the activity reference is handed on without a check.
        if (delegate == null) {
            throw new IllegalArgumentException("the notify must not be null");
        }
        this.delegate = delegate;
        activityHolder = new BaseUiHandler(wrActivity);
    }

    @Override
    public void inputRoomPassword(boolean wrongPassword) {
        // Every callback below follows this pattern: the only work on the calling path is building
        // the task and posting it.
        activityHolder.postTask(new BaseUiHandler.Task() {
            @Override
            public void onExecute() {
                delegate.inputRoomPassword(wrongPassword);
            }
        });
    }

    @Override
    public void onActionResult(int result) {
        activityHolder.postTask(new BaseUiHandler.Task() {
            @Override
            public void onExecute() {
                delegate.onActionResult(result);
            }
        });
    }

    @Override
    public void onComponentFail(int i, int i1) {
        activityHolder.postTask(new BaseUiHandler.Task() {
            @Override
            public void onExecute() {
                // i and i1 are passed through unchanged and in their original order.
                delegate.onComponentFail(i, i1);
            }
        });
    }

    @Override
    public void onNeedUpdate(boolean mustUpdate, String version, String[] strings) {
        activityHolder.postTask(new BaseUiHandler.Task() {
            @Override
            public void onExecute() {
                delegate.onNeedUpdate(mustUpdate, version, strings);
            }
        });
    }

    @Override
    public void onSessionClosed() {
        activityHolder.postTask(new BaseUiHandler.Task() {
            @Override
            public void onExecute() {
                delegate.onSessionClosed();
            }
        });
    }

    @Override
    public void onSessionCreateFailed() {
        activityHolder.postTask(new BaseUiHandler.Task() {
            @Override
            public void onExecute() {
                delegate.onSessionCreateFailed();
            }
        });
    }

    @Override
    public void onState(int state) {
        activityHolder.postTask(new BaseUiHandler.Task() {
            @Override
            public void onExecute() {
                delegate.onState(state);
            }
        });
    }

    @Override
    public void onUserCancel() {
        activityHolder.postTask(new BaseUiHandler.Task() {
            @Override
            public void onExecute() {
                delegate.onUserCancel();
            }
        });
    }

}
