package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drabefen.fastmeetingcloud.R;

/**
 * Shown after BindingActivity has bound the third-party login to an account; OK closes it.
 */
public class BindingSuccessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_success);
        // OK finishes this page, returning to whatever started it. The system Back does the same.
        findViewById(R.id.btn_binding_success_ok).setOnClickListener(v -> finish());
    }
}
