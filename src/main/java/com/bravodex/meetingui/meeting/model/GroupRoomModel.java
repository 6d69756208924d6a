/*
 * Drives the user-interface side of group meetings inside a running meeting. It listens to the SDK
 * group meeting model, counts the started groups the local user may join, and keeps a web-page
 * group list dialog supplied with parameters and the current room list. A join starts from the SDK
 * announcing a group entry, from a prompt dialog, or from a local broadcast sent by the web page
 * with a room id, and it ends in the SDK switch-state callbacks. Group and main-room switches show
 * a loading dialog guarded by a 30-second timeout on the main handler, which completion, failure,
 * a dismissed loading dialog or a tip dialog cancels. currentGroupRoom, keepCurrentGroup and
 * joinInProgress are shared between the join path and those callbacks, and registered UI listeners
 * are told the group/main state and the joinable count on the UI thread.
 */
package com.bravodex.meetingui.meeting.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.annotation.GroupRoomState;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IGroupMeetingModel;
import com.ixrodor.meeting.modules.GroupMeetingModel;
import com.bravodex.layout.ILayoutManager;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.activity.MobileMeetingActivity;
import com.bravodex.meetingui.dialog.SimpleTipsDialog2;
import com.bravodex.meetingui.dialog.SimpleTipsDialog3;
import com.bravodex.meetingui.webui.GroupMeetingInterface;
import com.drabefen.fastmeetingcloud.ActivityStackManager;
import com.drabefen.fastmeetingcloud.ValueHelper;
import com.drabefen.fastmeetingcloud.BaseMeetingService;
import com.drabefen.fastmeetingcloud.ComponentRegistry;
import com.drabefen.fastmeetingcloud.MeetingRoom;
import com.drabefen.fastmeetingcloud.GroupMeetingListenerDefaults;
import com.drabefen.fastmeetingcloud.GroupMeetingListenerHelper;
import com.drabefen.fastmeetingcloud.LayoutBinding;
import com.drabefen.fastmeetingcloud.dialog.LoadingDialog;
import com.drabefen.fastmeetingcloud.ToastUtils;
import com.drabefen.nativeapi.adaptor.GroupRoomInfo;
import com.drabefen.nativeapi.adaptor.GroupRoomUser;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.sdk.utils.MD5Utils;
import com.drabefen.webview.WebViewDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupRoomModel extends BaseMeetingService implements com.ixrodor.meeting.listeners.GroupMeetingListener {

    private static final String LOG_TAG = "GroupMeetingModel_UI";
    /**
     * 接收广播限流
     */
    private static final long RECEIVE_THROTTLE_MS = 1000L;
    /**
     * 加入群超时
     */
    private static final long LOADING_TIMEOUT_MS = 30_000L;
    /**
     * Hash route that getGroupListUrl appends to the base web address in place of the original
     * route.
     */
    private static final String GROUP_LIST_FRAGMENT = "#/group/list";

    /**
     * Main-looper handler that, in this class, only carries the two timeout runnables, so
     * removeCallbacks on it cancels exactly those.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while the group list dialog is open; cleared by the dialog's dismiss listener
     * or by dismissWebView, and checked before every web view refresh.
     */
    private WebViewDialog groupListDialog;
    /**
     * Group the user is in or is switching into. It is set before the switch request so that
     * ENTER_ROOM titles and switch tips can use it, and it is cleared when a group switch fails
     * and on main-room state changes unless keepCurrentGroup is set.
     */
    private GroupRoomInfo currentGroupRoom;
    /**
     * Group last requested by the web page broadcast; onUserEnterGroupRoom joins a room with the
     * same roomId without prompting.
     */
    private GroupRoomInfo targetGroupRoom;
    /**
     * Copy-on-write list, so the notification loops can iterate while listeners are added or
     * removed.
     */
    private final List<GroupMeetingListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Implemented by UI parts that react to group/main switches and to the number of groups the
     * user can join.
     */
    public interface GroupMeetingListener {
        /**
         * 群会议状态改变通知
         * 1 群会议; 0 主会议
         */
        void onGroupMeetingStateChanged(int state);

        /**
         * 群会议数量
         */
        default void onGroupAvailable(int count) {
            GroupMeetingListenerHelper.onGroupAvailable(this, count);
        }
    }

    /**
     * Elapsed-realtime moment when the current loading dialog was first shown;
     * dismissLoadingDelayed measures from it to keep the dialog visible for at least one second.
     */
    private long loadingStartMillis;
    private LoadingDialog loadingDialog;
    /**
     * 是否保持群房间
     */
    private boolean keepCurrentGroup = false;
    /**
     * Set by joinGroupRoom and cleared on SWITCHED, COMPLETED or failure of a group switch; while
     * it is set, further join requests are dropped. Volatile so that a change made on one thread
     * is seen by the others.
     */
    private volatile boolean joinInProgress = false;

    /**
     * Runs 30 s after showLoading for a group join unless cancelled; it is kept as a single
     * instance so removeCallbacks can find it.
     */
    private Runnable joinTimeoutTask = this::onJoinTimeout;

    /**
     * Main-room counterpart of joinTimeoutTask, armed by showLoading when inRoom is false.
     */
    private Runnable mainJoinTimeoutTask = this::onMainJoinTimeout;

    /**
     * Registers for the web page's join broadcast during construction; onDestroy unregisters the
     * same receiver instance.
     */
    public GroupRoomModel(MeetingRoom ct, LayoutBinding lb, ComponentRegistry cr) {
        super(ct, lb, cr);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bravodex.groupmeeting.join");
        LocalBroadcastManager.getInstance(ct.getActivity()).registerReceiver(joinIntentReceiver, filter);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Subscribes this object to the SDK group room callbacks; onDestroy removes it again.
        host.getGroupMeetingModel().addGroupMeetingListener(this);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(host.getActivity()).unregisterReceiver(joinIntentReceiver);
        // Pending timeouts are cancelled first so they cannot open dialogs after teardown.
        mainHandler.removeCallbacks(joinTimeoutTask);
        mainHandler.removeCallbacks(mainJoinTimeoutTask);
        dismissLoadingNow();
        listeners.clear();
        host.getGroupMeetingModel().removeGroupMeetingListener(this);
        super.onDestroy();
    }

    /**
     * A listener that is already registered is ignored, so each one is notified once per event.
     */
    public void addGroupMeetingListener(GroupMeetingListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGroupMeetingListener(GroupMeetingListener listener) {
        listeners.remove(listener);
    }

    public boolean isLeaveMeetingEnabled() {
        // True only when the global config flag enableLeaveMeeting equals 1.
        return host.getGroupMeetingModel().getGlobalConfig().get("enableLeaveMeeting") == 1;
    }

    /**
     * Counts the groups that pass isMyGroup; an empty list gives 0.
     */
    public int countMyGroupRooms() {
        int count = 0;
        List<GroupRoomInfo> list = host.getGroupMeetingModel().getGroupRoomInfoList();
        for (GroupRoomInfo room : list) {
            if (isMyGroup(room)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 显示网页对话框
     */
    public void showGroupListDialog() {
        // Parameters go into the shared ActivityStackManager before the page is loaded.
        putWebViewParams();
        Context ctx = host.getActivity();
        groupListDialog = new WebViewDialog(ctx);
        groupListDialog.setToolbarTitle(ctx.getString(R.string.meetingui_groupmeeting));
        // Dismissing the dialog drops the reference, which stops later room updates from reloading
        // it.
        groupListDialog.setDismissListener(this::clearWebViewRef);
        groupListDialog.loadUrl(getGroupListUrl());
        groupListDialog.show();

        List<GroupRoomInfo> list = host.getGroupMeetingModel().getGroupRoomInfoList();
        Log.info(LOG_TAG, "click more->group meeting, show webview. has " + list.size() + " groups.");
        // Publishes the current room list under roomList; pushRoomListToWebView publishes it again
        // on each update while the dialog is open.
        ActivityStackManager.getInstance().put("roomList", list);
    }

    /**
     * Fills the ActivityStackManager with the values that the web page's interface class serves:
     * token, server address, auth header, user and room identity, the group id, a derived secret,
     * capability flags and the group global config.
     */
    private void putWebViewParams() {
        MobileMeetingActivity activity = host.getActivity();
        ActivityStackManager sm = ActivityStackManager.getInstance();
        sm.setInterfaceClass(GroupMeetingInterface.class);
        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        String groupId = roomInfo.dwGuiAvId;
        String appSecret = ValueHelper.getFmOauthValue(activity);
        // Uses the OAuth value that matches the current server type: one value for the FM server,
        // the default value otherwise.
        if (!ServerManager.getInstance().isCurFMServer()) {
            appSecret = ValueHelper.getDefaultOauthValue(activity);
        }

        if (groupId != null) {
            // Removes braces, so {A1B2} becomes A1B2.
            groupId = groupId.replaceAll("[\\{\\}]", "");
        }

        if (appSecret != null) {
            // MD5-hashes the value and uppercases it, then reverses that hex string, hashes it
            // again and uppercases it. A null value stays null.
            appSecret = MD5Utils.caclMd5(appSecret).toUpperCase();
            appSecret = MD5Utils.caclMd5(new StringBuffer(appSecret).reverse().toString()).toUpperCase();
        }
        // Anonymous when there is no current user info, or when this is a third-party meeting
        // without third-party user info. Stored as 1 or 0.
        boolean isAnonymous = ServerManager.getInstance().isThirdMeeting()
                && PlatformConfig.getInstance().getThirdPlatformConfig().getUserInfo() == null;
        isAnonymous = PlatformConfig.getInstance().getCurrentUserInfo() == null || isAnonymous;
        sm.put("token",
                PlatformConfig.getInstance().getToken());
        sm.put("interfaceDomain",
                ServerManager.getInstance().getHomePageAddr());
        sm.put("oauthVerify",
                ValueHelper.buildBasicAuthHeader(activity));
        BaseUser me = host.getUserModel().getLocalUser();
        sm.put("userId",
                me.getUserId());
        sm.put("userName",
                me.getNickName());
        sm.put("roomId",
                roomInfo.dwMeetingID + "");
        sm.put("inviteRoomId",
                roomInfo.inviteCode + "");
        sm.put("groupId",
                groupId);
        sm.put("secret",
                appSecret);
        sm.put("isAnonymous",
                isAnonymous ? 1 : 0);

        // 会议管理员
        sm.put("isAdministrator",
                0);
        sm.put("canOperateGroupMeeting",
                0);
        // 不实现联系人呼叫
        sm.put("isSupportContact",
                0);
        sm.put("configInfo",
                host.getGroupMeetingModel().getGlobalConfig());
    }

    private boolean isGroupSelectionEnabled() {
        return host.getGroupMeetingModel().getGlobalConfig().get("enableSelectGroup") == 1;
    }

    private boolean isAutoJoinGroupEnabled() {
        return host.getGroupMeetingModel().getGlobalConfig().get("autoJoinGroup") == 1;
    }

    /**
     * A group counts only when it is non-null and STARTED. After that, either group selection is
     * enabled, or the local user's id appears among its members. For example, a started group
     * whose members have ids 7 and 9 counts for user 9 but not for user 8.
     */
    private boolean isMyGroup(GroupRoomInfo group) {
        if (group == null || group.state != GroupRoomState.STARTED) {
            Log.info(LOG_TAG, "isMyGroup group state != 1");
            return false;
        }
        Log.debug(LOG_TAG, "isMyGroup \"" + group.theme + "\"(" + group.roomId + ")?");

        // With group selection enabled, any started group counts, whatever its member list.
        if (isGroupSelectionEnabled()) {
            Log.info(LOG_TAG, "isMyGroup enableJoin = true");
            return true;
        }

        ArrayList<GroupRoomUser> users = group.groupRoomUser;
        if (users == null || users.isEmpty()) {
            Log.info(LOG_TAG, "isMyGroup empty group");
            return false;
        }

        long userId = host.getUserModel().getLocalUser().getUserId();
        // Membership is decided by user id alone, and null entries are skipped.
        for (GroupRoomUser user : users) {
            if (user != null) {
                if (user.userID == userId) {
                    return true;
                }
            }
        }
        Log.info(LOG_TAG, "isMyGroup not in group");
        return false;
    }

    /**
     * Keeps the part of the base page address before the first # and appends the group list route,
     * so base#create becomes base#/group/list.
     */
    private String getGroupListUrl() {
        String page = "";
        String h5 = ServerManager.getInstance().getAddress("MEETING_H5_CREATE_MEETING_PAGE");
        Log.info(LOG_TAG, "H5 page=" + h5);
        // Without a base address, an empty string is returned and the dialog loads it.
        if (TextUtils.isEmpty(h5)) {
            Log.error(LOG_TAG, "can not get base url");
            return page;
        }

        String[] strings = h5.split("#");
        if (strings.length > 0) {
            page = strings[0] + GROUP_LIST_FRAGMENT;
        }
        Log.info(LOG_TAG, "H5 group meeting url=" + page);
        return page;
    }

    /**
     * Receives the web page's join request: it drops intents that are throttled, null, carry
     * another action, lack room_id or name an unknown room, and otherwise asks the SDK to enter
     * that group.
     */
    private BroadcastReceiver joinIntentReceiver = new BroadcastReceiver() {
        private long lastReceiveMillis = 0L;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents arriving less than 1000 ms after lastReceiveMillis are dropped.
            if (SystemClock.elapsedRealtime() - lastReceiveMillis < RECEIVE_THROTTLE_MS) {
                Log.warn(LOG_TAG, "repeat intentAction");
                return;
            }
            if (null == intent) {
                return;
            }
            String action = intent.getAction();
            if (!"com.bravodex.groupmeeting.join".equals(action)) {
                return;
            }
            // -1 is the default when room_id is missing, so such intents are ignored.
            long roomId = intent.getLongExtra("room_id", -1);
            if (roomId == -1) {
                return;
            }
            GroupRoomInfo group = host.getGroupMeetingModel().getGroupRoomById(roomId);
            if (group == null) {
                return;
            }
            Log.warn(LOG_TAG, "from H5, apply to join group!");
            // Recorded before asking the SDK to enter, so that the following onUserEnterGroupRoom
            // recognises this request and joins without a prompt.
            targetGroupRoom = group;
            host.getGroupMeetingModel().enterGroupRoom(group);
        }

        private void resetThrottle() {
        }
    };

    private void onGroupAvailable(int canJoin) {
        Log.info(LOG_TAG, "onGroupAvailable:" + canJoin);
        for (GroupMeetingListener l : listeners) {
            l.onGroupAvailable(canJoin);
        }
    }

    /**
     * Counts on the caller's thread, then delivers the result to listeners on the UI thread.
     */
    private void countMyGroups(List<GroupRoomInfo> groups) {
        int count = 0;
        for (GroupRoomInfo group : groups) {
            if (isMyGroup(group)) {
                count++;
            }
        }
        Log.info(LOG_TAG, "my group room count:" + count);
        // Copied into an effectively final local for use in the lambda.
        int available = count;
        host.getActivity().runOnUiThread(() -> onGroupAvailable(available));
    }

    private void updateWebViewRooms(List<GroupRoomInfo> groups) {
        Log.info(LOG_TAG, "updateH5: group size=" + groups.size());
        // Posted through host. pushRoomListToWebView checks the dialog again because it may close
        // before the post runs.
        host.post(() -> pushRoomListToWebView(groups));
    }

    @Override
    public void onCreateGroupRoom(List<GroupRoomInfo> groups) {
        Log.info(LOG_TAG, "onCreateGroupRoom:" + groups.size());
        // Uses the model's full list rather than the callback argument, which is only logged.
        List<GroupRoomInfo> groupRoomInfos = host.getGroupMeetingModel().getGroupRoomInfoList();
        if (groupListDialog != null) {
            updateWebViewRooms(groupRoomInfos);
        }
        countMyGroups(groupRoomInfos);
    }

    @Override
    public void onUpdateGroupRoomInfo(List<GroupRoomInfo> groups) {
        Log.info(LOG_TAG, "onUpdateGroupRoomInfo:" + groups.size());
        // Same refresh as onCreateGroupRoom: the full list from the model, the web view if it is
        // open, then the count.
        List<GroupRoomInfo> groupRoomInfos = host.getGroupMeetingModel().getGroupRoomInfoList();
        if (groupListDialog != null) {
            updateWebViewRooms(groupRoomInfos);
        }
        countMyGroups(groupRoomInfos);
    }

    @Override
    public void onSwitchMainRoomFailed(final int failedReason) {
        GroupMeetingListenerDefaults.switchMainRoomFailed(this, failedReason);
    }

    @Override
    public void onUserEnterMainRoom(int reason) {
        // Picks the loading text from the reason and then shows it with the main-room timeout
        // armed, except when the user quit the room.
        Log.info(LOG_TAG, "onUserEnterMainRoom reason=" + reason);
        String msg = getStringRes(R.string.meetingui_group_meeting_enter_main);
        switch (reason) {
            case IGroupMeetingModel.REASON_GROUP_CLOSED:
            case IGroupMeetingModel.REASON_KICKED:
            // For a closed group, a kick or an ended session, the enter-main text is shown as a
            // toast instead, the joinable groups are recounted, and the loading text is left
            // empty.
            case IGroupMeetingModel.REASON_SESSION_CLOSED: {
                String toast = msg;
                host.post(() -> showToast(toast));
                countMyGroups(host.getGroupMeetingModel().getGroupRoomInfoList());
                msg = "";
                break;
            }
            case IGroupMeetingModel.REASON_SWITCH_GROUP: {
                // A group-to-group switch shows the join tip for the group already stored in
                // currentGroupRoom.
                msg = buildJoinTips(currentGroupRoom);
                break;
            }
            case IGroupMeetingModel.REASON_QUIT_ROOM:
                msg = getStringRes(R.string.meetingui_return_main_room);
                break;
            case IGroupMeetingModel.REASON_RETURN_MAIN:
                msg = getStringRes(R.string.meetingui_return_main_room);
                break;
            default:
                break;
        }
        // Quitting shows no loading dialog and arms no timeout.
        if (IGroupMeetingModel.REASON_QUIT_ROOM == reason) {
            return;
        }
        showLoading(msg, false);
    }

    @Override
    public void onSwitchGroupRoomFailed(int failedReason) {
        GroupMeetingListenerDefaults.switchGroupRoomFailed(this, failedReason);
    }

    @Override
    public void onSwitchGroupRoomState(int state) {
        Log.info(LOG_TAG, "onSwitchGroupRoomState(0 completed; 1 switched; 2 enter room; <0 failed):" + state);
        // COMPLETED clears the join flags, dismisses loading after its one-second minimum, closes
        // the group list and resumes layout notifications.
        if (GroupMeetingModel.COMPLETED == state) {
            keepCurrentGroup = false;
            joinInProgress = false;
            dismissLoadingDelayed(false);
            dismissGroupListDialog();
            // Resumes the layout notifications that updateMeetingTitle paused at ENTER_ROOM.
            config.getMeetingLayoutModel().getLayoutManager().pauseNotification(ILayoutManager.RESUME);
            MeetingModule.getInstance().triggerNotification();
        } else if (GroupMeetingModel.SWITCHED == state) {
            joinInProgress = false;
            // SWITCHED tells listeners that the user is now in a group (1) and allows new joins.
            notifyUiGroupState(1);
        } else if (GroupMeetingModel.ENTER_ROOM == state) {
            updateMeetingTitle(true);
        } else if (state < 0) {
            keepCurrentGroup = false;
            joinInProgress = false;
            currentGroupRoom = null;
            dismissLoadingDelayed(true);
            showTipsDialog(
                    host.getActivity().getString(R.string.meetingui_join_failed),
                    new SimpleTipsDialog3.InteractionListener() {
                        @Override
                        public void onDisMiss() {
                            MeetingModule.getInstance().triggerNotification();
                        }

                        @Override
                        public void onRightBtnClick(DialogFragment tipDialog) {
                            tipDialog.dismiss();
                        }
                    }
            );
        }
    }

    @Override
    public void onSwitchMainRoomState(int state) {
        Log.info(LOG_TAG, "onSwitchMainRoomState(0 completed; 1 switched; 2 enter room; <0 failed):" + state);
        // If main-room callbacks arrive while a group-to-group switch is pending, keepCurrentGroup
        // keeps the newly chosen group recorded.
        if (currentGroupRoom != null && !keepCurrentGroup) {
            currentGroupRoom = null;
        }

        if (GroupMeetingModel.COMPLETED == state) {
            dismissLoadingDelayed(false);
            config.getMeetingLayoutModel().getLayoutManager().pauseNotification(ILayoutManager.RESUME);
            MeetingModule.getInstance().triggerNotification();
        } else if (GroupMeetingModel.SWITCHED == state) {
            notifyUiGroupState(0);
        } else if (GroupMeetingModel.ENTER_ROOM == state) {
            updateMeetingTitle(false);// 主房间
        } else if (state < 0) {
            // A failed return to the main room ends the activity once the tip dialog is dismissed.
            dismissLoadingDelayed(true);
            showTipsDialog(
                    host.getActivity().getString(R.string.meetingui_join_main_failed),
                    new SimpleTipsDialog3.InteractionListener() {
                        @Override
                        public void onDisMiss() {
                            Log.error(LOG_TAG, "unable to switch main room, quit room now!");
                            host.getActivity().finish();
                        }

                        @Override
                        public void onRightBtnClick(DialogFragment tipDialog) {
                            tipDialog.dismiss();
                        }
                    }
            );
        } else if (GroupMeetingModel.QUIT_ROOM == state) {
            // Finishing the activity must happen on the UI thread, so it is posted there.
            host.getActivity().runOnUiThread(this::finishOnQuit);
        }
    }

    private void finishOnQuit() {
        Log.warn(LOG_TAG, "quit room from group, finish activity");
        host.getActivity().finish();
    }

    @Override
    public void onGlobalConfigChanged(Map<String, Byte> config) {
        // Config changes refresh the web view and the count only while the group list dialog is
        // open.
        if (groupListDialog != null) {
            List<GroupRoomInfo> list = host.getGroupMeetingModel().getGroupRoomInfoList();
            if (groupListDialog != null) {
                updateWebViewRooms(list);
            }
            countMyGroups(list);
        }
    }

    @Override
    public void onUserEnterGroupRoom(GroupRoomInfo room) {
        Log.info(LOG_TAG, "onUserEnterGroupRoom:" + room.theme + "(" + room.roomId + ")");
        List<GroupRoomInfo> list = host.getGroupMeetingModel().getGroupRoomInfoList();
        // Recounts and republishes the room list before deciding how to join, so the web view
        // shows the new group.
        countMyGroups(list);
        ActivityStackManager.getInstance().put("roomList", list);
        if (groupListDialog != null) {
            updateWebViewRooms(list);
        }
        // The entry counts as requested from the web page only when its roomId matches the last
        // broadcast target.
        boolean fromH5 = targetGroupRoom != null && targetGroupRoom.roomId == room.roomId;
        boolean inGroupMeeting = host.getGroupMeetingModel().userInGroupMeeting();
        // Joins directly when auto-join is configured, when the web page asked for this room, or
        // when the user is already in a group meeting; otherwise the user is asked first.
        if (isAutoJoinGroupEnabled() || fromH5 || inGroupMeeting) {
            joinGroupRoom(room);
        } else {
            showJoinPrompt(room);
        }
    }

    /**
     * Starts a group switch. It drops null rooms and drops calls made while another join is in
     * progress. It shows loading with the group timeout armed, then hands the SDK the new group
     * together with the previous one.
     */
    private void joinGroupRoom(GroupRoomInfo room) {
        if (null == room) {
            Log.error(LOG_TAG, "GroupRoomInfo is not nullable");
            return;
        }
        if (joinInProgress) {
            Log.error(LOG_TAG, "repeat joining");
            return;
        }
        joinInProgress = true;
        // Being in a group already means this is a group-to-group switch, so main-room callbacks
        // must not clear currentGroupRoom.
        if (currentGroupRoom != null) {
            keepCurrentGroup = true;
        }
        showLoading(buildJoinTips(room), true);
        // The old group is read before currentGroupRoom is overwritten, because the SDK receives
        // both.
        GroupRoomInfo oldGroup = currentGroupRoom;
        currentGroupRoom = room;
        host.getGroupMeetingModel().switchGroupRoom(room, oldGroup);
    }

    private void showJoinPrompt(GroupRoomInfo room) {
        MobileMeetingActivity activity = host.getActivity();
        String quote = activity.getString(R.string.meetingui_quote);
        String message = activity.getString(R.string.meetingui_group_meeting_tips);
        GroupRoomInfo group = room;
        // The prompt text is the group-meeting tip format filled with the quoted group theme; the
        // left button postpones with a toast and the right button joins.
        new SimpleTipsDialog2.Builder()
                .setTitle(activity.getString(R.string.meetingui_remind))
                .setLeftText(activity.getString(R.string.meetingui_join_later))
                .setRightText(activity.getString(R.string.meetingui_join_now))
                .setTips(String.format(message, quote + group.theme + quote))
                .setInteractionListener(new SimpleTipsDialog2.InteractionListener() {
                    @Override
                    public void onDisMiss() {
                    }

                    @Override
                    public void onLeftBtnClick(DialogFragment tipDialog) {
                        tipDialog.dismiss();
                        ToastUtils.showRes(host.getActivity(), R.string.meetingui_join_later_tips);
                    }

                    @Override
                    public void onRightBtnClick(DialogFragment tipDialog) {
                        tipDialog.dismiss();
                        // Joins the captured room; joinGroupRoom still drops the request if
                        // another join is in progress.
                        joinGroupRoom(group);
                    }
                }).build()
                .show(activity.getSupportFragmentManager(), "group_meeting_tips");
    }

    private void setTitleText(String title) {
        sharedDependency.topTitleView.setTitleText(title);
    }

    /**
     * 更新会议标题
     * 1.群会议+群标识
     * 2.主会议+默认标识
     */
    private void updateMeetingTitle(boolean group) {
        String title = null;
        if (group) {
            // When no current group is known, the title stays null.
            if (currentGroupRoom != null) {
                title = getStringRes(R.string.meetingui_group_title_prefix) + currentGroupRoom.theme;
                Log.warn(LOG_TAG, "group meeting title:" + title);
            }
        } else {
            title = MeetingModule.getInstance().getMeetingInfo().roomName;
            Log.warn(LOG_TAG, "main meeting title:" + title);
        }
        Log.warn(LOG_TAG, "set new meeting title:" + title);
        // Sets the title directly on the main thread and posts it from any other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setTitleText(title);
        } else {
            String setTitle = title;
            host.post(() -> setTitleText(setTitle));
        }

        MeetingLayoutModel model = config.getMeetingLayoutModel();
        // Clears the layout and pauses its notifications until a COMPLETED state resumes them.
        model.getLayoutManager().clearAll();
        model.getLayoutManager().pauseNotification(ILayoutManager.PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    private void notifyUiGroupState(final int state) {
        Log.debug(LOG_TAG, "notify to ui group state(1 in group; 0 in main):" + state);
        // Listeners are notified on the UI thread; 1 means in a group, 0 means in the main room.
        host.getActivity().runOnUiThread(() -> notifyGroupMeetingStateChanged(state));
    }

    private void dismissGroupListDialog() {
        if (groupListDialog != null) {
            host.getActivity().runOnUiThread(this::dismissWebView);
        }
    }

    private void notifyGroupMeetingStateChanged(int state) {
        // The bottom menu is refreshed before the listeners are told.
        sharedDependency.bottomMenu.refresh();
        for (GroupMeetingListener l : listeners) {
            l.onGroupMeetingStateChanged(state);
        }
    }

    /**
     * Keeps the loading dialog visible for at least one second unless force is set. For example,
     * if it was shown 300 ms ago, dismissal is posted 700 ms later; at 1200 ms, or with force set,
     * it closes right away on the UI thread.
     */
    private void dismissLoadingDelayed(boolean force) {
        long elapsed = SystemClock.elapsedRealtime() - loadingStartMillis;
        if (elapsed < 1000L && !force) {
            host.postDelayed(1000L - elapsed, this::dismissLoadingTask);
        } else {
            host.getActivity().runOnUiThread(this::dismissLoadingNow);
        }
    }

    private void clearWebViewRef() {
        // Dismiss listener of the group list dialog; a null reference stops later reloads.
        groupListDialog = null;
    }

    private void dismissLoadingNow() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Same steps as dismissLoadingNow, used as the delayed runnable so it reads the dialog field
     * when it runs.
     */
    private void dismissLoadingTask() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Group join timeout: loading closes and a failure dialog opens; dismissing that dialog asks
     * the SDK to cancel the pending group switch.
     */
    private void onJoinTimeout() {
        dismissLoadingDelayed(false);
        showTipsDialog(host.getActivity().getString(R.string.meetingui_join_failed), new SimpleTipsDialog3.InteractionListener() {
            @Override
            public void onDisMiss() {
                host.getGroupMeetingModel().cancelGroupSwitch();
            }

            @Override
            public void onRightBtnClick(DialogFragment tipDialog) {
                Log.debug(LOG_TAG, "dismiss join failed dialog");
                tipDialog.dismiss();
            }
        });
    }

    /**
     * Main-room timeout: after the failure dialog is dismissed, the activity finishes.
     */
    private void onMainJoinTimeout() {
        dismissLoadingDelayed(false);
        showTipsDialog(host.getActivity().getString(R.string.meetingui_join_main_failed), new SimpleTipsDialog3.InteractionListener() {
            @Override
            public void onDisMiss() {
                host.getActivity().finish();
            }

            @Override
            public void onRightBtnClick(DialogFragment tipDialog) {
                tipDialog.dismiss();
            }
        });
    }

    /**
     * Returns the join tip followed by the quoted group theme, or the bare tip when room is null.
     */
    private String buildJoinTips(GroupRoomInfo room) {
        String msg = host.getActivity().getString(R.string.meetingui_join_tips);
        if (room == null) {
            return msg;
        }
        String quote = host.getActivity().getString(R.string.meetingui_quote);
        return msg + quote + room.theme + quote;
    }

    private String getStringRes(int resId) {
        return host.getActivity().getString(resId);
    }

    private void dismissWebView() {
        // Reached through dismissGroupListDialog, which checks for an open dialog before posting
        // this.
        groupListDialog.dismiss();
        groupListDialog = null;
    }

    private void pushRoomListToWebView(List<GroupRoomInfo> groups) {
        if (groupListDialog == null) {
            return;
        }
        // Refreshes the parameters and reloads the page before publishing the new list under
        // roomList.
        putWebViewParams();
        groupListDialog.reload(getGroupListUrl());
        ActivityStackManager.getInstance().put("roomList", groups);
    }

    /**
     * Replaces any armed timeout with a fresh 30-second one: the group timeout when inRoom is
     * true, the main-room timeout otherwise.
     */
    private void showLoading(String text, boolean inRoom) {
        Log.debug(LOG_TAG, "showLoading msg=" + text);
        mainHandler.removeCallbacks(joinTimeoutTask);
        mainHandler.removeCallbacks(mainJoinTimeoutTask);
        host.getActivity().runOnUiThread(() -> showLoadingDialog(text));
        Runnable runnable;
        if (inRoom) {
            runnable = joinTimeoutTask;
        } else {
            runnable = mainJoinTimeoutTask;
        }
        mainHandler.postDelayed(runnable, LOADING_TIMEOUT_MS);
    }

    private void showTipsDialog(String text, SimpleTipsDialog3.InteractionListener listener) {
        // A tip dialog ends the wait, so both timeouts are cancelled before it opens.
        mainHandler.removeCallbacks(joinTimeoutTask);
        mainHandler.removeCallbacks(mainJoinTimeoutTask);
        host.getActivity().runOnUiThread(() -> showJoinFailedDialog(text, listener));
    }

    private void showLoadingDialog(String msg) {
        // A dialog already showing only gets new text, so its start time, and with it the
        // one-second minimum, stays measured from the first show.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(msg);
        } else {
            loadingDialog = new LoadingDialog(host.getActivity());
            loadingDialog.setOnDismissListener(this::onLoadingDismissed);
            loadingStartMillis = SystemClock.elapsedRealtime();
            loadingDialog.show();
            loadingDialog.setMessage(msg);
        }
    }

    /**
     * Any dismissal of the loading dialog cancels both pending timeouts.
     */
    private void onLoadingDismissed(DialogInterface dialog) {
        mainHandler.removeCallbacks(joinTimeoutTask);
        mainHandler.removeCallbacks(mainJoinTimeoutTask);
    }

    private void showJoinFailedDialog(String text, SimpleTipsDialog3.InteractionListener listener) {
        new SimpleTipsDialog3.Builder()
                .setTips(text)
                .setInteractionListener(listener == null ? new SimpleTipsDialog3.InteractionListener() {
                    @Override
                    public void onDisMiss() {
                    }

                    @Override
                    public void onRightBtnClick(DialogFragment tipDialog) {
                        tipDialog.dismiss();
                    }
                } : listener)
                .build()
                .show(host.getActivity().getSupportFragmentManager(), "join_group_room_failed");
    }

    private void showToast(String msg) {
        // Shows plain text on the meeting activity; called from a post on host.
        ToastUtils.showText(host.getActivity(), msg);
    }
}
