/*
 * Updates the user's name. First it checks login status, then it requests the entrance config,
 * then it builds a procedure that runs an address lookup followed by UpdateUserInfoTask. The
 * server list from the config is split on semicolons and passed as "configCenter" in the start
 * parameters. Both the public and private builders wire the same two tasks. Failures from the
 * config request and from task blocking errors all go through flowListener to callback.onFailed
 * with a code and message; the procedure's own onFailed does nothing.
 */
package com.drabefen.sdk.flow.premeeting;

import android.util.Log;

import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;
import com.drabefen.sdk.FastMeetingSDK;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.callback.UpdateDeviceNameCallback;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.flow.MeetingProFlowResultListener;
import com.drabefen.sdk.flow.tasks.GetAddressTask;
import com.drabefen.sdk.flow.tasks.UpdateUserInfoTask;
import com.drabefen.sdk.kit.workflow.OnProcedureListener;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.server.EntranceConfigModel;
import com.drabefen.sdk.utils.ErrorUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户信息流程
 */
public class UpdateUserInfoFlow {

    /**
     * Assigned in updateUserInfo before the config request, and read by flowListener when a
     * failure is reported.
     */
    private UpdateDeviceNameCallback callback;

    /**
     * Takes the SDK context at the moment this flow object is created, not when updateUserInfo
     * runs.
     */
    private FlowResultListener resultListener =
            new MeetingProFlowResultListener(FastMeetingSDK.getInstance().getContext());

    private FlowListener flowListener = new FlowListener() {
        @Override
        public void onProgress(FsProcessStep fsProcessStep) {

        }

        @Override
        public void onBlockFailed(FsProcessStep fsProcessStep, int serverCodeOrErrorCode, String errorMsg) {
            // Every blocking failure, whether from a task or from the config request, ends here.
            // This calls the stored callback without a null check.
            callback.onFailed(serverCodeOrErrorCode, errorMsg);
        }
    };

    /**
     * Starts the procedure inside the builder. The returned Procedure is not kept by
     * updateUserInfo, so callers cannot reach it.
     */
    private Procedure buildPrivateProcedure(String userName,
                                            String[] configCenter,
                                            UpdateDeviceNameCallback callback) {
        Procedure procedure = new Procedure();

        // 通过 GetAddressTask 获取地址
        GetAddressTask getAddressTask = new GetAddressTask(flowListener, resultListener);

        // 更新用户信息
        UpdateUserInfoTask updateUserInfoTask = new UpdateUserInfoTask(
                flowListener, resultListener, userName);

        procedure.addTask(getAddressTask);
        // The name update is wired after the address lookup.
        procedure.addTask(getAddressTask, updateUserInfoTask);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("configCenter", configCenter);

        procedure.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
                callback.onSuccess();
            }

            @Override
            public void onFailed(Task task) {

            }
        },paramsMap);

        return procedure;
    }

    /**
     * Wires the tasks and parameters exactly as buildPrivateProcedure does.
     */
    private Procedure buildPublicProcedure(String userName,
                                           String[] configCenter,
                                           UpdateDeviceNameCallback callback) {
        Procedure procedure = new Procedure();

        // 通过 GetAddressTask 获取地址
        GetAddressTask getAddressTask = new GetAddressTask(flowListener, resultListener);

        // 更新用户信息
        UpdateUserInfoTask updateUserInfoTask = new UpdateUserInfoTask(
                flowListener, resultListener, userName);

        procedure.addTask(getAddressTask);
        procedure.addTask(getAddressTask, updateUserInfoTask);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("configCenter", configCenter);

        procedure.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
                callback.onSuccess();
            }

            @Override
            public void onFailed(Task task) {

            }
        },paramsMap);

        return procedure;
    }


    /**
     * Runs asynchronously: the result comes later through the callback, after the entrance config
     * response and the task run.
     */
    public void updateUserInfo(String userName, UpdateDeviceNameCallback callback) {
        // When not logged in, the method returns without calling the callback at all.
        if (!PlatformConfig.getInstance().isLoginStatus()) {
            return;
        }
        this.callback = callback;

        EntranceConfigModel.getInstance().requestEntranceConfig(new EntranceConfigNotify() {
            @Override
            public void onEntranceConfigFailed(int result) {
                // The failure is routed through flowListener so it reaches callback.onFailed like
                // a task failure, with a localized message for the code.
                flowListener.onBlockFailed(FsProcessStep.CONFIG_CENTER,
                        result, ErrorUtil.getErrorSting(FastMeetingSDK.getInstance().getContext(),result));
                Log.i("ConfigCenter","onEntranceConfigFailed result: "+result);
            }

            @Override
            public void onEntranceConfigRep(String configType, String extmsg,
                                            String servers) {
                // For example, "a;b" becomes ["a", "b"] before it goes into the procedure's start
                // parameters.
                String[] configCenter = servers.split(";");
                //公有云
                if ("public".equals(configType)) {
                    buildPublicProcedure(userName,configCenter,callback);
                } else {//私有云
                    buildPrivateProcedure(userName,configCenter,callback);
                }

            }
        });

    }

}
