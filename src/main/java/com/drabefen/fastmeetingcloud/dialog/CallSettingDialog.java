/*
 * Full-screen settings dialog with one call-setting checkbox, whose state is loaded from and saved
 * to the shared preference key "callSetting" through ShareUtil. The constructor inflates the
 * layout, loads the saved value into the checkbox, wires the listeners and then builds two slide
 * animators. initViews reads the bound view fields, so binding has to be in place before the
 * constructor reaches it. Tapping the switch row or the checkbox saves each change at once. show()
 * stretches the window to the whole screen and slides the content in from the right. The exit
 * slide's end callback closes the window through the superclass.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BaseDialog5;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.sdk.utils.ShareUtil;

/**
 * 呼叫设置弹窗
 */
public class CallSettingDialog extends BaseDialog5 implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @BindView(R2.id.btn_back)
    ImageView backImageView;
    @BindView(R2.id.tv_title)
    TextView titleTextView;
    @BindView(R2.id.checkbox_call_setting)
    CheckBox callSettingSwitch;
    @BindView(R2.id.call_setting_root)
    LinearLayout callSeetingRoot;
    @BindView(R2.id.rl_call_setting_switch)
    RelativeLayout rlCallSettingSwitch;

    /**
     * Duration of both slide animations, in milliseconds as ObjectAnimator expects.
     */
    private final int animationDuration = 250;

    private ObjectAnimator enterAnimator;
    private ObjectAnimator exitAnimator;

    /**
     * Cached so both animators can use the screen width as their slide distance.
     */
    private DisplayMetrics displayMetrics;

    /**
     * The context is stored before initViews, which reads the preference through it.
     * setupAnimators comes last because it needs both callSeetingRoot and displayMetrics.
     */
    public CallSettingDialog(Context context) {
        super(context, true);
        this.context = context;
        setContentView(AppResources.LayoutRes2.dialog_call_setting);
        displayMetrics = context.getResources().getDisplayMetrics();
        initViews();
        initData();
        bindListeners();
        setupAnimators();
    }

    private void setupAnimators() {
        // Slides from 80% of the screen width to the right back to 0. On a 1080 px wide screen the
        // start offset is (int)(1080 * 0.8) = 864 px; the int cast drops any fraction before the
        // value goes back to float.
        enterAnimator = ObjectAnimator.ofFloat(callSeetingRoot, "translationX", (int)(displayMetrics.widthPixels * 0.8), 0);
        enterAnimator.setDuration(animationDuration);
        enterAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Mirror of the enter slide, from 0 to the same offset, for example 864 px on a 1080 px
        // screen.
        exitAnimator = ObjectAnimator.ofFloat(callSeetingRoot, "translationX", 0, (int)(displayMetrics.widthPixels * 0.8));
        exitAnimator.setDuration(animationDuration);
        exitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 直接关闭窗口，避免再次启动退出动画
                CallSettingDialog.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    protected void bindListeners() {
        backImageView.setOnClickListener(this);
        rlCallSettingSwitch.setOnClickListener(this);
        callSettingSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        titleTextView.setText(AppResources.StringRes2.call_setting);
        // Defaults to true when the key has never been written, so the switch starts checked. The
        // checkbox listener is only attached later in bindListeners, so this initial setChecked
        // does not write the value back.
        if (ShareUtil.getBoolean(context, "callSetting", true)) {
            callSettingSwitch.setChecked(true);
        } else {
            callSettingSwitch.setChecked(false);
        }
    }

    @Override
    public void dismiss() {
        // 执行退出动画
        exitAnimator.start();
        super.dismiss();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ShareUtil.setShare(context, "callSetting", true);
        } else {
            ShareUtil.setShare(context, "callSetting", false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes.btn_back) {
            dismiss();
        } else if (v.getId() == AppResources.IdRes.rl_call_setting_switch) {
            // toggle() goes through setChecked, which calls onCheckedChanged and saves the new
            // value.
            callSettingSwitch.toggle();
        }
    }

    @Override
    public void show() {
        // Window attributes are changed after super.show() and applied through setAttributes. The
        // back key may cancel the dialog, but touches outside it do not.
        super.show();
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 窗口居中
        params.gravity = Gravity.CENTER;
        // 窗口宽度占满全屏
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 窗口高度占满全屏
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Clearing the decor padding lets the MATCH_PARENT content reach the screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        // 执行进入动画
        enterAnimator.start();
    }
}
