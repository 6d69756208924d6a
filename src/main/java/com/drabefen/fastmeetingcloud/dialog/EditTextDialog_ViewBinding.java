/*
 * Binds EditTextDialog's entry field and two buttons from the dialog's view tree and clears them
 * on unbind. The entry field is looked up under content_edit_text and must be an EditTextClear. A
 * layout that puts another view type there makes the constructor throw IllegalStateException
 * naming contentTextView.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResource;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.EditTextClear;

public class EditTextDialog_ViewBinding implements Unbinder {
  private EditTextDialog target;

  @UiThread
  public EditTextDialog_ViewBinding(EditTextDialog target) {
    // Uses the decor view of the dialog's window, so getWindow must be non-null when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditTextDialog_ViewBinding(EditTextDialog target, View source) {
    this.target = target;

    target.contentTextView = Utils.findRequiredViewAsType(source, AppResource.IdRes.content_edit_text, "field 'contentTextView'",
            EditTextClear.class);
    target.leftButton = Utils.findRequiredViewAsType(source, AppResource.IdRes.left_button, "field 'leftButton'", Button.class);
    target.rightButton = Utils.findRequiredViewAsType(source, AppResource.IdRes.right_button, "field 'rightButton'",
            Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditTextDialog target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTextView = null;
    target.leftButton = null;
    target.rightButton = null;
  }
}
