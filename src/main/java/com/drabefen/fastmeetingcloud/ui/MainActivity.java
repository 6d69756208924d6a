/*
 * Runs the meeting room screen: a grid of video tiles, a whiteboard area, a desktop-share area, a
 * top bar and several popups. Many engine callbacks from the MainBaseEvent interface post messages
 * to one Handler, which edits the user roster and the tiles on the thread that built the activity.
 * Tile state lives in four parallel nine-slot arrays: flayouts holds each tile's FrameLayout,
 * shows the user ID shown there (0 when free), close the channel index, and surfaceViews the
 * attached surface. createMainTableLayout, exchangeScreen, showScreenView, hiddenScreenView,
 * topBarClick and many handler cases read and swap these arrays together. onCreate wires the views
 * and runs MeetingLoginTask, whose onPostExecute reserves tile 0 for the local camera when a
 * camera exists, builds a four-tile grid and queues the local user. curSourceType selects what is
 * in front (1 desktop share, 2 video grid, 3 whiteboard) and is switched by dealShareScreen,
 * dealLocalScreen and dealWhiteBroad.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.drabefen.fastmeetingcloud.AudioSetting;
import com.drabefen.fastmeetingcloud.ChatMessage;
import com.drabefen.fastmeetingcloud.FileListItem;
import com.drabefen.fastmeetingcloud.GroupRoomInfo;
import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomSetting;
import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.RoomWndState;
import com.drabefen.fastmeetingcloud.VideoSetting;
import com.drabefen.fastmeetingcloud.adapter.LocalVideoView;
import com.drabefen.fastmeetingcloud.dialog.CustomerAlertDialog;
import com.drabefen.fastmeetingcloud.domain.ConfigEntity;
import com.drabefen.fastmeetingcloud.domain.FsChatMessage;
import com.drabefen.fastmeetingcloud.domain.MeetingDocNode;
import com.drabefen.fastmeetingcloud.domain.MeetingDocResource;
import com.drabefen.fastmeetingcloud.domain.ScreenInfo;
import com.drabefen.fastmeetingcloud.engine.ConfigService;
import com.drabefen.fastmeetingcloud.engine.MainBaseEvent;
import com.drabefen.fastmeetingcloud.engine.UpdateMeetingInfo;
import com.drabefen.fastmeetingcloud.function.MessageNotify;
import com.drabefen.fastmeetingcloud.model.HstInstance;
import com.drabefen.fastmeetingcloud.model.HstPermisson;
import com.drabefen.fastmeetingcloud.model.PageSize;
import com.drabefen.fastmeetingcloud.receiver.HomeKeyEventBroadCastReceiver;
import com.drabefen.fastmeetingcloud.receiver.PowerBroadcastReceiver;
import com.drabefen.fastmeetingcloud.util.DialogFactory;
import com.drabefen.fastmeetingcloud.util.DoubleTouch;
import com.drabefen.fastmeetingcloud.util.ImageCacheUtil;
import com.drabefen.fastmeetingcloud.util.MainUtil;
import com.drabefen.fastmeetingcloud.util.MeetingUtil;
import com.drabefen.fastmeetingcloud.util.NavigationMenuFourceableUtils;
import com.drabefen.fastmeetingcloud.util.PopListManager;
import com.drabefen.fastmeetingcloud.util.RoomUserComparator;
import com.drabefen.fastmeetingcloud.util.ToolIndex;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.AttendeePopWindow;
import com.drabefen.fastmeetingcloud.view.BadgeView;
import com.drabefen.fastmeetingcloud.view.ColorPopWindow;
import com.drabefen.fastmeetingcloud.view.IColorCall;
import com.drabefen.fastmeetingcloud.view.IScreen;
import com.drabefen.fastmeetingcloud.view.IShareCall;
import com.drabefen.fastmeetingcloud.view.ImoreCall;
import com.drabefen.fastmeetingcloud.view.MainViewSetting;
import com.drabefen.fastmeetingcloud.view.MenuPopWindow;
import com.drabefen.fastmeetingcloud.view.SharePopWindow;
import com.drabefen.fastmeetingcloud.view.SwitchScreenPopWindows;
import com.drabefen.fastmeetingcloud.wb.CWBPage;
import com.drabefen.fastmeetingcloud.wb.CWBView;
import com.drabefen.fastmeetingcloud.wb.HSVAdapter;
import com.drabefen.fastmeetingcloud.wb.HSVLayout;
import com.drabefen.fastmeetingcloud.wb.ScreenShareView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with MeetingCore in onCreate; the MainBaseEvent methods below are how the
 * engine reports users, video, whiteboard and sharing events back to this screen.
 */
public class MainActivity extends Activity implements MainBaseEvent{

    private ImageView mPage;
    private TextView page_name;
    /**
     * Page position of the current whiteboard. updataCurrWB sets it from the engine, setTotalPage
     * and setCurrPage also set it, and setIndexText prints it as "(currPage/totalPage)".
     */
    public int currPage;
    public int totalPage;

	/**
	 * Set true in onCreate and false by dealWhiteBroad; handler case 24 restores the open-camera
	 * icon only while it is still true.
	 */
	private boolean spFlag = false;
    private Bitmap bmMettingBg;
    private ImageView ivAudioState,ivVedioState,ivUserDataState;

    /**
     * Which content is in front: 1 desktop share (dealShareScreen), 2 video grid (dealLocalScreen
     * and MeetingLoginTask), 3 whiteboard (dealWhiteBroad and others). It is read through
     * isShareScreenSelect, isScreenSelected and isWbStateSelect.
     */
    public int curSourceType;
    /**
     * Camera preview built in showLocalVedio. It moves between the floating localVedioLayout and a
     * tile, and every move detaches it first because an Android view can have only one parent.
     */
    public LocalVideoView localVideoView;
    /**
     * The last camera-choice button built by initPopupWindow.
     */
    CamerSwitchButton btn;

    public ImageView ivCloseVideo;
    /**
     * Switch-camera button, created only when the device reports more than one camera, so every
     * use checks it for null. It is reparented into whichever tile shows the local video.
     */
    public ImageView ivSwitchCam;
    /**
     * Top-right layout parameters for a tile's close button. They are rebuilt each time a close
     * button is added, and exchangeScreen reuses whatever value was set last.
     */
    private FrameLayout.LayoutParams flClsoeVideo;

    /**
     * Bottom-right layout parameters for ivSwitchCam inside a tile.
     */
    private FrameLayout.LayoutParams flSwitchCam;

    /**
     * Rules that pin ivSwitchCam to the bottom-right of the floating RelativeLayout. Built in
     * showLocalVedio and reused when CLOSEVIDEOSHOW puts the preview back there.
     */
    private RelativeLayout.LayoutParams lpSwitchCam;

    /**
     * Handler message codes. Several switch cases use bare numbers equal to these constants, so a
     * search by name misses those senders: case 1 equals UserDataSATATE, 14
     * START_POPWINDONW_KILL_TOP_DIALG, 15 EXIT, 16 WAITCLOSEVIDEO, 21
     * START_WBWINDONW_KILL_TOP_DIALG, 22 SHOW_WB and 23 DISMISS_WB.
     */
    private static final int ADDUSER = 0x02;
    private static final int ADDLOCALUSER = 0x03;
    public static final int REMOVLEAVEEUSER = 0x13;
    public static final int UPDATEUSER = 0x14;
    private static final int NOTIFICATION = 0x04;
    private static final int NOTIFICATION2 = 0x05;
    private static final int NOTIFICATION3 = 0x06;
    private static final int SHOW_Al_VIDEO = 0x07;
    private static final int SHOWVIDEO2 = 0x08;
    private static final int SHOWHCVEDIO = 0x09;
    public static final int WAITSHOWVIDEO = 0x0a;
    public static final int WAITCLOSEVIDEO = 0x10;
    private static final int CLOSEVIDEO = 0x0b;
    private static final int ORDERBYUSER = 0x0c;
    private static final int NOTIFI_UDPATE_FYFLAG = 0x0d;
    private static final int EXIT = 0x0f;
    private static final int UserDataSATATE = 0x01;
    private static final int CLOSEVIDEOSHOW = 0x11;
    private static final int CLOSE_POP_SHOW_LOCAL_VIDEO = 0x12;
    private static final int START_POPWINDONW_KILL_TOP_DIALG = 0x0e;
    private static final int START_WBWINDONW_KILL_TOP_DIALG = 0x15;

    private static final int DISMISS_WB = 0x17;

    /**
     * Same value as handler case 24, which dealLocalScreen posts to bring the video layers back.
     */
    private static final int START_VIDEO_DIALG = 24;

    /**
     * 0x1a, 0x1b and 0x1c are 26, 27 and 28, the handler cases that send a RoomWndState for
     * whiteboard, video-grid and desktop-share display.
     */
    private static final int UPDATEREMOTEWB = 0x1a;
    private static final int UPDATEREMOTEVIDEO = 0x1b;
    private static final int UPDATEREMOTESHAREVIDEO = 0x1c;
    private static final int CLOSE_LOCAL_VIDEO = 29;
    /**
     * Posted by onResume. The handler case re-opens remote audio, re-requests the user and group
     * lists and, after an earlier destroy, refreshes the top-bar icons.
     */
    private static final int RESUME_LOCAL_DATA = 30;
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private static final int SHOW = 1;
    private static final int DISMISS = 0;
    private static final int SHOW_WB = 0x16;

    /**
     * Window modes; roomWndChanged compares RoomWndState.bMode with the literal values 1, 2, 3 and
     * 8 that these name.
     */
    private static final int WNDMODE_NOVIDE = 8;

    private static final int WNDMODE_DATA = 0x02;

    private static final int WNDMODE_VIDEO = 0x03;
    private static final int WNDMODE_NORMAL = 0x01;
    private RelativeLayout mainRLayout;
	/**
	 * Present only while a desktop share is shown. OnStopVNCState, OnSwitchGroupRoom, exitGroupApp
	 * and initSwitchWB set it back to null, and dealShareScreen creates it again.
	 */
	private ScreenShareView screenShareView;//共享桌面
    /**
     * Rows of tiles, emptied and rebuilt by createMainTableLayout.
     */
    private TableLayout mainTableLayout;
    /**
     * Holds a single tile in full-screen mode; createMainTableLayout empties it after reading the
     * user ID from its first child's tag.
     */
    private RelativeLayout mainFullLayout;
	private RelativeLayout sharScreenFullLayout;// 共享桌面
	/**
	 * Container for the whiteboard; updataCurrWB replaces its content with the selected board's
	 * view.
	 */
	RelativeLayout wb_layout;// 白板
    LinearLayout msgView;
    private RelativeLayout speechModeLayout;
    private FrameLayout mainVideoLayout;
    /**
     * TableRow parameters of one tile, and of the double-size tile 0 used in six-tile mode.
     * createMainTableLayout rebuilds both for the current ScreenInfo.vWidth and vHeight.
     */
    private TableRow.LayoutParams trlayoutParams;
    private TableRow.LayoutParams trlayoutParams2;
    private PowerBroadcastReceiver mBatInfoReceiver;
    /**
     * Home-key receiver, registered in onCreate and unregistered in onDestroy.
     */
    private HomeKeyEventBroadCastReceiver mHomeReceiver;
    /**
     * Set at the start of onCreate; the handler and helpers use it as the Context for new views
     * and resources.
     */
    public static MainActivity instance;
    /**
     * Assigned only in showLocalVedio, so onDestroy treats a non-null value as proof that the
     * floating preview window was added.
     */
    private WindowManager windowManager;
    /**
     * Built lazily by initPopupWindow and reused for every camera choice; it is also passed to
     * attendeePopWindow.updateUserData.
     */
    PopupWindow mDeviceWindow;
    /**
     * Root view used as the anchor for the camera popup and the attendee list.
     */
    View parent;
    private LayoutInflater mLayoutInflater;
    LinearLayout mLayout;
    ListView mListView;
    private int mWidth;
    private int mHeight;
    private int mLocationX;
    private int mLocationY;
    private WindowManager.LayoutParams windowManagerParams;
    /**
     * Small spinner shown in a tile while a remote video is opening; the field holds only the
     * latest one.
     */
    private ProgressBar progressBar;

    /**
     * Speech-mode setting, read once in onCreate. While it is true, selectWB, clearLocalWB,
     * closeWB, shareScrren and roomWndChanged return without acting.
     */
    private boolean speechModel;

    public ArrayAdapter<String> video_numbler_adapter;
    public int numbler;
    // 主界面设置
    private MainViewSetting viewSetting;
    /**
     * Shared configuration entity; resetVideoModel fetches it again.
     */
    private ConfigEntity configEntity;
	// 是否音频版本
	public boolean isPurAudioProduct = false;
    /**
     * Passed to DoubleTouch; createMainTableLayout computes it from the preview's camera count.
     */
    private boolean isMoreThenOneCamera = false;
    /**
     * Tracks the four popups registered in initAllPop so they can be toggled and dismissed
     * together.
     */
    private PopListManager popListManager;
    /**
     * Room settings from the engine, fetched in MeetingLoginTask.onPreExecute or lazily by the
     * chat button.
     */
    private RoomSetting  roomSetting;
    private ImageView mColor, mEdit, mEraser;
    /**
     * Whiteboard-related views: the frames of the tool buttons, the inflated whiteboard layout,
     * the top bar, the tool bar, and wbContentView, the view of the selected board built by
     * updataCurrWB.
     */
    private View colorBar, editBar, eraserBar, whiteBoard, wbattrBar, topBarlayout, wbBarlayout, wbContentView;
    private ColorPopWindow    colorPopWindow;
    private MessageNotify     msgNotify;
    /**
     * Room roster. Most edits happen in handler cases; OnUpdateUser and OnRemoveAllOfflineUser
     * change it directly.
     */
    public ArrayList<RoomUserInfo> userList = new ArrayList<RoomUserInfo>();
    /**
     * Number of users whose bUserState is 0, kept by PlusOneUser and MinusOneUser and reset to 1
     * when the room is left or switched.
     */
    public int nCurUserCount = 0;

    /**
     * Orders userList; null until MeetingLoginTask.onPostExecute builds it with the local user ID.
     */
    private RoomUserComparator comparator; // 用户比较器
    /**
     * Group rooms, edited by OnCreateGroupRoom and OnCloseGroupRoom and redrawn through handler
     * case 6.
     */
    public ArrayList<GroupRoomInfo> groupRoomList = new ArrayList<GroupRoomInfo>();
    public AttendeePopWindow attendeePopWindow;

    public SharePopWindow sharePopWindow;

    // 顶操PopWindow
    public MenuPopWindow menuPopWindow;

    // 本地用户信息
    public RoomUserInfo localUserInfo;
    /**
     * Floating container for the camera preview while no tile shows it. It lives in its own tiny
     * window, added by showLocalVedio.
     */
    public RelativeLayout localVedioLayout;

    public SwitchScreenPopWindows switchPopWindow;

    /**
     * Unread-chat badge on the message button; msgCount holds the number it shows.
     */
    private BadgeView msgBadge;
    private View imgPopupView;
    /**
     * True while no chat screen is open, so OnReceiveChatMsg counts new messages on the badge.
     * topBarClick sets it back to false when the chat opens.
     */
    public boolean isMarked = false;

    private ImageView iv_user;
	/**
	 * 声明音视频通道同时开启的最大个数，当最大个数>1为同时开启两个
	 */
	private  int nMaxVideoBrdCount;

	//默认摄像头被禁用
	public boolean IsEnabled = false;
    /**
     * One FrameLayout per tile; createMainTableLayout rebuilds only the first
     * ScreenInfo.DisplayMode of them. A new tile holds a zero-by-zero SurfaceView, a background
     * ImageView and a name TextView. That is why later code removes a first child whose width and
     * height are 0 before touching the real content.
     */
    private FrameLayout[] flayouts = new FrameLayout[9];
    private int[] shows = new int[9]; // 各宫格显示的用户ID
    /**
     * Channel index shown in each tile, read together with shows. The close paths of WAITSHOWVIDEO
     * and CLOSEVIDEO reset it to 0 along with shows.
     */
    public int[] close = new int[9];
	// SurfaceView用于显示视频图像
	private SurfaceView[] surfaceViews = new SurfaceView[9];
    /**
     * Background bitmap scaled to one tile and placed in every empty tile.
     */
    private Bitmap newBmap;
    private Bitmap newBmap_six;
    /**
     * Image shown in the local tile when the camera is switched off.
     */
    private Bitmap videoDisableBg;

    /**
     * Time the bars were last shown; cases 0 and 23 hide them only once more than five seconds
     * have passed since then.
     */
    public long topShowTime = 0L;
    /**
     * True when the bars are hidden, so the next tap, menu key or showTopBar call shows them.
     * False means they are up, and the back key then hides them instead of asking to exit.
     */
    public boolean topShowFlag = true;
	public  boolean fullScreenFlag = false;//是否是全屏模式
    /**
     * Time of the last roster sort; ORDERBYUSER uses it to sort at most once every three seconds.
     */
    private long orderByUserTime = 0;
    /**
     * Disabled-camera bitmaps at normal and double tile size.
     */
    private Bitmap newBmap_disable;
    private Bitmap newBmap_six_disable;

