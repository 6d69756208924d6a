/*
 * Shows a left-side room menu popup with a room entry and an exit entry. The room entry only
 * closes the popup. The exit entry asks for confirmation in an alert dialog; confirming logs out
 * through MeetingCore, clears the login screen's flag, finishes the external device boot screen if
 * it is alive, and finishes the host activity.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.CustomerAlertDialog;
import com.drabefen.fastmeetingcloud.model.HstInstance;
import com.drabefen.fastmeetingcloud.ui.AccountLogin;
import com.drabefen.fastmeetingcloud.ui.ExternalDEvicebootActivity;

public class RoomMenuPopWindow extends BasePopWindow implements View.OnClickListener{

	private View popView;

	public RoomMenuPopWindow(Activity activity) {
		super(activity);
	}

	private void buildExitDialog() {
		// Built through CustomerAlertDialog's builder; the cancel button has no listener, so it
		// only closes the dialog.
		AlertDialog.Builder builder = new CustomerAlertDialog.Builder(getActivity());
		builder.setMessage(R.string.exit_title);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MeetingCore.GetInstance().logoutApp();
                        // Both static instances are checked for null because either screen may not
                        // exist when exit is confirmed.
                        if( (AccountLogin.instance != null) ){

                            AccountLogin.instance.flag = false;
                        }

                        if( null != ExternalDEvicebootActivity.instance ){
                            ExternalDEvicebootActivity.instance.finish();
                        }
                        // Runs after logout, so the host activity closes last.
                        getActivity().finish();
                    }

                });

		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}


	@Override
	public PopupWindow initPop() {
		// Width comes from the shared size helper for this activity; the height fills the screen,
		// as a side drawer.
		int width = HstInstance.getInstace().getPopMenuSize(getActivity());
		popView = this.getActivity().getLayoutInflater()
				.inflate(R.layout.room_pop_menu, null);
		popView.findViewById(R.id.ll_room).setOnClickListener(this);
		popView.findViewById(R.id.ll_exit).setOnClickListener(this);
		PopupWindow window = new PopupWindow(popView, width, LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setAnimationStyle(R.style.animation2);
		return window;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_room:
			// The room entry closes the popup and nothing more.
			getPopupWindow().dismiss();
			break;
		case R.id.ll_exit:
			buildExitDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void showPopView(View view) {
		this.getPopupWindow().showAtLocation(view, Gravity.LEFT, 0,0);
	}

}
