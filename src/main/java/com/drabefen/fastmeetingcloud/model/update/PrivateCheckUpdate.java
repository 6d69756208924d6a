/*
 * Checks for an app update on the private server. checkUpdate lazily creates a native
 * ClientUpdate, with this object as its listener, stores the callback and sends the HTTP update
 * request, whose parsed result is posted to the callback directly. Native notifications go instead
 * through onCheckSuccess or onCheckFail, which record the outcome and call
 * releaseAndInvokeCallback. That method acts only on the first outcome: it marks the check
 * finished, stops and frees ClientUpdate on TaskExecutor, then posts the matching callback to the
 * main thread and clears the stored state.
 */
package com.drabefen.fastmeetingcloud.model.update;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.HttpCallbackHelper;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateCenterModel;
import com.drabefen.fastmeetingcloud.TaskExecutor;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.interfaces.ClientUpdate;
import com.drabefen.nativeapi.interfaces.ClientUpdateNotify;
import com.drabefen.sdk.repository.bean.UpdateResultDto;
import com.drabefen.sdk.repository.request.UpdateRequestDto;

import java.io.IOException;

import okhttp3.Call;

public class PrivateCheckUpdate extends BaseCheckUpdate implements ClientUpdateNotify {
    private static final String TAG = "PrivateCheckUpdate";
    @Override
    void checkUpdate(CheckUpdateManager.CheckUpdateCallBack callBack) {
        init();
        mCallBack = callBack;
        AnalysisRequest request = new AnalysisRequest();
        UpdateRequestDto updateRequestDto = UpdateCenterModel.getInstance().getUpdateRequestDto(null);
        request.getUpdateRequest(httpCallback,updateRequestDto);

    }

    /**
     * Selects which callback invokeCallbackByCheckAction makes once the native check has been
     * released.
     */
    private enum CheckAction{
        CHECK_SUCCESS,
        CHECK_CANCEL,
        CHECK_FAIL
    }

    private static final int CHECK_UPDATE_TIME_OUT = 30 * 1000;
    private Handler timeOut;
    /*存储最终结果*/
    private CheckUpdateManager.CheckUpdateState state;
    /**
     * state and response carry the outcome from onCheckFail or onCheckSuccess to the main-thread
     * callback, and resetParams clears them after it fires.
     */
    private UpdateResponse response;
    private ClientUpdate clientUpdate;

