/*
 * A full-screen guide popup for the mark screen that closes when the user lifts a finger anywhere
 * on it. The constructor inflates the layout and binds the three views through ButterKnife. It
 * then calls the BasePopupWindow hooks in order: onUpdate sizes the popup to fill its parent,
 * onDismiss places the guide block and hand image for the current orientation, and onShow
 * registers the touch listener. The views must be bound before onDismiss runs, because
 * updateGuideLayout reads guideMarkLayout and guideHand.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BasePopupWindow;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ThemeUtils;

/**
 * Comments：(标注界面的引导弹窗, 点击后消失)
 */

public class MarkFragmentGuidePopupWindow extends BasePopupWindow implements View.OnTouchListener {

    private Context context;
    private View contentView;

    @BindView(R2.id.guide_tip)
    TextView guideTip;
    @BindView(R2.id.guide_hand)
    ImageView guideHand;
    @BindView(R2.id.guide_mark_layout)
    RelativeLayout guideMarkLayout;

    public MarkFragmentGuidePopupWindow(Context context) {
        super();
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.mark_fragment_guide_popup, null);

        setContentView(contentView);
        // ButterKnife fills the @BindView fields through the generated binding class, and the hook
        // calls below depend on those fields being set.
        ButterKnife.bind(this, contentView);
        onUpdate();
        onDismiss();
        onShow();
    }

    @Override
    protected void onUpdate(Object... args) {
        // The popup fills its parent in both directions, so the touch listener on the content view
        // covers the whole screen.
        initPopup(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    @Override
    protected void onDismiss(Object... args) {
        updateGuideLayout();
    }

    /**
     * Chooses the margins and the hand image by ThemeUtils.isLandscape. getDimension returns
     * pixels as a float, which the cast truncates, so 24.6 becomes 24.
     */
    public void updateGuideLayout() {
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) guideMarkLayout.getLayoutParams();
        if (ThemeUtils.isLandscape(context)) {
            relativeParams.leftMargin = (int) context.getResources().getDimension(AppResources.DimenRes2.guide_mark_left_margin_land);
            relativeParams.bottomMargin = (int) context.getResources().getDimension(AppResources.DimenRes2.guide_mark_bottom_margin_land);
            guideHand.setImageResource(AppResources.DrawableRes2.guide_hand_land);
        } else {
            relativeParams.leftMargin = (int) context.getResources().getDimension(AppResources.DimenRes2.guide_mark_left_margin);
            relativeParams.bottomMargin = (int) context.getResources().getDimension(AppResources.DimenRes2.guide_mark_bottom_margin);
            guideHand.setImageResource(AppResources.DrawableRes2.guide_hand_portrait);
        }
        // Setting the params again is what makes the layout apply the changed margins.
        guideMarkLayout.setLayoutParams(relativeParams);
    }

    @Override
    protected void onShow(Object... args) {
        contentView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                dismiss();
                break;
            case MotionEvent.ACTION_DOWN:
            default:
                break;
        }
        // Returning true for every action, ACTION_DOWN included, consumes the gesture, so the
        // later ACTION_UP is delivered here and dismisses the popup.
        return true;
    }
}
