/*
 * Binds the search screen's search box, cancel text, result list and no-result panel by id, from
 * the window's decor view or from a given source view, and clears them in unbind. Each lookup
 * throws if the id is missing or the view is not the stated class. SearchActivity's onCreate uses
 * all four fields, so they must be bound before it wires listeners and the adapter.
 */
package com.drabefen.fastmeetingcloud.activity;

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

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // The decor view is the window root, so the search layout must already be set when this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, AppResources.IdRes.sv_search_card, "field 'searchView'", SearchView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_cancel, "field 'tvCancel'", TextView.class);
    // The RecyclerView field is bound to the search_view id, while the custom SearchView field
    // uses sv_search_card.
    target.recyclerView = Utils.findRequiredViewAsType(source, AppResources.IdRes.search_view, "field 'recyclerView'", RecyclerView.class);
    target.noSearchView = Utils.findRequiredViewAsType(source, AppResources.IdRes.ll_search_no_result, "field 'noSearchView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second call fails here because the first unbind set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.tvCancel = null;
    target.recyclerView = null;
    target.noSearchView = null;
  }
}
