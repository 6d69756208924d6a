/*
 * Fills the ten view fields of ContactInfoDialog by looking up each id under a root view, and
 * clears them again on unbind. The one-argument constructor uses the dialog window's decor view as
 * that root, so it only finds the views once the content view has been set. Each lookup goes
 * through ButterKnife's findRequiredViewAsType, which fails when the id is absent or the view has
 * another type. The quoted field name in each call is used in that failure message.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class ContactInfoDialog_ViewBinding implements Unbinder {
  private ContactInfoDialog target;

  @UiThread
  public ContactInfoDialog_ViewBinding(ContactInfoDialog target) {
    // Uses the window's decor view as the search root, so views anywhere in the dialog's layout
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactInfoDialog_ViewBinding(ContactInfoDialog target, View source) {
    this.target = target;

    // Every field is required, so the layout must contain all ten ids with matching view types or
    // binding fails here.
    target.backButton = Utils.findRequiredViewAsType(source, AppResources.IdRes.backButton, "field 'backButton'", Button.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.nameTextView, "field 'nameTextView'", TextView.class);
    target.editTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.editTextView, "field 'editTextView'", TextView.class);
    target.phoneTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.phoneTextView, "field 'phoneTextView'", TextView.class);
    target.emailTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.emailTextView, "field 'emailTextView'", TextView.class);
    target.rankTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.rankTextView, "field 'rankTextView'", TextView.class);
    target.inputCompanyTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.inputCompanyTextView, "field 'inputCompanyTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.addressTextView, "field 'addressTextView'", TextView.class);
    target.openPhoneMeetingTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.openPhoneMeetingTextView, "field 'openPhoneMeetingTextView'", TextView.class);
    target.savePhoneBookTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.savePhoneBookTextView, "field 'savePhoneBookTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactInfoDialog target = this.target;
    // Unbinding twice throws, because target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the dialog's references to its views after unbinding.
    target.backButton = null;
    target.nameTextView = null;
    target.editTextView = null;
    target.phoneTextView = null;
    target.emailTextView = null;
    target.rankTextView = null;
    target.inputCompanyTextView = null;
    target.addressTextView = null;
    target.openPhoneMeetingTextView = null;
    target.savePhoneBookTextView = null;
  }
}
