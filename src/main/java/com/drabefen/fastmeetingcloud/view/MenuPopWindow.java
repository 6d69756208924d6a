/*
 * Shows a side menu popup with the current meeting's details and entries for settings, exit and
 * meeting info. The popup is built in initPop, and bindOnclik then attaches the caller's settings
 * and exit listeners to the inflated view. The info entry is handled here: it opens
 * MeetInfoActivity and closes the popup. Each showPopView refreshes the meeting name, user name
 * and role from the shared meeting model before showing at the left edge.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.HstInstance;
import com.drabefen.fastmeetingcloud.model.MeetingModel;
import com.drabefen.fastmeetingcloud.ui.MeetInfoActivity;

public class MenuPopWindow extends BasePopWindow implements View.OnClickListener {
	private View popView;
	private RelativeLayout infoLayout;
	private TextView titleTextView;
	private TextView nameTextView;
	private TextView roleTextView;

	public MenuPopWindow(Activity mActivity, View.OnClickListener listenr,
						 View.OnClickListener exitListener) {
		super(mActivity);
		bindOnclik(listenr, exitListener);
	}

	/**
	 * Needs popView already inflated by initPop; the two listeners are passed in so the host
	 * decides what settings and exit do.
	 */
	public void bindOnclik(View.OnClickListener listenr, View.OnClickListener exitListener) {
		popView.findViewById(R.id.layout_setting).setOnClickListener(listenr);
		popView.findViewById(R.id.layout_exit).setOnClickListener(exitListener);
	}

	public void enterRommInfo() {
		Intent intent = new Intent(getActivity(), MeetInfoActivity.class);
		getActivity().startActivity(intent);
		dismissPop();
	}


	@Override
	public PopupWindow initPop() {
		// Only the info row is wired to this class here; settings and exit are wired later in
		// bindOnclik.
		popView = getActivity().getLayoutInflater().inflate(
				R.layout.main_pop_menu, null);
		popView.findViewById(R.id.layout_info).setOnClickListener(this);
		infoLayout = (RelativeLayout) popView.findViewById(R.id.layout_info);
		titleTextView = (TextView) popView.findViewById(R.id.tv_title);
		nameTextView = (TextView) popView.findViewById(R.id.tv_name);
		roleTextView = (TextView) popView.findViewById(R.id.tv_role);
		int popMenuWidth = HstInstance.getInstace().getPopMenuWidth();
		// Full height, with a width taken from the shared size holder; together with the left
		// gravity in showPopView this makes a side drawer.
		PopupWindow popupWindow = new PopupWindow(popView, popMenuWidth, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// Transparent background, so only the inflated layout's own drawing is seen.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.animation2);
		return popupWindow;
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_info:
			enterRommInfo();
			break;

		default:
			break;
		}
	}

	/**
	 * With no meeting model the whole info block is hidden; otherwise its three texts are filled
	 * from the model.
	 */
	public void refreshData(){
		MeetingModel meetingModel = HstInstance.getInstace().getMeetingModel();
		if (meetingModel==null) {
			infoLayout.setVisibility(View.GONE);
		}else {
			infoLayout.setVisibility(View.VISIBLE);
			titleTextView.setText(meetingModel.getMeetName());
			nameTextView.setText(meetingModel.getUserName());
			roleTextView.setText(meetingModel.getUserRole());
		}
	}

	@Override
	public void showPopView(View view) {
		refreshData();
		this.getPopupWindow()
				.showAtLocation(view, Gravity.LEFT, 0, 0);

	}

}
