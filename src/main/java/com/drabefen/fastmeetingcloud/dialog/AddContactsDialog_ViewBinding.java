/*
 * Wires the eleven view fields of AddContactsDialog to the views with matching ids and sets them
 * back to null on unbind. The one-argument constructor uses the dialog window's decor view as the
 * root for the lookups, so it must run after the dialog's content view is set. unbind() may run
 * once; a second call throws IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.AppResources;

public class AddContactsDialog_ViewBinding implements Unbinder {
    private AddContactsDialog target;

    @UiThread
    public AddContactsDialog_ViewBinding(AddContactsDialog target) {
        // The decor view holds the content set by setContentView, so every form view id can be
        // found under it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddContactsDialog_ViewBinding(AddContactsDialog target, View source) {
        this.target = target;

        // Each lookup finds the view by id and casts it to the given class; ButterKnife throws if
        // the view is missing or of another type, and the quoted field name appears in that error.
        target.cancelTextView = Utils.findRequiredViewAsType(source, AppResources.id.tv_cancel, "field 'cancelTextView'", TextView.class);
        target.completeTextView = Utils.findRequiredViewAsType(source, AppResources.id.tv_complete, "field 'completeTextView'", TextView.class);
        target.phoneBookImageView = Utils.findRequiredViewAsType(source, AppResources.id.iv_add_from_phonebook, "field 'phoneBookImageView'", ImageView.class);
        target.nameEditText = Utils.findRequiredViewAsType(source, AppResources.id.et_contact_name, "field 'nameEditText'", EditText.class);
        target.phoneEditText = Utils.findRequiredViewAsType(source, AppResources.id.et_contact_phone, "field 'phoneEditText'", EditText.class);
        target.emailEditText = Utils.findRequiredViewAsType(source, AppResources.id.et_contact_email, "field 'emailEditText'", EditText.class);
        target.rankEditText = Utils.findRequiredViewAsType(source, AppResources.id.et_contact_rank, "field 'rankEditText'", EditText.class);
        target.companyEditText = Utils.findRequiredViewAsType(source, AppResources.id.et_contact_add, "field 'companyEditText'", EditText.class);
        target.addressEditText = Utils.findRequiredViewAsType(source, AppResources.id.et_contact_address, "field 'addressEditText'", EditText.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, AppResources.id.tv_title, "field 'titleTextView'", TextView.class);
        target.deleteContactButton = Utils.findRequiredViewAsType(source, AppResources.id.btn_delete_contact, "field 'deleteContactButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddContactsDialog target = this.target;
        // target doubles as the bound flag: set in the constructor and cleared here first, so a
        // repeated unbind fails instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field releases the views; any later use of these fields in
        // AddContactsDialog would meet null.
        target.cancelTextView = null;
        target.completeTextView = null;
        target.phoneBookImageView = null;
        target.nameEditText = null;
        target.phoneEditText = null;
        target.emailEditText = null;
        target.rankEditText = null;
        target.companyEditText = null;
        target.addressEditText = null;
        target.titleTextView = null;
        target.deleteContactButton = null;
    }
}
