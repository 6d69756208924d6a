/*
 * Wires D-pad focus links for the top toolbar of an activity, so left and right presses walk the
 * buttons in order and up and down presses stay on the current button. Speech mode, read from
 * XmlUtil on each call, drops the share screen, message, video and document switch buttons from
 * the chain; status decides whether the video button sits between the main user and share screen
 * buttons. Links are set only when initFocus runs, so it must be called again after either input
 * changes.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.R;

/**
 * 焦点控制，A是左，B是右
 */
public class NavigationMenuFourceableUtils {

	/**
	 * @param activity
	 * @param status 为true时top_im_mainUser右边直接是top_im_shareScreen，否则是layout_top_video
	 */
	public static void initFocus(Activity activity,boolean status) {
		boolean speechMode=XmlUtil.getSpeechMode(activity.getApplicationContext());
		// top_im_menu 的A是自己B是右边的top_im_sp
		activity.findViewById(R.id.top_im_menu).setNextFocusRightId(
				R.id.top_im_sp);
		activity.findViewById(R.id.top_im_menu).setNextFocusLeftId(
				R.id.top_im_menu);
		activity.findViewById(R.id.top_im_menu).setNextFocusUpId(
				R.id.top_im_menu);
		activity.findViewById(R.id.top_im_menu).setNextFocusDownId(
				R.id.top_im_menu);

		// top_im_sp 的A是左边的top_im_menu B是右边的top_im_mainUser
		activity.findViewById(R.id.top_im_sp).setNextFocusLeftId(
				R.id.top_im_menu);
		activity.findViewById(R.id.top_im_sp).setNextFocusRightId(
				R.id.top_im_mainUser);
		activity.findViewById(R.id.top_im_sp).setNextFocusUpId(R.id.top_im_sp);
		activity.findViewById(R.id.top_im_sp).setNextFocusDownId(
				R.id.top_im_sp);

		// top_im_mainUser的A是top_im_sp的B是top_im_shareScreen或者是layout_top_video，如果演讲者模式那么直接到top_im_users
		activity.findViewById(R.id.top_im_mainUser).setNextFocusLeftId(
				R.id.top_im_sp);
		// In speech mode the chain is menu, sp, mainUser, users; otherwise it is menu, sp,
		// mainUser, the optional video button, shareScreen, message, users, switch.
		if (speechMode) {
			activity.findViewById(R.id.top_im_mainUser).setNextFocusRightId(
					R.id.top_im_users);
		}else {
			if (status) {
				activity.findViewById(R.id.top_im_mainUser).setNextFocusRightId(
						R.id.top_im_shareScreen);
			} else {
				activity.findViewById(R.id.top_im_mainUser).setNextFocusRightId(
						R.id.layout_top_video);
			}
		}
		activity.findViewById(R.id.top_im_mainUser).setNextFocusUpId(
				R.id.top_im_mainUser);
		activity.findViewById(R.id.top_im_mainUser).setNextFocusDownId(
				R.id.top_im_mainUser);

		// layout_top_video
		if (!status&&!speechMode) {
			// The video button joins the chain only when status is false and speech mode is off;
			// otherwise its links are left untouched.
			activity.findViewById(R.id.layout_top_video)
					.setNextFocusLeftId(
							R.id.top_im_mainUser);
			activity.findViewById(R.id.layout_top_video)
					.setNextFocusRightId(
							R.id.top_im_shareScreen);
			activity.findViewById(R.id.layout_top_video)
					.setNextFocusUpId(
							R.id.layout_top_video);
			activity.findViewById(R.id.layout_top_video)
					.setNextFocusDownId(
							R.id.layout_top_video);
		}
		
		// top_im_shareScreen 和 top_im_message，演讲者模式下跳过
		if(!speechMode){
			// The share screen button's left link mirrors the mainUser right link chosen above, so
			// stepping right then left returns to the same button.
			if(status){
				activity.findViewById(R.id.top_im_shareScreen).setNextFocusLeftId(
						R.id.top_im_mainUser);
			}else{
				activity.findViewById(R.id.top_im_shareScreen).setNextFocusLeftId(
						R.id.layout_top_video);
			}
			activity.findViewById(R.id.top_im_shareScreen).setNextFocusRightId(R.id.top_im_message);
			activity.findViewById(R.id.top_im_shareScreen).setNextFocusUpId(
					R.id.top_im_shareScreen);
			activity.findViewById(R.id.top_im_shareScreen).setNextFocusDownId(
					R.id.top_im_shareScreen);
			
			inti_message_left_right(activity);
		}
		//初始化人员
		if (speechMode) {
			// In speech mode users is the right end of the chain, so its right link points to
			// itself.
			activity.findViewById(R.id.top_im_users).setNextFocusLeftId(R.id.top_im_mainUser);
			activity.findViewById(R.id.top_im_users).setNextFocusRightId(
					R.id.top_im_users);
		}else{
			activity.findViewById(R.id.top_im_users).setNextFocusLeftId(R.id.top_im_message);
			activity.findViewById(R.id.top_im_users).setNextFocusRightId(R.id.top_im_switch);
		}
		activity.findViewById(R.id.top_im_users).setNextFocusUpId(
				R.id.top_im_users);
		activity.findViewById(R.id.top_im_users).setNextFocusDownId(
				R.id.top_im_users);
		
		if(!speechMode){
			//初始化文档选择
			activity.findViewById(R.id.top_im_switch).setNextFocusLeftId(R.id.top_im_users);
			// Switch is the right end of the full chain, the same way menu's left link to itself
			// marks the left end.
			activity.findViewById(R.id.top_im_switch).setNextFocusRightId(R.id.top_im_switch);
			activity.findViewById(R.id.top_im_switch).setNextFocusUpId(
					R.id.top_im_switch);
			activity.findViewById(R.id.top_im_switch).setNextFocusDownId(
					R.id.top_im_switch);
			}
		
		
		}
		/**
		 * Links the message button between share screen and users; it is called only outside
		 * speech mode.
		 */
		private static void inti_message_left_right(Activity activity){
			activity.findViewById(R.id.top_im_message).setNextFocusLeftId(R.id.top_im_shareScreen);
			activity.findViewById(R.id.top_im_message).setNextFocusRightId(R.id.top_im_users);
			activity.findViewById(R.id.top_im_message).setNextFocusUpId(
					R.id.top_im_message);
			activity.findViewById(R.id.top_im_message).setNextFocusDownId(
					R.id.top_im_message);
		}
}
