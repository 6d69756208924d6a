/*
 * Bridges Java code and the native meetingcore_jni library for a meeting client: login, room list,
 * room entry, group rooms, audio and video, whiteboards, files and chat. A single shared
 * MeetingCore declares the native entry points and keeps the UI listeners that the screens
 * register through its setters. SetHandler hands a MainHandler to the native layer, and
 * MainHandler.handleMessage turns each message code into calls on those listeners. The static
 * appStep records where the app is in its flow. A success result (code 100) moves appStep forward,
 * while failures, a closed session and logoutApp reset it to APP_STEP_IDLE. Init should run once
 * before other native calls, and SetHandler must run before handler messages can arrive.
 */
package com.drabefen.fastmeetingcloud;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.drabefen.fastmeetingcloud.detail.RoomInfoResponce;
import com.drabefen.fastmeetingcloud.engine.ChatBaseEvent;
import com.drabefen.fastmeetingcloud.engine.MainBaseEvent;
import com.drabefen.fastmeetingcloud.engine.MeetingBaseEvent;
import com.drabefen.fastmeetingcloud.engine.RoomListBaseEvent;
import com.drabefen.fastmeetingcloud.engine.SeetingBaseEvent;
import com.drabefen.fastmeetingcloud.ui.MainActivity;
import com.drabefen.fastmeetingcloud.util.ProtocolError;

public class MeetingCore {
	private static final String TAG = "MeetingCore";
	/**
	 * Static and created only once, by the first SetHandler call, so the native layer is given a
	 * handler at most once per process.
	 */
	private static MainHandler mHandler = null;
	/**
	 * Static fields and static blocks run in textual order, so this instance exists before the
	 * library below is loaded; its construction calls no native code.
	 */
	private static MeetingCore core = new MeetingCore();
	/**
	 * Keeps native init and release paired: Init does nothing while the flag is set, and Release
	 * does nothing while it is clear.
	 */
	protected static boolean bInitizlized = false;
	private MeetingBaseEvent baseEvent;
	private MainBaseEvent mainEvent;
	private RoomListBaseEvent roomListEvent;
	private SeetingBaseEvent settingEvent;
	private ChatBaseEvent chatEvent;
	/**
	 * Media channel id. setnMediaID sets it, and case 206 overwrites it with the channel byte of
	 * each video-state message; case 205 passes it on as the channel to show.
	 */
	int nMediaID;
	// 用于存放当前房间的信息
	public static RoomInfoResponce roomInfo = null;
	
	public static MeetingCore GetInstance() {
		return core;
	}
	/**
	 * The int returned by native init is not checked, so the flag is set whatever init returns,
	 * and later Init calls do nothing until Release.
	 */
	public static void Init(String strResPath) {
		if (! bInitizlized) {
			core.init(strResPath);
			bInitizlized = true;
		}
	}

	public static void Release() {
		if (bInitizlized) {
			core.release();
			bInitizlized = false;
		}
	}

	// app当前流程.
	public static int appStep = 0;
	/**
	 * Values stored in appStep. There is no step 5. Only LOGINSERVER, LOGINROOM, SWITCHGROUPROOM
	 * and SWITCHMAINROOM react to a successful result message.
	 */
	public static final int APP_STEP_IDLE = 0;
	public static final int APP_STEP_LOGINSERVER = 1;
	public static final int APP_STEP_OPENROOMLIST = 2;
	public static final int APP_STEP_LOGINROOM = 3;
	public static final int APP_STEP_INMEETINGROOM = 4;
	public static final int APP_STEP_SWITCHGROUPROOM = 6;
	public static final int APP_STEP_SWITCHMAINROOM = 7;


	public static  int roomState = 1;
	public static boolean remoteAudioFlag = true;
	public static boolean remoteVedioFlag = true;
	static {
		// Runs once when the class is initialised; every native method below is only bound once
		// this load succeeds, otherwise the first call throws UnsatisfiedLinkError.
		System.loadLibrary("meetingcore_jni");
	}
	public native void closeLocalVideo();

	/**
	 * Each listener setter replaces the earlier listener. Passing null is allowed, and most
	 * message cases check for null before calling a listener.
	 */
	public void SetBaseEvent(MeetingBaseEvent event) {
		Log.v(TAG, "SetBaseEvent.....");
		baseEvent = event;
	}
	public void SetMainBaseEvent(MainBaseEvent event) {
		Log.v(TAG, "SetMainBaseEvent.....");
		mainEvent = event;
	}

	public void roomListBaseEvent(RoomListBaseEvent event) {
		Log.v(TAG, "SeetingBaseEvent.....");
		roomListEvent = event;
	}

	public void SeetingBaseEvent(SeetingBaseEvent event) {
		Log.v(TAG, "SeetingBaseEvent.....");
		settingEvent = event;
	}

