/*
 * Uploads a log file, given by directory and file name, to the server as an optional step of the
 * flow. It reports progress, subscribes to the repository upload on the IO scheduler and ends the
 * task from the observer.
 */
package com.drabefen.sdk.flow.tasks;

import io.reactivex.schedulers.Schedulers;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.BaseResponse;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

public class DeviceUploadLogTask extends BaseServerConfigTask {

    private final String logDir;
    private final String logFileName;

    public DeviceUploadLogTask(
            FlowListener flowListener, FlowResultListener resultListener,
            String logDir, String logFileName
    ) {
        // The key is fixed and require is false.
        super(flowListener, resultListener, "deviceUploadLogTask", false);
        this.logDir = logDir;
        this.logFileName = logFileName;
    }

    @Override
    public void doWork(Task currentTask) {
        flowListener.onProgress(FsProcessStep.DEVICE_UPLOAD_LOG);
        getRepository().loadToServer(logDir, logFileName)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onError(Throwable e, int code) {
                        // Any error ends the task through failed() alone, with no onBlockFailed
                        // report.
                        failed();
                    }

                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        // Kept so that onCancel in the base class can dispose of the pending
                        // upload.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NotNull BaseResponse<Object> objectBaseResponse) {
                        // The whole response is handed to complete as the task's result.
                        complete(objectBaseResponse);
                    }
                });
    }
}
