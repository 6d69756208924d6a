/*
 * Binds five views from a fragment's inflated layout into the fragment's fields, and clears them
 * again on unbind. The constructor fills every field at once, and unbind nulls the same fields so
 * the fragment stops holding the views after its layout is gone.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;

public class UserFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields get filled; it is null after unbind, which is how a second unbind is
   * detected.
   */
  private UserFragment target;

  @UiThread
  public UserFragment_ViewBinding(UserFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from source or the view
    // is not of the requested class.
    target.userListView = Utils.findRequiredViewAsType(source, AppResources.IdRes.user_list_view, "field 'userListView'", ListView.class);
    target.backImageView = Utils.findRequiredViewAsType(source, AppResources.IdRes.back_image_view, "field 'backImageView'", ImageView.class);
    target.searchView = Utils.findRequiredViewAsType(source, AppResources.IdRes.search_view, "field 'searchView'", SearchView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.title_text_view, "field 'titleTextView'", TextView.class);
    target.userToolbar = Utils.findRequiredViewAsType(source, AppResources.IdRes.user_toolbar, "field 'userToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call throws instead of clearing again.
    this.target = null;

    target.userListView = null;
    target.backImageView = null;
    target.searchView = null;
    target.titleTextView = null;
    target.userToolbar = null;
  }
}
