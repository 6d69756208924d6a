/*
 * Builds a white column with a bar and a content frame on first use, and passes back-button taps
 * to an OnClickCallBack; what back does is left to the callback.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravodex.meetingui.R;

/**
 * A popup page with a title bar (back button and title) around a content view.
 */
public class PopWindowOuterFrame extends BasePopupWindowContentView {

    public interface OnClickCallBack {
        void onBack();
    }

    private OnClickCallBack callBack;
    /**
     * Read only when initFrame builds the bar, so setTitle has to come before initFrame or before
     * the first setContentView; 0 means no title.
     */
    private int titleRes;
    private FrameLayout contentFrame;

    public PopWindowOuterFrame(Context context) {
        super(context);
    }

    public void setOnClickCallBack(OnClickCallBack callBack) {
        this.callBack = callBack;
    }

    public void setTitle(int titleRes) {
        this.titleRes = titleRes;
    }

    public void initFrame() {
        // Rebuilding clears everything, including the previous content frame and any view in it.
        removeAllViews();
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(getContext());
        Button back = new Button(getContext());
        back.setText(R.string.meetingui_back);
        back.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onBack();
            }
        });
        TextView title = new TextView(getContext());
        if (titleRes != 0) {
            title.setText(titleRes);
        }
        bar.addView(back);
        bar.addView(title);
        contentFrame = new FrameLayout(getContext());
        column.addView(bar);
        column.addView(contentFrame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(column);
    }

    public void setContentView(View view) {
        // Builds the frame on first use, so callers need not call initFrame themselves.
        if (contentFrame == null) {
            initFrame();
        }
        // Holds one view at a time: a new view replaces the old one, and null just clears the
        // frame.
        contentFrame.removeAllViews();
        if (view != null) {
            contentFrame.addView(view);
        }
    }
}
