package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drabefen.fastmeetingcloud.view.FeedbackLayout;

/**
 * The feedback screen that the home settings' log row opens: the FeedbackLayout form.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FeedbackLayout(this));
    }
}
