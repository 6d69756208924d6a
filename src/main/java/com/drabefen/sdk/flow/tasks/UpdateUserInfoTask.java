/*
 * Sends a new nickname for the current user to the server, then passes the returned user info to
 * the result listener and completes the task. The user name comes from PlatformConfig at doWork
 * time, not at construction. The request runs on the IO scheduler, and results are observed on the
 * main thread. Errors and codes other than 1 become UPDATE_USER_INFO block failures.
 */
package com.drabefen.sdk.flow.tasks;

import androidx.annotation.NonNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;

import io.reactivex.disposables.Disposable;

public class UpdateUserInfoTask extends BaseServerConfigTask {

    /**
     * New display name sent as-is; it is not checked here.
     */
    private String nickName;

    public UpdateUserInfoTask(FlowListener flowListener, FlowResultListener resultListener, String nickName) {
        // The task name passed to the base class is "active", not a name derived from this class.
        super(flowListener, resultListener, "active", true);
        this.nickName = nickName;
    }

    @Override
    public void doWork(Task task) {
        flowListener.onProgress(FsProcessStep.UPDATE_USER_INFO);
        // The user info is read when the task runs, so it must be set in PlatformConfig by then;
        // the user name from it goes with the nickname.
        CurrentUserInfo userInfo = PlatformConfig.getInstance().getCurrentUserInfo();
        getRepository().updateUserInfo(nickName, userInfo.getUserName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<CurrentUserInfo>>() {
                    @Override
                    public void onError(Throwable e, int errorCode) {
                        flowListener.onBlockFailed(FsProcessStep.UPDATE_USER_INFO, errorCode, e.getMessage());
                        failed();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<CurrentUserInfo> resultBaseBean) {
                        // A null body fails the task without calling onBlockFailed.
                        if (resultBaseBean == null) {
                            failed();
                            return;
                        }
                        if (resultBaseBean.getResCode() != 1) {
                            flowListener.onBlockFailed(FsProcessStep.UPDATE_USER_INFO, resultBaseBean.getResCode(),
                                    resultBaseBean.getResMessage());
                            failed();
                            return;
                        }
                        // The listener gets getUserInfo(), while complete() gets getResult(), in
                        // that order.
                        resultListener.onGetUserInfo(resultBaseBean.getUserInfo());
                        complete(resultBaseBean.getResult());
                    }
                });
    }
}
