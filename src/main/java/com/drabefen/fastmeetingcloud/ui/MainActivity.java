package com.drabefen.fastmeetingcloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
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
import com.drabefen.fastmeetingcloud.FileListItem;
import com.drabefen.fastmeetingcloud.GroupRoomInfo;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomSetting;
import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.RoomWndState;
import com.drabefen.fastmeetingcloud.adapter.LocalVideoView;
import com.drabefen.fastmeetingcloud.domain.ConfigEntity;
import com.drabefen.fastmeetingcloud.domain.FsChatMessage;
import com.drabefen.fastmeetingcloud.domain.MeetingDocNode;
import com.drabefen.fastmeetingcloud.domain.MeetingDocResource;
import com.drabefen.fastmeetingcloud.engine.MainBaseEvent;
import com.drabefen.fastmeetingcloud.function.MessageNotify;
import com.drabefen.fastmeetingcloud.model.PageSize;
import com.drabefen.fastmeetingcloud.receiver.HomeKeyEventBroadCastReceiver;
import com.drabefen.fastmeetingcloud.receiver.PowerBroadcastReceiver;
import com.drabefen.fastmeetingcloud.util.PopListManager;
import com.drabefen.fastmeetingcloud.util.RoomUserComparator;
import com.drabefen.fastmeetingcloud.view.AttendeePopWindow;
import com.drabefen.fastmeetingcloud.view.BadgeView;
import com.drabefen.fastmeetingcloud.view.ColorPopWindow;
import com.drabefen.fastmeetingcloud.view.MainViewSetting;
import com.drabefen.fastmeetingcloud.view.MenuPopWindow;
import com.drabefen.fastmeetingcloud.view.SharePopWindow;
import com.drabefen.fastmeetingcloud.view.SwitchScreenPopWindows;
import com.drabefen.fastmeetingcloud.wb.CWBPage;
import com.drabefen.fastmeetingcloud.wb.HSVAdapter;
import com.drabefen.fastmeetingcloud.wb.HSVLayout;
import com.drabefen.fastmeetingcloud.wb.ScreenShareView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements MainBaseEvent{

    private ImageView mPage;
    private TextView page_name;
    public int currPage;
    public int totalPage;

	private boolean spFlag = false;
    private Bitmap bmMettingBg;
    private ImageView ivAudioState,ivVedioState,ivUserDataState;

    public int curSourceType;
    public LocalVideoView localVideoView;
    CamerSwitchButton btn;

    public ImageView ivCloseVideo;
    public ImageView ivSwitchCam;
    private FrameLayout.LayoutParams flClsoeVideo;

    private FrameLayout.LayoutParams flSwitchCam;

    private RelativeLayout.LayoutParams lpSwitchCam;

    /**
     * Message codes for this activity's handler. Each must be distinct: REMOVLEAVEEUSER (0x13) and
     * UPDATEUSER (0x14) are public, and START_VIDEO_DIALG (24 = 0x18), CLOSE_LOCAL_VIDEO (29 =
     * 0x1d) and RESUME_LOCAL_DATA (30 = 0x1e) are written in decimal, so a new code must be
     * checked against both spellings.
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

    private static final int START_VIDEO_DIALG = 24;

    private static final int UPDATEREMOTEWB = 0x1a;
    private static final int UPDATEREMOTEVIDEO = 0x1b;
    private static final int UPDATEREMOTESHAREVIDEO = 0x1c;
    private static final int CLOSE_LOCAL_VIDEO = 29;
    private static final int RESUME_LOCAL_DATA = 30;
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * SHOW and DISMISS reuse the values 1 and 0, which are also UserDataSATATE (0x01) and
     * DATAWND_NONE; they are separate constant groups and must not be mixed in one switch.
     */
    private static final int SHOW = 1;
    private static final int DISMISS = 0;
    private static final int SHOW_WB = 0x16;

    /**
     * Window mode values: WNDMODE_NORMAL 1, WNDMODE_DATA 2, WNDMODE_VIDEO 3, and WNDMODE_NOVIDE 8,
     * which is not next in the sequence.
     */
    private static final int WNDMODE_NOVIDE = 8;

    private static final int WNDMODE_DATA = 0x02;

    private static final int WNDMODE_VIDEO = 0x03;
    private static final int WNDMODE_NORMAL = 0x01;
    private RelativeLayout mainRLayout;
    private ScreenShareView screenShareView;
    private TableLayout mainTableLayout;
    private RelativeLayout mainFullLayout;
    private RelativeLayout sharScreenFullLayout;
    RelativeLayout wb_layout;
    LinearLayout msgView;
    private RelativeLayout speechModeLayout;
    private FrameLayout mainVideoLayout;
    private TableRow.LayoutParams trlayoutParams;
    private TableRow.LayoutParams trlayoutParams2;
    private PowerBroadcastReceiver mBatInfoReceiver;
    private HomeKeyEventBroadCastReceiver mHomeReceiver;
    /**
     * Static reference to the running activity; it stays reachable after the activity is destroyed
     * unless reset.
     */
    public static MainActivity instance;
    private WindowManager windowManager;
    PopupWindow mDeviceWindow;
    View parent;
    private LayoutInflater mLayoutInflater;
    LinearLayout mLayout;
    ListView mListView;
    private int mWidth;
    private int mHeight;
    private int mLocationX;
    private int mLocationY;
    private WindowManager.LayoutParams windowManagerParams;
    private ProgressBar progressBar;

    private boolean speechModel;

    public ArrayAdapter<String> video_numbler_adapter;
    public int numbler;
    private MainViewSetting viewSetting;
    private ConfigEntity configEntity;
    public boolean isPurAudioProduct = false;
    private boolean isMoreThenOneCamera = false;
    private PopListManager popListManager;
    private RoomSetting  roomSetting;
    private ImageView mColor, mEdit, mEraser;
    private View colorBar, editBar, eraserBar, whiteBoard, wbattrBar, topBarlayout, wbBarlayout, wbContentView;
    private ColorPopWindow    colorPopWindow;
    private MessageNotify     msgNotify;
    /**
     * nCurUserCount is kept by hand beside userList and is not derived from userList.size(), so
     * code that adds or removes users has to update both.
     */
    public ArrayList<RoomUserInfo> userList = new ArrayList<RoomUserInfo>();
    public int nCurUserCount = 0;

    private RoomUserComparator comparator;
    public ArrayList<GroupRoomInfo> groupRoomList = new ArrayList<GroupRoomInfo>();
    public AttendeePopWindow attendeePopWindow;

    public SharePopWindow sharePopWindow;

    public MenuPopWindow menuPopWindow;

    public RoomUserInfo localUserInfo;
    public RelativeLayout localVedioLayout;

    public SwitchScreenPopWindows switchPopWindow;

    private BadgeView msgBadge;
    private View imgPopupView;
    public boolean isMarked = false;

    private ImageView iv_user;
    private int nMaxVideoBrdCount;

    public boolean IsEnabled = false;
    /**
     * The per-slot arrays flayouts, shows, close and surfaceViews all have length 9, so one index
     * addresses the same video slot in each; resizing one means resizing all four.
     */
    private FrameLayout[] flayouts = new FrameLayout[9];
    private int[] shows = new int[9];
    public int[] close = new int[9];
    private SurfaceView[] surfaceViews = new SurfaceView[9];
    private Bitmap newBmap;
    private Bitmap newBmap_six;
    private Bitmap videoDisableBg;

    /**
     * topShowTime starts at 0L, which means no time has been recorded yet.
     */
    public long topShowTime = 0L;
    public boolean topShowFlag = true;
    public boolean fullScreenFlag = false;
    /**
     * orderByUserTime starts at 0, which means no ordering has been recorded yet.
     */
    private long orderByUserTime = 0;
    private Bitmap newBmap_disable;
    private Bitmap newBmap_six_disable;

    private HSVAdapter hsvAdapter = null;
    private BroadcastReceiver wbReceiver = null;
    private IntentFilter intentFilter = null;
    private ArrayList<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
    private String currWbId = null;

    /**
     * color holds a color resource id, not an ARGB value; it has to be resolved through the
     * resources before it is drawn.
     */
    private int color = R.color.black;
    private RoomWndState roomWndState = new RoomWndState();
    /**
     * Data window states: none 0, whiteboard 1, application share 2, whiteboard being opened 3.
     */
    private static final int DATAWND_NONE = 0;

    private static final int DATAWND_WB = 1;
    private static final int DATAWND_APPSHARE = 2;
    private static final int DATAWND_OPENWBING = 3;
    private CWBPage wbImageView;
    private String wbGuid = null;
    private String wbRoot = null;
    private File tempFile;
    /**
     * The Boolean wrapper can be null; unboxing it in a condition throws NullPointerException if
     * it is ever set to null.
     */
    Boolean isFistInitNode = true;
    /**
     * guidNameMap and nodeMap are keyed by string id; putting an existing key replaces the earlier
     * entry, so duplicate ids collapse into one entry.
     */
    public HashMap<String, FileListItem> guidNameMap = new HashMap<String, FileListItem>();
    public Map<String, MeetingDocNode> nodeMap = new HashMap<String, MeetingDocNode>();
    public List<MeetingDocResource> recList = new ArrayList<MeetingDocResource>();

    private Uri outputFileUri;

    private Uri photoUri;

    private String picPath;
    private HSVLayout containerLayout;
    private static final String TAG = "MainActivity";
    /**
     * The chat list is static, so messages outlive this activity instance and are shared by every
     * instance. It is a plain ArrayList, so access from more than one thread needs outside
     * synchronization.
     */
    public static ArrayList<FsChatMessage> chatMsgList = new ArrayList<FsChatMessage>();

    public ListView video_Item_list;

    Dialog dialog;
    View mView;

    boolean first = false;

    private boolean isShowWB = false;

    public PageSize pageSize = new PageSize();
}
