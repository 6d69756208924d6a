/*
 * Fills the three menu text views and the three LinearLayout containers of a VideoMenuDialog by
 * resource id, searching the window's decor view unless another root is given. Each lookup throws
 * with the field name when its view is missing or of another type, so the layout must supply all
 * six ids. unbind clears the same six fields and may run only once.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResource;
import butterknife.internal.Utils;

public class VideoMenuDialog_ViewBinding implements Unbinder {
    private VideoMenuDialog target;

    @UiThread
    public VideoMenuDialog_ViewBinding(VideoMenuDialog target) {
        // Delegates with the window's decor view, so the dialog's content view has to be set
        // before this runs for the lookups to succeed.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoMenuDialog_ViewBinding(VideoMenuDialog target, View source) {
        this.target = target;

        target.localVideoTextView = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_local_video, "field 'localVideoTextView'", TextView.class);
        target.mainSpeakerTextview = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_main_speaker, "field 'mainSpeakerTextview'", TextView.class);
        target.disableVideoTextview = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_disable_video, "field 'disableVideoTextview'", TextView.class);
        target.mainSpeakerContainer = Utils.findRequiredViewAsType(source, AppResource.IdRes.ll_main_speaker, "field 'mainSpeakerContainer'", LinearLayout.class);
        target.localVideoContainer = Utils.findRequiredViewAsType(source, AppResource.IdRes.ll_local_video, "field 'localVideoContainer'", LinearLayout.class);
        target.disableVideoContainer = Utils.findRequiredViewAsType(source, AppResource.IdRes.ll_disable_video, "field 'disableVideoContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoMenuDialog target = this.target;
        // Nulling target before the fields are reset makes a second call throw instead of
        // repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.localVideoTextView = null;
        target.mainSpeakerTextview = null;
        target.disableVideoTextview = null;
        target.mainSpeakerContainer = null;
        target.localVideoContainer = null;
        target.disableVideoContainer = null;
    }
}
