/*
 * Joins a meeting from a terminal by building a Procedure of dependent tasks and starting it.
 * joinMeeting stores the callback, hands the platform list to the result listener, then picks a
 * config type and server list. It either asks EntranceConfigModel for them or takes the caller's
 * values. A type of "public" goes to joinPublicMeeting and any other type goes to
 * joinPrivateMeeting. Both builders wire the same chain: address lookup for anonymous joins,
 * terminal login otherwise, then local config, room info and net config before entering the room.
 * Task progress and blocking failures arrive through the FlowListener methods below and are
 * forwarded to the stored callback.
 */
package com.drabefen.sdk.flow.premeeting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;
import com.drabefen.sdk.annotation.FsProcessStep;
import com.drabefen.sdk.callback.JoinMeetingCallback;
import com.drabefen.sdk.flow.FlowListener;
import com.drabefen.sdk.flow.FlowResultListener;
import com.drabefen.sdk.flow.MeetingProFlowResultListener;
import com.drabefen.sdk.flow.tasks.EnterMeetingRoomTask;
import com.drabefen.sdk.flow.tasks.GetAddressTask;
import com.drabefen.sdk.flow.tasks.GetLocalConfigTask;
import com.drabefen.sdk.flow.tasks.GetNetConfigTask;
import com.drabefen.sdk.flow.tasks.GetRoomInfoTask;
import com.drabefen.sdk.flow.tasks.TerminalLoginTask;
import com.drabefen.sdk.kit.workflow.OnProcedureListener;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.open.pojo.InputPassword;
import com.drabefen.sdk.open.pojo.JoinMeetingParam;
import com.drabefen.sdk.repository.bean.PreRoomInfo;
import com.drabefen.sdk.server.EntranceConfigModel;
import com.drabefen.sdk.utils.ErrorUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 终端加入会议流程
 */
public class TerminalJoinMeetingFlow implements FlowListener {

    private static final String LOG_TAG = JoinMeetingFlow.class.getSimpleName();

    /**
     * Set by joinMeeting and read by onBlockFailed and by both builders' onStart call, so it must
     * be assigned before any procedure starts.
     */
    private JoinMeetingCallback callback;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread; only the
     * private-cloud path uses it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Context context;

    /**
     * Created once per flow and shared by every task built here, so all tasks report results to
     * the same listener.
     */
    private FlowResultListener resultListener;

    public TerminalJoinMeetingFlow(Context context) {
        this.context = context;
        this.resultListener = new MeetingProFlowResultListener(context);
    }

    /**
     * Static nested class, so it holds only the callback and no reference to the enclosing flow;
     * it forwards room info to that callback.
     */
    private static class MyRoomInfoListener implements GetRoomInfoTask.RoomInfoListener {

        private JoinMeetingCallback callback;

        public MyRoomInfoListener(JoinMeetingCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onGetRoomInfo(PreRoomInfo preRoomInfo) {
            // Null-checked here, unlike the anonymous listeners below, which call the callback
            // directly.
            if (callback != null) {
                callback.onGetRoomInfo(preRoomInfo);
            }
        }
    }

