/*
 * Fetches from the server the list of network settings to be probed and hands them to the flow's
 * result listener. doWork reports progress, then subscribes to the repository's netConfig request.
 * The observer feeds errors and non-zero codes to the flow listener as a block failure for
 * GET_NET_CONFIG, and stores its subscription in the shared disposables.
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
import com.drabefen.sdk.repository.bean.NetCharacteristic;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 获取需要测网网络配置的任务
 */
public class GetNetConfigTask extends BaseServerConfigTask {
    private static final String TAG = GetNetConfigTask.class.getSimpleName();

    public GetNetConfigTask(FlowListener flowListener, FlowResultListener resultListener) {
        super(flowListener, resultListener, "getNetConfig", false);
    }

    @Override
    public void doWork(Task task) {
        // Progress is reported before the request starts, so listeners see this step even if it
        // fails at once.
        flowListener.onProgress(FsProcessStep.GET_NET_CONFIG);
        // With no observeOn, every observer callback below runs on the new thread created for this
        // request, not on the main thread.
        getRepository().netConfig()
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseObserver<BaseResponse<List<NetCharacteristic>>>() {
                    @Override
                    public void onError(Throwable e, int errorCode) {
                        Log.error(TAG, "GetNetConfigTask Failed:" +  e.getMessage());
                        flowListener.onBlockFailed(FsProcessStep.GET_NET_CONFIG, errorCode, e.getMessage());
                        failed();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<List<NetCharacteristic>> resp) {
                        // A null response fails the task without calling onBlockFailed, so the
                        // flow listener gets no error code for this case.
                        if (resp == null) {
                            failed();
                            return;
                        }

                        // Here success is a code of 0 from getCode(), unlike the other tasks,
                        // which require getResCode() == 1.
                        if (resp.getCode() != 0) {
                            flowListener.onBlockFailed(FsProcessStep.GET_NET_CONFIG, resp.getCode(),resp.getMessage() );
                            failed();
                            return;
                        }

                        //获取到需要探测的网络配置信息
                        resultListener.onGetNetConfig(resp.getResult());
                        // Completes with no result; the settings reach callers only through
                        // onGetNetConfig.
                        complete();
                    }
                });
    }
}
