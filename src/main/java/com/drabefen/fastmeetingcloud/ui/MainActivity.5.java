package com.drabefen.fastmeetingcloud.ui;
import android.app.Activity;
import android.app.Dialog;
import android.hardware.Camera;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.AudioSetting;
import com.drabefen.fastmeetingcloud.ChatMessage;
import com.drabefen.fastmeetingcloud.FileListItem;
import com.drabefen.fastmeetingcloud.GroupRoomInfo;
import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.VideoSetting;
import com.drabefen.fastmeetingcloud.adapter.LocalVideoView;
import com.drabefen.fastmeetingcloud.domain.ConfigEntity;
import com.drabefen.fastmeetingcloud.domain.FsChatMessage;
import com.drabefen.fastmeetingcloud.domain.ScreenInfo;
import com.drabefen.fastmeetingcloud.engine.ConfigService;
import com.drabefen.fastmeetingcloud.engine.MainBaseEvent;
import com.drabefen.fastmeetingcloud.engine.UpdateMeetingInfo;
import com.drabefen.fastmeetingcloud.model.HstInstance;
import com.drabefen.fastmeetingcloud.model.PageSize;
import com.drabefen.fastmeetingcloud.util.DialogFactory;
import com.drabefen.fastmeetingcloud.util.PopListManager;
import com.drabefen.fastmeetingcloud.util.ToolIndex;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.AttendeePopWindow;
import com.drabefen.fastmeetingcloud.view.BadgeView;
import com.drabefen.fastmeetingcloud.view.ColorPopWindow;
import com.drabefen.fastmeetingcloud.view.MainViewSetting;
import com.drabefen.fastmeetingcloud.wb.CWBPage;
import com.drabefen.fastmeetingcloud.wb.CWBView;
import com.drabefen.fastmeetingcloud.wb.HSVAdapter;
import com.drabefen.fastmeetingcloud.wb.HSVLayout;
import com.drabefen.fastmeetingcloud.wb.ScreenShareView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MainActivity extends Activity implements
		MainBaseEvent {

	public RoomUserInfo localUserInfo;
	public boolean isMarked = false;

	public ArrayList<RoomUserInfo> userList = new ArrayList<RoomUserInfo>();
	public int nCurUserCount = 0;
	public ArrayList<GroupRoomInfo> groupRoomList = new ArrayList<GroupRoomInfo>();
	public static ArrayList<FsChatMessage> chatMsgList = new ArrayList<FsChatMessage>();
	private int nMaxVideoBrdCount;
	// 屏幕显示Preview的index
	private int[] shows = new int[9];
	// Preview index对应的视频通道
	public int[] close = new int[9];
	// SurfaceView用于显示视频图像
	private SurfaceView[] surfaceViews = new SurfaceView[9];
	// 白板列表数据
	private ArrayList<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();

	private BadgeView msgBadge;
	public AttendeePopWindow attendeePopWindow;
	private ColorPopWindow colorPopWindow;
	public RelativeLayout localVedioLayout;
	public LocalVideoView localVideoView;

	private PopListManager popListManager;

	private TableLayout mainTableLayout;
	private RelativeLayout speechModeLayout;
	private View wbBarlayout;
	private boolean speechModel;

	private String currWbId = null;

	// 是否音频版本
	public boolean isPurAudioProduct = false;

	public HashMap<String, FileListItem> guidNameMap = new HashMap<String, FileListItem>();

	public PageSize pageSize = new PageSize();
	public Dialog mDialog = null;
	private int msgCount = 0;

	boolean isDataStateUpdate = false;
	public boolean isUserDataFromLocal = false;
	public boolean isUserDataFromSrv = false;

	public boolean isAddFromLocal = false;
	public boolean isShowSharScreen = false;

	public boolean isSelectSharScreen = false;
	private boolean lastSelectDataScreen_isShareScreen = false;


	@Override
	public void OnVNCViewChange() {
		if(mDialog!=null){
			mDialog.dismiss();
			mDialog=null;
		}
	}
	
	@Override
	public void OnSetVedioPrama(VideoSetting videoSetting) {
		UpdateMeetingInfo.OnSetVedioPrama(videoSetting,this);
	}
	
	@Override
	public void OnSetAudioPrama(AudioSetting audioSetting) {
		UpdateMeetingInfo.OnSetAudioPrama(audioSetting,this);
	}

	/**
	 * 数据状态（白板／应用共享）图像update
	 */
	@Override
	public void OnDataStateUpdateImg(RoomUserInfo userInfo) {
		if (userInfo.nUserID == localUserInfo.nUserID) {
			if (userInfo.bDataState == 0) {
				if (localUserInfo.bUserRight == 3) {
					Log.w("MainActivity", " 放弃主讲成功  ");
					showReleseUserDataReqDialog();
				} else if (localUserInfo.bUserRight == 2) {
					Log.w("MainActivity", " 您已放弃主讲申请  ");
					showReleseUserDataWaitingDialog();
				}
				ivUserDataState.setImageDrawable(getResources().getDrawable(
						R.drawable.chair_userdata_btn));

			} else if (userInfo.bDataState == 1) {
				Log.w("MainActivity", " 正申请主讲，等待批准 ");
				showUserDatareqWaitingDialog();
				ivUserDataState.setImageDrawable(getResources().getDrawable(
						R.drawable.chair_userdata_waite_btn));
			} else if (userInfo.bDataState == 2) {
				Log.w("MainActivity", " 申请主讲成功 ");
				showGetUserDataDialog();
				dealWhitePermission();

				ivUserDataState.setImageDrawable(getResources().getDrawable(
						R.drawable.chair_userdata_cancle_btn));

				// After becoming presenter, the handler message sent depends on the screen now
				// selected: 26 for the whiteboard, 27 for the video screen (skipped when
				// nMaxVideoBrdCount is 2), 28 for screen share.
				if (isWbStateSelect()) {
					handler.sendEmptyMessage(26);
				} else if (isScreenSelected() && nMaxVideoBrdCount != 2) {
					handler.sendEmptyMessage(27);
				} else if (isShareScreenSelect()) {
					handler.sendEmptyMessage(28);
				}
			}
		}else{
			if(userInfo.bDataState==2){
				isUserDataFromSrv=true;
				isUserDataFromLocal=false;
			}
		}
		// This runs for every user, including the local one handled above. When any user drops
		// data state with right 3, or any user gains it, screen viewing stops and the share view
		// is torn down.
		if (userInfo.bDataState == 0) {
			if (userInfo.bUserRight == 3) {
				Log.w("MainActivity", " 放弃主讲成功  ");
				MeetingCore.GetInstance().stopView();
				OnStopVNCState();
			}
		} else if (userInfo.bDataState == 2) {
			Log.w("MainActivity", " 申请主讲成功 ");
			MeetingCore.GetInstance().stopView();
			OnStopVNCState();
		}
	}

	@Override
	public void OnDataStateUpdate(RoomUserInfo userInfo, int videoIndex) {
		
		// Only a change to bDataState 2 rearranges video. Nothing is done in server login mode or
		// in the pure audio product while speech mode is on.
		if (userInfo.bDataState != 2) {
			return;
		}
		if(configEntity.serverLoginMode){
			return ;
		}
		if (isPurAudioProduct && XmlUtil.getSpeechMode(getApplicationContext())) {
			return;
		}
		
		if (localUserInfo.nUserID == userInfo.nUserID) {
			localUserInfo = userInfo;
		}

		isDataStateUpdate = true;

		boolean isEx = false;
		// Only the first ScreenInfo.DisplayMode slots are visible. A user counts as already shown
		// only when both the user id in shows[i] and the channel in close[i] match and that slot
		// has a SurfaceView. A match is then swapped into slot 0 so the presenter gets the main
		// view.
		for (int i = 0; i < ScreenInfo.DisplayMode; i++) {
			if (userInfo.nUserID == shows[i]
					&& videoIndex == close[i] && surfaceViews[i] != null) {
				isEx = true;
				if (i != 0) {
					exchangeScreen(0, i);
				}
				break;
			}
		}

		if (!isEx) {
			Log.v("MainActivity", "not show user.name=" + userInfo.strUserName);
			boolean isHave = false;
			for (int i = 0; i < ScreenInfo.DisplayMode; i++) {
				if (shows[i] == 0) {
					isHave = true;
					break;
				}
			}
			// When no visible slot is free (shows[i] == 0), whoever sits in slot 0 is closed
			// through message 11 to make room. If the local user is in slot 0, they are first
			// swapped to slot 1, so the remote occupant of slot 1 is the one closed instead.
			if (!isHave) {
				Log.v("MainActivity", "No vacancy-----");
				if (shows[0] == localUserInfo.nUserID) {
					exchangeScreen(0, 1);
				}

				RoomUserInfo delUser = MeetingCore.GetInstance().getUserInfo(
						shows[0]);
				if (delUser != null) {
					handler.sendMessage(handler.obtainMessage(
							11, close[0], 0, delUser));
				}
			} else {
				// A free slot exists. If slot 0 is already empty nothing moves. Otherwise slot 0
				// is swapped with the first empty slot, so the new video opens in slot 0.
				if (shows[0] == 0) {
					// 说明没有占用localview
				} else {
					for (int i = 0; i < ScreenInfo.DisplayMode; i++) {
						if (shows[i] == 0) {
							exchangeScreen(0, i);
							break;
						}
					}
				}
			}

			// The local presenter's own video is not requested on a device with no camera. This
			// returns before message 10 is sent.
			if (userInfo.nUserID == localUserInfo.nUserID) {
				if (Camera.getNumberOfCameras() == 0) {
					return;
				}
			}
			handler.sendMessage(handler.obtainMessage(10,
					videoIndex, 0, userInfo));
			// 清除超出当前显示模式的该用户记录
			for (int i = 0; i < 9; i++) {
				if (i >= ScreenInfo.DisplayMode && shows[i] == userInfo.nUserID) {
					shows[i] = 0;
					close[i] = 0;
					return;
				}
			}
		}
	}

	/**
	 * 
	 * 共享远程视频
	 */
	@Override
	public void OnOpenRemoteVideoResult(int bVedioOpen, int bUserID) {
		Message msg1 = new Message();
		msg1.what = 8;
		msg1.arg1 = bVedioOpen;
		msg1.arg2 = bUserID;
		handler.sendMessage(msg1);
		resetVideoModel();
	}

	@Override
	public void OnStopRecMessage(String fileName) {
		uploadFinish();
		// Both substrings are the same text after the first '.'. With "a.b.emf" this gives
		// "b.emf", which matches neither extension. With no '.', indexOf returns -1 and the whole
		// name is compared.
		int point1 = fileName.indexOf(".");
		String type1 = fileName.substring(point1 + 1);
		String type2 = fileName.substring(point1 + 1);
		if (type1.equalsIgnoreCase("EMF") || type2.equalsIgnoreCase("MHT")) {
			Toast.makeText(this, R.string.wb_wbdisableopneemf, 0).show();
		}
	}

	@Override
	public void OnStartRecMessage() {
		if (isWbStateSelect()) {
			showRequestDialog(3);
		}
	}

	@Override
	public void OnDisableOpen() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		if (isWbStateSelect()) {
			Toast.makeText(this, R.string.wb_wbdisableopneemf, 0).show();
		}
	}

	@Override
	public void OnStopVNCState() {
		// Only when a share view exists are the share state, view and layout cleared and any
		// dialog closed.
		if (screenShareView != null) {
			isShowSharScreen = false;
			screenShareView = null;
			sharScreenFullLayout.removeAllViews();
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}

	@Override
	public void addItem(FileListItem fileItem) {
		guidNameMap.put(fileItem.strGuidFile, fileItem);
		if (getWbRoot(fileItem.strGuidFile) != null) {
			initNodeTree(fileItem);
		}
	}

	/**
	 * 添加服务器端的白板
	 */

	@Override
	public void addWBFromSrv(int wbId, String strWBName) {
		
		// Whiteboard ids are stored as strings under "wbID", and a repeated id is ignored. The
		// name is put into the map after it is added to listMap; the adapter shares that same
		// list.
		for (Map<String, Object> map : listMap) {
			if (map.get("wbID").equals(String.valueOf(wbId))) {
				return;
			}
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("wbID", String.valueOf(wbId));
		listMap.add(map);
		
		if (hsvAdapter == null) {
			hsvAdapter = new HSVAdapter(this, listMap);
		}
		map.put("sWBName", strWBName);
		// The layouts are rebuilt and the adapter reattached only when the board was added from
		// the local side.
		if(isAddFromLocal){
			wb_layout.removeAllViews();
			containerLayout.removeAllViews();
			containerLayout.setAdapter(hsvAdapter);
			containerLayout.invalidate();
			wb_layout.addView(whiteBoard);
		}
	}
	
	public void addWhiteBoradSize(){
		pageSize.addOnePage();
	}
	
	/**
	 * 协商模式清除本地白板跟所有接受到的白板消息  wbID
	 */
	@Override
	public void clearLocalWB(){
		if(!speechModel){
			if(listMap.size()>0){
				listMap.clear();
			}
		}
	}

	/**
	 * 关闭白板，无白板时关闭工具栏和白板内容
	 */
	@Override
	public void closeWB(int wbID) {
		if(!speechModel){
			// The unbraced if guards only the for loop. Without server presenter data, no entry is
			// removed, but the empty-list check below still runs.
			if(isUserDataFromSrv)
			for (Map<String, Object> map : listMap) {
				if(map.get("wbID").equals(String.valueOf(wbID))){
					// Removing during the for-each is followed at once by break, so the iterator
					// is never advanced after the change.
					listMap.remove(map);
					break;
				}
			}
			
			// Once the last board is gone, the current id, views and toolbar are reset, and the
			// index and name text are cleared.
			if (listMap.isEmpty()) {
				currWbId = null;
				wb_layout.removeAllViews();
				containerLayout.removeAllViews();
				wbBarlayout.setVisibility(View.GONE);
				
				setIndexText(0, 0);
				setNameText("");
			}
			 if (WhiteBoradSwitchActivity.instance != null) {
				 WhiteBoradSwitchActivity.instance.initView();
			 }
		}
	}

	/**
	 * 踢人消息
	 */
	@Override
	public void OnRemoveUser(int nUserID) {
		handler.sendMessage(handler.obtainMessage(19, nUserID, 0, null));
	}

	@Override
	public void OnRoomClose() {

		Toast.makeText(this, R.string.close_room, Toast.LENGTH_SHORT).show();
		if (MainTopRightSetting.instance != null) {
			MainTopRightSetting.instance.finish();
		}

		if (ChatActivity.instance != null) {
			ChatActivity.instance.finish();
		}

		MeetingCore.GetInstance().stopView();
		OnStopVNCState();

		// isNormalExit is set and saved after finish() is called. finish() does not end this
		// method, so the flag is still written.
		this.finish();
		// 正常退出
		configEntity.isNormalExit = true;
		ConfigService.SaveConfig(this);
	}

	@Override
	public void OnSwitchGroupRoom(int currentRoomID) {
		// The switch clears local video, chat, users and groups, then shows a loading dialog.
		// roomState 2 makes OnCreateGroupRoom ignore group rooms until it changes. Any exception
		// is only logged.
		try {
			popListManager.dismissAndSetNull(attendeePopWindow);
			if (localVedioLayout != null && localVideoView != null
					&& localVideoView.getParent() != null) {
				ViewGroup currGroup = (ViewGroup) localVideoView.getParent();
				currGroup.removeAllViews();
				localVideoView = null;
				localVedioLayout.setVisibility(View.GONE);
				localVedioLayout.removeAllViews();
			}
			MeetingCore.roomState = 2;
			chatMsgList.clear();

			userList.clear();
			groupRoomList.clear();
			attendeePopWindow.updateGroupAndClean();
			// The count restarts at 1 after the user list is cleared.
			nCurUserCount = 1;
			mDialog = DialogFactory.creatRequestDialog(this,
					R.string.loading_entergroup, R.layout.loading);
			mDialog.show();
			if(screenShareView!=null){
				isShowSharScreen = false;
				screenShareView = null;
				sharScreenFullLayout.removeAllViews();
			}
		} catch (Exception e) {
			Log.e("MainActivity", "OnSwitchGroupRoom exception", e);
		}
	}

	@Override
	public void OnCloseGroupRoom(int roomID) {
		for (int i = 0; i < groupRoomList.size(); i++) {
			GroupRoomInfo groupRoomInfo = groupRoomList.get(i);
			if (groupRoomInfo.nRoomID == roomID) {
				groupRoomList.remove(i);
				handler.sendEmptyMessage(6);
				break;
			}
		}
	}

	@Override
	public void OnCreateGroupRoom(GroupRoomInfo groupRoomInfo) {
		if (MeetingCore.roomState != 2) {
			// Every entry with the same room id is removed before the new one is added. Because i
			// still advances after remove, an entry directly after a removed one is skipped.
			for (int i = 0; i < groupRoomList.size(); i++) {
				GroupRoomInfo temp = groupRoomList.get(i);
				if (groupRoomInfo.nRoomID == temp.nRoomID) {
					groupRoomList.remove(i);
				}
			}
			groupRoomList.add(groupRoomInfo);
			handler.sendEmptyMessage(6);
		}
	}

	/**
	 * 用户查点名回复
	 */
	@Override
	public void OnReqOnlineUserMessage(RoomUserInfo userInfo) {
		handler.sendMessage(handler.obtainMessage(2,
				userInfo));

		// Message 12 is also queued to run 5 seconds (5000 ms) later, each time a roll-call reply
		// arrives.
		handler.sendEmptyMessageDelayed(12, 5 * 1000L);
	}

	@Override
	public void OnOnlineUserMessage(RoomUserInfo userInfo) {
		handler.sendMessage(handler.obtainMessage(2,
				userInfo));
		handler.sendEmptyMessageDelayed(12, 5 * 1000L);
		if (!configEntity.serverLoginMode && userInfo.bDataState == 2) {
					
			Log.v("MainActivity", "Receiver Speaker Video.size=" + userInfo.videoChannelList.size());
			// For the presenter, each channel with bState 2 is opened through message 10, using
			// its list position as the video index.
			for (int i = 0; i < userInfo.videoChannelList.size(); i++) {
				
				RoomUserInfo.VideoChannel channel = userInfo.videoChannelList.get(i);
				if(channel != null){
					
					Log.v("MainActivity", "Receiver Speaker Video.bState" + channel.bState);
					if (channel.bState == 2) {
						handler.sendMessage(handler.obtainMessage(10, i, 0, userInfo));
					}
				}
			}
		}
	}

	/**
	 * 用户退出会议
	 */
	@Override
	public void OnUserLeaveColseVidio(RoomUserInfo userInfo, int videoIndex) {

		boolean isEx = false;
		for (int i = 0; i < 9; i++) {
			if (userInfo.nUserID == shows[i]) {
				isEx = true;
				break;
			}
		}
		if (isEx) {
			handler.sendMessage(handler.obtainMessage(11,
					videoIndex, 0, userInfo));
		}
	}

	/**
	 * 控制视频
	 */
	@Override
	public void OnCloseShowVideo(RoomUserInfo userInfo, int videoIndex) {
		handler.sendMessage(handler.obtainMessage(17,
				videoIndex, 0, Integer.valueOf(userInfo.nUserID)));
	}

	@Override
	public void OnUserAudioState(RoomUserInfo userInfo) {
		handler.sendEmptyMessage(4);
		handler.sendMessage(handler.obtainMessage(13,
				userInfo));
	}

	@Override
	public void OnUpdateUser(RoomUserInfo userInfo) {
		boolean isEx = false;
		// An existing user is replaced by removing it and appending the new copy, so it moves to
		// the end of the list. PlusOneUser runs only for users not already in the list.
		for (int i = 0; i < userList.size(); i++) {
			RoomUserInfo old = userList.get(i);
			if (old.nUserID == userInfo.nUserID) {
				isEx = true;
				userList.remove(i);
				userList.add(userInfo);
			}
		}
		if (!isEx) {
			userList.add(userInfo);
			PlusOneUser(userInfo);
		}
		handler.sendEmptyMessage(5);
	}

	public void OnRemoveAllOfflineUser() {
		Iterator<RoomUserInfo> iterator = userList.iterator();
		while (iterator.hasNext()) {
			RoomUserInfo userInfo = iterator.next();
			// Users with bUserState 1 are dropped through the iterator, so the loop can remove
			// while it walks.
			if (userInfo.bUserState == 1) {

				iterator.remove();
			}
		}
		handler.sendEmptyMessage(5);
	}

	/**
	 * 获取用户
	 */
	@Override
	public RoomUserInfo OnGetUser(int nUserID) {
		for (int i = 0; i < userList.size(); i++) {
			RoomUserInfo userInfo = userList.get(i);
			if (userInfo.nUserID == nUserID) {
				return userInfo;
			}
		}

		return null;
	}

	@Override
	public void OnNotifyDataChanged() {
		handler.sendEmptyMessage(4);
		// 小白板权限更改
		dealWhitePermission();
	}

	@Override
	public void OnReceiveChatMsg(ChatMessage msg) {

		// With the chat screen open, the message goes there at once. Otherwise isMarked is set and
		// the badge counts it. The badge stays hidden in speech mode.
		if (ChatActivity.instance != null) {
			ChatActivity.instance.chatMsgNotification(new FsChatMessage(msg));
		} else {
			isMarked = true;
		}
		chatMsgList.add(new FsChatMessage(msg));

		if (isMarked) {
			msgCount++;
			msgBadge.increment(1);
			if (!XmlUtil.getSpeechMode(getApplicationContext())) {
				msgBadge.show();
			}
		}
		notifyMsgAudio();
	}

	public void dealScreenData() {
		// In data view, screen share is restored only if it was the last choice and is still
		// active; otherwise the current whiteboard is shown. When not in data view, the local
		// video screen is shown.
		if (HstInstance.getInstace().isSwitchData()) {
			if (lastSelectDataScreen_isShareScreen && isShowSharScreen) {
				dealShareScreen();
			} else {
				dealWhiteBroad(currWbId);
				updateWBTools();
			}
		} else {
			dealLocalScreen();
		}
	}

	public void dealDisplayMode(int displayMode) {
		ScreenInfo.DisplayMode = displayMode;
		createMainTableLayout();
		dealLocalScreen();
	}

	public void dealLocalScreen() {
		HstInstance.getInstace().setSwitchData(false, true);
		isSelectSharScreen = false;
		updateCurrentSource(2);
		sharScreenFullLayout.setVisibility(View.GONE);
		if (screenShareView != null) {
			screenShareView.setVisibility(View.GONE);
		}
		wb_layout.setVisibility(View.GONE);
		showScreenView();
		// Message 27 is sent here only when the local user holds presenter data and
		// nMaxVideoBrdCount is not 2, the same test as in OnDataStateUpdateImg.
		if (isUserDataFromLocal && nMaxVideoBrdCount != 2) {
			handler.sendEmptyMessage(27);
		}
		handler.sendEmptyMessage(24);
		OnVNCViewChange();
	}

	public void dealColor(int color) {
		mColor.setSelected(false);
		mColor.setBackgroundColor(getResources().getColor(color));
		CWBView currWhiteView = (CWBView) wbContentView
				.findViewById(R.id.gallery);
		// Each child of the gallery is a RelativeLayout whose first child is a CWBPage, so the pen
		// color is set on every page.
		for (int i = 0; i < currWhiteView.getChildCount(); i++) {
			((CWBPage) ((RelativeLayout) currWhiteView.getChildAt(i))
					.getChildAt(0)).setPenColor(getResources().getColor(color));
		}
		this.color = color;
		colorPopWindow.dismissPop();
		mColor.setImageDrawable(getResources().getDrawable(
				R.drawable.color_toolbox_selector));
	}

	/**
	 * 创建关闭视频的按钮
	 */
	public ImageView createCloseVideo(final int indexVideo, final RoomUserInfo userInfo) {
		ImageView closeView = new ImageView(this);
		closeView.setBackgroundResource(R.drawable.btn_switchvideo_selector);
		closeView.setImageResource(R.drawable.video_close);
		closeView.setScaleType(ImageView.ScaleType.FIT_XY);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(17, indexVideo, 0,
						Integer.valueOf(userInfo.nUserID)));
			}
		});
		return closeView;
	}

	private void updateWBTools() {
		if (currWbId != null && wbContentView != null) {
			CWBView currWhiteView = (CWBView) wbContentView
					.findViewById(R.id.gallery);
			// The tool follows the selected button: pencil, or eraser, and otherwise none with
			// moving allowed. The pencil also picks up the current color.
			if (mEdit.isSelected()) {
				currWhiteView.setMoveAble(false, currWhiteView);
				for (int i = 0; i < currWhiteView.getChildCount(); i++) {
					wbImageView = (CWBPage) ((RelativeLayout) currWhiteView
							.getChildAt(i)).getChildAt(0);
					wbImageView.setnToolIndex(ToolIndex.WB_TOOL_PENCIL);
					wbImageView.setPenColor(getResources().getColor(color));
				}
			} else if (mEraser.isSelected()) {
				currWhiteView.setMoveAble(false, currWhiteView);
				for (int i = 0; i < currWhiteView.getChildCount(); i++) {
					wbImageView = (CWBPage) ((RelativeLayout) currWhiteView
							.getChildAt(i)).getChildAt(0);
					wbImageView.setnToolIndex(ToolIndex.WB_TOOL_DELETE);
				}
			} else {
				currWhiteView.setMoveAble(true, currWhiteView);
				for (int i = 0; i < currWhiteView.getChildCount(); i++) {
					wbImageView = (CWBPage) ((RelativeLayout) currWhiteView
							.getChildAt(i)).getChildAt(0);
					wbImageView.setnToolIndex(ToolIndex.WB_TOOL_NONE);
				}
			}
			if (isWbStateSelect()) {
				handler.sendEmptyMessage(21);
			}
		}
	}

	public void controlSpeechView() {
		viewSetting = new MainViewSetting();
		viewSetting.initView(getApplicationContext(), topBarlayout, mainTableLayout,
				speechModeLayout);
		viewSetting.dealSpeech(getApplicationContext());
	}

	private ImageView mColor, mEraser, mEdit;

	private HSVAdapter hsvAdapter = null;
	private HSVLayout containerLayout;
	
	private int color = R.color.black;
	private ImageView ivUserDataState;

	private RelativeLayout sharScreenFullLayout;// 共享桌面
	RelativeLayout wb_layout;// 白板

	private CWBPage wbImageView;
	private View wbContentView;
	private View topBarlayout;
	private MainViewSetting viewSetting;
	private ConfigEntity configEntity ;
	private ScreenShareView screenShareView;//共享桌面
	private View whiteBoard;//白板
}
