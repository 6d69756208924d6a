/*
 * Runs the terminal login step of a flow with a grant type, a user ID and an MD5-hashed password.
 * The ID comes from the constructor or, when that is empty, from the first ActiveDeviceModel in
 * the shared params, and it salts the hash. The repository call runs on an IO thread. It either
 * reports a failure or passes the resolved ID and the hashed password to the result listener
 * before completing with the login info.
 */
package com.drabefen.sdk.flow.tasks;

import android.text.TextUtils;

import io.reactivex.schedulers.Schedulers;
import com.drabefen.sdk.annotation.FsGrantType;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.bean.ActiveDeviceModel;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.utils.MD5Utils;

import io.reactivex.disposables.Disposable;

public class TerminalLoginTask extends BaseServerConfigTask {
    private String grantType;
    private String password;
    private String userId;

    public TerminalLoginTask(FlowListener listener, FlowResultListener resultListener, @FsGrantType String grantType, String userId, String password) {
        super(listener, resultListener, "login", true);
        this.grantType = grantType;
        this.password = password;
        this.userId = userId;
    }

    @Override
    public void doWork(Task task) {
        flowListener.onProgress(FsProcessStep.LOGIN);
        String id = userId;
        // 未指定用户ID时，取激活设备信息中的用户ID
        if (TextUtils.isEmpty(id)) {
            for (String key : params.keySet()) {
                Object object = params.get(key);
                if (object instanceof ActiveDeviceModel) {
                    id = ((ActiveDeviceModel) object).getUserId();
                    break;
                }
            }
        }

        String encryptedPwd;
        // With an ID, the hash covers the password followed by the ID: password "abc" with ID "42"
        // hashes "abc42". A null ID hashes the password alone, while an empty ID still takes the
        // concat branch.
        if (id == null) {
            encryptedPwd = MD5Utils.caclMd5(password);
        } else {
            encryptedPwd = MD5Utils.caclMd5(password.concat(id));
        }

        // The anonymous observer below can only capture effectively final locals, hence these
        // copies.
        final String finalId = id;
        final String finalPwd = encryptedPwd;
        getRepository().terminalLogin(grantType, id, encryptedPwd)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<LoginInfo>() {
                    @Override
                    public void onError(Throwable e, int errorCode) {
                        flowListener.onBlockFailed(FsProcessStep.LOGIN, errorCode, e.getMessage());
                        failed();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(LoginInfo loginInfo) {
                        // A null result fails the step with code -1 and an empty message instead
                        // of completing.
                        if (loginInfo == null) {
                            flowListener.onBlockFailed(FsProcessStep.LOGIN, -1, "");
                            failed();
                            return;
                        }
                        // The listener receives the hashed password, not the raw one, together
                        // with the resolved ID rather than the constructor's userId.
                        resultListener.onLogin(loginInfo, finalId, finalPwd, grantType);
                        complete(loginInfo);
                    }
                });

    }
}
