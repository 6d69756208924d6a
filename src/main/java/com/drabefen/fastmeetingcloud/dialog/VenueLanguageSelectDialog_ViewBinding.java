/*
 * Looks up the select view and OK button of a VenueLanguageSelectDialog by resource id, in the
 * window's decor view or in a given root, and assigns them to its fields. A missing or wrongly
 * typed view makes the lookup throw with the field name in the message. unbind nulls both fields.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResource;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.VenueLanguageSelectView;

public class VenueLanguageSelectDialog_ViewBinding implements Unbinder {
    private VenueLanguageSelectDialog target;

    @UiThread
    public VenueLanguageSelectDialog_ViewBinding(VenueLanguageSelectDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VenueLanguageSelectDialog_ViewBinding(VenueLanguageSelectDialog target, View source) {
        this.target = target;

        target.selectView = Utils.findRequiredViewAsType(source, AppResource.IdRes.select_view, "field 'selectView'", VenueLanguageSelectView.class);
        target.btnOk = Utils.findRequiredViewAsType(source, AppResource.IdRes.btn_ok, "field 'btnOk'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VenueLanguageSelectDialog target = this.target;
        // A second unbind throws because the first left target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selectView = null;
        target.btnOk = null;
    }
}
