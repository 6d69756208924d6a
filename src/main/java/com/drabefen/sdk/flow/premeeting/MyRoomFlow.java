/*
 * Fetches the user's room. getMyRoom either uses the platform type, version and address list
 * supplied by the caller or, if any of them is missing, requests them from EntranceConfigModel,
 * and then starts a Procedure made of GetAddressTask with GetRoomTask behind it. Progress and
 * blocking failures reach the caller through flowListener, which forwards to the callback saved by
 * the latest getMyRoom call, and the same callback is also handed to GetRoomTask. The public and
 * private branches build the same task graph.
 */
package com.drabefen.sdk.flow.premeeting;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;
import com.drabefen.sdk.FastMeetingSDK;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.callback.MyRoomCallback;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.flow.MeetingProFlowResultListener;
import com.drabefen.sdk.flow.tasks.GetAddressTask;
import com.drabefen.sdk.flow.tasks.GetRoomTask;
import com.drabefen.sdk.kit.workflow.OnProcedureListener;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.server.EntranceConfigModel;
import com.drabefen.sdk.utils.ErrorUtil;

import java.util.HashMap;
import java.util.Map;

public class MyRoomFlow {
    /**
     * Overwritten by each getMyRoom call; flowListener reads it on every event, so events go to
     * the most recent caller.
     */
    private MyRoomCallback roomCallback;

    /**
     * Built at construction with the SDK context; on both paths of getMyRoom it receives the
     * entrance config before any task starts.
     */
    private FlowResultListener resultListener = new MeetingProFlowResultListener(FastMeetingSDK.getInstance().getContext());
    private FlowListener flowListener = new FlowListener() {
        @Override
        public void onBlockFailed(FsProcessStep step, int result, String msg) {
            roomCallback.onBlockFailed(step, result, msg);
        }

        @Override
        public void onProgress(FsProcessStep type) {
            roomCallback.onState(type);
        }
    };

    /**
     * The procedure listener bodies are empty, so neither completion nor failure is reported from
     * here; any outcome reaches the caller only via flowListener and the callback given to
     * GetRoomTask.
     */
    private void startPrivateRoomFlow(String[] configCenter, MyRoomCallback callback) {

        Procedure procedure = new Procedure();
        GetAddressTask getAddressTask = new GetAddressTask(flowListener, resultListener);
        GetRoomTask getRoomTask = new GetRoomTask(flowListener, resultListener, callback);

        procedure.addTask(getAddressTask);
        procedure.addTask(getAddressTask, getRoomTask);

        Map<String, Object> params = new HashMap<>();
        params.put("configCenter", configCenter);
        procedure.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onFailed(Task task) {

            }
        }, params);
    }

    /**
     * Same tasks, edges and params as startPrivateRoomFlow; the two differ only in which branch of
     * getMyRoom calls them.
     */
    private void startPublicRoomFlow(String[] configCenter, MyRoomCallback callback) {
        Procedure procedure = new Procedure();
        GetAddressTask getAddressTask = new GetAddressTask(flowListener, resultListener);
        GetRoomTask getRoomTask = new GetRoomTask(flowListener, resultListener, callback);

        procedure.addTask(getAddressTask);
        procedure.addTask(getAddressTask, getRoomTask);

        Map<String, Object> params = new HashMap<>();
        params.put("configCenter", configCenter);
        procedure.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onFailed(Task task) {

            }
        }, params);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a null or empty value in any of the three
     * arguments triggers a fresh config-center request; only when all three are non-empty is the
     * request skipped.
     */
    public void getMyRoom(MyRoomCallback callback, String platformType, String platformVersion, String fmsAddrs) {

        roomCallback = callback;
        if (TextUtils.isEmpty(platformType) || TextUtils.isEmpty(platformVersion) || TextUtils.isEmpty(fmsAddrs)) {
            EntranceConfigModel.getInstance().requestEntranceConfig(new EntranceConfigNotify() {
                @Override
                public void onEntranceConfigRep(String serverEdition, String platformVersion, String fmsAddrs) {
                    resultListener.onEntranceConfigRep(serverEdition, platformVersion, fmsAddrs);

                    // Split on semicolons, so "h1;h2" becomes a two-entry configCenter array.
                    String[] configArray = fmsAddrs.split(";");
                    if ("public".equals(serverEdition)) {
                        //公有云
                        startPublicRoomFlow(configArray, callback);
                    } else {
                        //私有云
                        startPrivateRoomFlow(configArray, callback);
                    }
                }

                @Override
                public void onEntranceConfigFailed(int result) {
                    Log.i("ConfigCenter", "onEntranceConfigFailed result: " + result);
                    Context context = FastMeetingSDK.getInstance().getContext();
                    // On this path the failure reaches the caller only as onBlockFailed with step
                    // CONFIG_CENTER.
                    flowListener.onBlockFailed(FsProcessStep.CONFIG_CENTER, result, ErrorUtil.getErrorSting(context, result));
                }
            });
        } else {
            resultListener.onEntranceConfigRep(platformType, platformVersion, fmsAddrs);

            String[] configArray = fmsAddrs.split(";");
            // Here the caller's platformType takes the place of serverEdition: only the exact
            // string "public" picks the public flow, and null is already ruled out by the isEmpty
            // check.
            if ("public".equals(platformType)) {
                //公有云
                startPublicRoomFlow(configArray, callback);
            } else {
                //私有云
                startPrivateRoomFlow(configArray, callback);
            }
        }
    }
}
