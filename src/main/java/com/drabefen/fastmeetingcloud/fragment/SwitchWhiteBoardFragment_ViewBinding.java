/*
 * Binds SwitchWhiteBoardFragment's grid, complete button, toolbar and empty-state layout to views
 * from the inflated layout, and clears them on unbind. Each lookup must find a view of the
 * declared type under that id, so both layout variants the fragment inflates need all four ids.
 * Unbinding twice throws, because the target is cleared first.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;

public class SwitchWhiteBoardFragment_ViewBinding implements Unbinder {
  private SwitchWhiteBoardFragment target;

  @UiThread
  public SwitchWhiteBoardFragment_ViewBinding(SwitchWhiteBoardFragment target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws here, naming the field, before the fragment touches
    // any of these views.
    target.whiteBoardGridView = Utils.findRequiredViewAsType(source, R.id.whiteboard_lv, "field 'whiteBoardGridView'", GridView.class);
    target.completeButton = Utils.findRequiredViewAsType(source, R.id.btn_fullscreen, "field 'completeButton'", Button.class);
    target.switchToolBar = Utils.findRequiredViewAsType(source, R.id.switch_toolbar, "field 'switchToolBar'", Toolbar.class);
    target.noShareDataLinearLayout = Utils.findRequiredViewAsType(source, R.id.no_share_data_ll, "field 'noShareDataLinearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchWhiteBoardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the fragment's references to these views once it is unbound.
    target.whiteBoardGridView = null;
    target.completeButton = null;
    target.switchToolBar = null;
    target.noShareDataLinearLayout = null;
  }
}
