/*
 * A popup content view that offers ways to invite people to the current meeting: three share
 * buttons, an address-book dialog and a phone-invitation popup. The container is placed as a
 * right-side panel in landscape or a bottom panel in portrait. That choice is made in the
 * constructor and again whenever ConfigurationNotifier passes a Configuration to update. Clicks on
 * the child views all go to onClick, which checks admin, role and service permissions before
 * opening anything. Contacts permission for phone invitation is requested through RxPermissions,
 * with PermissionRequestActivity as a fallback that reports back through
 * onRequestPermissionsResult.
 */
package com.bravodex.meetingui.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.fragment.app.FragmentActivity;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.internal.IMeetingLayoutModelInner;
import com.bravodex.meetingui.MeetingManager;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.activity.PermissionCallback;
import com.bravodex.meetingui.activity.PermissionRequestActivity;
import com.bravodex.meetingui.dialog.CallInvitationPopup;
import com.bravodex.meetingui.dialog.InvitationDialog;
import com.bravodex.meetingui.meeting.model.GroupRoomModel;
import com.bravodex.meetingui.meeting.model.ISwitchRoomListener;
import com.drabefen.fastmeetingcloud.AppComponent;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.fastmeetingcloud.ConfigurationNotifier;
import com.drabefen.fastmeetingcloud.GroupMeetingListenerHelper;
import com.drabefen.fastmeetingcloud.Permission;
import com.drabefen.fastmeetingcloud.PermissionSettingsOpener;
import com.drabefen.fastmeetingcloud.ToastUtils;
import com.drabefen.fastmeetingcloud.WaitingRoomPresenter;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer receives orientation changes from ConfigurationNotifier, and PermissionCallback
 * receives results from PermissionRequestActivity; the attach-state callbacks are left empty.
 */
public class InvitationOptionsView extends BasePopupWindowContentView implements Observer, View.OnClickListener, PermissionCallback, View.OnAttachStateChangeListener {

    /**
     * Sent to PermissionRequestActivity and checked in onRequestPermissionsResult; results with
     * any other code are ignored there.
     */
    private static final int REQUEST_CODE_CONTACTS = 54212;

    /**
     * Share type passed as the second argument to the share handler, one value per share button.
     */
    public static final int SHARE_TYPE_WX = 0;

    public static final int SHARE_TYPE_MESSAGE = 1;

    public static final int SHARE_TYPE_MORE = 2;


    private final View containerView;
    private final ImageView backImageView;
    private final GridLayout gridLayout;
    private final ImageView closeImageView;
    private final TextView meetingInfoView;
    private final TextView addressBookView;
    private final TextView callInvitationView;
    private final TextView wxView;
    private final TextView messageView;
    private final TextView moreView;

    /**
     * Kept across clicks so repeated taps reuse one dialog; it is set to null when a room switch
     * or group status closes it, so the next tap builds a new one.
     */
    private InvitationDialog addressBookDialog;
    /**
     * Replaced by a new popup on every showContactsDialog call.
     */
    private CallInvitationPopup contactsDialog;


    public InvitationOptionsView(@NonNull Context context) {
        super(context);
        // Registration happens before inflation; the matching deleteObserver is in
        // onDetachedFromWindow.
        ConfigurationNotifier.getInstance().addObserver(this);

        inflate(context, R.layout.meetingui_invitation_options_view, this);
        containerView = findViewById(R.id.container);
        backImageView = findViewById(R.id.back_image_view);
        gridLayout = findViewById(R.id.v_grid_layout);
        closeImageView = findViewById(R.id.close_iv);
        meetingInfoView = findViewById(R.id.tv_meeting_info);
        addressBookView = findViewById(R.id.tv_address_book);
        callInvitationView = findViewById(R.id.tv_call_invitation);
        wxView = findViewById(R.id.tv_wx);
        messageView = findViewById(R.id.tv_message);
        moreView = findViewById(R.id.tv_more);

        // When the flag is set, tv_wx is taken out of the grid so it can't be tapped, although
        // setChildrenClickListener still gives it a listener.
        if(MeetingManager.sEnabled) {
            gridLayout.removeView(wxView);
        }
        // Picks the starting layout from the current orientation; later changes arrive through
        // update.
        if (AppUtils2.isPortrait(context)) {
            applyPortraitLayout();
        } else {
            applyLandscapeLayout();
        }
        setChildrenClickListener(this);
        addOnAttachStateChangeListener(this);
    }

    private void applyLandscapeLayout() {
        // Zero width and height with constraints on both sides make the container fill its
        // constraints: in landscape it spans from the left vertical guideline to the parent's
        // right edge, at full height.
        ConstraintLayout.LayoutParams lp = new Constraints.LayoutParams(0, 0);
        lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.leftToLeft = R.id.guideline_vertical_left;
        containerView.setBackgroundResource(R.drawable.shape_select_shared_right);
        containerView.setLayoutParams(lp);
    }

