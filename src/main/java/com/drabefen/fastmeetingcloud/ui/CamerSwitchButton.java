/*
 * A button for one video channel of a room user, labelled to open or close that channel. Each
 * click flips isCamerOpened, posts WAITSHOWVIDEO to the given handler and relabels the button.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomUserInfo;

public class CamerSwitchButton extends Button implements View.OnClickListener{
	public RoomUserInfo userinfo;
	public int index;
	public String camerName;
	public int camerID;
	public int usrID;
	public boolean isCamerOpened = false;       //摄像头是否开启
	private Handler mHanlder;
	private Context mContext;
	private DataCommandContact data = new DataCommandContact();
	/**
	 * Leaves userinfo, the handler and the context unset; onClick and initText need all three.
	 */
	public CamerSwitchButton(Context context) {
		super(context);
	}
	/**
	 * index must be a valid position in userinfo.videoChannelList, since initText reads it at
	 * once.
	 */
	public CamerSwitchButton(Context context,RoomUserInfo userinfo, int index,
			Handler mHanlder,boolean isCamerOpened) {
		super(context);
		this.userinfo = userinfo;
		this.index = index;
		this.mHanlder = mHanlder;
		this.isCamerOpened = isCamerOpened;
		this.mContext = context;
		
		this.initText();
	}
	private void initText(){
		// Picks select_video_close when open and select_video_open when closed, then appends a
		// space and the channel's strName.
		if (isCamerOpened) {
			this.setText(mContext.getString(R.string.select_video_close) +" "+ userinfo.videoChannelList.get(index).strName);			
		}else {
			this.setText(mContext.getString(R.string.select_video_open) +" "+ userinfo.videoChannelList.get(index).strName);
		}
	}
	@Override
	public void onClick(View v) {
		if (isCamerOpened) {
			data.index = index;
			isCamerOpened = false;
		}else{
			data.index = index;
			isCamerOpened = true;
		}
		// Message what=WAITSHOWVIDEO, arg1=channel index, obj=user info; the handler reads the new
		// state only from this button, not from the message.
		mHanlder.sendMessage(mHanlder.obtainMessage(MainActivity.WAITSHOWVIDEO,index,0,userinfo));
		this.initText();
	}
	/**
	 * Does not relabel the button; the new index shows only after the next click.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	public void setUserInfo(RoomUserInfo userinfo) {
		this.userinfo = userinfo;
	}
	
}
