/*
 * Finds the four views of ScheduleMeetingFragment's layout by id, assigns them to its bound fields
 * and clears those fields again on unbind.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.widget.meetingschedule.MeetingScheduleWidget;

public class ScheduleMeetingFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null afterwards marks the binding as cleared.
   */
  private ScheduleMeetingFragment target;

  @UiThread
  public ScheduleMeetingFragment_ViewBinding(ScheduleMeetingFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from source or the
    // view has another type, so the layout must contain all four views.
    target.linearScheduleMeetingTips = Utils.findRequiredViewAsType(source, AppResources.IdRes.linear_schedule_meeting_tips, "field 'linearScheduleMeetingTips'", LinearLayout.class);
    target.tvTips = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_tips, "field 'tvTips'", TextView.class);
    target.btnScheduleMeeting = Utils.findRequiredViewAsType(source, AppResources.IdRes.btn_schedule_meeting, "field 'btnScheduleMeeting'", Button.class);
    target.meetingScheduleWidget = Utils.findRequiredViewAsType(source, AppResources.IdRes.meeting_schedule_widget, "field 'meetingScheduleWidget'", MeetingScheduleWidget.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleMeetingFragment target = this.target;
    // A second unbind throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the target is no longer held after
    // this call.
    this.target = null;

    target.linearScheduleMeetingTips = null;
    target.tvTips = null;
    target.btnScheduleMeeting = null;
    target.meetingScheduleWidget = null;
  }
}
