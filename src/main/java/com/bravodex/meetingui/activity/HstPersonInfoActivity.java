/*
 * Shows the signed-in user's display name above their account name in a vertical column built in
 * code, read once from PlatformConfig when the screen is created.
 */
package com.bravodex.meetingui.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;

/**
 * The signed-in user's own information: display name and account name.
 */
public class HstPersonInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        CurrentUserInfo user = PlatformConfig.getInstance().getCurrentUserInfo();
        TextView name = new TextView(this);
        TextView account = new TextView(this);
        // With no current user both text views stay empty but are still added, so the layout is
        // the same either way.
        if (user != null) {
            name.setText(user.getDisplayName());
            account.setText(user.getUserName());
        }
        column.addView(name);
        column.addView(account);
        setContentView(column);
    }
}
