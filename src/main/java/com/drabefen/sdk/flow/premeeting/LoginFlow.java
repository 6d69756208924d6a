/*
 * Runs a sign-in. login first asks EntranceConfigModel for the entrance configuration, then uses
 * the returned server edition to build and start one of two task Procedures. Every task shares
 * flowListener, which forwards progress and blocking failures to the callback stored by the latest
 * login call, and resultListener, which is also given the entrance configuration before any task
 * starts. When a procedure completes, login status is set and the user name and password are
 * cached before onSuccess; a task failure or a config-center failure ends in onFailed.
 */
package com.drabefen.sdk.flow.premeeting;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;
import com.drabefen.sdk.FastMeetingSDK;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.annotation.FsGrantType;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.callback.LoginStateCallback;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.flow.MeetingProFlowResultListener;
import com.drabefen.sdk.flow.tasks.GetAddressTask;
import com.drabefen.sdk.flow.tasks.GetLocalConfigTask;
import com.drabefen.sdk.flow.tasks.GetLocalUserInfoTask;
import com.drabefen.sdk.flow.tasks.GetNetConfigTask;
import com.drabefen.sdk.flow.tasks.LoginTask;
import com.drabefen.sdk.flow.tasks.PaasLoginTask;
import com.drabefen.sdk.flow.tasks.PaasOauthTask;
import com.drabefen.sdk.flow.tasks.PrivateLoginTask;
import com.drabefen.sdk.kit.workflow.OnProcedureListener;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.model.UserRightModel;
import com.drabefen.sdk.server.EntranceConfigModel;
import com.drabefen.sdk.utils.ErrorUtil;
import com.drabefen.sdk.utils.FastMeetingCache;

import java.util.HashMap;
import java.util.Map;

public class LoginFlow {

    /**
     * Created when the LoginFlow is constructed, using the SDK context at that moment; the same
     * instance goes to every task and is also told about the entrance config inside login.
     */
    private FlowResultListener resultListener = new MeetingProFlowResultListener(FastMeetingSDK.getInstance().getContext());

    /**
     * Set at the start of each login call and read by flowListener and paasLoginListener, so a
     * second login on the same instance sends their events to the newer callback.
     */
    private LoginStateCallback stateCallback;

    /**
     * Handed to each PaasLoginTask; passes the task's conflict flag straight on to
     * stateCallback.onConflict.
     */
    private PaasLoginTask.LoginPaasListener paasLoginListener = conflict -> notifyConflict(conflict);
    private FlowListener flowListener = new FlowListener() {
        @Override
        public void onBlockFailed(FsProcessStep step, int result, String msg) {
            stateCallback.onBlockFailed(step, result, msg);
        }

        @Override
        public void onProgress(FsProcessStep type) {
            stateCallback.onState(type);
        }
    };

    private void notifyConflict(boolean conflict) {
        stateCallback.onConflict(conflict);
    }

    /**
     * Private-cloud graph: getAddressTask leads to loginTask, which fans out to privateLoginTask
     * and getLocalUserInfoTask; both config tasks hang off privateLoginTask; paasOauthTask is
     * added with both getLocalUserInfoTask and getNetConfigTask ahead of it, and paasLoginTask
     * comes last. The tasks receive the address array through the params map under the key
     * configCenter.
     */
    private Procedure privateLoginFlow(String pwdType, final String userName, final String userPwd, String[] configCenter, @NonNull LoginStateCallback callback) {
        Procedure procedure = new Procedure();

        GetAddressTask getAddressTask = new GetAddressTask(flowListener, resultListener);
        PrivateLoginTask privateLoginTask = new PrivateLoginTask(flowListener, resultListener, userName, userPwd, pwdType);
        GetLocalConfigTask getLocalConfigTask = new GetLocalConfigTask(flowListener, resultListener);
        GetNetConfigTask getNetConfigTask = new GetNetConfigTask(flowListener, resultListener);
        LoginTask loginTask = new LoginTask(flowListener, resultListener, pwdType, userName, userPwd);
        GetLocalUserInfoTask getLocalUserInfoTask = new GetLocalUserInfoTask(flowListener, resultListener);
        PaasOauthTask paasOauthTask = new PaasOauthTask(false, flowListener, resultListener);
        PaasLoginTask paasLoginTask = new PaasLoginTask(false, flowListener, resultListener, paasLoginListener);

        procedure.addTask(getAddressTask);
        procedure.addTask(getAddressTask, loginTask);
        procedure.addTask(loginTask, privateLoginTask);
        procedure.addTask(loginTask, getLocalUserInfoTask);
        procedure.addTask(privateLoginTask, getLocalConfigTask);
        procedure.addTask(privateLoginTask, getNetConfigTask);
        procedure.addTask(new Task[]{getLocalUserInfoTask, getNetConfigTask}, paasOauthTask);
        procedure.addTask(paasOauthTask, paasLoginTask);

        Map<String, Object> params = new HashMap<>();
        params.put("configCenter", configCenter);

        procedure.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
                // Only the private-cloud path fetches the front-meeting rights from the server
                // when the procedure completes.
                UserRightModel.getInstance().getFrontMeetingRightFromServer();
                PlatformConfig.getInstance().setLoginStatus(true);
                // Runs before onSuccess, so the cache already holds this user name and password
                // when the callback fires.
                saveCredentials(userName, userPwd);
                callback.onSuccess();
            }

