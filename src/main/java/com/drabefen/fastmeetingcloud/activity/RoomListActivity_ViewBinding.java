/*
 * Binds the room list screen's view fields to views looked up by id in a source view, and clears
 * them again in unbind. The one-argument constructor uses the window's decor view as the source
 * and hands off to the two-argument one. That constructor fills each field through ButterKnife's
 * Utils, which throws if an id is not found or the view has the wrong class. The field names and
 * ids here must match RoomListActivity's fields and its layout. unbind may run only once per
 * instance.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class RoomListActivity_ViewBinding implements Unbinder {
  private RoomListActivity target;

  @UiThread
  public RoomListActivity_ViewBinding(RoomListActivity target) {
    // The decor view is the root of the whole window, so this constructor only works once the
    // activity's content layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomListActivity_ViewBinding(RoomListActivity target, View source) {
    this.target = target;

    // The quoted string names the field in the exception that is thrown when the view is missing
    // or is not a Button.
    target.btnBack = Utils.findRequiredViewAsType(source, AppResources.IdRes.btn_back, "field 'btnBack'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_title, "field 'tvTitle'", TextView.class);
    target.btnJoin = Utils.findRequiredViewAsType(source, AppResources.IdRes.btn_join, "field 'btnJoin'", Button.class);
    target.btnCreateMeeting = Utils.findRequiredViewAsType(source, AppResources.IdRes.btn_create_meeting, "field 'btnCreateMeeting'", Button.class);
    target.rlButtonGroup = Utils.findRequiredViewAsType(source, AppResources.IdRes.rl_button_group, "field 'rlButtonGroup'", RelativeLayout.class);
    target.ivCreateGroup = Utils.findRequiredViewAsType(source, AppResources.IdRes.iv_create_group, "field 'ivCreateGroup'", ImageView.class);
    target.rlToolbar = Utils.findRequiredViewAsType(source, AppResources.IdRes.rl_toolbar, "field 'rlToolbar'", RelativeLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, AppResources.IdRes.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.contactsButton = Utils.findRequiredViewAsType(source, AppResources.IdRes.rb_contacts, "field 'contactsButton'", RadioButton.class);
    target.homePageButton = Utils.findRequiredViewAsType(source, AppResources.IdRes.rb_home_page, "field 'homePageButton'", RadioButton.class);
    target.fileShareButton = Utils.findRequiredViewAsType(source, AppResources.IdRes.rb_file_share, "field 'fileShareButton'", RadioButton.class);
    // These four use findRequiredView without a class check, so any View type in the layout
    // satisfies them.
    target.meetingView = Utils.findRequiredView(source, AppResources.IdRes.meeting_view, "field 'meetingView'");
    target.homeView = Utils.findRequiredView(source, AppResources.IdRes.home_view, "field 'homeView'");
    target.contactsView = Utils.findRequiredView(source, AppResources.IdRes.contacts_view, "field 'contactsView'");
    target.fileShareView = Utils.findRequiredView(source, AppResources.IdRes.file_share_view, "field 'fileShareView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomListActivity target = this.target;
    // A second unbind call lands here, because the reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a later unbind fails fast even if one of the
    // assignments below were to throw.
    this.target = null;

    // Nulling every bound field drops the activity's references to the view tree after unbinding.
    target.btnBack = null;
    target.tvTitle = null;
    target.btnJoin = null;
    target.btnCreateMeeting = null;
    target.rlButtonGroup = null;
    target.ivCreateGroup = null;
    target.rlToolbar = null;
    target.radioGroup = null;
    target.contactsButton = null;
    target.homePageButton = null;
    target.fileShareButton = null;
    target.meetingView = null;
    target.homeView = null;
    target.contactsView = null;
    target.fileShareView = null;
  }
}
