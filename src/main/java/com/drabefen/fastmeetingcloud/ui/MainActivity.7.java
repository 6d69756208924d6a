package com.drabefen.fastmeetingcloud.ui;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.drabefen.fastmeetingcloud.FileListItem;
import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.RoomWndState;
import com.drabefen.fastmeetingcloud.adapter.LocalVideoView;
import com.drabefen.fastmeetingcloud.domain.ConfigEntity;
import com.drabefen.fastmeetingcloud.domain.MeetingDocNode;
import com.drabefen.fastmeetingcloud.domain.MeetingDocResource;
import com.drabefen.fastmeetingcloud.domain.ScreenInfo;
import com.drabefen.fastmeetingcloud.engine.ConfigService;
import com.drabefen.fastmeetingcloud.engine.MainBaseEvent;
import com.drabefen.fastmeetingcloud.function.MessageNotify;
import com.drabefen.fastmeetingcloud.model.HstInstance;
import com.drabefen.fastmeetingcloud.receiver.HomeKeyEventBroadCastReceiver;
import com.drabefen.fastmeetingcloud.receiver.PowerBroadcastReceiver;
import com.drabefen.fastmeetingcloud.util.DialogFactory;
import com.drabefen.fastmeetingcloud.util.ImageCacheUtil;
import com.drabefen.fastmeetingcloud.util.PopListManager;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.AttendeePopWindow;
import com.drabefen.fastmeetingcloud.view.BadgeView;
import com.drabefen.fastmeetingcloud.view.MainViewSetting;
import com.drabefen.fastmeetingcloud.wb.HSVLayout;
import com.drabefen.fastmeetingcloud.wb.ScreenShareView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Main meeting screen. It registers itself with MeetingCore as the MainBaseEvent listener and
 * keeps a static reference, so other screens can reach the current instance through
 * MainActivity.instance.
 */
public class MainActivity extends Activity implements MainBaseEvent
{
    public static MainActivity instance;
    private View whiteBoard;
    private HSVLayout containerLayout;
    private Bitmap bmMettingBg;
    private Bitmap videoDisableBg;
    public LocalVideoView localVideoView;
    public RelativeLayout localVedioLayout;
    private ScreenShareView screenShareView;
    private TextView page_name;

    private boolean speechModel;
    private boolean spFlag = false;

    private boolean isShowWB = false;

    public ArrayList<RoomUserInfo> userList = new ArrayList<>();
    public RoomUserInfo localUserInfo;

    public boolean topShowFlag = true;
    public boolean fullScreenFlag = false;

    LinearLayout msgView;

    private BroadcastReceiver wbReceiver = null;

    private ArrayList<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
    private int color = R.color.black;
    Boolean isFistInitNode = true;

    private ImageView ivAudioState;
    private ImageView ivVedioState;
    private ImageView ivUserDataState;
    private ImageView iv_user;

    public Map<String, MeetingDocNode> nodeMap = new HashMap<String, MeetingDocNode>();
    public List<MeetingDocResource> recList = new ArrayList<MeetingDocResource>();
    public HashMap<String, FileListItem> guidNameMap = new HashMap<String, FileListItem>();
    private View topBarlayout;
    private View editBar;
    private View eraserBar;
    private View colorBar;
    private View wbattrBar;

    private ImageView mEdit;
    private ImageView mEraser;
    private ImageView mColor;
    private LayoutInflater mLayoutInflater;
    private View imgPopupView;
    public ArrayAdapter<String> video_numbler_adapter;

    private MainViewSetting viewSetting;

    private TableLayout mainTableLayout;
    public boolean isPurAudioProduct = false;

    private RelativeLayout mainRLayout;
    private FrameLayout mainVideoLayout;
    private RelativeLayout mainFullLayout;
    private RelativeLayout sharScreenFullLayout;
    RelativeLayout wb_layout;
    private RelativeLayout speechModeLayout;
    private WindowManager windowManager;
    boolean isHiddenTopBar = false;

    public Dialog mDialog = null;
    private PopListManager popListManager;
    public AttendeePopWindow attendeePopWindow;
    private Uri outputFileUri;
    private File tempFile;
    private BadgeView msgBadge;
    private MessageNotify msgNotify;
    private HomeKeyEventBroadCastReceiver mHomeReceiver;
    private PowerBroadcastReceiver mBatInfoReceiver;
    View parent;
    private ImageView mPage;
    public int totalPage;
    public int currPage;
    private String currWbId = null;
    public boolean isCloseFromLocal = false;
    private ConfigEntity configEntity;
    public boolean isUserDataFromLocal = false;
    public boolean isUserDataFromSrv = false;
    private View wbBarlayout;

    public boolean isShowSharScreen = false;
    public boolean isSelectSharScreen = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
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

        // Receives system-dialog close broadcasts through HomeKeyEventBroadCastReceiver. It is
        // registered once per instance here and unregistered in onDestroy.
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

