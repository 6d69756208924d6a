/*
 * Connects ChangeLayoutPopWindow to its layout. The three option rows and the OK button are stored
 * in fields and given click handlers, the three check icons are only stored, and the close view
 * only gets a handler. Every handler is a ButterKnife DebouncingOnClickListener, which drops
 * further clicks until the first has been delivered, so a quick double tap runs a choice once. The
 * extra view fields exist so that unbind can remove the listeners.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;

public class ChangeLayoutPopWindow_ViewBinding implements Unbinder {
  private ChangeLayoutPopWindow target;

  /**
   * Kept only so that unbind can detach the click listeners; the close view has no matching field
   * on the popup.
   */
  private View layout1View;

  private View layout2View;

  private View layout3View;

  private View buttonOkView;

  private View closeView;

  @UiThread
  public ChangeLayoutPopWindow_ViewBinding(ChangeLayoutPopWindow target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing, and castView throws if the view has the wrong
    // type, so a layout mismatch shows up at bind time.
    view = Utils.findRequiredView(source, R.id.layout1, "field 'layout1' and method 'onLayout1Click'");
    target.layout1 = Utils.castView(view, R.id.layout1, "field 'layout1'", RelativeLayout.class);
    layout1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayout1Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout2, "field 'layout2' and method 'onLayout2Click'");
    target.layout2 = Utils.castView(view, R.id.layout2, "field 'layout2'", RelativeLayout.class);
    layout2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayout2Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout3, "field 'layout3' and method 'onLayout3Click'");
    target.layout3 = Utils.castView(view, R.id.layout3, "field 'layout3'", RelativeLayout.class);
    layout3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayout3Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_ok, "field 'buttonOk' and method 'onOkClick'");
    target.buttonOk = Utils.castView(view, R.id.button_ok, "field 'buttonOk'", Button.class);
    buttonOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick(p0);
      }
    });
    target.dataSelect = Utils.findRequiredViewAsType(source, R.id.data_select, "field 'dataSelect'", ImageView.class);
    target.divideSelect = Utils.findRequiredViewAsType(source, R.id.divide_select, "field 'divideSelect'", ImageView.class);
    target.fourSelect = Utils.findRequiredViewAsType(source, R.id.four_select, "field 'fourSelect'", ImageView.class);
    // The close view is looked up only to attach its click handler, which calls onCloseClick.
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick(p0);
      }
    });
  }

  /**
   * Nulls the seven target fields, then removes all five click listeners; a second call throws
   * IllegalStateException because the target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChangeLayoutPopWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout1 = null;
    target.layout2 = null;
    target.layout3 = null;
    target.buttonOk = null;
    target.dataSelect = null;
    target.divideSelect = null;
    target.fourSelect = null;

    layout1View.setOnClickListener(null);
    layout1View = null;
    layout2View.setOnClickListener(null);
    layout2View = null;
    layout3View.setOnClickListener(null);
    layout3View = null;
    buttonOkView.setOnClickListener(null);
    buttonOkView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
