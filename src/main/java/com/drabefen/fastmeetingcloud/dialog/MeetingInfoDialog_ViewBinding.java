/*
 * Assigns MeetingInfoDialog's nine view fields from views found by id under a root view, and nulls
 * them all on unbind, which throws if it runs twice.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;

public class MeetingInfoDialog_ViewBinding implements Unbinder {
    private MeetingInfoDialog target;

    @UiThread
    public MeetingInfoDialog_ViewBinding(MeetingInfoDialog target) {
        // Uses the window decor view as root, which requires the window and its content to exist.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MeetingInfoDialog_ViewBinding(MeetingInfoDialog target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field name in its message when the id is missing or
        // the view has another type, so a layout lacking any of these ids fails here rather than
        // later.
        target.backImageView = Utils.findRequiredViewAsType(source, R.id.backImageView, "field 'backImageView'", ImageView.class);
        target.meetingNameTextView = Utils.findRequiredViewAsType(source, R.id.meetingNameTextView, "field 'meetingNameTextView'", TextView.class);
        target.meetingIdTextView = Utils.findRequiredViewAsType(source, R.id.meetingIdTextView, "field 'meetingIdTextView'", TextView.class);
        target.onlineUserNumTextView = Utils.findRequiredViewAsType(source, R.id.onlineUserNumTextView, "field 'onlineUserNumTextView'", TextView.class);
        target.myRoleTextView = Utils.findRequiredViewAsType(source, R.id.myRoleTextView, "field 'myRoleTextView'", TextView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        target.myInviteCodeTextView = Utils.findRequiredViewAsType(source, R.id.myInviteCodeTextView, "field 'myInviteCodeTextView'", TextView.class);
        target.inviteLayout = Utils.findRequiredViewAsType(source, R.id.inviteLayout, "field 'inviteLayout'", RelativeLayout.class);
        target.meetingInfoToolBar = Utils.findRequiredViewAsType(source, R.id.meetingInfoToolBar, "field 'meetingInfoToolBar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MeetingInfoDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields means a repeated call fails at the null check above.
        this.target = null;

        target.backImageView = null;
        target.meetingNameTextView = null;
        target.meetingIdTextView = null;
        target.onlineUserNumTextView = null;
        target.myRoleTextView = null;
        target.titleTextView = null;
        target.myInviteCodeTextView = null;
        target.inviteLayout = null;
        target.meetingInfoToolBar = null;
    }
}
