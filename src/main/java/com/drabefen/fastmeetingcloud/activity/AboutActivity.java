/*
 * Shows the about screen. onCreate sets the themed layout and then configures it from the
 * launching intent, where the boolean extra isUpdateVisible decides whether the update item
 * appears. The toolbar back button and the system back key both end in onBack, which closes the
 * screen with the close animation.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppResources.AnimRes;
import com.drabefen.fastmeetingcloud.AppResources.IdRes;
import com.drabefen.fastmeetingcloud.AppResources.LayoutRes2;
import com.drabefen.fastmeetingcloud.AppResources.StringRes2;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.view.AboutLayout;
import com.drabefen.fastmeetingcloud.view.BackToolBar;

/**
 * The type About activity.
 *
 */
public class AboutActivity extends BaseActivity implements BackToolBar.BackListener {

    /**
     * Bind view.
     */
    @BindView(IdRes.about_layout)
    AboutLayout aboutLayout;
    /**
     * Bind view.
     */
    @BindView(IdRes.tool_bar)
    BackToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setContentView(this, LayoutRes2.activity_about);
        // Must follow setContentView because it configures aboutLayout and toolBar.
        bindIntentExtras();
    }

    @Override
    public void onBack() {
        finish();
        // Called after finish so the close animations replace the default exit transition.
        overridePendingTransition(AnimRes.close_enter, AnimRes.close_exit);
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through onBack so both ways out use the same animation.
        onBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Initialize the activity by the intent extras.
     */
    private void bindIntentExtras() {
        Intent intent = getIntent();
        // A screen opened without an intent or without extras closes at once, before any view is
        // configured.
        if (intent == null) {
            finish();
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            finish();
            return;
        }

        // A missing key reads as false, which hides the update item.
        boolean showUpdateItem = extras.getBoolean("isUpdateVisible");
        aboutLayout.setUpdateItemVisibility(showUpdateItem ? View.VISIBLE : View.GONE);
        toolBar.setTitleTextView(getString(StringRes2.about_title));
        toolBar.setBackListener(this);
    }

}
