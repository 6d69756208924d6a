/*
 * Looks up the row's five views by id in the source view and assigns them to the holder's
 * package-visible fields, failing if any view is missing or of the wrong type. unbind nulls those
 * fields and can run only once; a second call throws IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.R;

public class UserItemViewHolder_ViewBinding implements Unbinder {
  private UserItemViewHolder target;

  @UiThread
  public UserItemViewHolder_ViewBinding(UserItemViewHolder target, View source) {
    this.target = target;

    target.roleImageView = Utils.findRequiredViewAsType(source, R.id.user_role, "field 'roleImageView'", ImageView.class);
    target.videoImageView = Utils.findRequiredViewAsType(source, R.id.user_video, "field 'videoImageView'", ImageView.class);
    target.audioImageView = Utils.findRequiredViewAsType(source, R.id.user_audio, "field 'audioImageView'", ImageView.class);
    target.mainImageView = Utils.findRequiredViewAsType(source, R.id.show_main_view, "field 'mainImageView'", ImageView.class);
    target.userNameTextView = Utils.findRequiredViewAsType(source, R.id.nickname_tv, "field 'userNameTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail at the check above instead of
    // touching the holder again.
    this.target = null;

    target.roleImageView = null;
    target.videoImageView = null;
    target.audioImageView = null;
    target.mainImageView = null;
    target.userNameTextView = null;
  }
}
