/*
 * Connects a LoadingDialogCompact to its layout. Two typed lookups fill the text and image fields,
 * and the cancel view is looked up once, cast into tvCancel and given a click handler. unbind
 * undoes all of this and throws if it runs twice. Both layouts the dialog may load need the
 * compact_loading_image_view, loading_text_view and tv_cancel ids.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResource;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the text, image and cancel views, and routes cancel clicks through DebouncingOnClickListener
 * to onCancelClick.
 */
public class LoadingDialogCompact_ViewBinding implements Unbinder {
  private LoadingDialogCompact target;

  /**
   * Kept so that unbind detaches the click listener from the same view it was attached to.
   */
  private View cancelView;

  @UiThread
  public LoadingDialogCompact_ViewBinding(LoadingDialogCompact target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoadingDialogCompact_ViewBinding(LoadingDialogCompact target, View source) {
    this.target = target;

    target.loadingTextView = Utils.findRequiredViewAsType(source, AppResource.IdRes.loading_text_view, "field 'loadingTextView'",
            TextView.class);
    target.loadingImageView = Utils.findRequiredViewAsType(source, AppResource.IdRes.compact_loading_image_view, "field 'loadingImageView'",
            ImageView.class);
    int viewId = AppResource.IdRes.tv_cancel;
    // The lookup is split into findRequiredView and castView, so the raw view can hold the
    // listener while tvCancel gets the typed reference. The description names both the field and
    // the method, for use in any error message.
    View view = Utils.findRequiredView(source, viewId, "field 'tvCancel' and method 'onCancelClick'");
    target.tvCancel = Utils.castView(view, viewId, "field 'tvCancel'", TextView.class);
    cancelView = view;
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingDialogCompact target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingTextView = null;
    target.loadingImageView = null;
    target.tvCancel = null;

    // The anonymous listener captured target directly, so unless it is removed here it keeps
    // calling onCancelClick on the dialog after unbind.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
