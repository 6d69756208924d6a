package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drabefen.fastmeetingcloud.R;

/**
 * The personalized-service (privacy) page that the settings open: the privacy statement; back
 * closes it.
 */
public class PrivacySettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_settings);
        // The back icon only finishes this page and nothing is saved here. The system Back does
        // the same.
        findViewById(R.id.iv_privacy_settings_back).setOnClickListener(v -> finish());
    }
}
