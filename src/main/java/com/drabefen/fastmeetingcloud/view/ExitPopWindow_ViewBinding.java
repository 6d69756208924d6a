/*
 * Binds ExitPopWindow's annotated fields and click methods to views in its inflated layout;
 * ButterKnife.bind invokes this constructor. Each lookup fails with an error naming the field if
 * the view is missing or of the wrong type, and unbind undoes every binding.
 */
package com.drabefen.fastmeetingcloud.view;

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

public class ExitPopWindow_ViewBinding implements Unbinder {
  private ExitPopWindow target;

  /**
   * Kept so that unbind can detach the click listener installed on this button.
   */
  private View exitButtonView;

  private View cancelButtonView;

  @UiThread
  public ExitPopWindow_ViewBinding(ExitPopWindow target, View source) {
    this.target = target;

    View view;
    target.msgTextView = Utils.findRequiredViewAsType(source, AppResource.IdRes.msg_textView, "field 'msgTextView'", TextView.class);
    view = Utils.findRequiredView(source, AppResource.IdRes.exit_button, "field 'exitButton' and method 'onExitClick'");
    target.exitButton = Utils.castView(view, AppResource.IdRes.exit_button, "field 'exitButton'", Button.class);
    exitButtonView = view;
    // DebouncingOnClickListener filters repeated clicks before they reach onExitClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onExitClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, AppResource.IdRes.cancel_button, "field 'cancelButton' and method 'onCancelClick'");
    target.cancelButton = Utils.castView(view, AppResource.IdRes.cancel_button, "field 'cancelButton'", Button.class);
    cancelButtonView = view;
    // Same debounced routing as the exit button, here into onCancelClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelClick(clicked);
      }
    });
    // These two views only get fields here; ExitPopWindow.onShow attaches their touch listeners.
    target.containerLinearLayout = Utils.findRequiredViewAsType(source, AppResource.IdRes.containerLinearLayout, "field 'containerLinearLayout'", LinearLayout.class);
    target.exitViewContainer = Utils.findRequiredViewAsType(source, AppResource.IdRes.exit_view_container, "field 'exitViewContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExitPopWindow target = this.target;
    // A second unbind fails fast instead of reaching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgTextView = null;
    target.exitButton = null;
    target.cancelButton = null;
    target.containerLinearLayout = null;
    target.exitViewContainer = null;

    // Clearing the listeners removes from the views the anonymous classes that reference target.
    exitButtonView.setOnClickListener(null);
    exitButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
