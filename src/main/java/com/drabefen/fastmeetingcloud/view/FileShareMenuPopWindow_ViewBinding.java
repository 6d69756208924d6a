/*
 * Binds FileShareMenuPopWindow's three button fields and four click methods for ButterKnife.bind,
 * and unbind undoes the bindings. Each lookup fails with an error naming the field or method when
 * the id is missing or of the wrong type. Every click goes through a DebouncingOnClickListener,
 * which drops repeated clicks before they reach the popup.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResource;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FileShareMenuPopWindow_ViewBinding implements Unbinder {
  private FileShareMenuPopWindow target;

  /**
   * These views are kept apart from target's fields so that unbind can still remove the listeners
   * after it nulls those fields.
   */
  private View viewButtonView;

  private View shareButtonView;

  private View cancelButtonView;

  private View backgroundView;

  @UiThread
  public FileShareMenuPopWindow_ViewBinding(FileShareMenuPopWindow target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, AppResource.IdRes.buttonView, "field 'buttonView' and method 'onViewClick'");
    target.buttonView = Utils.castView(view, AppResource.IdRes.buttonView, "field 'buttonView'", Button.class);
    viewButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, AppResource.IdRes.buttonShare, "field 'buttonShare' and method 'onShareClick'");
    target.buttonShare = Utils.castView(view, AppResource.IdRes.buttonShare, "field 'buttonShare'", Button.class);
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onShareClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, AppResource.IdRes.buttonCancel, "field 'buttonCancel' and method 'onCancelClick'");
    target.buttonCancel = Utils.castView(view, AppResource.IdRes.buttonCancel, "field 'buttonCancel'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelClick();
      }
    });
    // The background has only a click method and no field, so it is looked up without a cast.
    view = Utils.findRequiredView(source, AppResource.IdRes.backGroundView, "method 'onBackGroundClick'");
    backgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackGroundClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FileShareMenuPopWindow target = this.target;
    // A second unbind fails fast instead of touching views that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonView = null;
    target.buttonShare = null;
    target.buttonCancel = null;

    // All four listeners are removed, including the background one, whose view has no field on
    // target to clear.
    viewButtonView.setOnClickListener(null);
    viewButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    backgroundView.setOnClickListener(null);
    backgroundView = null;
  }
}
