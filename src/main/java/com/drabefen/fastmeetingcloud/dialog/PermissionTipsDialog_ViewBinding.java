/*
 * Assigns PermissionTipsDialog's fields from views found under a given root, failing through Utils
 * when a required view is missing or has the wrong type. It also attaches debounced click handlers
 * to the two buttons. unbind reverses this once: it nulls the dialog's fields and detaches the
 * handlers, and a second call throws.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResource;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the dialog's views and sends button clicks through DebouncingOnClickListener to onCancelClick
 * and onOkClick.
 */
public class PermissionTipsDialog_ViewBinding implements Unbinder {
  private PermissionTipsDialog target;

  /**
   * Kept so unbind can remove the cancel button's listener; viewSource2 does the same for the
   * confirm button.
   */
  private View viewSource;

  private View viewSource2;

  @UiThread
  public PermissionTipsDialog_ViewBinding(PermissionTipsDialog target) {
    // Uses the dialog window's decor view as the search root, so the content view must be set
    // before this runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PermissionTipsDialog_ViewBinding(final PermissionTipsDialog target, View source) {
    this.target = target;

    View view;
    target.linearLayout = Utils.findRequiredViewAsType(source, AppResource.IdRes.linear_layout, "field 'linearLayout'", LinearLayout.class);
    // The same view instance becomes the field and gets the click handler, so field and handler
    // always refer to one button.
    view = Utils.findRequiredView(source, AppResource.IdRes.button_cancel, "field 'buttonCancel' and method 'onCancelClick'");
    target.buttonCancel = Utils.castView(view, AppResource.IdRes.button_cancel, "field 'buttonCancel'", Button.class);
    viewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, AppResource.IdRes.button_ok, "field 'buttonOk' and method 'onOkClick'");
    target.buttonOk = Utils.castView(view, AppResource.IdRes.button_ok, "field 'buttonOk'", Button.class);
    viewSource2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick();
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, AppResource.IdRes.title_text, "field 'titleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionTipsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before anything else, so any later unbind call fails at the check above.
    this.target = null;

    target.linearLayout = null;
    target.buttonCancel = null;
    target.buttonOk = null;
    target.titleText = null;

    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource2.setOnClickListener(null);
    viewSource2 = null;
  }
}
