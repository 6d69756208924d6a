/*
 * Shows a two-button message dialog whose layout comes either from a raw layout id or from a
 * DialogLayout constant. The constructor inflates the layout, binds msg, btn_left and btn_right,
 * then runs initViews, initData and initListeners in that order, which routes both button clicks
 * into onClick. onClick passes each button to the IButtonClickListener, and onBackPressed hands
 * back presses to an OnBackClickListener when one is set. Neither button dismisses the dialog by
 * itself, so closing it is left to the listeners.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.BaseDialog;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;

//此类是一个纯净的弹窗
public class StandardDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R2.id.msg)
    TextView msgTextView;
    @BindView(R2.id.btn_left)
    protected Button leftButton;
    @BindView(R2.id.btn_right)
    protected Button rightButton;

    /**
     * Null until setButtonClickListener is called; while it is null, clicks on both buttons do
     * nothing.
     */
    protected IButtonClickListener buttonClickListener;
    /**
     * Receives the dialog itself as the DialogInterface, so it can call dismiss or cancel on it.
     */
    protected OnBackClickListener backClickListener;//后退/关闭事件
    //区分弹窗大小
    public enum DialogLayout {

        WRAP_HEIGHT {
            @Override
            int getLayoutId() {
                return R.layout.dialog_standard_wrap_height;
            }
        },
        MIDDLE_134_HEIGHT {
            @Override
            int getLayoutId() {
                return R.layout.dialog_standard_middle;
            }
        },
        LARGE_158_HEIGHT {
            @Override
            int getLayoutId() {
                return R.layout.dialog_standard;
            }
        },
        LARGE_151_HEIGHT_MATCH_PARENT_WIDTH {
            @Override
            int getLayoutId() {
                return R.layout.dialog_standard_match_width;
            }
        };

        /**
         * Each constant returns its own layout resource, and every one of those layouts must
         * contain the msg, btn_left and btn_right views, because binding them is required.
         */
        abstract int getLayoutId();
    }

    //响应
    public interface IButtonClickListener {

        void onLeftButtonClick(View v);

        void onRightButtonClick(View v);
    }

    //返回内容
    public interface OnBackClickListener {
        void onBackClick(DialogInterface dialogInterface);
    }

    //通过接口响应点击事件
    public static class EmptyButtonClickListener implements IButtonClickListener {

        /**
         * Both methods do nothing, so a caller can subclass this and override only the button it
         * cares about.
         */
        @Override
        public void onLeftButtonClick(View v) {
        }

        @Override
        public void onRightButtonClick(View v) {
        }
    }

    /**
     * setContentView must come before ButterKnife.bind so the views exist to be bound, and
     * initListeners runs last because it uses the bound buttons.
     */
    public StandardDialog(Context context, int layoutId) {
        super(context);
        setContentView(layoutId);
        ButterKnife.bind(this);

        initViews();
        initData();
        initListeners();
    }

    public StandardDialog(Context context, StandardDialog.DialogLayout dialogLayout) {
        this(context, dialogLayout.getLayoutId());
    }

    //背景
    public StandardDialog(Context context, StandardDialog.DialogLayout dialogLayout, boolean setLeftButtonInVisible) {
        this(context, dialogLayout);

        //需要隐藏左侧按钮后， 做特殊处理
        if (setLeftButtonInVisible) {
            // GONE rather than INVISIBLE means the left button takes no layout space, and the
            // right button gets the selector_user_dialog background in place of its layout one.
            leftButton.setVisibility(View.GONE);
            Drawable rightButtonBackground = context.getResources().getDrawable(R.drawable.selector_user_dialog);
            rightButton.setBackground(rightButtonBackground);
        }
    }

    @Override
    protected void initListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Stores the dialog's context in the inherited context field that isContextValid reads;
        // the constructor runs this before any caller can use the dialog.
        context = getContext();
    }

    @Override
    protected void initViews() {

    }

    public void setButtonClickListener(IButtonClickListener clickListener) {
        this.buttonClickListener = clickListener;
    }

    public void setLeftButtonText(@StringRes int stringRes) {
        setTextFromResource(leftButton, stringRes);
    }

    public void setLeftButtonTextColor(@ColorRes int colorRes) {
        leftButton.setTextColor(getContext().getResources().getColor(colorRes));
    }

    /**
     * Returns this so calls can be chained, unlike the button text and color setters, which return
     * void.
     */
    public StandardDialog setMessage(String message) {
        this.msgTextView.setText(message);
        return this;
    }

    public StandardDialog setMessageFromResource(@StringRes int stringRes) {
        setTextFromResource(msgTextView, stringRes);
        return this;
    }

    public void setRightButtonText(@StringRes int stringRes) {
        setTextFromResource(rightButton, stringRes);
    }

    public void setRightButtonTextColor(@ColorRes int colorRes) {
        rightButton.setTextColor(getContext().getResources().getColor(colorRes));
    }

    /**
     * Resolves the string through the dialog's context resources, so an id that does not exist
     * throws Resources.NotFoundException.
     */
    private void setTextFromResource(TextView textView, @StringRes int stringRes) {
        textView.setText(getContext().getResources().getString(stringRes));
    }

    /** Whether the activity the dialog was made for is still alive (as FeedbackLayout checks it). */
    protected boolean isContextValid() {
        return ActivityUtils.isActivityAlive(ActivityUtils.getActivity(context));
    }

    //通过接口响应弹窗关闭事件
    public void setBackClickListener(OnBackClickListener listener) {
        this.backClickListener = listener;
    }

    //点击返回，触发
    @Override
    public void onBackPressed() {
        // With a listener set, super.onBackPressed is skipped, so the dialog stays open unless the
        // listener closes it.
        if (backClickListener != null) {
            backClickListener.onBackClick(this);
        } else {
            super.onBackPressed();
        }
    }

    //点击响应
    @Override
    public void onClick(View v) {
        // Dispatches by view id, so only btn_left and btn_right reach the listener; any other view
        // registered with this listener is ignored.
        int viewId = v.getId();
        if (viewId == R.id.btn_left) {

            if (buttonClickListener != null) {
                buttonClickListener.onLeftButtonClick(v);
            }

        } else if (viewId == R.id.btn_right) {

            if (buttonClickListener != null) {
                buttonClickListener.onRightButtonClick(v);
            }
        }
    }
}
