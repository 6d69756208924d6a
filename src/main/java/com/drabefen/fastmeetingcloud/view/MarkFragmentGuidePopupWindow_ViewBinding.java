/*
 * Binds the three guide views of MarkFragmentGuidePopupWindow from the inflated layout and clears
 * them again on unbind. ButterKnife.bind creates it, and unbind may be called only once.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class MarkFragmentGuidePopupWindow_ViewBinding implements Unbinder {
  private MarkFragmentGuidePopupWindow target;

  @UiThread
  public MarkFragmentGuidePopupWindow_ViewBinding(MarkFragmentGuidePopupWindow target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes construction fail,
    // with an error naming the field given here.
    target.guideTip = Utils.findRequiredViewAsType(source, AppResources.IdRes.guide_tip, "field 'guideTip'", TextView.class);
    target.guideHand = Utils.findRequiredViewAsType(source, AppResources.IdRes.guide_hand, "field 'guideHand'", ImageView.class);
    target.guideMarkLayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.guide_mark_layout, "field 'guideMarkLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarkFragmentGuidePopupWindow target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the popup's view fields are null, so any later use of them fails.
    target.guideTip = null;
    target.guideHand = null;
    target.guideMarkLayout = null;
  }
}
