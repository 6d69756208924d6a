/*
 * Provides the content of a confirm-or-cancel popup whose panel is resized for orientation.
 * Construction inflates the layout, wires the cancel and confirm buttons, and applies the
 * landscape layout when the device is not in portrait. onConfigurationChanged reapplies the layout
 * on each rotation. Button clicks dismiss the popup, then notify the optional
 * IMeetingAbandonManagerListener.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.container.interfaces.IMeetingAbandonManagerListener;
import com.drabefen.fastmeetingcloud.AppUtils2;

/**
 * Description:退出或者管理会议展示view
 */
public class MeetingAbandonManagerView extends BasePopupWindowContentView implements View.OnClickListener {

    private IMeetingAbandonManagerListener listener;
    /**
     * The panel whose layout params updateContentLayout replaces on every orientation change.
     */
    private ConstraintLayout parentContentView;


    public MeetingAbandonManagerView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MeetingAbandonManagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.meeting_abandon_manager_layout, this, true);
        ConstraintLayout rootView = findViewById(R.id.root_view);
        rootView.setOnClickListener(this);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        parentContentView = findViewById(R.id.parent_content_view);

        // In portrait the inflated layout params are kept, so only landscape needs replacing at
        // construction.
        if (!AppUtils2.isPortrait(context)) {
            updateContentLayout(Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    private void updateContentLayout(int orientation) {
        // Fresh params are built each time instead of editing the existing ones, so constraints
        // from the XML that are not set here are dropped.
        Constraints.LayoutParams layoutParams = new Constraints.LayoutParams(0, 0);
        // Zero width and height mean match-constraint, so the size comes from the anchors and the
        // height percentage below.
        layoutParams.width = 0;
        layoutParams.height = 0;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        // Landscape gets 45% of the parent's height, with the left edge on the vertical guideline
        // so the panel spans from there to the right edge. Portrait gets 23% height across the
        // full width, pinned to the bottom.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.matchConstraintPercentHeight = 0.45f;
            layoutParams.leftToLeft = R.id.guideline_vertical_left;
        } else {
            layoutParams.matchConstraintPercentHeight = 0.23f;
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        }
        parentContentView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons dismiss first; the listener is optional and is skipped when unset.
        if (id == R.id.tv_cancel) {
            dismiss();
            if (listener != null) {
                listener.onClickCancelListener();
            }
        } else if (id == R.id.tv_confirm) {
            dismiss();
            if (listener != null) {
                listener.onClickConfirmListener();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including undefined, gets the portrait layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateContentLayout(Configuration.ORIENTATION_LANDSCAPE);
        } else {
            updateContentLayout(Configuration.ORIENTATION_PORTRAIT);
        }
    }

    public void setMeetingAbandonManagerListener(IMeetingAbandonManagerListener listener) {
        this.listener = listener;
    }
}
