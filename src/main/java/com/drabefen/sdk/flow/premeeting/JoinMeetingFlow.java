/*
 * Runs the steps needed to join a meeting as a Procedure of dependent tasks and reports progress,
 * password prompts and the outcome to a JoinMeetingCallback. joinMeeting picks the path: without
 * isIpoint it fetches network config and enters the room directly; with it, it first requests the
 * entrance config and then runs a public or private flow depending on the platform type returned.
 * The flow object itself is passed to every task as its FlowListener, so block failures from any
 * task are forwarded to the callback kept in a field. Each path hands the started procedure to the
 * callback through onStart.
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
import com.drabefen.sdk.kit.workflow.OnProcedureListener;
import com.drabefen.sdk.kit.workflow.Procedure;
import com.drabefen.sdk.kit.workflow.Task;
import com.drabefen.sdk.open.pojo.InputPassword;
import com.drabefen.sdk.open.pojo.JoinMeetingParam;
import com.drabefen.sdk.repository.bean.PreRoomInfo;
import com.drabefen.sdk.server.EntranceConfigModel;
import com.drabefen.sdk.utils.ErrorUtil;

import java.util.HashMap;
import java.util.Map;

public class JoinMeetingFlow implements FlowListener {

    private static final String TAG = JoinMeetingFlow.class.getSimpleName();

    /**
     * Used to post results to the main thread in the private and direct flows.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context;
    /**
     * Shared by every task of every flow, so all their results land in the same singletons.
     */
    private FlowResultListener resultListener;
    /**
     * Set by joinMeeting before any flow starts; onBlockFailed and the onStart calls read this
     * field, so a second joinMeeting call redirects them to the newer callback.
     */
    private JoinMeetingCallback callback;

    /**
     * Forwards room info from GetRoomInfoTask to the join callback; a null callback is ignored.
     */
    private static class MyRoomInfoListener implements GetRoomInfoTask.RoomInfoListener{
        private JoinMeetingCallback callback;

        public MyRoomInfoListener(JoinMeetingCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onGetRoomInfo(PreRoomInfo roomInfo) {
            if(callback != null){
                callback.onGetRoomInfo(roomInfo);
            }
        }
    }

    public JoinMeetingFlow(Context context) {
        this.context = context;
        resultListener = new MeetingProFlowResultListener(context);
    }

    /**
     * Private platform path with no room info lookup; with anonymousLogin the address task runs
     * first and the entrance config addresses go into the parameter map under configCenter,
     * otherwise both config tasks start at once.
     */
    private void startPrivateJoinFlow(long inviteCode,String userName,String password,String userId,boolean anonymousLogin,int joinType,String[] addressArr,JoinMeetingCallback callback) {
        Procedure procedure = new Procedure();
        GetLocalConfigTask getLocalConfigTask = new GetLocalConfigTask(this,resultListener);
        GetNetConfigTask getNetConfigTask = new GetNetConfigTask(this, resultListener);
        // Password prompts and state changes here go straight to the caller's callback without
        // posting to the main thread.
        EnterMeetingRoomTask enterMeetingRoomTask = new EnterMeetingRoomTask(inviteCode, userName ,password,userId, anonymousLogin, joinType, this,resultListener, new EnterMeetingRoomTask.EnterMeetingRoomListener() {

            @Override
            public void inputRoomPassword(boolean result, String msg, InputPassword inputPassword) {
                callback.onInputPassword(result,inputPassword);
            }

            @Override
            public void onState(int state, String msg, Task task) {
                Log.i(TAG, "进入会议流程 state=：" + state + " msg=" + msg);
                callback.onState(state, msg);
            }
        });

        Map<String,Object> paramMap = new HashMap<>();


        if(anonymousLogin){
            GetAddressTask getAddressTask = new GetAddressTask(this,resultListener);
            procedure.addTask(getAddressTask);

            // The two-argument addTask places the second task after the first, so local and net
            // config wait for the address task.
            procedure.addTask(getAddressTask,getLocalConfigTask);
            procedure.addTask(getAddressTask,getNetConfigTask);

            paramMap.put("configCenter",addressArr);
        }else {
            procedure.addTask(getLocalConfigTask);
            procedure.addTask(getNetConfigTask);
        }
        // Room entry is added last with both config tasks as its prerequisites.
        procedure.addTask(new Task[]{getLocalConfigTask,getNetConfigTask},enterMeetingRoomTask);

        // paramMap goes to the procedure with start; it holds configCenter only in the anonymous
        // case and is empty otherwise.
        procedure.start(new OnProcedureListener() {
            @Override
            public void onProgress(Task task, int p, String msg) {
                OnProcedureListener.super.onProgress(task, p, msg);
            }

            @Override
            public void onFailed(Task task) {
                // Any task failure ends the join with onFailed, posted to the main thread.
                mainHandler.post(callback::onFailed);
            }

            @Override
            public void onCancel(int errorCode, String msg) {
                OnProcedureListener.super.onCancel(errorCode, msg);
            }

            @Override
            public void onBlockFailed(Task task) {
                OnProcedureListener.super.onBlockFailed(task);
            }

            @Override
            public void onBlockCompleted(Task task) {
                OnProcedureListener.super.onBlockCompleted(task);
            }

            @Override
            public void onCompleted() {
                mainHandler.post(callback::onSuccess);
            }
        },paramMap);

        // Called after start, so the caller receives a procedure that is already running.
        this.callback.onStart(procedure);
    }


    /**
     * Public platform path: the same structure as the private one plus GetRoomInfoTask, which runs
     * alongside the config tasks and must also finish before room entry; with anonymousLogin all
     * three wait for GetAddressTask.
     */
    private void startPublicJoinFlow(long inviteCode,String userName,String password,String userId,boolean anonymousLogin,int joinType,String[] addressArr,JoinMeetingCallback callback) {
        Procedure procedure = new Procedure();
        GetLocalConfigTask getLocalConfigTask = new GetLocalConfigTask(this,resultListener);
        GetRoomInfoTask getRoomInfoTask = new GetRoomInfoTask(inviteCode,new MyRoomInfoListener(callback),this,resultListener);
        GetNetConfigTask getNetConfigTask = new GetNetConfigTask(this, resultListener);
        EnterMeetingRoomTask enterMeetingRoomTask = new EnterMeetingRoomTask(inviteCode, userName ,password,userId, anonymousLogin, joinType, this,resultListener, new EnterMeetingRoomTask.EnterMeetingRoomListener() {

            @Override
            public void inputRoomPassword(boolean result, String msg, InputPassword inputPassword) {
                callback.onInputPassword(result,inputPassword);
            }

            @Override
            public void onState(int state, String msg, Task task) {
                Log.i(TAG, "进入会议流程 state=：" + state + " msg=" + msg);
                callback.onState(state, msg);
            }
        });

        Map<String,Object> paramMap = new HashMap<>();

        if(anonymousLogin){
            GetAddressTask getAddressTask = new GetAddressTask(this,resultListener);
            procedure.addTask(getAddressTask);

            procedure.addTask(getAddressTask,getLocalConfigTask);
            procedure.addTask(getAddressTask,getRoomInfoTask);
            procedure.addTask(getAddressTask,getNetConfigTask);

            paramMap.put("configCenter",addressArr);
        }else {
            procedure.addTask(getLocalConfigTask);
            procedure.addTask(getRoomInfoTask);
            procedure.addTask(getNetConfigTask);
        }
        procedure.addTask(new Task[]{getLocalConfigTask,getRoomInfoTask,getNetConfigTask},enterMeetingRoomTask);

        procedure.start(new OnProcedureListener() {
            @Override
            public void onProgress(Task task, int p, String msg) {
                OnProcedureListener.super.onProgress(task, p, msg);
            }

            @Override
            public void onFailed(Task task) {
                // Unlike the private and direct flows, failure and completion here call the
                // callback directly instead of posting through mainHandler.
                callback.onFailed();
            }

            @Override
            public void onCancel(int errorCode, String msg) {
                OnProcedureListener.super.onCancel(errorCode, msg);
            }

            @Override
            public void onBlockFailed(Task task) {
                OnProcedureListener.super.onBlockFailed(task);
            }

            @Override
            public void onBlockCompleted(Task task) {
                OnProcedureListener.super.onBlockCompleted(task);
            }

            @Override
            public void onCompleted() {
                callback.onSuccess();
            }
        },paramMap);

        this.callback.onStart(procedure);
    }

    /**
     * Direct path used when isIpoint is false: no entrance config, address or local config step;
     * network config runs first and room entry follows it, and no parameter map is passed to
     * start.
     */
    private void startDirectJoinFlow(JoinMeetingParam param, JoinMeetingCallback callback) {
        Procedure procedure = new Procedure();
        GetNetConfigTask getNetConfigTask = new GetNetConfigTask(this, resultListener);
        EnterMeetingRoomTask enterMeetingRoomTask = new EnterMeetingRoomTask(param.getInviteCode(), param.getUserName(), param.getPassword(), param.getNodeId(), param.isAnonymous(), param.getJoinType(), this, resultListener, new EnterMeetingRoomTask.EnterMeetingRoomListener() {

            @Override
            public void inputRoomPassword(boolean needInput, String permissionMsg, InputPassword inputPassword) {
                // The password prompt is posted to the main thread here, while onState below is
                // still called directly.
                mainHandler.post(() -> callback.onInputPassword(needInput, inputPassword));
            }

            @Override
            public void onState(int state, String msg, Task task) {
                Log.i(TAG, "进入会议流程 state=：" + state + " msg=" + msg);
                callback.onState(state, msg);
            }
        });

        procedure.addTask(getNetConfigTask);
        procedure.addTask(getNetConfigTask, enterMeetingRoomTask);
        procedure.start(new OnProcedureListener() {
            @Override
            public void onProgress(Task task, int p, String msg) {
                OnProcedureListener.super.onProgress(task, p, msg);
            }

            @Override
            public void onFailed(Task task) {
                //失败回调
                mainHandler.post(callback::onFailed);
            }

            @Override
            public void onCancel(int errorCode, String msg) {
                OnProcedureListener.super.onCancel(errorCode, msg);
            }

            @Override
            public void onBlockFailed(Task task) {
                OnProcedureListener.super.onBlockFailed(task);
            }

            @Override
            public void onBlockCompleted(Task task) {
                OnProcedureListener.super.onBlockCompleted(task);
            }

            @Override
            public void onCompleted() {
                //成功回调
                mainHandler.post(callback::onSuccess);
            }
        });
        this.callback.onStart(procedure);
    }

    public void joinMeeting(JoinMeetingParam param, boolean isIpoint, JoinMeetingCallback callback) {
        this.callback = callback;
        // isIpoint false skips the entrance config request entirely.
        if (!isIpoint) {
            this.startDirectJoinFlow(param, callback);
        } else {
            EntranceConfigModel.getInstance().requestEntranceConfig(new EntranceConfigNotify() {
                @Override
                public void onEntranceConfigFailed(int result) {
                    Log.i("ConfigCenter", "onEntranceConfigFailed result: " + result);
                    // A failed entrance config request is reported as a CONFIG_CENTER block
                    // failure with a readable message, then as an overall failure; no procedure is
                    // started, so onStart is not called in this case.
                    JoinMeetingFlow.this.callback.onBlockFailed(FsProcessStep.CONFIG_CENTER, result, ErrorUtil.getErrorSting(context,result));
                    JoinMeetingFlow.this.callback.onFailed();
                }

                @Override
                public void onEntranceConfigRep(String platformType, String platformName, String configAddress) {
                    // The result listener sees the entrance config first, so for a public platform
                    // the last server may be recorded before either flow starts.
                    resultListener.onEntranceConfigRep(platformType,platformName,configAddress);
                    // configAddress holds ';'-separated addresses, e.g. "a;b" gives ["a", "b"];
                    // the array is used only as the configCenter parameter of anonymous joins.
                    String[] addressArr = configAddress.split(";");
                    // Only the exact platform type "public" selects the public flow; any other
                    // value, including null, takes the private one.
                    if("public".equals(platformType)){
                        startPublicJoinFlow(param.getInviteCode(),param.getUserName(),param.getPassword(),param.getNodeId(),param.isAnonymous(),param.getJoinType(),addressArr, callback);
                    }else {
                        startPrivateJoinFlow(param.getInviteCode(),param.getUserName(),param.getPassword(),param.getNodeId(),param.isAnonymous(),param.getJoinType(),addressArr, callback);
                    }
                }
            });
        }
    }


    @Override
    public void onBlockFailed(FsProcessStep step, int code, String msg) {
        Log.i(TAG, "onBlockFailed:" + step + " code=" + code + " msg=" + msg);
        if (callback != null) {
            this.callback.onBlockFailed(step, code, msg);
        }
    }

    @Override
    public void onProgress(FsProcessStep step) {
        Log.i(TAG, "onProgress:" + step);
    }


}
