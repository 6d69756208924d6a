/*
 * Offers share entries for a new whiteboard, a document, a picture, a photo and send-VNC, and on a
 * tap runs a chain of asynchronous right checks before starting the chosen share. A click first
 * checks local state and role permissions, then tries the broadcast-layout right, then queries the
 * whiteboard-share right, and for send-VNC also queries the app-share right. Each callback ignores
 * replies for other operations. Successful paths end in EventBus posts of BaseDto codes or a
 * ShareController call. Visibility and enabled styling of the entries are recomputed from role
 * permissions on every show.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BaseMenuDialog;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.ShareChecker;
import com.drabefen.fastmeetingcloud.ShareCondition;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.DialogFactory;
import com.drabefen.manager.model.OperateRightModel;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.share.ShareController;
import com.drabefen.manager.share.ShareManager;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenDeskUtil;

import org.greenrobot.eventbus.EventBus;

public class ShareMenuDialog extends BaseMenuDialog implements View.OnClickListener {

    @BindView(6172)
    TextView newWhiteBoardTextView;
    @BindView(5492)
    TextView docTextView;
    @BindView(6225)
    TextView pictureTextView;
    @BindView(6580)
    TextView takePhotoTextView;
    @BindView(6455)
    TextView sendVncTextView;

    public ShareMenuDialog(Context context) {
        super(context);

        setContentView(AppResources.LayoutRes.dialog_share_menu);
        ButterKnife.bind(this);
    }

    /**
     * Handles the broadcast-layout try-rights reply. viewId is the tapped entry's id, carried
     * through so the last callback knows which share to start.
     */
    private void onBroadcastRights(int viewId, long result, long userId, long operate, long requestType, long value) {
        if (operate == OperateRightModel.Operate.TRY_RIGHTS.getValue() &&
                requestType == OperateRightModel.RequestType.BROADCAST_LAYOUT.getValue() ) {
            // The local flag is reset first and set again only on success, so a failed attempt
            // leaves it false.
            UserModel3.getInstance().getLocalUser().setBroadcastLayoutRight(false);
            long currUserId = UserModel3.getInstance().getLocalUser().getUserId();
            // Success means result 0 with user 0, or any reply naming the local user. For example,
            // result 3 with userId equal to the local id still counts, while result 0 with another
            // user's id does not.
            if ((result == 0 && userId == 0) || userId == currUserId) {
                //获得广播布局权限后进行权限查询
                OperateRightModel.getInstance().queryOrRequestOperateRight(OperateRightModel.Operate.QUERY_RIGHTS, OperateRightModel.RequestType.BROADCAST_LAYOUT);
                UserModel3.getInstance().getLocalUser().setBroadcastLayoutRight(true);
            }

            // The whiteboard-share query is sent whether or not the broadcast right was obtained.
            OperateRightModel.getInstance().queryOrRequestOperateRightAsync(OperateRightModel.Operate.QUERY_RIGHTS, OperateRightModel.RequestType.WHITEBOARD_SHARE, (result1, userId1, operate1, requestType1, value1) -> {
                onWhiteboardRights(viewId, result1, userId1, operate1, requestType1, value1);
            });
        }
    }

    /**
     * Handles the whiteboard-share query reply and, only on result 0, starts the share that
     * matches viewId.
     */
    private void onWhiteboardRights(int viewId, long result, long userId, long operate, long requestType, long value) {
        if (operate == OperateRightModel.Operate.QUERY_RIGHTS.getValue() &&
                requestType == OperateRightModel.RequestType.WHITEBOARD_SHARE.getValue()) {
            // One specific result code gets the no-permission toast; every other non-zero code
            // gets the failure dialog instead.
            if (result == 4103L) {
                ToastUtils2.showToast(AppResources.StringRes2.no_share_permission);
                return;
            }
            if (result != 0L) {
                DialogFactory.createMiddleSingleButtonDialog(getContext(), AppResources.StringRes2.whiteboard_share_failed).show();
                return;
            }

            // For a new whiteboard, the reply's value is passed to newBlankPage. The document and
            // picture entries only post events for other code to act on.
            if (viewId == AppResources.IdRes.new_white_board_textview) {
                //新建白板
                ShareController.getInstance().newBlankPage(value);
            } else if (viewId == AppResources.IdRes.doc_textview) {
                //打开文档
                EventBus.getDefault().post(new BaseDto(203));
            } else if (viewId == AppResources.IdRes.picture_textview) {
                //选择图片
                if (ShareChecker.isLowMemory(context)) {
                    // Low memory blocks picture sharing with a toast instead of posting the event.
                    ToastUtils2.showTextToast(context, context.getString(AppResources.StringRes2.picture_share_restricted));
                } else {
                    EventBus.getDefault().post(new BaseDto(204));
                }
            } else if (viewId == AppResources.IdRes.take_photo_textview) {
                // 拍照
                if (!ShareCondition.canTakePhoto()) {
                    // canTakePhoto is checked before memory, so its message is shown when both
                    // checks would fail.
                    ToastUtils2.showContextToast(context, AppResources.StringRes2.take_photo_unavailable);
                    return;
                }

                if (ShareChecker.isLowMemory(context)) {
                    ToastUtils2.showTextToast(context, getContext().getString(AppResources.StringRes2.take_photo_restricted));
                } else {
                    EventBus.getDefault().post(new BaseDto(212));
                }
            } else if (viewId == AppResources.IdRes.send_vnc_textview) {
                // The send-VNC entry needs a third reply, the app-share right query, before
                // anything starts.
                OperateRightModel.getInstance().queryOrRequestOperateRightAsync(OperateRightModel.Operate.QUERY_RIGHTS, OperateRightModel.RequestType.APP_SHARE, (result1, appUserId, operate1, requestType1, value1) -> {
                    onAppShareRights(result1, appUserId, operate1, requestType1, value1);
                });
            }
        }
    }

    /**
     * The final step for send-VNC checks, in order: the right result, the network, the role
     * permission and the video-receive setting. Only a reply that passes all four posts the start
     * event.
     */
    private void onAppShareRights(long result, long appUserId, long operate, long requestType, long value) {
        if (operate == OperateRightModel.Operate.QUERY_RIGHTS.getValue() &&
                requestType == OperateRightModel.RequestType.APP_SHARE.getValue()) {
            if (result != 0) {
                // A failed reply carries a user id; if that user is unknown the name stays empty,
                // so the message still formats, with a blank name.
                UserModel2 user = UserModel3.getInstance().getUserById(appUserId);
                String userName = "";
                if (user != null) {
                    userName = user.getUserName();
                }

                String text = String.format(getContext().getResources().getString(AppResources.StringRes2.app_share_denied_format), userName);
                DialogFactory.createMiddleSingleButtonDialog(getContext(), text).show();
            } else if (!NetUtils.isNetworkConnected()) {
                ToastUtils2.showToast(AppResources.StringRes2.network_unavailable);
            } else if (!RolePermissionUtil.getInstance().isVncShareEnabled()) {
                ToastUtils2.showToast(AppResources.StringRes2.no_share_permission);
            } else {
                // With video receiving disabled, a dialog pointing to settings is shown instead of
                // the start event.
                if (!ReceiveDataRules.isReceiveVideoEnable()) {
                    ReceiveDataRules.showGotoSettingDialog(context);
                } else {
                    EventBus.getDefault().post(new BaseDto(109, "share_menu_screen_success"));
                }
            }
        }
    }

    /**
     * Recomputes entry visibility and styling from the role permissions on every show.
     */
    private void updateMenuVisibility() {
        // The four whiteboard-based entries are shown or hidden together by this single flag.
        boolean hasWhiteboard = RolePermissionUtil.getInstance().isWhiteboardMenuVisible();
        newWhiteBoardTextView.setVisibility(hasWhiteboard ? View.VISIBLE : View.GONE);
        docTextView.setVisibility(hasWhiteboard ? View.VISIBLE : View.GONE);
        pictureTextView.setVisibility(hasWhiteboard ? View.VISIBLE : View.GONE);
        takePhotoTextView.setVisibility(hasWhiteboard ? View.VISIBLE : View.GONE);

        // Styling follows a different right from visibility, so an entry can be visible but greyed
        // out. A tap on it is then rejected in onClick with a toast.
        if (RolePermissionUtil.getInstance().canOpenWhiteboard()) {
            newWhiteBoardTextView.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.DrawableRes2.ic_new_whiteboard_enabled, 0, 0);
            docTextView.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.DrawableRes2.ic_doc_enabled, 0, 0);
            pictureTextView.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.DrawableRes2.ic_picture_enabled, 0, 0);
            takePhotoTextView.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.DrawableRes2.ic_take_photo_enabled, 0, 0);

            newWhiteBoardTextView.setTextColor(context.getResources().getColor(AppResources.ColorIds.menu_text_enabled));
            docTextView.setTextColor(context.getResources().getColor(AppResources.ColorIds.menu_text_enabled));
            pictureTextView.setTextColor(context.getResources().getColor(AppResources.ColorIds.menu_text_enabled));
            takePhotoTextView.setTextColor(context.getResources().getColor(AppResources.ColorIds.menu_text_enabled));
        } else {
            newWhiteBoardTextView.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.DrawableRes2.ic_new_whiteboard_disabled, 0, 0);
            docTextView.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.DrawableRes2.ic_doc_disabled, 0, 0);
            pictureTextView.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.DrawableRes2.ic_picture_disabled, 0, 0);
            takePhotoTextView.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.DrawableRes2.ic_take_photo_disabled, 0, 0);

            newWhiteBoardTextView.setTextColor(context.getResources().getColor(AppResources.ColorIds.menu_text_disabled));
            docTextView.setTextColor(context.getResources().getColor(AppResources.ColorIds.menu_text_disabled));
            pictureTextView.setTextColor(context.getResources().getColor(AppResources.ColorIds.menu_text_disabled));
            takePhotoTextView.setTextColor(context.getResources().getColor(AppResources.ColorIds.menu_text_disabled));
        }

        boolean displayVnc = RolePermissionUtil.getInstance().isVncMenuVisible();
        boolean enableVnc = RolePermissionUtil.getInstance().isVncShareEnabled();
        // Entries made visible here stay subject to the hideVncIfUnsupported check, which runs
        // right after.
        sendVncTextView.setVisibility(displayVnc ? View.VISIBLE : View.GONE);
        hideVncIfUnsupported();
        // Styling uses the VNC share flag, which is separate from the visibility flag above.
        if (enableVnc) {
            sendVncTextView.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.DrawableRes2.ic_send_vnc_enabled, 0, 0);
            sendVncTextView.setTextColor(context.getResources().getColor(AppResources.ColorIds.menu_text_enabled));
        } else {
            sendVncTextView.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.DrawableRes2.ic_send_vnc_disabled, 0, 0);
            sendVncTextView.setTextColor(context.getResources().getColor(AppResources.ColorIds.menu_text_disabled));
        }
    }

    @Override
    protected void bindClickListeners() {
        newWhiteBoardTextView.setOnClickListener(this);
        docTextView.setOnClickListener(this);
        pictureTextView.setOnClickListener(this);
        takePhotoTextView.setOnClickListener(this);
        sendVncTextView.setOnClickListener(this);
    }

    @Override
    protected void initEmpty() {

    }

    @Override
    protected void hideVncIfUnsupported() {
        // This check only ever hides the entry; it never makes it visible.
        if (!ScreenDeskUtil.isSupported()) {
            sendVncTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Validates the tap synchronously, then starts the right-check chain. viewId is copied into a
     * local because the lambda needs an effectively final value.
     */
    @Override
    public void onClick(View view) {
        // 点击后隐藏分享列表
        dismiss();

        // 先去判断当前是否可以进行共享了，如果可以的话才发起申请
        if (ShareManager.hasShareItems()) {
            // While share items exist, the tap is refused: code 210 is posted, a toast is shown
            // and no right is requested.
            EventBus.getDefault().post(new BaseDto(210));
            ToastUtils2.showToast(AppResources.StringRes2.share_in_progress);
            return;
        }
        // The next two checks split by entry: whiteboard entries need canOpenWhiteboard and
        // send-VNC needs isVncShareEnabled. Either failure gives the same no-permission toast.
        int viewId = view.getId();
        //无白板共享权限时只能分享应用。
        if (!RolePermissionUtil.getInstance().canOpenWhiteboard() && viewId != AppResources.IdRes.send_vnc_textview) {
            ToastUtils2.showToast(AppResources.StringRes2.no_share_permission);
            return;
        }
        if (!RolePermissionUtil.getInstance().isVncShareEnabled() && viewId == AppResources.IdRes.send_vnc_textview) {
            ToastUtils2.showToast(AppResources.StringRes2.no_share_permission);
            return;
        }
        // Only a tap that passed every local check reaches this request; its reply goes to
        // onBroadcastRights.
        OperateRightModel.getInstance().queryOrRequestOperateRightAsync(OperateRightModel.Operate.TRY_RIGHTS, OperateRightModel.RequestType.BROADCAST_LAYOUT, (result, userId, operate, requestType, value) -> {
            onBroadcastRights(viewId, result, userId, operate, requestType, value);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs at creation and again inside updateMenuVisibility on every show.
        hideVncIfUnsupported();
        initEmpty();
        // Listeners are attached here, when the dialog is first created, rather than in the
        // constructor.
        bindClickListeners();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, which performs onCreate on the first show, so views are bound and
        // listeners are attached before styling is applied.
        updateMenuVisibility();
    }
}
