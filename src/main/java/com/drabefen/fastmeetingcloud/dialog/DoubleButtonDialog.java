package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.BaseDialog;

import butterknife.BindView;

/**
 * Two-button question dialog: a title (hidden until set), a message, left and right buttons that
 * report to an IOnClickListener (without one they just close the dialog), and an optional
 * "do not ask again" check box. Setters return the dialog so calls can be chained.
 */
public class DoubleButtonDialog extends BaseDialog {

    public interface IOnClickListener {
        void leftButtonClick(Dialog dialog);

        void rightButtonClick(Dialog dialog);
    }

    @BindView(1)
    TextView titleTextView;
    @BindView(2)
    TextView contentTextView;
    @BindView(3)
    Button leftButton;
    @BindView(4)
    Button rightButton;
    @BindView(5)
    CheckBox cancelTipCheckbox;
    @BindView(6)
    LinearLayout cancelTipLinearlayout;

    private IOnClickListener clickListener;
    private String bottomButtonText;

    /**
     * Title and check row start hidden. Each button goes to the listener if one is set at click
     * time, else closes the dialog, so the listener may be set after construction.
     */
    public DoubleButtonDialog(Context context) {
        super(context, AppResource.StyleRes.DialogStyle);
        setContentView(AppResource.LayoutRes2.dialog_double_button);
        titleTextView.setVisibility(View.GONE);
        cancelTipLinearlayout.setVisibility(View.GONE);
        // A listener gets this dialog and must dismiss it itself; the dialog is not closed for it.
        leftButton.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.leftButtonClick(this);
            } else {
                dismiss();
            }
        });
        rightButton.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.rightButtonClick(this);
            } else {
                dismiss();
            }
        });
    }

    /**
     * Title and buttons come as string resource ids, the message as text; an empty title string
     * keeps the title row hidden.
     */
    public DoubleButtonDialog(Context context, int titleRes, String message, int leftTextRes, int rightTextRes) {
        this(context);
        setTitleText(context.getString(titleRes));
        setMessage(message);
        setLeftText(context.getString(leftTextRes));
        setRightText(context.getString(rightTextRes));
    }

    /**
     * create, with, newInstance and newDialog all do the same as the constructor.
     */
    public static DoubleButtonDialog create(Context context) {
        return new DoubleButtonDialog(context);
    }

    public static DoubleButtonDialog with(Context context) {
        return new DoubleButtonDialog(context);
    }

    public static DoubleButtonDialog newInstance(Context context) {
        return new DoubleButtonDialog(context);
    }

    public static DoubleButtonDialog newDialog(Context context) {
        return new DoubleButtonDialog(context);
    }

    /**
     * An empty or null title hides the row again, so passing one clears a title shown before.
     */
    public DoubleButtonDialog setTitleText(String title) {
        titleTextView.setText(title);
        titleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Alias of setTitleText, as is title.
     */
    public DoubleButtonDialog withTitle(String title) {
        return setTitleText(title);
    }

    public DoubleButtonDialog title(String title) {
        return setTitleText(title);
    }

    public DoubleButtonDialog content(String message) {
        return setMessage(message);
    }

    public DoubleButtonDialog leftText(String text) {
        return setLeftText(text);
    }

    public DoubleButtonDialog rightText(String text) {
        return setRightText(text);
    }

    /** The views are made with the dialog, so there is nothing left to set up. */
    public DoubleButtonDialog setupDialog() {
        return this;
    }

    /**
     * Does nothing, like setupDialog; it only keeps a chain going.
     */
    public DoubleButtonDialog prepare() {
        return this;
    }

    /** Only the right button stays. */
    public DoubleButtonDialog setSingleButton() {
        return hideLeftButton();
    }

    /**
     * The message never changes visibility; the text view stays shown even when empty.
     */
    public DoubleButtonDialog setMessage(String message) {
        contentTextView.setText(message);
        return this;
    }

    /**
     * setContentText, setMessageText and withMessage are aliases of setMessage.
     */
    public DoubleButtonDialog setContentText(String message) {
        return setMessage(message);
    }

    public DoubleButtonDialog setContentTextColor(int color) {
        contentTextView.setTextColor(color);
        return this;
    }

    public DoubleButtonDialog setMessageText(String message) {
        return setMessage(message);
    }

    public DoubleButtonDialog withMessage(String message) {
        return setMessage(message);
    }

    /**
     * The button keeps whatever text the layout gives it until this is called.
     */
    public DoubleButtonDialog setLeftText(String text) {
        leftButton.setText(text);
        return this;
    }

    public DoubleButtonDialog setLeftButtonText(String text) {
        return setLeftText(text);
    }

    public DoubleButtonDialog withLeftText(String text) {
        return setLeftText(text);
    }

    public DoubleButtonDialog setRightText(String text) {
        rightButton.setText(text);
        return this;
    }

    public DoubleButtonDialog setRightButtonText(String text) {
        return setRightText(text);
    }

    public DoubleButtonDialog withRightText(String text) {
        return setRightText(text);
    }

    /**
     * The color is a color value, not a resource id.
     */
    public DoubleButtonDialog setLeftTextColor(int color) {
        leftButton.setTextColor(color);
        return this;
    }

    public DoubleButtonDialog setLeftButtonTextColor(int color) {
        return setLeftTextColor(color);
    }

    public DoubleButtonDialog withLeftTextColor(int color) {
        return setLeftTextColor(color);
    }

    public DoubleButtonDialog setRightTextColor(int color) {
        rightButton.setTextColor(color);
        return this;
    }

    public DoubleButtonDialog setRightButtonTextColor(int color) {
        return setRightTextColor(color);
    }

    public DoubleButtonDialog withRightTextColor(int color) {
        return setRightTextColor(color);
    }

    /**
     * GONE rather than INVISIBLE, so the button takes no space.
     */
    public DoubleButtonDialog hideLeftButton() {
        leftButton.setVisibility(View.GONE);
        return this;
    }

    /** The text of the third choice; kept with the dialog (its layout has two buttons). */
    public DoubleButtonDialog setBottomButtonText(String text) {
        bottomButtonText = text;
        return this;
    }

    /**
     * visibility is a View constant; the row starts GONE, so pass VISIBLE to offer the choice.
     */
    public DoubleButtonDialog setCheckVisibility(int visibility) {
        cancelTipLinearlayout.setVisibility(visibility);
        return this;
    }

    /**
     * Fires on each tap on the box; read isChecked for its state.
     */
    public DoubleButtonDialog setCheckClickListener(View.OnClickListener listener) {
        cancelTipCheckbox.setOnClickListener(listener);
        return this;
    }

    public boolean isCheckVisible() {
        return cancelTipLinearlayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The box keeps its state while the row is hidden, so check isCheckVisible as well.
     */
    public boolean isChecked() {
        return cancelTipCheckbox.isChecked();
    }

    public void setChecked(boolean checked) {
        cancelTipCheckbox.setChecked(checked);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null brings back close-on-click.
     */
    public DoubleButtonDialog setButtonClickListener(IOnClickListener listener) {
        clickListener = listener;
        return this;
    }

    /**
     * setClickListener, setOnButtonClickListener, withClickListener, setListener and clickListener
     * are aliases of setButtonClickListener.
     */
    public DoubleButtonDialog setClickListener(IOnClickListener listener) {
        return setButtonClickListener(listener);
    }

    public DoubleButtonDialog setOnButtonClickListener(IOnClickListener listener) {
        return setButtonClickListener(listener);
    }

    public DoubleButtonDialog withClickListener(IOnClickListener listener) {
        return setButtonClickListener(listener);
    }

    public DoubleButtonDialog setListener(IOnClickListener listener) {
        return setButtonClickListener(listener);
    }

    public DoubleButtonDialog clickListener(IOnClickListener listener) {
        return setButtonClickListener(listener);
    }

    /**
     * Same as show(), as is display.
     */
    public void showDialog() {
        show();
    }

    /**
     * false stops the back key from closing the dialog.
     */
    public DoubleButtonDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /**
     * Passing true also makes the dialog cancelable, so if both are wanted call cancelable(false)
     * after this, not before.
     */
    public DoubleButtonDialog canceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void display() {
        show();
    }
}
