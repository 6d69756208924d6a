/*
 * Builds the in-meeting "more" panel: the constructor inflates the layout, wires the close,
 * manager and exit buttons, and fills a grid adapter with MoreItem entries. The entries differ
 * depending on whether the local user is in a group meeting. Taps on grid entries are dispatched
 * by their icon resource to an IMeetingMoreMenuListener, which must be set through
 * setIMeetingMoreMenuContainerListener before the user interacts. Public setters push meeting
 * state back into the adapter, many of them through post() so they run on the UI thread. Opening
 * the vote dialog registers room-switch and group-meeting listeners, which the dialog's dismiss
 * callback removes again.
 */
package com.bravodex.meetingui.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IGroupMeetingModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.MeetingManager;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.adapter.MoreAdapter;
import com.bravodex.meetingui.container.interfaces.IMeetingMoreMenuListener;
import com.bravodex.meetingui.dialog.SimpleTipsDialog2;
import com.bravodex.meetingui.meeting.model.GroupRoomModel;
import com.bravodex.meetingui.meeting.model.ISwitchRoomListener;
import com.bravodex.meetingui.utils.PopupWindowBuilder;
import com.drabefen.fastmeetingcloud.AppComponent;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.fastmeetingcloud.GroupMeetingListenerHelper;
import com.drabefen.fastmeetingcloud.MoreItem;
import com.drabefen.fastmeetingcloud.Permission;
import com.drabefen.fastmeetingcloud.PermissionSettingsOpener;
import com.drabefen.fastmeetingcloud.PermissionUtils2;
import com.drabefen.fastmeetingcloud.ToastUtils;
import com.drabefen.fastmeetingcloud.WaitingRoomPresenter;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:会中更多界面布局
 */
public class MeetingMoreMenuView extends BasePopupWindowContentView implements View.OnClickListener, MoreAdapter.OnMoreClick {
    /**
     * Kept for inflation, casts and resource lookups; it is set before init() runs in both
     * constructors.
     */
    private Context context;

    /**
     * Last state given to setCloudRecordingCheckBoxState; it is passed back whenever the record
     * item's visibility or enablement is refreshed, so the adapter keeps the item's selection.
     */
    private boolean cloudRecordingChecked;
    /**
     * Last state given to setScreenCheckBoxState, reused when the screen capture item is
     * refreshed.
     */
    private boolean screenChecked;
    /**
     * Last state given to setWaterMarkCheckBoxState, reused by updateWaterMarkVisibility so a
     * visibility change keeps the item selected or unselected.
     */
    private boolean waterMarkChecked;

    /**
     * Created in initViews and reused for every permission popup shown by showPermissionDialog.
     */
    private PopupWindowBuilder popupWindowBuilder;
    /**
     * Holds the current stop-recording confirmation; an older one is dismissed before a new one is
     * built, so at most one is kept here.
     */
    private SimpleTipsDialog2 tipsDialog;
    /**
     * Null until setIMeetingMoreMenuContainerListener is called and null again after recycle();
     * onClick(View) checks for null, but the grid click handler and the video preview path call it
     * directly, so it must be set before grid items are tapped.
     */
    private IMeetingMoreMenuListener moreMenuListener;
    /**
     * Dialog returned by the host's onShowVoteDialog; a failed room switch or group meeting state
     * 1 dismisses it and clears this field.
     */
    private Dialog voteDialog;
    private GridView gridView;
    /**
     * The same list is handed to the adapter by setItems; setAudioMeetingMode removes from it and
     * then calls notifyDataSetChanged so the grid redraws.
     */
    private List<MoreItem> menuItems = new ArrayList<>();

    private MoreAdapter moreAdapter;
    private TextView applyManagerView, exitMeetingView;
    private RelativeLayout rootLayout;
    private static String recordingCheckBoxStateKey = "RecordingCheckBoxState";

    public MeetingMoreMenuView(@NonNull Context context) {
        super(context);
        // Assigned before init(), because inflation and the grid setup read this field rather than
        // getContext().
        this.context = context;
        init();
    }

