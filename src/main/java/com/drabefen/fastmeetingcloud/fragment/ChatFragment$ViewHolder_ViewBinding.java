/*
 * Binds a chat list row's holder to the title and content text views found in the row view, and
 * nulls those fields again on unbind. Unbind can run only once.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;

public class ChatFragment$ViewHolder_ViewBinding implements Unbinder {
  private ChatFragment.ViewHolder target;

  @UiThread
  public ChatFragment$ViewHolder_ViewBinding(ChatFragment.ViewHolder target, View source) {
    this.target = target;

    target.msgTitle = Utils.findRequiredViewAsType(source, R.id.tv_msg_title, "field 'msgTitle'", TextView.class);
    target.msgContent = Utils.findRequiredViewAsType(source, R.id.tv_msg_content, "field 'msgContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment.ViewHolder target = this.target;
    // A null target means the bindings were already cleared. Nulling it on the next line makes any
    // second unbind throw here instead of touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgTitle = null;
    target.msgContent = null;
  }
}
