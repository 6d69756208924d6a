/*
 * A Toolbar with zero content insets that inflates a back icon and a title into itself and passes
 * back-icon taps to a registered BackListener. Every constructor chains to the three-argument one.
 * It stores the context, inflates the layout and only then attaches the click listener, because
 * the icon view exists only after inflation.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bravodex.meetingui.R;
import com.ixrodor.meeting.utils.ScreenUtils;

public class BackToolBar extends Toolbar implements View.OnClickListener {

    private ImageView backImageView;
    private TextView titleTextView;
    private Context context;
    private BackListener backListener;

    public BackToolBar(Context context) {
        this(context, null);
    }

    public BackToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews();
        initListeners();
    }

    private void initListeners() {
        backImageView.setOnClickListener(this);
    }

    private void initViews() {
        // 设置 Toolbar的边界内左, 右的间距为 0
        setContentInsetsRelative(0, 0);

        // Passing this with attachToRoot true adds the layout's views directly to the toolbar, so
        // findViewById on the result finds the icon and title.
        View view = LayoutInflater.from(context).inflate(R.layout.meeting_toolbar_layout, this, true);

        backImageView = view.findViewById(R.id.back_imageview);
        titleTextView = view.findViewById(R.id.title_textview);
    }

    /**
     * Layout params must already exist, so this is called after the toolbar has been added to a
     * parent. Tablets get the dp56 height and other devices get dp48.
     */
    public void updateToolbarHeight() {
        if (ScreenUtils.isTabletDevice(getContext())) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.dp56);
            setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.dp48);
            setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener. With no BackListener set, a tap
        // does nothing.
        if (v.getId() == R.id.back_imageview) {
            if (backListener != null) {
                backListener.onBack();
            }
        }
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public void setTitleTextView(String title) {
        titleTextView.setText(title);
    }

    public interface BackListener {
        void onBack();
    }

    public interface CreateListener {
        void onCreate();
    }

    public interface CallListener {
        void onCall();
    }
}
