package com.drabefen.fastmeetingcloud.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.view.ImoreCall;

/**
 * The attendee and speaker lists of the older meeting screen: RequestAdpter's rows, and a tap on an
 * attendee offers to open or close their video (MorePopWindow), except in speech mode, which shows
 * no video.
 */
public class UserListAdapter extends RequestAdpter {
	private boolean speechModel;

	public UserListAdapter(Activity act, ImoreCall call) {
		super(act, call);
	}

	/**
	 * Only rows built after this call see the new mode.
	 */
	public void setSpeechModel(boolean speechModel) {
		this.speechModel = speechModel;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View row = super.getView(position, v, parent);
		if (!speechModel) {
			// user is taken per call, so a recycled row gets a new listener for the user now at
			// its position.
			final RoomUserInfo user = (RoomUserInfo) getItem(position);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					morePopWindow.setRoomUserInfo(user);
					morePopWindow.showPopView(view);
				}
			});
		}
		return row;
	}
}