    public MeetingMoreMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Same ordering as the single-argument constructor: the field must be set before init().
        this.context = context;
        init();
    }

    /**
     * Passes the flag together with the cached recording checked state, so enabling or disabling
     * keeps the item's selection.
     */
    private void updateServerRcEnable(boolean enabled) {
        moreAdapter.updateRecordItem(enabled, cloudRecordingChecked);
    }

    private void updateServerRcVisibility(boolean visible) {
        moreAdapter.updateRecordItem(visible, cloudRecordingChecked);
    }

    /**
     * Uses the cached watermark state so that showing the item again keeps its checked look.
     */
    private void updateWaterMarkVisibility(boolean visibility) {
        moreAdapter.updateWatermarkItem(visibility, waterMarkChecked);
    }

    /**
     * Result of the camera permission request started in updateVideoPreview. If the permission is
     * granted, the preview item is selected and the listener is told. If it is denied and a
     * rationale may still be shown, only a toast appears. If it is denied with no rationale
     * allowed, the settings popup is shown instead.
     */
    private void onCameraPermissionResult(final boolean isEnabled, Permission permission) throws Exception {
        if (permission.granted) {
            moreAdapter.setItemSelected(isEnabled, R.drawable.selector_more_video_pre);
            moreMenuListener.enableVideoPreviewListener(isEnabled);
        } else {
            if (permission.shouldShowRequestPermissionRationale) {
                ToastUtils.showToast(context, R.string.meetingui_no_camera_permission);
            } else {
                showPermissionDialog(Manifest.permission.CAMERA);
            }
        }
    }

    /**
     * An empty permission string shows nothing. Camera and record audio each get their own title
     * and body; any other permission string gets a popup with only the settings button text set.
     */
    private void showPermissionDialog(final String permission) {
        if (TextUtils.isEmpty(permission)) {
            return;
        }
        final GlobalPopupView popupView = new GlobalPopupView(context);
        if (permission.equals(Manifest.permission.CAMERA)) {
            popupView.setContentText(R.string.meetingui_open_camera_permission);
            popupView.setTitleText(R.string.meetingui_no_camera_permission);
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            popupView.setContentText(R.string.meetingui_open_mic_permission);
            popupView.setTitleText(R.string.meetingui_no_mic_permission);
        }
        popupView.setRightButtonText(R.string.meetingui_setting);
        popupView.setGlobalPopupListener(new GlobalPopupView.GlobalPopupListener() {
            @Override
            public void onClickCancelListener() {
                GlobalPopupView.GlobalPopupListener.super.onClickCancelListener();
            }

            @Override
            public void onClickConfirmListener() {
                // Requires the view's context to be an Activity; the cast throws for any other
                // context before the null check is reached.
                Activity activity = (Activity) getContext();
                if (activity != null) {
                    PermissionSettingsOpener permissionSettingsOpener = new PermissionSettingsOpener(activity);
                    permissionSettingsOpener.open();
                    popupView.dismiss();
                }
            }
        });
        // Shown non-focusable with a fade animation through the builder created in initViews.
        popupWindowBuilder.setContentView(popupView).setAnimationType(PopupWindowBuilder.AnimationType.FADE).setFocusable(false).show();
    }

    /**
     * Asks for confirmation before stopping cloud recording: the right button dismisses and calls
     * enableCloudRecording(false), while the left button only dismisses.
     */
    private void showStopCloudRecordingDialog() {
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
        tipsDialog = new SimpleTipsDialog2.Builder().setTitle(getContext().getString(R.string.meetingui_remind)).setLeftButton(getContext().getString(R.string.meetingui_cancel))
                .setRightButton(getContext().getString(R.string.meetingui_confirm)).setContent(getContext().getString(R.string.meetingui_toast_are_you_sure_stop_cloud_recording)).
                setCancelable(true).setInteractionListener(new SimpleTipsDialog2.InteractionListener() {
                    @Override
                    public void onLeftBtnClick(DialogFragment fragment) {
                        fragment.dismiss();
                    }

                    @Override
                    public void onRightBtnClick(DialogFragment fragment) {
                        fragment.dismiss();
                        moreMenuListener.enableCloudRecording(false);
                    }

                    @Override
                    public void onDisMiss() {

                    }
                }).build();
        // Requires the view's context to be a FragmentActivity; the dialog is added with the tag
        // "stopDialog".
        tipsDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "stopDialog");
    }

    /**
     * Reconciles the requested preview state with the video model. If the model is already in the
     * requested state, only the grid item is synced and the listener is not called. Otherwise the
     * change is applied when preview is currently on (turning it off) or the camera permission is
     * held; when neither holds, a permission request is shown and the decision moves to
     * onCameraPermissionResult. Example: preview off, request true, no camera permission leads to
     * the permission dialog. Preview on, request false leads straight to the listener without any
     * permission check.
     */
    private void updateVideoPreview(final boolean isEnabled) {
        boolean enableVideoPreivew = PermissionUtils2.hasPermission(getContext(), Manifest.permission.CAMERA);
        IVideoModel videoModel = (IVideoModel) MeetingModule.getInstance().queryInterface("VIDEO_MODEL");
        // True when isEnabled already matches the model, meaning the call only echoes the current
        // state back to the grid.
        boolean isSelf = isEnabled == videoModel.isEnabledPreview();

        if (isSelf) { // 下面的视频预览内部会设置选中，如果没有权限的时候不会设置选中
            moreAdapter.setItemSelected(isEnabled, R.drawable.selector_more_video_pre);
        } else {
            if (videoModel.isEnabledPreview() || enableVideoPreivew) {
                moreAdapter.setItemSelected(isEnabled, R.drawable.selector_more_video_pre);
                moreMenuListener.enableVideoPreviewListener(isEnabled);
            } else {
                PermissionUtils2.showCameraPreviewPermissionDialog((FragmentActivity) context,
                        permission -> onCameraPermissionResult(isEnabled, permission));
            }
        }
    }

    private void init() {
        // Inflation must come first, because every findViewById in initViews depends on it.
        LayoutInflater.from(context).inflate(R.layout.meeting_more_menu_layout, this, true);
        rootLayout = findViewById(R.id.cl_more_root_layout);

        initViews();
        // The inflated layout is kept as it is in portrait; in landscape the root's constraints
        // are replaced once at construction, and onConfigurationChanged handles later rotations.
        if (!AppUtils2.isPortrait(context)) {
            updateLandscapeLayout();
        }
        onViewReady();
    }

    private void onViewReady() {
    }

    /**
     * Group meetings get a reduced set: layout, chat, video preview, virtual background and
     * settings, with no invite, grouping, vote or watermark entries.
     */
    private void addGroupMeetingMenuItems() {
        menuItems.add(new MoreItem(R.string.meetingui_change_layout,
                R.string.meetingui_change_layout, R.mipmap.more_layout, 0));
        menuItems.add(new MoreItem(R.string.meetingui_chat,
                R.string.meetingui_chat, R.mipmap.more_chat, 0));
        // The two text resources differ only for this entry, giving separate labels for starting
        // and stopping the preview.
        menuItems.add(new MoreItem(R.string.meetingui_video_open_start,
                R.string.meetingui_video_open_stop,
                R.drawable.selector_more_video_pre, 0));
        menuItems.add(new MoreItem(R.string.meetingui_virtualbackground,
                R.string.meetingui_virtualbackground,
                R.mipmap.icon_more_virtualbg, 0));
        menuItems.add(new MoreItem(R.string.meetingui_setting,
                R.string.meetingui_setting, R.mipmap.more_setting, 0));
    }

    /**
     * The item set is chosen once, by the group meeting state at construction time; a later change
     * of that state does not rebuild the grid.
     */
    private void initGridView() {
        gridView = (GridView) findViewById(R.id.gv_list);
        moreAdapter = new MoreAdapter(getContext());

        IGroupMeetingModel groupMeetingModel = (IGroupMeetingModel) MeetingModule.getInstance().queryInterface("GROUP_MEETING_MODEL");
        if (groupMeetingModel.userInGroupMeeting()) {
            addGroupMeetingMenuItems();
        } else {
            addDefaultMenuItems();
        }
        moreAdapter.setItems(menuItems);
        gridView.setAdapter(moreAdapter);
        // The listener is set after the adapter is attached; taps come back through onClick(int,
        // MoreItem).
        moreAdapter.setOnMoreClickListener(this);
    }

    /**
     * Builds the regular meeting grid, whose order is the grid order. Invite appears only with an
     * external holder, grouping only when countMyGroupRooms() is above 0, vote only when
     * isEnableNewVote is above 0, and watermark only when the local user holds CONFIG_WATER_MARK;
     * the other entries always appear.
     */
    private void addDefaultMenuItems() {
        if (MeetingManager.getInstance().hasExternalHolder()) {
            menuItems.add(new MoreItem(R.string.meetingui_invite,
                    R.string.meetingui_invite, R.mipmap.more_invitation, 0));
        }

        menuItems.add(new MoreItem(R.string.meetingui_change_layout,
                R.string.meetingui_change_layout, R.mipmap.more_layout, 0));
        menuItems.add(new MoreItem(R.string.meetingui_chat,
                R.string.meetingui_chat, R.mipmap.more_chat, 0));

        GroupRoomModel m = AppComponent.getInstance().getMeetingComponent().getGroupRoomModel();
        if (m.countMyGroupRooms() > 0) {
            menuItems.add(new MoreItem(R.string.meetingui_groupmeeting,
                    R.string.meetingui_groupmeeting, R.mipmap.more_grouping, 0));
        }

        menuItems.add(new MoreItem(R.string.meetingui_video_open_start,
                R.string.meetingui_video_open_stop,
                R.drawable.selector_more_video_pre, 0));

        boolean isSupportSurvey = ConfConfig.getInstance().readClientConfig().config.isEnableNewVote > 0;

        if (isSupportSurvey) {
            menuItems.add(new MoreItem(R.string.meetingui_vote,
                    R.string.meetingui_vote, R.mipmap.icon_more_vote, 0));
        }

        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        BaseUser localUser = userModel.getLocalUser();
        // The watermark entry depends on the local user's role permission at construction time,
        // not on later role changes.
        boolean showWaterMark = RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(),
                new RolePermission[]{RolePermission.CONFIG_WATER_MARK});
        if (showWaterMark) {
            menuItems.add(new MoreItem(R.string.hst_open_interface_watermark,
                    R.string.hst_off_interface_watermark, R.drawable.selector_more_watermark, 0));
        }
        menuItems.add(new MoreItem(R.string.meetingui_virtualbackground,
                R.string.meetingui_virtualbackground,
                R.mipmap.icon_more_virtualbg, 0));
        menuItems.add(new MoreItem(R.string.meetingui_setting, R.string.meetingui_setting, R.mipmap.more_setting, 0));
    }

    private void initViews() {
        RelativeLayout layout = findViewById(R.id.cl_more_root_layout);
        View closeImageView = layout.findViewById(R.id.im_close);
        closeImageView.setOnClickListener(this);

        applyManagerView = findViewById(R.id.tv_apply_manager);
        applyManagerView.setOnClickListener(this);

        exitMeetingView = findViewById(R.id.tv_exit_meeting);
        exitMeetingView.setOnClickListener(this);

        initGridView();

        // Sets the manager label only when a listener is already present; callers can also set it
        // later through setManagerViewText.
        if (moreMenuListener != null) {
            if (moreMenuListener.isManager()) {
                setManagerViewText(R.string.meetingui_abandon_manager);
            } else {
                setManagerViewText(R.string.meetingui_apply_manager);
            }
        }
        popupWindowBuilder = new PopupWindowBuilder(context);
    }

    public void onVisibilityChanged(boolean isVisible) {

    }

    /**
     * 切换到横屏显示的布局
     */
    public void updateLandscapeLayout() {
        // A 0 by 0 size under constraints makes the root stretch between its anchors: full height,
        // from the vertical guideline to the right edge. The root's parent must be a
        // ConstraintLayout for these params to apply.
        ConstraintLayout.LayoutParams params = new Constraints.LayoutParams(0, 0);
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftToLeft = R.id.guideline_vertical_left;
        rootLayout.setLayoutParams(params);
        rootLayout.setBackgroundResource(R.drawable.shape_select_shared_right);
    }

    /**
     * 切换到竖屏布局
     */
    public void updatePortraitLayout() {
        // Portrait version: full width, stretching from the horizontal guideline down to the
        // bottom, so the panel sits in the lower part of the screen.
        ConstraintLayout.LayoutParams params = new Constraints.LayoutParams(0, 0);
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = R.id.guideline_horizontal_top;
        rootLayout.setLayoutParams(params);
        rootLayout.setBackgroundResource(R.drawable.shape_select_shared_right);
    }

    @Override
    public void onClick(View v) {

        // After recycle() the listener is null, so even the close button does nothing from then
        // on.
        if (moreMenuListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.close_background_view || id == R.id.im_close) {
            dismiss();
        } else if (id == R.id.tv_apply_manager) {
            moreMenuListener.onClickApplyManagerListener();
        } else if (id == R.id.tv_exit_meeting) {
            // Dismisses the panel before notifying the listener that the meeting should finish.
            dismiss();
            moreMenuListener.onClickFinishMeetingListener();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any orientation other than landscape, including undefined, falls back to the portrait
        // layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateLandscapeLayout();
        } else {
            updatePortraitLayout();
        }
    }

    @Override
    public void recycle() {
        // Drops the listener so the host is no longer called; both click handlers depend on it
        // afterwards.
        moreMenuListener = null;
    }

    public void setManagerViewText(@StringRes int resId) {
        String string = context.getResources().getString(resId);
        applyManagerView.setText(string);
    }

    /**
     * 设置结束会议 view 的显示状态
     */
    public void setExitMeetingViewShowState(boolean needShow) {
        // Being in a group meeting overrides needShow, so the exit entry stays hidden there
        // whatever the caller asks.
        IGroupMeetingModel groupMeetingModel = (IGroupMeetingModel)
                MeetingModule.getInstance().queryInterface("GROUP_MEETING_MODEL");

        // 在分组模式下，结束会议不展示
        if (groupMeetingModel.userInGroupMeeting()) {
            exitMeetingView.setVisibility(View.GONE);
            return;
        }
        exitMeetingView.setVisibility(needShow ? View.VISIBLE : View.GONE);
    }

    public void setChatMarkNumber(int count) {
        // Posting lets callers on any thread update the badge; the adapter change itself runs on
        // the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                // The chat item is found by its icon resource, which serves as the item key
                // throughout this class.
                moreAdapter.setItemBadgeCount(count, R.mipmap.more_chat);
            }
        });
    }

    public void setScreenCheckBoxState(boolean selected) {
        // Cached so that later refreshes of the screen capture item keep this selection.
        screenChecked = selected;
        moreAdapter.setItemSelected(selected, R.drawable.selector_more_screen);
    }

    public void setVoteMarkNumber(int count) {
        post(new Runnable() {
            @Override
            public void run() {
                // Affects only grids that contain the vote entry, which is added only when new
                // voting is enabled.
                moreAdapter.setItemBadgeCount(count, R.mipmap.icon_more_vote);
            }
        });
    }

    public void setScreenVisibility(boolean visible) {
        post(() -> updateScreenVisibility());
    }

    private void updateScreenVisibility() {
        moreAdapter.updateScreenCaptureItem(false, screenChecked);
    }

    public void setWaterMarkCheckBoxState(boolean selected) {
        waterMarkChecked = selected;
        moreAdapter.setItemSelected(selected, R.drawable.selector_more_watermark);
    }

    public void setWaterMarkVisibility(boolean visible) {
        // Group meeting grids have no watermark entry, so visibility requests are ignored there.
        IGroupMeetingModel groupMeetingModel = (IGroupMeetingModel) MeetingModule.getInstance().queryInterface("GROUP_MEETING_MODEL");
        if (groupMeetingModel.userInGroupMeeting()) {
            return;
        }
        post(() -> updateWaterMarkVisibility(visible));
    }

    /**
     * The grouping entry exists only in the default grid when the user has group rooms; without
     * it, the badge update is skipped.
     */
    private void updateGroupMeetingNumber(int num) {
        int id = R.mipmap.more_grouping;
        MoreItem item = moreAdapter.findItemById(id);
        if (item == null) {
            return;
        }
        Log.debug("GroupMeetingModel", "setGroupMeetingNumber:" + num);
        // Example: num 3 sets a badge count of 3 on the item whose icon is more_grouping.
        moreAdapter.setItemBadgeCount(num, id);
    }

    public void setGroupMeetingNumber(int num) {
        post(() -> updateGroupMeetingNumber(num));
    }

    public void setMicCheckBoxState(boolean selected) {
    }

    public void setVideoCheckBoxState(boolean selected) {
        // Goes through updateVideoPreview, so an external state change also passes the permission
        // and model checks.
        updateVideoPreview(selected);
    }

    public void setCameraCheckBoxState(boolean enable) {
    }

    public void setStimulateCheckBoxState(boolean selected) {
    }

    /**
     * An audio meeting has no video to preview, so the video preview entry leaves the grid.
     */
    public void setAudioMeetingMode(boolean audioMeeting) {
        // Only removes the entry: passing false afterwards does not add the video preview item
        // back.
        MoreItem item = moreAdapter.findItemById(R.drawable.selector_more_video_pre);
        if (audioMeeting && item != null) {
            menuItems.remove(item);
            moreAdapter.notifyDataSetChanged();
        }
    }

    public void setCloudRecordingCheckBoxState(boolean selected) {
        // Cached so that later visibility or enable refreshes of the record item keep this
        // selection.
        cloudRecordingChecked = selected;
        moreAdapter.setItemSelected(selected, R.drawable.selector_more_record);
    }

    public void setServerRcVisibility(boolean visibility) {
        // Posted so the adapter update runs on the UI thread.
        post(() -> updateServerRcVisibility(visibility));
    }

    public void setServerRcEnable(boolean enable) {
        // Posted the same way as the visibility setter; both end in updateRecordItem.
        post(() -> updateServerRcEnable(enable));
    }

    public void setIMeetingMoreMenuContainerListener(IMeetingMoreMenuListener moreMenuListener) {
        // Must be called before items are tapped; the grid click handler uses the listener without
        // a null check.
        this.moreMenuListener = moreMenuListener;
    }

    /**
     * Dispatches on the item's icon resource rather than its position, so the grid order can
     * change without breaking this mapping. Toggle entries read the current selection from the
     * adapter and ask the listener for the opposite state; the selection itself changes only when
     * the matching set*CheckBoxState setter is called back.
     */
    @Override
    public void onClick(int position, MoreItem item) {
        if (item.getIconRes() == R.mipmap.more_invitation) {
            moreMenuListener.onClickInvitationItemListener();
        } else if (item.getIconRes() == R.mipmap.more_layout) {
            moreMenuListener.onClickChangeLayoutItemListener();
        } else if (item.getIconRes() == R.mipmap.more_chat) {
            moreMenuListener.onClickChatItemListener();
            // Opening chat clears the unread badge on the chat entry.
            setChatMarkNumber(0);
        } else if (item.getIconRes() == R.mipmap.more_grouping) {
            GroupRoomModel model = AppComponent.getInstance().getMeetingComponent().getGroupRoomModel();
            model.showGroupListDialog();
            // The panel closes after the group list dialog is requested, so the two are not shown
            // together.
            dismiss();
        } else if (item.getIconRes() == R.drawable.selector_more_record) {
            MoreItem findItem = moreAdapter.findItemById(R.drawable.selector_more_record);
            boolean cloudRecordChecked = findItem.isSelected();
            // An active recording needs confirmation before stopping; starting a recording goes
            // straight to the listener with true.
            if (cloudRecordChecked) {
                showStopCloudRecordingDialog();
            } else {
                moreMenuListener.enableCloudRecording(!cloudRecordChecked);
            }
        } else if (item.getIconRes() == R.drawable.selector_more_video_pre) {
            MoreItem findItem = moreAdapter.findItemById(R.drawable.selector_more_video_pre);
            boolean isChecked = findItem.isSelected();
            // Example: preview item selected, so isChecked is true and
            // setVideoCheckBoxState(false) runs, which turns preview off through
            // updateVideoPreview.
            setVideoCheckBoxState(!isChecked);
        } else if (item.getIconRes() == R.mipmap.more_setting) {
            moreMenuListener.onClickSettingListener();
            dismiss();
        } else if (item.getIconRes() == R.mipmap.more_user) {
            moreMenuListener.onClickAttendeeItemListener();
        } else if (item.getIconRes() == R.mipmap.icon_more_vote) {

            WaitingRoomPresenter presenter = AppComponent.getInstance().getMeetingComponent().getWaitingRoomPresenter();
            // Both listeners are registered before the dialog exists, so a failed switch or group
            // start can close it; they are removed only in the dismiss callback.
            presenter.addSwitchRoomListener(switchRoomListener);

            GroupRoomModel model = AppComponent.getInstance().getMeetingComponent().getGroupRoomModel();
            model.addGroupMeetingListener(groupMeetingListener);

            IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
            BaseUser localUser = userModel.getLocalUser();
            // The host supplies the vote dialog for the local user's id and nickname.
            voteDialog = MeetingManager.getInstance().getListener()
                    .onShowVoteDialog(getContext(), localUser.getUserId(), localUser.getNickName());
            // Dismissal, whether by the user or by the listeners below, removes both
            // registrations.
            voteDialog.setOnDismissListener((dialog) -> {
                onVoteDialogDismissed(presenter, model, dialog);
            });
        } else if (item.getIconRes() == R.drawable.selector_more_screen) {
            MoreItem findItem = moreAdapter.findItemById(R.drawable.selector_more_screen);
            boolean isChecked = findItem.isSelected();
            moreMenuListener.enableOffScreen(!isChecked);
        } else if (item.getIconRes() == R.drawable.selector_more_watermark) {
            MoreItem findItem = moreAdapter.findItemById(R.drawable.selector_more_watermark);
            boolean isChecked = findItem.isSelected();
            moreMenuListener.enableWaterMark(!isChecked);
        } else if (item.getIconRes() == R.mipmap.icon_more_virtualbg) {
            moreMenuListener.onClickVirtualBackgroud();
        }
    }

    /**
     * A non-zero switch result means the switch failed, and the open vote dialog is closed and
     * forgotten.
     */
    private ISwitchRoomListener switchRoomListener = new ISwitchRoomListener() {
        @Override
        public void onSwitchRoom(int result) {
            // 切换房间失败时关闭投票对话框
            if (result != 0) {
                if (voteDialog != null) {
                    voteDialog.dismiss();
                    voteDialog = null;
                }
            }
        }
    };

    /**
     * Availability changes are handed to GroupMeetingListenerHelper; a state of 1 closes the open
     * vote dialog.
     */
    private GroupRoomModel.GroupMeetingListener groupMeetingListener = new GroupRoomModel.GroupMeetingListener() {

        @Override
        public void onGroupAvailable(int available) {
            GroupMeetingListenerHelper.onGroupAvailable(this, available);
        }

        @Override
        public void onGroupMeetingStateChanged(int state) {
            if (state == 1) {
                if (voteDialog != null) {
                    voteDialog.dismiss();
                    voteDialog = null;
                }
            }
        }
    };

    /**
     * Removes the two listeners registered when the vote entry was tapped, pairing each add with a
     * remove.
     */
    private void onVoteDialogDismissed(WaitingRoomPresenter presenter,
                                       GroupRoomModel model, DialogInterface dialog) {
        presenter.removeSwitchRoomListener(switchRoomListener);
        model.removeGroupMeetingListener(groupMeetingListener);
    }
}
