package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BaseDialog;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import butterknife.BindView;

/**
 * An incoming meeting invitation: shows who calls; answering (with audio or video) or refusing
 * (refuse or close) is told to the CallWayChangeListener, which closes the dialog.
 */
public class CallInDialog extends BaseDialog implements View.OnClickListener {

    public interface CallWayChangeListener {
        void answer();

        void refuse();
    }

    @BindView(1)
    LinearLayout videoShowLinearLayout;
    @BindView(2)
    TextView callNameTextView;
    @BindView(3)
    TextView callTipTextView;
    @BindView(4)
    TextView callInAudioRecvTextView;
    @BindView(5)
    TextView callInCloseTextView;
    @BindView(6)
    TextView callInVideoRecvTextView;
    @BindView(7)
    RelativeLayout videoRecRelativeLayout;
    @BindView(8)
    TextView audioCallNameTextView;
    @BindView(9)
    TextView audioRefuseTextView;
    @BindView(10)
    TextView audioAnswerTextView;
    @BindView(11)
    RelativeLayout audioRecLinearLayout;

    private final CompanyUserInfo caller;
    private CallWayChangeListener callWayChangeListener;

    public CallInDialog(Context context, CompanyUserInfo caller) {
        super(context, ThemeUtils.getDialogTheme(context));
        this.caller = caller;
        setContentView(AppResources.LayoutRes2.dialog_call_in);
        // Not cancelable, so the back key cannot close it; the invitation has to be answered or
        // refused.
        setCancelable(false);
        // Only these five views react; each goes to onClick.
        callInAudioRecvTextView.setOnClickListener(this);
        callInVideoRecvTextView.setOnClickListener(this);
        audioAnswerTextView.setOnClickListener(this);
        callInCloseTextView.setOnClickListener(this);
        audioRefuseTextView.setOnClickListener(this);
    }

    /**
     * Both the video and the audio layouts carry the caller's name, so it is set in each.
     */
    public void setCallerName(String name) {
        callNameTextView.setText(name);
        audioCallNameTextView.setText(name);
    }

    public void setCallWayChangeListener(CallWayChangeListener listener) {
        callWayChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener every button just closes the dialog.
        if (callWayChangeListener == null) {
            dismiss();
        } else if (v == callInCloseTextView || v == audioRefuseTextView) {
            callWayChangeListener.refuse();
        } else {
            callWayChangeListener.answer();
        }
    }
}
