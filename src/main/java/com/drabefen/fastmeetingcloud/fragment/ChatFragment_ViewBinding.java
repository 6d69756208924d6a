/*
 * Binds the chat fragment's eight view fields to the views with matching ids inside the source
 * view, checking each view's type, and nulls all eight on unbind. Unbind can run only once; a
 * second call throws because the target reference is already cleared.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.emoji.EmotionEditText;

public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  @UiThread
  public ChatFragment_ViewBinding(ChatFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type makes binding fail instead
    // of leaving the field null.
    target.sendMsgImageButton = Utils.findRequiredViewAsType(source, R.id.iv_send_message, "field 'sendMsgImageButton'", ImageView.class);
    target.msgEditText = Utils.findRequiredViewAsType(source, R.id.et_input_message, "field 'msgEditText'", EmotionEditText.class);
    target.msgListView = Utils.findRequiredViewAsType(source, R.id.lv_list_message, "field 'msgListView'", ListView.class);
    target.backImageView = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'backImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTextView'", TextView.class);
    target.chatToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_chat, "field 'chatToolBar'", Toolbar.class);
    target.emojiLayout = Utils.findRequiredViewAsType(source, R.id.rl_emoji_layout, "field 'emojiLayout'", ViewGroup.class);
    target.emojiSwitcher = Utils.findRequiredViewAsType(source, R.id.ib_emoji_switcher, "field 'emojiSwitcher'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields makes any repeated unbind fail at the check
    // above.
    this.target = null;

    target.sendMsgImageButton = null;
    target.msgEditText = null;
    target.msgListView = null;
    target.backImageView = null;
    target.titleTextView = null;
    target.chatToolBar = null;
    target.emojiLayout = null;
    target.emojiSwitcher = null;
  }
}
