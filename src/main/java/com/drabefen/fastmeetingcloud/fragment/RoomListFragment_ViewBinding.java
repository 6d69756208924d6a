/*
 * Binds RoomListFragment's search view, title TabLayout and CustomViewPager from the inflated
 * view, and clears them on unbind. findRequiredViewAsType throws if an id is missing or its view
 * has another type, so a layout lacking any of the three fails at bind time.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.CustomViewPager;
import com.drabefen.fastmeetingcloud.view.search.SearchView;

public class RoomListFragment_ViewBinding implements Unbinder {
  private RoomListFragment target;

  @UiThread
  public RoomListFragment_ViewBinding(RoomListFragment target, View source) {
    this.target = target;

    target.roomSearchView = Utils.findRequiredViewAsType(source, R.id.room_search_view, "field 'roomSearchView'", SearchView.class);
    target.tlRoomTitle = Utils.findRequiredViewAsType(source, R.id.tl_room_title, "field 'tlRoomTitle'", TabLayout.class);
    target.vpRoomList = Utils.findRequiredViewAsType(source, R.id.vp_room_list, "field 'vpRoomList'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomListFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomSearchView = null;
    target.tlRoomTitle = null;
    target.vpRoomList = null;
  }
}
