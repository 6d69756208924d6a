/*
 * Self-inflating feedback form with a content box, a contact box, a character counter and a submit
 * button that is enabled only while InputValidator2 accepts the content. Submitting is debounced
 * and checks the network, then shows a progress dialog and runs uploadFeedback on TaskExecutor.
 * That worker writes an XML file and zipped logs through Feedback and uploads them. Results come
 * back as message codes to FeedbackHandler, which switches between the progress, success and
 * failure dialogs. The close button, the back key and the success dialog all leave through
 * FeedbackListener.onBack.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravodex.meetingui.dialog.DialogSysTip;
import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.fastmeetingcloud.InputValidator2;
import com.drabefen.fastmeetingcloud.KeyboardUtils2;
import com.drabefen.fastmeetingcloud.TaskExecutor;
import com.drabefen.fastmeetingcloud.dialog.NoNetDialog;
import com.drabefen.fastmeetingcloud.model.Feedback;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.io.File;

public class FeedbackLayout extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "FeedbackLayout";

    private Context context;
    // 标题栏
    private ImageView closeButton;
    private TextView titleTextView;

    // 反馈内容
    private TextView submitButton;
    private EditText contentEditText;
    private EditText contactEditText;
    private TextView counterTextView;
    private TextView emptyHintTextView;
    private DialogSysTip progressDialog;
    private DialogSysTip successDialog;
    private DialogSysTip failureDialog;
    private NoNetDialog noNetDialog;
    private Feedback feedback;
    /**
     * Created in init on the constructing thread, so messages sent from the upload worker are
     * handled on that thread's looper, normally the UI thread.
     */
    private FeedbackHandler uploadHandler;
    private FeedbackListener listener;
    /**
     * Read on the worker thread in uploadFeedback to decide whether the local user goes into the
     * XML.
     */
    private boolean inMeeting = false;      // 是否在会议中

    // 记录提交按钮最后一下点击的时间，用于防抖动
    private long lastClickTime = 0;

    /**
     * Fires on every change to the content box, including clear() in clearInput, so the counter
     * and submit state also follow changes made in code. For example, 12 characters show 12/400.
     */
    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // 更新输入字符的个数
            int length = contentEditText.length();
            counterTextView.setText(length + "/400");
            // 更新提交按钮的状态
            updateSubmitState(editable.toString());
        }
    };

    /**
     * 根据反馈内容更新提交按钮的可用状态
     *
     * @param content 反馈的内容
     */
    private void updateSubmitState(String content) {
        // Starts as the enabled colour and is swapped only on the invalid path, so each call sets
        // the enabled state, hint visibility and colour together.
        int colorResId = AppResource.ColorIds.submit_enabled_text;
        if (InputValidator2.isInvalid(content)) {
            submitButton.setEnabled(false);
            emptyHintTextView.setVisibility(VISIBLE);
            colorResId = AppResource.ColorIds.submit_disabled_text;
        } else {
            submitButton.setEnabled(true);
            emptyHintTextView.setVisibility(GONE);
        }
        submitButton.setTextColor(getResources().getColor(colorResId));
    }

    /**
     * Keeps only characters that isValidXmlChar accepts; for example, a tab stays and a 0x1
     * control character is dropped. Empty or null input returns null, not an empty string, and
     * uploadFeedback then treats that as missing content.
     */
    private String filterInvalidChars(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (isValidXmlChar(ch)) {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
    
    public FeedbackLayout(Context context) {
        this(context, null);
    }
    
    /**
     * The constructor that does the work: findViews must inflate the layout before init wires
     * listeners to those views.
     */
    public FeedbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        findViews();
        init();
    }

    /**
     * Both wider constructors drop their style arguments and delegate to the two-argument form.
     */
    public FeedbackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public FeedbackLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs);
    }


    private void init() {
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        submitButton.setVisibility(VISIBLE);

        // 内容的输入监听
        contentEditText.addTextChangedListener(contentWatcher);

        feedback = new Feedback(context);
        uploadHandler = new FeedbackHandler();

        // 初始化各个对话框
        initDialogs();

        titleTextView.setText(AppResource.StringRes2.feedback_title);
        submitButton.setText(AppResource.StringRes2.feedback_submit);
        noNetDialog = new NoNetDialog(context, AppResource.StyleRes.tip_dialog);

        // Applies the empty-box state at start, because the watcher fires only on later edits.
        updateSubmitState("");
    }

    private void initDialogs() {
        progressDialog = new DialogSysTip(context);
        progressDialog.hideBottomBar();
        progressDialog.setTipText(context.getString(AppResource.StringRes2.feedback_uploading_tip));
        progressDialog.setTitle(AppResource.StringRes2.feedback_uploading_title);

        successDialog = new DialogSysTip(context, AppResource.StyleRes.tip_dialog);
        successDialog.hideBottomButtons();
        successDialog.setTipTextRes(AppResource.StringRes2.feedback_success);
        successDialog.setLeftButtonTextRes(AppResource.StringRes2.feedback_success_button);
        // Dismisses the dialog only while the host Activity is alive, but reports onBack either
        // way.
        successDialog.setButtonClickListener(new DialogSysTip.IOnClickListener() {
            @Override
            public void leftButtonClick() {
                if (isContextValid()) {
                    successDialog.dismiss();
                }
                if (listener != null) {
                    listener.onBack();
                }
            }

            @Override
            public void rightButtonClick() {
            }
        });

        failureDialog = new DialogSysTip(context, AppResource.StyleRes.tip_dialog);
        failureDialog.setTipTextRes(AppResource.StringRes2.feedback_failure);
        failureDialog.setLeftButtonTextRes(AppResource.StringRes2.cancel);
        failureDialog.setRightButtonTextRes(AppResource.StringRes2.retry);
        failureDialog.setButtonClickListener(new DialogSysTip.IOnClickListener() {
            @Override
            public void leftButtonClick() {
                if (isContextValid()) {
                    failureDialog.dismiss();
                }
            }

            @Override
            public void rightButtonClick() {
                // Retry goes back through submit, so it passes the 500 ms debounce and the network
                // check again.
                if (isContextValid()) {
                    failureDialog.dismiss();
                }
                submit();
            }
        });
    }

    private void findViews() {
        View layout = LayoutInflater.from(context).inflate(AppResource.LayoutRes2.layout_feedback, this, true);

        closeButton = layout.findViewById(AppResource.IdRes.close_button);
        submitButton = layout.findViewById(AppResource.IdRes.submit_button);
        titleTextView = layout.findViewById(AppResource.IdRes.title_text);

        contentEditText = layout.findViewById(AppResource.IdRes.content_edit);
        contactEditText = layout.findViewById(AppResource.IdRes.contact_edit);

        counterTextView = layout.findViewById(AppResource.IdRes.counter_text);
        emptyHintTextView = layout.findViewById(AppResource.IdRes.empty_hint_text);
    }

    /**
     * False when the context does not lead to a live Activity. It guards the dialog dismissals and
     * all handler work.
     */
    private boolean isContextValid() {
        Activity activity = ActivityUtils.getActivity(context);
        return ActivityUtils.isActivityAlive(activity);
    }

    // 判断字符是否可以保留在反馈内容中
    private boolean isValidXmlChar(char ch) {
        // Accepts NUL, tab, line feed, carriage return and the listed ranges. Anything else, such
        // as other control characters below 0x20 or 0xFFFE, is filtered out.
        if (ch == 0x0 ||
            ch == 0x9 ||
            ch == 0xA ||
            ch == 0xD ||
            ch >= 0x20 && ch <= 0xD7FF ||
            ch >= 0xE000 && ch <= 0xFFFD ||
            ch >= 0x10000 && ch <= 0x10FFFF) {
            return true;
        }
        return false;
    }

    /**
     * Runs on the TaskExecutor thread, so it reaches the UI only by sending codes to
     * uploadHandler. Empty content, a null temp directory or any Throwable while building or
     * uploading sends 102, which the handler turns into the failure dialog.
     */
    private void uploadFeedback(String content, String contact) {
        if (TextUtils.isEmpty(content)) {
            AppUtils2.logMessage("111111111111111111->14");
            uploadHandler.sendEmptyMessage(102);

        } else {
            try {
                File tempDir = feedback.resetTempDir();
                if (tempDir == null) {
                    AppUtils2.logMessage("111111111111111111->15");
                    uploadHandler.sendEmptyMessage(102);

                } else {
                    // The XML is written before the logs are zipped into the same temp directory,
                    // and then upload2Http receives uploadHandler. The local user is attached only
                    // when inMeeting was set; otherwise null is passed.
                    feedback.createFeedbackXML(tempDir, content, contact, "User Feedback",
                            inMeeting ? UserManager.getInstance().getLocalUser() : null);
                    feedback.zipLogFile(tempDir);

                    // 上传文件
                    feedback.upload2Http(uploadHandler);
                }

            } catch (Throwable t) {
                Logger.error(TAG, t);
                AppUtils2.logMessage("111111111111111111->16");
                uploadHandler.sendEmptyMessage(102);
            }
        }
    }

    private void submit() {
        // 提交按钮防抖动处理
        long current = System.currentTimeMillis();
        // Clicks within 500 ms of the last accepted one are dropped. If a click is accepted at
        // 1000 ms, a click at 1400 ms is ignored and one at 1600 ms goes through. The time is
        // stored before the network check, so a click that only opens the no-network dialog still
        // counts.
        if (current - lastClickTime <= 500) {
            return;
        }
        lastClickTime = current;

        KeyboardUtils2.hideKeyboard(context, submitButton);

        if (!NetUtils.isNetworkConnected()) {
            noNetDialog.show();
            return;
        }

        // The progress dialog appears before the background upload starts, and only the 102 and
        // 103 paths in FeedbackHandler dismiss it.
        progressDialog.show();
        String content = filterInvalidChars(contentEditText.getText().toString());
        String contact = contactEditText.getText().toString();
        // An empty contact stays an empty string instead of the null that filterInvalidChars would
        // return.
        if (contact.isEmpty()) {
            contact = "";
        } else {
            contact = filterInvalidChars(contact);
        }

        // The lambda needs effectively final values, and contact is reassigned above.
        final String tempContent = content;
        final String tempContact = contact;
        TaskExecutor.getExecutor().execute(() -> uploadFeedback(tempContent, tempContact));
    }

    public void clearInput(){
        // Returns quietly if the views are missing. Clearing fires contentWatcher, which resets
        // the counter to 0/400 and reapplies the submit state.
        if (this.contentEditText == null || this.contactEditText == null ){
            return ;
        }
        this.contentEditText.getText().clear();
        this.contactEditText.getText().clear();
        this.contentEditText.requestFocus();
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResource.IdRes.close_button) {
            if (listener != null) {
                listener.onBack();
            }

        } else if (id == AppResource.IdRes.submit_button) {
            submit();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is consumed; repeats from a held back key fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (listener != null) {
                listener.onBack();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setFeedbackListener(FeedbackListener listener) {
        this.listener = listener;
    }

    public void setIsInMeeting(boolean inMeeting) {
        this.inMeeting = inMeeting;
    }


    private class FeedbackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (!isContextValid()) {
                return;
            }

            int what = msg.what;
            // Code 102 resets the progress text to 0% and removes queued 104 messages so none can
            // rewrite it. It then swaps the progress dialog for the failure dialog.
            if (what == 102) {
                AppUtils2.logMessage("111111111111111111->17");
                progressDialog.setTipText(getContext().getString(AppResource.StringRes2.upload_progress) + "0%");
                removeMessages(104);
                // 隐藏进度，显示失败对话框
                progressDialog.dismiss();
                failureDialog.show();

            } else if (what == 104) {
                // Code 104 carries the percentage in arg1 and is ignored once the progress dialog
                // is gone.
                if (progressDialog.isShowing()) {
                    // 更新上传进度
                    progressDialog.setTipText(getContext().getString(AppResource.StringRes2.upload_progress) + msg.arg1 + "%");
                }

            } else if (what == 103) {
                // 隐藏进度，显示成功对话框
                progressDialog.setTipText(getContext().getString(AppResource.StringRes2.upload_progress) + "0%");
                // As on the failure path, queued 104 updates are purged before the dialog swap,
                // which here ends in the success dialog.
                removeMessages(104);
                progressDialog.dismiss();
                successDialog.show();

            } else if (what == 101) {
                // 重置提示信息
                progressDialog.setTipText(context.getString(AppResource.StringRes2.upload_progress));
            }
        }
    }

    /**
     * Implemented by the host to leave the feedback screen. It is called from the close button,
     * the back key and the success dialog's button.
     */
    public interface FeedbackListener {
        void onBack();
    }
}
