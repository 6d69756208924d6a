/*
 * Performs the account-and-password login step of a flow. It reports progress, runs the repository
 * login on an IO thread, and turns the single result into either a failure report or a completion.
 * The subscription is added to the inherited disposables. On success the credentials are handed to
 * the result listener before complete is called with the login info.
 */
package com.drabefen.sdk.flow.tasks;

import io.reactivex.schedulers.Schedulers;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.bean.LoginInfo;

import io.reactivex.disposables.Disposable;

/**
 * 登录的任务, 以用户名和密码登录
 */
public class LoginTask extends BaseServerConfigTask {
    private String accountName;
    private String password;
    private String verifyCode;

    public LoginTask(FlowListener listener, FlowResultListener resultListener, String accountName, String password, String verifyCode) {
        super(listener, resultListener, "login", true);
        this.accountName = accountName;
        this.password = password;
        this.verifyCode = verifyCode;
    }

    @Override
    public void doWork(Task task) {
        flowListener.onProgress(FsProcessStep.LOGIN);
        getRepository().login(accountName, password, verifyCode)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<LoginInfo>() {
                    @Override
                    public void onError(Throwable e, int errorCode) {
                        // The flow listener gets the error code and message first, then failed()
                        // ends this step.
                        flowListener.onBlockFailed(FsProcessStep.LOGIN, errorCode, e.getMessage());
                        failed();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(LoginInfo loginInfo) {
                        //登录成功
                        if (loginInfo == null) {
                            // A null result counts as a failure with code -1 and an empty message,
                            // so complete is reached only with a non-null LoginInfo.
                            flowListener.onBlockFailed(FsProcessStep.LOGIN, -1, "");
                            failed();
                            return;
                        }
                        // The arguments go in the order password, verifyCode, accountName, which
                        // differs from the constructor's order.
                        resultListener.onLogin(loginInfo, password, verifyCode, accountName);
                        complete(loginInfo);
                    }
                });
    }
}
