/*
 * Sets VoteFragment's nine bound view fields to views looked up by id in an inflated layout, and
 * clears them again on unbind. The constructor fills the fields, and unbind nulls the same nine.
 * unbind works once; a second call throws IllegalStateException because target is already null.
 * After unbind, the fragment methods that null-check these fields skip their work.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.AppResources;

public class VoteFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private VoteFragment target;

    @UiThread
    public VoteFragment_ViewBinding(VoteFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view is not the
        // given class; the quoted field name goes into that error message.
        target.titleTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.title_tv, "field 'titleTextView'", TextView.class);
        target.voteScrollView = Utils.findRequiredViewAsType(source, AppResources.IdRes.vote_sv, "field 'voteScrollView'", ScrollView.class);
        target.obstacleLandscapeImageView = Utils.findRequiredViewAsType(source, AppResources.IdRes.obstacle_horizontal_iv, "field 'obstacleLandscapeImageView'", ImageView.class);
        target.obstaclePortraitImageView = Utils.findRequiredViewAsType(source, AppResources.IdRes.obstacle_vertical_iv, "field 'obstaclePortraitImageView'", ImageView.class);
        target.sendResultButton = Utils.findRequiredViewAsType(source, AppResources.IdRes.send_result_btn, "field 'sendResultButton'", Button.class);
        target.giveUpButton = Utils.findRequiredViewAsType(source, AppResources.IdRes.give_up_btn, "field 'giveUpButton'", Button.class);
        target.overButton = Utils.findRequiredViewAsType(source, AppResources.IdRes.over_btn, "field 'overButton'", Button.class);
        target.voteInfoView = Utils.findRequiredViewAsType(source, AppResources.IdRes.vote_info_layout, "field 'voteInfoView'", LinearLayout.class);
        target.backgroundLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.background_layout_rl, "field 'backgroundLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VoteFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared before the fields, so the binding no longer refers to the fragment even while it
        // nulls them.
        this.target = null;

        target.titleTextView = null;
        target.voteScrollView = null;
        target.obstacleLandscapeImageView = null;
        target.obstaclePortraitImageView = null;
        target.sendResultButton = null;
        target.giveUpButton = null;
        target.overButton = null;
        target.voteInfoView = null;
        target.backgroundLayout = null;
    }
}
