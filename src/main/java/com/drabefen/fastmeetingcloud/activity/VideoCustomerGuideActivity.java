/*
 * Shows the video customer guide layout, and any view wired to click() closes the screen the same
 * way the back button does.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;

public class VideoCustomerGuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_customer_guide);
    }

    public void click(View view){
        onBackPressed();
    }
}
