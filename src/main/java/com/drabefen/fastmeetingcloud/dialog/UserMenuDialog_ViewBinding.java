/*
 * Binds thirteen views of a UserMenuDialog to its fields and clears them again. The one-argument
 * constructor takes the dialog window's decor view as the source, so the dialog's content must be
 * set before it is called. Each field gets the view with the matching id, cast to the field's
 * type, and a missing id or wrong type throws with the field's name in the message. unbind
 * releases the target and nulls every field, and a second call throws IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;

public class UserMenuDialog_ViewBinding implements Unbinder {
  private UserMenuDialog target;

  @UiThread
  public UserMenuDialog_ViewBinding(UserMenuDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserMenuDialog_ViewBinding(UserMenuDialog target, View source) {
    this.target = target;

    target.userNameTextView = Utils.findRequiredViewAsType(source, R.id.text_user_name, "field 'userNameTextView'", TextView.class);
    target.mainTextView = Utils.findRequiredViewAsType(source, R.id.text_main, "field 'mainTextView'", TextView.class);
    target.renameTextView = Utils.findRequiredViewAsType(source, R.id.text_rename, "field 'renameTextView'", TextView.class);
    target.mainSpeakerImageView = Utils.findRequiredViewAsType(source, R.id.img_main_speaker, "field 'mainSpeakerImageView'", ImageView.class);
    target.layoutRename = Utils.findRequiredViewAsType(source, R.id.layout_rename, "field 'layoutRename'", RelativeLayout.class);
    target.layoutUserMenu = Utils.findRequiredViewAsType(source, R.id.layout_user_menu, "field 'layoutUserMenu'", LinearLayout.class);
    target.layoutMenuSpeaker = Utils.findRequiredViewAsType(source, R.id.layout_set_speaker, "field 'layoutMenuSpeaker'", LinearLayout.class);
    target.layoutMenuRename = Utils.findRequiredViewAsType(source, R.id.layout_rename_menu, "field 'layoutMenuRename'", LinearLayout.class);
    target.renameEditText = Utils.findRequiredViewAsType(source, R.id.edt_rename, "field 'renameEditText'", EditText.class);
    // The rename OK and cancel controls are looked up as TextView, so any TextView subclass,
    // Button included, passes the type check.
    target.renameOkButton = Utils.findRequiredViewAsType(source, R.id.btn_rename_ok, "field 'renameOkButton'", TextView.class);
    target.renameCancelButton = Utils.findRequiredViewAsType(source, R.id.btn_rename_cancel, "field 'renameCancelButton'", TextView.class);
    target.videoTextView = Utils.findRequiredViewAsType(source, R.id.tv_video_status, "field 'videoTextView'", TextView.class);
    target.videoImageView = Utils.findRequiredViewAsType(source, R.id.imv_video_status, "field 'videoImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserMenuDialog target = this.target;
    // The target reference is the only state this class holds; once it is nulled below, any later
    // call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userNameTextView = null;
    target.mainTextView = null;
    target.renameTextView = null;
    target.mainSpeakerImageView = null;
    target.layoutRename = null;
    target.layoutUserMenu = null;
    target.layoutMenuSpeaker = null;
    target.layoutMenuRename = null;
    target.renameEditText = null;
    target.renameOkButton = null;
    target.renameCancelButton = null;
    target.videoTextView = null;
    target.videoImageView = null;
  }
}
