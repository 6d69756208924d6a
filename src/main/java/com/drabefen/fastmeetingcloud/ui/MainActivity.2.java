package com.drabefen.fastmeetingcloud.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.drabefen.fastmeetingcloud.GroupRoomInfo;
import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomSetting;
import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.RoomWndState;
import com.drabefen.fastmeetingcloud.adapter.LocalVideoView;
import com.drabefen.fastmeetingcloud.domain.ConfigEntity;
import com.drabefen.fastmeetingcloud.domain.ScreenInfo;
import com.drabefen.fastmeetingcloud.engine.ConfigService;
import com.drabefen.fastmeetingcloud.engine.MainBaseEvent;
import com.drabefen.fastmeetingcloud.engine.UpdateMeetingInfo;
import com.drabefen.fastmeetingcloud.util.DoubleTouch;
import com.drabefen.fastmeetingcloud.util.MainUtil;
import com.drabefen.fastmeetingcloud.util.MeetingUtil;
import com.drabefen.fastmeetingcloud.util.RoomUserComparator;
import com.drabefen.fastmeetingcloud.view.AttendeePopWindow;
import com.drabefen.fastmeetingcloud.wb.HSVAdapter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class MainActivity extends Activity implements MainBaseEvent{


	
	
	public   LocalVideoView localVideoView ;
	

	private  ConfigEntity configEntity;
	private RoomSetting roomSetting;
	public RoomUserInfo localUserInfo;
	public ArrayList<RoomUserInfo> userList = new ArrayList<RoomUserInfo>();
	
	private View wbBarlayout;
	private ImageView ivAudioState, mColor;
	private ImageView ivVedioState;
	public ImageView ivSwitchCam;
	private	ImageView ivUserDataState;
	
	private FrameLayout mainVideoLayout;
	public   RelativeLayout localVedioLayout;
	private RelativeLayout mainFullLayout;
	PopupWindow mDeviceWindow;
	
	

	public AttendeePopWindow attendeePopWindow;
	private Bitmap newBmap,newBmap_disable,newBmap_six_disable;

	private TextView page_name;
	private ProgressBar progressBar ;

	
	private TableRow.LayoutParams trlayoutParams,trlayoutParams2;

	private boolean spFlag = false;
	private FrameLayout.LayoutParams flSwitchCam;
	private RelativeLayout.LayoutParams lpSwitchCam;
	private FrameLayout.LayoutParams flClsoeVideo;
	private RoomUserComparator comparator;
	
	
	
	/**
	 * 声明音视频通道同时开启的最大个数，当最大个数>1为同时开启两个
	 */
	private  int nMaxVideoBrdCount;
	


	public int nCurUserCount = 0;
	

	public ArrayList<GroupRoomInfo> groupRoomList = new ArrayList<GroupRoomInfo>();
	
	//默认摄像头被禁用
	public boolean IsEnabled = false;
	private  FrameLayout[] flayouts = new FrameLayout[9];
	/**
	 * 每个视频窗口显示的用户ID
	 */
	private int[] shows = new int[9];
	/**
	 * 每个视频窗口对应的视频通道
	 */
	public  int[] close = new int[9];
	
	private SurfaceView[] surfaceViews = new SurfaceView[9];

	public long topShowTime = 0 ;
	public boolean topShowFlag = true;
	
	public static MainActivity instance;
	public  boolean fullScreenFlag = false;//是否是全屏模式
	private long orderByUserTime = 0;
	
	private View topBarlayout;
	View parent;
	private HSVAdapter hsvAdapter = null;
	
	private ArrayList<Map<String,Object>> listMap = new ArrayList<Map<String,Object>>();
	private String currWbId = null;
	private RoomWndState roomWndState = new RoomWndState();
	
	public boolean isPurAudioProduct = false;
	boolean isDataStateUpdate = false;
	
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {


			
			case 2://ADDONEUSER
				RoomUserInfo pluUser = (RoomUserInfo) msg.obj;
				boolean isHave = false;
				for(int i = 0 ; i < userList.size(); i++){
					if(userList.get(i).nUserID == pluUser.nUserID){
						userList.remove(i);
						userList.add(pluUser);
						isHave = true;						
					}
				}
				if(!isHave){
					userList.add(pluUser);			
					PlusOneUser(pluUser);
				}

				attendeePopWindow.updateCurrText();
				MainUtil.updateOnlineNum(nCurUserCount);
				Collections.sort(userList, comparator);
				attendeePopWindow.updateUserData(mDeviceWindow);
				break;
				
			case 3://ADDLOCALUSER
				RoomUserInfo localUser = (RoomUserInfo) msg.obj;
				
				MainUtil.initMeetModel(getApplicationContext(), localUser, roomSetting, nCurUserCount) ;
				
				boolean isSave = false;
				for(int i = 0 ; i < userList.size(); i++){
					if(userList.get(i).nUserID == localUser.nUserID){
						userList.remove(i);
						userList.add(localUser);
						localUserInfo = localUser;
						isSave = true;						
					}
				}
				if(!isSave){
					userList.add(localUser);
					localUserInfo = localUser;
					PlusOneUser(localUser);
				}

				attendeePopWindow.updateUserData(mDeviceWindow);
				attendeePopWindow.updateCurrText();
				
				//userliest默认显示自己这里排下序
				Collections.sort(userList, comparator);
				Log.v("MainActivity", "[ADDLOCALUSER] userlist.size="+userList.size());
				for(RoomUserInfo info: userList){
					Log.v("MainActivity", "[ADDLOCALUSER] userlist.size="+info.strUserName);
				}

				//讲麦克风开启状态更新到服务器
				UpdateMeetingInfo.settingAudio(configEntity,isPurAudioProduct,MainActivity.this);
				break;
			
			case 4://UPDATEMEETINGLIST
				//用户信息列表
				Collections.sort(userList, comparator);
				attendeePopWindow.updateUserData(mDeviceWindow);
				break;
			case 5://UPDATEONLINENUMBER
				attendeePopWindow.updateCurrText();
				attendeePopWindow.updateUserData(mDeviceWindow);
				MainUtil.updateOnlineNum(nCurUserCount);
				break;
			case 6://UPDATE_GROUPROOM_LIST
				//更新分组UI
				attendeePopWindow.updateGroup();

				break;
				
			case 7://SHOW_Al_VIDEO
				
				try {
					RoomUserInfo roomUserInfo = (RoomUserInfo) msg.obj;
					Log.v("MainActivity", "show already video userid="+roomUserInfo.nUserID+",bID="+roomUserInfo.videoChannelList.get(0).bID );
	
					for (int i = 0; i < 9; i++) {	
						if (shows[i] == roomUserInfo.nUserID) {	
	
								// Only slots below ScreenInfo.DisplayMode are visible; a matching
								// user in a higher slot has its channel paused (last argument 1)
								// instead of drawn.
								if( i < ScreenInfo.DisplayMode){
	
									
									View view = flayouts[i].getChildAt(0);
									if(view instanceof SurfaceView){
										// A SurfaceView with zero width and height was never laid
										// out; it is dropped so the slot can be rebuilt, while a
										// measured one means the video is already showing and the
										// loop stops.
										if(view.getWidth() == 0 && view.getHeight() == 0 ){
											flayouts[i].removeViewAt(0);
										}else{
											break;
										}
										
									}
									
									
									TextView textView = (TextView) flayouts[i].getChildAt(1);
									Log.v("MainActivity", "show already video i="+i );
									if (surfaceViews[i] == null) {	
										
										surfaceViews[i] = new SurfaceView(instance);
										MeetingCore.GetInstance().setRemoteVideoView(roomUserInfo.nUserID, close[i], surfaceViews[i]);
										// Channel is unpaused (last argument 0) before being
										// opened on the new surface; this order is kept for the
										// first show of a user in slot i.
										MeetingCore.GetInstance().pauseRemoteVideo(roomUserInfo.nUserID, close[i], 0);
										MeetingCore.GetInstance().openRemoteVideo(roomUserInfo.nUserID, close[i], surfaceViews[i]);
										textView.setText(roomUserInfo.strNickName);

									} else {
								
										if (roomUserInfo.nUserID == localUserInfo.nUserID) {//显示本地摄像头
											if (localVedioLayout != null) {
												if (localVideoView.getParent() != null) {
													ViewGroup parent = (ViewGroup) localVideoView.getParent();
													parent.removeAllViews();
												}
											}
											surfaceViews[i] = localVideoView;
										} else {
											surfaceViews[i] = new SurfaceView(instance);

											MeetingCore.GetInstance().setRemoteVideoView(roomUserInfo.nUserID, close[i], surfaceViews[i]);

											MeetingCore.GetInstance().pauseRemoteVideo(roomUserInfo.nUserID, close[i], 0);//这里是取消暂停视屏

										}
										textView.setText(roomUserInfo.strNickName);

									}
									
									// Child 0 of each slot is always the content view (image,
									// progress or video) and child 1 the name TextView; the old
									// content is removed here so the new one can take index 0.
									flayouts[i].removeViewAt(0);
									//1st to check show or close
									if(!IsEnabled && roomUserInfo.nUserID == localUserInfo.nUserID){
										// In six-window mode slot 0 is the large window and uses
										// trlayoutParams2; every other slot is reset to
										// trlayoutParams.
										if(i == 0 && ScreenInfo.DisplayMode == 6){
											flayouts[i].addView(MeetingUtil.newImageView(newBmap_six_disable,instance), 0, trlayoutParams2);
											
										}else{
											flayouts[i].setLayoutParams(trlayoutParams);
											flayouts[i].addView(MeetingUtil.newImageView(newBmap_disable,instance), 0, trlayoutParams);
										}
										
	
									}else{//show 
	
										if(i == 0 && ScreenInfo.DisplayMode == 6){
											flayouts[i].addView(surfaceViews[i], 0, trlayoutParams2);
											
										}else{
											flayouts[i].setLayoutParams(trlayoutParams);
											flayouts[i].addView(surfaceViews[i], 0, trlayoutParams);
										}
										
										//2rd to check have camera to add
										if (roomUserInfo.nUserID == localUserInfo.nUserID) {
	
											flSwitchCam = new FrameLayout.LayoutParams(  
												    ViewGroup.LayoutParams.WRAP_CONTENT,  
												    ViewGroup.LayoutParams.WRAP_CONTENT);  
	
											flSwitchCam.gravity = Gravity.RIGHT | Gravity.BOTTOM;	
									
											if(ivSwitchCam != null){
												ViewGroup vgParent = (ViewGroup) ivSwitchCam.getParent();  
											    if (vgParent != null){  
											        // ivSwitchCam can have only one parent, so it is
											        // detached from its current container before being
											        // added to this slot.
											        vgParent.removeView(ivSwitchCam);  
											    }				
												flayouts[i].addView(ivSwitchCam, flSwitchCam);
											}
										}else{
	
											flClsoeVideo = new FrameLayout.LayoutParams(
										    ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
									
											flClsoeVideo.gravity = Gravity.RIGHT | Gravity.TOP;
											ImageView imageView = createCloseVideo(close[i],roomUserInfo);
											flayouts[i].addView(imageView, flClsoeVideo);
	
										}	
										
									}
		
									surfaceViews[i].setTag(roomUserInfo.nUserID);
	
							}else{
								//3rd
								//这里超过分屏数量，需要把通道暂停
								MeetingCore.GetInstance().pauseRemoteVideo(roomUserInfo.nUserID, close[i], 1);
	
							}
	
						}
					
					}
	
				} catch (Exception e) {
					Log.e("MainActivity", "[SHOW_Al_VIDEO exception]",e);
				}

				break;
				
	
				
			case 8://SHOWVIDEO2
			{
				int userid = msg.arg1;
				int i_close = msg.arg2;
				RoomUserInfo roomUserInfo = MeetingCore.GetInstance().getUserInfo(userid);
				
				if(fullScreenFlag){
					MeetingCore.GetInstance().pauseRemoteVideo(userid, i_close, 1);
				}else{
				
					for (int i = 0; i < 9; i++) {	
						try {
							
							if (shows[i] == userid &&  close[i] == i_close) {	
	
								flayouts[i].removeViewAt(0);
								flayouts[i].addView(surfaceViews[i], 0);
	
								flClsoeVideo = new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
							
								flClsoeVideo.gravity = Gravity.RIGHT | Gravity.TOP;
								ImageView imageView = createCloseVideo(close[i],roomUserInfo);
								flayouts[i].addView(imageView, flClsoeVideo);
								break;
							}
							
						} catch (Exception e) {
							Log.e("MainActivity", "SHOWVIDEO2 excepiton",e);
							break;
						}
					}
				}
				}
				break;
				
				
			case 9:
				//这里测试屏蔽使用
				surfaceViews[0] = new SurfaceView(MainActivity.this);
				MeetingCore.GetInstance().openRemoteVideo(0,0, surfaceViews[0]);
				break;
				
			case 10://WAITSHOWVIDEO
			{
				RoomUserInfo newUserInfo = (RoomUserInfo) msg.obj;
				
				ArrayList<RoomUserInfo> showUsers = new ArrayList<RoomUserInfo>();
				
				int i_close_wait = msg.arg1;
				
				boolean isHaveDataState = false;
				// averageFlag is 1 only when two video channels may broadcast at once
				// (nMaxVideoBrdCount == 2).
				int averageFlag = (nMaxVideoBrdCount == 2 ? 1 : 0);//是否是同时显示
				
				for(int j = 0; j < newUserInfo.videoChannelList.size(); j++){
					RoomUserInfo.VideoChannel channel = newUserInfo.videoChannelList.get(j);

					if( null != channel )
					{
						if (channel.bState == 2  ) 
						{
							isHaveDataState = true;
						}
				
					}
				}
				//已显示的其他用户中是否有不处于数据状态2的
				boolean isNotDataUse = false;
				boolean isSame = false;
				for (int i = 0; i < shows.length; i++) {		
					if(shows[i] != 0){	
						if(newUserInfo.nUserID == shows[i] && i_close_wait == close[i]){
							isSame = true;
						}
						
						if(averageFlag == 1){
							RoomUserInfo showUserInfo = MeetingCore.GetInstance().getUserInfo(shows[i]);
	
							//本地用户不需要放入
							if(showUserInfo.nUserID != localUserInfo.nUserID){
		
								if(showUserInfo.bDataState != 2){
									isNotDataUse = true;
								}
								showUsers.add(showUserInfo);
							}
						}
					}
				}
				
				//计算需要关闭显示的userid，0表示不关闭
				int closeUserId;
				// The same user and channel already shown is closed again unless it has a channel
				// in state 2 and a data-state update is pending.
				if(isSame && (!isHaveDataState || !isDataStateUpdate)){
					closeUserId = newUserInfo.nUserID;
				}else if(averageFlag == 1 && showUsers.size() == 2){
					if(isNotDataUse){
						closeUserId = 0;
						for(RoomUserInfo user : showUsers){
							if(user.bDataState != 2){
								closeUserId = user.nUserID;
							}
						}
					}else{//大家都为等待的情况
						// Math.random() lies in [0,1), so rounding gives index 0 or 1, both valid
						// because showUsers has exactly two entries.
						int index = (int) Math.round(Math.random());
						closeUserId = showUsers.get(index).nUserID;
					}
				}else{
					closeUserId = 0;
				}

				
				
			///// 第一步找是否有相同的userid进行更新
			boolean isShows = false;
			// First step: free the slot of closeUserId on this channel. The loop skips every slot
			// until the match, clears it and then stops.
			for (int i = 0; i < 9; i++) {		
				
				if(closeUserId != 0 && shows[i] == closeUserId && close[i] == i_close_wait){
					isShows = true;
				}
				
				if(!isShows){
					continue;
				}

				if(flayouts[i] != null){
					
						View view = flayouts[i].getChildAt(0);
						if(view instanceof SurfaceView){
							if(view.getWidth() == 0 && view.getHeight() == 0 ){
								flayouts[i].removeViewAt(0);
							}
						}
						
						//消除进度条部分
						View childView1 = flayouts[i].getChildAt(0);

						if(!(childView1 instanceof TextView)){
							flayouts[i].removeViewAt(0);
						}
						
						if(flayouts[i].getChildAt(0) instanceof TextView){
							TextView textView = (TextView) flayouts[i].getChildAt(0);
							textView.setText("");
						}

						flayouts[i].addView(MeetingUtil.newImageView(newBmap,instance), 0);		
						// After the placeholder image is added at index 0, only it and the name
						// TextView stay; any overlay button from index 2 on is removed.
						flayouts[i].removeViews(2, flayouts[i].getChildCount()-2);	
						
						MeetingCore.GetInstance().closeRemoteVideo(shows[i], i_close_wait);
						
						//当超出窗口显示的时候要重新从新开始显示另一路视屏，不在显示已显示的视频
						if(averageFlag == 1 && !isSame){
							isShows = false;
						}
						surfaceViews[i] = null;
						
						attendeePopWindow.adpterNotify();
				}
				shows[i] = 0;
				close[i] = 0;
				
				break;
			}
						
			// In single mode, closing an already shown user is the whole job; no new window is
			// opened.
			if(averageFlag == 0 && isShows){
				break;
			}
			
			boolean isAdded = isShows;
			/////    二：第二步进行新窗口添加视频;
				if(!isShows){
					// Second step: take the first empty visible slot. The local user gets the
					// camera view moved out of localVedioLayout; a remote user gets a progress
					// spinner until video arrives.
					for (int i = 0; i < ScreenInfo.DisplayMode; i++) {			
						if (shows[i] == 0) {
							try {
								View view = flayouts[i].getChildAt(0);
								if(view instanceof SurfaceView){
									if(view.getWidth() == 0 && view.getHeight() == 0 ){
										flayouts[i].removeViewAt(0);
									}
								}
								
								flayouts[i].removeViewAt(0);
								
								if(i != 0 || ScreenInfo.DisplayMode != 6){
									flayouts[i].setLayoutParams(trlayoutParams);
								}
								if(newUserInfo == localUserInfo){//本地视频
	
									IsEnabled = true;
									ivVedioState.setImageDrawable(instance.getResources().getDrawable(R.drawable.top_bar_sp));
									
									localVedioLayout.removeAllViews();
									surfaceViews[i] = localVideoView;
				
									flayouts[i].addView(surfaceViews[i], 0);								
									flSwitchCam = new FrameLayout.LayoutParams(   
										    ViewGroup.LayoutParams.WRAP_CONTENT,   
										    ViewGroup.LayoutParams.WRAP_CONTENT);  
									flSwitchCam.gravity = Gravity.RIGHT | Gravity.BOTTOM;				
																
									if(ivSwitchCam != null){
										ViewGroup vgParent = (ViewGroup) ivSwitchCam.getParent();  
									    if (vgParent != null){  
									        vgParent.removeView(ivSwitchCam);  
									    }
										flayouts[i].addView(ivSwitchCam, flSwitchCam);	
									}
								}else{
									progressBar = new ProgressBar(instance,null,android.R.attr.progressBarStyleSmall);  
									LinearLayout linearLayout = new LinearLayout(instance);
									linearLayout.setOrientation(LinearLayout.VERTICAL);
									linearLayout.setHorizontalGravity(Gravity.NO_GRAVITY);
									linearLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);
								    linearLayout.addView(progressBar);
									
									if(i == 0 && ScreenInfo.DisplayMode == 6){
										flayouts[i].addView(linearLayout, 0, trlayoutParams2);
									}else{
										flayouts[i].addView(linearLayout, 0, trlayoutParams);
									}
									
									surfaceViews[i] = new SurfaceView(instance);
									MeetingCore.GetInstance().openRemoteVideo(newUserInfo.nUserID, i_close_wait, surfaceViews[i]);
								}
								surfaceViews[i].setTag(newUserInfo.nUserID);
								
								// The view id holds the channel number so later lookups can tell a
								// user's channels apart.
								surfaceViews[i].setId(i_close_wait);
								shows[i] = newUserInfo.nUserID;
								close[i] = i_close_wait;
								TextView textView =  (TextView) flayouts[i].getChildAt(1);
								textView.setText(newUserInfo.strNickName);
								isAdded = true;
	
							} catch (Exception e) {
								Log.e("MainActivity", "WAITSHOWVIDEO excepiton",e);
							}
							break;
						}		
					}
				}
			
			/////  三：第三步添加新窗口显示数据
			if(!isAdded){
				for (int i = 0; i < 9; i++) {		
					if (shows[i] == 0) {
						shows[i] = newUserInfo.nUserID;
						close[i] = i_close_wait;
						break;
					}		
				}
			}

			attendeePopWindow.adpterNotify();
			}
				break;
				
			case 11://CLOSEVIDEO
				RoomUserInfo removeUserId = (RoomUserInfo) msg.obj;
				try {
					for (int i = 0; i < 9; i++) {		
						if (removeUserId.nUserID == shows[i]) {
								
								// With more than two children an overlay button sits at the end;
								// after index 0 is removed it has moved to index 1.
								if(flayouts[i].getChildCount() > 2){
									flayouts[i].removeViewAt(0);
									flayouts[i].removeViewAt(1);
								}else if(flayouts[i].getChildCount() > 1){
									flayouts[i].removeViewAt(0);
								}
								
								if(flayouts[i].getChildAt(0) instanceof TextView){
									TextView textView = (TextView) flayouts[i].getChildAt(0);
									textView.setText("");
								}
								
								flayouts[i].addView(MeetingUtil.newImageView(newBmap,instance),0);
								shows[i] = 0;
								close[i] = 0;
						}
					}
					
					try {
						// Closes every channel index from 0 to the channel-list size minus one for
						// the leaving user, whether or not it was shown.
						for(int j = 0; j < removeUserId.videoChannelList.size(); j++){
							
							MeetingCore.GetInstance().closeRemoteVideo(removeUserId.nUserID, j);
						}
					
					} catch (Exception e) {
						Log.e("MainActivity", "CLOSEVIDEO excepiton",e);
					}

					
				} catch (Exception e) {
					Log.e("MainActivity", "CLOSEVIDEO excepiton",e);
				}
				
				attendeePopWindow.adpterNotify();
				
				break;
				
				

			case 12://WARNING_ORDER
				// Re-sorting the attendee list is throttled to at most once every 3000 ms.
				if(DoubleTouch.getCurrentTime() - orderByUserTime > 2999){
					Log.v("MainActivity", "user order by...");
					Collections.sort(userList,comparator);
					attendeePopWindow.updateUserData(mDeviceWindow);
					orderByUserTime = DoubleTouch.getCurrentTime();
				}

				break;	
				
			case 13://NOTIFI_UDPATE_FYFLAG
				RoomUserInfo audioUser = (RoomUserInfo) msg.obj;
				if(localUserInfo != null){
					if(localUserInfo.nUserID == audioUser.nUserID){
						
						Log.v("MainActivity", "NOTIFI_UDPATE_FYFLAG");
							// Audio channel state 0 is closed, 1 waiting, 2 open; the same mapping
							// is used again under message 30.
							if(audioUser.audioChannel.bState == 0){
								ivAudioState.setImageDrawable(instance.getResources().getDrawable(R.drawable.top_bar_audio_close));
								
							}else if(audioUser.audioChannel.bState == 1){
								ivAudioState.setImageDrawable(instance.getResources().getDrawable(R.drawable.top_bar_audio_waite));
								
							}else if(audioUser.audioChannel.bState == 2){
								ivAudioState.setImageDrawable(instance.getResources().getDrawable(R.drawable.top_bar_audio));
								
							}

					}
				}
				break;
				
			case 14:
				dissmissAllPop();
				topBarlayout.setVisibility(View.GONE);

				break;
				
			case 15:
				
				localUserInfo = null;
				userList.clear();
				groupRoomList.clear();
				attendeePopWindow.updateGroupAndClean();
				// The count is reset to 1 before logging out of MeetingCore and finishing the
				// screen.
				nCurUserCount = 1;
				
				MeetingCore.GetInstance().logout();
				MeetingCore.Release();
				MeetingCore.appStep = 1;
				MeetingCore.roomState = 1;

				finish();
				configEntity.isNormalExit = true;
				ConfigService.SaveConfig(MainActivity.this);
                
				// When started by parameter the whole process is killed after the config is saved,
				// so saving must come first.
				if (configEntity.isStartByParam) {//从自定义界面进来的需要杀死整个进程
                    int myPid = android.os.Process.myPid();
                    android.os.Process.killProcess(myPid);

                }

				break;
			case 16://关闭指定用户指定通道的视频窗口
			{
				RoomUserInfo closeUser = (RoomUserInfo) msg.obj;
				int i_close = msg.arg1;
				for (int i = 0; i < 9; i++) {
					if (closeUser.nUserID == shows[i] && close[i] == i_close) {
						if (flayouts[i] != null) {
							View view = flayouts[i].getChildAt(0);
							if (view instanceof SurfaceView) {
								if (view.getWidth() == 0 && view.getHeight() == 0) {
									flayouts[i].removeViewAt(0);
								}
							}
							flayouts[i].removeViewAt(0);
							if (flayouts[i].getChildAt(0) instanceof TextView) {
								TextView textView = (TextView) flayouts[i].getChildAt(0);
								textView.setText("");
							}
							// The placeholder bitmap takes index 0 again so the slot keeps its
							// content-then-name child order.
							flayouts[i].addView(MeetingUtil.newImageView(newBmap, instance), 0);
							MeetingCore.GetInstance().closeRemoteVideo(shows[i], i_close);
						}
						surfaceViews[i] = null;
						shows[i] = 0;
						break;
					}
				}
			}
				break;
			case 17://单个或者批量摄像头关闭
				// msg.obj holds the user id as text; msg.arg1 is the camera channel to close.
				int closeType = Integer.valueOf(msg.obj.toString());

				for (int i = 0; i < 9; i++) 
				{
					if(closeType == shows[i])// 判断是否在第一个视频窗体中
					{
						if(msg.arg1 == close[i])//如果camreaid在第i个显示窗口显示 那么执行关闭操作
						{
							try {
								View view = flayouts[i].getChildAt(0);


								// 如果存在视频跟正文
								if(view instanceof SurfaceView)
								{

									// Closing the local camera moves localVideoView and
									// ivSwitchCam back into localVedioLayout before IsEnabled is
									// cleared.
									if(closeType == localUserInfo.nUserID)
									{

										if(!IsEnabled)
										{
											flayouts[i].removeViewAt(0);
										}else
										{
											if(flayouts[i].getChildCount() > 2)
											{
												flayouts[i].removeViewAt(0);
												flayouts[i].removeViewAt(1);
											}else
											{
												flayouts[i].removeViewAt(0);
											}

											localVedioLayout.addView(localVideoView, new ViewGroup.LayoutParams( 
													ViewGroup.LayoutParams.MATCH_PARENT, 
													ViewGroup.LayoutParams.MATCH_PARENT));
											if(ivSwitchCam != null)
											{
												localVedioLayout.addView(ivSwitchCam, lpSwitchCam);
											}
										}


										IsEnabled = false;
										ivVedioState.setImageDrawable(instance.getResources().getDrawable(R.drawable.top_bar_sp_close));


									}else
									{
										if(flayouts[i].getChildCount() > 2){
											flayouts[i].removeViewAt(0);
											flayouts[i].removeViewAt(1);
										}
									}

								}else if(view instanceof LinearLayout)//如果是正在加载中的视频
								{
									flayouts[i].removeViewAt(0);
								}
								else
								{
									// A slot holding neither video nor spinner only has its name
									// cleared and is marked empty; no channel is closed.
									if(flayouts[i].getChildAt(1) instanceof TextView)
									{
										TextView textView = (TextView) flayouts[i].getChildAt(1);
										textView.setText("");
									}
									shows[i] = 0;
									break;
								}

								if(flayouts[i].getChildAt(0) instanceof TextView)
								{
									TextView textView = (TextView) flayouts[i].getChildAt(0);
									textView.setText("");//数据设置为空
								}
								
								flayouts[i].addView(MeetingUtil.newImageView(newBmap,instance),0);
								MeetingCore.GetInstance().closeRemoteVideo(shows[i], msg.arg1); //关闭SDK的显示通道

								shows[i] = 0;// 改变显示窗口里面的显示值

								//跳出循环
								break;
							} catch (Exception e) 
							{
								Log.e("MainActivity", "CLOSEVIDEOSHOW excepiton",e);
							}

						}

					}

				}	
				attendeePopWindow.adpterNotify();
				
				break;
				
			//ui线程发送消息
			case 20:
				RoomUserInfo userInfo = (RoomUserInfo) msg.obj;
				// Replaces the stored entry for this user id with the newer object; it moves to
				// the end of the list.
				for(int j = 0; j < userList.size(); j++){
					if(userList.get(j).nUserID == userInfo.nUserID){
						userList.remove(j);
						userList.add(userInfo);
					}
				}
				mainNotifyDataSetChanged();
				break;
				
				
			case 19://用户退出会议
				for(int j = 0; j < userList.size(); j++){
					RoomUserInfo removeUser = userList.get(j);
					
					if(removeUser.nUserID == msg.arg1){
						userList.remove(j);
						MinusOneUser(removeUser);
						mainNotifyDataSetChanged();						
						break;
					}
				}				
				break;

			case 22:
				topBarlayout.setVisibility(View.VISIBLE);
				
				if(listMap.size() >0 && !hsvAdapter.isHSV()){
					page_name.setVisibility(View.VISIBLE);	
				}else{
					page_name.setVisibility(View.GONE);
				}
				
				mColor.setImageDrawable(getResources().getDrawable(R.drawable.color_toolbox_selector));
				wbBarlayout.setVisibility(View.VISIBLE);
				dissmissColorPop();
				
				break;
				
			case 23:
				
				// The top bar and white-board bar hide only if no touch refreshed topShowTime in
				// the last 5000 ms.
				if(DoubleTouch.getCurrentTime() - topShowTime > 4999){
					dissmissAllPop();
					topBarlayout.setVisibility(View.GONE);
					wbBarlayout.setVisibility(View.GONE);
					dissmissColorPop();
					topShowFlag = true;
				}
				break;
				
			case 24:
				if(spFlag){
					ivVedioState.setImageDrawable(instance.getResources().getDrawable(R.drawable.top_bar_sp));
				}
				
				wbBarlayout.setVisibility(View.GONE);
				mainVideoLayout.setVisibility(View.VISIBLE);
				mainFullLayout.setVisibility(View.VISIBLE);
				break;			
				
			case 21:
				dissmissColorPop();
				mainFullLayout.setVisibility(View.GONE);
				mainVideoLayout.setVisibility(View.GONE);
				break;

			case 1:
				topBarlayout.setVisibility(View.VISIBLE);
				topBarlayout.bringToFront();
				break;
				
			case 30:
				MeetingCore.GetInstance().openRemoteAudio();
				MeetingCore.GetInstance().reqOnlineUserList();
				MeetingCore.GetInstance().reqGroupRoomList();

				
				if(ScreenInfo.isDestoryScreen){
					if (localUserInfo != null) {
						Log.v("MainActivity", "NOTIFI_UDPATE_FYFLAG");
						if (localUserInfo.audioChannel.bState == 0) {
							ivAudioState.setImageDrawable(instance.getResources().getDrawable(
									R.drawable.top_bar_audio_close));

						} else if (localUserInfo.audioChannel.bState == 1) {
							ivAudioState.setImageDrawable(instance.getResources().getDrawable(
									R.drawable.top_bar_audio_waite));

						} else if (localUserInfo.audioChannel.bState == 2) {
							ivAudioState.setImageDrawable(instance.getResources().getDrawable(
									R.drawable.top_bar_audio));

						}
						
						if (localUserInfo.bDataState == 0) {
							ivUserDataState.setImageDrawable(getResources().getDrawable(
									R.drawable.chair_userdata_btn));

						} else if (localUserInfo.bDataState == 1) {
							ivUserDataState.setImageDrawable(getResources().getDrawable(
									R.drawable.chair_userdata_waite_btn));

						} else if (localUserInfo.bDataState == 2) {
							ivUserDataState.setImageDrawable(getResources().getDrawable(
									R.drawable.chair_userdata_cancle_btn));

						}
						
						
						if(localUserInfo != null && localUserInfo.videoChannelList.size() >0){
							
							for(int i = 0; i < localUserInfo.videoChannelList.size(); i++){
								RoomUserInfo.VideoChannel vc = localUserInfo.videoChannelList.get(i);
								if(vc != null){
									if(vc.bState == 2){
										break;
									}
								}
								
							}
						}
					}
				}
				break;
				
			case 28:

				
				// bMode 2 is multi-video on one screen, 1 single video; message 27 uses 3 for
				// screen sharing.
				if(nMaxVideoBrdCount == 2){//如果是多路同屏
					roomWndState.bMode = 2;
					
				}else{
					roomWndState.bMode = 1;
				}

				roomWndState.bDataActive = 2;
				MeetingCore.GetInstance().RoomWndState(roomWndState);
				break;
				
			case 27://显示分享屏幕 所有显示改成桌面模式
				roomWndState.bMode = 3;
				MeetingCore.GetInstance().RoomWndState(roomWndState);
				break;
				
				
				
			case 26://显示白板
				// The white board is shown only when a board id is current; bDataActive 1 is white
				// board, message 28 sends 2.
				if(currWbId != null){
				
					if(nMaxVideoBrdCount == 2){//如果是多路同屏
						roomWndState.bMode = 2;
					}else{
						roomWndState.bMode = 1;
					}
					
					roomWndState.bDataActive = 1;
					MeetingCore.GetInstance().RoomWndState(roomWndState);

				}					
				break;
				
			case 0:
				if(DoubleTouch.getCurrentTime() - topShowTime > 4999){
					
					topBarlayout.setVisibility(View.GONE);
					
					topShowFlag = true;
				}
				break;
				
			default:
				break;
			}
		}
	};


}
