/*
 * Builds a popup that lets the user choose between the data area and a 1, 4, 6 or 9-pane video
 * layout. initPop inflates the layout, routes taps on all five rows to onClick, and fills two
 * parallel arrays of check marks and labels. Each time showPopView runs, update derives the marked
 * row from HstInstance's data flag and ScreenInfo.DisplayMode. A tap marks its row, writes the
 * data flag back to HstInstance, passes the choice to IScreen and calls dismissPop. setSelect and
 * dealFullSpeech read fields that only initPop assigns, so initPop must have run before either is
 * called.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.ScreenInfo;
import com.drabefen.fastmeetingcloud.model.HstInstance;

/**
 * 画面展示选择(数据区; 1 单画面; 4 四分屏; 6 六分屏; 9 九分屏)
 */
public class SwitchScreenPopWindows extends BasePopWindow implements
		View.OnClickListener {
	/**
	 * Indexed by row position (0 data, 1 single, 2 four, 3 six, 4 nine); arrayTextView uses the
	 * same order, so setSelect walks both with one index.
	 */
	private ImageView[] arrayCheck;
	private TextView[] arrayTextView;
	private ImageView check0ImageView, check1ImageView, check4ImageView,
			check6ImageView, check9ImageView;
	private TextView textView0, textView1, textView4, textView6, textView9;
	private LinearLayout screenAllLinearLayout;
	private View popView;
	private IScreen iScreen;
	/**
	 * Only the setter reads this to hide the layout; nothing else in this class uses it.
	 */
	private boolean isPurAudioProduct;// 是否是纯音频终端

	public SwitchScreenPopWindows(Activity context, IScreen iScreen) {
		super(context);
		this.iScreen = iScreen;
	}

	/**
	 * 设置数据区
	 */
	public void dealData() {
		// With a null IScreen the choice is not forwarded, but the popup is still dismissed.
		if (iScreen != null) {
			iScreen.dataControl();
		}
		dismissPop();
	}

	/**
	 * 设置全双工影藏多画面
	 */
	public void dealFullSpeech() {
		// Only the data row stays visible, and every divider is hidden, including the data row's
		// own line.
		popView.findViewById(R.id.layout_data).setVisibility(View.VISIBLE);
		popView.findViewById(R.id.layout_square1).setVisibility(View.GONE);
		popView.findViewById(R.id.layout_square4).setVisibility(View.GONE);
		popView.findViewById(R.id.layout_square6).setVisibility(View.GONE);
		popView.findViewById(R.id.layout_square9).setVisibility(View.GONE);

		popView.findViewById(R.id.line_data).setVisibility(View.GONE);
		popView.findViewById(R.id.line_one).setVisibility(View.GONE);
		popView.findViewById(R.id.line_four).setVisibility(View.GONE);
		popView.findViewById(R.id.line_six).setVisibility(View.GONE);
		popView.findViewById(R.id.line_nine).setVisibility(View.GONE);
	}

	/**
	 * 当前显示索引值
	 */
	public int getCurrentIndex() {
		// These are row positions in arrayCheck, not pane counts: DisplayMode 6 maps to offset 3,
		// DisplayMode 9 to offset 4.
		int iOffData = 0; // 数据区
		int iOffOne = 1; // 单画面
		int iOffFour = 2;// 四画面
		int iOffSix = 3;// 六画面
		int iOffNine = 4;// 9画面

		// Any DisplayMode other than 1, 6 or 9, including 4 and unexpected values, falls through
		// to the four-pane row.
		int iOffset = iOffFour;// 默认四画面

		// The data flag wins over DisplayMode, so the data row is marked whatever layout is
		// stored.
		if (HstInstance.getInstace().isSwitchData()) {
			iOffset = iOffData;
		} else {
			switch (ScreenInfo.DisplayMode) {
			case 1:
				iOffset = iOffOne;
				break;
			case 6:
				iOffset = iOffSix;
				break;
			case 9:
				iOffset = iOffNine;
				break;
			default:
				break;
			}
		}

		return iOffset;
	}

	public boolean getIsPurAudioProduct() {
		return isPurAudioProduct;
	}

	@Override
	public PopupWindow initPop() {
		popView = getActivity().getLayoutInflater().inflate(
				R.layout.main_pop_change, null);

		screenAllLinearLayout = (LinearLayout) popView
				.findViewById(R.id.layout_screen);

		popView.findViewById(R.id.layout_data).setOnClickListener(this);
		popView.findViewById(R.id.layout_square1).setOnClickListener(this);
		popView.findViewById(R.id.layout_square4).setOnClickListener(this);
		popView.findViewById(R.id.layout_square6).setOnClickListener(this);
		popView.findViewById(R.id.layout_square9).setOnClickListener(this);

		// Size 5 matches the five rows; setSelect loops over this length.
		arrayCheck = new ImageView[5];
		arrayTextView = new TextView[5];

		check0ImageView = (ImageView) popView.findViewById(R.id.iv_check_0);
		textView0 = (TextView) popView.findViewById(R.id.tv_0);

		check1ImageView = (ImageView) popView.findViewById(R.id.iv_check_1);
		textView1 = (TextView) popView.findViewById(R.id.tv_1);

		check4ImageView = (ImageView) popView.findViewById(R.id.iv_check_4);
		textView4 = (TextView) popView.findViewById(R.id.tv_4);

		check6ImageView = (ImageView) popView.findViewById(R.id.iv_check_6);
		textView6 = (TextView) popView.findViewById(R.id.tv_6);

		check9ImageView = (ImageView) popView.findViewById(R.id.iv_check_9);
		textView9 = (TextView) popView.findViewById(R.id.tv_9);

		arrayCheck[0] = check0ImageView;
		arrayCheck[1] = check1ImageView;
		arrayCheck[2] = check4ImageView;
		arrayCheck[3] = check6ImageView;
		arrayCheck[4] = check9ImageView;

		arrayTextView[0] = textView0;
		arrayTextView[1] = textView1;
		arrayTextView[2] = textView4;
		arrayTextView[3] = textView6;
		arrayTextView[4] = textView9;

		// Width comes from HstInstance, while height wraps the inflated content.
		int popWidth = HstInstance.getInstace().getPopSwitchWidth();
		PopupWindow pop = new PopupWindow(popView, popWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setTouchable(true);
		pop.setFocusable(true);
		// A background drawable is set together with outside-touchable, so a touch outside the
		// window dismisses it.
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return pop;
	}

	@Override
	public void onClick(View v) {
		// The setSelect argument is the row index and the setCall argument is the pane count. For
		// example, layout_square6 gives setSelect(3) and then setCall(6).
		switch (v.getId()) {
		case R.id.layout_data:
			setSelect(0);
			dealData();
			break;

		case R.id.layout_square1:
			setSelect(1);
			setCall(1);
			break;

		case R.id.layout_square4:
			setSelect(2);
			setCall(4);
			break;

		case R.id.layout_square6:
			setSelect(3);
			setCall(6);
			break;

		case R.id.layout_square9:
			setSelect(4);
			setCall(9);
			break;

		default:
			break;
		}
	}

	/**
	 * dtype is a pane count (1, 4, 6 or 9), not a row index.
	 */
	public void setCall(int dtype) {
		if (iScreen != null) {
			iScreen.showScreenModel(dtype);
		}
		dismissPop();
	}

	public void setPurAudioProduct(boolean isPurAudioProduct) {
		this.isPurAudioProduct = isPurAudioProduct;
		// Passing false only stores the flag and does not make the layout visible again. Before
		// initPop the layout field is null, so only the flag changes.
		if (isPurAudioProduct) {
			if (screenAllLinearLayout != null) {
				screenAllLinearLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置图片当前选中
	 */
	public void setSelect(int index) {
		// An index outside 0–4 leaves every row unmarked and still clears the data flag.
		for (int i = 0; i < arrayCheck.length; i++) {
			if (index == i) {
				arrayCheck[i].setVisibility(View.VISIBLE);
				arrayTextView[i].setTextColor(getActivity().getResources()
						.getColor(R.color.middle_word_select));
			} else {
				arrayCheck[i].setVisibility(View.INVISIBLE);
				arrayTextView[i].setTextColor(getActivity().getResources()
						.getColor(R.color.middle_word));
			}
		}
		
		// Row 0 is the only choice that sets the data flag; every other index clears it.
		if (index == 0) {// 只显示数据
			HstInstance.getInstace().setSwitchData(true, false);
		} else {
			HstInstance.getInstace().setSwitchData(false, false);
		}
	}

	@Override
	public void showPopView(View view) {
		// Refreshing first makes the marked row match the current state before the popup appears.
		update();
		getPopupWindow().showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * 更新内容
	 */
	public void update() {
		int select = getCurrentIndex();
		setSelect(select);
	}
}