            @Override
            public void onFailed(Task task) {
                callback.onFailed();
            }
        }, params);
        return procedure;
    }

    /**
     * Public-cloud graph: getAddressTask then loginTask, which branches to getLocalConfigTask and
     * getLocalUserInfoTask; getNetConfigTask, paasOauthTask and paasLoginTask follow in a chain
     * behind getLocalUserInfoTask.
     */
    private Procedure publicLoginFlow(String pwdType, final String userName, final String userPwd, String[] configCenter, @NonNull LoginStateCallback callback) {
        Procedure procedure = new Procedure();
        GetAddressTask getAddressTask = new GetAddressTask(flowListener, resultListener);
        LoginTask loginTask = new LoginTask(flowListener, resultListener, pwdType, userName, userPwd);
        GetLocalConfigTask getLocalConfigTask = new GetLocalConfigTask(flowListener, resultListener);
        GetLocalUserInfoTask getLocalUserInfoTask = new GetLocalUserInfoTask(flowListener, resultListener);
        GetNetConfigTask getNetConfigTask = new GetNetConfigTask(flowListener, resultListener);
        PaasOauthTask paasOauthTask = new PaasOauthTask(false, flowListener, resultListener);
        PaasLoginTask paasLoginTask = new PaasLoginTask(false, flowListener, resultListener, paasLoginListener);


        procedure.addTask(getAddressTask);
        procedure.addTask(getAddressTask, loginTask);
        procedure.addTask(loginTask, getLocalConfigTask);
        procedure.addTask(loginTask, getLocalUserInfoTask);
        procedure.addTask(getLocalUserInfoTask, getNetConfigTask);
        procedure.addTask(getNetConfigTask, paasOauthTask);
        procedure.addTask(paasOauthTask, paasLoginTask);

        Map<String, Object> params = new HashMap<>();
        params.put("configCenter", configCenter);
        // Unlike the private path, the caller is handed the Procedure before it is started.
        callback.onStart(procedure);
        procedure.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
                PlatformConfig.getInstance().setLoginStatus(true);
                saveCredentials(userName, userPwd);
                callback.onSuccess();
            }

            @Override
            public void onFailed(Task task) {
                callback.onFailed();
            }
        }, params);

        return procedure;
    }

    /**
     * Writes both values into the FastMeetingCache held by PlatformConfig, overwriting whatever
     * the last successful login stored.
     */
    private void saveCredentials(String userName, String userPwd) {
        FastMeetingCache meetingCache = PlatformConfig.getInstance().getFastMeetingCache();
        meetingCache.setUserName(userName);
        meetingCache.setPassword(userPwd);
    }

    /**
     * grantType is passed to the tasks as their pwdType argument. Results come back only through
     * callback, never as a return value.
     */
    public void login(@FsGrantType String grantType, final String userName, final String pwd, LoginStateCallback callback) {
        stateCallback = callback;
        //获取配置中心
        EntranceConfigModel.getInstance().requestEntranceConfig(new EntranceConfigNotify() {
            @Override
            public void onEntranceConfigRep(String serverEdition, String platformVersion, String fmsAddrs) {
                resultListener.onEntranceConfigRep(serverEdition, platformVersion, fmsAddrs);
                // fmsAddrs is split on semicolons into the configCenter array; String.split drops
                // trailing empty parts, so "a;b;" yields two entries.
                String[] configArray = fmsAddrs.split(";");
                // The constant is compared first, so a null serverEdition selects the private flow
                // instead of throwing.
                if ("public".equals(serverEdition)) {
                    //公有云
                    publicLoginFlow(grantType, userName, pwd, configArray, callback);
                } else {
                    //私有云
                    privateLoginFlow(grantType, userName, pwd, configArray, callback);
                }
            }

            @Override
            public void onEntranceConfigFailed(int result) {
                Log.i("ConfigCenter", "onEntranceConfigFailed result: " + result);
                Context context = FastMeetingSDK.getInstance().getContext();
                // Reported as a CONFIG_CENTER block failure through flowListener, so stateCallback
                // gets the step and a message built from the result code before onFailed is
                // called.
                flowListener.onBlockFailed(FsProcessStep.CONFIG_CENTER, result, ErrorUtil.getErrorSting(context, result));
                callback.onFailed();
            }
        });

    }
}
