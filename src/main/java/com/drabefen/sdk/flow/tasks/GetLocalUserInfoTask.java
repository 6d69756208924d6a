/*
 * Fetches the current user's info from the server as a required step. On success it gives the info
 * both to the result listener and to complete as the task's result.
 */
package com.drabefen.sdk.flow.tasks;

import io.reactivex.schedulers.Schedulers;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;

import io.reactivex.disposables.Disposable;

public class GetLocalUserInfoTask extends BaseServerConfigTask {
    public GetLocalUserInfoTask(
            FlowListener flowListener, FlowResultListener resultListener) {
        super(flowListener, resultListener, "getLocalUserInfo",  true);
    }

    @Override
    public void doWork(Task currentTask) {
        flowListener.onProgress(FsProcessStep.GET_LOCAL_USER_INFO);

        getRepository().getUserInfo()
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseObserver<BaseResponse<CurrentUserInfo>>() {

                    @Override
                    public void onError(Throwable e, int code) {
                        // Errors report the observer's code and message, then fail the task.
                        flowListener.onBlockFailed(FsProcessStep.GET_LOCAL_USER_INFO, code, e.getMessage());
                        failed();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<CurrentUserInfo> userInfoBaseResponse) {
                        if (userInfoBaseResponse == null) {
                            // A null response fails the task without an onBlockFailed report.
                            failed();
                            return;
                        }
                        // Success here is a resCode of 1, unlike the getCode() == 0 check used by
                        // the other config tasks. Any other value, for example 0, is reported and
                        // fails the task.
                        if (userInfoBaseResponse.getResCode() != 1) {
                            flowListener.onBlockFailed(FsProcessStep.GET_LOCAL_USER_INFO, userInfoBaseResponse.getResCode(), userInfoBaseResponse.getResMessage());
                            failed();
                            return;
                        }

                        // The same user info object goes to the listener and becomes the task
                        // result.
                        resultListener.onGetUserInfo(userInfoBaseResponse.getUserInfo());
                        complete(userInfoBaseResponse.getUserInfo());
                    }
                });

    }
}