    private HSVAdapter hsvAdapter = null; // 白板适配器
    /**
     * Receiver for the whiteboard and share-screen broadcasts; built once and registered in
     * onResume.
     */
    private BroadcastReceiver wbReceiver = null;
    private IntentFilter intentFilter = null;
	// 白板列表数据
	private ArrayList<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
    /**
     * Held as the decimal string of the engine's int ID. It is null when no board is open, which
     * many whiteboard actions check first.
     */
    private String currWbId = null; // 当前白板ID

    /**
     * A color resource ID, not a color value. dealColor stores it and updateWBTools resolves it
     * with getResources().getColor.
     */
    private int color = R.color.black;
    /**
     * One reusable window-state object. Cases 26, 27 and 28 overwrite some of its fields before
     * handing it to the engine, so a case that sets only bMode keeps the last bDataActive.
     */
    private RoomWndState roomWndState = new RoomWndState();
    private static final int DATAWND_NONE = 0;

    private static final int DATAWND_WB = 1;
    private static final int DATAWND_APPSHARE = 2;
    private static final int DATAWND_OPENWBING = 3;
    /**
     * The last CWBPage assigned while looping over the board's pages; updateImagView and
     * updateImagViewZoomState act on it.
     */
    private CWBPage wbImageView;
    /**
     * GUID of the whiteboard root item found by getWbRoot.
     */
    private String wbGuid = null;
	/***
	 * 获取对应白板guid的根节点
	 * 
	 * **/
	private String wbRoot = null;
    /**
     * Camera output file created by shareMenuPhotos.
     */
    private File tempFile;
    /**
     * True until the first call that needs the document tree builds nodeMap from recList. delDir,
     * delFile, moveFile, reName and shareMenuDocumentPop each build it first while this is still
     * true.
     */
    Boolean isFistInitNode = true;
    /**
     * File items by GUID, filled by addItem and kept in step with nodeMap on delete, move and
     * rename.
     */
    public HashMap<String, FileListItem> guidNameMap = new HashMap<String, FileListItem>();
    public Map<String, MeetingDocNode> nodeMap = new HashMap<String, MeetingDocNode>();
    /**
     * Documents collected by MainUtil.initNodeTree and turned into nodeMap on first use.
     */
    public List<MeetingDocResource> recList = new ArrayList<MeetingDocResource>();

    /**
     * URI of the camera output file, set by shareMenuPhotos and read back by doPhoto.
     */
    private Uri outputFileUri;

    private Uri photoUri;

    /**
     * Local file path of the chosen or captured picture, resolved in doPhoto.
     */
    private String picPath;
    /**
     * Board strip inside whiteBoard; addWBFromSrv gives it hsvAdapter when the board was created
     * locally.
     */
    private HSVLayout containerLayout;
    private static final String TAG = "MainActivity";
    /**
     * Static chat history; cleared when switching to a group room.
     */
    public static ArrayList<FsChatMessage> chatMsgList = new ArrayList<FsChatMessage>();

    public ListView video_Item_list;

    Dialog dialog;
    /**
     * Content view of mDeviceWindow.
     */
    View mView;

    boolean first = false;

    /**
     * Whether the whiteboard itself should show when a board is selected; passed to updataCurrWB
     * as isWbMode.
     */
    private boolean isShowWB = false;

    /**
     * Page counter, raised when a board is created locally and lowered by deleteWhiteBoradSize.
     */
    public PageSize pageSize = new PageSize();
	/**
	 * True after OnDataStateUpdate and false after a user-list click. WAITSHOWVIDEO closes an
	 * already shown presenter tile only while this is false, so a presenter update does not toggle
	 * its own video off.
	 */
	boolean isDataStateUpdate = false;

	/**
	 * Created as a field, so the Handler is bound to the thread that constructs the activity, the
	 * main thread, and every case may touch views. Senders put a RoomUserInfo in obj, a user or
	 * channel in arg1, and a channel in arg2 where needed.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {


			
			// Adds or refreshes a roster entry. A matching user ID is replaced by the new object,
			// and so is localUserInfo when it is the local user. Only a new user goes through
			// PlusOneUser, so a repeated report does not raise the online count.
			case ADDUSER:
				RoomUserInfo pluUser = (RoomUserInfo) msg.obj;
				boolean isHave = false;
				for(int i = 0 ; i < userList.size(); i++){
					if(userList.get(i).nUserID == pluUser.nUserID){
						userList.remove(i);
						userList.add(pluUser);
						if (localUserInfo != null && localUserInfo.nUserID == pluUser.nUserID) {
							localUserInfo = pluUser;
						}
						isHave = true;						
					}
				}
				if(!isHave){
					userList.add(pluUser);			
					PlusOneUser(pluUser);
				}

				attendeePopWindow.updateCurrText();
				MainUtil.updateOnlineNum(nCurUserCount);
				// The sort follows the count update, so the popup receives both the new order and
				// the new number.
				Collections.sort(userList, comparator);
				attendeePopWindow.updateUserData(mDeviceWindow);
				break;
				
			// Same replace-or-add as ADDUSER, for the local user posted by MeetingLoginTask, but
			// localUserInfo is always set to the new object. initMeetModel runs first, with the
			// count from before this user is added.
			case ADDLOCALUSER:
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
			
			// Re-sorts and redraws the attendee list; posted by OnUserAudioState and
			// OnNotifyDataChanged.
			case 4://UPDATEMEETINGLIST
				//用户信息列表
				Collections.sort(userList, comparator);
				attendeePopWindow.updateUserData(mDeviceWindow);
				break;
			// Redraws the online count and the list; posted by OnUpdateUser and
			// OnRemoveAllOfflineUser after they edit userList.
			case 5://UPDATEONLINENUMBER
				attendeePopWindow.updateCurrText();
				attendeePopWindow.updateUserData(mDeviceWindow);
				MainUtil.updateOnlineNum(nCurUserCount);
				break;
			// Posted by OnCreateGroupRoom and OnCloseGroupRoom after they edit groupRoomList.
			case 6://UPDATE_GROUPROOM_LIST
				//更新分组UI
				attendeePopWindow.updateGroup();

				break;
				
			// Puts a user's video back after the grid was rebuilt; LoadAlreadyVideoThread posts
			// this once for each user in a tile. Each tile of this user inside the current
			// DisplayMode gets a video surface, or the disabled-camera image, plus an overlay
			// button.
			case SHOW_Al_VIDEO:
				
				try {
					RoomUserInfo roomUserInfo = (RoomUserInfo) msg.obj;
					Log.v("MainActivity", "show already video userid="+roomUserInfo.nUserID+",bID="+roomUserInfo.videoChannelList.get(0).bID );
	
					for (int i = 0; i < 9; i++) {	
						if (shows[i] == roomUserInfo.nUserID) {	
	
								// Tiles past DisplayMode are hidden, so the else branch below
								// pauses the remote channel with flag 1 instead of attaching a
								// view.
								if( i < ScreenInfo.DisplayMode){
	
									
									// The zero-size placeholder is dropped. A first child that
									// already has a size means video is attached, and the break
									// then ends the scan over the remaining tiles too.
									View view = flayouts[i].getChildAt(0);
									if(view instanceof SurfaceView){
										if(view.getWidth() == 0 && view.getHeight() == 0 ){
											flayouts[i].removeViewAt(0);
										}else{
											break;
										}
										
									}
									
									
									// With the placeholder gone, index 1 is the name label and
									// index 0 the background image, which the removeViewAt(0)
									// below takes out.
									TextView textView = (TextView) flayouts[i].getChildAt(1);
									Log.v("MainActivity", "show already video i="+i );
									// No surface yet: a new one is created, bound to the user's
									// channel, resumed with pause flag 0 and opened.
									if (surfaceViews[i] == null) {	
										
										surfaceViews[i] = new SurfaceView(instance);
										MeetingCore.GetInstance().setRemoteVideoView(roomUserInfo.nUserID, close[i], surfaceViews[i]);
										MeetingCore.GetInstance().pauseRemoteVideo(roomUserInfo.nUserID, close[i], 0);
										MeetingCore.GetInstance().openRemoteVideo(roomUserInfo.nUserID, close[i], surfaceViews[i]);
										textView.setText(roomUserInfo.strNickName);

									} else {
								
										// For the local user, the shared localVideoView is pulled
										// out of its current parent and reused as the tile's
										// surface.
										if (roomUserInfo.nUserID == localUserInfo.nUserID) {//显示本地摄像头
											if (localVedioLayout != null) {
												if (localVideoView.getParent() != null) {
													ViewGroup parent = (ViewGroup) localVideoView.getParent();
													parent.removeAllViews();
												}
											}
											surfaceViews[i] = localVideoView;
										} else {
											// A remote user gets a new surface bound to the same
											// channel and resumed; this path does not call
											// openRemoteVideo.
											surfaceViews[i] = new SurfaceView(instance);

											MeetingCore.GetInstance().setRemoteVideoView(roomUserInfo.nUserID, close[i], surfaceViews[i]);

											MeetingCore.GetInstance().pauseRemoteVideo(roomUserInfo.nUserID, close[i], 0);//这里是取消暂停视屏

										}
										textView.setText(roomUserInfo.strNickName);

									}
									
									flayouts[i].removeViewAt(0);
									//1st to check show or close
									if(!IsEnabled && roomUserInfo.nUserID == localUserInfo.nUserID){
										// Tile 0 in six-tile mode covers two columns and is twice
										// as tall, so it uses the double-size parameters and
										// bitmap.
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
	
											// The local tile gets the switch-camera button at
											// bottom-right, after it is detached from its previous
											// tile.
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
	
											// A remote tile gets a close button at top-right that
											// posts CLOSEVIDEOSHOW for this channel.
											flClsoeVideo = new FrameLayout.LayoutParams(
										    ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
									
											flClsoeVideo.gravity = Gravity.RIGHT | Gravity.TOP;
											ImageView imageView = createCloseVideo(close[i],roomUserInfo);
											flayouts[i].addView(imageView, flClsoeVideo);
	
										}	
										
									}
		
									// The tag carries the user ID; createMainTableLayout and
									// exchangeScreen read it back to know whose video a surface
									// shows.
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
				
	
				
			// Posted by OnOpenRemoteVideoResult with the user ID in arg1 and a value in arg2 that
			// is matched against close[]. In full-screen mode the channel is only paused.
			// Otherwise the matching tile's first child, the spinner added by WAITSHOWVIDEO, is
			// replaced with the surface created there, and the tile gets a close button.
			case SHOWVIDEO2:
			{
				int userid = msg.arg1;
				int i_close = msg.arg2;
				RoomUserInfo roomUserInfo = MeetingCore.GetInstance().getUserInfo(userid);
				
				if(fullScreenFlag){
					MeetingCore.GetInstance().pauseRemoteVideo(userid, i_close, 1);
				}else{
				
					for (int i = 0; i < 9; i++) {	
						try {
							
							// Only the first tile that matches both the user and the channel is
							// updated.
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
				
				
			// Posted two seconds after onCreate in server login mode. Opens the remote video of
			// user 0, channel 0, into a new surface kept in slot 0 without adding it to a tile.
			case 9:
				//这里测试屏蔽使用
				surfaceViews[0] = new SurfaceView(MainActivity.this);
				MeetingCore.GetInstance().openRemoteVideo(0,0, surfaceViews[0]);
				break;
				
			// Opens or toggles one user's channel; arg1 is the channel index and obj the user. It
			// first decides which shown user, if any, to close, and clears that tile. It then puts
			// the new video in the first free visible tile, and if none is free it records the
			// user in the first free slot of all nine.
			case WAITSHOWVIDEO:
			{
				RoomUserInfo newUserInfo = (RoomUserInfo) msg.obj;
				
				ArrayList<RoomUserInfo> showUsers = new ArrayList<RoomUserInfo>();
				
				int i_close_wait = msg.arg1;
				
				// True when any channel of the new user is in state 2.
				boolean isHaveDataState = false;
				// 1 when nMaxVideoBrdCount is 2. In this mode, when two remote users are already
				// shown, one of them is closed to make room.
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
				// The scan marks isSame when this user and channel already fill a tile. In the
				// two-board mode it also collects every shown remote user and notes whether any of
				// them is not in data state 2.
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
				// Chooses the user to close. Example: user 7 on channel 0 is already shown and is
				// clicked in the list (isDataStateUpdate false), so closeUserId is 7 and the tile
				// is turned off. In the two-board mode, with remote users 5 (state 0) and 9 (state
				// 2) shown, 5 is chosen. When both are in state 2, Math.round(Math.random()) picks
				// index 0 or 1. Otherwise 0 means nothing is closed.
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
						int index = (int) Math.round(Math.random());
						closeUserId = showUsers.get(index).nUserID;
					}
				}else{
					closeUserId = 0;
				}

				
				
			///// 第一步找是否有相同的userid进行更新
			boolean isShows = false;
			// Step one clears at most one tile: the body runs only once the matching tile sets
			// isShows, and it ends with break.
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
						View firstChild = flayouts[i].getChildAt(0);

						// After the placeholder, whatever is not the name label (surface, disabled
						// image or spinner) is removed from index 0.
						if(!(firstChild instanceof TextView)){
							flayouts[i].removeViewAt(0);
						}
						
						if(flayouts[i].getChildAt(0) instanceof TextView){
							TextView textView = (TextView) flayouts[i].getChildAt(0);
							textView.setText("");
						}

						// The background image goes back to index 0, and everything from index 2
						// on, the overlay buttons, is removed, leaving image and label.
						flayouts[i].addView(MeetingUtil.newImageView(newBmap,instance), 0);		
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
						
			// In single-board mode closeUserId can only be the clicked user, so a closed tile ends
			// the message and a click on a shown video turns it off.
			if(averageFlag == 0 && isShows){
				break;
			}
			
			boolean isAdded = isShows;
			/////    二：第二步进行新窗口添加视频;
				if(!isShows){
					// Step two fills the first free tile inside DisplayMode.
					for (int i = 0; i < ScreenInfo.DisplayMode; i++) {			
						if (shows[i] == 0) {
							try {
								View view = flayouts[i].getChildAt(0);
								if(view instanceof SurfaceView){
									if(view.getWidth() == 0 && view.getHeight() == 0 ){
										flayouts[i].removeViewAt(0);
									}
								}
								
								// Removes the background image, so index 0 is free for the video
								// and the label stays at index 1.
								flayouts[i].removeViewAt(0);
								
								if(i != 0 || ScreenInfo.DisplayMode != 6){
									flayouts[i].setLayoutParams(trlayoutParams);
								}
								// This is a reference comparison, so only the very object held in
								// localUserInfo takes the local-camera path.
								if(newUserInfo == localUserInfo){//本地视频
	
									// Showing the local tile turns the camera state on and moves
									// the preview out of the floating window into the tile.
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
									// Remote video opens asynchronously. A spinner holds index 0
									// while the new surface is handed to openRemoteVideo, and
									// SHOWVIDEO2 later swaps the spinner for that surface.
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
								
								// The surface ID carries the channel index and the tag carries the
								// user ID.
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
				// Step three: no visible tile was filled, so the user and channel are only
				// recorded in the first free slot of all nine, which may be hidden.
				// LoadAlreadyVideoThread picks such slots up after the grid is rebuilt.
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
				
			// Clears every tile of a user who left or is being evicted and restores the background
			// image. It then closes each of the user's channels, by index 0 up to the list size
			// minus one.
			case CLOSEVIDEO:
				RoomUserInfo removedUser = (RoomUserInfo) msg.obj;
				try {
					for (int i = 0; i < 9; i++) {		
						if (removedUser.nUserID == shows[i]) {
								
								// With three children, removing index 0 and then index 1 drops the
								// first and third original children, the video and the overlay,
								// and keeps the name label.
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
						for(int j = 0; j < removedUser.videoChannelList.size(); j++){
							
							MeetingCore.GetInstance().closeRemoteVideo(removedUser.nUserID, j);
						}
					
					} catch (Exception e) {
						Log.e("MainActivity", "CLOSEVIDEO excepiton",e);
					}

					
				} catch (Exception e) {
					Log.e("MainActivity", "CLOSEVIDEO excepiton",e);
				}
				
				attendeePopWindow.adpterNotify();
				
				break;
				
				

			// Throttled sort: it runs only when more than 2999 ms have passed since the last one.
			// Example: after a sort at 10000 ms, a message at 12000 ms is ignored and one at 13500
			// ms sorts again.
			case ORDERBYUSER:
				if(DoubleTouch.getCurrentTime() - orderByUserTime > 2999){
					Log.v("MainActivity", "user order by...");
					Collections.sort(userList,comparator);
					attendeePopWindow.updateUserData(mDeviceWindow);
					orderByUserTime = DoubleTouch.getCurrentTime();
				}

				break;	
				
			// Updates the microphone icon when the report is for the local user: audio state 0
			// shows the closed icon, 1 the waiting icon and 2 the open icon.
			case NOTIFI_UDPATE_FYFLAG:
				RoomUserInfo audioUser = (RoomUserInfo) msg.obj;
				if(localUserInfo != null){
					if(localUserInfo.nUserID == audioUser.nUserID){
						
						Log.v("MainActivity", "NOTIFI_UDPATE_FYFLAG");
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
				
			// Hides the top bar after the popup dismissal call.
			case 14:
				dissmissAllPop();
				topBarlayout.setVisibility(View.GONE);

				break;
				
			// Leaves the room completely. It drops the local user and the lists, logs out and
			// releases the engine, sets appStep 1 and roomState 1, finishes, and records a normal
			// exit in the saved config.
			case 15:
				
				localUserInfo = null;
				userList.clear();
				groupRoomList.clear();
				attendeePopWindow.updateGroupAndClean();
				nCurUserCount = 1;
				
				MeetingCore.GetInstance().logout();
				MeetingCore.Release();
				MeetingCore.appStep = 1;
				MeetingCore.roomState = 1;

				finish();
				configEntity.isNormalExit = true;
				ConfigService.SaveConfig(MainActivity.this);
                
				if (configEntity.isStartByParam) {//从自定义界面进来的需要杀死整个进程
                    // Ends the whole app process when the screen was started with parameters.
                    int myPid = android.os.Process.myPid();
                    android.os.Process.killProcess(myPid);

                }

				break;
			// Clears the first tile that shows this user on channel arg1 and closes that channel
			// in the engine.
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
			// Closes one tile chosen by user ID (obj, an Integer) and channel (arg1); used by the
			// tile close buttons and OnCloseShowVideo. What is removed depends on the tile's first
			// child: a video surface, a loading spinner or an image.
			case CLOSEVIDEOSHOW://单个或者批量摄像头关闭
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

									// For the local user with the camera on, the video and overlay
									// are removed and the preview and switch button go back to the
									// floating layout. In every local case the camera is then
									// marked off.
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
										// A remote tile loses its video and close button only when
										// it has more than two children.
										if(flayouts[i].getChildCount() > 2){
											flayouts[i].removeViewAt(0);
											flayouts[i].removeViewAt(1);
										}
									}

								}else if(view instanceof LinearLayout)//如果是正在加载中的视频
								{
									// A spinner means the remote video was still opening, so only
									// the spinner is removed.
									flayouts[i].removeViewAt(0);
								}
								else
								{
									// Anything else is an image, so the tile holds no video. The
									// label is cleared, the slot freed, and nothing is closed in
									// the engine.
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
								
								// The background returns to index 0, the engine channel is closed
								// and the slot is freed; the break ends the scan after the first
								// closed tile.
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
			case UPDATEUSER:
				// Replaces the matching roster entry with the new object, then refreshes the list
				// and re-applies the video display mode.
				RoomUserInfo userInfo = (RoomUserInfo) msg.obj;
				for(int j = 0; j < userList.size(); j++){
					if(userList.get(j).nUserID == userInfo.nUserID){
						userList.remove(j);
						userList.add(userInfo);
					}
				}
				mainNotifyDataSetChanged();
				break;
				
				
			// Removes the first roster entry with the user ID in arg1 and lowers the online count
			// through MinusOneUser; tiles are not touched here.
			case REMOVLEAVEEUSER://用户退出会议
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

			// Shows the top bar and the whiteboard tool bar; posted by showWBBar. The board name
			// shows only when boards exist and the adapter is not in strip mode.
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
				
			// Auto-hide of both bars and the color popup, only once more than 4999 ms have passed
			// since topShowTime.
			case 23:
				
				if(DoubleTouch.getCurrentTime() - topShowTime > 4999){
					dissmissAllPop();
					topBarlayout.setVisibility(View.GONE);
					wbBarlayout.setVisibility(View.GONE);
					dissmissColorPop();
					topShowFlag = true;
				}
				break;
				
			// Brings the video grid back to front; posted by dealLocalScreen.
			case 24:
				if(spFlag){
					ivVedioState.setImageDrawable(instance.getResources().getDrawable(R.drawable.top_bar_sp));
				}
				
				wbBarlayout.setVisibility(View.GONE);
				mainVideoLayout.setVisibility(View.VISIBLE);
				mainFullLayout.setVisibility(View.VISIBLE);
				break;			
				
			// Hides the video and full-screen layers so the whiteboard or share screen shows;
			// posted by dealShareScreen, dealWhiteBroad and updateWBTools.
			case 21:
				dissmissColorPop();
				mainFullLayout.setVisibility(View.GONE);
				mainVideoLayout.setVisibility(View.GONE);
				break;

			// Shows the top bar above everything else; posted by showTopBar.
			case 1:
				topBarlayout.setVisibility(View.VISIBLE);
				topBarlayout.bringToFront();
				break;
				
			// Posted from onResume. onDestroy sets ScreenInfo.isDestoryScreen, so after an earlier
			// instance was destroyed, this one redraws the audio and presenter icons from
			// localUserInfo. Data state 0 shows the request button, 1 the waiting one and 2 the
			// cancel one.
			case RESUME_LOCAL_DATA:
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
				
			// Tells the engine the room shows the desktop share: bDataActive 2, with bMode 2 in
			// the two-board mode and 1 otherwise.
			case 28:

				
				if(nMaxVideoBrdCount == 2){//如果是多路同屏
					roomWndState.bMode = 2;
					
				}else{
					roomWndState.bMode = 1;
				}

				roomWndState.bDataActive = 2;
				MeetingCore.GetInstance().RoomWndState(roomWndState);
				break;
				
			// Tells the engine the room shows the video grid with bMode 3; bDataActive keeps its
			// last value.
			case 27://显示分享屏幕 所有显示改成桌面模式
				roomWndState.bMode = 3;
				MeetingCore.GetInstance().RoomWndState(roomWndState);
				break;
				
				
				
			// Tells the engine the room shows the whiteboard (bDataActive 1), but only while a
			// board is open.
			case 26://显示白板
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
				
			// Auto-hide of the top bar alone, after more than 4999 ms.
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
    public int clickPosition = -1;
    boolean isSelect = false;
    /**
     * Users already posted by LoadAlreadyVideoThread during one pass; cleared at the end of that
     * pass.
     */
    private List<Integer> showListID = new ArrayList<Integer>();
    /**
     * Set when the chat screen is opened from the top bar; onPause checks it.
     */
    boolean isHiddenTopBar = false;
    /**
     * The single progress or request dialog; each new one dismisses the old one first.
     */
    public Dialog mDialog = null;

