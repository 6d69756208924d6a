/*
 * A full-screen meeting guide popup that places its text block above the bottom edge by a margin
 * derived from the screen width, and closes when a touch ends. The constructor inflates and binds
 * the layout, then runs onUpdate to size the popup and set that margin, the empty onDismiss, and
 * onShow to register the touch listener. showWhenReady defers showing until the anchor view's
 * queue runs the task, and skips it if the activity is no longer alive.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BasePopupWindow;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ThemeUtils;

public class MeetingGuidePopWindow extends BasePopupWindow implements View.OnTouchListener {

    private Context context;
    private View contentView;

    @BindView(R2.id.guide_relative_layout)
    RelativeLayout guideRelativeLayout;

    public MeetingGuidePopWindow(Context context) {
        super();
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.meeting_guide_pop, null);

        setContentView(contentView);
        ButterKnife.bind(this, contentView);
        onUpdate();
        onDismiss();
        onShow();
    }

    @Override
    protected void onUpdate(Object... args) {
        initPopup(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        adjustLayoutMargin();
    }

    /**
     * The base is a third of the screen width scaled by 3/4 in landscape or 9/16 in portrait, and
     * the bottom margin is two thirds of it. For a portrait width of 1080, 1080 / 3 = 360 and 360
     * × 0.5625 = 202.5, stored as 202, giving a margin of 134. For a landscape width of 1920, 640
     * × 0.75 = 480, giving a margin of 320.
     */
    private void adjustLayoutMargin() {
        int scaleHeight = 0;
        if (ThemeUtils.isLandscape(context)) {
            // The integer division happens before scaling, so a width of 1000 gives 333, not
            // 333.33.
            scaleHeight = (int) ((ThemeUtils.getScreenWidth(context) / 3) * 0.75);
        } else {
            scaleHeight = (int) ((ThemeUtils.getScreenWidth(context) / 3) * 0.5625f);
        }
        int mTextMarginBottom = (int) (0.6666666666666666 * scaleHeight);
        RelativeLayout.LayoutParams idVeTextLayoutParams = (RelativeLayout.LayoutParams)  guideRelativeLayout.getLayoutParams();
        // The left, top and right margins are set to zero; only the bottom margin carries the
        // computed value.
        idVeTextLayoutParams.setMargins(0, 0, 0, mTextMarginBottom);
        guideRelativeLayout.setLayoutParams(idVeTextLayoutParams);
    }

    @Override
    protected void onDismiss(Object... args) {

    }

    @Override
    protected void onShow(Object... args) {
        contentView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP dismisses, but true is returned for every action so that the whole
        // gesture stays with this listener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                dismiss();
                break;
        }
        return true;
    }

    /**
     * The context given to the constructor must be an Activity, or the cast inside the task fails.
     */
    public void showWhenReady(View anchorView) {
        // Posting delays the show until the anchor's queue runs the task, and the aliveness check
        // there keeps showAtLocation from running on a finished activity.
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityAlive((Activity) context)) {
                    MeetingGuidePopWindow.this.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
                }
            }
        });
    }
}
