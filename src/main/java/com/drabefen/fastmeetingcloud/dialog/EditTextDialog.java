/*
 * Shows a text entry field with left and right buttons and hands each button press, together with
 * the dialog itself, to an IOnClickListener; the caller reads the entry through getInputText. The
 * constructor sets the layout and then runs initViews, initData and initListeners in that order.
 * The bound views must therefore exist once setContentView returns, or the listener setup throws
 * NullPointerException.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.BaseDialog;
import com.drabefen.fastmeetingcloud.view.EditTextClear;

public class EditTextDialog extends BaseDialog implements View.OnClickListener {


    @BindView(5927)
    Button leftButton;
    @BindView(6298)
    Button rightButton;
    @BindView(5433)
    EditTextClear contentTextView;

    /**
     * Stays null until setOnDialogClickListener is called, and button taps before that do nothing.
     */
    private IOnClickListener clickListener;

    public EditTextDialog(Context context) {
        super(context, AppResource.StyleRes.DialogStyle);
        setContentView(AppResource.LayoutRes2.dialog_edit_text);

        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The back key and outside touches cannot close it, so the dialog stays up until code
        // calls dismiss.
        this.setCancelable(false);
    }

    @Override
    protected void initViews() {
    }

    public String getInputText() {
        return contentTextView.getText().toString();
    }

    public void setOnDialogClickListener(@NonNull IOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // Neither branch dismisses the dialog; the listener has to call dismiss on the dialog it
        // receives.
        int id = v.getId();
        if (id == AppResource.IdRes.left_button) {
            if (clickListener != null) {
                clickListener.leftButtonClick(this);
            }

        } else if (id == AppResource.IdRes.right_button) {
            if (clickListener != null) {
                clickListener.rightButtonClick(this);
            }
        }
    }

    public interface IOnClickListener {
        void leftButtonClick(EditTextDialog dialog);

        void rightButtonClick(EditTextDialog dialog);
    }

    @Override
    public void show() {
        // Runs after super.show, so the field already sits in a showing window when it asks for
        // focus.
        super.show();
        // 展示时获取焦点
        contentTextView.requestFocus();
    }
}
