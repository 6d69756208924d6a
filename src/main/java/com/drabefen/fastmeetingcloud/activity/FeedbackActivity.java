package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drabefen.fastmeetingcloud.view.FeedbackLayout;

/**
 * The feedback page that the room-list settings open: the FeedbackLayout form; its close button
 * and a sent report close the page.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FeedbackLayout feedbackLayout = new FeedbackLayout(this);
        // The layout is built in code, not inflated. finish is the single listener for both the
        // close button and a sent report.
        feedbackLayout.setFeedbackListener(this::finish);
        setContentView(feedbackLayout);
    }
}
