/*
 * Binds CallOutDialog's views in ButterKnife's form, filling thirteen package-visible fields from
 * views found by id. The one-argument constructor uses the dialog window's decor view as the
 * lookup root, so the dialog's content view must be set first. The two-argument constructor
 * accepts any root that contains the ids. Every lookup goes through findRequiredViewAsType. It
 * fails when a view is absent or not of the expected class, and its message names the field, so a
 * layout edit that renames or retypes one of these views shows up at bind time. unbind() reverses
 * the binding by nulling the same thirteen fields.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

/**
 * Holds the dialog only between construction and unbind(); a null target marks the binding as
 * already cleared.
 */
public class CallOutDialog_ViewBinding implements Unbinder {
    private CallOutDialog target;

    @UiThread
    public CallOutDialog_ViewBinding(CallOutDialog target) {
        // Uses getWindow().getDecorView() as the root, which covers every view inflated by
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }


    @UiThread
    public CallOutDialog_ViewBinding(CallOutDialog target, View source) {
        this.target = target;

        // Each line reads one id and one expected class; the string passed along is only used to
        // name the field in a failure message.
        target.videoShowLinearLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.ll_all_video_calling, "field 'videoShowLinearLayout'", LinearLayout.class);
        target.callNameTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_call_user_name, "field 'callNameTextView'", TextView.class);
        target.callTipTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_call_tip, "field 'callTipTextView'", TextView.class);
        target.groupCallNameTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_group_name, "field 'groupCallNameTextView'", TextView.class);
        target.callOutCloseTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_call_out_close, "field 'callOutCloseTextView'", TextView.class);
        target.callOutToAduioTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_call_video_to_audio, "field 'callOutToAduioTextView'", TextView.class);
        target.videoCallRelativeLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.rl_video_call, "field 'videoCallRelativeLayout'", RelativeLayout.class);
        target.audioCallNameTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_call_audio_user_name, "field 'audioCallNameTextView'", TextView.class);
        target.audiocallOutCloseTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.iv_audiocall_out_close, "field 'audiocallOutCloseTextView'", TextView.class);
        target.audioOutTipTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_audio_call_tip, "field 'audioOutTipTextView'", TextView.class);
        target.audioCallLinearLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.rl_audio_call, "field 'audioCallLinearLayout'", RelativeLayout.class);
        target.audioGroupNameTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_audio_group_name, "field 'audioGroupNameTextView'", TextView.class);
        target.meetingGroupNameTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_meeting_group_name, "field 'meetingGroupNameTextView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CallOutDialog target = this.target;
        // Reads the target into a local, checks it, then nulls this.target before clearing fields;
        // a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The same thirteen fields set by the constructor are nulled here, so the dialog stops
        // holding references to the views.
        target.videoShowLinearLayout = null;
        target.callNameTextView = null;
        target.callTipTextView = null;
        target.groupCallNameTextView = null;
        target.callOutCloseTextView = null;
        target.callOutToAduioTextView = null;
        target.videoCallRelativeLayout = null;
        target.audioCallNameTextView = null;
        target.audiocallOutCloseTextView = null;
        target.audioOutTipTextView = null;
        target.audioCallLinearLayout = null;
        target.audioGroupNameTextView = null;
        target.meetingGroupNameTextView = null;
    }
}
