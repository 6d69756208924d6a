/*
 * Shared base for tasks that call the server through NetRepository. The constructor registers the
 * instance as both the worker and the cancel listener of its Task. Subclasses put each RxJava
 * subscription into the shared disposables, and cancelling clears them so pending requests stop
 * reporting.
 */
package com.drabefen.sdk.flow.tasks;

import io.reactivex.disposables.CompositeDisposable;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.NetRepository;

public abstract class BaseServerConfigTask extends Task implements Task.Worker, Task.OnCancelListener {

    protected FlowListener flowListener;
    protected FlowResultListener resultListener;

    /**
     * RxJava 管理
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    protected NetRepository repository;


    public BaseServerConfigTask(
            FlowListener flowListener, FlowResultListener resultListener,
            String key, boolean require) {
        super(key, require, null, null);
        this.worker = this;
        this.cancelListener = this;
        this.flowListener = flowListener;
        this.resultListener = resultListener;
    }

    /**
     * Creates the repository on first use and reuses it afterwards; this is not synchronized.
     */
    protected NetRepository getRepository() {
        if (repository == null) {
            repository = new NetRepository();
        }
         return repository;
    }

    @Override
    public void onCancel() {
        disposables.clear();
    }
}
