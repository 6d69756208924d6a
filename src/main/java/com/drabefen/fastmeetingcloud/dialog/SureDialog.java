/*
 * Shows a confirm dialog with a message, a cancel button and a confirm button. The constructor
 * passes a layout id on to BaseDialog, while onCreate sets dialog_sure as the content and then
 * registers both buttons with onClick. Cancel only dismisses the dialog; confirm dismisses it and
 * then calls the ClickListener with this dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.BaseDialog;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;

public class SureDialog extends BaseDialog implements View.OnClickListener {
    @BindView(R2.id.tv_message)
    TextView tvMessage;
    @BindView(R2.id.btn_cancel)
    Button btnCancel;
    @BindView(R2.id.btn_sure)
    Button btnSure;

    private ClickListener clickListener;

    public SureDialog(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * init listener
     */
    @Override
    protected void initListeners() {
        btnCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
    }

    /**
     * Values other than GONE, INVISIBLE or VISIBLE are ignored without an error; for example,
     * passing 5 leaves the button as it was.
     */
    public void setCancelVisibility(int visibility) {
        if (visibility == View.GONE || visibility == View.INVISIBLE
                || visibility == View.VISIBLE) {
            btnCancel.setVisibility(visibility);
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A null message is shown as empty text, and nothing is written while tvMessage is still null.
     */
    public void setMessage(String message) {
        if (message == null) {
            message = "";
        }
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    /**
     * 点击确认或取消
     */
    @Override
    public void onClick(View v) {
        int clickId = v.getId();

        if (clickId == R.id.btn_cancel) {
            this.dismiss();
        } else if (clickId == R.id.btn_sure) {
            // The dialog is dismissed before sure runs, so the listener receives a dialog that is
            // already dismissed.
            SureDialog.this.dismiss();
            if (clickListener != null) {
                clickListener.sure(this);
            }
        }
    }

    /**
     * 设置确认或取消接口
     */
    public interface ClickListener {
        void sure(SureDialog dialog);
    }

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initListeners is called here, after the content is set, and not from the constructor.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sure);
        this.initListeners();
    }
}
