/*
 * Binds the popup's address list and bottom view by resource id, and clears both on unbind. The
 * list lookup is optional and type-checked through Utils. The bottom view comes from a plain
 * findViewById, which returns null when the id is absent. A second unbind throws
 * IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class ServerListPopWindow_ViewBinding implements Unbinder {
  private ServerListPopWindow target;

  @UiThread
  public ServerListPopWindow_ViewBinding(ServerListPopWindow target, View source) {
    this.target = target;

    target.serverAddressListView = Utils.findOptionalViewAsType(source, AppResources.IdRes.server_address_list_view, "field 'serverAddressListView'", ListView.class);
    target.viewBottom = source.findViewById(AppResources.IdRes.view_bottom);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServerListPopWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serverAddressListView = null;
    target.viewBottom = null;
  }
}
