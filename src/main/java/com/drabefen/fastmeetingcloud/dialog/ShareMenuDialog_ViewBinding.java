/*
 * Assigns ShareMenuDialog's five menu entries from a root view and nulls them on unbind. A missing
 * view, or one that is not a TextView, makes binding throw with the field name in the message.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class ShareMenuDialog_ViewBinding implements Unbinder {
  private ShareMenuDialog target;

  @UiThread
  public ShareMenuDialog_ViewBinding(ShareMenuDialog target) {
    // The dialog window's decor view is the search root, so this works only after the dialog's
    // layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareMenuDialog_ViewBinding(ShareMenuDialog target, View source) {
    this.target = target;

    // The dialog's onClick and its visibility updates use these five fields and rely on them being
    // set by this constructor.
    target.newWhiteBoardTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.new_white_board_textview, "field 'newWhiteBoardTextView'", TextView.class);
    target.docTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.doc_textview, "field 'docTextView'", TextView.class);
    target.pictureTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.picture_textview, "field 'pictureTextView'", TextView.class);
    target.takePhotoTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.take_photo_textview, "field 'takePhotoTextView'", TextView.class);
    target.sendVncTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.send_vnc_textview, "field 'sendVncTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareMenuDialog target = this.target;
    // target is cleared before the fields, so a second unbind throws "Bindings already cleared."
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newWhiteBoardTextView = null;
    target.docTextView = null;
    target.pictureTextView = null;
    target.takePhotoTextView = null;
    target.sendVncTextView = null;
  }
}
