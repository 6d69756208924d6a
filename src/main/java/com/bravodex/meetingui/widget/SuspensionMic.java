/*
 * Floating microphone button that sits in a RelativeLayout parent and is placed either
 * bottom-center or bottom-right. updateAlignment picks the placement from the orientation:
 * GlobalConfig's value when it is not -1, otherwise the screen's. Landscape gives bottom-right and
 * anything else gives bottom-center. toggleAlignment reapplies whichever placement was last
 * chosen. A click anywhere on the view is forwarded to the SuspensionMicListener. Every alignment
 * method casts the layout params to RelativeLayout.LayoutParams, so the view must already be in a
 * RelativeLayout.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.ixrodor.meeting.GlobalConfig;
import com.bravodex.meetingui.R;
import com.drabefen.fastmeetingcloud.AppUtils2;

public class SuspensionMic extends LinearLayout {

    private int marginBottom;
    private ImageView micIcon;
    /**
     * Records the last placement applied; toggleAlignment reapplies that same placement rather
     * than flipping it.
     */
    private boolean centered = true;

    public SuspensionMic(Context context) {
        super(context);
        initView(context);
    }

    public SuspensionMic(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SuspensionMic(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SuspensionMic(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void initView(Context context){
        inflate(context, R.layout.view_suspension_mic, this);
        micIcon = findViewById(R.id.iv_suspension_mic);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after initView has run.
                if(listener != null){
                    listener.onViewListener();
                }
            }
        });
    }

    /**
     * The bottom margin is 19dp plus marginBottom. For example, at density 2 with marginBottom 40
     * px, this gives 38 + 40 = 78 px; the right margin is 19dp.
     */
    public void alignBottomRight(){
        centered = false;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Drops the centering rule that alignBottomCenter adds, so only the right and bottom rules
        // remain.
        lp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.bottomMargin = AppUtils2.dpToPx(getContext(), 19) + marginBottom;
        lp.rightMargin = AppUtils2.dpToPx(getContext(), 19);
    }

    public void updateAlignment(){
        boolean isPortraitScreen;
        if (GlobalConfig.getInstance().getOrientation() != -1) {
            // Any orientation other than landscape, including an undefined one, counts as
            // portrait.
            isPortraitScreen = GlobalConfig.getInstance().getOrientation() != Configuration.ORIENTATION_LANDSCAPE;
        } else {
            isPortraitScreen = AppUtils2.getScreenOrientationType(getContext()) != Configuration.ORIENTATION_LANDSCAPE;
        }

        if (!isPortraitScreen) {
            alignBottomRight();
        } else {
            alignBottomCenter();
        }
    }

    public void alignBottomCenter(){
        centered = true;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Uses a fixed 80dp and ignores marginBottom. The right margin set by alignBottomRight is
        // left as it was.
        lp.bottomMargin = AppUtils2.dpToPx(getContext(), 80);
    }

    public void toggleAlignment() {
        if (centered) {
            alignBottomCenter();
        } else {
            alignBottomRight();
        }
    }

    private SuspensionMicListener listener;
    public interface SuspensionMicListener {
        void onViewListener();
    }

    public ImageView getImageView() { return micIcon; }

    public int getMarginBottom() { return marginBottom; }

    /**
     * Only alignBottomRight reads this value, so setting it moves nothing until the next alignment
     * call.
     */
    public void setMarginBottom(int marginBottom) { this.marginBottom = marginBottom; }

    public void setSuspensionMicListener(SuspensionMicListener listener) {this.listener = listener;}
}
