/*
 * Binds CallMenuDialog's views by hand in ButterKnife's form. The constructor looks up each id in
 * the given root, by default the dialog window's decor view, and stores it in the matching
 * package-visible field. findRequiredViewAsType fails when a view is missing or has the wrong
 * type, and names the field in the message. unbind() drops the target and nulls the same eight
 * fields, so it can run only once per binding.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class CallMenuDialog_ViewBinding implements Unbinder {
    private CallMenuDialog target;

    @UiThread
    public CallMenuDialog_ViewBinding(CallMenuDialog target) {
        // Defaults the lookup root to the decor view, so the content view must already be set when
        // this runs.
        this(target, target.getWindow().getDecorView());
    }


    @UiThread
    public CallMenuDialog_ViewBinding(CallMenuDialog target, View source) {
        this.target = target;

        target.callTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_call_view,
                "field 'callTextView'", TextView.class);
        target.collectionView = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_collection_view,
                "field 'collectionView'", TextView.class);
        target.videoCallContainer = Utils.findRequiredViewAsType(source, AppResources.IdRes.ll_video_call, "field 'videoCallContainer'", RelativeLayout.class);
        target.audioCallContainer = Utils.findRequiredViewAsType(source, AppResources.IdRes.ll_audio_call, "field 'audioCallContainer'", RelativeLayout.class);
        target.userNameView = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_user_name_view,
                "field 'userNameView'", TextView.class);
        target.ivClose = Utils.findRequiredViewAsType(source, AppResources.IdRes.iv_close,
                "field 'ivClose'", ImageView.class);
        target.userOnlineStates = Utils.findRequiredViewAsType(source, AppResources.IdRes.iv_call_state,
                "field 'userOnlineStates'", ImageView.class);
        // The divider is bound with findRequiredView, with no type check, because the field is a
        // plain View.
        target.view = Utils.findRequiredView(source, AppResources.IdRes.line_1px, "field 'view'");
    }

    @CallSuper
    @Override
    public void unbind() {
        CallMenuDialog target = this.target;
        // A second unbind() throws instead of silently clearing fields again, since target was set
        // to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.callTextView = null;
        target.collectionView = null;
        target.videoCallContainer = null;
        target.audioCallContainer = null;
        target.userNameView = null;
        target.ivClose = null;
        target.userOnlineStates = null;
        target.view = null;
    }
}
