/*
 * Switches the SDK between the public server and a manually entered one, then reports the server's
 * platform type and version. setServer either resets to public defaults and answers at once, or it
 * checks the address and port, records them as the manual server and runs a procedure of two
 * tasks: a config-center query, then an address lookup. Both tasks report into one
 * MyFlowResultListener, which keeps the edition and version from the config reply and registers
 * the server with ServerManager when the addresses arrive. The resultListener field outlives each
 * call, so an empty-address call can still report the last manual server's details.
 */
package com.drabefen.sdk.flow.premeeting;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drabefen.sdk.FastMeetingSDK;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.callback.SetServerCallback;
import com.drabefen.sdk.configcenter.ConfigChannelModel;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.flow.MeetingProFlowListener;
import com.drabefen.sdk.flow.MeetingProFlowResultListener;
import com.drabefen.sdk.flow.tasks.ConfigCenterTask;
import com.drabefen.sdk.flow.tasks.GetAddressTask;
import com.drabefen.sdk.kit.workflow.OnProcedureListener;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.repository.bean.ServerAddress;
import com.drabefen.sdk.server.ServerManager;

import java.util.List;

public class SetServerFlow {

    private Context context;
    /**
     * Created once per flow and shared by every task, while resultListener is replaced on each
     * manual setServer call.
     */
    private FlowListener flowListener;
    private FlowResultListener resultListener;

    public SetServerFlow(Context context) {
        this.context = context;
        flowListener = new MeetingProFlowListener(context);
    }

    private static boolean isValidServerAddress(String inServerAddr) {
        return !TextUtils.isEmpty(inServerAddr)
                && !inServerAddr.startsWith(".")
                && !inServerAddr.endsWith(".")
                && !inServerAddr.contains("..")
                && inServerAddr.contains(".");
    }

    /**
     * Restores the public server type and default server, refreshes the feature version and clears
     * cached config channels, all without a network request.
     */
    private void resetToPublicServer() {
        PlatformConfig platformConfig = PlatformConfig.getInstance();
        platformConfig.getFastMeetingCache().setServerType("public");
        ServerManager.getInstance().setCurDefaultFmServer();
        ConfigModel.getInstance().freshFeatureVersion();
        ConfigChannelModel.getInstance().clear();
    }

    /**
     * Returns the started procedure, or null when the call ends at once (reset or a failed check);
     * the callback is called on every path.
     */
    public Procedure setServer(String serverAddress, String port, @NonNull SetServerCallback callback) {
        if (TextUtils.isEmpty(serverAddress)) {
            resetToPublicServer();
            // No manual server has been set yet when the listener is still null
            MyFlowResultListener lastListener = (MyFlowResultListener) resultListener;
            callback.onSuccess(
                    lastListener != null ? lastListener.getPlatformType() : null,
                    lastListener != null ? lastListener.getServerVersion() : null);
            return null;
        }
        // Trimming happens after the empty check, so an address of only spaces fails validation
        // instead of resetting.
        serverAddress = serverAddress.trim();
        if (!isValidServerAddress(serverAddress)) {
            callback.onFailed(1, "服务器格式错误");
            return null;
        }
        int serverPort;
        try {
            // A null or non-numeric port falls back to 1089 instead of failing, while a parsed
            // "70000" is still rejected by the range check below.
            serverPort = Integer.parseInt(port);
        } catch (Exception e) {
            serverPort = 1089;
            e.printStackTrace();
        }
        if (serverPort < 0 || serverPort > 65535) {
            callback.onFailed(1, "端口超出范围错误");
            return null;
        }

        final String serverAddrStr = serverAddress;
        final String serverPortStr = String.valueOf(serverPort);
        resultListener = new MyFlowResultListener(context, serverAddrStr, serverPortStr);

        // The manual server is recorded before any network step, so it stays set even if the
        // procedure later fails.
        ServerManager.getInstance().setManualServer(serverAddrStr, serverPortStr + "");

        Procedure procedure = new Procedure();

        ConfigCenterTask configCenterTask = new ConfigCenterTask(serverAddrStr, serverPortStr, flowListener, resultListener);
        GetAddressTask getAddressTask = new GetAddressTask(flowListener, resultListener);

        procedure.addTask(configCenterTask);
        // onGetAddress reads platformType and serverVersion that the config reply sets, so the
        // address step relies on the config step having reported first.
        procedure.addTask(configCenterTask, getAddressTask);

        procedure.start(new OnProcedureListener() {
            @Override
            public void onCompleted() { //完成
                // A session that is still logged in is ended after a successful switch, before
                // success is reported.
                if (PlatformConfig.getInstance().isLoginStatus()) {
                    FastMeetingSDK.getInstance().logout();
                }
                callback.onSuccess(
                        ((MyFlowResultListener) resultListener).getPlatformType(),
                        ((MyFlowResultListener) resultListener).getServerVersion());
            }

            @Override
            public void onFailed(Task task) {  //失败
                // Task failures report -1 with the task's name, unlike the code 1 used for local
                // input errors.
                callback.onFailed(-1, task.getName());
            }
        });

        return procedure;
    }

    private class MyFlowResultListener extends MeetingProFlowResultListener {

        private String serverAddress;
        private String serverPort;

        private String platformType;
        private String serverVersion;

        public MyFlowResultListener(Context context, String serverAddrStr, String serverPortStr) {
            super(context);
            serverAddress = serverAddrStr;
            serverPort = serverPortStr;
        }

        public String getPlatformType() {
            return platformType;
        }

        public String getServerVersion() {
            return serverVersion;
        }

        @Override
        public void onEntranceConfigRep(String serverEdition, String platformVersion, String fmsAddrs) {
            super.onEntranceConfigRep(serverEdition, platformVersion, fmsAddrs);
            platformType = serverEdition;
            serverVersion = platformVersion;
        }

        @Override
        public void onGetAddress(List<ServerAddress> addrList, String[] fmsAddressArr,
                                 String fmsAddressStr, boolean isOnlyLocal) {
            super.onGetAddress(addrList, fmsAddressArr, fmsAddressStr, isOnlyLocal);

            // If no config reply arrived first, the type and version stored here are null.
            ServerManager.getInstance().addServer(serverAddress, serverPort,
                    platformType, serverVersion, fmsAddressStr);
        }
    }
}
