package com.drabefen.fastmeetingcloud.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.drabefen.fastmeetingcloud.FileListItem;
import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.adapter.LocalVideoView;
import com.drabefen.fastmeetingcloud.domain.ConfigEntity;
import com.drabefen.fastmeetingcloud.domain.ScreenInfo;
import com.drabefen.fastmeetingcloud.engine.ConfigService;
import com.drabefen.fastmeetingcloud.engine.MainBaseEvent;
import com.drabefen.fastmeetingcloud.util.MeetingUtil;
import com.drabefen.fastmeetingcloud.util.NavigationMenuFourceableUtils;
import com.drabefen.fastmeetingcloud.util.ToolIndex;
import com.drabefen.fastmeetingcloud.view.ColorPopWindow;
import com.drabefen.fastmeetingcloud.wb.CWBPage;
import com.drabefen.fastmeetingcloud.wb.CWBView;
import com.drabefen.fastmeetingcloud.wb.HSVAdapter;
import com.drabefen.fastmeetingcloud.wb.ScreenShareView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements MainBaseEvent {

	private boolean isShowWB = false;

	private HSVAdapter hsvAdapter = null;
	private IntentFilter intentFilter = null;

	private Bitmap newBmap;
	
	private String wbGuid = null;

	public Dialog mDialog = null;


	public int curSourceType;

	public ImageView ivSwitchCam;



	private TableRow.LayoutParams trlayoutParams;

	private FrameLayout.LayoutParams flClsoeVideo;

	private  FrameLayout.LayoutParams flSwitchCam;

	private WindowManager.LayoutParams windowManagerParams;

	private RelativeLayout.LayoutParams lpSwitchCam;

	public RelativeLayout localVedioLayout;

	public LocalVideoView localVideoView;

	private CWBPage wbImageView;

	public int totalPage;
	public int currPage;

	private RelativeLayout sharScreenFullLayout;

	RelativeLayout wb_layout;

	private void showLocalVedio(){
		localVedioLayout = new RelativeLayout(this);
		localVideoView = new LocalVideoView(this);
		localVideoView.setBackgroundColor(0);
		// The preview is attached only when a camera exists; the switch button below needs at
		// least two cameras.
		if(localVideoView.GetCameraNumber() > 0){
			localVedioLayout.addView(localVideoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}

		if (Camera.getNumberOfCameras() > 1) {
			ivSwitchCam = new ImageView(this);
			ivSwitchCam.setBackgroundResource(R.drawable.btn_switchvideo_selector);
			ivSwitchCam.setImageResource(R.drawable.switchvideo);
			ivSwitchCam.setScaleType(ImageView.ScaleType.FIT_XY);
			ivSwitchCam.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					localVideoView.SwitchCamera();
				}
			});
			lpSwitchCam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lpSwitchCam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			lpSwitchCam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			localVedioLayout.addView(ivSwitchCam, lpSwitchCam);
		}
		localVedioLayout.setVisibility(View.VISIBLE);
		windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		windowManagerParams = new WindowManager.LayoutParams();
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		windowManagerParams.format = PixelFormat.RGBA_8888;
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowManagerParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		// 调整悬浮窗口
		windowManagerParams.width = 2;
		windowManagerParams.height = 2;
		windowManager.addView(localVedioLayout, windowManagerParams);
	}

	private FrameLayout[] flayouts = new FrameLayout[9];
	private int[] shows = new int[9];
	public int[] close = new int[9];
	private SurfaceView[] surfaceViews = new SurfaceView[9];

	private FrameLayout mainVideoLayout;

	private void showScreenView() {
		mainVideoLayout.setVisibility(View.VISIBLE);
		// Only the first ScreenInfo.DisplayMode slots are visited, so the mode must not exceed 9,
		// the length of flayouts, shows, close and surfaceViews; slots whose shows entry is 0 hold
		// no user and are skipped.
		for (int i = 0; i < ScreenInfo.DisplayMode; i++) {
			if (localUserInfo == null || shows[i] == 0||flayouts[i]==null)
				continue;

			// A slot is swapped to live video only while its first child is the ImageView
			// placeholder; slots already showing a SurfaceView are left as they are.
			if (flayouts[i].getChildAt(0) instanceof ImageView) {
				// With more than two children the placeholder and the old overlay are both
				// removed; after the first removal the overlay sits at index 1 of the shifted
				// list.
				if (flayouts[i].getChildCount() > 2) {
					flayouts[i].removeViewAt(0);
					flayouts[i].removeViewAt(1);
				} else
					flayouts[i].removeViewAt(0);
				// The local user's slot reuses the single LocalVideoView, so it is first detached
				// from whatever parent holds it, because a view can have only one parent.
				if (localUserInfo.nUserID == shows[i]) {
					if (localVedioLayout != null
							&& localVideoView.getParent() != null) {
						((ViewGroup) localVideoView.getParent()).removeAllViews();
					}
					surfaceViews[i] = localVideoView;
					TextView textView = (TextView) flayouts[i].getChildAt(0);
					textView.setText(localUserInfo.strUserName);
				} else {
					// Remote slots get a fresh SurfaceView bound to the user ID and channel in
					// close[i], and the final 0 passed to pauseRemoteVideo resumes it;
					// hiddenScreenView passes 1 for the same pair.
					surfaceViews[i] = new SurfaceView(this);
					MeetingCore.GetInstance().setRemoteVideoView(shows[i],
							close[i], surfaceViews[i]);
					MeetingCore.GetInstance().pauseRemoteVideo(shows[i],
							close[i], 0);
				}
				// In six-view mode slot 0 is the large tile, twice the base width and height, e.g.
				// 320x240 becomes 640x480.
				if (i == 0 && ScreenInfo.DisplayMode == 6) {
					flayouts[i].addView(surfaceViews[i], 0,
							new TableRow.LayoutParams(
									ScreenInfo.vWidth * 2,
									ScreenInfo.vHeight * 2));
				} else {
					flayouts[i].addView(surfaceViews[i],
							0, trlayoutParams);
				}

				// The local tile carries the camera switch button and remote tiles carry a close
				// button, so the overlay is chosen by whether the slot belongs to the local user.
				if (shows[i] == localUserInfo.nUserID) {
					flSwitchCam = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					flSwitchCam.gravity = Gravity.RIGHT|Gravity.BOTTOM;
					if (ivSwitchCam != null) {
						// The button may still sit in the floating window or another tile, so it
						// is detached before being added here.
						ViewGroup vgTmpSwitchCam = (ViewGroup) ivSwitchCam
								.getParent();
						if (vgTmpSwitchCam != null)
							vgTmpSwitchCam.removeView(ivSwitchCam);
						flayouts[i].addView(ivSwitchCam, flSwitchCam);
					}
				} else {
					RoomUserInfo userInfo =  MeetingCore.GetInstance().getUserInfo(shows[i]);
					flClsoeVideo = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					flClsoeVideo.gravity = Gravity.RIGHT|Gravity.TOP;
					ImageView ivClose = createCloseVideo(close[i], userInfo);
					flayouts[i].addView(ivClose, flClsoeVideo);
				}
			}
		}
	}

	/**
	 * This reverses showScreenView, putting the placeholder image back in each occupied slot and
	 * returning the local preview to the floating window.
	 */
	private void hiddenScreenView() {
		mainVideoLayout.setVisibility(View.GONE);
		for (int i = 0; i < ScreenInfo.DisplayMode; i++) {
			if (localUserInfo == null || shows[i] == 0)
				continue;
			if (flayouts[i].getChildAt(0) instanceof LinearLayout) {
				flayouts[i].removeViewAt(0);
			}else if(flayouts[i].getChildAt(0) instanceof SurfaceView){
				// A SurfaceView with zero width and height has never been laid out; it is removed
				// only when the slot has more than two children.
				if(flayouts[i].getChildAt(0).getWidth() == 0
						&& flayouts[i].getChildAt(0).getHeight() == 0) {
                    if(flayouts[i].getChildCount() > 2){
                        flayouts[i].removeViewAt(0);
                    }
                }
			}
			if (flayouts[i] != null
					&& flayouts[i].getChildAt(0) instanceof SurfaceView) {

				// Pausing with 1 stops the remote stream before its surface is taken out of the
				// layout.
				MeetingCore.GetInstance().pauseRemoteVideo(shows[i], close[i], 1);

				flayouts[i].removeView(surfaceViews[i]);
				if (localUserInfo.nUserID == shows[i]) {
					if (localVedioLayout != null
							&& localVideoView.getParent() != null) {
						((ViewGroup) localVideoView.getParent()).removeAllViews();
					}
					// Putting the preview back in localVedioLayout keeps the camera rendering in
					// the 2x2 floating window after the grid is hidden.
					localVedioLayout.addView(localVideoView,
							new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.FILL_PARENT));
				}
				if(flayouts[i].getChildCount() > 1){
					flayouts[i].removeViewAt(1);
				}
				// Index 0 is reserved for the placeholder or the video surface, and showScreenView
				// tests that index to decide what to swap.
				flayouts[i].addView(
						MeetingUtil.newImageView(newBmap, instance), 0,
						trlayoutParams);

			} else if (flayouts[i] != null
					&& flayouts[i].getChildAt(0) instanceof ImageView) {

			} else {
				flayouts[i].addView(MeetingUtil.newImageView(newBmap, instance), 0,
						trlayoutParams);
			}
		}
	}

	private int mLocationY;
	public static MainActivity instance;

	public RoomUserInfo localUserInfo;
	public boolean isUserDataFromLocal = false;
	public boolean isUserDataFromSrv = false;
	public boolean isAddFromLocal = false;

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	private void updataCurrWB(int wbId, boolean isWbMode) {

		// A wbId of 0 keeps the current board; if the current board is not in listMap, the first
		// entry is used instead.
		if (wbId != 0) {
			currWbId = String.valueOf(wbId);
		}
		int item = 0;
		boolean isContain = false;
		for (Map<String, Object> map : listMap) {
			if (map.get("wbID").equals(currWbId)) {
				isContain = true;
				break;
			}
			item++;
		}
		if (!isContain && !listMap.isEmpty()) {
			currWbId = (String) listMap.get(0).get("wbID");
			item = 0;
		}

		if (!listMap.isEmpty()) {
			String wbname = listMap.get(item).get("sWBName").toString();
			// Names of 14 or more characters are cut to 13 plus "...", e.g. a 20-character name
			// becomes 16 characters.
			if (wbname.length() >= 14) {
				wbname = wbname.substring(0, 13) + "...";
			}
			setNameText(wbname);
		}



		// Page counts are read for the wbId passed in, even when it is 0 and currWbId was kept or
		// replaced above.
		long nWbId = Long.valueOf("" + wbId);
		
		totalPage = MeetingCore.GetInstance().wbGetTotalPage(nWbId);
		currPage = MeetingCore.GetInstance().wbGetCurrPage(nWbId);
		setIndexText(currPage, totalPage);
		
		// The board popup is a square half the screen height, placed a quarter of the screen
		// height from the top.
		mHeight = mWidth = ScreenInfo.HEIGHT / 2;
		mLocationY = ScreenInfo.HEIGHT / 4;


		// In whiteboard mode the adapter's view is reused as a read-only single page, with delete,
		// index and gallery click handling removed; otherwise only the toolbar is hidden.
		if (isWbMode) {
			hsvAdapter.setCurpage(currPage);
			hsvAdapter.setTotalPage(totalPage);
			hsvAdapter.setHSV(false);
			wbContentView = hsvAdapter.getView(item, null, null);
			wbContentView.findViewById(R.id.delete).setVisibility(View.GONE);
			wbContentView.findViewById(R.id.index).setVisibility(View.GONE);
			hsvAdapter.removeOnClickListener(wbContentView.findViewById(R.id.gallery));
			wb_layout.removeAllViews();
			wb_layout.addView(wbContentView);
		} else {
			wbBarlayout.setVisibility(View.GONE);
		}
	}

	private void updateCurrentSource(int sourceType) {
		this.curSourceType = sourceType;
	}

	private void showUserDatareqWaitingDialog() {
		Toast.makeText(this, R.string.wb_waitformainspeakerright, Toast.LENGTH_SHORT).show();
	}

	private void showReleseUserDataWaitingDialog() {
		Toast.makeText(this, R.string.wb_abandonedyourpresenterrequest, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Losing presenter rights clears the pen and eraser and sets every page back to no tool, so
	 * nothing can still draw on the board.
	 */
	private void showReleseUserDataReqDialog() {
		Toast.makeText(this, R.string.wb_abandonedtobepresenter, Toast.LENGTH_SHORT).show();
		isUserDataFromLocal = false;
		mEdit.setSelected(false);
		mEraser.setSelected(false);
		if (wbContentView != null) {
			CWBView mCWBView = (CWBView) wbContentView
					.findViewById(R.id.gallery);
			mCWBView.setMoveAble(true, mCWBView);
			for (int i = 0; i < mCWBView.getChildCount(); i++) {
				wbImageView = (CWBPage) ((RelativeLayout) mCWBView
						.getChildAt(i)).getChildAt(0);
				wbImageView.setnToolIndex(ToolIndex.WB_TOOL_NONE);
			}
		}
	}

	/**
	 * Gaining the right resets the tools the same way; the user then has to pick pen or eraser
	 * again.
	 */
	private void showGetUserDataDialog() {
		Toast.makeText(this, R.string.wb_obtainthemainspeakerright, Toast.LENGTH_SHORT).show();
		isAddFromLocal = true;
		isUserDataFromLocal = true;
		isUserDataFromSrv = false;
		mEdit.setSelected(false);
		mEraser.setSelected(false);
		if (wbContentView != null) {
			CWBView mCWBView = (CWBView) wbContentView
					.findViewById(R.id.gallery);
			mCWBView.setMoveAble(true, mCWBView);
			for (int i = 0; i < mCWBView.getChildCount(); i++) {
				wbImageView = (CWBPage) ((RelativeLayout) mCWBView
						.getChildAt(i)).getChildAt(0);
				wbImageView.setnToolIndex(ToolIndex.WB_TOOL_NONE);
			}
		}
	}

	private void showWB(int position) {
		if (isWbStateSelect()) {
			dealWhiteBroad(String.valueOf(position));
		}
	}
	
	PopupWindow mDeviceWindow;
	LinearLayout mLayout;
	View parent;
	View mView;
	CamerSwitchButton btn;

	/**
	 * The popup is created once and reused; only the camera buttons are rebuilt on each call.
	 */
	private void initPopupWindow(RoomUserInfo roominfo, boolean isLocal) {
		if (mDeviceWindow == null) {
			mView = LayoutInflater.from(this).inflate(
					R.layout.video_select, null);
			mDeviceWindow = new PopupWindow(mView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					false);
			mLayout = (LinearLayout) mView
					.findViewById(R.id.lin_video_select);
			TextView selectTips = (TextView) mView.findViewById(R.id.loading_tips);
			selectTips.setText(R.string.slect_video);
			mView.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mDeviceWindow.dismiss();
				}
			});
		}
		mLayout.removeAllViews();
		for (int j = 0; j < roominfo.videoChannelList.size(); j++) {
			int channeid = roominfo.videoChannelList.get(j).bID;
			int state = roominfo.videoChannelList.get(j).bState;
			// For the local user only channels in state 2 are listed; remote users get every
			// channel.
			if (!isLocal || state == 2) {
				boolean isSelect = false;
				// A channel counts as selected when some grid slot already shows this user on this
				// channel.
				for (int i = 0; i < shows.length; i++) {
					if (shows[i] == roominfo.nUserID
							&& close[i] == channeid) {
						isSelect = true;
						break;
					}
				}
				btn = new CamerSwitchButton(this, roominfo, j,
						handler, isSelect);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((CamerSwitchButton) v).onClick(v);
					}
				});
				mLayout.addView(btn);
			}
		}
		
		mDeviceWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public static String getCurrentPk(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// This assumes at least one running task; an empty list throws at get(0).
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		ActivityManager.RunningTaskInfo ruinningActivity = list.get(0);
		return ruinningActivity.topActivity.getPackageName();
	}

	private void initFocus(Activity act) {
		NavigationMenuFourceableUtils.initFocus(act, isPurAudioProduct);
	}

	/***
	 * 获取对应白板guid的根节点
	 * 
	 * **/
	private String wbRoot = null;

	/**
	 * This follows parent GUIDs up to the entry whose parent is the all-zero GUID; only when that
	 * root has file type 4 are wbGuid and the display name set.
	 */
	private String getWbRoot(String GuidParentName) {
		// wbRoot is cleared on every call, recursive ones included, so the value returned is
		// whatever the deepest call stored.
		wbRoot = null;
		FileListItem fileListItem = guidNameMap.get(GuidParentName);

		if (fileListItem != null) {
			if (!fileListItem.strGuidParent
					.equalsIgnoreCase("{00000000-0000-0000-0000-000000000000}")) {
				getWbRoot(fileListItem.strGuidParent);
			} else {
				if (fileListItem.strGuidParent
						.equalsIgnoreCase("{00000000-0000-0000-0000-000000000000}")
						&& fileListItem.nFileType == 4) {
					wbGuid = fileListItem.strGuidFile;
					wbRoot = fileListItem.strFileDispalyName;
				}
			}
			return wbRoot;
		}
		return null;
	}

	private void setNameText(String text) {
		TextView tView = (TextView) findViewById(R.id.page_name);
		if (null == text) {
			tView.setVisibility(View.GONE);
			return;
		}
		tView.setVisibility(View.VISIBLE);
		tView.setText(text);
	}

	private void initSwitchWB() {
		mPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user right of 1 cannot switch boards and is sent to the request dialog
				// instead.
				if (localUserInfo.bUserRight != 1) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							WhiteBoradSwitchActivity.class);
					// Opening the switcher drops any screen share view and its dialog, so the
					// chosen board is not shown under a stale share.
					startActivityForResult(intent, 4);
					if (screenShareView != null) {
						screenShareView = null;
						sharScreenFullLayout.removeAllViews();
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}

					}
					if (currWbId != null && wbContentView != null) {
						updateCurrentSource(3);
						isShowWB = false;
						dissmissColorPop();
						updataCurrWB(Integer.valueOf(currWbId), isShowWB);
					}								
				} else {
					showUserDataReqDialog();
				}
			}
		});
	}

	public HashMap<String, FileListItem> guidNameMap = new HashMap<String, FileListItem>();
	public boolean isPurAudioProduct=false;

	private int mWidth;
	private int mHeight;

	private void resetVideoModel() {
		// The display mode is applied here only when not in server login mode.
		configEntity = ConfigService.getConfigEntityInstance();
		if (!configEntity.serverLoginMode) {
			MeetingCore.GetInstance().setVideoDisplayMode(configEntity.vedioModel);
		}
	}

	private IntentFilter getIntentFilter() {
		if (intentFilter == null) {
			intentFilter = new IntentFilter();
			intentFilter.addAction("UPDATE_WB_ACTION");
			intentFilter.addAction("UPDATE_SHARE_SCREEN_ACTION");
		}
		return intentFilter;
	}

	private ScreenShareView screenShareView;

	private ImageView mColor;
	private ImageView mPage;
	private ImageView mEdit;
	private ImageView mEraser;

	private View wbBarlayout;
	private View wbContentView;
	private View colorBar;
	private ColorPopWindow colorPopWindow;
	private WindowManager windowManager;

	private ArrayList<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	private String currWbId = null;

	private ConfigEntity configEntity;

	private void initPenSize() {
		mEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drawing needs data state 2 or whiteboard mark state 2; otherwise the user is
				// asked to request the right.
				if (localUserInfo.bDataState == 2
						|| localUserInfo.bWBMarkState == 2) {
					if (currWbId != null && wbContentView != null) {
						dissmissColorPop();
						mColor.setImageDrawable(MainActivity.instance
								.getResources().getDrawable(
										R.drawable.color_toolbox_selector));
						final CWBView mCWBView = (CWBView) wbContentView
								.findViewById(R.id.gallery);
						// The pen and eraser cancel each other out, and the board can be dragged
						// only while neither tool is active.
						if (!mEdit.isSelected()) {
							mEdit.setSelected(true);
							mEraser.setSelected(false);
							mCWBView.setMoveAble(false, mCWBView);
							for (int i = 0; i < mCWBView.getChildCount(); i++) {
								((CWBPage) ((RelativeLayout) mCWBView
										.getChildAt(i)).getChildAt(0))
										.setnToolIndex(ToolIndex.WB_TOOL_PENCIL);
							}
						} else {
							mEdit.setSelected(false);
							mCWBView.setMoveAble(true, mCWBView);
							for (int i = 0; i < mCWBView.getChildCount(); i++) {
								((CWBPage) ((RelativeLayout) mCWBView
										.getChildAt(i)).getChildAt(0))
										.setnToolIndex(ToolIndex.WB_TOOL_NONE);
							}
						}
					}
				} else {
					showUserDataReqDialog();
				}
			}
		});
	}

	private void initEraser() {
		mEraser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (localUserInfo.bDataState == 2
						|| localUserInfo.bWBMarkState == 2) {
					if (currWbId != null && wbContentView != null) {
						dissmissColorPop();
						mColor.setImageDrawable(MainActivity.instance
								.getResources().getDrawable(
										R.drawable.color_toolbox_selector));
						final CWBView mCWBView = (CWBView) wbContentView
								.findViewById(R.id.gallery);
						// Same toggle as the pen, but pages get WB_TOOL_DELETE.
						if (!mEraser.isSelected()) {
							mEraser.setSelected(true);
							mEdit.setSelected(false);
							mCWBView.setMoveAble(false, mCWBView);
							for (int i = 0; i < mCWBView.getChildCount(); i++) {
								((CWBPage) ((RelativeLayout) mCWBView
										.getChildAt(i)).getChildAt(0))
										.setnToolIndex(ToolIndex.WB_TOOL_DELETE);
							}
						} else {
							mEraser.setSelected(false);
							mCWBView.setMoveAble(true, mCWBView);
							for (int i = 0; i < mCWBView.getChildCount(); i++) {
								((CWBPage) ((RelativeLayout) mCWBView
										.getChildAt(i)).getChildAt(0))
										.setnToolIndex(ToolIndex.WB_TOOL_NONE);
							}
						}
					}
				} else {
					showUserDataReqDialog();
				}
			}
		});
	}

	private void initColor() {
		mColor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (localUserInfo.bDataState == 2
						|| localUserInfo.bWBMarkState == 2) {
					if (currWbId != null && wbContentView != null) {
						// The arrow-down icon marks the color popup as open; the pen and eraser
						// handlers set the icon back when they close it.
						colorPopWindow.showPopView(colorBar);
						mColor.setImageDrawable(getResources().getDrawable(
								R.drawable.wb_tools_color_arrowdown));
					}
				} else {
					showUserDataReqDialog();
				}
			}
		});
	}


}
