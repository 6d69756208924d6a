/*
 * Binds the address text and delete icon of one server-list row to its ViewHolder, and clears them
 * on unbind. Both lookups are optional, so a row layout without either id leaves that field null.
 * A second unbind on the same instance throws IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class ServerListPopWindow$ViewHolder_ViewBinding implements Unbinder {
  private ServerListPopWindow.ViewHolder target;

  @UiThread
  public ServerListPopWindow$ViewHolder_ViewBinding(ServerListPopWindow.ViewHolder target,
      View source) {
    this.target = target;

    target.serverAddressTextView = Utils.findOptionalViewAsType(source, AppResources.IdRes.server_address_text_view, "field 'serverAddressTextView'", TextView.class);
    target.deleteImageView = Utils.findOptionalViewAsType(source, AppResources.IdRes.delete_image_view, "field 'deleteImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServerListPopWindow.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so the check above catches any repeat
    // call.
    this.target = null;

    target.serverAddressTextView = null;
    target.deleteImageView = null;
  }
}