        // The shared config decides the login mode. In self-service mode the video display mode is
        // taken from the config. In server mode a delayed message is posted instead.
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
            // Handler message 9 is posted 2000 ms after creation, and only in server login mode.
            handler.sendEmptyMessageDelayed(9, 2000);
        }

        // 显示消息
        msgView = (LinearLayout) findViewById(R.id.top_im_message);
        msgBadge = new BadgeView(this, msgView);
        msgBadge.setBadgePosition(6);

        // The whiteboard starts as the shown view. Both flags are set before the whiteboard layout
        // is built.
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
        wb_sv.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View view, MotionEvent event)
            {
                // Masking with ACTION_MASK strips the pointer index bits, so a multi-touch release
                // still compares as a plain action value.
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
                // Returning false leaves the event unconsumed, so the whiteboard scroll view still
                // gets its own scrolling and zooming. Lifting a finger only brings the toolbar
                // back as a side effect.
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
        // Meeting login runs on a background task, with the app's private files directory plus a
        // trailing slash as its working path.
        new MeetingLoginTask().execute(fileDirPath);

        speechModel = XmlUtil.getSpeechMode(getApplicationContext());

        // 初始化消息提示函数
        msgNotify = new MessageNotify(this, "notify.ogg");
    }

    /**
     * Switching rooms starts a fresh MainActivity and finishes this one. The new instance
     * overwrites the static instance in its own onCreate.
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
            // When the top bar is flagged as not shown, back just hides both bars, resets the flag
            // and consumes the key. No exit dialog is shown in this case.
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
        }
        // The menu key toggles bars only outside full-screen mode. It shows the top bar while
        // screen sharing is selected, and the whiteboard toolbar otherwise.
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

        // Handler message 29 is sent on pause only while the top bar is hidden and the product has
        // video. Pure-audio builds skip it.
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

        // The whiteboard receiver object is created once and reused. It is registered again on
        // every resume.
        if (wbReceiver == null)
        {
            wbReceiver = new UpdateWBReceiver();
        }
        registerReceiver(wbReceiver, getIntentFilter());

        handler.sendEmptyMessage(30);

        // On resume the screen share view is handed back to MeetingCore with an empty 0,0,0,0
        // rect.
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
        // Each receiver is unregistered inside its own try block, so a failure on one is only
        // logged and does not skip the rest of the cleanup.
        super.onDestroy();

        Log.v("MainActivity", "enter7 onDestroy..");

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
        // A non-null windowManager marks the local video layout as attached as a window. Its
        // children are removed first, then the layout itself is removed at once.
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
        // Popups are dismissed before the shared-screen flag is set, and the animation is stopped
        // last.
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
        // A tap anywhere outside consuming views does the same toggle as the menu key. This works
        // even in full-screen mode.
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
        // The node map is built from recList lazily, on the first rename or document menu use.
        // After that it is only kept up to date in place.
        if (isFistInitNode)
        {
            initNodMap(recList);
            isFistInitNode = false;
        }
        Iterator i = nodeMap.keySet().iterator();
        String key = null;
        while (i.hasNext())
        {
            // Every key is checked against the item's file GUID. Both the node title and the
            // guidNameMap entry under that GUID get the new display name and file name.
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
            // bMode values 1, 2 and 8 mean a whiteboard-type window. Within those, bDataActive 0
            // and 1 reopen the current whiteboard, and 2 switches to screen sharing. bMode 3 is
            // local screen sharing.
            RoomWndState wndState = event;
            int wndType = wndState.bMode;
            int flag = wndState.bDataActive;
            // The speech-mode preference is read again in every branch, on top of the speechModel
            // field cached at creation. In speech mode no branch runs and no toast is shown.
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
        boolean isSelectUserData = false;

        // 当前为语音模式时不能选中
        if (speechModel)
        {
            return;
        }

        // A board id of 0 is ignored. Any other id becomes currWbId, because String.valueOf of an
        // int is never empty.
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
                // The scan stops at the first user whose bDataState is 2, meaning annotation is
                // open. It decides whether that annotation is ours or a remote one.
                for (Iterator<RoomUserInfo> iterator = userList.iterator(); iterator.hasNext(); )
                {
                    RoomUserInfo userInfo = (RoomUserInfo) iterator.next();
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

        // With no open annotation the board is selected directly and the tools are refreshed.
        // Otherwise the board is shown or only updated, depending on isShowWB.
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
                    // Handler message 26 fires once after a locally closed annotation, and the
                    // flag is cleared at the same time.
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
        TextView idx = (TextView) findViewById(R.id.page_index);
        // With no whiteboard selected the index is blanked. Otherwise it reads, for example,
        // "(2/5)" for page 2 of 5.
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
        // The wbId argument is ignored. The total is combined with the last stored current page,
        // and setCurrPage does the same with the last stored total.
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
        // Requires localUserInfo to be set. bDataState 2 means annotation rights. Without them the
        // user is asked to request rights instead.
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
                // Request code 3 is the document picker, 1 the camera and 2 the gallery.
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
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intent.resolveActivity(getPackageManager()) != null)
                    {
                        // 拍照前释放本地摄像头
                        if (!isPurAudioProduct)
                        {
                            // The local camera is released before the capture app opens, so the
                            // capture app can take the camera.
                            localVideoView.stopCamera();
                        }
                        // The photo always goes to the same file in external storage root, so each
                        // capture overwrites the previous one.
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
        // shareType 2 starts viewing a shared desktop and 0 stops it. Any other value is ignored.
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
        // Any open dialog is dismissed first, so at most one request dialog is kept in mDialog.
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
            // For annotation requests, the text depends on bDataState: 0, 2, or any other value.
            // localUserInfo must be set.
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
}
