/*
 * Inflates its layout into itself, wires the back icon to whichever BackListener is set when it is
 * tapped, and resizes its own height on request. The refresh, resetToolbar and resetState methods
 * all run the same height update. That update only has an effect once the bar has layout params,
 * as it does after it is added to a parent.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.DensityUtils;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.ThemeUtils;

/**
 * Title bar with a back button: a tap on it tells the BackListener. Its height follows the
 * screen (taller on tablets) and is taken again by refresh/resetToolbar/resetState.
 */
public class BackToolBar extends LinearLayout {

    public interface BackListener {
        void onBack();
    }

    private final TextView titleView;
    private BackListener backListener;

    public BackToolBar(Context context) {
        this(context, null);
    }

    public BackToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated first, because both findViewById calls look up its children.
        inflate(context, R.layout.view_back_toolbar, this);
        titleView = findViewById(R.id.back_toolbar_title);
        ImageView backView = findViewById(R.id.back_toolbar_back);
        backView.setOnClickListener(v -> {
            // The listener is read at tap time, so setBackListener may be called after
            // construction; while none is set, a tap does nothing.
            if (backListener != null) {
                backListener.onBack();
            }
        });
    }

    public void setTitleTextView(String title) {
        titleView.setText(title);
    }

    public void setBackListener(BackListener listener) {
        backListener = listener;
    }

    public void refresh() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params the call changes nothing; otherwise the height is 64 dp when
        // isLargeToolbar answers true, else 48 dp, turned into pixels by dip2px.
        if (params != null) {
            params.height = DensityUtils.dip2px(getContext(), ThemeUtils.isLargeToolbar(getContext()) ? 64 : 48);
            setLayoutParams(params);
        }
    }

    public void resetToolbar() {
        refresh();
    }

    public void resetState() {
        refresh();
    }
}
