/*
 * Runs the first set-server step. It reports CONFIG_CENTER to the flow listener, then asks
 * EntranceConfigModel for the entrance configuration. A reply goes to the result listener and
 * completes the task with the address list split on semicolons. A failure reports the step with a
 * readable message and fails the task, so the tasks after it do not run.
 */
package com.drabefen.sdk.flow.tasks;

import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;
import com.drabefen.sdk.FastMeetingSDK;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.server.EntranceConfigModel;
import com.drabefen.sdk.utils.ErrorUtil;

/**
 * First step of setting a server: asks it for its entrance configuration. Its result, the
 * config-centre addresses, is the input "configCenter" of the tasks after it (GetAddressTask).
 */
public class ConfigCenterTask extends BaseServerConfigTask {

    private final String serverAddress;
    private final String serverPort;

    public ConfigCenterTask(String serverAddress, String serverPort, FlowListener flowListener,
                            FlowResultListener resultListener) {
        // GetAddressTask.KEY_ADDRESS ties this task's output to the address task that follows it.
        super(flowListener, resultListener, GetAddressTask.KEY_ADDRESS, true);
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
    }

    @Override
    public void doWork(Task task) {
        // Progress is reported before the request, so the listener knows the step began even if no
        // reply comes.
        flowListener.onProgress(FsProcessStep.CONFIG_CENTER);
        EntranceConfigModel.getInstance().requestEntranceConfig(new EntranceConfigNotify() {
            @Override
            public void onEntranceConfigRep(String platformType, String platformVersion, String address) {
                resultListener.onEntranceConfigRep(platformType, platformVersion, address);
                // Splitting "a;b" gives ["a","b"], and "a;b;" also gives two entries because
                // String.split drops trailing empty strings. A null address would throw here.
                complete(address.split(";"));
            }

            @Override
            public void onEntranceConfigFailed(int result) {
                // The message is the localized error text for the code followed by " server:port",
                // so the log shows which server failed.
                flowListener.onBlockFailed(FsProcessStep.CONFIG_CENTER, result,
                        ErrorUtil.getErrorSting(FastMeetingSDK.getInstance().getContext(), result)
                                + " " + serverAddress + ":" + serverPort);
                // Called after onBlockFailed, so the listener has the code and message before the
                // task ends.
                failed();
            }
        });
    }
}
