/*
 * Binds the ten view fields of a RoomListCreateItemAdapter.ViewHolder by id lookup in the inflated
 * row: the room info area, its text lines, the info, edit, share and delete controls, and the
 * SwipeMenuLayout around them. unbind nulls the same ten fields and drops the target. It may be
 * called once only, since a second call throws IllegalStateException. These lookups finish inside
 * ButterKnife.bind, before the ViewHolder constructor goes on to read swipeMenuLayout and
 * tvMyRole.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResource;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.SwipeMenuLayout;

public class RoomListCreateItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RoomListCreateItemAdapter.ViewHolder target;

  @UiThread
  public RoomListCreateItemAdapter$ViewHolder_ViewBinding(RoomListCreateItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, with the field name in its message, if the row lacks that id or the view
    // there has another type, for example if ib_room_info were not a Button.
    target.llMeetingInfo = Utils.findRequiredViewAsType(source, AppResource.IdRes.ll_meeting_info, "field 'llMeetingInfo'", LinearLayout.class);
    target.tvRoomName = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_room_name, "field 'tvRoomName'", TextView.class);
    target.tvOnlineNumber = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_online_number, "field 'tvOnlineNumber'", TextView.class);
    target.tvMeetingNumber = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_meeting_number, "field 'tvMeetingNumber'", TextView.class);
    target.tvMyRole = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_my_role, "field 'tvMyRole'", TextView.class);
    target.ibRoomInfo = Utils.findRequiredViewAsType(source, AppResource.IdRes.ib_room_info, "field 'ibRoomInfo'", Button.class);
    target.tvEdite = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_edite, "field 'tvEdite'", TextView.class);
    target.tvShare = Utils.findRequiredViewAsType(source, AppResource.IdRes.tv_share, "field 'tvShare'", TextView.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, AppResource.IdRes.delete_button, "field 'deleteButton'", Button.class);
    target.swipeMenuLayout = Utils.findRequiredViewAsType(source, AppResource.IdRes.swipe_menu_layout, "field 'swipeMenuLayout'", SwipeMenuLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomListCreateItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMeetingInfo = null;
    target.tvRoomName = null;
    target.tvOnlineNumber = null;
    target.tvMeetingNumber = null;
    target.tvMyRole = null;
    target.ibRoomInfo = null;
    target.tvEdite = null;
    target.tvShare = null;
    target.deleteButton = null;
    target.swipeMenuLayout = null;
  }
}
