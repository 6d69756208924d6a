/*
 * Copies five views from the fragment's inflated layout into the fragment's fields and clears them
 * again. The constructor looks up each view by its AppResource.IdRes2 id, requiring it to exist
 * with the given type. unbind() may run once: it drops the stored target and then nulls every
 * bound field.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResource;
import butterknife.internal.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

public class PrivateRoomListFragment_ViewBinding implements Unbinder {
  private PrivateRoomListFragment target;

  @UiThread
  public PrivateRoomListFragment_ViewBinding(PrivateRoomListFragment target, View source) {
    this.target = target;

    // A missing id or wrong view type throws during binding and names the quoted field.
    target.noMeetingContainer = Utils.findRequiredViewAsType(source, AppResource.IdRes2.ll_no_meeting, "field 'noMeetingContainer'", LinearLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, AppResource.IdRes2.swipeRefreshLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
    target.classicsHeader = Utils.findRequiredViewAsType(source, AppResource.IdRes2.classicsHeader, "field 'classicsHeader'", ClassicsHeader.class);
    target.classicsFooter = Utils.findRequiredViewAsType(source, AppResource.IdRes2.classicsFooter, "field 'classicsFooter'", ClassicsFooter.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, AppResource.IdRes2.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateRoomListFragment target = this.target;
    // A second unbind call fails here because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noMeetingContainer = null;
    target.swipeRefreshLayout = null;
    target.classicsHeader = null;
    target.classicsFooter = null;
    target.recyclerView = null;
  }
}
