/*
 * Shows the name, id, online count and role of the current meeting from HstInstance's
 * MeetingModel. onCreate binds the views and publishes the activity in the static instance field,
 * which onDestroy clears. onResume reloads all values each time the screen returns, and
 * refreshOnline lets other code update just the count through instance.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.HstInstance;
import com.drabefen.fastmeetingcloud.model.MeetingModel;

/**
 * 进入会议室成功, 显示会议基本信息
 * 
 */
public class MeetInfoActivity extends BaseActivity {

	private TextView meetNameTextView;
	private TextView roleTextView;
	private TextView meetIdTextView;
	public static MeetInfoActivity instance;
	private TextView onlineTextView;

	public void init() {
		MeetingModel meetingModel = HstInstance.getInstace().getMeetingModel();
		// With no model, the views keep their previous text.
		if (meetingModel != null) {

			meetNameTextView.setText(meetingModel.getMeetName());
			meetIdTextView.setText(meetingModel.getMeetId() + "");
			onlineTextView.setText(meetingModel.getMeetOnlineNum() + "");
			roleTextView.setText(meetingModel.getUserRole());
		}

	}

	public void initUi() {
		meetNameTextView = (TextView) findViewById(R.id.tv_meet_value);
		meetIdTextView = (TextView) findViewById(R.id.tv_meet_id);
		onlineTextView = (TextView) findViewById(R.id.tv_online_num);
		roleTextView = (TextView) findViewById(R.id.tv_user_role);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meet_info);
		getTopNavigation().setTitle(getString(R.string.meeting_info));
		initUi();
		// instance is set only after the views are bound, so refreshOnline calls made through it
		// find onlineTextView ready.
		instance = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	/**
	 * Changes only the displayed count. The model is untouched, so the next onResume shows the
	 * model's value again.
	 */
	public void refreshOnline(int total) {
		onlineTextView.setText(total + "");
	}
}
