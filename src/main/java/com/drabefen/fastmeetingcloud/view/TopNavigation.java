/*
 * Title bar that inflates its layout into itself and keeps references to the left and right tap
 * areas, their icons, the title and a right-hand text. Each public method is a thin accessor or
 * setter on one of those views. Both constructors run initViews, so the references are set before
 * any setter can be called.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

public class TopNavigation extends LinearLayout {

    private View navigationView;
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private TextView titleView;
    private TextView rightTextView;

    private ImageView leftIcon;
    private ImageView rightIcon;

    public TopNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TopNavigation(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // View.inflate with this as root attaches the inflated views to this bar and returns the
        // root, so navigationView refers to this layout itself.
        navigationView = View.inflate(context, R.layout.top_navigation, this);
        leftLayout = (RelativeLayout) navigationView.findViewById(R.id.left_layout);
        rightLayout = (RelativeLayout) navigationView.findViewById(R.id.right_layout);

        leftIcon = (ImageView) navigationView.findViewById(R.id.left_icon);
        rightIcon = (ImageView) navigationView.findViewById(R.id.right_icon);
        titleView = (TextView) navigationView.findViewById(R.id.title_text);
        // Looked up from this view rather than navigationView; both search the same tree.
        rightTextView = (TextView) findViewById(R.id.right_text);
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public RelativeLayout getLeftLayout() {
        return leftLayout;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public RelativeLayout getRightLayout() {
        return rightLayout;
    }

    public TextView getRightTxt() {
        return rightTextView;
    }

    public View getmNavigationView() {
        return navigationView;
    }

    public void setLeftIcon(int resId) {
        // The left icon takes its image as a background, whereas the right icon uses image
        // setters, so setLeftPadding does not shrink the left image.
        leftIcon.setBackgroundResource(resId);
    }

    public void setLeftIcon(Drawable drawable) {
        leftIcon.setBackgroundDrawable(drawable);
    }

    /** The left icon with a word beside it (none for null). */
    public void setLeftIcon(int resId, Integer textId) {
        // textId is read as a string resource id; left_text is looked up on every call instead of
        // being cached like the other views.
        setLeftIcon(resId);
        TextView leftText = (TextView) findViewById(R.id.left_text);
        if (textId == null) {
            leftText.setText(null);
        } else {
            leftText.setText(textId);
        }
    }

    public void setLeftIconVisible(int visibility) {
        leftIcon.setVisibility(visibility);
    }


    public void setLeftPadding(int padding) {
        // Only the left side changes, and the other three keep their values; setRightPadding does
        // the same for the right side of the right icon.
        leftIcon.setPadding(padding, leftIcon.getPaddingTop(), leftIcon.getPaddingRight(), leftIcon.getPaddingBottom());
    }

    public void setOnLeftClickListener(OnClickListener onClickListener) {
        // Listeners go on the whole container, which gives a wider tap target than the icon alone;
        // the right text takes a listener of its own.
        leftLayout.setOnClickListener(onClickListener);
    }

    public void setOnRightClickListener(OnClickListener onClickListener) {
        rightLayout.setOnClickListener(onClickListener);
    }

    public void setOnRightTextClickListener(OnClickListener onClickListener) {
        rightTextView.setOnClickListener(onClickListener);
    }

    public void setRightTextVisable(int visibility) {
        rightTextView.setVisibility(visibility);
    }

    public void setRightContent(int resId) {
        rightTextView.setText(resId);
    }

    public void setRightContent(String rightContent) {
        rightTextView.setText(rightContent);
    }

    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
    }

    public void setRightIcon(Drawable drawable) {
        rightIcon.setImageDrawable(drawable);
    }

    public void setRightIconVisible(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    public void setRightLayoutVisible(int visible) {
        rightLayout.setVisibility(visible);
    }

    public void setRightPadding(int padding) {
        rightIcon.setPadding(rightIcon.getPaddingLeft(), rightIcon.getPaddingTop(), padding, rightIcon.getPaddingBottom());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setmNavigationView(View mNavigationView) {
        // Only replaces the stored reference; the inflated views and the cached child references
        // stay as they are.
        this.navigationView = mNavigationView;
    }
}
