/*
 * Binds eleven child views of a ScrollVideoLayout to its fields by resource id, and clears them
 * again on unbind. The constructor fills all eleven fields from one source view. unbind sets the
 * same fields to null and works only once for each binding instance.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class ScrollVideoLayout_ViewBinding implements Unbinder {
  /**
   * Holds the bound layout until unbind runs; a null value afterwards marks the binding as
   * cleared.
   */
  private ScrollVideoLayout target;

  @UiThread
  public ScrollVideoLayout_ViewBinding(ScrollVideoLayout target) {
    // Searches the layout itself, so the layout must already contain these children when this
    // constructor runs.
    this(target, target);
  }

  @UiThread
  public ScrollVideoLayout_ViewBinding(ScrollVideoLayout target, View source) {
    // With Utils.findOptionalViewAsType, a missing id leaves the field null instead of failing,
    // while a view of the wrong class throws.
    this.target = target;

    // Each field is looked up by resource id. The quoted text names the field for Utils.
    target.horizontalScrollToolBar = Utils.findOptionalViewAsType(source, AppResources.IdRes.horizontal_scroll_tool_bar, "field 'horizontalScrollToolBar'", RelativeLayout.class);
    target.horizontalScrollView = Utils.findOptionalViewAsType(source, AppResources.IdRes.horizontal_scroll_view, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.horizontalCloseImageView = Utils.findOptionalViewAsType(source, AppResources.IdRes.horizontal_close_image_view, "field 'horizontalCloseImageView'", ImageView.class);
    target.horizontalZoomImageView = Utils.findOptionalViewAsType(source, AppResources.IdRes.horizontal_zoom_image_view, "field 'horizontalZoomImageView'", ImageView.class);
    target.verticalScrollToolBar = Utils.findOptionalViewAsType(source, AppResources.IdRes.vertical_scroll_tool_bar, "field 'verticalScrollToolBar'", RelativeLayout.class);
    target.verticalScrollview = Utils.findOptionalViewAsType(source, AppResources.IdRes.vertical_scrollview, "field 'verticalScrollview'", ScrollView.class);
    target.verticalCloseImageView = Utils.findOptionalViewAsType(source, AppResources.IdRes.vertical_close_image_view, "field 'verticalCloseImageView'", ImageView.class);
    target.verticalZoomImageView = Utils.findOptionalViewAsType(source, AppResources.IdRes.vertical_zoom_image_view, "field 'verticalZoomImageView'", ImageView.class);
    target.ballImageView = Utils.findOptionalViewAsType(source, AppResources.IdRes.ball_image_view, "field 'ballImageView'", ImageView.class);
    target.horizontalScrollVideoLayout = Utils.findOptionalViewAsType(source, AppResources.IdRes.horizontal_scroll_video_layout, "field 'horizontalScrollVideoLayout'", RelativeLayout.class);
    target.verticalScrollVideoLayout = Utils.findOptionalViewAsType(source, AppResources.IdRes.vertical_scroll_video_layout, "field 'verticalScrollVideoLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScrollVideoLayout target = this.target;
    // A second call on the same binding throws here, so a repeated unbind is reported as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the check above catches any later
    // call.
    this.target = null;

    // Nulling each field stops the layout from keeping these views reachable after unbinding.
    target.horizontalScrollToolBar = null;
    target.horizontalScrollView = null;
    target.horizontalCloseImageView = null;
    target.horizontalZoomImageView = null;
    target.verticalScrollToolBar = null;
    target.verticalScrollview = null;
    target.verticalCloseImageView = null;
    target.verticalZoomImageView = null;
    target.ballImageView = null;
    target.horizontalScrollVideoLayout = null;
    target.verticalScrollVideoLayout = null;
  }
}