    // 聊天红点
    private int msgCount = 0;
    /**
     * When true, selectWB posts message 26 once for a local presenter whose whiteboard is not in
     * front, and then resets it.
     */
    public boolean isCloseFromLocal = false; // 是否关闭本地视频通知服务器
    /**
     * True while the local user holds presenter rights. showGetUserDataDialog and selectWB set it;
     * showReleseUserDataReqDialog clears it, and so does another user becoming presenter.
     */
    public boolean isUserDataFromLocal = false; // 是否本地有iData
    /**
     * True while another user is presenter; closeWB removes boards only while it is true.
     */
    public boolean isUserDataFromSrv = false; // 是否服务器有iData
    boolean isSelectFormLocal = false; // 是否本地选择状态
    /**
     * Makes addWBFromSrv attach the adapter and show the whiteboard for a reported board; addWB
     * and showGetUserDataDialog set it.
     */
    public boolean isAddFromLocal = false; // 是否本地增加白板

    /**
     * True while a desktop share is active; set by shareScrren and cleared when sharing stops.
     */
    public boolean isShowSharScreen = false;

    /**
     * True while the share screen is the chosen view. dealShareScreen creates the share view only
     * when both this and isShowSharScreen are true.
     */
    public boolean isSelectSharScreen = false;

    /**
     * Remembers whether the last data view was the share screen, so dealScreenData can return to
     * it instead of the whiteboard.
     */
    private boolean lastSelectDataScreen_isShareScreen = false;

    /**
     * Counts only users whose bUserState is 0; users in any other state leave nCurUserCount
     * unchanged, both when added and when removed.
     */
    private void MinusOneUser(RoomUserInfo userinfo) {
        if (userinfo.bUserState == 0) {
            nCurUserCount--;
        }
    }

    private void PlusOneUser(RoomUserInfo userinfo) {
        if (userinfo.bUserState == 0) {
            nCurUserCount++;
        }
    }

