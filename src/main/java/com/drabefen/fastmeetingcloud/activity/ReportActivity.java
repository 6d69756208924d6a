/*
 * Collects a problem report (free text plus an optional contact string) and uploads it through a
 * Feedback object along with zipped logs. Submitting filters both strings down to XML-legal
 * characters and shows a non-cancelable progress dialog. The upload then runs on TaskExecutor, and
 * the worker and Feedback post what-codes to a FeedbackHandler on the main thread. That handler
 * moves the progress bar and replaces it with a success or failure dialog. Views must be looked up
 * in onInitListener before onInitData wires listeners, dialogs and watchers, which is the order
 * onCreate uses.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.fastmeetingcloud.KeyboardUtils2;
import com.drabefen.fastmeetingcloud.TaskExecutor;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.model.Feedback;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.io.File;

public class ReportActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ReportActivity";

    private EditText contentEdit;

    private EditText contactEdit;

    private TextView wordCountView;

    private TextView submitView;

    private Button backButton;

    private TextView titleView;

    private ProgressDialog progressDialog;

    private Dialog successDialog;

    private Dialog failureDialog;

    private Button retryButton;

    private Button cancelButton;

    private Button doneButton;
    /**
     * Time of the last accepted submit, used for the 500 ms debounce; starting at 0 lets the first
     * tap through.
     */
    private long lastClickTime = 0;

    private Feedback feedback;

    private FeedbackHandler handler;

    /**
     * Prepended to the typed content on submit; it stays "" when the intent has no extra, so the
     * concatenation never adds "null".
     */
    private String chatInfo = "";

    /**
     * Built in onInitData on the UI thread, so it uses that thread's looper and messages posted
     * from the upload worker are handled on the UI thread.
     */
    private class FeedbackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The upload runs in the background, so results can arrive after the activity is gone;
            // dialogs are left untouched then.
            if (!isActive()) {
                return;
            }

            // 102: upload failed, 104: progress update, 103: upload finished, 101: next upload step
            int what = msg.what;
            if (what == Feedback.HANLDER_MSG_FAIL) {
                AppUtils2.logMessage("111111111111111111->17");
                progressDialog.setProgress(0);
                // Drops queued progress updates so none lands after the failure, and the next
                // submit starts from 0.
                removeMessages(Feedback.HANLDER_MSG_TRANSFERRED);
                progressDialog.dismiss();
                failureDialog.show();
            } else if (what == Feedback.HANLDER_MSG_TRANSFERRED) {
                if (progressDialog.isShowing()) {
                    progressDialog.setProgress(msg.arg1);
                }
            } else if (what == Feedback.HANLDER_MSG_COMPLETED) {
                progressDialog.setProgress(0);
                removeMessages(Feedback.HANLDER_MSG_TRANSFERRED);
                progressDialog.dismiss();
                successDialog.show();
            } else if (what == Feedback.HANLDER_MSG_START) {
                progressDialog.setMessage(getString(AppResource.StringRes2.feedback_uploading));
            }
        }
    }

    private String filterText(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        StringBuffer result = new StringBuffer();
        char c;
        for (int i = 0; i < text.length(); i++) {
            c = text.charAt(i);
            if (isValidXmlChar(c)) {
                result.append(c);
            }
        }
        return result.toString();
    }


    private boolean isActive() {
        return ActivityUtils.isActivityValid(ActivityUtils.findActivity(this));
    }

    /**
     * Accepts 0x0, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD, so each surrogate half
     * (0xD800–0xDFFF) and 0xFFFE/0xFFFF is dropped by filterText.
     */
    private boolean isValidXmlChar(char c) {
        if (c == 0x0) return true;
        if (c == 0x9) return true;
        if (c == 0xA) return true;
        if (c == 0xD) return true;
        if ((c >= 0x20) && (c <= 0xD7FF)) return true;
        if ((c >= 0xE000) && (c <= 0xFFFD)) return true;
        if ((c >= 0x10000) && (c <= 0x10FFFF)) return true;
        return false;
    }

    /**
     * Runs on the worker thread. Empty or null content, such as filterText's null for blank input,
     * fails at once without touching files. Otherwise the steps run in order: fresh temp dir, XML,
     * zipped logs, then the HTTP upload, which reports through handler. Any Throwable becomes a
     * failure message, so the progress dialog is never left open.
     */
    private void uploadFeedback(String content, String contactContent) {
        if (TextUtils.isEmpty(content)) {
            AppUtils2.logMessage("111111111111111111->14");
            handler.sendEmptyMessage(Feedback.HANLDER_MSG_FAIL);
            return;
        }
        try {
            File tempDir = feedback.resetTempDir();
            if (null == tempDir) {
                handler.sendEmptyMessage(Feedback.HANLDER_MSG_FAIL);
                return;
            }
            feedback.createFeedbackXML(tempDir, content, contactContent, "User Feedback",
                    UserManager.getInstance().getLocalUser());
            feedback.zipLogFile(tempDir);
            feedback.upload2Http(handler);
        } catch (Throwable e) {
            Logger.error(TAG, e);
            AppUtils2.logMessage("111111111111111111->16");
            handler.sendEmptyMessage(Feedback.HANLDER_MSG_FAIL);
        }
    }

    /**
     * Taps 500 ms or less apart are dropped: with a last submit at 1000 ms, a tap at 1400 ms is
     * ignored and one at 1600 ms goes through. The EditTexts are read here on the UI thread, and
     * only the resulting strings go to the worker.
     */
    private void submitFeedback() {
        if ((System.currentTimeMillis() - lastClickTime) <= 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        KeyboardUtils2.hideSoftInput(ReportActivity.this, submitView);
        progressDialog.setProgress(0);
        progressDialog.show();
        final String content = filterText(chatInfo + contentEdit.getText().toString());
        String contactContent = contactEdit.getText().toString();
        // An empty contact stays "" instead of the null filterText would return.
        if (contactContent.isEmpty()) {
            contactContent = "";
        } else {
            contactContent = filterText(contactContent);
        }
        final String finalContactContent = contactContent;
        TaskExecutor.getInstance().execute(() -> ReportActivity.this.uploadFeedback(content, finalContactContent));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResource.IdRes.btnBack) {
            onBackPressed();
        } else if (id == AppResource.IdRes.tvSubmit) {
            submitFeedback();
        } else if (id == AppResource.IdRes.btnFeedbackDone) {
            // The success dialog is dismissed only while the activity is valid; the screen is
            // closed either way.
            if (isActive()) {
                successDialog.dismiss();
            }
            onBackPressed();
        } else if (id == AppResource.IdRes.btnFeedbackCancel) {
            if (isActive()) {
                failureDialog.dismiss();
            }
        } else if (id == AppResource.IdRes.btnFeedbackRetry) {
            if (isActive()) {
                failureDialog.dismiss();
            }
            // A retry goes through the same debounce and builds a fresh temp dir and upload.
            submitFeedback();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setContentLayout(ReportActivity.this, AppResource.LayoutRes2.activity_report);
        // Views must be found first because onInitData sets text and listeners on them.
        onInitListener();
        onInitData();
        onInitView();

    }

    @Override
    protected void onInitData() {
        super.onInitData();
        titleView.setText(AppResource.StringRes2.report_title);
        backButton.setOnClickListener(this);
        submitView.setOnClickListener(this);
        feedback = new Feedback(ReportActivity.this);
        if (getIntent().getStringExtra("chatInfo") != null) {
            chatInfo = getIntent().getStringExtra("chatInfo");
        }
        handler = new FeedbackHandler();
        successDialog = new Dialog(ReportActivity.this, AppResource.StyleRes.feedback_dialog);
        successDialog.setContentView(AppResource.LayoutRes2.dialog_feedback_success);
        failureDialog = new Dialog(ReportActivity.this, AppResource.StyleRes.feedback_dialog);
        failureDialog.setContentView(AppResource.LayoutRes2.dialog_feedback_failure);
        doneButton = successDialog.findViewById(AppResource.IdRes.btnFeedbackDone);
        doneButton.setOnClickListener(this);
        retryButton = failureDialog.findViewById(AppResource.IdRes.btnFeedbackRetry);
        cancelButton = failureDialog.findViewById(AppResource.IdRes.btnFeedbackCancel);
        retryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        progressDialog = new ProgressDialog(ReportActivity.this);
        // Horizontal bar, no "n/max" counter text, and not cancelable, so back cannot hide it
        // mid-upload.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(AppResource.StringRes2.feedback_progress));
        progressDialog.setProgress(0);

        bindTextWatchers();
    }

    /**
     * Enables submit only when the content has non-whitespace text; the contact field never
     * affects the result, though its watcher re-runs this.
     */
    public void updateSubmitButton() {
        if (contentEdit.getText().toString().trim().length() > 0) {
            submitView.setTextColor(getResources().getColor(AppResource.ColorIds.submit_enabled));
            submitView.setClickable(true);
        } else {
            submitView.setClickable(false);
            submitView.setTextColor(getResources().getColor(AppResource.ColorIds.submit_disabled));
        }
    }

    public void bindTextWatchers() {
        wordCountView.setText("0/400");
        contactEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts trimmed length, so "  hi " shows "2/400"; the text itself is not cut
                // here.
                int length = contentEdit.getText().toString().trim().length();
                wordCountView.setText(length + "/400");
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only looks up views; it must run before onInitData, which uses every field set here.
     */
    @Override
    protected void onInitListener() {
        super.onInitListener();
        contentEdit = findViewById(AppResource.IdRes.etContent);
        contactEdit = findViewById(AppResource.IdRes.etContact);
        wordCountView = findViewById(AppResource.IdRes.tvWordCount);
        submitView = findViewById(AppResource.IdRes.tvSubmit);

        backButton = findViewById(AppResource.IdRes.btnBack);
        titleView = findViewById(AppResource.IdRes.tvReportTitle);
    }
}
