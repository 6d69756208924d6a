/*
 * Assigns RegisterActivity's view fields from the inflated layout by ID and clears them again, the
 * ButterKnife counterpart to the activity's @BindView fields. The one-argument constructor
 * searches the activity's decor view; the two-argument one searches any given root. Binding fails
 * if a required view is missing or has another type. unbind clears every field, and a second call
 * throws because target is already null.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.AppResources;

public class RegisterActivity_ViewBinding implements Unbinder {
    private RegisterActivity target;

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
        this.target = target;

        // Each lookup passes the field name so a failure can say which binding broke.
        // btnGetPassword is bound as a TextView, matching its field type.
        target.btnBack = Utils.findRequiredViewAsType(source, AppResources.IdRes.btn_back, "field 'btnBack'", Button.class);
        target.edtTxtCompanyName = Utils.findRequiredViewAsType(source, AppResources.IdRes.edt_company_name, "field 'edtTxtCompanyName'", EditText.class);
        target.edtTxtNickName = Utils.findRequiredViewAsType(source, AppResources.IdRes.edt_nickname, "field 'edtTxtNickName'", EditText.class);
        target.edtTxtPhoneNumber = Utils.findRequiredViewAsType(source, AppResources.IdRes.edt_phone_number, "field 'edtTxtPhoneNumber'", EditText.class);
        target.btnGetPassword = Utils.findRequiredViewAsType(source, AppResources.IdRes.btn_get_password, "field 'btnGetPassword'", TextView.class);
        target.edtTxtPassword = Utils.findRequiredViewAsType(source, AppResources.IdRes.edt_password, "field 'edtTxtPassword'", EditText.class);
        target.tilPassword = Utils.findRequiredViewAsType(source, AppResources.IdRes.til_password, "field 'tilPassword'", LinearLayout.class);
        target.btnRegister = Utils.findRequiredViewAsType(source, AppResources.IdRes.btn_register, "field 'btnRegister'", Button.class);
        target.btnPact = Utils.findRequiredViewAsType(source, AppResources.IdRes.btn_pact, "field 'btnPact'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is set to null before the fields are cleared, so the guard above catches a
        // repeated unbind.
        this.target = null;

        target.btnBack = null;
        target.edtTxtCompanyName = null;
        target.edtTxtNickName = null;
        target.edtTxtPhoneNumber = null;
        target.btnGetPassword = null;
        target.edtTxtPassword = null;
        target.tilPassword = null;
        target.btnRegister = null;
        target.btnPact = null;
    }
}
