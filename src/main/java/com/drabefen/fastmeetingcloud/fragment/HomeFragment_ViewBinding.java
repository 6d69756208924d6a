/*
 * Looks up the six views that HomeFragment declares with BindView and assigns them to its fields.
 * No click listeners are installed here, because HomeFragment sets its own in onCreateView. unbind
 * nulls the same fields and may run only once.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.widget.meetingschedule.MeetingScheduleWidget;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    @UiThread
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different type, naming the
        // field in the message.
        target.linearJoinMeeting = Utils.findRequiredViewAsType(source, AppResources.IdRes.ll_join_room, "field 'linearJoinMeeting'", LinearLayout.class);
        target.linearCreateMeeting = Utils.findRequiredViewAsType(source, AppResources.IdRes.ll_create_meeting, "field 'linearCreateMeeting'", LinearLayout.class);
        target.linearConferenceReservation = Utils.findRequiredViewAsType(source, AppResources.IdRes.ll_scheduled_meeting, "field 'linearConferenceReservation'", LinearLayout.class);
        target.btnBack = Utils.findRequiredViewAsType(source, AppResources.IdRes.btn_back, "field 'btnBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_title, "field 'tvTitle'", TextView.class);
        target.meetingScheduleWidget = Utils.findRequiredViewAsType(source, AppResources.IdRes.meeting_schedule_view, "field 'meetingScheduleWidget'", MeetingScheduleWidget.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        // Guards against a second unbind after target has been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.linearJoinMeeting = null;
        target.linearCreateMeeting = null;
        target.linearConferenceReservation = null;
        target.btnBack = null;
        target.tvTitle = null;
        target.meetingScheduleWidget = null;
    }
}
