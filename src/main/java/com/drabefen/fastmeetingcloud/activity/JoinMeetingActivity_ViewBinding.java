/*
 * Fills JoinMeetingActivity's view fields from a root view and clears them again in unbind. The
 * one-argument constructor uses the activity window's decor view as that root and delegates to the
 * two-argument constructor, which does the lookups. unbind may run only once: it drops the target
 * and nulls every field, and a second call throws.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.R;

/**
 * Binds each annotated field of JoinMeetingActivity to its view inside the given root. A missing
 * id or a wrong view type fails in Utils while the constructor runs.
 */
public class JoinMeetingActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields were bound; unbind sets it to null, and a null value marks the
   * bindings as already cleared.
   */
  private JoinMeetingActivity target;

  @UiThread
  public JoinMeetingActivity_ViewBinding(JoinMeetingActivity target) {
    // The window's decor view is the root of the whole window, so any id in the activity's layout
    // can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JoinMeetingActivity_ViewBinding(JoinMeetingActivity target, View source) {
    this.target = target;

    target.ivJoinSetting = Utils.findOptionalViewAsType(source, R.id.iv_join_setting, "field 'ivJoinSetting'", ImageView.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edtTxtMeetingRoomNumber = Utils.findOptionalViewAsType(source, R.id.edtTxt_meeting_room_number, "field 'edtTxtMeetingRoomNumber'", EditText.class);
    target.etPassword = Utils.findOptionalViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.edtTxtNickname = Utils.findOptionalViewAsType(source, R.id.edtTxt_nickname, "field 'edtTxtNickname'", EditText.class);
    target.btnJoinMeeting = Utils.findOptionalViewAsType(source, R.id.btn_join_meeting, "field 'btnJoinMeeting'", Button.class);
    target.ivBack = Utils.findOptionalViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // roomNumberLayout, micLayout and cameraLayout are declared as plain View, so a direct
    // findViewById needs no type check or cast.
    target.roomNumberLayout = source.findViewById(R.id.room_number_layout);
    target.ivInputArrow = Utils.findOptionalViewAsType(source, R.id.iv_input_arrow, "field 'ivInputArrow'", ImageView.class);
    target.switchMic = Utils.findOptionalViewAsType(source, R.id.switch_mic, "field 'switchMic'", CheckBox.class);
    target.switchVideo = Utils.findOptionalViewAsType(source, R.id.switch_video, "field 'switchVideo'", CheckBox.class);
    target.micLayout = source.findViewById(R.id.mic_layout);
    target.cameraLayout = source.findViewById(R.id.camera_layout);
    target.ivVideoCustomer = Utils.findOptionalViewAsType(source, R.id.iv_video_customer, "field 'ivVideoCustomer'", ImageView.class);
    target.icClose = Utils.findOptionalViewAsType(source, R.id.ic_close, "field 'icClose'", ImageView.class);
    target.noticeLayout = Utils.findOptionalViewAsType(source, R.id.notice_layout, "field 'noticeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinMeetingActivity target = this.target;
    // Guards against a second unbind, since target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views that were looked up in the
    // constructor.
    target.ivJoinSetting = null;
    target.toolbar = null;
    target.edtTxtMeetingRoomNumber = null;
    target.etPassword = null;
    target.edtTxtNickname = null;
    target.btnJoinMeeting = null;
    target.ivBack = null;
    target.roomNumberLayout = null;
    target.ivInputArrow = null;
    target.switchMic = null;
    target.switchVideo = null;
    target.micLayout = null;
    target.cameraLayout = null;
    target.ivVideoCustomer = null;
    target.icClose = null;
    target.noticeLayout = null;
  }
}
