package com.drabefen.sdk.flow.tasks;

import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.workflow.Task;

/**
 * Login step of a private server, after the token login: hands the credentials to the result
 * listener for the private server's own sign-in.
 */
public class PrivateLoginTask extends BaseServerConfigTask {
    private final String userName;
    private final String password;
    private final String grantType;

    public PrivateLoginTask(FlowListener flowListener, FlowResultListener resultListener,
                            String userName, String password, String grantType) {
        super(flowListener, resultListener, "privateLogin", true);
        this.userName = userName;
        this.password = password;
        this.grantType = grantType;
    }

    @Override
    public void doWork(Task task) {
        flowListener.onProgress(FsProcessStep.PRIVATE_LOGIN);
        // The listener takes (userName, account, password); grantType fills the account place.
        resultListener.onPrivateLogin(userName, grantType, password);
        // The step completes right after onPrivateLogin returns and never fails.
        complete();
    }
}
