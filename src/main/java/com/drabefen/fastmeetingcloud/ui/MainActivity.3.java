package com.drabefen.fastmeetingcloud.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.adapter.LocalVideoView;
import com.drabefen.fastmeetingcloud.dialog.CustomerAlertDialog;
import com.drabefen.fastmeetingcloud.domain.ScreenInfo;
import com.drabefen.fastmeetingcloud.engine.MainBaseEvent;
import com.drabefen.fastmeetingcloud.util.DoubleTouch;
import com.drabefen.fastmeetingcloud.util.ImageCacheUtil;
import com.drabefen.fastmeetingcloud.util.MainUtil;
import com.drabefen.fastmeetingcloud.util.MeetingUtil;
import com.drabefen.fastmeetingcloud.wb.HSVAdapter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements MainBaseEvent {

    public static MainActivity instance = null; // 获取当前activity实例

    private WindowManager windowManager;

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

    public ArrayList<RoomUserInfo> userList = new ArrayList<RoomUserInfo>();
    public RoomUserInfo localUserInfo;
    public int nCurUserCount = 0;
    private RelativeLayout mainRLayout;
    private TableLayout mainTableLayout;
    private RelativeLayout mainFullLayout;
    public RelativeLayout localVedioLayout;
    private FrameLayout[] flayouts = new FrameLayout[9];
    private int[] shows = new int[9];
    public int[] close = new int[9];
    private SurfaceView[] surfaceViews = new SurfaceView[9];
    public LocalVideoView localVideoView;
    public ImageView ivSwitchCam;
    View parent;
    private Bitmap bmMettingBg;
    private Bitmap videoDisableBg;
    private Bitmap newBmap;
    private Bitmap newBmap_six;
    private Bitmap newBmap_disable;
    private Bitmap newBmap_six_disable;
    private TableRow.LayoutParams trlayoutParams;
    private TableRow.LayoutParams trlayoutParams2;
    private FrameLayout.LayoutParams flClsoeVideo;
    private FrameLayout.LayoutParams flSwitchCam;
    public boolean fullScreenFlag = false;
    private HSVAdapter hsvAdapter = null; // 白板适配器
    private ArrayList<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
    private String currWbId = null; // 当前白板ID
    private boolean isMoreThenOneCamera = false;
    public int clickPosition = -1;
    boolean isSelect = false;
    private List<Integer> showListID = new ArrayList<Integer>();
    boolean isHiddenTopBar = false;
    public Dialog mDialog = null;
    private int msgCount = 0;
    boolean isDataStateUpdate = false;
    public boolean isCloseFromLocal = false; // 是否关闭本地视频通知服务器
    public boolean isUserDataFromLocal = false; // 是否本地有iData
    public boolean isUserDataFromSrv = false; // 是否服务器有iData
    boolean isSelectFormLocal = false; // 是否本地选择状态
    public boolean isAddFromLocal = false; // 是否本地增加白板

    public boolean isShowSharScreen = false;

    public boolean isSelectSharScreen = false;

    private boolean lastSelectDataScreen_isShareScreen = false;

    /**
     * Rebuilds the video grid for ScreenInfo.DisplayMode, which can be 1, 4, 6 or 9. Any
     * full-screen view is left first. Cells are recreated with a 0-by-0 SurfaceView placeholder, a
     * background image and a name label. The data-sharing user, or else the local user when it is
     * not sharing, is moved to slot 0, and LoadAlreadyVideoThread then fills in the video. Any
     * exception is only logged.
     */
    private void createMainTableLayout() {
        try {
            // Leaving full screen pauses the remote stream that was shown full size. User ID 0 is
            // the local camera, which stays running.
            if (fullScreenFlag) { // 全屏时，将全屏状态改掉
                instance.fullScreenFlag = false;
                if (mainFullLayout.getChildAt(0) instanceof SurfaceView) {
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

            int nTempUserID = 0;
            boolean isDataSharing = false;
            Iterator<RoomUserInfo> userIterator = userList.iterator();
            while (userIterator.hasNext()) {
                RoomUserInfo tmpTemp = userIterator.next();
                // bDataState 2 marks a user who is sharing data. Only the first such user is
                // taken.
                if (tmpTemp.bDataState == 2) {
                    nTempUserID = tmpTemp.nUserID;
                    isDataSharing = true;
                    break;
                }
            }
            for (int k = 0; k < 9; k++) {
                if (localUserInfo.nUserID == shows[k]) {
                    if (flayouts[k] != null) {
                        View child = flayouts[k].getChildAt(0);
                        // Only a live SurfaceView belonging to the local user is handed back to
                        // localVedioLayout. After a scene update the child may already be a
                        // TextView.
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
            // Cell size is the screen divided by the grid, for example 1080x1920 in mode 4 gives
            // 540x960. Modes 6 and 9 both divide by 3. Any other mode leaves the previous vWidth
            // and vHeight in place.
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

            newBmap = ImageCacheUtil.saveAndGetScaleLocalImg(bmMettingBg,
                    "meeting_bg", ScreenInfo.vWidth, ScreenInfo.vHeight);
            newBmap_disable = ImageCacheUtil.saveAndGetScaleLocalImg(
                    videoDisableBg, "meeting_bg_disable", ScreenInfo.vWidth,
                    ScreenInfo.vHeight);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfo.vHeight);
            trlayoutParams = new TableRow.LayoutParams(ScreenInfo.vWidth,
                    ScreenInfo.vHeight);
            trlayoutParams.gravity = Gravity.CENTER;
            if (localVideoView != null) {
                isMoreThenOneCamera = localVideoView.GetCameraNumber() > 1;
            }
            DoubleTouch doup = new DoubleTouch(this, windowManager,
                    mainFullLayout, mainRLayout, isMoreThenOneCamera);
            mainFullLayout.setOnTouchListener(doup);
            // In six-view mode cell 0 is twice the cell size in both directions, so it gets its
            // own scaled backgrounds and layout params.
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
            // Six-view layout: row 1 holds the big cell 0 plus a vertical column made of cells 1
            // and 2. Cells 3 to 5 form row 2, which is added after the loop.
            if (ScreenInfo.DisplayMode == 6) {
                LinearLayout lLayout = new LinearLayout(this);
                lLayout.setOrientation(LinearLayout.VERTICAL);
                for (int i = 0; i < ScreenInfo.DisplayMode; i++) {
                    flayouts[i] = new FrameLayout(this);
                    flayouts[i].setOnTouchListener(doup);
                    TextView tv = new TextView(this);
                    tv.setTextColor(getResources().getColor(R.color.username));
                    tv.setGravity(Gravity.LEFT);
                    tv.setText(" ");
                    if (i == 0) {
                        flayouts[i].addView(new SurfaceView(this), 0, 0);
                        flayouts[i].addView(MeetingUtil.newImageView(newBmap_six,
                                instance));
                        flayouts[i].addView(tv, ScreenInfo.vWidth * 2,
                                ScreenInfo.vHeight * 2);
                        flayouts[i].setLayoutParams(trlayoutParams2);
                        ViewGroup.LayoutParams packingParams = flayouts[i].getLayoutParams();
                        TableRow.LayoutParams packingTableLayout = new TableRow.LayoutParams(
                                packingParams);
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
                    flayouts[i].setOnTouchListener(doup);
                    tableRow.addView(flayouts[i]);

                    // Row breaks: mode 4 closes a row after cell 1, giving 2x2. Other modes close
                    // after cell 2, and mode 9 also after cell 5, giving 3x3. The last row is
                    // added after the loop.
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
                for (int c = 0; c < 9; c++) {
                    if (shows[c] == nTempUserID) {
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
            Thread thread2 = new Thread(new LoadAlreadyVideoThread());
            thread2.start();
        } catch (Exception e) {
            Log.e("MainActivity", "createMainTableLayout excepiton", e);
        }
    }

    private String picPath;

    private Uri photoUri;

    private Uri outputFileUri;

    @SuppressLint("NewApi")
    private void doPhoto(int requestCode, Intent data) {
        // API 19 (KitKat) and later can return storage-framework document URIs, which need to be
        // resolved to a file path differently.
        boolean afterKitKat = Build.VERSION.SDK_INT >= 19;
        if (requestCode == 2) // 从相册取图片，有些手机有异常情况，请注意
        {
            if (data == null) {
                return;
            }
            photoUri = data.getData();
            // Some gallery apps return only a thumbnail bitmap in the "data" extra rather than a
            // URI. In that case it is written to the media store so a content URI exists.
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
                        final String docId = DocumentsContract
                                .getDocumentId(photoUri);
                        // Document IDs here have the form "type:rest". split[1] is used as the
                        // relative path on the primary volume; other volumes leave picPath unset.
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

                        final String id = DocumentsContract.getDocumentId(photoUri);
                        final Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"),
                                Long.valueOf(id));
                        picPath = MainUtil.getDataColumn(this, contentUri, null, null);
                    }
                    // MediaProvider
                    else if (MainUtil.isMediaDocument(photoUri)) {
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
            photoUri = Uri.parse(MediaStore.Images.Media.insertImage(
                    this.getContentResolver(), mBitmap, null, null));
            picPath = MainUtil.getDataColumn(this, photoUri, null, null);
        }

        Log.i("MainActivity", "imagePath = " + picPath);
        if (picPath != null) {
            MeetingCore.GetInstance().wbOpenFromLocal(picPath);
        }
        // Runs even when no path was found.
        dealWhiteBroad(currWbId);
    }

    private void buildExitDialog() {
        AlertDialog.Builder builder = new CustomerAlertDialog.Builder(this);
        builder.setTitle(R.string.exit_room_title);
        // roomState 2 picks the group-exit text and action. Otherwise the local user is cleared
        // and message 15 is sent to the handler.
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

    private void addWB() {
        // Set before wbOpenNew so the resulting whiteboard event is recognised as created on this
        // device.
        isAddFromLocal = true; // 表示本地创建的白板
        if (hsvAdapter == null) {
            hsvAdapter = new HSVAdapter(this, listMap);
        }
        MeetingCore.GetInstance().wbOpenNew();
    }
    
    
    /**
     * Swaps what two grid cells show: the child views of flayouts[pos] and flayouts[pos2] trade
     * places, then shows, close and surfaceViews are swapped at the same indexes so all three
     * arrays keep describing the same cell. Children are read by position: 0 is the video or image
     * view, 1 the name TextView, 2 the close-video control.
     */
    private void exchangeScreen(int pos,int pos2) // 交换视频的位置
	{
		Log.v("MainActivity", "Begin Exchange src location =" + pos2);
		// A SurfaceView sized 0 by 0 at index 0 is the placeholder added when the grid was built;
		// removing it first moves the real video view or image to index 0, so the reads by
		// position below pick up the right children.
		View tmpLastAA = flayouts[pos2].getChildAt(0);
		if (tmpLastAA instanceof SurfaceView) {
			if (tmpLastAA.getWidth() == 0 && tmpLastAA.getHeight() == 0) {
				flayouts[pos2].removeViewAt(0);
			}
		}

		View tmpCurAA = flayouts[pos].getChildAt(0);
		if (tmpCurAA instanceof SurfaceView) {
			if (tmpCurAA.getWidth() == 0 && tmpCurAA.getHeight() == 0) {
				flayouts[pos].removeViewAt(0);
			}
		}

		View lastSV = flayouts[pos2].getChildAt(0);
		TextView lastUserName = (TextView) flayouts[pos2].getChildAt(1);
		View lastCloseV = flayouts[pos2].getChildAt(2);
		RoomUserInfo rInfo = MeetingCore.GetInstance().getUserInfo(shows[pos2]);
		boolean isLocalCamera2 = false;
		if (rInfo == null) {
			isLocalCamera2 = false;
		} else {
			if (instance.localUserInfo.nUserID == (rInfo.nUserID)) {
				isLocalCamera2 = true;
			}
		}
		// In single-view mode the view coming from pos2 is dropped in favour of a fresh background
		// image and a blank name label, so the one visible cell never gets an off-screen cell's
		// live video.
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
		RoomUserInfo rInfo2 = MeetingCore.GetInstance().getUserInfo(shows[pos]);
		boolean isLocalCamera3 = false;
		if (rInfo2 == null) {
			isLocalCamera3 = false;
		} else {
			if (instance.localUserInfo.nUserID == (rInfo2.nUserID)) {
				isLocalCamera3 = true;
			}
		}

		// Both cells are emptied before anything is re-added, because a view that still has a
		// parent cannot be added to another layout.
		flayouts[pos2].removeAllViews();
		flayouts[pos].removeAllViews();
		if (ScreenInfo.DisplayMode == 1) {
			// When the single cell holds the local user's video, that view goes back to
			// localVedioLayout instead of moving to pos2. The Cur* references are nulled so none
			// of it is added again below.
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

			// If the local user sits in slot 1 and is sharing data (bDataState 2), the local
			// preview is detached from its current parent and becomes the view moved into the
			// visible cell, with the local user's name as its label.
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

		// Cell 0 in six-view mode is the big cell spanning two columns, so it gets the doubled
		// layout params and span 2 again; every other cell uses the single-cell size.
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

			// The close-video control is not re-added for the local user's own camera.
			if (lastCloseV != null && (!isLocalCamera2)) {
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

			if (lastCloseV != null && (!isLocalCamera2)) {
				flayouts[pos].addView(lastCloseV, flClsoeVideo);
			}
		}

		// Clears pos2 again. When pos equals pos2, this also drops the views just added to pos.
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

			if (CurCloseV != null && (!isLocalCamera3)) {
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

			if (CurCloseV != null && (!isLocalCamera3)) {
				flayouts[pos2].addView(CurCloseV, flClsoeVideo);
			}
		}
		// Updates the bookkeeping only after the views are placed. This swap has to mirror the
		// view swap exactly, or later lookups by index would refer to the wrong user.
		instance.topShowFlag = false;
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
		String tag2 = null;
		String tag3 = null;
		if (flayouts[pos2].getChildAt(0) instanceof SurfaceView) {
			if (flayouts[pos2].getChildAt(0).getTag() != null) {
				tag2 = flayouts[pos2].getChildAt(0).getTag().toString();
			}
		}

		if (flayouts[pos].getChildAt(0) instanceof SurfaceView) {
			tag3 = shows[pos] + "";
		}

		if (tag2 != null) {
			if (Integer.valueOf(tag2) == instance.localUserInfo.nUserID) {
				// ivSwitchCam is detached from whichever cell held it before, since one view can
				// have only one parent, and is then attached to the cell now showing the local
				// camera.
				if (ivSwitchCam != null) {
					ViewGroup p = (ViewGroup) ivSwitchCam.getParent();
					if (p != null) {
						p.removeView(ivSwitchCam);
					}

					flayouts[pos2].addView(ivSwitchCam, flSwitchCam);
				}
			}
		}

		if (tag3 != null) {
			if (Integer.valueOf(tag3) == instance.localUserInfo.nUserID) {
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

}
