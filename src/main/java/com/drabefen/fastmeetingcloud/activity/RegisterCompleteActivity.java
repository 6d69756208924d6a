/*
 * Shows the outcome of a successful registration and passes the new account on to login. onCreate
 * sets the layout, attaches the try-out listener and then fills the product, validity and max-user
 * text views from string extras, keeping the layout text for any extra that is missing or empty.
 * The phone number and password extras are only stored. Tapping the try-out button sends them in
 * an action intent limited to this app's package and finishes this screen.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.AppResources;

public class RegisterCompleteActivity extends BaseActivity implements View.OnClickListener {

    @BindView(AppResources.IdRes.tv_product_name)
    TextView tvProductName;

    @BindView(AppResources.IdRes.tv_time)
    TextView tvTime;

    @BindView(AppResources.IdRes.tv_max_user_count)
    TextView tvMaxUserCount;

    @BindView(AppResources.IdRes.btn_tryout)
    Button btnTryout;
    private String phoneNumber;
    private String password;

    /**
     * The keys must match those written by RegisterActivity.onRegisterSuccess; try_out_max_user is
     * read as a string, so the sender must put it as a string.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String productName = intent.getStringExtra("tryout_product");
        if (!TextUtils.isEmpty(productName)) {
            tvProductName.setText(productName);
        }
        String time = intent.getStringExtra("tryout_time");
        if (!TextUtils.isEmpty(time)) {
            tvTime.setText(time);
        }
        String count = intent.getStringExtra("try_out_max_user");
        if (!TextUtils.isEmpty(count)) {
            tvMaxUserCount.setText(count);
        }
        // Stored without checks; an absent extra gives null, which is passed on as null at login.
        phoneNumber = intent.getStringExtra("phoneNumber");
        password = intent.getStringExtra("password");
    }

    private void bindListeners() {
        btnTryout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AppResources.IdRes.btn_tryout) {
            loginWithAccount();
        }
    }

    /**
     * Launches by action string, limited to this app's package. The receiving component must declare this action, or
     * startActivity throws.
     */
    private void loginWithAccount() {
        Intent intent = new Intent();
        intent.setAction("INTENT_ACCOUNT_AND_PASSWORD_LOGING");
        intent.setPackage(getPackageName());
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", phoneNumber);
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", password);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setContentLayout(this, AppResources.LayoutRes2.activity_register_complete);
        bindListeners();
        // Runs after the layout call because it writes into the bound text views.
        loadIntentExtras();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
