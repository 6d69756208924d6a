/*
 * Binds MeetingsFragment's tab and icon fields by resource id and routes the search icon's clicks
 * to onSearchClick, and unbind undoes both. The search view is kept in a field so unbind can
 * remove its listener.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MeetingsFragment_ViewBinding implements Unbinder {
    private MeetingsFragment target;

    /**
     * Held only so that unbind can detach the click listener.
     */
    private View searchButtonView;

    @UiThread
    public MeetingsFragment_ViewBinding(MeetingsFragment target, View source) {
        this.target = target;

        target.imgScheduleMeeting = Utils.findRequiredViewAsType(source, AppResources.IdRes.img_schedule_meeting, "field 'imgScheduleMeeting'", ImageView.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, AppResources.IdRes.radio_group, "field 'radioGroup'", RadioGroup.class);
        target.rbMeetingSchedule = Utils.findRequiredViewAsType(source, AppResources.IdRes.rb_meeting_schedule, "field 'rbMeetingSchedule'", RadioButton.class);
        target.rbCloudMeetingRoom = Utils.findRequiredViewAsType(source, AppResources.IdRes.rb_cloud_meeting_room, "field 'rbCloudMeetingRoom'", RadioButton.class);

        View view;
        // findRequiredView fails if the search icon is missing and names the method it was meant
        // for in the message.
        view = Utils.findRequiredView(source, AppResources.IdRes.img_search, "method 'onSearchClick'");
        searchButtonView = view;
        // Clicks go through DebouncingOnClickListener before reaching onSearchClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSearchClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MeetingsFragment target = this.target;
        // Unbinding twice throws, because the first call clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imgScheduleMeeting = null;
        target.radioGroup = null;
        target.rbMeetingSchedule = null;
        target.rbCloudMeetingRoom = null;

        // Removing the listener stops the anonymous listener, which captures target, from keeping
        // the fragment reachable through the view.
        searchButtonView.setOnClickListener(null);
        searchButtonView = null;
    }
}
