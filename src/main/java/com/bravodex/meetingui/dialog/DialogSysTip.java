/*
 * Builds a themed tip dialog from a layout with a title, a message and two bottom buttons, and
 * forwards button clicks to one optional IOnClickListener. Both constructors run initViews, onInit
 * and setButtonListeners in that order, so the views exist before listeners are attached.
 * Subclasses can override these hooks, keeping in mind that they run from the superclass
 * constructor, before the subclass's own fields are initialised. The setters only change text,
 * colour or visibility of views that were already inflated.
 */
package com.bravodex.meetingui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravodex.meetingui.R;
import com.drabefen.fastmeetingcloud.BaseDialog2;

/**
 * Tip提示的对话框
 *
 */

public class DialogSysTip extends BaseDialog2 implements View.OnClickListener {

    private LinearLayout topLayout;

    private TextView titleView;

    private TextView tipView;

    private View splitLine;

    private LinearLayout bottomLayout;

    private Button leftButton;

    private TextView bottomSplitLine;

    private Button rightButton;

    /**
     * May stay null; clicks are then ignored.
     */
    private IOnClickListener clickListener;

    public interface IOnClickListener {
        void leftButtonClick();
        void rightButtonClick();
    }

    public DialogSysTip(Context context) {
        super(context, R.style.dialog_global_style);
        initViews();
        onInit();
        setButtonListeners();
    }

    /**
     * Relies on initViews having already looked up both buttons, otherwise it would fail on null.
     */
    protected void setButtonListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    protected void onInit()
    {

    }

    /**
     * Inflates the layout with no parent and sets it as the dialog content. Each setter below
     * depends on these lookups.
     */
    protected void initViews() {
        View v = View.inflate(getContext(), R.layout.dialog_sys_tip, null);
        topLayout = v.findViewById(R.id.ll_top);
        titleView = v.findViewById(R.id.title_textview);
        tipView = v.findViewById(R.id.tv_tip);
        splitLine = v.findViewById(R.id.splitline);
        bottomLayout = v.findViewById(R.id.ll_bottom);
        leftButton = v.findViewById(R.id.btn_left);
        bottomSplitLine = v.findViewById(R.id.splitline_bottom);
        rightButton = v.findViewById(R.id.btn_right);
        setContentView(v);
    }


    /**
     * Hides the whole bottom area, both buttons included, together with the line above it.
     */
    public void hideBottomBar() {
        splitLine.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    public void setTipTextRes(int resId) {
        tipView.setText(resId);
    }

    public void setTipText(String tipText) {
        tipView.setText(tipText);
    }

    public void setLeftButtonTextRes(int resId) {
        leftButton.setText(resId);
    }

    public void setLeftButtonText(String buttonText) {
        leftButton.setText(buttonText);
    }

    public void setLeftButtonTextColor(int color) {
        leftButton.setTextColor(color);
    }

    public void setButtonClickListener(IOnClickListener listener) {
        clickListener = listener;
    }

    public void setRightButtonTextRes(int resId) {
        rightButton.setText(resId);
    }

    public void setRightButtonText(String buttonText) {
        rightButton.setText(buttonText);
    }

    public void setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setTitleText(String titleText) {
        titleView.setText(titleText);
    }

    /**
     * Hides only the right button and the divider beside it, leaving the left button as a single
     * action.
     */
    public void hideBottomButtons() {
        bottomSplitLine.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
    }

    /**
     * Dispatches by view id, so only the two buttons registered in setButtonListeners trigger
     * callbacks.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            if (clickListener != null) {
                clickListener.leftButtonClick();
            }
        } else if (id == R.id.btn_right) {
            if (clickListener != null) {
                clickListener.rightButtonClick();
            }
        }

    }

    /**
     * Same setup sequence as the default constructor, with the caller's theme in place of
     * dialog_global_style.
     */
    public DialogSysTip(Context context, int theme) {
        super(context, theme);
        initViews();
        onInit();
        setButtonListeners();
    }

}
