package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;

/**
 * Binds the room search view of RoomListFragment2 (the binding ButterKnife looks up for its one
 * bound field) and nulls it on unbind.
 */
public class RoomListFragment2_ViewBinding implements Unbinder {
  private RoomListFragment2 target;

  @UiThread
  public RoomListFragment2_ViewBinding(RoomListFragment2 target, View source) {
    this.target = target;

    target.roomSearchView = Utils.findRequiredViewAsType(source, R.id.room_search_view, "field 'roomSearchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomListFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomSearchView = null;
  }
}
