/*
 * Checks for an app update against the cloud server over HTTP and reports the outcome to a
 * CheckUpdateCallBack on the main thread. checkUpdate stores the callback and sends the request
 * built by UpdateCenterModel. The response JSON is parsed into an UpdateResultDto: a new version
 * is reported through checkSuccess as an UpdateResponse, and anything else as a
 * LOCAL_VERSION_LATEST failure. Transport failures report CHECK_UPDATE_FAIL, and cancelCheckUpdate
 * clears the callback so that later results are ignored.
 */
package com.drabefen.fastmeetingcloud.model.update;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.HttpCallbackHelper;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateCenterModel;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.log.Logger;
import com.drabefen.sdk.repository.bean.UpdateResultDto;
import com.drabefen.sdk.repository.request.UpdateRequestDto;

import java.io.IOException;

import okhttp3.Call;

class CloudCheckUpdate extends BaseCheckUpdate {
    private static final String TAG = "CloudCheckUpdate";

    @Override
    public void cancelCheckUpdate() {
        // checkCanceled is sent only while isCheckFinished is false, but the callback is cleared
        // in every case.
        if (mCallBack != null && !isCheckFinished) {
            mCallBack.checkCanceled();
        }
        mCallBack = null;
    }

    @Override
    void checkUpdate(CheckUpdateManager.CheckUpdateCallBack callBack) {
        mCallBack = callBack;
        AnalysisRequest request = new AnalysisRequest();
        UpdateRequestDto updateRequestDto = UpdateCenterModel.getInstance().getUpdateRequestDto(null);
        request.getUpdateRequest(httpCallback,updateRequestDto);

    }

    //change updateResultDto to UpdateResponse
    private UpdateResponse createUpdateResponse(UpdateResultDto updateResultDto) {
        // Copies the five fields the callback uses: description, update URL, new version, optional
        // flag and title.
        UpdateResponse response = new UpdateResponse();
        response.desc = updateResultDto.getDesc();
        response.downloadUrl = updateResultDto.getUpdateUrl();
        response.newVersion = updateResultDto.getNewVersion();
        response.optionalUpdate = updateResultDto.isOptionalUpdate();
        response.title = updateResultDto.getTitle();

        return response;
    }
    /**
     * Each outcome is posted to the main looper and checks mCallBack only there, so a
     * cancelCheckUpdate that runs first suppresses it.
     */
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void success(Call call, okhttp3.Response response){
            String responseStr = null;
            try {
                 responseStr = response.body().string();
            } catch (IOException e) {
                Logger.error(TAG,"catch exception");
            }
            // An unread body leaves responseStr null, so Gson returns null and the call on result
            // throws. That case and any parse error land in the catch below and report
            // LOCAL_VERSION_LATEST.
            try {

                Gson gson = new Gson();
                UpdateResultDto result = gson.fromJson(responseStr, UpdateResultDto.class);
                if (result.isHasNewVersion()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.checkSuccess(createUpdateResponse(result));
                            }
                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (mCallBack != null) {
                            mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.LOCAL_VERSION_LATEST);
                        }
                    });

                }
            } catch (Exception e) {
                Logger.info(TAG, e.getMessage());
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (mCallBack != null) {
                        mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.LOCAL_VERSION_LATEST);
                    }
                });
            }

        }

        @Override
        public boolean fail(Call call, okhttp3.Response response) {
            // HTTP error responses go to HttpCallbackHelper, and its return value is handed back
            // unchanged.
            return HttpCallbackHelper.handleResponse(this, call,response);

        }

        @Override
        public void fail(Call call, int errorCode) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(mCallBack != null){
                        mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);
                    }
                }
            });

        }
    };
}
