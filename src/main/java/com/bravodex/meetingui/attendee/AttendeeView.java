/*
 * Builds the attendee popup in code: a back button, a title and a scrolling column of rows that
 * refresh rebuilds from the user model's visible users. Each row's controls depend on two flags:
 * whether the local user is a manager, and whether the row is the local user. The buttons call the
 * audio, meeting and user models directly. While attached to a window the view listens for user
 * changes and rebuilds on each one. It stops listening on detach and rebuilds on reattach to pick
 * up changes made in between.
 */
package com.bravodex.meetingui.attendee;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.widget.BasePopupWindowContentView;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IAudioModel;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;

/**
 * The attendee list: one row a visible user with the name and the mic state. A manager gets host
 * controls on the other users' rows (mute or unmute, remove); everyone may rename themselves and a
 * manager may rename anyone. The list follows the user model while it is shown.
 */
public class AttendeeView extends BasePopupWindowContentView {

    private final LinearLayout rows;
    private final IUserModel userModel;

    /**
     * Delivered on the main thread because refresh touches views; any user change rebuilds the
     * whole list.
     */
    private final UserModelListenerImpl userListener = new UserModelListenerImpl(0xFFFF, UserModelListenerImpl.ThreadMode.MAIN) {
        @Override
        public void onUserChanged(int type, BaseUser user) {
            refresh();
        }
    };

    public AttendeeView(Context context) {
        super(context);
        // Looked up once; the listener, every refresh and the rename dialog all use this same
        // model.
        userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        Button close = new Button(context);
        close.setText(R.string.meetingui_back);
        close.setOnClickListener(v -> dismiss());
        TextView title = new TextView(context);
        title.setText(R.string.meetingui_attendee_title);
        rows = new LinearLayout(context);
        rows.setId(R.id.mui_attendee_list);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        column.addView(close);
        column.addView(title);
        column.addView(scroll);
        addView(column);
        // Filled once here so the list already has content before the view is attached.
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added only while attached, so a dismissed popup stops rebuilding; the
        // refresh catches changes missed while detached.
        userModel.addListener(userListener);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        userModel.removeListener(userListener);
        super.onDetachedFromWindow();
    }

    private void refresh() {
        // Rebuilt from scratch each time, so no row state survives a change; each row carries its
        // user id as tag and fixed child view ids.
        rows.removeAllViews();
        BaseUser local = userModel.getLocalUser();
        // With no local user both manager and self are false, so every row shows the name only.
        boolean manager = local != null && local.isManager();
        for (BaseUser user : userModel.getVisibleUsers()) {
            // Self is decided by equal user ids, not by object identity.
            boolean self = local != null && user.getUserId() == local.getUserId();
            LinearLayout row = new LinearLayout(getContext());
            row.setTag(user.getUserId());
            TextView name = new TextView(getContext());
            name.setId(R.id.mui_attendee_name);
            name.setText(user.getNickName());
            row.addView(name, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // A manager gets rename on every row; anyone else gets it only on their own row.
            if (self || manager) {
                Button rename = new Button(getContext());
                rename.setId(R.id.mui_attendee_rename);
                rename.setText(R.string.meetingui_rename);
                rename.setOnClickListener(v -> askNewName(user));
                row.addView(rename);
            }
            // Mute and remove appear only on a manager's view and never on the manager's own row.
            if (manager && !self) {
                Button mute = new Button(getContext());
                mute.setId(R.id.mui_attendee_mute);
                // The label follows isSpeechDone at build time, but the click reads it again, so
                // the state at click time decides the action.
                mute.setText(user.isSpeechDone() ? R.string.meetingui_mute : R.string.meetingui_unmute);
                mute.setOnClickListener(v -> {
                    IAudioModel audioModel = (IAudioModel) MeetingModule.getInstance().queryInterface("AUDIO_MODEL");
                    // isSpeechDone true closes the user's remote audio; false opens it.
                    if (user.isSpeechDone()) {
                        audioModel.closeRemoteAudio(user);
                    } else {
                        audioModel.openRemoteAudio(user);
                    }
                });
                row.addView(mute);
                Button remove = new Button(getContext());
                remove.setId(R.id.mui_attendee_remove);
                remove.setText(R.string.meetingui_remove);
                remove.setOnClickListener(v -> {
                    IMeetingModel meetingModel = (IMeetingModel) MeetingModule.getInstance().queryInterface("MEETING_MODEL");
                    meetingModel.kickUser(user.getUserId());
                });
                row.addView(remove);
            }
            rows.addView(row);
        }
    }

    private void askNewName(BaseUser user) {
        final EditText input = new EditText(getContext());
        input.setId(R.id.mui_attendee_new_name);
        input.setText(user.getNickName());
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.meetingui_rename)
                .setView(input)
                .setNegativeButton(R.string.meetingui_cancel, null)
                .setPositiveButton(R.string.meetingui_confirm, (dialog, which) -> {
                    // Trimmed first: "  " sends nothing, while " x " sends "x".
                    String nickName = input.getText().toString().trim();
                    if (!nickName.isEmpty()) {
                        userModel.modifyUserNickname(user.getUserId(), nickName);
                    }
                })
                .show();
    }
}
