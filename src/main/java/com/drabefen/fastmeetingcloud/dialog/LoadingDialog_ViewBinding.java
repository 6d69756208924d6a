/*
 * Finds LoadingDialog's message text and spinner image by id and assigns them to its fields, and
 * sets them to null in unbind. A missing id or a view of another type makes
 * Utils.findRequiredViewAsType throw IllegalStateException naming the field. The image is looked
 * up under loading_image_view, which is a different id from the one the compact dialog's binding
 * uses.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResource;
import butterknife.internal.Utils;

public class LoadingDialog_ViewBinding implements Unbinder {
  private LoadingDialog target;

  @UiThread
  public LoadingDialog_ViewBinding(LoadingDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoadingDialog_ViewBinding(LoadingDialog target, View source) {
    this.target = target;

    target.loadingTextView = Utils.findRequiredViewAsType(source, AppResource.IdRes.loading_text_view, "field 'loadingTextView'",
            TextView.class);
    target.loadingImageView = Utils.findRequiredViewAsType(source, AppResource.IdRes.loading_image_view, "field 'loadingImageView'",
            ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingDialog target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingTextView = null;
    target.loadingImageView = null;
  }
}
