/*
 * Finds the SearchDialog's cancel text, search box, result list and empty-result layout under a
 * root view and stores them in the dialog's fields, then clears those fields again on unbind. A
 * missing view, or one of the wrong type, makes binding throw, with the field name in the message.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;

public class SearchDialog_ViewBinding implements Unbinder {
  private SearchDialog target;

  @UiThread
  public SearchDialog_ViewBinding(SearchDialog target) {
    // With no root given, the dialog window's decor view is searched, so the dialog's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchDialog_ViewBinding(SearchDialog target, View source) {
    this.target = target;

    target.tvCancel = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_cancel, "field 'tvCancel'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, AppResources.IdRes.search_view, "field 'searchView'", SearchView.class);
    target.rvSearchResult = Utils.findRequiredViewAsType(source, AppResources.IdRes.rv_search_result, "field 'rvSearchResult'", RecyclerView.class);
    target.noSearchView = Utils.findRequiredViewAsType(source, AppResources.IdRes.no_search_view, "field 'noSearchView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDialog target = this.target;
    // target is nulled before the fields, so a second unbind fails fast instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.searchView = null;
    target.rvSearchResult = null;
    target.noSearchView = null;
  }
}
