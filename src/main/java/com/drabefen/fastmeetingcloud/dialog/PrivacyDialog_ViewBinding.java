/*
 * Assigns PrivacyDialog's six TextView fields from a root view and attaches debounced click
 * handlers to the privacy link, agree and disagree views. All three handlers route to the one
 * onViewClicked method. Required views are looked up through Utils, which fails when a view is
 * missing or has the wrong type. unbind clears the fields and detaches the three handlers, and it
 * throws if called again.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResource;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PrivacyDialog_ViewBinding implements Unbinder {
  private PrivacyDialog target;

  /**
   * viewSource, viewSource2 and viewSource3 hold the privacy link, agree and disagree views so
   * that unbind can detach their listeners.
   */
  private View viewSource;

  private View viewSource2;

  private View viewSource3;

  @UiThread
  public PrivacyDialog_ViewBinding(PrivacyDialog target) {
    // Uses the window's decor view as the search root, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyDialog_ViewBinding(final PrivacyDialog target, View source) {
    this.target = target;

    View view;
    target.productNameView = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_product_name, "field 'productNameView'", TextView.class);
    // Clickable views use findRequiredView plus castView so one lookup feeds both the field and
    // the listener; plain fields use findRequiredViewAsType.
    view = Utils.findRequiredView(source, AppResource.IdRes.tv_privacy, "field 'privacyView' and method 'onViewClicked'");
    target.privacyView = Utils.castView(view, AppResource.IdRes.tv_privacy, "field 'privacyView'", TextView.class);
    viewSource = view;
    // The clicked view p0 is passed through so that onViewClicked can read its id. Clicks go
    // through DebouncingOnClickListener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.dividerView = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_divider, "field 'dividerView'", TextView.class);
    view = Utils.findRequiredView(source, AppResource.IdRes.tv_agree, "field 'agreeView' and method 'onViewClicked'");
    target.agreeView = Utils.castView(view, AppResource.IdRes.tv_agree, "field 'agreeView'", TextView.class);
    viewSource2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, AppResource.IdRes.tv_disagree, "field 'disagreeView' and method 'onViewClicked'");
    target.disagreeView = Utils.castView(view, AppResource.IdRes.tv_disagree, "field 'disagreeView'", TextView.class);
    viewSource3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.privacyTipView = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_privacy_tip, "field 'privacyTipView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first, so a second call fails at the check above.
    this.target = null;

    target.productNameView = null;
    target.privacyView = null;
    target.dividerView = null;
    target.agreeView = null;
    target.disagreeView = null;
    target.privacyTipView = null;

    // Detaching the listeners stops these views from calling into the dialog after it is unbound.
    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource2.setOnClickListener(null);
    viewSource2 = null;
    viewSource3.setOnClickListener(null);
    viewSource3 = null;
  }
}
