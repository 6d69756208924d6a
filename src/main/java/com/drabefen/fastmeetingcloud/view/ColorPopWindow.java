/*
 * Shows a palette of ten colour swatches above an anchor view and reports the picked colour
 * through IColorCall. The constructor builds the popup once via initPop; showPopView sizes and
 * places it on each show, and dismissPop hides it. A swatch click passes the colour's resource id,
 * not a resolved colour value, and does not close the popup itself.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.drabefen.fastmeetingcloud.R;

/**
 * 颜色选择弹窗
 */
public class ColorPopWindow implements OnClickListener {
	private PopupWindow mPopupWindow;
	private View popupView;
	private Activity activity;
	private ImageView mColorWhite, mColorBlack, mColorRed, mColorOrange,
			mColorYellow, mColorBlue, mColorPink, mColorLightblue,
			mColorPurple, mColorGreen;
	private IColorCall iColorCall;

	public ColorPopWindow(Activity activity, IColorCall iColorCall) {
		super();
		this.activity = activity;
		this.iColorCall = iColorCall;
		initPop();
	}

	public void dismissPop() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			// initPop turns focus on only once, and nothing in this class turns it back on, so a
			// popup shown again after dismissPop is not focusable.
			mPopupWindow.setFocusable(false);
		}
	}

	/**
	 * Resolves a colour resource id to its ARGB value through the activity's resources.
	 */
	public int getColorValueById(int colorId) {
		return activity.getResources().getColor(colorId);
	}

	public void initPop() {
		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflated without a parent; each swatch's background is painted from the same solid
		// colour resource that its click reports.
		popupView = inflater.inflate(R.layout.view_color_popup, null);
		popupView.setBackgroundResource(R.drawable.wb_popover_color);// 给View对象添加背景图片
		mColorWhite = (ImageView) popupView.findViewById(R.id.color_white);
		mColorBlack = (ImageView) popupView.findViewById(R.id.color_black);
		mColorRed = (ImageView) popupView.findViewById(R.id.color_red);
		mColorOrange = (ImageView) popupView.findViewById(R.id.color_orange);
		mColorYellow = (ImageView) popupView.findViewById(R.id.color_yellow);
		mColorBlue = (ImageView) popupView.findViewById(R.id.color_blue);
		mColorPink = (ImageView) popupView.findViewById(R.id.color_pink);
		mColorLightblue = (ImageView) popupView
				.findViewById(R.id.color_lightblue);
		mColorPurple = (ImageView) popupView.findViewById(R.id.color_purple);
		mColorGreen = (ImageView) popupView.findViewById(R.id.color_green);

		mColorWhite.setBackgroundColor(getColorValueById(R.color.solid_white));
		mColorBlack.setBackgroundColor(getColorValueById(R.color.solid_black));
		mColorOrange
				.setBackgroundColor(getColorValueById(R.color.solid_orange));
		mColorRed.setBackgroundColor(getColorValueById(R.color.solid_red));
		mColorYellow
				.setBackgroundColor(getColorValueById(R.color.solid_yellow));
		mColorBlue.setBackgroundColor(getColorValueById(R.color.solid_blue));
		mColorPink.setBackgroundColor(getColorValueById(R.color.solid_pink));
		mColorLightblue
				.setBackgroundColor(getColorValueById(R.color.solid_lightblue));
		mColorPurple
				.setBackgroundColor(getColorValueById(R.color.solid_purple));
		mColorGreen.setBackgroundColor(getColorValueById(R.color.solid_green));

		mColorWhite.setOnClickListener(this);
		mColorBlack.setOnClickListener(this);
		mColorRed.setOnClickListener(this);
		mColorOrange.setOnClickListener(this);
		mColorBlue.setOnClickListener(this);
		mColorYellow.setOnClickListener(this);
		mColorPink.setOnClickListener(this);
		mColorLightblue.setOnClickListener(this);
		mColorPurple.setOnClickListener(this);
		mColorGreen.setOnClickListener(this);

		// Built at wrap-content size, which showPopView replaces before each show; focusable and
		// outside-touchable, with a fully transparent ColorDrawable(0) background.
		mPopupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchable(true);// 设置popupwindow可点击
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	public boolean isShow() {
		return mPopupWindow.isShowing();
	}

	@Override
	public void onClick(View v) {
		// Maps each swatch id to the colour resource id it reports; the receiver must resolve it,
		// e.g. with getColorValueById. Clicks on any other view fall to default and report
		// nothing.
		switch (v.getId()) {
		case R.id.color_white:
			iColorCall.colorValue(R.color.solid_white);
			break;
		case R.id.color_black:
			iColorCall.colorValue(R.color.solid_black);
			break;
		case R.id.color_orange:
			iColorCall.colorValue(R.color.solid_orange);
			break;
		case R.id.color_red:
			iColorCall.colorValue(R.color.solid_red);
			break;
		case R.id.color_yellow:
			iColorCall.colorValue(R.color.solid_yellow);
			break;
		case R.id.color_blue:
			iColorCall.colorValue(R.color.solid_blue);
			break;
		case R.id.color_pink:
			iColorCall.colorValue(R.color.solid_pink);
			break;
		case R.id.color_lightblue:
			iColorCall.colorValue(R.color.solid_lightblue);
			break;
		case R.id.color_purple:
			iColorCall.colorValue(R.color.solid_purple);
			break;
		case R.id.color_green:
			iColorCall.colorValue(R.color.solid_green);
			break;
		default:
			break;
		}
	}

	// 显示在锚点视图的上方
	public void showPopView(View parent) {
		// Size is read from dimension resources and truncated to int on every show, before the y
		// position below is computed from getHeight.
		mPopupWindow.setWidth((int) activity.getResources().getDimension(
				R.dimen.color_width));
		mPopupWindow.setHeight((int) activity.getResources().getDimension(
				R.dimen.color_height));
		mPopupWindow.setAnimationStyle(R.style.AnimTop2);
		int location[] = new int[2];
		parent.getLocationOnScreen(location);
		// With no gravity the popup goes at screen coordinates, with x at 0 and y at the anchor top
		// minus the popup height. For an anchor at y=800 and a height of 120, the popup starts at
		// y=680, sitting just above the anchor.
		mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, location[1]
				- mPopupWindow.getHeight());
	}
}
