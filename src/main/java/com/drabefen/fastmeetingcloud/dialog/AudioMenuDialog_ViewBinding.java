/*
 * Binds AudioMenuDialog's two TextViews by id into its speaker and mute fields and sets them back
 * to null on unbind. The one-argument constructor searches the dialog window's decor view, so the
 * content view must already be set.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.AppResources;

public class AudioMenuDialog_ViewBinding implements Unbinder {
    private AudioMenuDialog target;

    @UiThread
    public AudioMenuDialog_ViewBinding(AudioMenuDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AudioMenuDialog_ViewBinding(AudioMenuDialog target, View source) {
        this.target = target;

        target.speakerAddioTextView = Utils.findRequiredViewAsType(source, AppResources.id.tv_speaker, "field 'speakerAddioTextView'", TextView.class);
        target.disableAudioTextview = Utils.findRequiredViewAsType(source, AppResources.id.btn_audio_off, "field 'disableAudioTextview'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioMenuDialog target = this.target;
        // target is cleared before the fields, so a second unbind throws rather than running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.speakerAddioTextView = null;
        target.disableAudioTextview = null;
    }
}
