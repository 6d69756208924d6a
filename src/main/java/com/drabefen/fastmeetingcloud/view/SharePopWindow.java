/*
 * Shows a share menu popup with four entries: whiteboard, document, pictures and photo. Each tap
 * is forwarded to the matching IShareCall method, and the popup does not close itself on a tap.
 * Its width comes from the shared size holder and its height wraps the content. showPopView always
 * places it at the center of the anchor's window.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.HstInstance;

public class SharePopWindow extends BasePopWindow implements View.OnClickListener{
	
	private View popView;

	private IShareCall iCall ;
	
	public SharePopWindow(Activity mActivity,IShareCall iCall) {
		super(mActivity);
		this.iCall = iCall;
	}
	
	

	
	

	/**
	 * All four rows use this class as their click listener and are told apart by id in onClick.
	 */
	@Override
	public PopupWindow initPop() {
		popView = this.getActivity().getLayoutInflater()
				.inflate(R.layout.main_pop_share, null);
		popView.findViewById(R.id.layout_share_white).setOnClickListener(this);
		popView.findViewById(R.id.layout_share_document).setOnClickListener(this);
		popView.findViewById(R.id.layout_share_picturies).setOnClickListener(this);
		popView.findViewById(R.id.layout_share_photos).setOnClickListener(this);
		int popShareWidth = HstInstance.getInstace().getPopShareWidth();
		// No animation style is set here.
		PopupWindow window = new PopupWindow(popView, popShareWidth,LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new ColorDrawable(0));

		return window;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_share_white:
			iCall.shareBroad();
			break;
		case R.id.layout_share_document:
			iCall.shareDocument();
			break;
		case R.id.layout_share_picturies:
			iCall.sharePictures();
			break;
		case R.id.layout_share_photos:
			iCall.sharePhoto();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void showPopView(View view) {
      int[] location = new int[2]; 
      view.getLocationOnScreen(location);
      int x = location[0];  
      int y = location[1] + view.getHeight();
    	// Gravity CENTER with zero offsets centers the popup whatever the anchor's position.
    	this.getPopupWindow().showAtLocation(view, Gravity.CENTER, 0,0);
	}

	
	

}
