/*
 * Binds the media share fragment's view fields to views found by resource id in the inflated
 * layout, and clears them again. The constructor looks up each required view and casts it to the
 * field's type, and unbind nulls the same five fields and may be called only once.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class MediaShareFragment_ViewBinding implements Unbinder {
    private MediaShareFragment target;

    @UiThread
    public MediaShareFragment_ViewBinding(MediaShareFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when a view is absent or of another type and names the
        // field in its message, so a layout missing any of these ids cannot be bound.
        target.mediaShareLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.rl_content,
                "field 'mediaShareLayout'", RelativeLayout.class);
        target.pauseImageView = Utils.findRequiredViewAsType(source, AppResources.IdRes.iv_pause_media_share,
                "field 'pauseImageView'", ImageView.class);

        target.defaultBackgroundImageView = Utils.findRequiredViewAsType(source, AppResources.IdRes.iv_default_background,
                "field 'defaultBackgroundImageView'", ImageView.class);

        target.obstacleLandscapeImageView = Utils.findRequiredViewAsType(source, AppResources.IdRes.iv_middle_line_landscape,
                "field 'obstacleLandscapeImageView'", ImageView.class);
        target.obstaclePortraitImageView = Utils.findRequiredViewAsType(source, AppResources.IdRes.iv_middle_line_portrait,
                "field 'obstaclePortraitImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MediaShareFragment target = this.target;
        // A second unbind throws, because the first call has already cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The fragment reference is dropped before the fields are cleared, so this binding no
        // longer holds the fragment.
        this.target = null;

        target.mediaShareLayout = null;
        target.pauseImageView = null;
        target.defaultBackgroundImageView = null;
        target.obstacleLandscapeImageView = null;
        target.obstaclePortraitImageView = null;
    }
}