    /**
     * Builds and starts the private-cloud join procedure. On completion or failure it posts the
     * callback to the main thread rather than calling it on the procedure's thread.
     */
    private void joinPrivateMeeting(long inviteCode, String userName,
                                    String password, String extString,
                                    boolean isAnonymous, final int joinType,
                                    String[] configCenter,
                                    final String loginName,
                                    final String loginPassword,
                                    final String loginToken,
                                    final JoinMeetingCallback callback) {

        Procedure procedure = new Procedure();

        /*
         * 登录用户，不必获取地址，直接使用登录返回的会议加入地址
         */
        TerminalLoginTask loginTask = new TerminalLoginTask(this, resultListener, loginName, loginPassword, loginToken);

        GetLocalConfigTask localConfigTask = new GetLocalConfigTask(this, resultListener);

        // 获取会议室信息
        GetRoomInfoTask getRoomInfoTask = new GetRoomInfoTask(inviteCode, new MyRoomInfoListener(callback), this, resultListener);

        GetNetConfigTask netConfigTask = new GetNetConfigTask(this, resultListener);

        // 进入房间监听
        EnterMeetingRoomTask enterMeetingRoomTask = new EnterMeetingRoomTask(inviteCode, userName, password, extString, isAnonymous, joinType, this, resultListener, new EnterMeetingRoomTask.EnterMeetingRoomListener() {
            @Override
            public void inputRoomPassword(boolean isWrongPass, String roomId, InputPassword inputPassword) {
                // The roomId argument is dropped; only the wrong-password flag and the
                // InputPassword object reach the caller.
                callback.onInputPassword(isWrongPass, inputPassword);
            }

            @Override
            public void onState(int state, String msg, Task task) {
                Log.i(LOG_TAG, "进入会议流程 state=：" + state + " msg=" + msg);
                callback.onState(state, msg);
            }
        });

        Map<String, Object> paramsMap = new HashMap<>();

        // In each branch the single-argument addTask call registers the first task, and the
        // two-argument calls wire each later task after the one given first. Room info and local
        // config both follow the first task, and net config follows room info.
        if (isAnonymous) {
            // 匿名入会，先通过 GetAddressTask 获取地址
            GetAddressTask getAddressTask = new GetAddressTask(this, resultListener);
            procedure.addTask(getAddressTask);
            procedure.addTask(getAddressTask, localConfigTask);
            procedure.addTask(getAddressTask, getRoomInfoTask);
            procedure.addTask(getRoomInfoTask, netConfigTask);
            // Only the anonymous path puts the server list into the map given to start; the login
            // path starts with an empty map.
            paramsMap.put("configCenter", configCenter);

        } else {
            procedure.addTask(loginTask);
            procedure.addTask(loginTask, localConfigTask);
            procedure.addTask(loginTask, getRoomInfoTask);
            procedure.addTask(getRoomInfoTask, netConfigTask);
        }

        // Entering the room waits for both local config and net config. Because net config already
        // follows room info, room info also finishes before the room is entered.
        procedure.addTask(new Task[]{localConfigTask, netConfigTask}, enterMeetingRoomTask);

        procedure.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
                // Posted to the main-looper handler, so onSuccess and onFailed reach the caller on
                // the UI thread.
                handler.post(callback::onSuccess);
            }

