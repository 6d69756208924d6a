/*
 * Binds the views of the "more" screen layout into a MoreFragment and later releases them. The
 * constructor looks up each view by its id in the inflated root and stores it straight into a
 * field of the target fragment, and unbind() clears those same fields. The constructor must run
 * once on the UI thread after inflation, and unbind() may run once after it.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.AppResources;

/**
 * 当前类注释:更多fragment的viewbinding类
 */
public class MoreFragment_ViewBinding implements Unbinder {
    /**
     * The fragment that receives the views. Set by the constructor and cleared by unbind(); a null
     * value marks the binding as already released.
     */
    private MoreFragment target;

    /**
     * Each lookup must succeed: a missing id, or a view of the wrong class, makes the lookup
     * throw, so construction fails before the fragment can use a half-filled set of fields.
     */
    @UiThread
    public MoreFragment_ViewBinding(MoreFragment target, View source) {
        this.target = target;

        // The quoted field text is used only in the exception message when the lookup fails. The
        // class argument makes the result come back already cast to the field's type.
        target.backImageView = Utils.findRequiredViewAsType(source, AppResources.IdRes.back_image_view, "field 'backImageView'", ImageView.class);
        target.mainImageView = Utils.findRequiredViewAsType(source, AppResources.IdRes.main_image_view, "field 'mainImageView'", ImageView.class);
        target.mainTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.main_text_view, "field 'mainTextView'", TextView.class);
        target.mainSpeakerLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.main_speaker_layout, "field 'mainSpeakerLayout'",
                LinearLayout.class);
        target.meetingInfoLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.meeting_info_layout, "field 'meetingInfoLayout'",
                RelativeLayout.class);
        target.meetingChangeLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.meeting_change_layout,
                "field 'meetingChangeLayout'", RelativeLayout.class);
        target.applyManagerLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.apply_manager_layout,
                "field 'applyManagerLayout'", RelativeLayout.class);
        target.cloudRecordLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.cloud_record_layout,
                "field 'cloudRecordLayout'", RelativeLayout.class);
        target.cloudRecordTips = Utils.findRequiredViewAsType(source, AppResources.IdRes.cloud_record_tips, "field 'cloudRecordTips'", TextView.class);
        target.cloudRecord = Utils.findRequiredViewAsType(source, AppResources.IdRes.cloud_record, "field 'cloudRecord'", TextView.class);
        target.cloudRecordStop = Utils.findRequiredViewAsType(source, AppResources.IdRes.cloud_record_stop, "field 'cloudRecordStop'", ImageView.class);
        target.meetingCharLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.meeting_char_layout, "field 'meetingCharLayout'",
                RelativeLayout.class);
        target.quickCallInfoLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.quick_call_info_layout,
                "field 'quickCallInfoLayout'", RelativeLayout.class);
        target.phoneMeetingLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.phone_meeting_layout, "field 'phoneMeetingLayout'",
                RelativeLayout.class);
        target.shareLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.share_layout, "field 'shareLayout'", RelativeLayout.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.title_text_view, "field 'titleTextView'", TextView.class);
        target.moreToolBar = Utils.findRequiredViewAsType(source, AppResources.IdRes.more_tool_bar, "field 'moreToolBar'", Toolbar.class);
        target.settingLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.setting_layout, "field 'settingLayout'",
                RelativeLayout.class);
        target.recordLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.record_layout, "field 'recordLayout'", RelativeLayout.class);
        target.recordCheckBox = Utils.findRequiredViewAsType(source, AppResources.IdRes.record_check_box, "field 'recordCheckBox'",
                CheckBox.class);
        target.recordTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.record_text_view, "field 'recordTextView'", TextView.class);
        // Uses findRequiredView with no class argument, so the field gets the view as a plain View
        // with no cast.
        target.layoutBeauty = Utils.findRequiredView(source, AppResources.IdRes.layout_beauty, "field 'layoutBeauty'");
        target.checkBoxBeauty = Utils.findRequiredViewAsType(source, AppResources.IdRes.check_box_beauty, "field 'checkBoxBeauty'", CheckBox.class);
        target.vflipLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.vflip_layout, "field 'vflipLayout'", RelativeLayout.class);
        target.vflipCheckBox = Utils.findRequiredViewAsType(source, AppResources.IdRes.vflip_check_box, "field 'vflipCheckBox'", CheckBox.class);
        target.textViewApplyManager = Utils.findRequiredViewAsType(source, AppResources.IdRes.text_view_apply_manager,
                "field 'textViewApplyManager'", TextView.class);
        // Looked up as a plain View, like layoutBeauty.
        target.layoutSimultaneousInterpretation = Utils.findRequiredView(source, AppResources.IdRes.layout_simultaneous_interpretation,
                "field 'layoutSimultaneousInterpretation'");
    }

    @CallSuper
    @Override
    public void unbind() {
        MoreFragment target = this.target;
        // A second call throws instead of doing nothing, because the first call already set the
        // target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so any later call reaches the check above and
        // throws.
        this.target = null;

        // Nulling every bound field drops the fragment's references to views of a destroyed
        // layout, so they can be freed.
        target.backImageView = null;
        target.mainImageView = null;
        target.mainTextView = null;
        target.mainSpeakerLayout = null;
        target.meetingInfoLayout = null;
        target.meetingChangeLayout = null;
        target.applyManagerLayout = null;
        target.cloudRecordLayout = null;
        target.cloudRecordTips = null;
        target.cloudRecord = null;
        target.cloudRecordStop = null;
        target.meetingCharLayout = null;
        target.quickCallInfoLayout = null;
        target.phoneMeetingLayout = null;
        target.shareLayout = null;
        target.titleTextView = null;
        target.moreToolBar = null;
        target.settingLayout = null;
        target.recordLayout = null;
        target.recordCheckBox = null;
        target.recordTextView = null;
        target.layoutBeauty = null;
        target.checkBoxBeauty = null;
        target.vflipLayout = null;
        target.vflipCheckBox = null;
        target.textViewApplyManager = null;
        target.layoutSimultaneousInterpretation = null;
    }
}
