/*
 * Runs a two-step privacy consent flow in which the agree and disagree buttons change meaning with
 * the current step. The step is not stored: handleButtonClick tells the steps apart by comparing a
 * button's shown text with a string resource. updateContent switches texts, sizes and visibility
 * between the first prompt and the exit confirmation. Accepting records true under
 * "privacy_protocol" and closes; confirming exit records false, closes and ends the process, and
 * so does the back key. A third clickable view opens the policy page in a browser.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.BaseDialog;
import com.drabefen.fastmeetingcloud.DensityUtils;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.log.Logger;
import com.drabefen.sdk.utils.ShareUtil;

public class PrivacyDialog extends BaseDialog {
    private final static String TAG = "PrivacyDialog";

    @BindView(6812)
    TextView privacyTipView;
    @BindView(6811)
    TextView dividerView;
    @BindView(6685)
    TextView agreeView;
    @BindView(6727)
    TextView disagreeView;
    @BindView(6810)
    TextView privacyView;
    @BindView(6813)
    TextView productNameView;

    public PrivacyDialog(Context context) {
        super(context, AppResource.StyleRes.PrivacyDialogStyle);
        setContentView(AppResource.LayoutRes2.dialog_privacy);
        initView();
        initData();
        initListeners();
    }

    /**
     * true selects the exit-confirmation step: different tip text, a hidden divider and product
     * name, and buttons relabelled to stay or exit. false restores the first prompt.
     */
    private void updateContent(boolean isFirstStep) {
        Resources resources = context.getResources();
        if (isFirstStep) {
            privacyTipView.setText(AppResource.StringRes2.privacy_exit_confirm_tip);
            privacyTipView.setTextSize(DensityUtils.pxToSp(context, resources.getDimension(AppResource.DimenRes2.privacy_confirm_text_size)));
            privacyTipView.setPadding(0, DensityUtils.dpToPx(context, resources.getDimension(AppResource.DimenRes2.privacy_confirm_padding_top)), 0, 0);
            dividerView.setVisibility(View.GONE);
            productNameView.setVisibility(View.GONE);
            agreeView.setText(AppResource.StringRes2.privacy_exit_confirm_agree);
            disagreeView.setText(AppResource.StringRes2.privacy_exit_confirm_exit);
        } else {
            productNameView.setVisibility(View.VISIBLE);
            privacyTipView.setTextSize(DensityUtils.pxToSp(context, resources.getDimension(AppResource.DimenRes2.privacy_tip_text_size)));
            privacyTipView.setPadding(0, DensityUtils.dpToPx(context, resources.getDimension(AppResource.DimenRes2.privacy_tip_padding_top)), 0, 0);
            privacyTipView.setPadding(0, 10, 0, 0);
            // Devices below API level 23 get a separate tip text, the same rule initView uses.
            if (Build.VERSION.SDK_INT < 23) {
                privacyTipView.setText(AppResource.StringRes2.privacy_tip_legacy);
            } else {
                privacyTipView.setText(AppResource.StringRes2.privacy_tip);
            }
            dividerView.setVisibility(View.VISIBLE);
            agreeView.setText(AppResource.StringRes2.privacy_agree);
            disagreeView.setText(AppResource.StringRes2.privacy_disagree);
        }
    }

    private void handleButtonClick(View view) {
        // The step is read from the agree label. If it still shows privacy_agree this is the first
        // prompt and consent is saved; otherwise the user is on the confirmation and goes back to
        // the prompt.
        if (view.getId() == AppResource.IdRes.tv_agree) {
            if (agreeView.getText().toString().equals(context.getString(AppResource.StringRes2.privacy_agree))) {
                ShareUtil.setShare(context, "privacy_protocol", true);
                dismiss();
            } else {
                updateContent(false);
            }
        } else {
            // Every view other than agree lands here. A privacy_disagree label means the first
            // prompt, so the flow moves to the confirmation instead of exiting.
            if (disagreeView.getText().toString().equals(context.getString(AppResource.StringRes2.privacy_disagree))) {
                updateContent(true);
            } else {
                ShareUtil.setShare(context, "privacy_protocol", false);
                dismiss();
                // Stores false and closes the dialog before ending the process.
                System.exit(0);
            }
        }
    }

    private void openPrivacyPolicy() {
        try {
            Uri url = Uri.parse("http://www.meeting.example/Privacy.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            context.startActivity(intent);
        } catch (ActivityNotFoundException err) {
            Logger.error(TAG, err);
            ToastUtils2.showShort(AppResource.StringRes2.no_browser_tip);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Lets links inside the tip text respond to taps.
        privacyTipView.setMovementMethod(LinkMovementMethod.getInstance());
        if (Build.VERSION.SDK_INT < 23) {
            privacyTipView.setText(AppResource.StringRes2.privacy_tip_legacy);
        } else {
            privacyTipView.setText(AppResource.StringRes2.privacy_tip);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back closes the dialog and then ends the process, without going through the confirmation
        // step.
        System.exit(0);
    }

    @OnClick({6810, 6685, 6727})
    public void onViewClicked(View view) {
        // Dispatches by view id; ids other than these three are ignored.
        int id = view.getId();
        if (id == AppResource.IdRes.tv_privacy) {
            openPrivacyPolicy();

        } else if (id == AppResource.IdRes.tv_agree || id == AppResource.IdRes.tv_disagree) {
            handleButtonClick(view);
        }
    }
}