    private void applyPortraitLayout() {
        // In portrait it spans the full width and runs from the horizontal guideline down to the
        // parent's bottom.
        ConstraintLayout.LayoutParams lp = new Constraints.LayoutParams(0, 0);
        lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.topToTop = R.id.guideline_horizontal_top;
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        containerView.setBackgroundResource(R.drawable.shape_select_shared);
        containerView.setLayoutParams(lp);
    }

    // 一旦有进入其他会议，通讯录弹窗马上关闭
    private ISwitchRoomListener switchRoomListener = new ISwitchRoomListener() {
        @Override
        public void onSwitchRoom(int newRoomId) {
            // A room id of 0 leaves the dialog open; any other id dismisses it and clears the
            // field.
            if (newRoomId != 0) {
                // 关闭通讯录
                if (addressBookDialog != null) {
                    addressBookDialog.dismiss();
                    addressBookDialog = null;
                }
            }
        }
    };


    private GroupRoomModel.GroupMeetingListener groupMeetingListener = new GroupRoomModel.GroupMeetingListener() {
        @Override
        public void onGroupAvailable(int groupData) {
            // Passes this listener object, not the view, to the helper together with the group
            // data.
            GroupMeetingListenerHelper.onGroupAvailable(this, groupData);
        }

        @Override
        public void onGroupMeetingStateChanged(int status) {
            // Only status 1 closes the address book; other statuses leave it as it is.
            if (status == 1
                    && addressBookDialog != null) {
                // 关闭通讯录
                addressBookDialog.dismiss();
                addressBookDialog = null;
            }
        }
    };

    /**
     * Dismiss callback for the address book: it removes both listeners from the presenter and
     * model captured when the dialog was created.
     */
    private void onAddressBookDismissed(WaitingRoomPresenter presenter, GroupRoomModel groupRoomModel, DialogInterface dialog) {
        presenter.removeSwitchRoomListener(switchRoomListener);
        groupRoomModel.removeGroupMeetingListener(groupMeetingListener);
    }

    /**
     * Handles the RxPermissions result: granted shows the phone-invitation popup, a rationale case
     * hands off to PermissionRequestActivity with this view as callback, and otherwise only a
     * toast asks the user to allow contacts access.
     */
    private void onContactsPermissionResult(String[] permissions, Permission permission) throws Exception {
        if (permission.granted) {
            showContactsDialog();
        } else if (permission.shouldShowRequestPermissionRationale) {
            PermissionRequestActivity.start(getContext(), REQUEST_CODE_CONTACTS, permissions, this);
        } else {
            ToastUtils.show(getContext(), R.string.meetingui_please_authorize_read_contacts);
        }
    }

    private void showContactsDialog() {
        // Builds a fresh popup each time and overwrites the previous reference.
        contactsDialog = new CallInvitationPopup(getContext());
        contactsDialog.show();
    }

    /**
     * Called by update on a landscape Configuration; being public, it can also be used to force
     * the layout from outside.
     */
    public void onLandscapeChanged() {
        applyLandscapeLayout();
    }

