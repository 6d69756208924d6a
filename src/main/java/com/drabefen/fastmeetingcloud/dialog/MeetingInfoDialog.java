/*
 * Shows the current meeting's name, id, invite code, online user count and the local user's role,
 * and keeps the count current while the dialog is open. The constructor sets the layout, binds
 * views, fills the fields and creates a count listener. show refreshes count and role and
 * registers the listener with UserModel3, and dismiss removes it. The invite row is hidden when
 * ServerManager reports that the current server is not the FM server.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.BaseDialog5;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.sdk.server.ServerManager;

public class MeetingInfoDialog extends BaseDialog5 implements View.OnClickListener {
    private static final String TAG = "MeetingInfoDialog";

    @BindView(R2.id.backImageView)
    ImageView backImageView;

    @BindView(R2.id.meetingNameTextView)
    TextView meetingNameTextView;

    @BindView(R2.id.meetingIdTextView)
    TextView meetingIdTextView;

    @BindView(R2.id.onlineUserNumTextView)
    TextView onlineUserNumTextView;

    @BindView(R2.id.myRoleTextView)
    TextView myRoleTextView;

    @BindView(R2.id.titleTextView)
    TextView titleTextView;

    @BindView(R2.id.myInviteCodeTextView)
    TextView myInviteCodeTextView;
    @BindView(R2.id.inviteLayout)
    RelativeLayout inviteLayout;
    @BindView(R2.id.meetingInfoToolBar)
    Toolbar meetingInfoToolBar;

    private UserCountListener userCountListener;

    public MeetingInfoDialog(Context context, boolean isLandScape) {
        super(context, isLandScape);
        setContentView(R.layout.dialog_meeting_info);
        // Binding right after setContentView is needed because initView and initListener write to
        // the bound views.
        ButterKnife.bind(this);

        initView();
        initData();
        initListener();
    }

    private void updateRole() {
        UserModel2 localUser = UserModel3.getInstance().getLocalUser();
        int stringId;
        // Chair is tested before assistant, so a user who is both is shown as moderator; anyone
        // else is shown as attendee.
        if (localUser.isChair()) {
            stringId = R.string.string_my_role_moderator;
        } else if (localUser.isAssistant()) {
            stringId = R.string.string_my_role_acting_moderator;
        } else {
            stringId = R.string.string_my_role_attendee;
        }
        myRoleTextView.setText(getContext().getString(stringId));
    }

    private void updateOnlineUserNum(int num) {
        onlineUserNumTextView.setText(String.valueOf(num));
    }

    @Override
    protected void initListener() {
        backImageView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Created once here so show and dismiss add and remove the same instance.
        userCountListener = new UserCountListener();
    }

    @Override
    protected void initView() {
        meetingNameTextView.setText(MeetingModel.getInstance().getRoomName());
        meetingIdTextView.setText(String.valueOf(MeetingModel.getInstance().getRoomId()));
        titleTextView.setText(R.string.string_meeting_invite_code);
        // Reads the invite code from a state copy taken at this moment; show does not refresh it.
        myInviteCodeTextView.setText(MeetingModel.getInstance().copyState().inviteCode);
        updateOnlineUserNum(UserModel3.getInstance().getVisibleUserCount());
        updateRole();
    }


    @Override
    public void dismiss() {
        Logger.info(TAG, "meeting info dialog dismiss");
        // Removing before super.dismiss stops count updates from reaching the views after closing,
        // pairing with the add in show.
        UserModel3.getInstance().removeCountListener(userCountListener);
        super.dismiss();
    }

    public void updateToolbarHeight() {
        // Orientation is read on each call, so calling again after a rotation applies the matching
        // height.
        if (ThemeUtils.isLandscape(getContext())) {
            // 横屏
            ViewGroup.LayoutParams layoutParams = meetingInfoToolBar.getLayoutParams();
            // getDimension returns pixels as a float and the cast truncates, so 56.7 becomes 56.
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.meetingInfoToolbarLandHeight);
            meetingInfoToolBar.setLayoutParams(layoutParams);
        } else {
            // 竖屏
            ViewGroup.LayoutParams layoutParams = meetingInfoToolBar.getLayoutParams();
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.meetingInfoToolbarHeight);
            meetingInfoToolBar.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.backImageView) {
            dismiss();
        }
    }

    @Override
    public void show() {
        // Count and role are refreshed on every show because they can change while the dialog is
        // hidden and no listener is registered.
        updateOnlineUserNum(UserModel3.getInstance().getVisibleUserCount());
        updateRole();
        if (!ServerManager.getInstance().isCurFMServer()) {
            // Only hides the row; no code here makes it visible again for this instance.
            inviteLayout.setVisibility(View.GONE);
        }
        // Registered before super.show so count changes during display reach the view.
        UserModel3.getInstance().addCountListener(userCountListener);
        super.show();
    }

    private class UserCountListener implements UserHelper.UserCountChangedListener {

        @Override
        public void onUserCountChanged(int count) {
            updateOnlineUserNum(count);
        }
    }
}