	public void chatBaseEvent(ChatBaseEvent event) {
		Log.v(TAG, "SeetingBaseEvent.....");
		chatEvent = event;
	}

	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
	 * called on a thread that has one, such as the UI thread. Later calls keep the first handler
	 * and do not register again.
	 */
	public void SetHandler() {
		Log.v(TAG, "SetHandler..new MainHandler...");
		if(mHandler == null){
			mHandler = new MainHandler();
			setHandler(mHandler);
		}
	}

	/**
	 * roomInfo is static, so this.roomInfo sets the shared copy that case 100 later reads for the
	 * room-full check. The native room path and id are set before the native int overload starts
	 * the room. appStep is set last so that the next successful result moves the app into the
	 * room.
	 */
	public void startupRoom(RoomInfoResponce roomInfo) {
		this.roomInfo = roomInfo;
		String szRoomPath = roomInfo.getRoomNodeID();
		int nRoomID = roomInfo.getRoomId();
		GetInstance().setLoginRoom(szRoomPath, nRoomID);
		GetInstance().startupRoom(nRoomID);
		appStep = APP_STEP_LOGINROOM;
	}

	/**
	 * Does nothing when already idle, so the failure paths that call it several times log out of
	 * the native layer only once and finish MainActivity only if an instance is present.
	 */
	public void logoutApp() {
		if (appStep != APP_STEP_IDLE) {
			GetInstance().logout();
			appStep = APP_STEP_IDLE;
			if (MainActivity.instance != null) {
				MainActivity.instance.finish();
			}
		}
	}
	/**
	 * Implemented in the native library. The int results are returned as given, and the Java
	 * callers in this file ignore them.
	 */
	public native int init(String strResPath);
	public native void release();
	public native void setClientInfo(String strUpdateUrl, String strVersion, int nPlatform);
	public native void setHandler(Handler handler);
	public native int login(String strServerPath, String szUserName, String szPassword);
	public native void logout();
	public native void pollMsg();
	public native int getRoomList();
	public native RoomUserInfo getLocalUserInfo();
	public native int setLoginRoom(String roomNodeID, int nRoomID);
	public native void ReqUserData();
	public native int startupRoom(int nRoomID);
	public native void sendChatMessage(int src, int dst, String strMsg);
	public native RoomUserInfo getUserInfo(int nUserID);
	public native int reqEnterGroupRoom(int nRoomID);
	public native VideoSetting getVideoSetting();
	public native RoomSetting getRoomSetting();
	public native void writeLocalVideoData(byte buff[], int byteCount);
	public native int openLocalVideo(SurfaceView sView);
	public native int openRemoteVideo(int nUserID, int nMediaID,SurfaceView sView);
	public native void closeRemoteVideo(int nUserID, int nMediaID);
	public native void pauseRemoteVideo(int nUserID, int nMediaID, int state);
	public native int setVideoSetting(VideoSetting setting, int flag);
	public native int setAudioSetting(AudioSetting setting);
	public native int setRemoteVideoView(int nUserID, int nMediaID, SurfaceView sView);
	public native int openRemoteAudio();
	public native void closeRemoteAudio();
	public native int switchGroupRoom(int nGroupID);
	public native int switchMainRoom();
	public native void setVideoDisplayMode(int mode);
	public native void moveViewPos(int x, int y, int cx, int cy);
	public native int setView(SurfaceView sView);
	public native int startView(int nMediaID,SurfaceView sView);
	public native void stopView();
	public native void uploadLocalFile(String LocalPath,String RemotePath);
	public native int downloadFile(String FileName, String LocalPath, String RemotePath, String guidParent,int nSize,int bType,int nMediaID);
	public native void zoomViewSize(int x, int y, int cx, int cy);
	public native int enterRoom();
	/**
	 * Whiteboard calls; most take the long wbId of the board they act on.
	 */
	public native int wbInit(String SaveUrl);
	public native void wbRelease();
	public native void wbOpenNew();
	public native int wbOpenFromLocal(String path);
	public native int wbOpenFromSvr(FileListItem fileitem);
	public native int wbGetTotalPage(long wbId);
	public native int wbGetCurrPage(long wbId);
	public native void wbSetCurrPage(long wbId,int currPage);
	public native int wbCreate(String szWBName);
	public native void wbSelectWB(long wbId);
	public native void wbCloseWB(long wbId);
	public native void wbSelectTool(long wbId,int tool);
	public native void wbSetColor(long wbId,int color);
	public native void wbSetLineWidth(long wbId,int width);
	public native void wbTouchDown(long wbId,int x,int y);
	public native void wbTouchMove(long wbId,int x,int y);
	public native void wbTouchUp(long wbId,int x,int y);
	public native void wbDraw(long wbId, SurfaceView sv, Rect drawRect);
	public native void wbDrawImage(long wbId, Canvas canvas, Rect drawRect);
	public native void wbMoveViewPos(long wbId, int x, int y, int cx, int cy);
	public native void wbSizeChanged(long wbId, Rect drawRect);
	public native void wbResetZoom(long wbId);
	public native void wbZoomViewSize(long wbId, int x, int y);
	public native void wbSetDefaultWBName(String WBName);
	public native void wbSetAccess(int wbUserID);
	public native void setwbHandler(Handler handler);
	public native Bitmap getRemoteVideoBitmap(int remoteID,int mediaID);
	public native void setViewRect(Rect rect);
	public native Rect getViewRect();
	public native void getAVMixSetting();
	public native void setAVMixSetting(AVMixSetting AVMixsetting);
	public native void setUserVideoState(int uID, int nMediaID, int state);
	public native void setUserAudioState(int uID, int nMediaID, int state);
	public native void setUserDataState(int nID, int state);
	public native void InputLoginPwd(String pwd);
	public native void RoomWndState(RoomWndState roomWndState);
	public native void requestDataControl();
	public native int directStartupRoom(String roomNum, String meetingPw, String serverPath, int roomType, String nickName, int isAnonymity);

