/*
 * Assigns the title text view and channel list view of a VideoChannelListDialog from the decor
 * view or a supplied root. It throws with the field name when a view is missing or has another
 * type, and clears both fields on unbind.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResource;
import butterknife.internal.Utils;

public class VideoChannelListDialog_ViewBinding implements Unbinder {
    private VideoChannelListDialog target;

    @UiThread
    public VideoChannelListDialog_ViewBinding(VideoChannelListDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoChannelListDialog_ViewBinding(VideoChannelListDialog target, View source) {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_title, "field 'titleTextView'", TextView.class);
        target.videoChannelListView = Utils.findRequiredViewAsType(source, AppResource.IdRes.lv_video_channel, "field 'videoChannelListView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoChannelListDialog target = this.target;
        // Unbinding twice throws, since the first call left target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.videoChannelListView = null;
    }
}
