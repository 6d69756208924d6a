/*
 * Loads the local configuration from the server as an optional step. It reports progress,
 * subscribes on a new thread, and then either hands the ConfigLocalDto to the result listener and
 * completes, or fails the task.
 */
package com.drabefen.sdk.flow.tasks;

import io.reactivex.schedulers.Schedulers;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.logger.Log;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.bean.ConfigLocalDto;

import io.reactivex.disposables.Disposable;

public class GetLocalConfigTask extends BaseServerConfigTask {
    private final static String TAG = "GetLocalConfigTask";


    public GetLocalConfigTask(FlowListener flowListener, FlowResultListener resultListener) {
        super(flowListener, resultListener, "getLocalConfig", false);
    }

    @Override
    public void doWork(Task currentTask) {
        flowListener.onProgress(FsProcessStep.GET_LOCAL_CONFIG);
        // Each run subscribes on a fresh thread, and the disposable goes into the base class set
        // so that cancel can stop it.
        getRepository().localConfig()
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseObserver<BaseResponse<ConfigLocalDto>>() {

                    @Override
                    public void onError(Throwable e, int code) {
                        Log.error(TAG, "GetLocalConfigTask failed:" + e.getMessage());
                        // Errors are reported with the observer's code and the exception message
                        // before the task fails.
                        flowListener.onBlockFailed(FsProcessStep.GET_LOCAL_CONFIG, code, e.getMessage());
                        failed();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<ConfigLocalDto> configLocalDtoBaseResponse) {
                        if (configLocalDtoBaseResponse == null) {
                            // A null response fails the task without an onBlockFailed report.
                            failed();
                            return;
                        }
                        // Any code other than 0 counts as a server error. The task is failed
                        // first, then the code and message are logged and reported.
                        if (configLocalDtoBaseResponse.getCode() != 0) {
                            failed();
                            Log.error(TAG, "GetLocalConfigTask failed:" + configLocalDtoBaseResponse.getMessage());
                            flowListener.onBlockFailed(FsProcessStep.GET_LOCAL_CONFIG,
                                    configLocalDtoBaseResponse.getCode(),
                                    configLocalDtoBaseResponse.getMessage());
                            return;
                        }
                        ConfigLocalDto configLocalDto = configLocalDtoBaseResponse.getResult();
                        // The result is given to the listener, not to complete, which is called
                        // with no value.
                        resultListener.onGetLocalConfig(configLocalDto);
                        Log.verbose("GET_LOCAL_CONFIG", configLocalDto.toString());
                        complete();

                    }
                });

    }

}
