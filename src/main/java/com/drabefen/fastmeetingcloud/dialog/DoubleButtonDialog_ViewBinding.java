/*
 * Looks up the six views a DoubleButtonDialog uses and stores them in its package-visible fields:
 * title, content text, the left and right buttons, and the cancel-tip checkbox with its layout.
 * unbind sets them back to null. The lookups search the given view tree, so either constructor
 * works only once the dialog's layout is in place. Utils.findRequiredViewAsType throws
 * IllegalStateException naming the field when an id is absent or the view has another type.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResource;
import butterknife.internal.Utils;

public class DoubleButtonDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind is detected.
   */
  private DoubleButtonDialog target;

  @UiThread
  public DoubleButtonDialog_ViewBinding(DoubleButtonDialog target) {
    // Searches the decor view of the dialog's window, which holds every view of its layout, so
    // getWindow must return a window at this point.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoubleButtonDialog_ViewBinding(DoubleButtonDialog target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, AppResource.IdRes.title_text_view, "field 'titleTextView'",
            TextView.class);
    target.contentTextView = Utils.findRequiredViewAsType(source, AppResource.IdRes.content_text_view, "field 'contentTextView'",
            TextView.class);
    target.leftButton = Utils.findRequiredViewAsType(source, AppResource.IdRes.left_button, "field 'leftButton'", Button.class);
    target.rightButton = Utils.findRequiredViewAsType(source, AppResource.IdRes.right_button, "field 'rightButton'",
            Button.class);
    target.cancelTipCheckbox = Utils.findRequiredViewAsType(source, AppResource.IdRes.cancel_tip_checkbox, "field 'cancelTipCheckbox'",
            CheckBox.class);
    target.cancelTipLinearlayout = Utils.findRequiredViewAsType(source, AppResource.IdRes.cancel_tip_layout, "field 'cancelTipLinearlayout'",
            LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoubleButtonDialog target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.contentTextView = null;
    target.leftButton = null;
    target.rightButton = null;
    target.cancelTipCheckbox = null;
    target.cancelTipLinearlayout = null;
  }
}