    public void onPortraitChanged() {
        applyPortraitLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_iv) {
            dismiss(); // 关闭popupWindow
            recycle();
        } else if (id == R.id.back_image_view) {
            goBack();
            recycle();
        } else if (id == R.id.tv_wx) {
            // The three share branches differ only in the share-type constant: each reads the
            // invite code from the layout model and the room id from the current room info. The
            // view must be created with an Activity context, or the cast throws.
            IMeetingLayoutModelInner layoutModel = (IMeetingLayoutModelInner) MeetingModule.getInstance().queryInterface("LAYOUT_MODEL");
            String inviteCode = layoutModel.getWritableMeetingInfo().inviteCode;
            RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
            Activity activity = (Activity) getContext();
            MeetingManager.getInstance().getShareHandler().share(activity, SHARE_TYPE_WX, roomInfo.dwRoomID, inviteCode);
        } else if (id == R.id.tv_message) {
            IMeetingLayoutModelInner layoutModel = (IMeetingLayoutModelInner) MeetingModule.getInstance().queryInterface("LAYOUT_MODEL");
            String inviteCode = layoutModel.getWritableMeetingInfo().inviteCode;
            RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
            Activity activity = (Activity) getContext();
            MeetingManager.getInstance().getShareHandler().share(activity, SHARE_TYPE_MESSAGE, roomInfo.dwRoomID, inviteCode);
        } else if (id == R.id.tv_more) {
            IMeetingLayoutModelInner layoutModel = (IMeetingLayoutModelInner) MeetingModule.getInstance().queryInterface("LAYOUT_MODEL");
            String inviteCode = layoutModel.getWritableMeetingInfo().inviteCode;
            RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
            Activity activity = (Activity) getContext();
            MeetingManager.getInstance().getShareHandler().share(activity, SHARE_TYPE_MORE, roomInfo.dwRoomID, inviteCode);
        } else if (id == R.id.tv_meeting_info) {// 会议信息
        } else if (id == R.id.tv_address_book) {// 通讯录
            // There are two gates, the external online-invite switch and then the local user's
            // ONLINE_INVITATION role permission. Either failure shows the same toast and returns
            // before any listener is registered.
            if (!MeetingManager.getInstance().getExternalHolder().isAllowOnlineInvite()) {
                ToastUtils.show(getContext(), R.string.meetingui_permission_not_permitted_admin);
                return;
            }
            //  check permission "online_invitation"
            IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
            long localUserId = userModel.getLocalUser().getUserId();
            boolean hasPermission = RolePermissionEngine.getInstance().hasPermissions(localUserId, new RolePermission[]{RolePermission.ONLINE_INVITATION});
            if (!hasPermission) {
                ToastUtils.show(getContext(), R.string.meetingui_permission_not_permitted_admin);
                return;
            }
            // 监听，在一旦切换房间的时候，同步关闭通讯录
            WaitingRoomPresenter presenter = AppComponent.getInstance().getMeetingComponent().getWaitingRoomPresenter();
            presenter.addSwitchRoomListener(switchRoomListener);
            // 监听，小组会议状态
            GroupRoomModel groupRoomModel = AppComponent.getInstance().getMeetingComponent().getGroupRoomModel();
            groupRoomModel.addGroupMeetingListener(groupMeetingListener);

            // The dialog is created once; its dismiss listener keeps the presenter and model from
            // this tap.
            if (addressBookDialog == null) {
                addressBookDialog = new InvitationDialog(getContext());

                addressBookDialog.setOnDismissListener(dialog -> onAddressBookDismissed(presenter, groupRoomModel, dialog));
            }
            addressBookDialog.show();
        } else if (id == R.id.tv_call_invitation) {// 电话邀请
            IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
            BaseUser localUser = userModel.getLocalUser();
            // Phone invitation has three gates checked in order: the bought service, a nonzero
            // callRight and the PHONE_INVITATION role permission. Each failure shows its own toast
            // and stops.
            if (!localUser.isBuyServer(1L)) {
                ToastUtils.show(getContext(), R.string.meetingui_no_telphone_invite_service);
                return;
            }
            if (localUser.getRoomUserInfo().callRight == 0) {
                ToastUtils.show(getContext(), R.string.meetingui_no_permission_to_call);
                return;
            }
            boolean hasPermission = RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(), new RolePermission[]{RolePermission.PHONE_INVITATION});
            if (!hasPermission) {
                ToastUtils.show(getContext(), R.string.meetingui_permission_not_permitted_admin);
                return;
            }
            // From API 23, READ_CONTACTS is a runtime permission and must be requested, which
            // needs a FragmentActivity context; on older versions it is granted at install, so the
            // popup opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FragmentActivity activity = (FragmentActivity) getContext();
                com.tbruyelle.rxpermissions2.RxPermissions rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
                String[] permissions = new String[]{
                        Manifest.permission.READ_CONTACTS
                };
                // requestEach emits one Permission per requested name, so with one name here the
                // handler runs once. The handler's throws clause is allowed because RxJava's
                // Consumer may throw.
                rxPermissions.requestEach(permissions).subscribe(permission -> onContactsPermissionResult(permissions, permission));
            } else {
                showContactsDialog();
            }
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the addObserver call in the constructor so the notifier stops calling update.
        ConfigurationNotifier.getInstance().deleteObserver(this);
    }

    @Override
    public void onPermissionsRequestCanceled(int requestCode, String[] permissions) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_CONTACTS) {
            // Finds where READ_CONTACTS sits in the result. If it is absent, pos stays 0 and the
            // first result is used. For example, with permissions [READ_CONTACTS] and grantResults
            // [PERMISSION_GRANTED] the popup opens, while a denial opens the app's permission
            // settings. An empty grantResults throws inside the try, and the exception is only
            // printed.
            int pos = 0;
            for (int index = 0; index < permissions.length; index++) {
                if (Manifest.permission.READ_CONTACTS.equals(permissions[index])) {
                    pos = index;
                    break;
                }
            }
            try {
                if (grantResults[pos] == PackageManager.PERMISSION_GRANTED) {
                    showContactsDialog();
                } else {
                    new PermissionSettingsOpener((Activity) getContext()).open();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {

    }

    /**
     * Public so another listener can take over all eight child clicks from this view.
     */
    public void setChildrenClickListener(View.OnClickListener clickListener) {
        closeImageView.setOnClickListener(clickListener);
        meetingInfoView.setOnClickListener(clickListener);
        addressBookView.setOnClickListener(clickListener);
        callInvitationView.setOnClickListener(clickListener);
        backImageView.setOnClickListener(clickListener);
        wxView.setOnClickListener(clickListener);
        messageView.setOnClickListener(clickListener);
        moreView.setOnClickListener(clickListener);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Arguments that aren't a Configuration are ignored. ORIENTATION_LANDSCAPE selects the
        // landscape layout, and any other orientation value, including undefined, selects the
        // portrait layout.
        if (arg instanceof Configuration) {
            boolean landscape = ((Configuration) arg).orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (landscape) {
                onLandscapeChanged();
            } else {
                onPortraitChanged();
            }
        }
    }
}
