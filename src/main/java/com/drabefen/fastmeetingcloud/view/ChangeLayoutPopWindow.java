/*
 * A popup for choosing the meeting layout: data, automatic split or four-way split. Each option
 * writes its choice to the shared MeetingModel, shows its own check icon and dismisses the popup.
 * Dismissal starts a short closing animation and removes the window 100 ms later. The check icons
 * are collected in selectIcons by onUpdate, and updateSelection works out which one shows from the
 * model's current layout type and split style.
 */
package com.drabefen.fastmeetingcloud.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.BasePopupWindow;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.MeetingState;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;

/**
 * 界面：更换布局对话框
 */
public class ChangeLayoutPopWindow extends BasePopupWindow {

    @BindView(R2.id.layout1)
    RelativeLayout layout1;

    @BindView(R2.id.layout2)
    RelativeLayout layout2;

    @BindView(R2.id.layout3)
    RelativeLayout layout3;

    @BindView(R2.id.data_select)
    ImageView dataSelect;

    @BindView(R2.id.divide_select)
    ImageView divideSelect;

    @BindView(R2.id.four_select)
    ImageView fourSelect;

    @BindView(R2.id.button_ok)
    Button buttonOk;


    private Activity activity;
    /**
     * Holds the three check icons in the order data, divide, four. showOnlySelected walks this
     * list, so it has to be filled by onUpdate before any selection can be shown.
     */
    private ArrayList<ImageView> selectIcons = new ArrayList<>();


    public ChangeLayoutPopWindow(Activity activity) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.view_change_layout, null);
        setContentView(view);
        ButterKnife.bind(this, view);

        // onUpdate must run before onDismiss, because it fills selectIcons; without it,
        // updateSelection would find no icons to show or hide.
        onUpdate();
        onDismiss();
        onShow();
    }

    private void updateSelection() {
        // Works on a copy of the model state; a null copy leaves the icons as they are.
        MeetingState modelState = MeetingModel.getInstance().copyState();
        if (modelState == null) {
            return;
        }
        // Any layout type other than the video layout selects the data option.
        if (modelState.layoutType != MeetingModel.LayoutType.VIDEO_LAYOUT) {
            showOnlySelected(dataSelect);
        } else {
            // 当前模式为视频布局
            // 布局风格
            int subWndStyle = modelState.splitStyle;
            // A positive split style other than 3, 1001 or 1002 selects the four-way option. So 4
            // selects four-way, while 0, a negative value, 3 or 1001 selects divide.
            if (subWndStyle > 0 && subWndStyle != 3 && subWndStyle != 1001 && subWndStyle != 1002) {
                showOnlySelected(fourSelect);
            } else {
                showOnlySelected(divideSelect);
            }

        }

    }

    /**
     * Shows the given icon and hides every other one; an icon that is not in selectIcons leaves
     * all three hidden.
     */
    private void showOnlySelected(ImageView imageView) {
        for (ImageView icon : selectIcons) {
            if (icon.equals(imageView)) {
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs a value animation from 0 up to 153 when opening, or from 153 down to 0 when closing,
     * over duration milliseconds.
     */
    private void animatePopup(boolean up, int duration) {
        ValueAnimator animator;
        if (up) {
            animator = ValueAnimator.ofInt(0, 153);
        } else {
            animator = ValueAnimator.ofInt(153, 0);
        }
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
            }
        });
        animator.start();
    }

    @Override
    protected void onShow(Object... objects) {

    }

    @Override
    protected void onDismiss(Object... objects) {
        // Rereads the model each time the base class invokes this hook, so the check mark follows
        // the model's current layout.
        updateSelection();
    }

    @Override
    protected void onUpdate(Object... objects) {
        // Fills the icon list afresh on each call, so repeated updates never leave duplicate
        // entries.
        initPopup(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        if (selectIcons != null) {
            selectIcons.clear();
            selectIcons.add(dataSelect);
            selectIcons.add(divideSelect);
            selectIcons.add(fourSelect);
        }
    }

    @Override
    public void dismiss() {
        // The real dismissal is posted to the main looper with the same 100 ms as the closing
        // animation, and it is skipped if the activity is no longer valid by then.
        animatePopup(false,100);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityValid(activity)) {
                    ChangeLayoutPopWindow.super.dismiss();
                }
            }
        },100);
    }

    public void show() {
        // Returns early when the activity is invalid or the popup is already showing, so repeated
        // calls do not show it twice; otherwise it is centred over the decor view and the 350 ms
        // opening animation runs.
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }
        if (isShowing()) {
            return;
        }
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        animatePopup(true,350);
    }

    @OnClick(R2.id.close)
    void onCloseClick(View view) {
        dismiss();
    }

    @OnClick(R2.id.layout1)
    void onLayout1Click(View view) {
        // Each layout option marks its icon straight away instead of rereading the model, then
        // dismisses the popup.
        MeetingModel.getInstance().setSplitStyle(RoomWndState.SplitStyle.SPLIT_STYLE_AUTO);
        showOnlySelected(divideSelect);
        dismiss();
    }

    @OnClick(R2.id.layout2)
    void onLayout2Click(View view) {
        MeetingModel.getInstance().setActiveData(null);
        showOnlySelected(dataSelect);
        dismiss();
    }

    @OnClick(R2.id.layout3)
    void onLayout3Click(View view) {
        MeetingModel.getInstance().setSplitStyle(RoomWndState.SplitStyle.SPLIT_STYLE_4);
        showOnlySelected(fourSelect);
        dismiss();
    }

    @OnClick(R2.id.button_ok)
    void onOkClick(View view) {
        dismiss();
    }

}
