/*
 * Assigns PhoneCallDialog's four TextView fields from a root view, failing through Utils when a
 * required view is missing or has the wrong type. It adds no click handlers, because the hang-up
 * listener is set in the dialog's initListeners. unbind therefore only nulls the fields, and it
 * throws if called a second time.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResource;
import butterknife.internal.Utils;

public class PhoneCallDialog_ViewBinding implements Unbinder {
  private PhoneCallDialog target;

  @UiThread
  public PhoneCallDialog_ViewBinding(PhoneCallDialog target) {
    // Searches the dialog window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneCallDialog_ViewBinding(PhoneCallDialog target, View source) {
    this.target = target;

    target.tvAudioCallName = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_audio_call_name, "field 'tvAudioCallName'", TextView.class);
    target.tvAudioOutTip = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_audio_out_tip, "field 'tvAudioOutTip'", TextView.class);
    target.tvMeetingGroupAllName = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_meeting_group_all_name, "field 'tvMeetingGroupAllName'", TextView.class);
    target.ibCallAudioClose = Utils.findRequiredViewAsType(source, AppResource.IdRes.ib_call_audio_close, "field 'ibCallAudioClose'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneCallDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAudioCallName = null;
    target.tvAudioOutTip = null;
    target.tvMeetingGroupAllName = null;
    target.ibCallAudioClose = null;
  }
}