            @Override
            public void onFailed(Task task) {
                handler.post(callback::onFailed);
            }
        }, paramsMap);

        // Called after start and uses the field set in joinMeeting, not the parameter, so the
        // caller receives the running procedure.
        this.callback.onStart(procedure);
    }

    /**
     * Builds the same task chain as joinPrivateMeeting. There are two differences: room info is
     * listed directly as a prerequisite of entering the room, and the completion callbacks run on
     * whatever thread the procedure reports on, with no handler post.
     */
    private void joinPublicMeeting(long inviteCode, String userName,
                                   String password, String extString,
                                   boolean isAnonymous, final int joinType,
                                   String[] configCenter,
                                   final String loginName,
                                   final String loginPassword,
                                   final String loginToken,
                                   final JoinMeetingCallback callback) {

        Procedure procedure = new Procedure();

        /*
         * 登录用户，不必获取地址，直接使用登录返回的会议加入地址
         */
        TerminalLoginTask loginTask = new TerminalLoginTask(this, resultListener, loginName, loginPassword, loginToken);

        GetLocalConfigTask localConfigTask = new GetLocalConfigTask(this, resultListener);

        // 获取会议室信息
        GetRoomInfoTask getRoomInfoTask = new GetRoomInfoTask(inviteCode, new MyRoomInfoListener(callback), this, resultListener);

        GetNetConfigTask netConfigTask = new GetNetConfigTask(this, resultListener);

        // 进入房间监听
        EnterMeetingRoomTask enterMeetingRoomTask = new EnterMeetingRoomTask(inviteCode, userName, password, extString, isAnonymous, joinType, this, resultListener, new EnterMeetingRoomTask.EnterMeetingRoomListener() {
            @Override
            public void inputRoomPassword(boolean isWrongPass, String roomId, InputPassword inputPassword) {
                callback.onInputPassword(isWrongPass, inputPassword);
            }

            @Override
            public void onState(int state, String msg, Task task) {
                Log.i(LOG_TAG, "进入会议流程 state=：" + state + " msg=" + msg);
                callback.onState(state, msg);
            }
        });

        Map<String, Object> paramsMap = new HashMap<>();

        if (isAnonymous) {
            // 匿名入会，先通过 GetAddressTask 获取地址
            GetAddressTask getAddressTask = new GetAddressTask(this, resultListener);
            procedure.addTask(getAddressTask);
            procedure.addTask(getAddressTask, localConfigTask);
            procedure.addTask(getAddressTask, getRoomInfoTask);
            procedure.addTask(getRoomInfoTask, netConfigTask);
            paramsMap.put("configCenter", configCenter);

        } else {
            procedure.addTask(loginTask);
            procedure.addTask(loginTask, localConfigTask);
            procedure.addTask(loginTask, getRoomInfoTask);
            procedure.addTask(getRoomInfoTask, netConfigTask);
        }

        // getRoomInfoTask is named here as well, although net config already follows it, so the
        // order of tasks matches the private path.
        procedure.addTask(new Task[]{localConfigTask, getRoomInfoTask, netConfigTask}, enterMeetingRoomTask);

        procedure.start(new OnProcedureListener() {
            @Override
            public void onCompleted() {
                callback.onSuccess();
            }

            @Override
            public void onFailed(Task task) {
                callback.onFailed();
            }
        }, paramsMap);

        this.callback.onStart(procedure);
    }

    /**
     * 加入会议
     *
     * @param param        加入会议参数
     * @param callback     加入会议回调参数
     * @param loginName    登录名
     * @param loginPwd     密码
     * @param token        令牌
     * @param platformList 平台信息
     */
    public void joinMeeting(JoinMeetingParam param, boolean isAnonymousLogin,
                            String loginName, String loginPwd, String token, Map<String, List<String>> platformList,
                            String type, String servers,
                            JoinMeetingCallback callback) {
        // Stored first so that onBlockFailed, which tasks may call during the run, can reach it.
        this.callback = callback;
        // Passed to the result listener before any config request or task runs.
        resultListener.onGetPlatformName(platformList);
        // Only when both are null does the flow fetch the entrance config; if either is given, the
        // caller's type and servers are used directly.
        if (type == null && servers == null) {
            EntranceConfigModel.getInstance().requestEntranceConfig(new EntranceConfigNotify() {
                @Override
                public void onEntranceConfigFailed(int result) {
                    // On config failure no procedure is built. The caller gets a CONFIG_CENTER
                    // block failure with a localized message and then onFailed.
                    Log.i("ConfigCenter","onEntranceConfigFailed result: "+result);
                    TerminalJoinMeetingFlow.this.callback.onBlockFailed(FsProcessStep.CONFIG_CENTER,
                            result, ErrorUtil.getErrorSting(context,result));
                    TerminalJoinMeetingFlow.this.callback.onFailed();
                }

                @Override
                public void onEntranceConfigRep(String configType, String extmsg,
                                                String servers) {
                    resultListener.onEntranceConfigRep(configType,extmsg,servers);
                    // The server string is separated on semicolons, for example "a;b" gives ["a",
                    // "b"].
                    String[] configCenter = servers.split(";");
                    //公有云
                    if ("public".equals(configType)) {
                        joinPublicMeeting(param.getInviteCode(), param.getUserName(), param.getPassword(),
                                param.getNodeId(), param.isAnonymous(), param.getJoinType(),
                                configCenter, loginName, loginPwd, token, callback);
                    } else {//私有云
                        joinPrivateMeeting(param.getInviteCode(), param.getUserName(), param.getPassword(),
                                param.getNodeId(), param.isAnonymous(), param.getJoinType(),
                                configCenter, loginName, loginPwd, token, callback);
                    }

                }
            });
        } else {
            String[] configCenter = servers.split(";");
            //公有云
            if ("public".equals(type)) {
                joinPublicMeeting(param.getInviteCode(), param.getUserName(), param.getPassword(),
                        param.getNodeId(), param.isAnonymous(), param.getJoinType(),
                        configCenter, loginName, loginPwd, token, callback);

            } else {//私有云
                joinPrivateMeeting(param.getInviteCode(), param.getUserName(), param.getPassword(),
                        param.getNodeId(), param.isAnonymous(), param.getJoinType(),
                        configCenter, loginName, loginPwd, token, callback);
            }
        }
    }


    @Override
    public void onProgress(FsProcessStep fsProcessStep) {
        // Progress is only logged and is not forwarded to the callback.
        Log.i(LOG_TAG, "onProgress:" + fsProcessStep);
    }

    @Override
    public void onBlockFailed(FsProcessStep fsProcessStep, int serverCodeOrErrorCode, String errorMsg) {
        Log.i(LOG_TAG, "onBlockFailed:" + fsProcessStep + " code=" + serverCodeOrErrorCode + " msg=" + errorMsg);
        // Guards the case where a task reports before joinMeeting has set the callback.
        if (callback != null) {
            callback.onBlockFailed(fsProcessStep, serverCodeOrErrorCode, errorMsg);
        }
    }
}
