/*
 * A labelled text field with an underline and an error message, built by inflating a layout into
 * this LinearLayout. Construction finds the child views, applies the XML label and label width,
 * paints the underline for the current focus, and then attaches the focus, click and text
 * listeners. Focus changes thicken and recolor the underline. Gaining focus hides the error and
 * reports the text to the focus callback, while losing focus or any edit reports the text to the
 * edit callback. The error state lives in errorHidden, which showError clears and hideError sets,
 * and isLegal reads it directly.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drabefen.fastmeetingcloud.AppResources;

/**
 * Comments：(带标签、下划线与错误提示的输入框)
 */

public class LineEdit extends LinearLayout {
    /**
     * Receives the current text on every edit and whenever the field loses focus; while null,
     * nothing is reported.
     */
    private IEditCall editCall;
    /**
     * Receives the current text when the field gains focus; while null, nothing is reported.
     */
    private IFouceCall focusCall;
    private TextView errorText;
    private TextView textView;
    private EditText editText;
    private View lineView;
    /**
     * These hold color resource ids, not color values; setLineBg resolves them through
     * getResources on each call, and setLineColorId can replace them.
     */
    private int unfocusColor = AppResources.ColorIds.line_unfocused;
    private int focusColor = AppResources.ColorIds.line_focused;
    private LinearLayout rootLayout;
    /**
     * Starts false, so isLegal reports false until hideError or setLegal runs, even if no error
     * has ever been shown.
     */
    private boolean errorHidden = false;

    /**
     * Must run after initView has found the child views, since it writes to textView and reads the
     * focus of editText.
     */
    private void applyAttributes(@Nullable AttributeSet attrs) {
        CharSequence content;
        int viewWidth;

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, AppResources.StyleableRes.LineEdit);
            content = array.getString(AppResources.StyleableRes.LineEdit_label);

            // A labelWidth of 0 or less, including the default of 0 when the attribute is absent,
            // leaves the inflated width of the label untouched.
            viewWidth = array.getDimensionPixelSize(AppResources.StyleableRes.LineEdit_labelWidth, 0);
            if (viewWidth > 0) {
                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                layoutParams.width = viewWidth;
                textView.setLayoutParams(layoutParams);
            }

            // An absent or empty label keeps whatever text the inflated layout gave the label
            // view.
            if (!TextUtils.isEmpty(content))
                textView.setText(content);

        }

        // Paints the underline once so it matches the starting focus state before any focus
        // listener has fired.
        setLineBg(editText.isFocused());
    }

    public LineEdit(Context context) {
        super(context);
        initView(context, null);
    }

    public LineEdit(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LineEdit(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public interface IFouceCall {
        void fouce(String info);
    }

    public interface IEditCall {
        void cheack(String info);
    }

    /**
     * Inflates with this view as parent, so the layout's contents become children of LineEdit; the
     * lookups must come before applyAttributes and initListeners, which both use the found views.
     */
    public void initView(Context context, @Nullable AttributeSet attrs) {
        View rootView = inflate(context, AppResources.LayoutRes2.line_edit, this);
        rootLayout = rootView.findViewById(AppResources.IdRes.line_edit_root);
        lineView = rootView.findViewById(AppResources.IdRes.line_edit_line);
        editText = rootView.findViewById(AppResources.IdRes.line_edit_input);
        textView = rootView.findViewById(AppResources.IdRes.line_edit_label);
        errorText = rootView.findViewById(AppResources.IdRes.line_edit_error);
        applyAttributes(attrs);
        initListeners();
    }

    public boolean isEditFocused() {
        return editText.isFocused();
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Returns null only when editText has been set to null through setEditText; otherwise it
     * returns the current text, possibly empty.
     */
    public String getEditTextInfo() {
        if (null == editText) {
            return null;
        }
        return editText.getEditableText().toString();
    }

    public TextView getErrorText() {
        return errorText;
    }

    /**
     * Returns the inflated root layout instead of the window-level root view that View.getRootView
     * normally gives.
     */
    @Override
    public View getRootView() {
        return rootLayout;
    }

    public TextView getTextView() {
        return textView;
    }

    public IEditCall getiCall() {
        return editCall;
    }

    public boolean isErrorHidden() {
        return errorHidden;
    }

    /**
     * Replaces every existing input filter with a single length limit; for example,
     * setMaxLength(20) stops input beyond 20 characters.
     */
    public void setMaxLength(int length) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void resetErrorBg() {
        getErrorText().setBackgroundColor(getResources().getColor(AppResources.ColorIds.error_background));
    }

    public void hideError() {
        errorText.setVisibility(GONE);
        errorHidden = true;
    }

    /**
     * Ids of 0 or less are ignored, so setLineColorId(0, id) changes only the focused color; the
     * line is repainted at once for the current focus.
     */
    public void setLineColorId(int unfoucs, int focus) {
        if (unfoucs > 0) {
            unfocusColor = unfoucs;
        }
        if (focus > 0) {
            focusColor = focus;
        }
        setLineBg(editText.isFocused());
    }

    public void initListeners() {
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus hides any error before calling focusCall, so an error shown by
                // editCall on leaving the field stays visible until the user returns to it.
                setLineBg(b);
                if (b) {
                    errorText.setVisibility(GONE);
                    if (null != focusCall) {
                        focusCall.fouce(getEditTextInfo());
                    }
                } else if (null != editCall) {
                    // On focus loss only the edit callback runs; the focus callback is not told.
                    editCall.cheack(getEditTextInfo());
                }
            }
        });
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the whole row a tap target. It paints the focused line at once, turns
                // focusability back on in case it was disabled, and requests focus, which also
                // runs the focus listener above when focus actually moves.
                setLineBg(true);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                editText.findFocus();
                errorText.setVisibility(GONE);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires for every change, including ones made through setText, so editCall sees
                // programmatic edits as well as typing.
                if (null != editCall) {
                    editCall.cheack(s.toString());
                }
            }
        });
    }

    /**
     * Clears errorHidden so isLegal turns false, then shows the message.
     */
    public void showError(String error) {
        errorHidden = false;
        errorText.setVisibility(VISIBLE);
        errorText.setText(error);
    }

    public void showErrMsg(String error) {
        showError(error);
    }

    public void setLegal() {
        hideError();
    }

    public boolean isLegal() {
        return isErrorHidden();
    }

    public void limitInput(int length) {
        setMaxLength(length);
    }

    public void setErrorBgNormal() {
        resetErrorBg();
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * The color argument is a resource id and is resolved through getResources before it is
     * applied.
     */
    public void setErrorBg(int color) {
        getErrorText().setBackgroundColor(getResources().getColor(color));
    }

    public void setIFouceCall(IFouceCall iFouceCall) {
        this.focusCall = iFouceCall;
    }

    /**
     * The height is set in raw pixels, 3 when focused and 1 otherwise, with no density scaling.
     */
    public void setLineBg(boolean focused) {
        if (focused) {
            lineView.setBackgroundColor(getResources().getColor(focusColor));
        } else {
            lineView.setBackgroundColor(getResources().getColor(unfocusColor));
        }
        ViewGroup.LayoutParams layoutParams = lineView.getLayoutParams();
        layoutParams.height = focused ? 3 : 1;
        lineView.setLayoutParams(layoutParams);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setiCall(IEditCall iCall) {
        this.editCall = iCall;
    }
}
