package com.drabefen.fastmeetingcloud.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.Toast;
import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomSetting;
import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.adapter.LocalVideoView;
import com.drabefen.fastmeetingcloud.dialog.CustomerAlertDialog;
import com.drabefen.fastmeetingcloud.domain.ConfigEntity;
import com.drabefen.fastmeetingcloud.domain.ScreenInfo;
import com.drabefen.fastmeetingcloud.engine.ConfigService;
import com.drabefen.fastmeetingcloud.engine.MainBaseEvent;
import com.drabefen.fastmeetingcloud.util.MeetingUtil;
import com.drabefen.fastmeetingcloud.util.PopListManager;
import com.drabefen.fastmeetingcloud.util.RoomUserComparator;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.AttendeePopWindow;
import com.drabefen.fastmeetingcloud.view.BadgeView;
import com.drabefen.fastmeetingcloud.view.MainViewSetting;
import com.drabefen.fastmeetingcloud.view.MenuPopWindow;
import com.drabefen.fastmeetingcloud.view.SharePopWindow;
import com.drabefen.fastmeetingcloud.view.SwitchScreenPopWindows;
import com.drabefen.fastmeetingcloud.wb.CWBPage;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：主界面。
 */
public class MainActivity extends Activity implements MainBaseEvent {
    public static MainActivity instance; // 实例，方便内部访问
    private int mLocationX, mLocationY, mWidth, mHeight;
    private Bitmap newBmap_disable, newBmap_six_disable;

    // 聊天红点
    private int msgCount = 0;
    private BadgeView msgBadge;
    // 保存当前所有从服务器发过来的用户列表
    public ArrayList<RoomUserInfo> userList = new ArrayList<RoomUserInfo>();

    private int nMaxVideoBrdCount;
    private ImageView ivAudioState;
    private ImageView ivVedioState;
    public ImageView ivSwitchCam;
    private FrameLayout.LayoutParams flSwitchCam;
    private TableRow.LayoutParams trlayoutParams;
    private TableRow.LayoutParams trlayoutParams2;

    private ConfigEntity configEntity;
    public boolean isMarked = false;
    // 竖屏底部白板布局
    private View wbBarlayout, topBarlayout;
    // 主界面设置
    private MainViewSetting viewSetting;
    // 本地用户信息
    public RoomUserInfo localUserInfo;
    public RelativeLayout localVedioLayout;

    private String currWbId = null;
    public SharePopWindow sharePopWindow;
    private RoomSetting roomSetting;
    public LocalVideoView localVideoView;
    private CWBPage wbImageView;
    private boolean isShowWB = false;
    boolean isSelectFormLocal = false;

    View parent;
    private PopListManager popListManager;
    // 顶操PopWindow
    public MenuPopWindow menuPopWindow;
    public SwitchScreenPopWindows switchPopWindow;
    public boolean isPurAudioProduct = false; // 是否为纯音频设备
    public boolean
            IsEnabled = false;
    public AttendeePopWindow attendeePopWindow;
    /**
     * Nine entries, one per grid slot.
     */
    public int[] close = new int[9];
    /**
     * A value of 0 means the slot shows no user.
     */
    private int[] shows = new int[9]; // 各宫格显示的用户ID
    private FrameLayout[] flayouts = new FrameLayout[9];
    private SurfaceView[] surfaceViews = new SurfaceView[9];
    private List<Integer> showListID = new ArrayList<Integer>();

    public long topShowTime = 0L;
    public boolean topShowFlag = true;
    boolean isHiddenTopBar = false;
    public Dialog mDialog = null;
    private RoomUserComparator comparator; // 用户比较器

