/*
 * Gets PaaS authentication info, either from the open endpoint keyed by the local user ID or from
 * the default one, and hands it to the result listener and to complete(). When the config
 * channel's FSP state is off, the task completes at once without a request. Failures and codes
 * other than 1 are reported as GET_PAAS_OAUTH block failures.
 */
package com.drabefen.sdk.flow.tasks;

import io.reactivex.schedulers.Schedulers;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.configcenter.ConfigChannelModel;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.bean.PaasAuthInfo;

import io.reactivex.disposables.Disposable;

/**
 * 获取Paas服务的验证信息
 */
public class PaasOauthTask extends BaseServerConfigTask {
    /**
     * Chooses the endpoint: true calls openPaasOauth with the local user ID, false calls
     * paasOauth.
     */
    private boolean openOauth;

    public PaasOauthTask(boolean openOauth, FlowListener flowListener, FlowResultListener resultListener) {
        // The FSP config state is read once here for the base class. It is read again in doWork,
        // so the two reads can differ if the state changes in between.
        super(flowListener, resultListener, "paasAuthInfo", ConfigChannelModel.getInstance().getFspConfigState());
        this.openOauth = openOauth;
    }

    @Override
    public void doWork(Task task) {
        // With the state off, the task completes with no result and reports no progress, so later
        // steps see success.
        if (!ConfigChannelModel.getInstance().getFspConfigState()) {
            complete();
            return;
        }
        flowListener.onProgress(FsProcessStep.GET_PAAS_OAUTH);
        (openOauth
                ? getRepository().openPaasOauth(UserManager.getInstance().getLocalUserID() + "")
                : getRepository().paasOauth())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseObserver<BaseResponse<PaasAuthInfo>>() {
                    @Override
                    public void onError(Throwable e, int errorCode) {
                        flowListener.onBlockFailed(FsProcessStep.GET_PAAS_OAUTH, errorCode, e.getMessage());
                        failed();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<PaasAuthInfo> response) {
                        if (response == null) {
                            failed();
                            return;
                        }

                        if (response.getResCode() != 1) {
                            flowListener.onBlockFailed(FsProcessStep.GET_PAAS_OAUTH, response.getResCode(), response.getResMessage());
                            failed();
                            return;
                        }

                        // The same result object goes first to the listener and then to
                        // complete().
                        resultListener.onPaasOauth(response.getResult());
                        complete(response.getResult());
                    }
                });
    }
}
