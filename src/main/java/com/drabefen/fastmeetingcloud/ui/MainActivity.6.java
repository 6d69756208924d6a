package com.drabefen.fastmeetingcloud.ui;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.drabefen.fastmeetingcloud.FileListItem;
import com.drabefen.fastmeetingcloud.GroupRoomInfo;
import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.adapter.LocalVideoView;
import com.drabefen.fastmeetingcloud.domain.ConfigEntity;
import com.drabefen.fastmeetingcloud.domain.MeetingDocNode;
import com.drabefen.fastmeetingcloud.domain.MeetingDocResource;
import com.drabefen.fastmeetingcloud.engine.ConfigService;
import com.drabefen.fastmeetingcloud.engine.MainBaseEvent;
import com.drabefen.fastmeetingcloud.function.MessageNotify;
import com.drabefen.fastmeetingcloud.model.HstInstance;
import com.drabefen.fastmeetingcloud.model.HstPermisson;
import com.drabefen.fastmeetingcloud.model.PageSize;
import com.drabefen.fastmeetingcloud.util.DialogFactory;
import com.drabefen.fastmeetingcloud.util.MainUtil;
import com.drabefen.fastmeetingcloud.util.PopListManager;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.AttendeePopWindow;
import com.drabefen.fastmeetingcloud.view.ColorPopWindow;
import com.drabefen.fastmeetingcloud.view.IColorCall;
import com.drabefen.fastmeetingcloud.view.IScreen;
import com.drabefen.fastmeetingcloud.view.IShareCall;
import com.drabefen.fastmeetingcloud.view.ImoreCall;
import com.drabefen.fastmeetingcloud.view.MenuPopWindow;
import com.drabefen.fastmeetingcloud.view.SharePopWindow;
import com.drabefen.fastmeetingcloud.view.SwitchScreenPopWindows;
import com.drabefen.fastmeetingcloud.wb.ScreenShareView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements MainBaseEvent {
	private MessageNotify msgNotify;

	private ConfigEntity configEntity;

	private PopListManager popListManager;

	private int nMaxVideoBrdCount;

	private View topBarlayout, wbBarlayout ;
	private RelativeLayout sharScreenFullLayout;
	RelativeLayout wb_layout;
	private View editBar, eraserBar, colorBar, wbattrBar;

	private ScreenShareView screenShareView;

	public MenuPopWindow menuPopWindow;

	public SwitchScreenPopWindows switchPopWindow;
	public SharePopWindow sharePopWindow;

	public int curSourceType;

	public PageSize pageSize = new PageSize();

	private ColorPopWindow colorPopWindow;

	public AttendeePopWindow attendeePopWindow;

	private ImageView iv_user;

	public RelativeLayout localVedioLayout;
	public LocalVideoView localVideoView;

	public ArrayList<RoomUserInfo> userList = new ArrayList<RoomUserInfo>();
	public ArrayList<GroupRoomInfo> groupRoomList = new ArrayList<GroupRoomInfo>();

	private FrameLayout[] flayouts = new FrameLayout[9];
	private int[] shows = new int[9];

	public int[] close = new int[9];

	private SurfaceView[] surfaceViews = new SurfaceView[9];

	public boolean topShowFlag = true;

	public boolean fullScreenFlag = false;

	private ArrayList<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();

	private ImageView mEdit, mEraser, mColor;
	private String currWbId = null;

	public RoomUserInfo localUserInfo;

	Boolean isFistInitNode = true;
	public HashMap<String, FileListItem> guidNameMap = new HashMap<String, FileListItem>();

	public Map<String, MeetingDocNode> nodeMap = new HashMap<String, MeetingDocNode>();

	public List<MeetingDocResource> recList = new ArrayList<MeetingDocResource>();

	public boolean isPurAudioProduct = false;

	public void dealSettings() {
		if (!isPurAudioProduct) {
			handler.sendEmptyMessage(29);
		}
		// Started with request code 212. The pure-audio flag tells the settings screen which
		// variant to show.
		Intent intent = new Intent(this, MainTopRightSetting.class);
		intent.putExtra("isPurAudioProduct", isPurAudioProduct);
		startActivityForResult(intent, 212);
	}

	private boolean spFlag = false;
	private boolean isShowWB = false;

	/**
	 * Switches the data area to screen sharing (source type 1): whiteboard and toolbars are
	 * hidden, and the shared-screen layout is shown.
	 */
	public void dealShareScreen() {
		HstInstance.getInstace().setSwitchData(true, true);
		topBarlayout.setVisibility(View.GONE);
		wbBarlayout.setVisibility(View.GONE);
		topShowFlag = true;
		lastSelectDataScreen_isShareScreen = true;
		isSelectSharScreen = true;
		hiddenScreenView();
		updateCurrentSource(1);

		wb_layout.setVisibility(View.GONE);
		editBar.setVisibility(View.GONE);
		eraserBar.setVisibility(View.GONE);
		colorBar.setVisibility(View.GONE);
		wbattrBar.setVisibility(View.GONE);

		sharScreenFullLayout.setVisibility(View.VISIBLE);
		// The view is handed to MeetingCore only if it already exists. On the first call it is
		// created further down, after messages 28 and 21 are queued.
		if (screenShareView != null) {
			screenShareView.setVisibility(View.VISIBLE);
			// 切换到共享
			MeetingCore.GetInstance().setView(screenShareView);
		} 
		if(isUserDataFromLocal){
			handler.sendEmptyMessage(28);
		}
		handler.sendEmptyMessage(21);
		// The view is only built once sharing is both selected and available, and only when none
		// exists yet. removeAllViews keeps the layout down to this single child at index 0.
		if (isSelectSharScreen && isShowSharScreen && screenShareView == null) {
			screenShareView = new ScreenShareView(MainActivity.this);
			screenShareView.setZOrderMediaOverlay(true);
			sharScreenFullLayout.removeAllViews();
			sharScreenFullLayout.addView(screenShareView, 0);
		}

	}

	public void notifyMsgAudio() {
		boolean isNulsOpen = XmlUtil.getSoundSwitch(MainActivity.this);
		if (isNulsOpen) {
			msgNotify.playBackgroundMusic();
		}

	}

	public ArrayList<Map<String, Object>> getListMap() {
		return listMap;
	}

	public void initAllPop() {

		// 获取屏幕的尺寸分辨率
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		HstInstance.getInstace().setDisplayMetrics(metric);

		popListManager = new PopListManager();

		View.OnClickListener settings = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				menuPopWindow.dismissPop();
				dealSettings();
			}
		};
		View.OnClickListener exit = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				menuPopWindow.dismissPop();
				buildExitDialog();
			}
		};
		menuPopWindow = new MenuPopWindow(MainActivity.this, settings, exit);

		IScreen showScreen = new IScreen() {

			@Override
			public void showScreenModel(int mode) {
				dealDisplayMode(mode);
			}

			@Override
			public void dataControl() {
				dealScreenData();

			}
		};
		switchPopWindow = new SwitchScreenPopWindows(MainActivity.this, showScreen);

		IShareCall call = new IShareCall() {

			@Override
			public void shareDocument() {
				shareMenuDocumentPop();
			}

			@Override
			public void shareBroad() {
				dealWhiteBroad(currWbId);
				shareMenuCreateOneWthitePage();

			}

			@Override
			public void sharePhoto() {
				shareMenuPhotos();

			}

			@Override
			public void sharePictures() {
				shareMenuPictures();
			}
		};
		sharePopWindow = new SharePopWindow(MainActivity.this, call);

		// 与会者列表
		PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				iv_user.setBackgroundResource(R.drawable.top_bar_us);
			}
		};

		ImoreCall imoreCall = new ImoreCall() {
			@Override
			public void dealWithVideo(RoomUserInfo child) {
				// Any exception from user data is caught and logged here, so a bad list entry
				// never escapes the click.
				try {
					if (!configEntity.serverLoginMode && null != child) {
						Log.v("MainActivity", "onItemClick..UserName=" + child.strUserName);
						// Watching your own desktop video is refused, except in the pure-audio
						// product.
						if (localUserInfo.nUserID == child.nUserID && !isPurAudioProduct) { // 纯音频产品
							// 如果是自己本身的桌面视频不能观看
							Toast.makeText(MainActivity.this, R.string.userl_title_lsLocalVideo, Toast.LENGTH_SHORT).show();
						} else if (child.bGroupState == 2 && !isPurAudioProduct) {
							// 小组模式下的问题，不能观看其他组的视频
							Toast.makeText(MainActivity.this, R.string.userl_title_algroup, Toast.LENGTH_SHORT).show();
						} else {
							// Nothing happens for users with no video channels or for the local
							// user.
							if (child.videoChannelList.size() > 0 && localUserInfo.nUserID != child.nUserID) {

								for (int j = 0; j < child.videoChannelList.size(); j++) {
									RoomUserInfo.VideoChannel vedio = child.videoChannelList.get(j);
									// Users with right 3 or data state 2 take the else branch,
									// which is keyed only on the clicked user's right.
									if (localUserInfo.bUserRight != 3 && localUserInfo.bDataState != 2) {
										if (!HstPermisson.hasUserData()) {
											// With one channel, or a board count of 2, the user is
											// sent straight to the handler as message 10. "break"
											// ends the loop, so only one message is sent per
											// click. Otherwise a popup lets the user pick the
											// channel, and "return" stops the loop.
											if ((child.videoChannelList.size() == 1) || nMaxVideoBrdCount == 2) {
												isDataStateUpdate = false;
												handler.sendMessage(handler.obtainMessage(10, 0, 0, child));
												break;
											} else {
												isDataStateUpdate = false;
												initPopupWindow(child, false);
											}
											return;
										} else {
											// With user data permission, only a channel in state 2
											// leads to an action. Other channels are skipped and
											// the loop goes on.
											if (null != vedio && vedio.bState == 2) {
												if ((child.videoChannelList.size() == 1) || nMaxVideoBrdCount == 2) {
													isDataStateUpdate = false;
													handler.sendMessage(handler.obtainMessage(10, 0, 0, child));
													break;
												} else {// 选择是桌面还是视频
													isDataStateUpdate = false;
													initPopupWindow(child, true);
												}
												return;
											}
										}
									} else {
										if (child.bUserRight != 1) {
											if ((child.videoChannelList.size() == 1) || nMaxVideoBrdCount == 2) {
												isDataStateUpdate = false;
												handler.sendMessage(handler.obtainMessage(10, 0, 0, child));
												break;
											} else {
												isDataStateUpdate = false;
												initPopupWindow(child, false);
											}
											return;
										}
									}
								}

							}

						}

					}
				} catch (Exception e) {
					Log.e("MainActivity", "userList ItemClickListener exceptin", e);
				}
			}

			@Override
			public boolean isExistOpenVideo(RoomUserInfo child) {
				boolean flag = false;
				// shows and close are parallel slot arrays: shows[k] holds the user id in slot k,
				// and close[k] holds that slot's channel id.
				for (int j = 0; j < child.videoChannelList.size(); j++) {
					for (int k = 0; k < shows.length; k++) {

						if ((shows[k] == child.nUserID) && (close[k] == child.videoChannelList.get(j).bID)) {
							flag = true;
							break;
						} else {
							flag = false;
						}
					}
				}
				return flag;
			}
		};
		attendeePopWindow = new AttendeePopWindow(MainActivity.this, onDismissListener, imoreCall);

		// Registered pops are the ones hidden together by dissmissSecondPop. The colour pop is not
		// registered and has its own dismiss method.
		popListManager.addPop(menuPopWindow);
		popListManager.addPop(switchPopWindow);
		popListManager.addPop(sharePopWindow);
		popListManager.addPop(attendeePopWindow);

		IColorCall colorCall = new IColorCall() {

			@Override
			public void colorValue(int color) {
				dealColor(color);
			}
		};
		colorPopWindow = new ColorPopWindow(MainActivity.this, colorCall);
	}

	public void dissmissColorPop() {
		if (colorPopWindow != null) {
			colorPopWindow.dismissPop();
		}
	}

	/**
	 * curSourceType values used here: 1 is screen share, 2 is screen and 3 is whiteboard.
	 */
	public boolean isWbStateSelect() {
		boolean retVal = (curSourceType == 3);
		return retVal;
	}

	public boolean isShareScreenSelect() {
		boolean retVal = (curSourceType == 1);
		return retVal;
	}

	public boolean isScreenSelected() {
		boolean retVal = (curSourceType == 2);
		return retVal;
	}

	boolean isDataStateUpdate = false;

	public boolean isUserDataFromLocal = false;

	public boolean isShowSharScreen = false;

	public boolean isSelectSharScreen = false;
	private boolean lastSelectDataScreen_isShareScreen = false;

	/**
	 * The edit, eraser and colour tools are enabled only with whiteboard mark permission. Nothing
	 * is changed while no local user is known.
	 */
	public void dealWhitePermission() {
		if (localUserInfo != null) {
			boolean hasWbMark = HstPermisson.hasWbMark();
			HstPermisson.setEnableState(this.mEdit, hasWbMark);
			HstPermisson.setEnableState(this.mEraser, hasWbMark);
			HstPermisson.setEnableState(this.mColor, hasWbMark);
		}
	}

	/**
	 * An empty or null id keeps the previously selected whiteboard in currWbId.
	 */
	public void dealWhiteBroad(String wbCurrId) {
		lastSelectDataScreen_isShareScreen = false;

		if (!TextUtils.isEmpty(wbCurrId)) {

			currWbId = wbCurrId;
		}
		HstInstance.getInstace().setSwitchData(true, true);
		isSelectSharScreen = false;
		isShowWB = true;
		spFlag = false;
		topShowFlag = false;
		hiddenScreenView();
		updateCurrentSource(3);

		sharScreenFullLayout.setVisibility(View.GONE);
		wb_layout.setVisibility(View.VISIBLE);
		if(isUserDataFromLocal){
			handler.sendEmptyMessage(26);
		}
		handler.sendEmptyMessage(21);
		topBarlayout.setVisibility(View.VISIBLE);
		wbBarlayout.setVisibility(View.VISIBLE);
		editBar.setVisibility(View.VISIBLE);
		eraserBar.setVisibility(View.VISIBLE);
		colorBar.setVisibility(View.VISIBLE);
		wbattrBar.setVisibility(View.VISIBLE);

		dealWhitePermission();

		OnVNCViewChange();

		// The page is refreshed from the argument, parsed as an integer, while currWbId is only
		// tested for null.
		if (currWbId != null) {
			updataCurrWB( Integer.valueOf(wbCurrId),	isShowWB );
			updateWBTools();

		}
	}

	public void dissmissAllPop() {

	}

	public void dissmissSharePop() {
		popListManager.dismissPop(sharePopWindow);
	}

	public void dissmissSecondPop() {
		if (popListManager.hasShow()) {
			popListManager.dissmissAll();
		}
	}

	/**
	 * Clears all local user and group state and returns to the main room. The loading dialog stays
	 * up until result 205 dismisses it in onActivityResult.
	 */
	public void exitGroupApp() {

		localUserInfo = null;
		if ((null != localVedioLayout) && (null != localVideoView) && (null != localVideoView.getParent())) {
			((ViewGroup) localVideoView.getParent()).removeAllViews();
			localVideoView = null;
			localVedioLayout.setVisibility(View.GONE);
			localVedioLayout.removeAllViews();
		}
		userList.clear();
		groupRoomList.clear();
		attendeePopWindow.updateGroupAndClean();
		// The user count restarts at 1, presumably counting the local user.
		nCurUserCount = 1;
		MeetingCore.roomState = 1;
		MeetingCore.appStep = 7;

		MeetingCore.GetInstance().stopView();
		MeetingCore.GetInstance().switchMainRoom();

		if (screenShareView != null) {
			isShowSharScreen = false;
			screenShareView = null;
			sharScreenFullLayout.removeAllViews();
		}
		mDialog = DialogFactory.creatRequestDialog(MainActivity.this, R.string.loading_enterroom, R.layout.loading);
		mDialog.show();

	}

	@Override
	public void exitApp() {
		// Child activities opened over this one are finished through their static instances before
		// the core is logged out.
		if (MainTopRightSetting.instance != null) {
			MainTopRightSetting.instance.finish();
		}

		if (ChatActivity.instance != null) {
			ChatActivity.instance.finish();
		}
		Toast.makeText(this, R.string.t_room, Toast.LENGTH_SHORT).show();
		// Logout runs before Release, while the core instance still exists.
		MeetingCore.GetInstance().logout();
		MeetingCore.Release();
		MeetingCore.appStep = 0;
		MeetingCore.roomState = 1;

		// Saving isNormalExit lets the next start tell a normal exit apart from an abnormal one.
		configEntity.isNormalExit = true;
		ConfigService.SaveConfig(MainActivity.this);
		this.finish();
	}

	public int nCurUserCount = 0;

	public void mainNotifyDataSetChanged() {
		attendeePopWindow.mainNotifyDataSetChanged();

		resetVideoModel();
	}

	public Dialog mDialog = null;

	public SurfaceView[] getSurfaceViews() {
		return surfaceViews;
	}

	public FrameLayout[] getMainFlayouts() {
		return flayouts;
	}

	public int[] getShowsi() {
		return shows;
	}

	public int[] getClose() {
		return close;
	}

	public ArrayList<RoomUserInfo> getRoomUsers() {
		return userList;
	}

	public boolean isShowBarByEnter(int keyCode) {
		return (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && (!fullScreenFlag));
	}

	public void deleteWhiteBoradSize() {
		pageSize.deleteOnePage();
	}

	// 删除目录节点及其所有子节点
	@Override
	public void delDir(String guid) {
		// nodeMap is built lazily from recList on the first delete or move. Later calls reuse and
		// change it in place.
		if (isFistInitNode) {
			initNodMap(recList);
			isFistInitNode = false;
		}
		// Keys are collected first and removed after the loop. Removing inside the keySet loop
		// would throw ConcurrentModificationException.
		List<String> removeList = new ArrayList<String>();
		for (String key : nodeMap.keySet()) {
			if (key.equals(guid)) {
				MeetingDocNode node = nodeMap.get(key);
				if (node.isLeaf()) {
					removeList.add(key);
					continue;
				}
				// A directory removes itself and, through delChild, every descendant key. The same
				// keys are also dropped from guidNameMap.
				removeList.add(key);
				MainUtil.delChild(node, removeList);
			}
		}
		for (String key : removeList) {
			nodeMap.remove(key);
			guidNameMap.remove(key);
		}
	}

	@Override
	public void delFile(String guid) {
		if (isFistInitNode) {
			initNodMap(recList);
			isFistInitNode = false;
		}
		List<String> removeList = new ArrayList<String>();
		for (String key : nodeMap.keySet()) {
			if (key.equals(guid)) {
				removeList.add(key);
			}
		}
		for (String key : removeList) {
			nodeMap.remove(key);
			guidNameMap.remove(key);
		}
	}

	@Override
	public void moveFile(FileListItem item) {
		if (isFistInitNode) {
			initNodMap(recList);
			isFistInitNode = false;
		}
		for (String key : nodeMap.keySet()) {
			// Only the parent id is rewritten. The node keeps its key, so the put calls change no
			// mapping.
			if (key.equals(item.strGuidFile)) {
				MeetingDocNode node = nodeMap.get(key);
				node.setParentId(item.strGuidParent);
				nodeMap.put(key, node);
				FileListItem fileItem = guidNameMap.get(key);
				fileItem.strGuidParent = item.strGuidParent;
				guidNameMap.put(key, fileItem);
			}
		}
	}

	public void initNodMap(List<MeetingDocResource> list) {
		nodeMap = MainUtil.initNodMap(list);
	}

	public List<MeetingDocNode> initNodRoot() {
		return MainUtil.initNodRoot(nodeMap, guidNameMap);
	}

	public void initNodeTree(FileListItem item) {
		MainUtil.initNodeTree(item, getApplicationContext(), isFistInitNode, recList, nodeMap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("MainActivity", requestCode + "," + resultCode);
		try {
			// Result codes are tested one by one, so several branches can never overlap on a
			// single result. Most are ignored in the pure-audio product.
			if ((resultCode == 202)&&(!isPurAudioProduct)) {
				handler.sendEmptyMessage(18);
			}
			
			// 205 closes the loading dialog opened when leaving a group, then reloads the screen
			// data.
			if( (resultCode==205)&&(!isPurAudioProduct) ){
				if (mDialog !=null ){
					mDialog.dismiss();
					mDialog=null;
				}
				dealScreenData();
			}
			
			if ( (resultCode==204)&&(!isPurAudioProduct) ) {
				handler.sendEmptyMessage(18);
			}
			
			// Request codes 1 and 2 are photo requests, handled only when the result is RESULT_OK.
			if ((requestCode == 2 || requestCode == 1) && (resultCode == RESULT_OK)) {
				doPhoto(requestCode, data);
			}

			// Result 3 carries a server file under "fileItem". It is opened as a whiteboard, and
			// the view switches to whiteboard mode with the current id kept. A missing extra ends
			// in the catch below.
			if (resultCode == 3) {
				FileListItem fileItem = (FileListItem) data.getSerializableExtra("fileItem");
				MeetingCore.GetInstance().wbOpenFromSvr(fileItem);
				updateCurrentSource(3);
				dealWhiteBroad(currWbId);
			}
		} catch (Exception e) {
			Log.e("MainActivity", "onActivityResult excepiton",e);
		}
	}

}
