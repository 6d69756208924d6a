/*
 * Assigns eleven text-view and layout fields of CallInDialog from the views with matching ids and
 * sets each back to null on unbind. Lookups start from the dialog window's decor view unless a
 * root view is passed, and a missing id or wrong view type throws during construction. unbind()
 * can run only once.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.AppResources;

public class CallInDialog_ViewBinding implements Unbinder {
    private CallInDialog target;

    @UiThread
    public CallInDialog_ViewBinding(CallInDialog target) {
        // The decor view contains the dialog's content, so the dialog must have its content view
        // set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CallInDialog_ViewBinding(CallInDialog target, View source) {
        this.target = target;

        target.videoShowLinearLayout = Utils.findRequiredViewAsType(source, AppResources.id.video_show_ll, "field 'videoShowLinearLayout'", LinearLayout.class);
        target.callNameTextView = Utils.findRequiredViewAsType(source, AppResources.id.tv_call_in_name, "field 'callNameTextView'", TextView.class);
        target.callTipTextView = Utils.findRequiredViewAsType(source, AppResources.id.tv_call_in_tip, "field 'callTipTextView'", TextView.class);
        target.callInAudioRecvTextView = Utils.findRequiredViewAsType(source, AppResources.id.tv_call_in_audio_recv, "field 'callInAudioRecvTextView'", TextView.class);
        target.callInCloseTextView = Utils.findRequiredViewAsType(source, AppResources.id.tv_call_in_close, "field 'callInCloseTextView'", TextView.class);
        target.callInVideoRecvTextView = Utils.findRequiredViewAsType(source, AppResources.id.tv_call_in_video_recv, "field 'callInVideoRecvTextView'", TextView.class);
        target.videoRecRelativeLayout = Utils.findRequiredViewAsType(source, AppResources.id.rl_video_recv, "field 'videoRecRelativeLayout'", RelativeLayout.class);
        target.audioCallNameTextView = Utils.findRequiredViewAsType(source, AppResources.id.tv_call_in_audio_name, "field 'audioCallNameTextView'", TextView.class);
        target.audioRefuseTextView = Utils.findRequiredViewAsType(source, AppResources.id.tv_audio_refuse, "field 'audioRefuseTextView'", TextView.class);
        target.audioAnswerTextView = Utils.findRequiredViewAsType(source, AppResources.id.tv_audio_answer, "field 'audioAnswerTextView'", TextView.class);
        // The view with id ll_audio_recv is cast to RelativeLayout, so the layout must declare it
        // as a RelativeLayout or a subclass, otherwise binding fails.
        target.audioRecLinearLayout = Utils.findRequiredViewAsType(source, AppResources.id.ll_audio_recv, "field 'audioRecLinearLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CallInDialog target = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the dialog's views be collected; CallInDialog code that touches
        // them after unbind gets null.
        target.videoShowLinearLayout = null;
        target.callNameTextView = null;
        target.callTipTextView = null;
        target.callInAudioRecvTextView = null;
        target.callInCloseTextView = null;
        target.callInVideoRecvTextView = null;
        target.videoRecRelativeLayout = null;
        target.audioCallNameTextView = null;
        target.audioRefuseTextView = null;
        target.audioAnswerTextView = null;
        target.audioRecLinearLayout = null;
    }
}
