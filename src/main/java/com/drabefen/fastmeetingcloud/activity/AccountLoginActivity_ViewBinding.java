/*
 * Binds the account login screen's views to the fields of an AccountLoginActivity and wires one
 * click handler, in the form ButterKnife generates. The constructor looks up every view by
 * resource id inside a source view. Each required lookup throws an exception naming the field if
 * the id is missing or the view has the wrong type, so a layout change must keep all these ids.
 * unbind reverses the work: it nulls every field, detaches the click listener and marks the
 * binding as released, so it may be called only once.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources.IdRes;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * The type Account login activity view binding.
 *
 */
public class AccountLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null afterwards marks the binding as already
   * released.
   */
  private AccountLoginActivity target;
  /**
   * Keeps the verify-code view so unbind can still remove its click listener after the target
   * field has been cleared.
   */
  private View getVerifyCodeView;

  /**
   * Instantiates a new Account login activity view binding.
   *
   * @param target the target
   */
  @UiThread
  public AccountLoginActivity_ViewBinding(AccountLoginActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Instantiates a new Account login activity view binding.
   *
   * @param target the target
   * @param source the source
   */
  @UiThread
  public AccountLoginActivity_ViewBinding(final AccountLoginActivity target,
                                          View source) {
    this.target = target;

    target.llAccountId = Utils.findRequiredViewAsType(source, IdRes.ll_account_id, "field 'llAccountId'", LinearLayout.class);
    target.llAccountPass = Utils.findRequiredViewAsType(source, IdRes.ll_account_pass, "field 'llAccountPass'", LinearLayout.class);

    target.llPhoneId = Utils.findRequiredViewAsType(source, IdRes.ll_phone_id, "field 'llPhoneId'", LinearLayout.class);
    target.llPhonePass = Utils.findRequiredViewAsType(source, IdRes.ll_phone_pass, "field 'llPhonePass'", LinearLayout.class);

    // These four are bound as plain View, so no type is checked for them.
    target.viewAccountPass = Utils.findRequiredView(source, IdRes.view_account_pass, "field 'viewAccountPass'");
    target.viewAccountId = Utils.findRequiredView(source, IdRes.view_account_id, "field 'viewAccountId'");
    target.viewPhonePass = Utils.findRequiredView(source, IdRes.view_phone_pass, "field 'viewPhonePass'");
    target.viewPhoneId = Utils.findRequiredView(source, IdRes.view_phone_id, "field 'viewPhoneId'");

    target.btnBack = Utils.findRequiredViewAsType(source, IdRes.btn_back, "field 'btnBack'", ImageView.class);
    target.edtTxtUsername = Utils.findRequiredViewAsType(source, IdRes.edt_username, "field 'edtTxtUsername'", EditText.class);
    target.edtTxtPassword = Utils.findRequiredViewAsType(source, IdRes.edt_password, "field 'edtTxtPassword'", EditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, IdRes.btn_login, "field 'btnLogin'", Button.class);

    target.tvForgetPwdAccount = Utils.findRequiredViewAsType(source, IdRes.tv_forget_pwd_account, "field 'tvForgetPwdAccount'", TextView.class);
    target.ibQQLogin = Utils.findRequiredViewAsType(source, IdRes.ib_qq_login, "field 'ibQQLogin'", ImageButton.class);
    target.ibWXLogin = Utils.findRequiredViewAsType(source, IdRes.ib_wx_login, "field 'ibWXLogin'", ImageButton.class);
    target.btnApplyAccount = Utils.findRequiredViewAsType(source, IdRes.btn_apply_account, "field 'btnApplyAccount'", Button.class);
    target.otherWayLoginContainer = Utils.findRequiredViewAsType(source,IdRes.other_way_login_container,"field 'otherWayLoginContainer'",LinearLayout.class);
    target.ivSetting = Utils.findRequiredViewAsType(source,IdRes.iv_setting,"field 'ivSetting'",ImageView.class);

    target.linearAccount = Utils.findRequiredViewAsType(source, IdRes.linear_account, "field 'linearAccount'", LinearLayout.class);
    target.linearPhone = Utils.findRequiredViewAsType(source, IdRes.linear_phone, "field 'linearPhone'", LinearLayout.class);
    target.edtPhoneNumber = Utils.findRequiredViewAsType(source, IdRes.edt_phone_number, "field 'edtPhoneNumber'", EditText.class);
    // The description names both the field and the method, so an error for a missing view reports
    // both.
    View view = Utils.findRequiredView(source, IdRes.tv_get_verify_code, "field 'tvGetVerifyCode' and method 'onGetVerifyCodeClick'");
    // Casts the view found above instead of looking it up a second time.
    target.tvGetVerifyCode = Utils.castView(view, IdRes.tv_get_verify_code, "field 'tvGetVerifyCode'", TextView.class);
    getVerifyCodeView = view;
    // The debouncing listener ignores clicks that follow one another too quickly, so a double tap
    // calls onGetVerifyCodeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetVerifyCodeClick(v);
      }
    });

    target.edtVerifyCode = Utils.findRequiredViewAsType(source, IdRes.edt_verify_code, "field 'edtVerifyCode'", EditText.class);
    target.tvSelect = Utils.findRequiredViewAsType(source, IdRes.tv_select, "field 'tvSelect'", TextView.class);
    target.tvNoSelect = Utils.findRequiredViewAsType(source, IdRes.tv_no_select, "field 'tvNoSelect'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountLoginActivity target = this.target;
    // A second call throws instead of silently running again on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind reaches the check above and throws.
    this.target = null;

    target.llAccountId = null;
    target.llAccountPass = null;

    target.llPhoneId = null;
    target.llPhonePass = null;

    target.viewAccountPass = null;
    target.viewAccountId = null;
    target.viewPhonePass = null;
    target.viewPhoneId = null;

    target.btnBack = null;
    target.edtTxtUsername = null;
    target.edtTxtPassword = null;
    target.btnLogin = null;

    target.tvForgetPwdAccount = null;
    target.ibQQLogin = null;
    target.ibWXLogin = null;
    target.btnApplyAccount = null;
    target.otherWayLoginContainer = null;
    target.ivSetting = null;

    target.linearAccount = null;
    target.linearPhone = null;
    target.edtPhoneNumber = null;
    target.tvGetVerifyCode = null;
    target.edtVerifyCode = null;
    target.tvSelect = null;
    target.tvNoSelect = null;

    // Detaching the listener drops the anonymous class's reference to the activity, so the view no
    // longer holds it.
    getVerifyCodeView.setOnClickListener(null);
    getVerifyCodeView = null;
  }
}
