/*
 * Builds a popup for one user over the layout dialog_user_menu, whose labels, icon and visible
 * rows follow that user's state when it opens. Clicks hand the user to the UserModel3 or
 * VideoModel singletons and close the dialog. The action list and the rename panel share the one
 * dialog: showRename swaps which is visible, and the rename panel starts hidden. The user is fixed
 * at construction and exposed through getUser, so the list screen can tell which user an open menu
 * belongs to.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.BaseDialog5;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.permission.RolePermissionUtil;

/**
 * The menu of a user in the user list (written from its binding and the user screen's calls):
 * hand on or take the main speaker right, switch the user's video, rename (oneself, or anyone for
 * a manager). A special user gets no main speaker item.
 */
public class UserMenuDialog extends BaseDialog5 {

    TextView userNameTextView;
    TextView mainTextView;
    TextView renameTextView;
    ImageView mainSpeakerImageView;
    RelativeLayout layoutRename;
    LinearLayout layoutUserMenu;
    LinearLayout layoutMenuSpeaker;
    LinearLayout layoutMenuRename;
    EditText renameEditText;
    TextView renameOkButton;
    TextView renameCancelButton;
    TextView videoTextView;
    ImageView videoImageView;

    private final UserModel2 user;

    public UserMenuDialog(Context context, UserModel2 user, boolean allowMainSpeaker) {
        super(context, true);
        this.user = user;
        // Must stay ahead of the widget setup below, since every view field is used right after
        // this call.
        setContentView(R.layout.dialog_user_menu);

        userNameTextView.setText(user.getNickName());
        // A user holding the data right is offered cancel and any other user is offered set; the
        // row's handler makes the same call in both cases.
        mainTextView.setText(user.hasDataRight() ? R.string.user_menu_cancel_main_speaker : R.string.user_menu_set_main_speaker);
        layoutMenuSpeaker.setVisibility(allowMainSpeaker ? View.VISIBLE : View.GONE);
        // The rename row shows only for the local user or when the current role may manage users;
        // hidden, its click can't be reached.
        layoutMenuRename.setVisibility(user.isLocalUser() || RolePermissionUtil.getInstance().canManageUsers() ? View.VISIBLE : View.GONE);
        videoTextView.setText(user.isVideoOpened() ? R.string.user_menu_close_video : R.string.user_menu_open_video);
        videoImageView.setImageResource(user.isVideoOpened() ? R.drawable.ic_video_on : R.drawable.ic_video_off);
        // The dialog opens on the action list; the rename panel appears only through
        // showRename(true).
        layoutRename.setVisibility(View.GONE);

        layoutMenuSpeaker.setOnClickListener(v -> {
            // The same call is made whether the label says set or cancel.
            UserModel3.getInstance().handleUserStateRequest(user);
            dismiss();
        });
        videoTextView.setOnClickListener(v -> {
            // The channel id is cast to a byte, which keeps only its low 8 bits, e.g. 300 becomes
            // 44.
            VideoModel.getInstance().toggleVideoState(user, (byte) user.getVideoChannelId());
            dismiss();
        });
        layoutMenuRename.setOnClickListener(v -> showRename(true));
        renameCancelButton.setOnClickListener(v -> showRename(false));
        renameOkButton.setOnClickListener(v -> {
            // Trimmed so a name of only spaces counts as empty; on an empty name nothing is sent
            // and the dialog stays open.
            String name = renameEditText.getText().toString().trim();
            if (!name.isEmpty()) {
                UserModel3.getInstance().updateUserNickName(user.getUserId(), name);
                dismiss();
            }
        });
    }

    /**
     * Entering rename pre-fills the field with the current nickname. Cancelling only switches
     * back, and the typed text stays until the next entry overwrites it.
     */
    private void showRename(boolean rename) {
        layoutUserMenu.setVisibility(rename ? View.GONE : View.VISIBLE);
        layoutRename.setVisibility(rename ? View.VISIBLE : View.GONE);
        if (rename) {
            renameEditText.setText(user.getNickName());
        }
    }

    public UserModel2 getUser() {
        return user;
    }
}
