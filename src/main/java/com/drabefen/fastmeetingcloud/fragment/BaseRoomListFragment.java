/*
 * Base for fragments that list meeting rooms and start a join through the login dialog. onAttach
 * captures the host activity and onCreate builds the dialog from it, so both must run before any
 * join. A room click or a crash-recovery check passes a room id and an optional node id to
 * enterRoomList. enterRoomList checks the network and, when configured, the platform status, then
 * hands an intent to the dialog. Subclasses choose, through needCrashLoginCheck, between crash
 * recovery and a return to login.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.ConfigManager;
import com.drabefen.fastmeetingcloud.CrashFlagUtils;
import com.drabefen.fastmeetingcloud.DebouncedItemClickListener;
import com.drabefen.fastmeetingcloud.RoomNodeStore;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.loginManager.dialog.LoginManagerDialog;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.sdk.PlatformConfig;

public abstract class BaseRoomListFragment extends Fragment {

    // log标志位
    private static final String TAG = "BaseRoomListF";
    // 父类的activity
    protected AppCompatActivity activity;
    // 登录对话框
    protected LoginManagerDialog loginDialog;

    /**
     * Returns true when the stored login parameters show the last meeting ended normally.
     * Otherwise it sets the exit-normal flag, rejoins the stored room with the node id saved for
     * it, and returns false to tell the caller the flow was diverted.
     */
    private boolean checkCrashLogin() {
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        Logger.info(getClass().getSimpleName(), "checkCrashLogin(), loginParam.exitNormalOnMeetingRoom = " + loginParam.isExitNormalOnMeetingRoom);
        if (loginParam.isExitNormalOnMeetingRoom) { //正常退出
            return true;
        }
        CrashFlagUtils.setExitNormalFlag(true);
        // 直接进入上次异常退出的会议
        enterRoomList(loginParam.dwLoginRoomID, RoomNodeStore.getRoomNodeId(loginParam.dwLoginRoomID));
        return false;
    }

    /**
     * Returns true only when crash checking is on and the last exit was normal. A missing or
     * finishing host, a rejoin, or the logout branch all give false. The cast requires the host to
     * be a RoomListActivity.
     */
    protected boolean checkGcAndCrashLogin() {
        RoomListActivity stActivity = (RoomListActivity) getActivity();
        if (stActivity == null || stActivity.isFinishing()) {
            return false;
        }

        if (needCrashLoginCheck()) {
            return checkCrashLogin();
        }

        Logger.verbose("WaitActivity", "checkGcAndCrashLogin :");
        // 不进行异常登录检测时，提示并返回
        ToastUtils2.showRes(getActivity(), AppResources.StringRes2.return_to_login_tip);

        CrashFlagUtils.setExitNormalFlag(true);

        stActivity.logoutToLogin(true);
        return false;
    }

    protected LoginManagerDialog createLoginDialog() {
        return new LoginManagerDialog(activity);
    }

    /**
     * Each failed precondition shows a toast and returns without touching the dialog. It uses
     * loginDialog, so onCreate must have run first.
     */
    protected void enterRoomList(long roomID, String roomNodeID) {
        if (!NetUtils.isNetworkConnected()) {
            // 没有网络时提示
            ToastUtils2.showText(getActivity().getString(AppResources.StringRes2.network_unavailable));
            return ;
        }
        if (ConfigManager.getInstance().needsOnlineStatus() && !PlatformConfig.getInstance().isOnlineStatus()) {
            // 平台不在线时提示
            ToastUtils2.showTextRes(AppResources.StringRes2.platform_offline_tip);
            return ;
        }

        Intent intent = new Intent();
        intent.setAction("INTENT_ACTION_ROOM_LIST");
        intent.putExtra("roomId", roomID);
        // A null node id sends only the room id and leaves the stored node id for that room
        // unchanged. A non-null one is saved, so checkCrashLogin can read it back by the same room
        // id.
        if (roomNodeID != null) {
            Logger.info(TAG, "roomNodeId = " + roomNodeID);
            intent.putExtra("roomNodeId", roomNodeID);
            RoomNodeStore.saveRoomNodeId(roomID, roomNodeID);
        }
        loginDialog.joinMeeting(intent);
    }

    /**
   * 获取父类的Activity
     * @param context 上下文对象
     */
    @Override
    public void onAttach(@NonNull Context context) {
        // The cast throws if the host is not an AppCompatActivity. onAttach runs before onCreate,
        // so createLoginDialog already sees this field set.
        activity = (AppCompatActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        loginDialog = createLoginDialog();
        super.onCreate(savedInstanceState);
    }

    /**
     * 是否需要做异常登录的检测
     *
     * @return true：判断是否存在异常登录，异常登录进入上次会议；false：不进行异常登录的判断
     */
    protected abstract boolean needCrashLoginCheck();

    /**
     * Inner class so it can call the fragment's enterRoomList. Any exception, such as an adapter
     * item that is not a MeetingRoomInfo, is caught and shown as an enter-room-failed toast.
     */
    protected class RoomItemClickListener extends DebouncedItemClickListener {

        @Override
        public void onDebouncedItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            try {
                MeetingRoomInfo item = (MeetingRoomInfo) parent.getAdapter().getItem(position);
                long roomId = item.getRoomId();
                String roomNodeId = item.getRoomNodeId();

                // 登录
                enterRoomList(roomId, roomNodeId);

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils2.showRes(getActivity(), AppResources.StringRes2.enter_room_failed);
            }
        }
    }
}
