/*
 * Shows a small popup with one entry that opens or closes a chosen room user's video, placed at
 * the top right below the anchor. The caller sets the user with setRoomUserInfo before showing.
 * showPopView asks the ImoreCall whether that user's video is open and styles the entry to match,
 * and a tap hands the same user back to ImoreCall.dealWithVideo and closes the popup.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomUserInfo;

public class MorePopWindow extends BasePopWindow implements View.OnClickListener {
	private RoomUserInfo roomUserInfo;
	private View popView;
	private LinearLayout lineMore;
	private ImageView videoImageView;
	private TextView msgTexView;
	private ImoreCall imoreCall;

	public MorePopWindow(Activity mActivity, ImoreCall imoreCall ) {
		super(mActivity);
		this.imoreCall = imoreCall;
	}

	/**
	 * True means the video is open, so the entry shows the close colour, icon and text; false
	 * shows the open variants.
	 */
	public void dealVideo(boolean isOpen) {
		if (isOpen) {
			popView.setBackgroundColor(getActivity().getResources().getColor(R.color.video_more_close));
			videoImageView.setImageResource(R.drawable.attend_more_more_close);
			msgTexView.setText(R.string.video_close);
		} else {
			popView.setBackgroundColor(getActivity().getResources().getColor(R.color.video_more_open));
			videoImageView.setImageResource(R.drawable.attend_more_more_open);
			msgTexView.setText(R.string.video_open);
		}
	}

	public RoomUserInfo getRoomUserInfo() {
		return roomUserInfo;
	}

	@Override
	public PopupWindow initPop() {
		popView = this.getActivity().getLayoutInflater()
				.inflate(R.layout.attend_pop_more, null);
		lineMore = (LinearLayout) popView.findViewById(R.id.line_more);
		videoImageView =  (ImageView) popView.findViewById(R.id.iv_more_video);
		msgTexView = (TextView) popView.findViewById(R.id.tv_more_msg);
		lineMore.setOnClickListener(this);
		PopupWindow window = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setAnimationStyle(R.style.menuPopStyle);
		return window;
	}


	/**
	 * Only the single row is wired here; any other id does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_more:
			// Uses whatever user was last set, so the user toggled is the one the entry's state
			// was computed for.
			imoreCall.dealWithVideo(roomUserInfo);
			this.dismissPop();
			break;

		default:
			break;
		}
	}

	public void setRoomUserInfo(RoomUserInfo roomUserInfo) {
		this.roomUserInfo = roomUserInfo;
	}

	@Override
	public void showPopView(View view) {
		// The entry's state is recomputed on every show, so it follows changes made since the last
		// time.
		dealVideo(imoreCall.isExistOpenVideo(roomUserInfo));
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		// The vertical offset is the anchor's bottom on screen: an anchor at y 200 with height 48
		// gives 248. The horizontal offset is 0, so the popup is flush with the right edge.
		int y = location[1] + view.getHeight();
		this.getPopupWindow()
				.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, y);
	}




}
