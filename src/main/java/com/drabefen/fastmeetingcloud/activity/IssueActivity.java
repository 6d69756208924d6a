/*
 * Signed-out start screen. It shows a two-page banner and opens JoinMeetingActivity or
 * AccountLoginActivity from its two buttons. The re-login check runs in onCreate and again in
 * onNewIntent, when an existing instance receives a new intent. With action RE_LOGIN, that check
 * clears LoginManager's stored login and shows a long toast asking the user to sign in again.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.IssueBannerAdapter;
import com.drabefen.fastmeetingcloud.loginManager.LoginManager;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Signed-out portal: a banner, Join meeting (JoinMeetingActivity) and Sign in
 * (AccountLoginActivity). HttpRequest sends action RE_LOGIN here when the token can no longer be
 * refreshed; the stale login is then cleared and the user is told to sign in again.
 */
public class IssueActivity extends AppCompatActivity {
    /**
     * Matched against the incoming intent's action. Any other action, such as a plain launch,
     * leaves the login state untouched.
     */
    public static final String ACTION_RE_LOGIN = "com.drabefen.action.RE_LOGIN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);

        List<IssueBannerAdapter.IssueBanner> pages = new ArrayList<>();
        pages.add(new IssueBannerAdapter.IssueBanner(R.drawable.issue_banner_meeting, R.string.issue_banner_meeting));
        pages.add(new IssueBannerAdapter.IssueBanner(R.drawable.issue_banner_share, R.string.issue_banner_share));
        Banner banner = findViewById(R.id.issue_banner);
        banner.setAdapter(new IssueBannerAdapter(pages));
        // Ties the banner to this activity's lifecycle.
        banner.addBannerLifecycleObserver(this);

        findViewById(R.id.btn_issue_join).setOnClickListener(v ->
                startActivity(new Intent(this, JoinMeetingActivity.class)));
        findViewById(R.id.btn_issue_sign_in).setOnClickListener(v ->
                startActivity(new Intent(this, AccountLoginActivity.class)));

        checkReLogin(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the one that
        // first created the activity.
        setIntent(intent);
        checkReLogin(intent);
    }

    private void checkReLogin(Intent intent) {
        if (ACTION_RE_LOGIN.equals(intent.getAction())) {
            LoginManager.INSTANCE.clearLoginState();
            Toast.makeText(this, R.string.account_relogin_tips, Toast.LENGTH_LONG).show();
        }
    }
}
