/*
 * Binds the view holder's four view fields to views looked up by id in the item view, and unbind
 * sets them back to null; each binding can be unbound only once.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.AppResources;

public class CloudMeetingRoomAdapter$CloudMeetingRoomViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the holder; it becomes null after unbind, which is how a second
   * unbind call is detected and rejected.
   */
  private CloudMeetingRoomAdapter.CloudMeetingRoomViewHolder target;

  @UiThread
  public CloudMeetingRoomAdapter$CloudMeetingRoomViewHolder_ViewBinding(CloudMeetingRoomAdapter.CloudMeetingRoomViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id has no view or the view is not of the requested class, so a
    // layout that drops or retypes one of these views fails at bind time.
    target.tvRoomName = Utils.findRequiredViewAsType(source, AppResources.IdRes.tvRoomName, "field 'tvRoomName'", TextView.class);
    target.tvOnlineNumber = Utils.findRequiredViewAsType(source, AppResources.IdRes.tvOnlineNumber, "field 'tvOnlineNumber'", TextView.class);
    target.tvMeetingNumber = Utils.findRequiredViewAsType(source, AppResources.IdRes.tvMeetingNumber, "field 'tvMeetingNumber'", TextView.class);
    target.ivInfo = Utils.findRequiredViewAsType(source, AppResources.IdRes.ivInfo, "field 'ivInfo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudMeetingRoomAdapter.CloudMeetingRoomViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRoomName = null;
    target.tvOnlineNumber = null;
    target.tvMeetingNumber = null;
    target.ivInfo = null;
  }
}
