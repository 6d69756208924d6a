/*
 * Binds the entry-screen views into a NewMeetingFragment and later releases them. The constructor
 * finds each view by id in the inflated root and writes it into a field of the fragment, and
 * unbind() nulls those same fields. Call the constructor once on the UI thread after inflation,
 * and unbind() at most once after it.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.AppResources;

public class NewMeetingFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment; unbind() sets it to null, which marks the binding as released.
     */
    private NewMeetingFragment target;

    /**
     * Any id that is missing, or a view that is not of the given class, makes the lookup throw, so
     * construction stops there.
     */
    @UiThread
    public NewMeetingFragment_ViewBinding(NewMeetingFragment target, View source) {
        this.target = target;

        // The quoted field name appears only in the exception message when the lookup fails.
        target.linearJoinMeeting = Utils.findRequiredViewAsType(source, AppResources.IdRes.linearJoinMeeting,
                "field 'linearJoinMeeting'", LinearLayout.class);
        target.linearCreateMeeting = Utils.findRequiredViewAsType(source, AppResources.IdRes.linearCreateMeeting,
                "field 'linearCreateMeeting'", LinearLayout.class);
        target.linearConferenceReservation = Utils.findRequiredViewAsType(source, AppResources.IdRes.linearConferenceReservation,
                "field 'linearConferenceReservation'", LinearLayout.class);
        target.btnBack = Utils.findRequiredViewAsType(source, AppResources.IdRes.btn_back, "field 'btnBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_title, "field 'tvTitle'", TextView.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, AppResources.IdRes.radio_group, "field 'radioGroup'", RadioGroup.class);
        target.rbMeetingRoom = Utils.findRequiredViewAsType(source, AppResources.IdRes.rb_meeting_room, "field 'rbMeetingRoom'",
                RadioButton.class);
        target.rbMeetingSchedule = Utils.findRequiredViewAsType(source, AppResources.IdRes.rb_meeting_schedule,
                "field 'rbMeetingSchedule'", RadioButton.class);
        target.rbMeetingInstant = Utils.findRequiredViewAsType(source, AppResources.IdRes.rb_meeting_instant,
                "field 'rbMeetingInstant'", RadioButton.class);
        // The field is named viewPager, but its id is vp_meeting.
        target.viewPager = Utils.findRequiredViewAsType(source, AppResources.IdRes.vp_meeting, "field 'viewPager'", ViewPager.class);
        target.tvSearch = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_search, "field 'tvSearch'", TextView.class);
        target.ivCustomerService = Utils.findRequiredViewAsType(source, AppResources.IdRes.iv_customer_service,
                "field 'ivCustomerService'", ImageView.class);
        target.llTop = Utils.findRequiredViewAsType(source, AppResources.IdRes.ll_top, "field 'llTop'", LinearLayout.class);
        target.noticeLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.noticeLayout,
                "field 'noticeLayout'", RelativeLayout.class);
        target.icClose = Utils.findRequiredViewAsType(source, AppResources.IdRes.ic_close, "field 'icClose'", ImageView.class);
    }

    /**
     * Subclasses that override this must call it, so that every field is still cleared.
     */
    @CallSuper
    @Override
    public void unbind() {
        NewMeetingFragment target = this.target;
        // A repeated call throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the fragment from holding views of a layout that is gone.
        target.linearJoinMeeting = null;
        target.linearCreateMeeting = null;
        target.linearConferenceReservation = null;
        target.btnBack = null;
        target.tvTitle = null;
        target.radioGroup = null;
        target.rbMeetingRoom = null;
        target.rbMeetingSchedule = null;
        target.rbMeetingInstant = null;
        target.viewPager = null;
        target.tvSearch = null;
        target.ivCustomerService = null;
        target.llTop = null;
        target.noticeLayout = null;
        target.icClose = null;
    }
}