	public native void reqGroupRoomList();
	public native void reqOnlineUserList();
	public native void reqOfflineUserList();

	public void setnMediaID(int cnMediaID) {
		nMediaID = cnMediaID;
	}


	/**
	 * Inner class, so the listener fields it reads belong to the MeetingCore on which SetHandler
	 * created it.
	 */
	class MainHandler extends Handler {
		public MainHandler() {
			super();
		}
		/**
		 * Binds the handler to the given Looper rather than the current thread's Looper.
		 */
		public MainHandler(Looper looper) {
			super(looper);
		}
		/**
		 * Dispatches on msg.what. arg1 usually holds a user id, and several cases pack two
		 * byte-sized values into arg2, the low byte first.
		 */
		public void handleMessage(Message msg) {
			Log.v(TAG,"handleMessage..msg.what="+msg.what);
			switch (msg.what) {
				// Asks the native layer to process its pending messages.
				case 1:
					core.pollMsg();
					break;
				// Result of the last login or room action. arg1 of 0 means success and advances
				// appStep according to the current step; any other value is treated as a failure.
				case 100:
					int nResult = msg.arg1;
					Log.v(TAG,"Action result:" + nResult + ",appStep=" + appStep);
					if (0 == nResult) {
						switch (appStep) {
						// Server login succeeded: the step becomes OPENROOMLIST between the two
						// callbacks, so the room-list listener already sees the new step.
						case APP_STEP_LOGINSERVER:
							if (baseEvent != null) {
								baseEvent.OnSelectRoomListMessage();
							}
							appStep = APP_STEP_OPENROOMLIST; // 登录成功页面
							if (roomListEvent != null) {
								roomListEvent.OnLoginMeetingRoom();
							}
							break;
						case APP_STEP_LOGINROOM:
							// The step changes before onEnterRoom so the listener runs with
							// INMEETINGROOM already set.
							appStep = APP_STEP_INMEETINGROOM;
							if (baseEvent != null) {
								baseEvent.onEnterRoom();// 去开房间了
							}
							break;

						case APP_STEP_SWITCHGROUPROOM:
								// If no main listener is registered, the step stays
								// SWITCHGROUPROOM and the local whiteboard is not cleared.
								Log.v(TAG,"APP_STEP_SWITCHGROUPROOM");
								if (mainEvent != null) {
									mainEvent.clearLocalWB();
									appStep = APP_STEP_INMEETINGROOM;
									mainEvent.onEnterSwitchRoom();
								}
							break;

						case APP_STEP_SWITCHMAINROOM:
							if (mainEvent != null) {
								Log.v(TAG,"APP_STEP_SWITCHMAINROOM");
								mainEvent.clearLocalWB();
								appStep = APP_STEP_INMEETINGROOM;
								mainEvent.onEnterSwitchRoom();
							}
							break;

						// A success in any other step changes nothing.
						default:
							break;
						}
					} else {
						// Maps the protocol error code to a string resource id. A room-full result
						// is then replaced when the stored room still has free places; for
						// example, 30 users out of a maximum of 50 gives
						// RESULT_ROOMNOSUPPORTMOBILEAPP.
						nResult = ProtocolError.switchResult(nResult);
						// 在房间人数超时的条件下
						if (R.string.RESULT_ROOMOVERFLOW == nResult) {
							if (roomInfo != null && roomInfo.getCurUserCount() < roomInfo.getMaxUserCount()){
								// 房间没满,未签到人数多,使用了手机App功能
								nResult = R.string.RESULT_ROOMNOSUPPORTMOBILEAPP;
							}
						}
						if (baseEvent != null) {
							baseEvent.OnLoginMessage(nResult,false);
						}
						// Runs after the listener has shown the message and returns appStep to
						// idle, so any later result is not matched to a step.
						logoutApp();
					}
					break;
				case 101:
					Log.w(TAG,"Session Create Failed.\n");
					// Logs out before notifying, so OnConnectMessage runs with appStep already
					// idle.
					logoutApp();
					if(baseEvent != null){
						baseEvent.OnConnectMessage();
					}
					break;

				case 102:
					Log.w(TAG,"Session closed.\n");
					logoutApp();
					if(baseEvent != null){
						baseEvent.OnConnectMessage();
					}
					break;
				case 103:
					// Only logged; nothing else happens.
					Log.w(TAG,"Client need upgrade to version" + (String) msg.obj);
					break;
				case 104:
					RoomInfoList roomInfoList = (RoomInfoList) msg.obj;
					if (roomListEvent != null) {
						roomListEvent.OnMettingGetRoomListMessage(roomInfoList);
					}
					break;
				case 105:
					// Only an arg1 value of 4 reaches the listener; all other values are ignored.
					if (4 == msg.arg1) {
						if (baseEvent != null) {
							baseEvent.onConnectLock();
						}
					}
					break;
				case 200:
					// Fetches the user's current data from the native layer for the id in arg1.
					RoomUserInfo userInfo = GetInstance().getUserInfo(msg.arg1);
					if ((userInfo != null)&&(mainEvent != null)) {
						Log.v(TAG,"User Enter,UserName:" + userInfo.strUserName);
						mainEvent.OnOnlineUserMessage(userInfo);

					}
					break;

				case 201:
					RoomUserInfo userInLeaveInfo = GetInstance().getUserInfo(msg.arg1);
					if ((userInLeaveInfo != null)&&(mainEvent != null)) {
						Log.v(TAG,"201->离线用户上线,UserName" + userInLeaveInfo.strUserName);
						mainEvent.OnUpdateUser(userInLeaveInfo);
					}
					break;
				case 202: //用户退出房间
					Log.v(TAG,"202->用户退出,UserName:" + msg.arg1);
					// Low byte of arg2 is the channel to close. The leaving user is taken from the
					// main listener's list, not from the native layer. The user is removed last so
					// that the VNC stop and video close callbacks still receive a listed user.
					int ntempChannelId = msg.arg2 & 0xFF;
					RoomUserInfo userInnLeaveInfo =  (mainEvent != null) ? mainEvent.OnGetUser(msg.arg1) : null;
					if ((userInnLeaveInfo != null)&&(mainEvent != null)) {
							if(userInnLeaveInfo.bDataState == 2) {
								mainEvent.OnStopVNCState();
							}
							mainEvent.OnUserLeaveColseVidio(userInnLeaveInfo, ntempChannelId);
							mainEvent.OnRemoveUser(userInnLeaveInfo.nUserID);
					}
					break;
				case 203:
					userInLeaveInfo = GetInstance().getUserInfo(msg.arg1);
					if ((userInLeaveInfo != null)&&(mainEvent != null)) {
						Log.v(TAG,"203->用户音视频设备信息更新,UserName" + userInLeaveInfo.strUserName);
						mainEvent.OnUpdateUser(userInLeaveInfo);
					}
					break;
				case 204://only updata UI
					try {
						// Decodes arg2: the low byte is the channel id and the next byte is the
						// state; arg2 0x0201 gives channel 1, state 2.
						int nID = msg.arg2 & 0xFF;
						int nState = (msg.arg2 >> 8) & 0xFF;
						RoomUserInfo od = mainEvent.OnGetUser(msg.arg1);
						if ((od != null)&&(mainEvent != null)) {
							Log.v(TAG,"204->用户发言状态更新,UserName" + od.strUserName + ",nState=" + nState);
							if (nID == od.audioChannel.bID){
								od.audioChannel.bState = nState;
							} else {
								// This break leaves the whole switch, so when the channel is not
								// the user's audio channel no listener is called.
								break;
							}
							mainEvent.OnUserAudioState(od);
						}
					} catch (Exception e) {
						// Any exception from the lookup or update is logged, and the message is
						// not passed on to a listener.
						Log.e(TAG, "update bState exception", e);
					}
					break;
				case 205:
					RoomUserInfo od = mainEvent
					.OnGetUser(msg.arg1);
					if ((od != null)&&(mainEvent != null)) {
						// arg2 is the user's new data state.
						od.bDataState = msg.arg2;
						mainEvent.uploadFinish();
						mainEvent.OnDataStateUpdateImg(od);
						// Only when the data state is 2 does the loop look for a video channel in
						// state 2. It calls OnDataStateUpdate once with the stored nMediaID, not
						// that channel's id, and then stops.
						for (int i = 0; i < od.videoChannelList.size(); i++) {
							int id = od.videoChannelList.get(i).bState;
							if ((od.bDataState == 2)
									&& (id == 2)) {
								mainEvent.OnDataStateUpdate(od, nMediaID);
								break;//just one channel can be operate
							}
						}
						Log.v(TAG,"205->用户主讲状态更新,UserName:" + od.strUserName);
						mainEvent.OnNotifyDataChanged();
					}
					break;
				case 206:
					// Same packing as 204, for example 0x0002 gives channel 2, state 0. The
					// channel id is also stored in nMediaID for later 205 messages.
					int nStateID = msg.arg2 & 0xFF;
					int nState = (msg.arg2 >> 8) & 0xFF;
					nMediaID = nStateID;
					od = (mainEvent != null) ? mainEvent.OnGetUser(msg.arg1) : null;
					if ((od != null)&&(mainEvent != null)) {
						for (int i = 0; i < od.videoChannelList.size(); i++) {
							int id = od.videoChannelList.get(i).bID;
							if (id == nStateID) {
								od.videoChannelList.get(i).bState = nState;
								// State 0 closes the shown video, but only for a remote user. This
								// branch and the check after the loop read
								// MainActivity.instance.localUserInfo.
								if(nState == 0){
									if ((od.nUserID != MainActivity.instance.localUserInfo.nUserID)){
										mainEvent.OnCloseShowVideo(od, nStateID);
									}
								}
								break;
							}
						}
						Log.v(TAG,"206->,UserName:" + od.strUserName + " datestate="
								+ od.bDataState + " nState=" + nState);
						if (((od.nUserID != MainActivity.instance.localUserInfo.nUserID)&&(od.bDataState == 2) && (nState == 2)))
						{
							mainEvent.OnDataStateUpdate(od, nStateID);

						}
					}
					// Runs even when the user is not found, so the list view is refreshed for
					// every 206 message.
					if (mainEvent != null) {
						mainEvent.OnNotifyDataChanged();
					}
					break;
				case 207:
					userInfo = GetInstance().getUserInfo(msg.arg1);
					if ((userInfo != null)&&(mainEvent != null)) {
						// arg2 is the user's new VNC state; it is stored on the freshly fetched
						// user and passed to the listener as well.
						userInfo.bVNCState = msg.arg2;
						mainEvent.shareScrren(msg.arg1, msg.arg2);
						mainEvent.OnNotifyDataChanged();
					}
					break;
				case 208:
					// Low byte is the audio share id and the next byte is the video share id;
					// 0x0300 gives audio 0, video 3.
					int nAudioShareState = msg.arg2 & 0xFF;// 音频共享
					int nVideoShareState = (msg.arg2 >> 8) & 0xFF;// 视频共享
					od = mainEvent.OnGetUser(msg.arg1);
					if ((od != null)&&(mainEvent != null)) {
						od.bAudioShareID = nAudioShareState;
						od.bVideoShareID = nVideoShareState;
						Log.v(TAG,"208->,UserName:" + od.strUserName);
						mainEvent.OnNotifyDataChanged();
					}
					break;

				case 210:
					// Refreshes the listed user with the native layer's current data.
					userInLeaveInfo = GetInstance().getUserInfo(msg.arg1);
					if ((userInLeaveInfo != null)&&(mainEvent != null)) {
						mainEvent.OnUpdateUser(userInLeaveInfo);
						mainEvent.OnNotifyDataChanged();
						Log.v(TAG,"210->,UserName:" + userInLeaveInfo.strUserName);
					}
					break;

				case 211:
					od = mainEvent.OnGetUser(msg.arg1);
					if ((od != null)&&(mainEvent != null)) {
						// arg2 holds the user's whiteboard mark state.
						od.bWBMarkState = msg.arg2;
						Log.v(TAG,"211->,UserName:" + od.strUserName);
						mainEvent.OnNotifyDataChanged();
					}
					break;
				case 212:
					od = mainEvent.OnGetUser(msg.arg1);
					if ((od != null)&&(mainEvent != null)) {
						// arg2 holds the user's rights value.
						od.bUserRight = msg.arg2;
						Log.v(TAG,"212->,UserName:" + od.strUserName);
						mainEvent.OnNotifyDataChanged();
					}
					break;
				case 213:
					Log.w(TAG,"You are kicked,kick userid = " + msg.arg1);
					// The kick goes straight to exitApp; appStep is not reset here.
					mainEvent.exitApp();
					break;
				case 214:
					od = mainEvent.OnGetUser(msg.arg1);
					if ((od != null)&&(mainEvent != null)) {
						// arg2 holds the user's group state.
						od.bGroupState = msg.arg2;
						Log.v(TAG,"214->,UserName:" + od.strUserName);
						mainEvent.OnNotifyDataChanged();
					}
					break;
				case 215:
					AudioSetting audioSetExt = (AudioSetting) msg.obj;
					if ((audioSetExt != null)&&(mainEvent != null)) {
						// The received audio setting is applied to the native layer before the UI
						// is told. The video setting in 216 is only passed on to the UI.
						GetInstance().setAudioSetting(audioSetExt);
						mainEvent.OnSetAudioPrama(audioSetExt);
						Log.v(TAG,"215->,OnSetAudioPrama:");
					}
					break;
				case 216:
					VideoSetting videoSetExt = (VideoSetting) msg.obj;
					if ((videoSetExt != null)&&(mainEvent != null)) {
						mainEvent.OnSetVedioPrama(videoSetExt);
						Log.v(TAG,"216->,OnSetVedioPrama:");
					}
					break;
				case 217:
					od = mainEvent.OnGetUser(msg.arg1);
					if ((od != null)&&(chatEvent != null)&&(mainEvent != null)) {
						// Needs both the chat and main listeners; if either is missing, the chat
						// flag is not stored.
						od.bEnableChat = msg.arg2;
						chatEvent.OnUserEnableChat(od);							
						mainEvent.OnNotifyDataChanged();
						Log.v(TAG,"217->,UserName:" + od.strUserName);
					}
					break;	
				case 218:
					// msg.arg1:srcuserid
					// msg.arg2:dstuserid
					// msg.obj:state
					int srcuserid = msg.arg1;
					int dstuserid = msg.arg2;
					String state = (String)msg.obj;
					// state comes in msg.obj as a String and is passed on as it is.
					Log.w(TAG,"FSMC_MSG_USERVNCSTATE,srcuserid:" + srcuserid +"dstuserid" + dstuserid + "state:" +state);
					if ((mainEvent!= null)) {
						mainEvent.shareScrrenControl(srcuserid,dstuserid,state);
						mainEvent.OnNotifyDataChanged();
					}
					break;
				case 239:
					// Only logged.
					Log.w(TAG,"Sys msg: " + (String) msg.obj);
					break;

				case 238:
					// Calls native logout directly, so unlike logoutApp it leaves appStep as it is
					// and does not finish MainActivity.
					Log.w(TAG,"Room closed,reason = " + msg.arg1);
					if(mainEvent != null){
						mainEvent.OnRoomClose();
					}
					logout();
					break;
				case 236:
					// 236 and 232 are only logged.
					Log.w(TAG,"Room char msg:" + (String) msg.obj);
					break;
				case 260:
					// The message object comes in msg.obj; its source and destination ids are only
					// used in the log.
					ChatMessage chatMessage = (ChatMessage) msg.obj;
					if ((chatMessage != null)&&(mainEvent != null)) {
						mainEvent.OnReceiveChatMsg(chatMessage);
						Log.w(TAG,"260-->Chat msg: " + ((ChatMessage) msg.obj).strMessage
								+ ",src" + chatMessage.nSrcUserID + ",dst"
								+ chatMessage.nDstUserID);
					}
					break;
				case 232:
					Log.w(TAG,"Room char :" + (String) msg.obj);
					break;
				// 和房间相关的
				case 233:
					Log.w(TAG,"Room P2P char :" + (String) msg.obj);
					if(chatEvent != null){
						// arg1 is passed to the chat listener as the room's private-chat setting.
						chatEvent.OnSetRoomP2PChat(msg.arg1);
					}					
					break;
				case 234:
					Log.w(TAG,"Room PUB char :" + (String) msg.obj);
					if(chatEvent != null){
						// arg1 is passed to the chat listener as the room's public-chat setting.
						chatEvent.OnSetRoomPubChat(msg.arg1);
					}					
					break;
				case 261:
					if (baseEvent != null) {
						// Asks for a room password. The second argument is true, and unlike the
						// failure path no logout follows.
						baseEvent.OnLoginMessage(R.string.RESULT_INPUTPASSWORD,true);// 输入密码
					}
					break;
				case 270:
					// arg1 and arg2 are passed as they are to the listener for an
					// open-remote-video result.
					mainEvent.OnOpenRemoteVideoResult(msg.arg1, msg.arg2);
					break;
				case 2018:
					Log.w(TAG, "FSMC_MSG_STARTREC:" + msg.arg1);
					if(mainEvent != null){
						// Recording started; arg1 is only logged.
						mainEvent.OnStartRecMessage();
					}

					break;

				case 2019:
					int nType = msg.arg1;
					String szLogString = (String) msg.obj;
					if(mainEvent != null){
						// Recording stopped; the text in msg.obj goes to the listener and the type
						// in arg1 only to the log.
						mainEvent.OnStopRecMessage(szLogString);
						Log.w(TAG, "FSMC_MSG_STOPREC:" + nType);
					}

					break;

				case 240:
					AVMixSetting avMixsetExt = (AVMixSetting) msg.obj;
					if ((avMixsetExt != null)&&(settingEvent != null)) {
						// Goes to the settings listener, not the main one.
						settingEvent.onGetAVMixSetting(avMixsetExt);
						Log.v(TAG,"240->,GetAVMixSetting:");
					}
					break;
				case 250:
					GroupRoomInfo groupRoomInfo = (GroupRoomInfo) msg.obj;
					if ((groupRoomInfo != null)&&(mainEvent != null)) {
						// A group room was created; its details come in msg.obj.
						mainEvent.OnCreateGroupRoom(groupRoomInfo);
						Log.v(TAG,"250->,OnCreateGroupRoom:");
					}
					break;
				case 251:
					if (mainEvent != null) {
						// arg1 identifies the group room to close.
						mainEvent.OnCloseGroupRoom(msg.arg1);
						Log.v(TAG,"251->,OnCloseGroupRoom:");
					}
					break;
				case 252:
					Log.v(TAG,"252->通知上层正在开始进入分组会议");
					try {
						// The step is set first so that the result 100 after the native switch
						// completes it through the SWITCHGROUPROOM branch. Any exception is caught
						// and ignored, which skips the remaining calls but keeps the step.
						appStep = APP_STEP_SWITCHGROUPROOM;
						MeetingCore.GetInstance().stopView();
						GetInstance().switchGroupRoom(msg.arg1);
						mainEvent.OnSwitchGroupRoom(msg.arg1);
					} catch (Exception e) {
					}
					break;
				case 253:
					// Sets the step and stops the view; the rest of the return to the main room is
					// left to MainActivity.exitGroupApp.
					appStep = APP_STEP_SWITCHMAINROOM;
					MeetingCore.GetInstance().stopView();
					
					MainActivity.instance.exitGroupApp();
					Log.v(TAG,"253->通知上层正在开始进入主会议");
					break;
				case 254:
					RoomWndState roomWndState = (RoomWndState) msg.obj;
					if(mainEvent != null){
						// The window-state object in msg.obj is passed on; its mode and
						// data-active fields are only logged.
						mainEvent.roomWndChanged(roomWndState);
						Log.w(TAG,"FSMC_MSG_ROOMWNDCHANAGED--MODE:" + roomWndState.bMode + "DataActive:" + roomWndState.bDataActive);
					}
					break;
				case 2020:
					if(mainEvent != null){
						// Tells the main listener that opening is disabled; no data comes with
						// this message.
						mainEvent.OnDisableOpen();
						Log.w(TAG,"FSMC_MSG_DISABLEOPEN:");
					}
					break;
				case 350:
					// 350 adds a file and 352 a directory; both go through addItem with the item
					// in msg.obj.
					FileListItem fileListItem = (FileListItem) msg.obj;
					if ((fileListItem != null)&&(mainEvent != null)) {
						Log.w(TAG, "Add File Success ,FileName = "
								+ fileListItem.strFileName + ",FileDisplayName = "
								+ fileListItem.strFileDispalyName);
						mainEvent.addItem(fileListItem);
					}
					break;
				case 351:
					String fileGuid = (String) msg.obj;
					// msg.obj is the guid; an empty guid is skipped.
					if ((!fileGuid.isEmpty())&&(mainEvent != null)) {
						Log.w(TAG, "Delete File Success ,GuidFile = "
								+ fileGuid);
						mainEvent.delFile(fileGuid);
					}
					break;
				case 352:
					fileListItem = (FileListItem) msg.obj;
					if ((fileListItem != null)&&(mainEvent != null)) {
						Log.w(TAG, "Add DIR Success ,FileName = "
								+ fileListItem.strFileName + ",FileDisplayName = "
								+ fileListItem.strFileDispalyName);
						mainEvent.addItem(fileListItem);
					}
					break;
				case 353:
					fileGuid = (String) msg.obj;
					if ((!fileGuid.isEmpty())&&(mainEvent != null)) {
						Log.w(TAG, "Delete Dir Success ,GuidFile = "
								+ fileGuid);
						mainEvent.delDir(fileGuid);
					}
					break;
				case 354:
					FileListItem fileItem = (FileListItem) msg.obj;
					// arg1 of 0 means the rename succeeded; any other value, or a missing main
					// listener, only logs a failure.
					int tempResult = msg.arg1;
					if (fileItem != null) {
							if ((tempResult == 0)&&(mainEvent != null)) {
								Log.w(TAG, "Rename Success ,GuidFile = "
										+ fileItem.strGuidFile + ",FileDisplayName = "
										+ fileItem.strFileDispalyName);
								mainEvent.reName(fileItem);
							} else {
								Log.w(TAG, "Rename Faild. ");
							}
					}
					break;
				case 355:
					fileItem = (FileListItem) msg.obj;
					// Same rule as the rename: arg1 of 0 moves the item under its strGuidParent.
					tempResult = msg.arg1;
					if (fileItem != null) {
							if ((tempResult == 0)&&(mainEvent != null)) {
								Log.w(TAG, "MoveFile Success ,GuidFile = "
										+ fileItem.strGuidFile + ",guidParent = "
										+ fileItem.strGuidParent);
								mainEvent.moveFile(fileItem);
							} else {
								Log.w(TAG, "MoveFile Faild ");
							}
					}
					break;
				//文件操作状态
				case 356:
					// 356 is upload progress and 357 download progress. An arg1 of 4098 is logged
					// as completion, and arg2 carries the progress; neither reaches a listener.
					if (msg.arg1 == 4098) {
						Log.w(TAG, "文件上传完毕！");
					}
					Log.w(TAG, "Java upload motify statu:" + msg.arg1 + "progress="
							+ msg.arg2);
					break;
				case 357:
					if (msg.arg1 == 4098) {
						Log.w(TAG, "文件下载完毕！");
					}
					Log.w(TAG, "Java upload motify statu:" + msg.arg1 + "progress="
							+ msg.arg2);
					break;
				case 358:
					// arg1 is only logged; the listener is just told that the VNC view changed.
					int nViewState = msg.arg1;
					if (mainEvent != null) {
						mainEvent.OnVNCViewChange();
						Log.w(TAG, "FSMC_MSG_VNCVIEWCHANGE:" + nViewState);
					}
					break;				
				case 2010:
					// A board added from the server: arg1 is its id, arg2 its document type
					// (logged only) and msg.obj its name.
					int docID = msg.arg1;
					int docType = msg.arg2;
					String docName = (String) msg.obj;
					Log.w(TAG, "AddWB:ID:" + docID + "DocType:" + docType
							+ "Name:" + docName);
					if (mainEvent != null) {
						mainEvent.addWBFromSrv(docID, docName);
					}
					break;
				case 2011:
					int closeWBID = msg.arg1;
					Log.w(TAG, "Close WB:ID:" + closeWBID);
					if (mainEvent != null) {
						mainEvent.closeWB(closeWBID);
					}
					break;
				case 2012:
					int chooseWBID = msg.arg1;
					Log.w(TAG, "Select WB:ID:" + chooseWBID);
					if (mainEvent != null) {
						mainEvent.selectWB(chooseWBID);
					}
					break;
				case 2013:
					int ID = msg.arg1;
					// For the board in arg1, arg2 is its total page count here and its current
					// page in 2014.
					int total = msg.arg2;
					Log.w(TAG, "Select WB:ID:" + ID + " Select WB:TOTALPAGE:"
							+ total);
					if (mainEvent != null) {
						mainEvent.setTotalPage(ID, total);
					}
					break;
				case 2014:
					int IDID = msg.arg1;
					int currPage = msg.arg2;
					Log.w(TAG, "Select WB:ID:" + IDID + " Select WB:CURRPAGE:"
							+ currPage);
					if (mainEvent != null) {
						mainEvent.setCurrPage(IDID, currPage);
					}
					break;
				case 2015:
					if (mainEvent != null) {
					   // 2015 and 2016 only ask the listener to redraw the image view or update
					   // its zoom state.
					   mainEvent.updateImagView();
					}
					break;	
				case 2016:
					Log.w(TAG, "FSMC_MSG_WB_SWITCHSTATE:" + msg.arg1);
					if (mainEvent != null) {
						mainEvent.updateImagViewZoomState();
					}
					break;
				case 2017:
					// Reply to a request for online users, with the user data fetched fresh from
					// the native layer; it then runs into default, which just breaks.
					RoomUserInfo reqonlineUser = GetInstance().getUserInfo(msg.arg1);
					if ((reqonlineUser != null)&&(mainEvent != null)) {
						Log.v(TAG,"User Enter,UserName:" + reqonlineUser.strUserName);
						mainEvent.OnReqOnlineUserMessage(reqonlineUser);
					}

				default:
					break;
			}
			// Handler's own handleMessage does nothing, so this call has no effect on the result.
			super.handleMessage(msg);
		}

	}
}