    private Runnable timeOutRunnable = () -> onCheckFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);


    private UpdateResponse createUpdateResponse(UpdateResultDto updateResultDto) {
        UpdateResponse response = new UpdateResponse();
        response.desc = updateResultDto.getDesc();
        response.downloadUrl = updateResultDto.getUpdateUrl();
        response.newVersion = updateResultDto.getNewVersion();
        response.optionalUpdate = updateResultDto.isOptionalUpdate();
        response.title = updateResultDto.getTitle();

        return response;
    }
    /**
     * ClientUpdate and the handler are created together, only while clientUpdate is null, which
     * holds on the first call and after releaseCheckUpdate has run.
     */
    private void init() {
        if (clientUpdate == null) {
            clientUpdate = new ClientUpdate();
            clientUpdate.init(this);
            timeOut = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    void cancelCheckUpdate() {

        // Cancelling passes through the same guard, so it does nothing once an outcome has been
        // taken.
        releaseAndInvokeCallback(CheckAction.CHECK_CANCEL);
    }

    @Override
    public void onCheckUpdateFail(int rc) {
        Logger.info(TAG, "OnCheckUpdateFail = " + rc);
        onCheckFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);
    }

    @Override
    public void onNeedUpdate(boolean bMustBeUpdate, String strUpgradeVersion, String[] lsDownloadUrl) {
        // The native side must pass at least one download URL, since only the first is logged and
        // used.
        Logger.info(TAG, "OnNeedUpdate, mustBeUpdate = " + bMustBeUpdate
                + " strUpgradeVersion:" + strUpgradeVersion +
                " lsDownloadUrl:" + lsDownloadUrl[0]);

        CheckUpdateHelper.setUpdatable(true);

        UpdateResponse response = new UpdateResponse();
        // A mandatory update maps to optionalUpdate false. Title and description stay unset
        // because this notification carries neither.
        response.optionalUpdate = !bMustBeUpdate;
        response.newVersion = strUpgradeVersion;
        response.downloadUrl = lsDownloadUrl[0];

        onCheckSuccess(response);
    }

    @Override
    public void onNotNeedUpdate() {
        Logger.info(TAG, "OnNotNeedUpdate");

        // The flag is cleared only while the check is still open, so a notification arriving after
        // a finished check leaves it unchanged.
        if (!isCheckFinished) {
            CheckUpdateHelper.setUpdatable(false);
        }

        onCheckFail(CheckUpdateManager.CheckUpdateState.LOCAL_VERSION_LATEST);
    }

    /**
     * check update失败
     *
     * @param state 失败状态
     */
    private void onCheckFail(CheckUpdateManager.CheckUpdateState state) {
        this.state = state;

        releaseAndInvokeCallback(CheckAction.CHECK_FAIL);
    }

    /**
     * check update成功
     *
     * @param response response
     */
    private void onCheckSuccess(UpdateResponse response) {
        this.response = response;
        releaseAndInvokeCallback(CheckAction.CHECK_SUCCESS);
    }

    /**
     * 释放资源并做相关结果的回调
     *
     * @param action 业务状态
     */
    private void releaseAndInvokeCallback(CheckAction action) {
        // The first of success, failure or cancel sets isCheckFinished, and every later call
        // returns here while it stays set.
        if (isCheckFinished) {
            return;
        }

        // The check is marked finished before work goes to TaskExecutor, so notifications arriving
        // during the release already return early.
        resetTimeOutAndFinished();

        TaskExecutor.getInstance().execute(() -> {
            // release clientUpdate
            releaseCheckUpdate();
            //主线程回调
            invokeCallbackByCheckAction(action);
        });

    }

    /**
     * 释放检测资源
     */
    private synchronized void releaseCheckUpdate() {
        if (clientUpdate != null) {
            clientUpdate.stop();
            clientUpdate.release();
            clientUpdate = null;
        }
    }

    /**
     * 重置参数
     */
    private void resetParams() {
        mCallBack = null;
        state = null;
        response = null;
    }

    private void resetTimeOutAndFinished() {

        isCheckFinished = true;

        if (timeOut != null) {
            timeOut.removeCallbacksAndMessages(null);
            timeOut = null;
        }
    }

    /**
     * 根据CheckAction回调结果
     *
     * @param action CheckAction
     */
    private void invokeCallbackByCheckAction(CheckAction action) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCallBack != null) {
                if (action == CheckAction.CHECK_CANCEL) {
                    mCallBack.checkCanceled();
                } else if (action == CheckAction.CHECK_FAIL) {
                    mCallBack.checkFail(state);
                } else {
                    mCallBack.checkSuccess(response);
                }
                // Clearing after delivery makes any result posted later find mCallBack null and be
                // dropped.
                resetParams();
            }

        });
    }
    /**
     * This HTTP path posts checkSuccess or checkFail directly rather than through
     * releaseAndInvokeCallback, so it neither sets isCheckFinished nor releases ClientUpdate.
     */
    private HttpCallback httpCallback = new HttpCallback() {
        @Override
        public boolean fail(Call call, okhttp3.Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void success(Call call, okhttp3.Response response) {
            // Skips reading the body once the callback is gone, for example after a delivered
            // cancel has cleared it.
            if(mCallBack == null){
                return;
            }
            String responseStr = null;
            try {
                responseStr = response.body().string();
            } catch (IOException e) {
                Logger.error(TAG,"catch exception");
            }

            Gson gson = new Gson();
            UpdateResultDto result = gson.fromJson(responseStr, UpdateResultDto.class);
            // A null result, as from an unread body, is reported as LOCAL_VERSION_LATEST, the same
            // as a response without a new version.
            if (result != null && result.isHasNewVersion()) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (mCallBack != null) {
                        mCallBack.checkSuccess(createUpdateResponse(result));
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (mCallBack != null) {
                        mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.LOCAL_VERSION_LATEST);
                    }
                });

            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mCallBack != null) {
                    mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);
                }
            });
        }
    };

}
