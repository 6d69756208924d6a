/*
 * Asks for a password with cancel and OK buttons and reports the outcome through a ButtonCallback.
 * Callers configure it with the setters (title, hint, button text, input visibility, strict
 * filtering) before it is first shown. onCreate reads those fields once, running initViews (length
 * and character filters), initData (texts and visibility) and initListeners (clicks and the OK
 * enable rule) in that order. OK passes the current text to okOnClick, and both the cancel button
 * and the back key lead to cancelOnClick.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.BaseDialog;
import com.drabefen.fastmeetingcloud.ToastUtil;
import com.drabefen.log.Logger;
import com.drabefen.sdk.server.ServerManager;

import java.util.regex.Pattern;

public class InputPasswordDialog extends BaseDialog implements TextWatcher{
    private ButtonCallback buttonCallback;
    @BindView(5530)
    EditText edtTxtPassword;
    @BindView(5257)
    Button banCancel;
    @BindView(5284)
    Button btnOK;
    @BindView(6868)
    TextView tvTitle;
    private String hint;
    private String buttonText;
    private boolean strictFilter = false; //为true时要屏蔽特殊字符
    private InputFilter charFilter;
    /**
     * The pattern is anchored and uses +, so it rejects an empty string as well as any string with
     * even one character outside the class.
     */
    static final String PASSWORD_PATTERN = "^[a-zA-Z0-9_!~@#$%\\x22\\u4e00-\\u9fa5]+$";
    private String title;
    private boolean inputVisible = true;
    private String lastText;
    private static final String TAG = "InputPasswordDialog";


    public InputPasswordDialog(Activity activity) {
        this(activity, 0);
    }

    public InputPasswordDialog(Activity activity, int theme) {
        super(activity, theme);
    }


    /**
     * A single listener serves both buttons and tells them apart by view id; with no callback set,
     * taps are ignored and the dialog stays open.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == AppResource.IdRes.ban_cancel) {
                if (buttonCallback != null) {
                    buttonCallback.cancelOnClick();
                }
            } else if (id == AppResource.IdRes.btn_ok) {
                if (buttonCallback != null) {
                    buttonCallback.okOnClick(edtTxtPassword.getText().toString());
                }
            }
        }
    };

    @Override
    protected void initListeners() {
        banCancel.setOnClickListener(this.buttonClickListener);
        btnOK.setOnClickListener(this.buttonClickListener);
        // OK starts disabled while the field is empty, and afterTextChanged keeps it in step from
        // then on.
        btnOK.setEnabled(edtTxtPassword.length() >= 1);
        edtTxtPassword.addTextChangedListener(this);
    }



    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit: a length of 1 or more enables OK, and deleting the last character
        // (length 0) disables it again.
        btnOK.setEnabled(edtTxtPassword.length() >= 1);
    }

    @Override
    protected void initData() {
        // Only outside touches are blocked; the back key still works and is handled in
        // onBackPressed.
        setCanceledOnTouchOutside(false);
        if(title != null && !title.isEmpty()){
            tvTitle.setText(title);
        }
        if(hint != null && !hint.isEmpty()){
            edtTxtPassword.setHint(hint);
        }
        edtTxtPassword.setVisibility(inputVisible ? View.VISIBLE : View.GONE);
        if(buttonText != null && !buttonText.isEmpty()){
            btnOK.setText(buttonText);
        }
        if (strictFilter) {
            // Replaces the input type the layout declared with plain text, dropping any variation
            // flags such as password masking.
            edtTxtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        lastText = "";
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    protected void initViews() {
        int maxLength;
        // The length cap is 32 characters when ServerManager reports isCurFMServer and 63
        // otherwise.
        if (ServerManager.getInstance().isCurFMServer()) {
            maxLength = 32;
        } else {
            maxLength = 63;
        }
        if (strictFilter) {
            initCharFilter();
            // setFilters replaces any filters the field already had, so the length cap and the
            // character filter go in together; LengthFilter trims input that would pass maxLength.
            edtTxtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), charFilter});
        } else {
            edtTxtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    public void setButtonCallback(ButtonCallback buttonCallback) {
        this.buttonCallback = buttonCallback;
    }

    public interface ButtonCallback {
        public void cancelOnClick();

        public void okOnClick(String s);
    }

    /**
     * Called only from initViews when strictFilter is set; otherwise charFilter stays null.
     */
    public void initCharFilter() {
        charFilter = new InputFilter() {
            public CharSequence filter(CharSequence s, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                // The whole inserted sequence s is matched, not only start to end, so one
                // disallowed character rejects the entire insertion. For example, pasting "ab*"
                // adds nothing, while "ab_" goes in as it is.
                Logger.info(TAG, "CharSequence() length=" + s.length());
                // 只允许字母、数字、下划线、!~@#$%、引号及中文
                if (Pattern.matches(PASSWORD_PATTERN, s)) {
                    return s;
                } else {
                    // An empty result replaces the insertion with nothing; during a deletion s is
                    // already empty, so the deletion still happens.
                    return "";
                }
            }
        };
    }

    public void setButtonText(String text) {
        this.buttonText = text;
    }


    public void setHint(String hint) {
        this.hint = hint;
    }

    public void showToast(String message){
        ToastUtil.showShort(message);
    }

    public void setInputVisible(boolean inputVisible) {
        this.inputVisible = inputVisible;
    }

    public void setStrictFilter(boolean strictFilter) {
        this.strictFilter = strictFilter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Shows the password_error string as a short toast and does not close the dialog.
     */
    public void showPasswordError(){
        showToast(context.getString(AppResource.StringRes2.password_error));
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then the callback receives the same
        // cancelOnClick the cancel button sends.
        super.onBackPressed();
        if (buttonCallback != null) {
            buttonCallback.cancelOnClick();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per dialog instance, when it is first shown, so setter calls made
        // after that are not applied.
        setContentView(AppResource.LayoutRes2.dialog_input_password);
        initViews();
        initData();
        initListeners();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