    /**
     * Rebuilds the tile grid for ScreenInfo.DisplayMode. It leaves full-screen mode, empties every
     * tile, sizes tiles from the screen and builds new FrameLayouts and table rows. It then moves
     * the presenter, or else the local user, to slot 0 by swapping the parallel arrays, and starts
     * LoadAlreadyVideoThread, whose SHOW_Al_VIDEO messages put video back into the new tiles. Any
     * exception, including one from a null localUserInfo, is caught and logged.
     */
    private void createMainTableLayout() {
        try {
            if (fullScreenFlag) { // 全屏时，将全屏状态改掉
                instance.fullScreenFlag = false;
                if (mainFullLayout.getChildAt(0) instanceof SurfaceView) {
                    // The full-screen surface's tag holds a user ID; tag 0 is the local preview,
                    // which is not paused.
                    int userID = Integer.valueOf(mainFullLayout.getChildAt(0)
                            .getTag().toString());
                    // 本地用户取消全屏不用关闭本地摄像头
                    if (userID != 0) {
                        MeetingCore.GetInstance().pauseRemoteVideo(userID, 0, 1);
                    }
                }
                mainFullLayout.removeAllViews();
                mainRLayout.bringToFront();
                mainRLayout.postInvalidate();
            }

            // The first roster entry in data state 2, the presenter, if there is one.
            int sharingUserId = 0;
            boolean isDataSharing = false;
            Iterator<RoomUserInfo> userIterator = userList.iterator();
            while (userIterator.hasNext()) {
                RoomUserInfo user = userIterator.next();
                if (user.bDataState == 2) {
                    sharingUserId = user.nUserID;
                    isDataSharing = true;
                    break;
                }
            }
            // All nine old tiles are emptied; a local tile that shows video hands the preview back
            // to the floating layout.
            for (int k = 0; k < 9; k++) {
                if (localUserInfo.nUserID == shows[k]) {
                    if (flayouts[k] != null) {
                        View child = flayouts[k].getChildAt(0);
                        if (child instanceof SurfaceView) // 场景更新时，子视图可能已经是TextView
                        {
                            child.setTag(localUserInfo.nUserID);
                            flayouts[k].removeAllViews();
                            // 本地就不采用SurfaceView了
                            localVedioLayout.addView(localVideoView,
                                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT));
                        }

                    }
                } else {
                    if (flayouts[k] != null) {
                        flayouts[k].removeAllViews();
                    }
                }
            }
            mainTableLayout.removeAllViews();
            TableRow tableRow = new TableRow(this);
            // Tile size per mode. With a 1280 by 720 screen, mode 1 gives 1280x720, mode 4 gives
            // 640x360, and modes 6 and 9 give 426x240 by integer division.
            switch (ScreenInfo.DisplayMode) {
            case 1:
                ScreenInfo.vWidth = ScreenInfo.WIDTH;
                ScreenInfo.vHeight = ScreenInfo.HEIGHT;
                break;
            case 4:
                ScreenInfo.vWidth = ScreenInfo.WIDTH / 2;
                ScreenInfo.vHeight = ScreenInfo.HEIGHT / 2;
                break;
            case 6:
                ScreenInfo.vWidth = ScreenInfo.WIDTH / 3;
                ScreenInfo.vHeight = ScreenInfo.HEIGHT / 3;
                break;
            case 9:
                ScreenInfo.vWidth = ScreenInfo.WIDTH / 3;
                ScreenInfo.vHeight = ScreenInfo.HEIGHT / 3;
                break;
            }

            // The background bitmaps are rescaled to the new tile size under fixed cache names.
            newBmap = ImageCacheUtil.saveAndGetScaleLocalImg(bmMettingBg,
                    "meeting_bg", ScreenInfo.vWidth, ScreenInfo.vHeight);
            newBmap_disable = ImageCacheUtil.saveAndGetScaleLocalImg(
                    videoDisableBg, "meeting_bg_disable", ScreenInfo.vWidth,
                    ScreenInfo.vHeight);
            // Each table row is as tall as one tile.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfo.vHeight);
            trlayoutParams = new TableRow.LayoutParams(ScreenInfo.vWidth,
                    ScreenInfo.vHeight);
            trlayoutParams.gravity = Gravity.CENTER;
            if (localVideoView != null) {
                isMoreThenOneCamera = localVideoView.GetCameraNumber() > 1;
            }
            // One double-tap handler is shared by the full-screen layout and every tile.
            DoubleTouch doubleTouch = new DoubleTouch(this, windowManager,
                    mainFullLayout, mainRLayout, isMoreThenOneCamera);
            mainFullLayout.setOnTouchListener(doubleTouch);
            // In mode 6, tile 0 is twice the tile size both ways, for example 852x480 next to
            // 426x240 tiles on a 1280x720 screen.
            if (ScreenInfo.DisplayMode == 6)
            {
                newBmap_six = ImageCacheUtil.saveAndGetScaleLocalImg(
                        bmMettingBg, "meeting_bg", ScreenInfo.vWidth * 2,
                        ScreenInfo.vHeight * 2);
                newBmap_six_disable = ImageCacheUtil.saveAndGetScaleLocalImg(
                        videoDisableBg, "meeting_bg_disable",
                        ScreenInfo.vWidth * 2, ScreenInfo.vHeight * 2);
                trlayoutParams2 = new TableRow.LayoutParams(
                        ScreenInfo.vWidth * 2, ScreenInfo.vHeight * 2);
            } else {
                trlayoutParams2 = new TableRow.LayoutParams(ScreenInfo.vWidth,
                        ScreenInfo.vHeight);
            }
            trlayoutParams2.gravity = Gravity.CENTER;
            // Mode 6 layout: the first row holds tile 0 (span 2) and a vertical LinearLayout that
            // stacks tiles 1 and 2; the last row holds tiles 3, 4 and 5.
            if (ScreenInfo.DisplayMode == 6) {
                LinearLayout lLayout = new LinearLayout(this);
                lLayout.setOrientation(LinearLayout.VERTICAL);
                for (int i = 0; i < ScreenInfo.DisplayMode; i++) {
                    flayouts[i] = new FrameLayout(this);
                    flayouts[i].setOnTouchListener(doubleTouch);
                    TextView tv = new TextView(this);
                    tv.setTextColor(getResources().getColor(R.color.username));
                    tv.setGravity(Gravity.LEFT);
                    tv.setText(" ");
                    if (i == 0) {
                        // addView(view, 0, 0) gives the surface width and height 0; this is the
                        // placeholder that other code detects through getWidth and getHeight
                        // returning 0.
                        flayouts[i].addView(new SurfaceView(this), 0, 0);
                        flayouts[i].addView(MeetingUtil.newImageView(newBmap_six,
                                instance));
                        flayouts[i].addView(tv, ScreenInfo.vWidth * 2,
                                ScreenInfo.vHeight * 2);
                        flayouts[i].setLayoutParams(trlayoutParams2);
                        ViewGroup.LayoutParams packingParams = flayouts[i].getLayoutParams();
                        TableRow.LayoutParams packingTableLayout = new TableRow.LayoutParams(
                                packingParams);
                        // A span of 2 lets tile 0 cover two table columns.
                        packingTableLayout.span = 2;
                        flayouts[i].setLayoutParams(packingTableLayout);
                    } else {
                        flayouts[i].addView(new SurfaceView(this), 0, 0);
                        flayouts[i].addView(MeetingUtil
                                .newImageView(newBmap, instance));
                        flayouts[i].addView(tv, ScreenInfo.vWidth,
                                ScreenInfo.vHeight);
                    }

                    if (i == 1 || i == 2) {
                        lLayout.addView(flayouts[i]);
                        if (i == 2) {
                            tableRow.addView(lLayout);
                            mainTableLayout.addView(tableRow, params);
                            tableRow = new TableRow(this);
                        }
                    } else {
                        tableRow.addView(flayouts[i]);
                    }
                }
            } else {
                for (int i = 0; i < ScreenInfo.DisplayMode; i++) {
                    Log.v("MainActivity", "for--" + i);
                    flayouts[i] = new FrameLayout(this);
                    TextView tv = new TextView(this);
                    tv.setTextColor(getResources().getColor(R.color.username));
                    tv.setGravity(Gravity.LEFT);
                    tv.setText(" ");

                    flayouts[i].addView(new SurfaceView(this), 0, 0);
                    flayouts[i].addView(MeetingUtil
                            .newImageView(newBmap, instance));
                    flayouts[i].addView(tv, ScreenInfo.vWidth,
                            ScreenInfo.vHeight);
                    flayouts[i].setOnTouchListener(doubleTouch);
                    tableRow.addView(flayouts[i]);

                    // Row breaks: mode 4 breaks after tile 1 for two rows of two, mode 9 after
                    // tiles 2 and 5 for three rows of three, and mode 1 has one row. The last row
                    // is added after the loop.
                    if ((i == 1 && ScreenInfo.DisplayMode == 4) // 四个，移动
                            || (i == 2 && ScreenInfo.DisplayMode != 4) // 其他情况，移动
                            || (i == 5 && ScreenInfo.DisplayMode == 9)) // 两行时，移动
                    {
                        mainTableLayout.addView(tableRow, params);
                        tableRow = new TableRow(this);
                    }
                }
            }
            mainTableLayout.addView(tableRow, params);
            // 开始刷新界面，将最新的用户放到第一的位置
            if (isDataSharing) {
                // The presenter's slot data is swapped into slot 0 so the presenter lands in the
                // first tile. Only the arrays change here; the views follow from SHOW_Al_VIDEO.
                for (int c = 0; c < 9; c++) {
                    if (shows[c] == sharingUserId) {
                        if (c != 0) {
                            int tmpShow = shows[c];
                            shows[c] = shows[0];
                            shows[0] = tmpShow;
                            int tmpClose = close[c];
                            close[c] = close[0];
                            close[0] = tmpClose;
                            SurfaceView tmpSurface = surfaceViews[c];
                            surfaceViews[c] = surfaceViews[0];
                            surfaceViews[0] = tmpSurface;
                        }
                    }
                }
            } else if (localUserInfo.bDataState != 2) {
                // 本地没有分享时，将本地用户的视图放到第一屏
                for (int i = 0; i < 9; i++) {
                    // Without a presenter, the local user is moved to slot 0 the same way.
                    if (shows[i] == localUserInfo.nUserID) {
                        if (i != 0) {
                            int tmpShow = shows[i];
                            shows[i] = shows[0];
                            shows[0] = tmpShow;
                            int tmpClose = close[i];
                            close[i] = close[0];
                            close[0] = tmpClose;
                            SurfaceView tmpSurface = surfaceViews[i];
                            surfaceViews[i] = surfaceViews[0];
                            surfaceViews[0] = tmpSurface;
                        }
                    }
                }
            }
            // Runs on a new thread that only reads shows and posts messages.
            Thread loadVideoThread = new Thread(new LoadAlreadyVideoThread());
            loadVideoThread.start();
        } catch (Exception e) {
            Log.e("MainActivity", "createMainTableLayout excepiton", e);
        }
    }

    /**
     * Handles a picked picture (request 2) or a captured photo (any other request). It resolves a
     * file path, opens the file as a whiteboard and switches to the whiteboard view.
     */
    @SuppressLint("NewApi")
    private void doPhoto(int requestCode, Intent data) {
        boolean afterKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (requestCode == 2) // 从相册取图片，有些手机有异常情况，请注意
        {
            if (data == null) {
                return;
            }
            photoUri = data.getData();
            // Some pickers return no URI but a bitmap in the "data" extra; the bitmap is inserted
            // into MediaStore to obtain a URI.
            if (photoUri == null) {
                if (data.getExtras() == null) {
                    Toast.makeText(MainActivity.this,
                            R.string.wb_selectpicerror, Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                Bitmap bmp = (Bitmap) data.getExtras().get("data");
                photoUri = Uri.parse(MediaStore.Images.Media.insertImage(
                        this.getContentResolver(), bmp, null, null));
            }
            // 当手机SDK大于18（安卓4.3）时，选择图片的Uri会变成Uri.parse("content://com.android.providers.media.documents/document/image%3A6091")
            // 因此要针对SDK大于4.3以上的手机做特殊处理
            if (afterKitKat) {
                // KitKat new feature using storage access framework
                if (DocumentsContract.isDocumentUri(this, photoUri)) {
                    // ExternalStorageProvider
                    if (MainUtil.isExternalStorageDocument(photoUri)) {
                        // External-storage documents have IDs such as "primary:DCIM/a.jpg"; for
                        // the primary volume, the part after the colon is appended to the external
                        // storage directory.
                        final String docId = DocumentsContract
                                .getDocumentId(photoUri);
                        final String[] split = docId.split(":");
                        final String type = split[0];

                        if ("primary".equalsIgnoreCase(type)) {
                            picPath = Environment.getExternalStorageDirectory()
                                    + "/" + split[1];
                        }
                        // TODO handle non-primary volumes
                    }
                    // DownloadsProvider
                    else if (MainUtil.isDownloadsDocument(photoUri)) {

                        // A downloads document ID is a number, appended to the public downloads
                        // URI before the data column is queried. Long.valueOf throws on a
                        // non-numeric ID, and the try in onActivityResult logs it.
                        final String id = DocumentsContract.getDocumentId(photoUri);
                        final Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"),
                                Long.valueOf(id));
                        picPath = MainUtil.getDataColumn(this, contentUri, null, null);
                    }
                    // MediaProvider
                    else if (MainUtil.isMediaDocument(photoUri)) {
                        // Media documents have IDs such as "image:42": the type picks the images,
                        // video or audio table, and 42 is the _ID the query matches.
                        final String docId = DocumentsContract
                                .getDocumentId(photoUri);
                        final String[] split = docId.split(":");
                        final String type = split[0];

                        Uri contentUri = null;
                        if ("image".equals(type)) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if ("video".equals(type)) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if ("audio".equals(type)) {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }
                        // 设置选择的条件
                        String selection = MediaStore.Images.Media._ID + "=?";
                        String[] selectionArgs = new String[] { split[1] };
                        picPath = MainUtil.getDataColumn(this, contentUri,
                                selection, selectionArgs);
                    }
                } else {
                    // Other document URIs, and every URI before KITKAT, are resolved directly.
                    picPath = MainUtil
                            .getDataColumn(this, photoUri, null, null);
                }
            } else {
                picPath = MainUtil.getDataColumn(this, photoUri, null, null);
            }
        } else {
            // 在拍照的时候生成的Uri
            Bitmap mBitmap = MainUtil.compressImage(outputFileUri.getPath(),
                    150, 800, 480);
            // The photo written to outputFileUri is compressed and inserted into MediaStore, and
            // the new entry's path is read back.
            photoUri = Uri.parse(MediaStore.Images.Media.insertImage(
                    this.getContentResolver(), mBitmap, null, null));
            picPath = MainUtil.getDataColumn(this, photoUri, null, null);
        }

        Log.i("MainActivity", "imagePath = " + picPath);
        // The board is opened only when a path was found, but the view switches to the whiteboard
        // in either case.
        if (picPath != null) {
            MeetingCore.GetInstance().wbOpenFromLocal(picPath);
        }
        dealWhiteBroad(currWbId);
    }

    /**
     * Exit confirmation. Inside a group room (roomState 2) it returns to the main room through
     * exitGroupApp; otherwise it posts message 15 to leave the meeting.
     */
    private void buildExitDialog() {
        AlertDialog.Builder builder = new CustomerAlertDialog.Builder(this);
        builder.setTitle(R.string.exit_room_title);
        builder.setMessage(MeetingCore.roomState == 2 ? R.string.exit_gmessgage
                : R.string.exit_rmessgage);
        builder.setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 退出会议
                        if (MeetingCore.roomState == 2) {
                            exitGroupApp();
                        }
                        // 退出房间
                        else {
                            localUserInfo = null;
                            handler.sendEmptyMessage(15);
                        }
                    }
                });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Asks the engine for a new board; addWBFromSrv receives it and, because isAddFromLocal is
     * set, shows it.
     */
    private void addWB() {
        isAddFromLocal = true; // 表示本地创建的白板
        if (hsvAdapter == null) {
            hsvAdapter = new HSVAdapter(this, listMap);
        }
        MeetingCore.GetInstance().wbOpenNew();
    }

    /**
     * Swaps what two tiles show: views, overlay buttons, and the shows, close and surfaceViews
     * entries. OnDataStateUpdate calls it with pos 0 to bring a presenter to the first tile.
     */
    private void exchangeScreen(int pos,int pos2) // 交换视频的位置
	{
		Log.v("MainActivity", "Begin Exchange src location =" + pos2);
		// Placeholders are removed from both tiles first, so index 0 is the content, 1 the label
		// and 2 the overlay.
		View lastFirstChild = flayouts[pos2].getChildAt(0);
		if (lastFirstChild instanceof SurfaceView) {
			if (lastFirstChild.getWidth() == 0 && lastFirstChild.getHeight() == 0) {
				flayouts[pos2].removeViewAt(0);
			}
		}

		View curFirstChild = flayouts[pos].getChildAt(0);
		if (curFirstChild instanceof SurfaceView) {
			if (curFirstChild.getWidth() == 0 && curFirstChild.getHeight() == 0) {
				flayouts[pos].removeViewAt(0);
			}
		}

		View lastSV = flayouts[pos2].getChildAt(0);
		TextView lastUserName = (TextView) flayouts[pos2].getChildAt(1);
		View lastCloseV = flayouts[pos2].getChildAt(2);
		// The local user's overlay is the switch-camera button, handled at the end, so these flags
		// keep it from being added back as a close button.
		RoomUserInfo lastUserInfo = MeetingCore.GetInstance().getUserInfo(shows[pos2]);
		boolean isLastLocalCamera = false;
		if (lastUserInfo == null) {
			isLastLocalCamera = false;
		} else {
			if (instance.localUserInfo.nUserID == (lastUserInfo.nUserID)) {
				isLastLocalCamera = true;
			}
		}
		// In single-tile mode, tile pos receives a fresh background and a blank label instead of
		// pos2's views.
		if (ScreenInfo.DisplayMode == 1) {
			lastSV = MeetingUtil.newImageView(newBmap, instance);
			lastUserName = new TextView(this);
			lastUserName.setTextColor(getResources().getColor(R.color.username));
			lastUserName.setGravity(Gravity.LEFT);
			lastUserName.setText(" ");
		}
		View CurSV = flayouts[pos].getChildAt(0);
		View CurUserName = flayouts[pos].getChildAt(1);
		View CurCloseV = flayouts[pos].getChildAt(2);
		RoomUserInfo curUserInfo = MeetingCore.GetInstance().getUserInfo(shows[pos]);
		boolean isCurLocalCamera = false;
		if (curUserInfo == null) {
			isCurLocalCamera = false;
		} else {
			if (instance.localUserInfo.nUserID == (curUserInfo.nUserID)) {
				isCurLocalCamera = true;
			}
		}

		flayouts[pos2].removeAllViews();
		flayouts[pos].removeAllViews();
		// Single-tile mode: a local preview in pos goes back to the floating layout instead of
		// moving to pos2. When slot 1 holds the local presenter, the preview becomes the content
		// for pos.
		if (ScreenInfo.DisplayMode == 1) {
			if (CurSV.getTag() != null) {
				if (Integer.valueOf(CurSV.getTag().toString()) == localUserInfo.nUserID) {
					// 开始切换之前先判断CurSV中显示的ID到底是哪个
					// 本地摄像头不将其放入SurfaceView中
					localVedioLayout.addView(localVideoView, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					CurSV = null;
					CurUserName = null;
					CurCloseV = null;
				}

			}

			if (shows[1] == localUserInfo.nUserID && (localUserInfo.bDataState == 2)) {
				if (localVedioLayout != null && localVideoView.getParent() != null) {
					ViewGroup p = (ViewGroup) localVideoView.getParent();
					p.removeAllViews();
				}
				surfaceViews[1] = localVideoView;
				surfaceViews[1].setTag(localUserInfo.nUserID);
				lastSV = localVideoView;
				lastUserName = new TextView(this);
				lastUserName.setTextColor(getResources().getColor(
						R.color.username));
				lastUserName.setGravity(Gravity.LEFT);
				lastUserName.setText(localUserInfo.strUserName + "");
			}
		}

		// Tile 0 in six-tile mode is rebuilt with the double size and a two-column span; other
		// tiles get the normal size.
		if (pos == 0 && (ScreenInfo.DisplayMode == 6)) {
			Log.v("MainActivity", "j==0 && ScreenInfo.DisplayMode==6");
			flayouts[pos].setLayoutParams(trlayoutParams2);
			ViewGroup.LayoutParams packingParams = flayouts[pos].getLayoutParams();
			TableRow.LayoutParams packingTableLayout = new TableRow.LayoutParams(packingParams);
			packingTableLayout.span = 2;
			flayouts[pos].setLayoutParams(packingTableLayout);
			if (lastSV != null) {
				flayouts[pos].addView(lastSV, trlayoutParams2);
			}

			if (lastUserName != null) {
				flayouts[pos].addView(lastUserName, trlayoutParams2);
			}

			if (lastCloseV != null && (!isLastLocalCamera)) {
				flayouts[pos].addView(lastCloseV, flClsoeVideo);
			}
		} else {
			flayouts[pos].setLayoutParams(trlayoutParams);
			if (lastSV != null) {
				flayouts[pos].addView(lastSV, ScreenInfo.vWidth, ScreenInfo.vHeight);
			}

			if (lastUserName != null) {
				flayouts[pos].addView(lastUserName, ScreenInfo.vWidth,
						ScreenInfo.vHeight);
			}

			if (lastCloseV != null && (!isLastLocalCamera)) {
				flayouts[pos].addView(lastCloseV, flClsoeVideo);
			}
		}

		// pos2 is cleared again before it receives pos's former views.
		flayouts[pos2].removeAllViews();
		if (pos2 == 0 && (ScreenInfo.DisplayMode == 6)) {
			flayouts[pos2].setLayoutParams(trlayoutParams2);
			ViewGroup.LayoutParams packingParams = flayouts[pos2].getLayoutParams();
			TableRow.LayoutParams packingTableLayout = new TableRow.LayoutParams(packingParams);
			packingTableLayout.span = 2;
			flayouts[pos2].setLayoutParams(packingTableLayout);

			if (CurSV != null) {
				flayouts[pos2].addView(CurSV, trlayoutParams2);
			}

			if (CurUserName != null) {
				flayouts[pos2].addView(CurUserName, trlayoutParams2);
			}

			if (CurCloseV != null && (!isCurLocalCamera)) {
				flayouts[pos2].addView(CurCloseV, flClsoeVideo);
			}
		} else {
			flayouts[pos2].setLayoutParams(trlayoutParams);
			if (CurSV != null) {
				flayouts[pos2].addView(CurSV, ScreenInfo.vWidth, ScreenInfo.vHeight);
			}

			if (CurUserName != null) {
				flayouts[pos2].addView(CurUserName, ScreenInfo.vWidth,
						ScreenInfo.vHeight);
			}

			if (CurCloseV != null && (!isCurLocalCamera)) {
				flayouts[pos2].addView(CurCloseV, flClsoeVideo);
			}
		}
		instance.topShowFlag = false;
		// The parallel arrays are swapped to match the moved views.
		int tmpShow = shows[pos2];
		shows[pos2] = shows[pos];
		shows[pos] = tmpShow;
		int tmpClose = close[pos2];
		close[pos2] = close[pos];
		close[pos] = tmpClose;
		SurfaceView surfaceView = surfaceViews[pos2];
		surfaceViews[pos2] = surfaceViews[pos];
		surfaceViews[pos] = surfaceView;

		// pos和pos2交换以后，他们的user也要变化,同时需要将小摄像头更新一下
		String pos2UserId = null;
		// pos2's user is read from the surface tag and pos's from shows; whichever tile now holds
		// the local video gets the switch-camera button.
		String posUserId = null;
		if (flayouts[pos2].getChildAt(0) instanceof SurfaceView) {
			if (flayouts[pos2].getChildAt(0).getTag() != null) {
				pos2UserId = flayouts[pos2].getChildAt(0).getTag().toString();
			}
		}

		if (flayouts[pos].getChildAt(0) instanceof SurfaceView) {
			posUserId = shows[pos] + "";
		}

		if (pos2UserId != null) {
			if (Integer.valueOf(pos2UserId) == instance.localUserInfo.nUserID) {
				if (ivSwitchCam != null) {
					ViewGroup p = (ViewGroup) ivSwitchCam.getParent();
					if (p != null) {
						p.removeView(ivSwitchCam);
					}

					flayouts[pos2].addView(ivSwitchCam, flSwitchCam);
				}
			}
		}

		if (posUserId != null) {
			if (Integer.valueOf(posUserId) == instance.localUserInfo.nUserID) {
				if (ivSwitchCam != null) {
					ViewGroup p = (ViewGroup) ivSwitchCam.getParent();
					if (p != null) {
						p.removeView(ivSwitchCam);
					}

					flayouts[pos].addView(ivSwitchCam, flSwitchCam);
				}
			}
		}
	}

	/**
	 * Creates the camera preview and its floating container, and adds the container to the window
	 * manager as a 2x2-pixel, non-focusable application window. The preview thus stays attached to
	 * a window while no tile shows it; onDestroy removes that window.
	 */
	private void showLocalVedio(){
		localVedioLayout = new RelativeLayout(this);
		localVideoView = new LocalVideoView(this);
		localVideoView.setBackgroundColor(Color.TRANSPARENT);
		// The preview is added only when the device has a camera.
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
				public void onClick(View v) {
					localVideoView.SwitchCamera();
				}
			});
			// The parameters are kept in lpSwitchCam so the button can later be put back at the
			// container's bottom-right.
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

	/**
	 * Puts video back into each occupied visible tile whose first child is an ImageView, the state
	 * hiddenScreenView leaves; other tiles are left alone. Remote channels are rebound to new
	 * surfaces and resumed with flag 0.
	 */
	private void showScreenView() {
		mainVideoLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < ScreenInfo.DisplayMode; i++) {
			if (localUserInfo == null || shows[i] == 0||flayouts[i]==null)
				continue;

			if (flayouts[i].getChildAt(0) instanceof ImageView) {
				// Drops the background and, when there are three children, the overlay too,
				// leaving the label at index 0.
				if (flayouts[i].getChildCount() > 2) {
					flayouts[i].removeViewAt(0);
					flayouts[i].removeViewAt(1);
				} else
					flayouts[i].removeViewAt(0);
				if (localUserInfo.nUserID == shows[i]) {
					if (localVedioLayout != null
							&& localVideoView.getParent() != null) {
						((ViewGroup) localVideoView.getParent()).removeAllViews();
					}
					surfaceViews[i] = localVideoView;
					TextView textView = (TextView) flayouts[i].getChildAt(0);
					textView.setText(localUserInfo.strUserName);
				} else {
					surfaceViews[i] = new SurfaceView(this);
					MeetingCore.GetInstance().setRemoteVideoView(shows[i],
							close[i], surfaceViews[i]);
					MeetingCore.GetInstance().pauseRemoteVideo(shows[i],
							close[i], 0);
				}
				if (i == 0 && ScreenInfo.DisplayMode == 6) {
					flayouts[i].addView(surfaceViews[i], 0,
							new TableRow.LayoutParams(
									ScreenInfo.vWidth * 2,
									ScreenInfo.vHeight * 2));
				} else {
					flayouts[i].addView(surfaceViews[i],
							0, trlayoutParams);
				}

				if (shows[i] == localUserInfo.nUserID) {
					flSwitchCam = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					flSwitchCam.gravity = Gravity.RIGHT|Gravity.BOTTOM;
					if (ivSwitchCam != null) {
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
	 * Reverses showScreenView when the whiteboard or share view comes to front. For each occupied
	 * visible tile with a surface, the remote channel is paused with flag 1, the local preview
	 * returns to the floating layout, the overlay is removed and the background image is put back.
	 * A tile with a spinner loses the spinner and also gets the background.
	 */
	private void hiddenScreenView() {
		mainVideoLayout.setVisibility(View.GONE);
		for (int i = 0; i < ScreenInfo.DisplayMode; i++) {
			if (localUserInfo == null || shows[i] == 0)
				continue;
			if (flayouts[i].getChildAt(0) instanceof LinearLayout) {
				flayouts[i].removeViewAt(0);
			}else if(flayouts[i].getChildAt(0) instanceof SurfaceView){
				// A zero-size surface is removed only when three children remain, so a tile
				// holding just placeholder and label keeps both.
				if(flayouts[i].getChildAt(0).getWidth() == 0
						&& flayouts[i].getChildAt(0).getHeight() == 0) {
                    if(flayouts[i].getChildCount() > 2){
                        flayouts[i].removeViewAt(0);
                    }
                }
			}
			if (flayouts[i] != null
					&& flayouts[i].getChildAt(0) instanceof SurfaceView) {

				MeetingCore.GetInstance().pauseRemoteVideo(shows[i], close[i], 1);

				flayouts[i].removeView(surfaceViews[i]);
				if (localUserInfo.nUserID == shows[i]) {
					if (localVedioLayout != null
							&& localVideoView.getParent() != null) {
						((ViewGroup) localVideoView.getParent()).removeAllViews();
					}
					localVedioLayout.addView(localVideoView,
							new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.FILL_PARENT));
				}
				if(flayouts[i].getChildCount() > 1){
					flayouts[i].removeViewAt(1);
				}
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

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Makes wbId the current board (0 keeps the current one) and falls back to the first board
	 * when the ID is not in listMap. It shows the board's name and page counts, and in whiteboard
	 * mode renders the board into wb_layout.
	 */
	private void updataCurrWB(int wbId, boolean isWbMode) {

		if (wbId != 0) {
			currWbId = String.valueOf(wbId);
		}
		int item = 0;
		boolean isContain = false;
		// item ends as the list position of currWbId, or is set to 0 on fallback.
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
			// Names of 14 or more characters are cut to 13 plus "...", so a 20-character name
			// shows as 16 characters.
			if (wbname.length() >= 14) {
				wbname = wbname.substring(0, 13) + "...";
			}
			setNameText(wbname);
		}



		// Page counts come from the engine for the wbId argument.
		long nWbId = Long.valueOf("" + wbId);
		
		totalPage = MeetingCore.GetInstance().wbGetTotalPage(nWbId);
		currPage = MeetingCore.GetInstance().wbGetCurrPage(nWbId);
		setIndexText(currPage, totalPage);
		
		// Sets a square of half the screen height, a quarter of the height from the top;
		// UpdateWBReceiver also writes these fields.
		mHeight = mWidth = ScreenInfo.HEIGHT / 2;
		mLocationY = ScreenInfo.HEIGHT / 4;


		if (isWbMode) {
			hsvAdapter.setCurpage(currPage);
			hsvAdapter.setTotalPage(totalPage);
			hsvAdapter.setHSV(false);
			// The adapter renders one board view for position item, with delete and index hidden
			// and the gallery click listener removed; it replaces whatever wb_layout showed.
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
	 * Presenter rights were given up: the local flag is cleared, pen and eraser are deselected,
	 * and every page is reset to no tool with panning enabled.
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
	 * Presenter rights were gained: the local flags are set, the remote flag is cleared, and the
	 * tools are reset the same way as on release.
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

	/**
	 * position is used as the board ID, and the board is shown only while the whiteboard is in
	 * front.
	 */
	private void showWB(int position) {
		if (isWbStateSelect()) {
			dealWhiteBroad(String.valueOf(position));
		}
	}

	/**
	 * Lists the user's channels as buttons in one reused popup centred on the root view; for the
	 * local user only channels in state 2 are listed. A button starts selected when that user and
	 * channel bID already occupy a tile.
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
				public void onClick(View v) {
					mDeviceWindow.dismiss();
				}
			});
		}
		mLayout.removeAllViews();
		for (int j = 0; j < roominfo.videoChannelList.size(); j++) {
			int channeid = roominfo.videoChannelList.get(j).bID;
			int state = roominfo.videoChannelList.get(j).bState;
			if (!isLocal || state == 2) {
				boolean isSelect = false;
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

	/**
	 * Package name of the top activity of the most recent task, taken from getRunningTasks(1).
	 */
	public static String getCurrentPk(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		ActivityManager.RunningTaskInfo ruinningActivity = list.get(0);
		return ruinningActivity.topActivity.getPackageName();
	}

	private void initFocus(Activity act) {
		NavigationMenuFourceableUtils.initFocus(act, isPurAudioProduct);
	}

	/**
	 * Follows strGuidParent links upward through guidNameMap to the item whose parent equals the
	 * fixed GUID string. wbRoot is reset at each level and set only by that top item when its file
	 * type is 4. The value reaches the caller through the field, not through the ignored recursive
	 * result. Example: C under B under top item A of type 4 gives A's display name, and wbGuid
	 * becomes A's GUID; a broken link gives null.
	 */
	private String getWbRoot(String GuidParentName) {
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

	/**
	 * null hides the label; any other text, even an empty one, shows it.
	 */
	private void setNameText(String text) {
		TextView tView = (TextView) findViewById(R.id.page_name);
		if (null == text) {
			tView.setVisibility(View.GONE);
			return;
		}
		tView.setVisibility(View.VISIBLE);
		tView.setText(text);
	}

	/**
	 * Page button. A user whose right is not 1 opens the board switcher (request 4) and the share
	 * view is dropped. If a board is loaded, the source becomes the whiteboard with isShowWB
	 * false, so updataCurrWB only hides the tool bar. A user with right 1 gets the presenter
	 * prompt instead.
	 */
	private void initSwitchWB() {
		mPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (localUserInfo.bUserRight != 1) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							WhiteBoradSwitchActivity.class);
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

	/**
	 * Re-reads the config and, outside server login mode, pushes the configured video display mode
	 * to the engine. Called on start, restart, remote-video results and roster refreshes.
	 */
	private void resetVideoModel() {
		configEntity = ConfigService.getConfigEntityInstance();
		if (!configEntity.serverLoginMode) {
			MeetingCore.GetInstance().setVideoDisplayMode(configEntity.vedioModel);
		}
	}

	/**
	 * Built once and registered on each onResume.
	 */
	private IntentFilter getIntentFilter() {
		if (intentFilter == null) {
			intentFilter = new IntentFilter();
			intentFilter.addAction("UPDATE_WB_ACTION");
			intentFilter.addAction("UPDATE_SHARE_SCREEN_ACTION");
		}
		return intentFilter;
	}

	/**
	 * Pen button, usable when the local user presents (data state 2) or may mark (bWBMarkState 2).
	 * Selecting it deselects the eraser, locks panning and sets the pencil on every page; pressing
	 * it again returns to no tool with panning.
	 */
	private void initPenSize() {
		mEdit.setOnClickListener(new View.OnClickListener() {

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

	/**
	 * The eraser works like the pen, with the delete tool.
	 */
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

	/**
	 * Opens the color popup under the color bar, with the same rights check; the chosen color
	 * arrives in dealColor.
	 */
	private void initColor() {
		mColor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (localUserInfo.bDataState == 2
						|| localUserInfo.bWBMarkState == 2) {
					if (currWbId != null && wbContentView != null) {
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

	/**
	 * Dismisses the progress dialog whenever the data view changes.
	 */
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
		// For the local user, icons and toasts follow the new data state, and on state 2 the view
		// now in front is announced to the engine through case 26, 27 or 28. For another user,
		// state 2 marks the presenter as remote.
		if (userInfo.nUserID == localUserInfo.nUserID) {
			if (userInfo.bDataState == 0) {
				// In state 0, right 3 means presenter rights were given up and right 2 that a
				// pending request was withdrawn.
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

				// The video grid is not announced in the two-board mode.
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
		// For any user, a release by a right-3 user or a new presenter stops desktop-share
		// decoding and clears the share view.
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
		
		// Puts a new presenter's channel videoIndex into tile 0. Users not in state 2, server
		// login mode, and audio-only rooms in speech mode are ignored.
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

		// Keeps WAITSHOWVIDEO from closing the presenter's tile as if it were a click toggle.
		isDataStateUpdate = true;

		boolean isEx = false;
		// Already on screen: the tile is swapped into slot 0 unless it is there already.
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
			// through CLOSEVIDEO to make room. If the local user is in slot 0, they are first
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
							CLOSEVIDEO, close[0], 0, delUser));
				}
			} else {
				// With a free tile and tile 0 occupied, the occupant moves to the first free tile.
				// WAITSHOWVIDEO fills the first free tile, so the presenter lands in tile 0.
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
			// returns before WAITSHOWVIDEO is sent.
			if (userInfo.nUserID == localUserInfo.nUserID) {
				if (Camera.getNumberOfCameras() == 0) {
					return;
				}
			}
			// Posted after any CLOSEVIDEO above, so the handler frees tile 0 before filling it.
			handler.sendMessage(handler.obtainMessage(WAITSHOWVIDEO,
					videoIndex, 0, userInfo));
			// 清除超出当前显示模式的该用户记录
			for (int i = 0; i < 9; i++) {
				// Drops the first record of this user held in a hidden slot beyond DisplayMode.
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
		// The open result goes to SHOWVIDEO2 with the user ID in arg1 and bVedioOpen in arg2,
		// which that case matches against close[].
		Message msg = new Message();
		msg.what = SHOWVIDEO2;
		msg.arg1 = bUserID;
		msg.arg2 = bVedioOpen;
		handler.sendMessage(msg);
		resetVideoModel();
	}

	@Override
	public void OnStopRecMessage(String fileName) {
		// Dismisses the upload dialog, then checks the text after the first dot. "slides.emf"
		// gives "emf" and shows the cannot-open toast; a name without a dot is compared whole.
		uploadFinish();
		int point1 = fileName.indexOf(".");
		String type1 = fileName.substring(point1 + 1);
		String type2 = fileName.substring(point1 + 1);
		if (type1.equalsIgnoreCase("EMF") || type2.equalsIgnoreCase("MHT")) {
			Toast.makeText(this, R.string.wb_wbdisableopneemf, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void OnStartRecMessage() {
		// Shows the opening-whiteboard dialog only while the whiteboard is in front.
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
			Toast.makeText(this, R.string.wb_wbdisableopneemf, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Drops the share view and marks sharing inactive; does nothing when no share view exists.
	 */
	@Override
	public void OnStopVNCState() {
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
		// Records the file, and builds its document-tree node only when getWbRoot finds a
		// whiteboard root above it.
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
		
		// A board ID that is already listed is ignored, so repeated reports add nothing.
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
		// The name is put after the map joins listMap; the list holds the same map object, so the
		// adapter sees it.
		map.put("sWBName", strWBName);
		// For a locally created board, the strip is rebuilt with the adapter and the whiteboard
		// layout is shown again.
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
		// Outside speech mode, empties the board list.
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
			// The if has no braces, so the for loop is its body and a board is removed only while
			// another user is presenter. When no boards remain, the board view, tool bar, page
			// index and name are reset, and an open switch screen is refreshed.
			if(isUserDataFromSrv)
			for (Map<String, Object> map : listMap) {
				if(map.get("wbID").equals(String.valueOf(wbID))){
					listMap.remove(map);
					break;
				}
			}
			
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
		// Sent through REMOVLEAVEEUSER with the user ID in arg1.
		handler.sendMessage(handler.obtainMessage(REMOVLEAVEEUSER, nUserID, 0, null));
	}

	@Override
	public void OnRoomClose() {

		// Closes the child screens, stops share decoding, finishes and records a normal exit.
		Toast.makeText(this, R.string.close_room, Toast.LENGTH_SHORT).show();
		if (MainTopRightSetting.instance != null) {
			MainTopRightSetting.instance.finish();
		}

		if (ChatActivity.instance != null) {
			ChatActivity.instance.finish();
		}

		MeetingCore.GetInstance().stopView();
		OnStopVNCState();

		this.finish();
		// 正常退出
		configEntity.isNormalExit = true;
		ConfigService.SaveConfig(this);
	}

	@Override
	public void OnSwitchGroupRoom(int currentRoomID) {
		try {
			// Entering a group room: the attendee popup is dismissed, the preview is detached and
			// dropped, and roomState becomes 2. Chats, roster and groups are cleared with the
			// count reset to 1, a loading dialog is shown, and any share view is dropped.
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
		// Removes the first group with this ID and redraws through case 6.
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
		// Ignored while inside a group room (roomState 2); an entry with the same ID is removed
		// before the new one is added.
		if (MeetingCore.roomState != 2) {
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
		// The roster update runs on the handler's thread through ADDUSER.
		handler.sendMessage(handler.obtainMessage(ADDUSER,
				userInfo));

		// ORDERBYUSER is also queued to run 5 seconds (5000 ms) later, each time a roll-call reply
		// arrives.
		handler.sendEmptyMessageDelayed(ORDERBYUSER, 5 * 1000L);
	}

	@Override
	public void OnOnlineUserMessage(RoomUserInfo userInfo) {
		handler.sendMessage(handler.obtainMessage(ADDUSER,
				userInfo));
		handler.sendEmptyMessageDelayed(ORDERBYUSER, 5 * 1000L);
		// Channels are opened here only for a user in data state 2, and only outside server login
		// mode.
		if (!configEntity.serverLoginMode && userInfo.bDataState == 2) {
					
			Log.v("MainActivity", "Receiver Speaker Video.size=" + userInfo.videoChannelList.size());
			// For the presenter, each channel with bState 2 is opened through WAITSHOWVIDEO, using
			// its list position as the video index.
			for (int i = 0; i < userInfo.videoChannelList.size(); i++) {
				
				RoomUserInfo.VideoChannel channel = userInfo.videoChannelList.get(i);
				if(channel != null){
					
					Log.v("MainActivity", "Receiver Speaker Video.bState" + channel.bState);
					if (channel.bState == 2) {
						handler.sendMessage(handler.obtainMessage(WAITSHOWVIDEO, i, 0, userInfo));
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

		// CLOSEVIDEO is posted only when the user occupies some tile; the channel goes in arg1.
		boolean isEx = false;
		for (int i = 0; i < 9; i++) {
			if (userInfo.nUserID == shows[i]) {
				isEx = true;
				break;
			}
		}
		if (isEx) {
			handler.sendMessage(handler.obtainMessage(CLOSEVIDEO,
					videoIndex, 0, userInfo));
		}
	}

	/**
	 * 控制视频
	 */
	@Override
	public void OnCloseShowVideo(RoomUserInfo userInfo, int videoIndex) {
		// The user ID is boxed so CLOSEVIDEOSHOW can read it from obj.
		handler.sendMessage(handler.obtainMessage(CLOSEVIDEOSHOW,
				videoIndex, 0, Integer.valueOf(userInfo.nUserID)));
	}

	@Override
	public void OnUserAudioState(RoomUserInfo userInfo) {
		// Re-sorts the list, then updates the microphone icon if the report is for the local user.
		handler.sendEmptyMessage(4);
		handler.sendMessage(handler.obtainMessage(NOTIFI_UDPATE_FYFLAG,
				userInfo));
	}

	/**
	 * Unlike ADDUSER, this edits userList on the calling thread and counts only new users; case 5
	 * then redraws.
	 */
	@Override
	public void OnUpdateUser(RoomUserInfo userInfo) {
		boolean isEx = false;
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

	/**
	 * Removes entries with bUserState 1 without changing nCurUserCount, which counts only state 0.
	 */
	public void OnRemoveAllOfflineUser() {
		Iterator<RoomUserInfo> iterator = userList.iterator();
		while (iterator.hasNext()) {
			RoomUserInfo userInfo = iterator.next();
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
		// Linear search by user ID; returns null when absent.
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

		// An open chat screen receives the message directly; otherwise the message is marked
		// unread. Every message is stored in chatMsgList.
		if (ChatActivity.instance != null) {
			ChatActivity.instance.chatMsgNotification(new FsChatMessage(msg));
		} else {
			isMarked = true;
		}
		chatMsgList.add(new FsChatMessage(msg));

		// Unread messages raise the badge count, but the badge is made visible only outside speech
		// mode; the sound depends only on its own setting.
		if (isMarked) {
			msgCount++;
			msgBadge.increment(1);
			if (!XmlUtil.getSpeechMode(getApplicationContext())) {
				msgBadge.show();
			}
		}
		notifyMsgAudio();
	}

	/**
	 * In data mode, returns to the share screen when it was last used and a share is active, and
	 * to the whiteboard otherwise; outside data mode, shows the video grid.
	 */
	public void dealScreenData() {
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

	/**
	 * Changing the tile count rebuilds the grid and brings it to front.
	 */
	public void dealDisplayMode(int displayMode) {
		ScreenInfo.DisplayMode = displayMode;
		createMainTableLayout();
		dealLocalScreen();
	}

	/**
	 * Brings the video grid to front: data mode off, share and board hidden, videos reattached,
	 * and case 24 shows the layers. A local presenter outside the two-board mode also posts 27.
	 */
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
		if (isUserDataFromLocal && nMaxVideoBrdCount != 2) {
			handler.sendEmptyMessage(27);
		}
		handler.sendEmptyMessage(24);
		OnVNCViewChange();
	}

	/**
	 * color is a resource ID. It is applied to every page of the current board and saved for
	 * updateWBTools; wbContentView must be set, which the color button checks before opening the
	 * popup.
	 */
	public void dealColor(int color) {
		mColor.setSelected(false);
		mColor.setBackgroundColor(getResources().getColor(color));
		CWBView currWhiteView = (CWBView) wbContentView
				.findViewById(R.id.gallery);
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
		// The button posts CLOSEVIDEOSHOW for indexVideo and the user captured when the button was
		// made.
		ImageView closeView = new ImageView(this);
		closeView.setBackgroundResource(R.drawable.btn_switchvideo_selector);
		closeView.setImageResource(R.drawable.video_close);
		closeView.setScaleType(ImageView.ScaleType.FIT_XY);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(CLOSEVIDEOSHOW, indexVideo, 0,
						Integer.valueOf(userInfo.nUserID)));
			}
		});
		return closeView;
	}

	/**
	 * Re-applies the selected tool to every page of the current board, with the saved color for
	 * the pen; with neither tool selected, panning is enabled. While the whiteboard is in front it
	 * also posts 21 to hide the video layers.
	 */
	private void updateWBTools() {
		if (currWbId != null && wbContentView != null) {
			CWBView currWhiteView = (CWBView) wbContentView
					.findViewById(R.id.gallery);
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

	/**
	 * Builds a new MainViewSetting on each call and applies the speech-mode layout.
	 */
	public void controlSpeechView() {
		viewSetting = new MainViewSetting();
		viewSetting.initView(getApplicationContext(), topBarlayout, mainTableLayout,
				speechModeLayout);
		viewSetting.dealSpeech(getApplicationContext());
	}

	/**
	 * Opens the settings screen for request 212, passing whether the room is audio only.
	 */
	public void dealSettings() {
		if (!isPurAudioProduct) {
			handler.sendEmptyMessage(29);
		}
		Intent intent = new Intent(this, MainTopRightSetting.class);
		intent.putExtra("isPurAudioProduct", isPurAudioProduct);
		startActivityForResult(intent, 212);
	}

	/**
	 * Brings the desktop share to front: data mode on, bars and board tools hidden, videos paused
	 * by hiddenScreenView, and source 1. An existing share view is handed to the engine, a local
	 * presenter posts 28, and 21 hides the video layers.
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
		if (screenShareView != null) {
			screenShareView.setVisibility(View.VISIBLE);
			// 切换到共享
			MeetingCore.GetInstance().setView(screenShareView);
		} 
		if(isUserDataFromLocal){
			handler.sendEmptyMessage(28);
		}
		handler.sendEmptyMessage(21);
		// A share view is created only when sharing is active and none exists. It becomes the only
		// child of the share layout, with media-overlay Z order.
		if (isSelectSharScreen && isShowSharScreen && screenShareView == null) {
			screenShareView = new ScreenShareView(MainActivity.this);
			screenShareView.setZOrderMediaOverlay(true);
			sharScreenFullLayout.removeAllViews();
			sharScreenFullLayout.addView(screenShareView, 0);
		}

	}

	/**
	 * Plays the notification only when the sound switch is on.
	 */
	public void notifyMsgAudio() {
		boolean isNulsOpen = XmlUtil.getSoundSwitch(MainActivity.this);
		if (isNulsOpen) {
			msgNotify.playBackgroundMusic();
		}

	}

	public ArrayList<Map<String, Object>> getListMap() {
		return listMap;
	}

	/**
	 * Builds the popups and their callbacks and registers four of them with popListManager; the
	 * display metrics are stored in HstInstance first.
	 */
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
				try {
					// Opening another user's video from the list. Unless the room is audio only,
					// the user's own entry and users in another group (bGroupState 2) get a toast.
					if (!configEntity.serverLoginMode && null != child) {
						Log.v("MainActivity", "onItemClick..UserName=" + child.strUserName);
						if (localUserInfo.nUserID == child.nUserID && !isPurAudioProduct) { // 纯音频产品
							// 如果是自己本身的桌面视频不能观看
							Toast.makeText(MainActivity.this, R.string.userl_title_lsLocalVideo, Toast.LENGTH_SHORT).show();
						} else if (child.bGroupState == 2 && !isPurAudioProduct) {
							// 小组模式下的问题，不能观看其他组的视频
							Toast.makeText(MainActivity.this, R.string.userl_title_algroup, Toast.LENGTH_SHORT).show();
						} else {
							// Nothing happens for users without channels.
							if (child.videoChannelList.size() > 0 && localUserInfo.nUserID != child.nUserID) {

								for (int j = 0; j < child.videoChannelList.size(); j++) {
									RoomUserInfo.VideoChannel vedio = child.videoChannelList.get(j);
									// For a normal attendee (right other than 3, not presenting)
									// without the user-data permission, the first channel decides;
									// with the permission, the first channel in state 2 decides. A
									// presenter or right-3 user may open any user whose right is
									// not 1. Every path resets isDataStateUpdate, so WAITSHOWVIDEO
									// treats a repeat click as a toggle-off, and the direct path
									// always asks for channel 0.
									if (localUserInfo.bUserRight != 3 && localUserInfo.bDataState != 2) {
										if (!HstPermisson.hasUserData()) {
											// With one channel, or a board count of 2, the user is
											// sent straight to the handler as WAITSHOWVIDEO. "break"
											// ends the loop, so only one message is sent per
											// click. Otherwise a popup lets the user pick the
											// channel, and "return" stops the loop.
											if ((child.videoChannelList.size() == 1) || nMaxVideoBrdCount == 2) {
												isDataStateUpdate = false;
												handler.sendMessage(handler.obtainMessage(WAITSHOWVIDEO, 0, 0, child));
												break;
											} else {
												isDataStateUpdate = false;
												initPopupWindow(child, false);
											}
											return;
										} else {
											if (null != vedio && vedio.bState == 2) {
												if ((child.videoChannelList.size() == 1) || nMaxVideoBrdCount == 2) {
													isDataStateUpdate = false;
													handler.sendMessage(handler.obtainMessage(WAITSHOWVIDEO, 0, 0, child));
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
												handler.sendMessage(handler.obtainMessage(WAITSHOWVIDEO, 0, 0, child));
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

			// Checks the child's channels, by bID, against shows and close.
			@Override
			public boolean isExistOpenVideo(RoomUserInfo child) {
				boolean flag = false;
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
		// Must exist before the handler's roster cases run, since they call it without a null
		// check; onCreate builds it before MeetingLoginTask enters the room.
		attendeePopWindow = new AttendeePopWindow(MainActivity.this, onDismissListener, imoreCall);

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
	 * The three views map to curSourceType 3 (whiteboard), 1 (share) and 2 (video grid).
	 */
	public boolean isWbStateSelect() {
		return curSourceType == 3;
	}

	public boolean isShareScreenSelect() {
		return curSourceType == 1;
	}

	public boolean isScreenSelected() {
		return curSourceType == 2;
	}

	/**
	 * Enables or disables pen, eraser and color together from HstPermisson.hasWbMark, once the
	 * local user is known.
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
	 * Brings the whiteboard to front. A non-empty ID becomes current, videos are paused through
	 * hiddenScreenView, and the board and tools are shown. A local presenter posts 26, and 21
	 * hides the video layers. When a board is current, it is rendered and its tool is re-applied.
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

		if (currWbId != null) {
			updataCurrWB( Integer.valueOf(wbCurrId),	isShowWB );
			updateWBTools();

		}
	}

	public void dissmissAllPop() {

	}

	/**
	 * Dismisses only the share popup.
	 */
	public void dissmissSharePop() {
		popListManager.dismissPop(sharePopWindow);
	}

	public void dissmissSecondPop() {
		if (popListManager.hasShow()) {
			popListManager.dissmissAll();
		}
	}

	/**
	 * Leaves a group room: local user, preview, roster and groups are dropped, and roomState
	 * returns to 1 with appStep 7. Share decoding stops, the engine switches to the main room and
	 * a loading dialog is shown.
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

	/**
	 * Called by the engine to leave: child screens close and a toast shows. The engine logs out
	 * and is released, appStep 0 and roomState 1 are set, a normal exit is saved and the activity
	 * finishes.
	 */
	@Override
	public void exitApp() {
		if (MainTopRightSetting.instance != null) {
			MainTopRightSetting.instance.finish();
		}

		if (ChatActivity.instance != null) {
			ChatActivity.instance.finish();
		}
		Toast.makeText(this, R.string.t_room, Toast.LENGTH_SHORT).show();
		MeetingCore.GetInstance().logout();
		MeetingCore.Release();
		MeetingCore.appStep = 0;
		MeetingCore.roomState = 1;

		configEntity.isNormalExit = true;
		ConfigService.SaveConfig(MainActivity.this);
		this.finish();
	}

	public void mainNotifyDataSetChanged() {
		attendeePopWindow.mainNotifyDataSetChanged();

		resetVideoModel();
	}

	/**
	 * These getters return the live arrays and list, not copies, so a caller that writes to them
	 * changes the tile state directly.
	 */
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

	/**
	 * The D-pad centre key shows the bars, except in full-screen mode.
	 */
	public boolean isShowBarByEnter(int keyCode) {
		return (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && (!fullScreenFlag));
	}

	public void deleteWhiteBoradSize() {
		pageSize.deleteOnePage();
	}

	// 删除目录节点及其所有子节点
	@Override
	public void delDir(String guid) {
		// The node map is built from recList once, on first need.
		if (isFistInitNode) {
			initNodMap(recList);
			isFistInitNode = false;
		}
		// Keys are collected first and removed afterwards, because removing from a HashMap's key
		// set while iterating it throws ConcurrentModificationException. A directory also collects
		// all its descendants through MainUtil.delChild.
		List<String> removeList = new ArrayList<String>();
		for (String key : nodeMap.keySet()) {
			if (key.equals(guid)) {
				MeetingDocNode node = nodeMap.get(key);
				if (node.isLeaf()) {
					removeList.add(key);
					continue;
				}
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
		// Points the node and its file item at the new parent GUID.
		if (isFistInitNode) {
			initNodMap(recList);
			isFistInitNode = false;
		}
		for (String key : nodeMap.keySet()) {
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

	/**
	 * Replaces nodeMap with a new map built from the list.
	 */
	public void initNodMap(List<MeetingDocResource> list) {
		nodeMap = MainUtil.initNodMap(list);
	}

	public List<MeetingDocNode> initNodRoot() {
		return MainUtil.initNodRoot(nodeMap, guidNameMap);
	}

	public void initNodeTree(FileListItem item) {
		MainUtil.initNodeTree(item, getApplicationContext(), isFistInitNode, recList, nodeMap);
	}

	/**
	 * Result code 205 dismisses the dialog and re-shows the data view. RESULT_OK for request 1 or
	 * 2 processes a photo, and result code 3 opens the chosen server document as a whiteboard.
	 * Exceptions are logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("MainActivity", requestCode + "," + resultCode);
		try {
			if ((resultCode == 202)&&(!isPurAudioProduct)) {
				handler.sendEmptyMessage(18);
			}
			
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
			
			if ((requestCode == 2 || requestCode == 1) && (resultCode == RESULT_OK)) {
				doPhoto(requestCode, data);
			}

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

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Setup order matters. instance and the engine sink are set first, initAllPop runs before
        // MeetingLoginTask enters the room, and the background bitmaps load before the grid scales
        // them. controlSpeechView creates viewSetting before MeetingLoginTask.execute, which runs
        // onPreExecute on this thread at once and may call viewSetting.dealFullSpeech.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        Log.v("MainActivity", "enter1 MainActivity..");
        // 保存activity的引用
        instance = this;
        // 初始化会议组件
        MeetingCore.GetInstance().SetMainBaseEvent(this);

        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_SCREEN_OFF); // 屏幕灭屏广播
        intent.addAction(Intent.ACTION_SCREEN_ON);//亮屏广播

        // 初始化HST管理类
        HstInstance.getInstace().setSwitchData(false, false);

        // 注册home监听广播
        mHomeReceiver = new HomeKeyEventBroadCastReceiver();

        // Listens for Intent.ACTION_CLOSE_SYSTEM_DIALOGS; unregistered in onDestroy.
        registerReceiver(mHomeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        iv_user = (ImageView) findViewById(R.id.iv_pop_user);

        video_numbler_adapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1);

        // 顶层layout
        mainRLayout = (RelativeLayout) findViewById(R.id.mainRLayout);
        // 视频布局
        mainVideoLayout = (FrameLayout) findViewById(R.id.mainVideoLayout);
        // 全屏布局
        mainFullLayout = (RelativeLayout) findViewById(R.id.mainFullLayout);
        // 语音模式布局
        speechModeLayout = (RelativeLayout) findViewById(R.id.layout_speech);

        configEntity = ConfigService.getConfigEntityInstance();

        // 自助登录模式
        if (!configEntity.serverLoginMode)
        {
            MeetingCore.GetInstance().setVideoDisplayMode(configEntity.vedioModel);
        }

        topBarlayout = (View) findViewById(R.id.topBarlayout);
        editBar = (View) findViewById(R.id.edit_frame);
        eraserBar = (View) findViewById(R.id.eraser_frame);
        colorBar = findViewById(R.id.color_frame);
        wbattrBar = findViewById(R.id.wbattr_frame);

        initAllPop();

        parent = findViewById(R.id.main);
        mainTableLayout = (TableLayout) findViewById(R.id.gridView_main);

        ivAudioState = (ImageView) findViewById(R.id.top_im_sp_iv);
        ivVedioState = (ImageView) findViewById(R.id.top_im_vedio_iv);
        ivUserDataState = (ImageView) findViewById(R.id.top_im_mainUser_iv);

        bmMettingBg = ImageCacheUtil.saveAndGetLocalImg(getApplicationContext(), "meeting_bg", R.drawable.meeting_bg);
        videoDisableBg = ImageCacheUtil.saveAndGetLocalImg(getApplicationContext(), "meeting_bg_disable", R.drawable.meeting_bg_disable);

        // 服务器模式
        if (configEntity.serverLoginMode)
        {
            // In server login mode, case 9 runs two seconds later.
            handler.sendEmptyMessageDelayed(9, 2000);
        }

        // 显示消息
        msgView = (LinearLayout) findViewById(R.id.top_im_message);
        msgBadge = new BadgeView(this, msgView);
        msgBadge.setBadgePosition(6);

        // Starts with the whiteboard preferred and spFlag set; dealWhiteBroad clears spFlag.
        isShowWB = true;
        spFlag = true;
        wb_layout = (RelativeLayout) findViewById(R.id.mainWBLayout);
        wb_layout.setBackgroundColor(Color.rgb(170, 170, 170));
        whiteBoard = getLayoutInflater().inflate(R.layout.whiteboard, null);
        containerLayout = (HSVLayout) whiteBoard.findViewById(R.id.container);
        containerLayout.setBackgroundColor(Color.rgb(170, 170, 170));
        wb_layout.addView(whiteBoard);
        // 白板阅读文档
        View wb_sv = whiteBoard.findViewById(R.id.wbsv);
        // Lifting a finger on the board reader toggles the tool bar; returning false lets the view
        // still handle the touch.
        wb_sv.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View view, MotionEvent event)
            {
                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_UP:
                        showWBBar();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                }
                return false;
            }
        });

        sharScreenFullLayout = (RelativeLayout) findViewById(R.id.sharScreenFullLayout);
        sharScreenFullLayout.setBackgroundColor(Color.rgb(170, 170, 170));
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mColor = (ImageView) findViewById(R.id.color);
        mColor.setBackgroundColor(getResources().getColor(R.color.solid_black));
        mEdit = (ImageView) findViewById(R.id.edit);
        mPage = (ImageView) findViewById(R.id.page);
        mEraser = (ImageView) findViewById(R.id.eraser);
        wbBarlayout = findViewById(R.id.toolbox);
        // The tool bar stays hidden until a board is shown.
        wbBarlayout.setVisibility(View.GONE);
        page_name = (TextView) findViewById(R.id.page_name);

        //初始化颜色
        initColor();
        //初始化线宽
        initPenSize();

        //橡皮擦尺寸
        initEraser();

        // 选页布局
        imgPopupView = mLayoutInflater.inflate(R.layout.img, null);
        imgPopupView.setBackgroundResource(R.drawable.wb_popover);

        initSwitchWB();

        initAllPop();

        //语音模式
        controlSpeechView();

        //初始化会议
        String fileDirPath = getFilesDir().getAbsolutePath() + "/";
        // The app's files directory, with a trailing slash, is passed to wbInit in the background.
        new MeetingLoginTask().execute(fileDirPath);

        // Read after execute; onPreExecute, which has already run by then, checks the setting
        // itself.
        speechModel = XmlUtil.getSpeechMode(getApplicationContext());

        // 初始化消息提示函数
        msgNotify = new MessageNotify(this, "notify.ogg");
    }

    /**
     * Restarts this screen as a new activity and finishes the current one.
     */
    @Override
    public void onEnterSwitchRoom()
    {
        // 重新启动会议主界面
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        this.finish();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        //监听到返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            System.out.println("是否需要弹出topShowFlag：" + topShowFlag);
            if (!topShowFlag)
            {
                // 隐藏顶部栏
                topBarlayout.setVisibility(View.GONE);
                //隐藏白板相关
                wbBarlayout.setVisibility(View.GONE);
                // 状态设置为显示
                topShowFlag = true;
                return true;
            }
            //会议页面按返回键弹出退出会议框
            buildExitDialog();
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (!fullScreenFlag))
        {
            if (isScreenSelected())
            {
                showTopBar();
            } else
            {
                showWBBar();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (isHiddenTopBar && (!isPurAudioProduct))
        {
            handler.sendEmptyMessage(29);
        }

        Log.v("MainActivity", "enter4 onPause..");
    }

    @Override
    protected void onRestart()
    {
        Log.v("MainActivity", "enter6 onRestart..");
        super.onRestart();
        resetVideoModel();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (wbReceiver == null)
        {
            wbReceiver = new UpdateWBReceiver();
        }
        // The receiver is registered on every resume.
        registerReceiver(wbReceiver, getIntentFilter());

        handler.sendEmptyMessage(RESUME_LOCAL_DATA);

        // A share view that survived the pause is handed to the engine again, with an empty
        // rectangle.
        if (screenShareView != null)
        {
            MeetingCore.GetInstance().setView(screenShareView);
            MeetingCore.GetInstance().setViewRect(new Rect(0, 0, 0, 0));
        }

        Log.v("MainActivity", "enter3 onResume..");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        Log.v("MainActivity", "enter onSaveInstanceState...");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        resetVideoModel();
        if (screenShareView != null)
        {
            MeetingCore.GetInstance().setView(screenShareView);
        }
    }

    @Override
    protected void onStop()
    {
        Log.v("MainActivity", "enter5 onStop..");
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        Log.v("MainActivity", "enter7 onDestroy..");

        // Each receiver is unregistered in its own try, so one failure does not skip the others. A
        // non-null windowManager means showLocalVedio added the floating window, which is removed
        // at once. Marking the screen destroyed makes the next RESUME_LOCAL_DATA redraw the icons.
        if (mBatInfoReceiver != null)
        {
            try
            {
                unregisterReceiver(mBatInfoReceiver);
            } catch (Exception e)
            {
                Log.e("MainActivity", "unregisterReceiver mBatInfoReceiver failure :" + e.getCause());
            }
        }
        if (mHomeReceiver != null)
        {
            try
            {
                unregisterReceiver(mHomeReceiver);
            } catch (Exception e)
            {
                Log.e("MainActivity", "unregisterReceiver mHomeReceiver failure :" + e.getCause());
            }
        }
        if (wbReceiver != null)
        {
            try
            {
                unregisterReceiver(wbReceiver);
            } catch (Exception e)
            {
                Log.e("MainActivity", "unregisterReceiver wbReceiver failure :" + e.getCause());
            }
        }
        OnStopVNCState();
        if (windowManager != null)
        {
            localVedioLayout.removeAllViews();
            windowManager.removeViewImmediate(localVedioLayout);
        }
        //清理dialog
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }
        //清理所有的poplistManager
        dissmissColorPop();
        popListManager.dismissAndSetNull(attendeePopWindow);
        dissmissAllPop();
        // 标记共享屏幕已销毁
        ScreenInfo.isDestoryScreen = true;
        viewSetting.stopAnim();
    }

    /**
     * 触屏事件
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        // A lift on the screen toggles the top bar on the video grid and the whiteboard bars
        // otherwise.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                if (isScreenSelected())
                {
                    showTopBar();
                } else
                {
                    showWBBar();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        viewSetting.startAnim();
    }

    /**
     * 更新文档的显示名称和文件名
     */
    public void reName(FileListItem item)
    {
        // Updates title and names of the document with the same GUID in both maps, building the
        // node map first if needed.
        if (isFistInitNode)
        {
            initNodMap(recList);
            isFistInitNode = false;
        }
        Iterator i = nodeMap.keySet().iterator();
        String key = null;
        while (i.hasNext())
        {
            key = (String) i.next();
            if (key.equals(item.strGuidFile))
            {
                MeetingDocNode node = nodeMap.get(key);

                node.setTitle(item.strFileDispalyName);
                nodeMap.put(key, node);
                FileListItem fileListItem = guidNameMap.get(key);
                fileListItem.strFileDispalyName = item.strFileDispalyName;
                fileListItem.strFileName = item.strFileName;
                guidNameMap.put(key, fileListItem);
            }
        }
    }

    @Override
    public void roomWndChanged(RoomWndState event)
    {
        //语音状态不可操作白板界面和屏幕共享等
        if (!speechModel)
        {
            // Maps a room window state to a view, outside speech mode. bMode 1, 2 or 8 with
            // bDataActive 0 or 1 shows the whiteboard, bMode 3 the video grid, and bMode 1, 2 or 8
            // with bDataActive 2 the desktop share; other pairs give a no-rights toast. Example:
            // bMode 2 with bDataActive 2, as case 28 sends in the two-board mode, leads to
            // dealShareScreen.
            RoomWndState wndState = event;
            int wndType = wndState.bMode;
            int flag = wndState.bDataActive;
            if ((wndType == 1 || wndType == 2 || wndType == 8) && flag == 0 && (!XmlUtil.getSpeechMode(this)))
            {
                dealWhiteBroad(currWbId);
            } else if (wndType == 3 && (!XmlUtil.getSpeechMode(this)))//屏幕共享
            {
                dealLocalScreen();
            } else if ((wndType == 1 || wndType == 2 || wndType == 8) && flag == 1 && (!XmlUtil.getSpeechMode(this)))
            {
                dealWhiteBroad(currWbId);
            } else if ((wndType == 1 || wndType == 2 || wndType == 8) && flag == 2 && (!XmlUtil.getSpeechMode(this)))
            {
                isSelectSharScreen = true;
                dealShareScreen();
            } else if (!XmlUtil.getSpeechMode(this))//其他情况弹出提示
            {
                Toast.makeText(this, R.string.wb_wbhavenorighttovote, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void selectWB(int wbId)
    {
        // Selects a board reported by the engine; ignored in speech mode and for ID 0. Unless the
        // local flag is already set, the first roster entry in data state 2 decides whether the
        // presenter is local or remote. Without a presenter the board is updated directly. With
        // one, the board is shown when the whiteboard is in front and only updated otherwise; in
        // that case a local presenter with isCloseFromLocal set also posts 26 once.
        boolean isSelectUserData = false;

        // 当前为语音模式时不能选中
        if (speechModel)
        {
            return;
        }

        if (wbId == 0)
            return;

        if (!TextUtils.isEmpty(String.valueOf(wbId)))
        {
            currWbId = String.valueOf(wbId);
        }

        // 本地已开启批注
        if (isUserDataFromLocal)
        {
            isSelectUserData = true;
        } else
        {
            if (localUserInfo != null)
            {
                for (Iterator<RoomUserInfo> iterator = userList.iterator(); iterator.hasNext(); )
                {
                    RoomUserInfo userInfo = iterator.next();
                    if (userInfo.bDataState == 2)
                    {
                        if (userInfo.nUserID == localUserInfo.nUserID)
                        {
                            // 当前开启批注的是自己
                            isUserDataFromLocal = true;
                            isUserDataFromSrv = false;
                        } else
                        {
                            // 当前开启批注的是其他人
                            isUserDataFromSrv = true;
                            isUserDataFromLocal = false;
                        }

                        isSelectUserData = true;
                        break;
                    }
                }
            }
        }

        if (!isSelectUserData)
        {
            // 如果没有已开启的批注，直接选中当前白板
            updataCurrWB(wbId, isShowWB);
            updateWBTools();
        } else
        {
            // 如果当前开始的批注属于自己
            if (isUserDataFromLocal)
            {
                if (isShowWB)
                {
                    showWB(wbId);
                } else
                {
                    updataCurrWB(wbId, isShowWB);
                    if (isCloseFromLocal)
                    {
                        handler.sendEmptyMessage(26);
                        isCloseFromLocal = false;
                    }
                }
            } else
            {
                if (isUserDataFromSrv)
                {
                    if (isShowWB)
                    {
                        showWB(wbId);
                    } else
                    {
                        updataCurrWB(wbId, isShowWB);
                    }
                }
            }
        }
    }

    /**
     * 设置底部页数
     *
     * @param curPage
     * @param pageNum
     */
    public void setIndexText(int curPage, int pageNum)
    {
        // Prints "(2/5)" for page 2 of 5, or nothing when no board is current.
        TextView idx = (TextView) findViewById(R.id.page_index);
        if (currWbId == null)
        {
            idx.setText("");
        } else
        {
            idx.setText("(" + curPage + "/" + pageNum + ")");
        }
    }

    /**
     * 提供给白板切换界面操作白板
     * 页面集合
     */
    public void setListMap(ArrayList<Map<String, Object>> listMap)
    {
        // Replaces the list reference used by this screen.
        this.listMap = listMap;
    }

    /**
     * 顶部栏隐藏
     */
    public void setTopAndBottomView()
    {
        //隐藏白板相关
        wbBarlayout.setVisibility(View.GONE);
        topBarlayout.setVisibility(View.GONE);
    }

    @Override
    public void setTotalPage(int wbId, int pageNum)
    {
        totalPage = pageNum;
        setIndexText(currPage, pageNum);
    }

    @Override
    public void setCurrPage(int wbId, int curPage)
    {
        currPage = curPage;
        setIndexText(curPage, totalPage);
    }

    /**
     * 分享菜单：新建白板
     */
    public void shareMenuCreateOneWthitePage()
    {
        // Only the presenter may create boards, and at most five: with five listed, a toast is
        // shown and nothing is created.
        if (localUserInfo.bDataState == 2)
        {
            dissmissColorPop();
            // 白板最多5个
            if (listMap.size() >= 5)
            {
                Toast.makeText(this, R.string.wb_wbnotmorethanfive, Toast.LENGTH_SHORT).show();
                dissmissSharePop();
            } else
            {
                addWB();
                Toast.makeText(this, R.string.wb_wbcreate, Toast.LENGTH_SHORT).show();
                addWhiteBoradSize();
                dissmissSharePop();
            }
        } else
        {
            // 没有批注权限，先申请
            dissmissSharePop();
            showUserDataReqDialog();
        }
    }

    /**
     * 分享菜单：文档
     */
    public void shareMenuDocumentPop()
    {
        if (localUserInfo.bDataState == 2)
        {
            dissmissColorPop();
            if (listMap.size() >= 5)
            {
                Toast.makeText(this, R.string.wb_wbnotmorethanfive, Toast.LENGTH_SHORT).show();
                dissmissSharePop();
            } else
            {
                if (isFistInitNode)
                {
                    initNodMap(recList);
                    isFistInitNode = false;
                }
                dissmissSharePop();
                // The node map is ready before the document picker opens for request 3.
                startActivityForResult(new Intent(this, DocumentActivity.class), 3);
            }
        } else
        {
            dissmissSharePop();
            showUserDataReqDialog();
        }
    }

    /**
     * 分享菜单：拍照
     */
    public void shareMenuPhotos()
    {
        if (localUserInfo.bDataState == 2)
        {
            if (listMap.size() >= 5)
            {
                Toast.makeText(this, R.string.wb_wbnotmorethanfive, Toast.LENGTH_SHORT).show();
                dissmissSharePop();
            } else
            {
                // Needs mounted external storage and an app that handles image capture. Unless the
                // room is audio only, the local camera is stopped first. The photo goes to
                // temp_photo.jpg in the external storage root and is read back in doPhoto for
                // request 1.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intent.resolveActivity(getPackageManager()) != null)
                    {
                        // 拍照前释放本地摄像头
                        if (!isPurAudioProduct)
                        {
                            localVideoView.stopCamera();
                        }
                        tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
                        outputFileUri = Uri.fromFile(tempFile);
                        intent.putExtra("orientation", 0);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                        startActivityForResult(intent, 1);
                    }
                } else
                {
                    Toast.makeText(this, "内存卡不存在", Toast.LENGTH_SHORT).show();
                }
                dissmissSharePop();
            }
        } else
        {
            dissmissSharePop();
            showUserDataReqDialog();
        }
    }

    /**
     * 分享菜单：图库
     */
    public void shareMenuPictures()
    {
        if (localUserInfo.bDataState == 2)
        {
            if (listMap.size() >= 5)
            {
                Toast.makeText(this, R.string.wb_wbnotmorethanfive, Toast.LENGTH_SHORT).show();
                dissmissSharePop();
            } else
            {
                // Any image type from a content picker; the result arrives as request 2.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 2);
                dissmissSharePop();
            }
        } else
        {
            dissmissSharePop();
            showUserDataReqDialog();
        }
    }

    @Override
    public void shareScrren(int userId, int shareType)
    {
        //语音模式不可用
        if (speechModel)
            return;
        // shareType 2 starts showing a desktop share with a waiting dialog. 0 stops decoding,
        // clears the view, refreshes the board switcher and returns to the current board if there
        // is one. Other values do nothing.
        if (shareType == 2)
        { //共享桌面状态
            isShowSharScreen = true;
            isSelectSharScreen = true;
            showRequestDialog(2);
            dealShareScreen();
        } else if (shareType == 0)
        {//关闭共享桌面页面
            isShowSharScreen = false;
            //停止共享解码状态
            MeetingCore.GetInstance().stopView();
            OnStopVNCState();
            if (WhiteBoradSwitchActivity.instance != null)
            {
                WhiteBoradSwitchActivity.instance.initView();
            }
            //关闭屏幕分享界面，如果当前白板页不为空，则切换到上次的白板界面
            if (currWbId != null)
            {
                dealWhiteBroad(currWbId);
            }
        }
    }

    @Override
    public void shareScrrenControl(int shareType, int permissionType, String vncPwd)
    {

    }

    /**
     * 显示请求框
     *
     * @param type 2--共享桌面，3--开启白板，其他--批注
     */
    public void showRequestDialog(int type)
    {
        // Replaces any open dialog. Types 2 and 3 use the share and whiteboard texts; other types
        // choose the text from the local data state: 0, 2, or anything else.
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }
        if (type == 2)
        {
            mDialog = DialogFactory.creatRequestDialog(this, R.string.request_sharescreen, R.layout.loading);
        } else if (type == 3)
        {
            mDialog = DialogFactory.creatRequestDialog(this, R.string.request_openwbing, R.layout.loading);
        } else
        {
            if (localUserInfo.bDataState == 0)
            {
                mDialog = DialogFactory.creatRequestDialog(this, R.string.request_userdata, R.layout.loading);
            } else if (localUserInfo.bDataState == 2)
            {
                mDialog = DialogFactory.creatRequestDialog(this, R.string.request_userdata1, R.layout.loading);
            } else
            {
                mDialog = DialogFactory.creatRequestDialog(this, R.string.request_userdata2, R.layout.loading);
            }

        }
        mDialog.show();
    }

    /**
     * Enters the room. onPreExecute runs on the main thread inside execute(), the engine calls run
     * in the background, and onPostExecute sets up the local user and the grid on the main thread.
     */
    class MeetingLoginTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // Room entry, whiteboard init with the files path and the optional offline-user
                // request run in that order; any exception is logged and the task still reaches
                // onPostExecute.
                MeetingCore.GetInstance().enterRoom();
                MeetingCore.GetInstance().wbInit(params[0]);

                if (configEntity.showOfflineUser)
                    MeetingCore.GetInstance().reqOfflineUserList();
            } catch (Exception e) {
                Log.e("MainActivity", "获取会议室设置信息、请求离线、设置音视频 异常", e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Takes the engine's local user if ADDLOCALUSER has not set one yet.
            if (localUserInfo == null) {
                localUserInfo = MeetingCore.GetInstance().getLocalUserInfo();
            }
            int user_id = 0;
            if (localUserInfo != null) {
                user_id = localUserInfo.nUserID;
            }
            // The comparator is built with the local user ID, or 0 when unknown.
            comparator = new RoomUserComparator(user_id);
            // 没有摄像头的就不要打开本地图像了
            if (Camera.getNumberOfCameras() > 0
                    && (!isPurAudioProduct || !XmlUtil.getSpeechMode(getApplicationContext()))) {
                // Slot 0 is reserved for the local camera on channel 0 when the device has a
                // camera, except in an audio-only room in speech mode. createMainTableLayout then
                // keeps the local user there.
                shows[0] = localUserInfo != null ? localUserInfo.nUserID : 0;
                close[0] = 0;
                surfaceViews[0] = localVideoView;
                IsEnabled = true;
            } else {
                ivVedioState.setImageDrawable(instance.getResources().getDrawable(
                        R.drawable.top_bar_sp_close));
            }
            // 获取麦克风状态
            if (localUserInfo == null) {
            } else if (localUserInfo.audioChannel.bState == 0) { // 麦克风
                ivAudioState.setImageDrawable(instance.getResources()
                        .getDrawable(R.drawable.top_bar_audio_close));
            } else if (localUserInfo.audioChannel.bState == 1) {
                ivAudioState.setImageDrawable(instance.getResources()
                        .getDrawable(R.drawable.top_bar_audio_waite));
            } else if (localUserInfo.audioChannel.bState == 2) {
                ivAudioState.setImageDrawable(instance.getResources()
                        .getDrawable(R.drawable.top_bar_audio));
            }

            // The grid always starts with four tiles.
            ScreenInfo.DisplayMode = 4;
            createMainTableLayout();
            if (isPurAudioProduct)
                dealWhiteBroad(currWbId);
            // ADDLOCALUSER and a delayed sort are queued once the grid exists.
            if (localUserInfo != null)
                handler.sendMessage(handler.obtainMessage(ADDLOCALUSER, localUserInfo));
            // ORDERBYUSER is scheduled five seconds after entering the room.
            handler.sendEmptyMessageDelayed(ORDERBYUSER, 5000);
            initFocus(instance);
            // Starts on the video grid with both bars hidden.
            updateCurrentSource(2);

            topBarlayout.setVisibility(View.GONE);
            wbBarlayout.setVisibility(View.GONE);
            topShowFlag = true;
        }

        @Override
        protected void onPreExecute() {
            // Saves room details into the config, with isNormalExit false until an exit path sets
            // it true. Outside speech mode, a room with audio and no video (nHasAudio 1, nHasVideo
            // 0) becomes audio only, and any other room gets the floating preview.
            if (roomSetting == null)
                roomSetting = MeetingCore.GetInstance().getRoomSetting();
            if (roomSetting != null) {
                configEntity.isNormalExit = false;
                configEntity.serverVideoSize = roomSetting.nMaxVideoWidth + "*"
                        + roomSetting.nMaxVideoHeight;
                configEntity.nRoomID = roomSetting.nRoomID;
                configEntity.roomName = roomSetting.strRoomName;
                configEntity.strRoomNodeID = roomSetting.strRoomNodeID;
                ConfigService.SaveConfig(MainActivity.this);
                // 登录显示是否发言模式
                if (!XmlUtil.getSpeechMode(getApplicationContext())) {
                    if (roomSetting.nHasAudio == 1 && roomSetting.nHasVideo == 0) {
                        isPurAudioProduct = true;
                        viewSetting.dealFullSpeech(MainActivity.this);
                    } else {
                        showLocalVedio();
                    }
                }

                nMaxVideoBrdCount = roomSetting.nMaxVideoBrdCount;
            }
            MeetingCore.GetInstance().wbSetDefaultWBName(getString(R.string.wb_wbname));
        }
    }

    public void showTopBar() { // 横竖式顶操
        // Toggles the top bar. Showing goes through case 1, focuses the audio button and records
        // the time for auto-hide; the next call hides it. Open secondary popups close in both
        // cases.
        if (topShowFlag) {

            findViewById(R.id.top_im_sp).requestFocus();
            Log.v("MainActivity", "----ACTION_UP----show topBar");
            handler.sendEmptyMessage(1);
            topShowTime = System.currentTimeMillis();
            topShowFlag = false;
        } else {
            topBarlayout.setVisibility(View.GONE);
            topShowFlag = true;
        }
        dissmissSecondPop();
    }

    public void showUserDataReqDialog() {
        // A user with right 1 may not present, and a pending request only gets a reminder.
        // Otherwise a confirmation dialog sends requestDataControl and shows the request dialog.
        if (localUserInfo.bUserRight == 1) {
            Toast.makeText(MainActivity.this,
                    R.string.wb_wbnoapplicationforpermissiontoattendSpeaker, Toast.LENGTH_SHORT).show();
        } else if (localUserInfo.bDataState == 1) {

            Toast.makeText(MainActivity.this,
                    R.string.wb_waitformainspeakerright, Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new CustomerAlertDialog.Builder(MainActivity.this);
            builder.setTitle(getString(R.string.wb_waitformainspeakerright));
            builder.setMessage(getString(R.string.wb_askformainspeakerMessage));
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MeetingCore.GetInstance().requestDataControl();
                    showRequestDialog(1);
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        }
    }

    public void showWBBar() { // 竖屏底部白板操作控制
        // The same toggle for the top and whiteboard bars, through case 22; pen, eraser and color
        // permissions are refreshed before showing.
        if (topShowFlag) {
            findViewById(R.id.top_im_sp).requestFocus();
            dealWhitePermission();
            Log.v("MainActivity", "----ACTION_UP----show topBar");
            handler.sendEmptyMessage(22);
            topShowTime = System.currentTimeMillis();
            topShowFlag = false;
        } else {
            topBarlayout.setVisibility(View.GONE);
            wbBarlayout.setVisibility(View.GONE);
            dissmissColorPop();
            topShowFlag = true;
        }

    }

    public void topBarClick(final View v) { // 横屏竖屏顶操控制
        Log.v("MainActivity", "topBarClick...");
        // Top-bar buttons; the color popup closes first.
        dissmissColorPop();
        switch (v.getId()) {
            case R.id.top_im_menu:// 会议设置

                popListManager.contorlPop(menuPopWindow, v);
                wbBarlayout.setVisibility(View.GONE);
                topBarlayout.setVisibility(View.GONE);
                break;
            case R.id.top_im_mainUser:
                // Requests presenter rights directly, without the confirmation used by
                // showUserDataReqDialog.
                if (localUserInfo.bUserRight == 1) {
                    Toast.makeText(MainActivity.this,
                            R.string.wb_wbnoapplicationforpermissiontoattendSpeaker,
                            Toast.LENGTH_SHORT).show();
                } else {
                    MeetingCore.GetInstance().requestDataControl();
                    showRequestDialog(1);
                }
                break;
            case R.id.top_im_shareScreen: { // 文档共享，图片点击显示图片列表和屏幕共享
                // The share popup opens only for the presenter; others are prompted to request
                // rights.
                if (localUserInfo.bDataState == 2) {
                    popListManager.contorlPop(sharePopWindow, v);
                    setTopAndBottomView();
                } else {
                    showUserDataReqDialog();
                }
                break;
            }
            case R.id.top_im_users: { // 用户列表
                if (attendeePopWindow != null) {
                    popListManager.contorlPop(attendeePopWindow, parent);
                    if (!isPurAudioProduct)
                        handler.sendEmptyMessage(29);
                    topShowFlag = false;
                }
                wbBarlayout.setVisibility(View.GONE);
                topBarlayout.setVisibility(View.GONE);
                break;
            }
            case R.id.top_im_message: // 群聊
                // Opening chat passes the local user ID and whether public and private chat are
                // enabled, and clears the unread badge.
                isHiddenTopBar = true;
                if (!isPurAudioProduct)
                    handler.sendEmptyMessage(29);

                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("msgObjUserID", 0);
                if (roomSetting == null) {
                    roomSetting = MeetingCore.GetInstance().getRoomSetting();
                }
                intent.putExtra("LocalUserID", roomSetting.nLocalUserID);
                boolean isRoomPubChat = (roomSetting.bEnablePubChat == 1) ? true
                        : false;
                boolean isRoomP2PChat = (roomSetting.bEnableP2PChat == 1) ? true
                        : false;
                intent.putExtra("isRoomPubChat", isRoomPubChat);
                intent.putExtra("isRoomP2PChat", isRoomP2PChat);
                startActivityForResult(intent, 211);
                isMarked = false;
                if (msgCount > 0) {
                    msgBadge.decrement(msgCount);
                    msgBadge.hide();
                    msgCount = 0;
                }
                break;
            case R.id.top_im_vedio:// 视频发言
                // Camera on: the local tile drops its video and overlay, the preview returns to
                // the floating layout, and the disabled image fills the tile.
                if (IsEnabled) {
                    for (int i = 0; i < ScreenInfo.DisplayMode; i++) {
                        if (localUserInfo.nUserID == shows[i]) {
                            try {
                                IsEnabled = false;
                                ivVedioState.setImageDrawable(instance
                                        .getResources().getDrawable(
                                                R.drawable.top_bar_sp_close));
                                if (flayouts[i].getChildCount() > 2) {
                                    flayouts[i].removeViewAt(0);
                                    flayouts[i].removeViewAt(1);
                                } else {
                                    flayouts[i].removeViewAt(0);
                                }

                                localVedioLayout.addView(localVideoView,
                                        new ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT));
                                localVedioLayout.setVisibility(View.VISIBLE);

                                localVideoView.setVisibility(View.VISIBLE);

                                if (i == 0 && ScreenInfo.DisplayMode == 6) {
                                    flayouts[i]
                                            .addView(
                                                    MeetingUtil.newImageView(
                                                            newBmap_six_disable,
                                                            instance), 0,
                                                    trlayoutParams2);
                                } else {
                                    flayouts[i].addView(
                                            MeetingUtil.newImageView(
                                                    newBmap_disable, instance),
                                            0, trlayoutParams);
                                }
                                break;
                            } catch (Exception e) {
                                Log.e("MainActivity", "R.id.top_im_vedio failure :"
                                        + e.getCause());
                            }
                        }
                    }
                } else {
                    // Camera off: the placeholder and disabled image are removed, and the preview
                    // with its switch button goes back into the local tile.
                    for (int i = 0; i < ScreenInfo.DisplayMode; i++) {
                        if (localUserInfo.nUserID == shows[i]) {
                            try {
                                IsEnabled = true;
                                ivVedioState.setImageDrawable(instance
                                        .getResources().getDrawable(
                                                R.drawable.top_bar_sp));
                                View childView = flayouts[i].getChildAt(0);
                                if (childView instanceof SurfaceView) {
                                    if (childView.getWidth() == 0
                                            && childView.getHeight() == 0) {
                                        flayouts[i].removeViewAt(0);
                                    }
                                }
                                flayouts[i].removeViewAt(0);
                                if (!(i == 0 && ScreenInfo.DisplayMode == 6)) {
                                    flayouts[i].setLayoutParams(trlayoutParams);
                                }
                                localVedioLayout.removeAllViews();
                                surfaceViews[i] = localVideoView;

                                flayouts[i].addView(surfaceViews[i], 0);
                                flSwitchCam = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.WRAP_CONTENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT);
                                flSwitchCam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                                if (ivSwitchCam != null) {
                                    ViewGroup vg = (ViewGroup) ivSwitchCam.getParent();
                                    if (vg != null) vg.removeView(ivSwitchCam);
                                    flayouts[i].addView(ivSwitchCam, flSwitchCam);
                                }
                                break;
                            } catch (Exception e) {
                                Log.e("MainActivity", "R.id.top_im_vedio failure :"
                                        + e.getCause());
                            }
                        }
                    }
                }

                break;
            case R.id.top_im_switch: // 切换方式
                popListManager.contorlPop(switchPopWindow, v);
                setTopAndBottomView();
                break;
            case R.id.top_im_sp: { // 音频监听/发言
                // The local user's current entry is looked up in userList by its user ID.
                RoomUserInfo tmpLocalUser = OnGetUser(localUserInfo.nUserID);
                Log.v("MainActivity", "申请发言audioChannel.bState=" + tmpLocalUser.audioChannel.bState);
                // Microphone. A right-2 user toggles between states 0 and 1 (request and
                // withdraw), other rights go straight from 0 or 1 to 2, and an open microphone (2)
                // is closed to 0. Example: right 2 in state 0 sends 1, which NOTIFI_UDPATE_FYFLAG
                // shows as waiting. The second argument is 0 in every call.
                if (tmpLocalUser.audioChannel.bState == 0
                        || tmpLocalUser.audioChannel.bState == 1) {
                    if (tmpLocalUser.bUserRight == 2) {
                        if (tmpLocalUser.audioChannel.bState == 0) {
                            MeetingCore.GetInstance().setUserAudioState(tmpLocalUser.nUserID, 0, 1);
                        } else {
                            MeetingCore.GetInstance().setUserAudioState(tmpLocalUser.nUserID, 0, 0);
                        }
                    } else {
                        MeetingCore.GetInstance().setUserAudioState(tmpLocalUser.nUserID, 0, 2);
                    }
                } else if (tmpLocalUser.audioChannel.bState == 2) {
                    MeetingCore.GetInstance().setUserAudioState(tmpLocalUser.nUserID,
                            0, 0);
                }
                break;
            }
            default:
                break;
        }
    }

    class UpdateWBReceiver extends BroadcastReceiver {  //监听显示与更新白板用的

        @Override
        public void onReceive(Context context, Intent intent) {
            // UPDATE_WB_ACTION shows the given board and, when the local user presents, also
            // announces it through case 26. UPDATE_SHARE_SCREEN_ACTION shows the share screen.
            isShowWB = true;
            if (intent.getAction().equals("UPDATE_WB_ACTION")) {
                String wbID = intent.getStringExtra("wbID");
                mLocationX = intent.getIntExtra("locationX", 0);
                mLocationY = intent.getIntExtra("locationY", 0);
                mWidth = intent.getIntExtra("width", 0);
                mHeight = intent.getIntExtra("height", 0);
                if (localUserInfo.bDataState == 2) {
                    isSelectFormLocal = true;
                    dealWhiteBroad(wbID);
                    handler.sendEmptyMessage(26);
                } else {
                    dealWhiteBroad(wbID);
                }

            }
            if (intent.getAction().equals("UPDATE_SHARE_SCREEN_ACTION")) {
                dealShareScreen();
            }
        }

    }

    // 重绘白板
    @Override
    public void updateImagView() {
        // wbImageView is the last page a tool loop touched, so only that page is redrawn.
        if (wbImageView != null)
            wbImageView.invalidate();
    }

    @Override
    public void updateImagViewZoomState() {
        if (wbImageView != null)
            wbImageView.setZoomed(false);
    }

    @Override
    public void uploadFinish() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Walks all nine slots and posts one SHOW_Al_VIDEO for each occupied slot whose user has a
     * non-null channel. A repeated user ID ends the whole scan: with slots 5, 7, 5, 9, messages go
     * out for 5 and 7 only.
     */
    private final class LoadAlreadyVideoThread implements Runnable {
        @Override
        public void run() {
            try {
                for (int i = 0; i < 9; i++) {
                    if (shows[i] != 0) {
                        if (showListID.contains(shows[i])) {
                            break;
                        }
                        showListID.add(shows[i]);
                        RoomUserInfo tmpUserInfo = MeetingCore.GetInstance()
                                .getUserInfo(shows[i]);
                        if (tmpUserInfo != null && tmpUserInfo.videoChannelList.size() > 0) {
                            for (int j = 0; j < tmpUserInfo.videoChannelList
                                    .size(); j++) {
                                RoomUserInfo.VideoChannel vchannel = tmpUserInfo.videoChannelList
                                        .get(j);
                                Log.v("MainActivity", "LoadAlreadyVideoThread..i=" + i
                                        + " UserName="
                                        + tmpUserInfo.strUserName);
                                // Only the first non-null video channel of a user posts SHOW_Al_VIDEO,
                                // so each user produces at most one message per pass.
                                if (vchannel != null) {
                                    handler.sendMessage(handler.obtainMessage(
                                            SHOW_Al_VIDEO, tmpUserInfo));
                                    break;
                                }
                            }
                        }
                    }
                }
                // Clears the repeat list for the next pass.
                showListID.clear();
            } catch (Exception ex) {
                Log.e("MainActivity", "LoadAlreadyVideoThread excepiton", ex);
            }
        }

    }
}