    class MeetingLoginTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Any failure is only logged; doInBackground still returns null, so onPostExecute runs
            // either way.
            try {
                MeetingCore.GetInstance().enterRoom();
                MeetingCore.GetInstance().wbInit(params[0]);

                // The offline user list is requested only when the configuration asks to show
                // offline users.
                if (configEntity.showOfflineUser)
                    MeetingCore.GetInstance().reqOfflineUserList();
            } catch (Exception e) {
                Log.e("MainActivity", "获取会议室设置信息、请求离线、设置音视频 异常", e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (localUserInfo == null) {
                localUserInfo = MeetingCore.GetInstance().getLocalUserInfo();
            }
            int user_id = 0;
            if (localUserInfo != null) {
                user_id = localUserInfo.nUserID;
            }
            comparator = new RoomUserComparator(user_id);
            // 没有摄像头的就不要打开本地图像了
            if (Camera.getNumberOfCameras() > 0
                    && (!isPurAudioProduct || !XmlUtil.getSpeechMode(getApplicationContext()))) {
                // Slot 0 is reserved for the local user's camera; an ID of 0 leaves the slot
                // counted as empty.
                shows[0] = localUserInfo != null ? localUserInfo.nUserID : 0;
                close[0] = 0;
                surfaceViews[0] = localVideoView;
                IsEnabled = true;
            } else {
                ivVedioState.setImageDrawable(instance.getResources().getDrawable(
                        R.drawable.top_bar_sp_close));
            }
            // 获取麦克风状态
            if (localUserInfo.audioChannel.bState == 0) { // 麦克风
                ivAudioState.setImageDrawable(instance.getResources()
                        .getDrawable(R.drawable.top_bar_audio_close));
            } else if (localUserInfo.audioChannel.bState == 1) {
                ivAudioState.setImageDrawable(instance.getResources()
                        .getDrawable(R.drawable.top_bar_audio_waite));
            } else if (localUserInfo.audioChannel.bState == 2) {
                ivAudioState.setImageDrawable(instance.getResources()
                        .getDrawable(R.drawable.top_bar_audio));
            }

            // DisplayMode must be set before the table is built, because the slot loops use it as
            // the number of active slots.
            ScreenInfo.DisplayMode = 4;
            createMainTableLayout();
            if (isPurAudioProduct)
                dealWhiteBroad(currWbId);
            handler.sendMessage(handler.obtainMessage(3, localUserInfo));
            // Message 12 is scheduled five seconds after entering the room.
            handler.sendEmptyMessageDelayed(12, 5000);
            initFocus(instance);
            updateCurrentSource(2);

            // Both bars start hidden, and topShowFlag true records that hidden state.
            topBarlayout.setVisibility(View.GONE);
            wbBarlayout.setVisibility(View.GONE);
            topShowFlag = true;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, and the room setting is
            // fetched only if not already held.
            if (roomSetting == null)
                roomSetting = MeetingCore.GetInstance().getRoomSetting();
            if (roomSetting != null) {
                configEntity.isNormalExit = false;
                // Stored as "width*height", for example 640 and 480 give "640*480".
                configEntity.serverVideoSize = roomSetting.nMaxVideoWidth + "*"
                        + roomSetting.nMaxVideoHeight;
                configEntity.nRoomID = roomSetting.nRoomID;
                configEntity.roomName = roomSetting.strRoomName;
                configEntity.strRoomNodeID = roomSetting.strRoomNodeID;
                // Saved only after all room fields have been copied, so the stored config matches
                // this room.
                ConfigService.SaveConfig(MainActivity.this);
                // 登录显示是否发言模式
                if (!XmlUtil.getSpeechMode(getApplicationContext())) {
                    // An audio-only room is one with nHasAudio 1 and nHasVideo 0; any other
                    // combination shows local video.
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
        // topShowFlag true means the bar is hidden, so this toggles it; the show time is recorded
        // each time it opens.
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
        // bUserRight 1 cannot ask for data rights, bDataState 1 means a request is already
        // pending, and anything else may send a new request.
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
        dissmissColorPop();
        switch (v.getId()) {
            case R.id.top_im_menu:// 会议设置

                popListManager.contorlPop(menuPopWindow, v);
                wbBarlayout.setVisibility(View.GONE);
                topBarlayout.setVisibility(View.GONE);
                break;
            case R.id.top_im_mainUser:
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
                // bDataState 2 means the local user holds data rights and may open the share list
                // directly.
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
                isHiddenTopBar = true;
                if (!isPurAudioProduct)
                    handler.sendEmptyMessage(29);

                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("msgObjUserID", 0);
                // roomSetting may still be null if the login task has not filled it, so it is
                // fetched here before use.
                if (roomSetting == null) {
                    roomSetting = MeetingCore.GetInstance().getRoomSetting();
                }
                intent.putExtra("LocalUserID", roomSetting.nLocalUserID);
                // Each chat permission is enabled only when the room flag is exactly 1.
                boolean isRoomPubChat = (roomSetting.bEnablePubChat == 1) ? true
                        : false;
                boolean isRoomP2PChat = (roomSetting.bEnableP2PChat == 1) ? true
                        : false;
                intent.putExtra("isRoomPubChat", isRoomPubChat);
                intent.putExtra("isRoomP2PChat", isRoomP2PChat);
                // The chat screen is started with request code 211 so its result can be told apart
                // from other results.
                startActivityForResult(intent, 211);
                isMarked = false;
                // Opening chat counts all unread messages as read and resets the badge to zero.
                if (msgCount > 0) {
                    msgBadge.decrement(msgCount);
                    msgBadge.hide();
                    msgCount = 0;
                }
                break;
            case R.id.top_im_vedio:// 视频发言
                if (IsEnabled) {
                    // Only the first DisplayMode slots are searched. The first slot holding the
                    // local user is switched and the loop stops; if that throws, the error is
                    // logged and the search goes on to the next slot.
                    for (int i = 0; i < ScreenInfo.DisplayMode; i++) {
                        if (localUserInfo.nUserID == shows[i]) {
                            try {
                                IsEnabled = false;
                                ivVedioState.setImageDrawable(instance
                                        .getResources().getDrawable(
                                                R.drawable.top_bar_sp_close));
                                // With more than two children this removes the child at index 0
                                // and then, after the list has shifted, the child that was
                                // originally at index 2.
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

                                // Slot 0 in six-pane mode gets the six-pane placeholder bitmap and
                                // trlayoutParams2; every other case gets the normal bitmap and
                                // trlayoutParams.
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
                    for (int i = 0; i < ScreenInfo.DisplayMode; i++) {
                        if (localUserInfo.nUserID == shows[i]) {
                            try {
                                IsEnabled = true;
                                ivVedioState.setImageDrawable(instance
                                        .getResources().getDrawable(
                                                R.drawable.top_bar_sp));
                                // A SurfaceView at index 0 with zero width and height is removed
                                // first, so the removal below then takes the next child at index
                                // 0.
                                View childView = flayouts[i].getChildAt(0);
                                if (childView instanceof SurfaceView) {
                                    if (childView.getWidth() == 0
                                            && childView.getHeight() == 0) {
                                        flayouts[i].removeViewAt(0);
                                    }
                                }
                                flayouts[i].removeViewAt(0);
                                // Slot 0 in six-pane mode keeps its own layout params; every other
                                // slot is reset to trlayoutParams.
                                if (!(i == 0 && ScreenInfo.DisplayMode == 6)) {
                                    flayouts[i].setLayoutParams(trlayoutParams);
                                }
                                // localVideoView moves from the floating local layout back into
                                // the grid slot, so the local layout is emptied first.
                                localVedioLayout.removeAllViews();
                                surfaceViews[i] = localVideoView;

                                flayouts[i].addView(surfaceViews[i], 0);
                                flSwitchCam = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.WRAP_CONTENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT);
                                flSwitchCam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                                if (ivSwitchCam != null) {
                                    // A view may have only one parent, and Android throws
                                    // IllegalStateException when adding a view that is still
                                    // attached, so it is detached first.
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
                // The first entry of userList is used as the local user; an empty list throws
                // IndexOutOfBoundsException here.
                RoomUserInfo tmpLocalUser = userList.get(0);
                Log.v("MainActivity", "申请发言audioChannel.bState=" + tmpLocalUser.audioChannel.bState);
                // Audio state transitions: with bUserRight 2, state 0 goes to 1 and state 1 goes
                // to 0; with any other right, states 0 and 1 both go to 2; state 2 always goes
                // back to 0.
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
            // Set for every broadcast this receiver gets, whichever action it carries.
            isShowWB = true;
            if (intent.getAction().equals("UPDATE_WB_ACTION")) {
                String wbID = intent.getStringExtra("wbID");
                // A missing extra defaults to 0 for the location and size.
                mLocationX = intent.getIntExtra("locationX", 0);
                mLocationY = intent.getIntExtra("locationY", 0);
                mWidth = intent.getIntExtra("width", 0);
                mHeight = intent.getIntExtra("height", 0);
                // When the local user holds data rights, the selection is marked as local and
                // message 26 is sent as well.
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
        // Cleared after dismissing so a repeated call does nothing.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private final class LoadAlreadyVideoThread implements Runnable {
        @Override
        public void run() {
            try {
                // The grid has nine slots; shows, flayouts, surfaceViews and close are parallel
                // arrays indexed by the same slot number.
                for (int i = 0; i < 9; i++) {
                    // A zero in shows marks an empty slot and is skipped.
                    if (shows[i] != 0) {
                        if (showListID.contains(shows[i])) {
                            // A user ID already seen in an earlier slot ends the whole scan, not
                            // just this slot, so later slots are not visited in this pass.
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
                                // Only the first non-null video channel of a user posts message 7,
                                // so each user produces at most one message per pass.
                                if (vchannel != null) {
                                    handler.sendMessage(handler.obtainMessage(
                                            7, tmpUserInfo));
                                    break;
                                }
                            }
                        }
                    }
                }
                // Cleared after every pass so the next run starts with no remembered user IDs.
                showListID.clear();
            } catch (Exception ex) {
                Log.e("MainActivity", "LoadAlreadyVideoThread excepiton", ex);
            }
        }

    }

}
