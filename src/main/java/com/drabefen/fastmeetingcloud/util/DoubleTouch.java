/*
 * Handles touches on a grid of up to nine video cells and on a full-screen layer. A quick double
 * tap on a grid cell moves that cell's video or image into mainFullLayout, and a double tap on the
 * full-screen RelativeLayout rebuilds the grid. A long press followed by a move shows a snapshot
 * of the cell in a floating window added through WindowManager. Lifting the finger over another
 * cell swaps the two cells' child views and their entries in the flayouts, shows, close and
 * surfaceViews arrays taken from MainActivity.instance. The tap counter, timestamps and isbig
 * persist between calls, and ACTION_DOWN must run first because it records clickView, the start
 * points and the down time that MOVE and UP read.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.adapter.LocalVideoView;
import com.drabefen.fastmeetingcloud.domain.ScreenInfo;
import com.drabefen.fastmeetingcloud.ui.MainActivity;

public class DoubleTouch implements View.OnTouchListener {
	private static final String TAG = "DoubleTouch";
	private RelativeLayout mainFullLayout;
	/**
	 * Time of the first tap of a pending double tap, or 0 when none is pending; a later down
	 * resets it if it is older than 230 ms.
	 */
	private long sTime = 0l;
	private long eTime = 0l;
	private boolean isbig = false;  //判断是否是全屏
	private PointF startPoint = new PointF();   //小屏接触点
	
	/**
	 * Starts at 2 and drops by one on each down that counts toward a double tap, so reaching 0
	 * marks the second tap; it is set back to 2 after each full-screen switch or reset.
	 */
	private int count = 2;   //触碰次数
	/**
	 * Set when entering full screen and read when leaving it; only value 2 makes the exit path
	 * rebuild the grid cells, and it is cleared to 0 once a second tap on the full-screen layer is
	 * handled.
	 */
	private int flag=0;   //画面类型：1 图片，2 视频
	/**
	 * Sized to the whole screen; used for every view placed in mainFullLayout and for that layout
	 * itself.
	 */
	private RelativeLayout.LayoutParams fullLayoutParams= new RelativeLayout.LayoutParams(ScreenInfo.WIDTH, ScreenInfo.HEIGHT);
	private SurfaceView surface; 
	/**
	 * Scaled to full-screen size on each switch to full screen; also used as the placeholder image
	 * put into the target cell during a swap.
	 */
	private Bitmap newBmap;  //返回背景
	private Bitmap newBmap_disable;
	private Bitmap newBmap_six_disable;
	/**
	 * Size of one grid cell, centred.
	 */
	private TableRow.LayoutParams trlayoutParams;     
	/**
	 * Same as trlayoutParams except in display mode 6, where cell 0 is twice as wide and twice as
	 * tall.
	 */
	private TableRow.LayoutParams trlayoutParams2;
	private long lastDownTime;
	private boolean mIsLongPressed;
	Integer selectUserId=0;
    /**
     * User id read from the clicked SurfaceView's tag on entering full screen; its remote video is
     * paused again on exit unless it is the local user.
     */
    private int nUserID;
    private WindowManager windowManager;  
    public RelativeLayout mainRLayout;
	private Context context;
	private Bitmap bmMettingBg;
	private Bitmap videoDisableBg;
	// region 移动窗口
	private ImageView dragImageView;
	/**
	 * Created in startDrag; MOVE updates its x and y, and UP reads them to find the drop cell.
	 */
	private WindowManager.LayoutParams windowParams;
	/**
	 * Raw screen position of the touched view's top-left corner, so the drag window starts exactly
	 * over the cell.
	 */
	public PointF startMovePoint = new PointF(); // 移动view接触点
	/**
	 * Makes the long-press test run only on the first qualifying move of a gesture; UP sets it
	 * back to true.
	 */
	private boolean isfirstMove = true;
	int startX;
	int startY;
	int thisX;
	int thisY;
	private long thisEventTime;
	/**
	 * Set on a down on any FrameLayout and cleared after a drop; MOVE and UP only act on a drag
	 * while it is set.
	 */
	public FrameLayout clickView; // 移动画面原来位置占位项
	int point1;
	int point2;
	
	/**
	 * These arrays are shared with MainActivity and indexed in parallel: cell i shows flayouts[i],
	 * surfaceViews[i], user id shows[i] and id close[i]; cells whose shows value is 0 are skipped.
	 */
	private FrameLayout[] flayouts;    //9个画面布局
	private SurfaceView[] surfaceViews;
	private int[] shows;
	public int[] close;
	/**
	 * Id of the surface in the cell touched last; the drag snapshot uses it when a SurfaceView's
	 * own id is -1.
	 */
	public int numbler;  //画面 close 唯一标识
	/**
	 * These four are static, so every instance shares them, and each construction overwrites them.
	 */
	private static FrameLayout.LayoutParams flClsoeVideo; // 关闭摄像头参数
	private static FrameLayout.LayoutParams flSwitchCam; // 切换摄像头参数
	private static ImageView ivSwitchCam; // 切换摄像头图标
	private static RelativeLayout.LayoutParams lpSwitchCam; // 切换摄像头参数
	/**
	 * Caches the two background bitmaps, builds the cell layout parameters and takes the shared
	 * arrays from MainActivity.instance. The switch-camera icon and its parameters are set up only
	 * in portrait; otherwise ivSwitchCam stays null and every later use of it is skipped.
	 */
	public DoubleTouch(final Context context, final WindowManager windowManager,
			final RelativeLayout mainFullLayout, final RelativeLayout mainRLayout,
			boolean isPhoneOrientationportrait) {
		this.mainFullLayout=mainFullLayout;
		this.context=context;
		bmMettingBg = ImageCacheUtil.saveAndGetLocalImg(context, "meeting_bg", R.drawable.meeting_bg);
		videoDisableBg  =  ImageCacheUtil.saveAndGetLocalImg(context, "meeting_bg_disable", R.drawable.meeting_bg_disable);
		trlayoutParams=new TableRow.LayoutParams(ScreenInfo.vWidth, ScreenInfo.vHeight);
		trlayoutParams.gravity=Gravity.CENTER;
		// For example, with vWidth 320 and vHeight 240, mode 6 gives cell 0 a size of 640 x 480.
		if(ScreenInfo.DisplayMode==6){
			trlayoutParams2=new TableRow.LayoutParams(ScreenInfo.vWidth*2, ScreenInfo.vHeight*2);
		}else{
			trlayoutParams2=new TableRow.LayoutParams(ScreenInfo.vWidth, ScreenInfo.vHeight);
		}
		trlayoutParams2.gravity=Gravity.CENTER;
		flayouts = MainActivity.instance.getMainFlayouts(); //9个画面
		surfaceViews = MainActivity.instance.getSurfaceViews();
		shows = MainActivity.instance.getShowsi();
		close = MainActivity.instance.getClose();
		this.windowManager=windowManager;
		this.mainRLayout=mainRLayout;
		ivSwitchCam = null;
		if(isPhoneOrientationportrait){
			ivSwitchCam = MainActivity.instance.ivSwitchCam;	
			flSwitchCam = new FrameLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			flSwitchCam.gravity =( Gravity.BOTTOM | Gravity.RIGHT);
			
			lpSwitchCam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpSwitchCam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			lpSwitchCam.addRule(
					RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			
		}
		flClsoeVideo = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		flClsoeVideo.gravity =( Gravity.TOP | Gravity.RIGHT);
	}
	/**
	 * 获取当前系统时间
	 */
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}
	private boolean isLongPressed(long lastDownTime, long thisEventTime,
			long longPressTime) {
		// For example, a down at 1000 ms and a first qualifying move at 1350 ms give 350, which
		// reaches the 300 ms threshold used by onTouch.
		long duration = thisEventTime - lastDownTime;
		if (duration >= longPressTime) {
			return true;
		} else {
			return false;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_MASK strips the pointer index, so a second finger arrives as ACTION_POINTER_DOWN
		// and matches none of these cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startPoint.set(event.getX(), event.getY());
			startX = (int) event.getX();
			startY = (int) event.getY();
			lastDownTime = event.getDownTime();
			if (v instanceof FrameLayout) {
				clickView = ((FrameLayout) v);
				// Raw minus local coordinates gives the touched view's top-left corner on the
				// screen.
				startMovePoint.set(event.getRawX()-event.getX(), event.getRawY()-event.getY());
				// Finds the touched cell and stamps its surface with that cell's close id and user
				// tag, which the drag snapshot reads later.
				for (int i = 0; i < 9; i++) {
					if (clickView == flayouts[i]) {
						try {
							if(surfaceViews[i]!=null){
								surfaceViews[i].setId(close[i]);
								surfaceViews[i].setTag(shows[i]);
								numbler= surfaceViews[i].getId();
							}
						} catch (Exception e) {
							Log.e(TAG, "MotionEvent.ACTION_DOWN ", e);
						}	
					}
				}
			}
			// A first tap older than 230 ms is dropped. For example, a tap at t=1000 and a down at
			// t=1300 give 300 > 230, so count returns to 2 and this down counts as a new first
			// tap.
			if (sTime!= 0 && (getCurrentTime() - sTime) > 230 ) {
				sTime=0l;
				count = 2;
				Log.v(TAG, "----reset----");

			}
			
			// Entering full screen is allowed only from the grid, only on a cell, and only when
			// more than one cell is displayed.
			if (!isbig && v instanceof FrameLayout && ScreenInfo.DisplayMode > 1) { // 缩小直接点击
				count--;
				if (count > 0) {
					sTime = getCurrentTime();
					Log.v(TAG, sTime+"false-- count> 0--");

				}
				if (count == 0) {
					eTime = getCurrentTime();
					Log.v(TAG, eTime+"false-- count==0--");
					if ((eTime - sTime) <= 230) {
						isbig = true;
						// The previously scaled bitmaps are recycled before new full-screen copies
						// are made.
						if(newBmap!=null){
							newBmap .recycle();
							newBmap =null;
							System.gc();
						}
						if(newBmap_disable!=null){
							newBmap_disable .recycle();
							newBmap_disable =null;
							System.gc();
						}
						if(newBmap_six_disable!=null){
							newBmap_six_disable .recycle();
							newBmap_six_disable =null;
							System.gc();
						}
						newBmap = MeetingUtil.scaleImg(bmMettingBg, ScreenInfo.WIDTH, ScreenInfo.HEIGHT);
						newBmap_disable = MeetingUtil.scaleImg(videoDisableBg, ScreenInfo.WIDTH, ScreenInfo.HEIGHT);
						Log.v(TAG, "set 111");
						MainActivity.instance.fullScreenFlag=true;
						eTime = 0l;
						count = 2;
						FrameLayout fl = (FrameLayout) v; // 获取是哪个画面占位
						TextView userName=null;
						// In a cell with one child, that child is the name label; otherwise the
						// label is at index 2 when index 1 is an ImageView, and at index 1 when it
						// is not.
						View child = fl.getChildAt(0);
						if(fl.getChildCount()==1){
							userName=(TextView)fl.getChildAt(0);
						}else{
							if(fl.getChildAt(1) instanceof ImageView){
								userName=(TextView)fl.getChildAt(2); //获取用户名
							}else{
								userName=(TextView)fl.getChildAt(1); //获取用户名
							}
							if(child instanceof SurfaceView) {
								// A zero-sized SurfaceView in a cell whose label is a single space
								// is treated as empty and removed, which leaves flag unchanged.
								if(child.getWidth()==0&&child.getHeight()==0&&userName.getText().equals(" ")){
									fl.removeViewAt(0);
								}else{
									// The surface tag holds the user id as text; flag 2 selects
									// the video path below.
									nUserID=Integer.valueOf(child.getTag().toString());
									Log.v(TAG, "nUserID="+nUserID);
									flag=2;
								}
							}
						}
						
						if(fl.getChildAt(0) instanceof ImageView){
							flag=1;
						}
						if(flag==1){
							// The disabled background is shown when IsEnabled is false and the
							// cell has a real name; otherwise the normal background is shown.
							if(!MainActivity.instance.IsEnabled&&!userName.getText().equals(" ")) {
								mainFullLayout.addView(MeetingUtil.newImageView(newBmap_disable, context),fullLayoutParams);
							} else {
								mainFullLayout.addView(MeetingUtil.newImageView(newBmap, context), fullLayoutParams);
							}
						}else if(flag==2){
							// Every occupied video cell has its stream paused (last argument 1),
							// and its surface is replaced by an empty ImageView, so only the
							// full-screen view keeps rendering.
							for (int i = 0; i < 9; i++) {
								if (flayouts[i]!=null&&surfaceViews[i]!=null&&shows[i]!=0&&flayouts[i].getChildCount()>1) {
									Integer userId = shows[i];
									MeetingCore.GetInstance().pauseRemoteVideo(userId,
												close[i], 1);
									flayouts[i].removeViewAt(0);  //暂停刷新，或摄像头关闭时，移除画面，避免后面屏幕闪动现象
									flayouts[i].addView(new ImageView(context),0);
									// The local preview view is returned to its own layout while
									// the grid is hidden.
									if(shows[i]==MainActivity.instance.localUserInfo.nUserID){ //本地画面放回本地视频布局
										ViewGroup parent = (ViewGroup) MainActivity.instance.localVideoView
												.getParent();
										if (parent != null) {
											parent.removeAllViews();
										}
										MainActivity.instance.localVedioLayout.addView(MainActivity.instance.localVideoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
									}
									Log.v(TAG, "i="+i+" stop & remove "+userId);
									// For the clicked cell, the local user's existing surface is
									// moved into the full-screen layer with the switch-camera
									// icon. A remote user gets a new SurfaceView, which is bound
									// through setRemoteVideoView and resumed with argument 0.
									if (clickView == flayouts[i]) {
										if(userId==MainActivity.instance.localUserInfo.nUserID){
											surface = surfaceViews[i];
											
											selectUserId=userId;
											ViewGroup parent = (ViewGroup) surface
													.getParent();
											if (parent != null) {
												parent.removeAllViews();
											}
											mainFullLayout.addView(surface,
													fullLayoutParams);
											if(ivSwitchCam!=null){
												ViewGroup swithParent = (ViewGroup)ivSwitchCam.getParent();
												if(swithParent != null){
													swithParent.removeView(ivSwitchCam);
												}
												mainFullLayout.addView(ivSwitchCam, lpSwitchCam);
											}
										}else{
											surface = new SurfaceView(context);
											MeetingCore.GetInstance().setRemoteVideoView(
											nUserID, close[i], surface);
											MeetingCore.GetInstance().pauseRemoteVideo(
													nUserID, close[i], 0);
											mainFullLayout.addView(surface,
													fullLayoutParams);
										}
										
										// Copies the cell's user and close id onto the full-screen
										// surface.
										surface.setTag(userId);
										surface.setId(close[i]);

									}
								}
							}
						}
						
						// Copies the cell's name into a label on the full-screen layer.
						TextView ttv = new TextView(context);
						ttv.setTextColor(context
								.getResources().getColor(R.color.username));
						ttv.setGravity(Gravity.LEFT);
						ttv.setText(userName.getText());
						mainFullLayout.addView(ttv);
						mainFullLayout.setLayoutParams(fullLayoutParams);
						mainFullLayout.bringToFront();
						mainFullLayout.postInvalidate();
						MainActivity.instance.topShowFlag=false;
					}

				}

			} else if (isbig && v instanceof RelativeLayout) {
				// Same double-tap counting as above, but for taps on the full-screen
				// RelativeLayout while isbig is set.
				count--;
				if (count > 0) {
					sTime = getCurrentTime();
					Log.v(TAG, sTime+"true-- count> 0 --");
				}
				if (count == 0) {
					eTime = getCurrentTime();
					Log.v(TAG, eTime+"true-- count== 0--");
					if ((eTime - sTime) <= 230) {
						isbig = false;
						Log.v(TAG, "set 222");
						MainActivity.instance.fullScreenFlag=false;
						eTime = 0l;
						count = 2;
						// Clears the full-screen layer, which also detaches any surface moved
						// there.
						mainFullLayout.removeAllViews();
						if (flag == 2) {
							// Pauses the full-screen remote stream with id 0; the local user's
							// stream is skipped.
							if(nUserID!=MainActivity.instance.localUserInfo.nUserID){
								MeetingCore.GetInstance().pauseRemoteVideo(
										nUserID, 0, 1);
							}
							for (int i = 0; i < 9; i++) {
								if (flayouts[i]!=null&&surfaceViews[i]!=null&&shows[i]!=0) {
									
									Integer userId = shows[i];
									surfaceViews[i].setId(close[i]);
									surfaceViews[i].setTag(userId);
									// After the first removal the children shift left, so the
									// second call takes out the child that was originally third.
									if(flayouts[i].getChildCount()==3){
										flayouts[i].removeViewAt(0);  //暂停刷新，或摄像头关闭时，移除画面，避免后面屏幕闪动现象
										flayouts[i].removeViewAt(1);  //暂停刷新，或摄像头关闭时，移除画面，避免后面屏幕闪动现象
									}else if(flayouts[i].getChildCount()>1){
										flayouts[i].removeViewAt(0);  //暂停刷新，或摄像头关闭时，移除画面，避免后面屏幕闪动现象
									}
									// A remote user gets a fresh SurfaceView that is bound and
									// resumed, while the local user keeps its existing surface.
									if(userId!=MainActivity.instance.localUserInfo.nUserID){
										surfaceViews[i] = new SurfaceView(context);
										MeetingCore.GetInstance().setRemoteVideoView(userId, close[i], surfaceViews[i]);
										MeetingCore.GetInstance().pauseRemoteVideo(
												userId, close[i], 0); //显示画面
									}
									
									// The surface is put back when the camera is enabled or the
									// user is remote; otherwise a disabled background sized to the
									// cell is inserted at index 0.
									if(MainActivity.instance.IsEnabled || userId!=MainActivity.instance.localUserInfo.nUserID){

										ViewGroup parent = (ViewGroup) surfaceViews[i]
												.getParent();
										if (parent != null) {
											parent.removeAllViews();
										}
										// In display mode 6, cell 0 is again given double width
										// and height.
										if(i==0&&ScreenInfo.DisplayMode==6){
											
											flayouts[i].addView(surfaceViews[i], 0, new TableRow.LayoutParams(ScreenInfo.vWidth*2, ScreenInfo.vHeight*2));
										}else{
											flayouts[i].addView(surfaceViews[i], 0, trlayoutParams);
										}
										
										// The local user's cell gets the switch-camera icon, moved
										// from wherever it was; a remote cell gets a new close
										// icon at the top-right.
										if (userId==MainActivity.instance.localUserInfo.nUserID) {
											if(ivSwitchCam!=null){
												ViewGroup swithParent = (ViewGroup)ivSwitchCam.getParent();
												if(swithParent != null){
													swithParent.removeView(ivSwitchCam);
												}
												
												flayouts[i].addView(ivSwitchCam,flSwitchCam);
											}
										} else {
											RoomUserInfo userInfo = MeetingCore.GetInstance().getUserInfo(shows[i]);
											flClsoeVideo = new FrameLayout.LayoutParams(
													LinearLayout.LayoutParams.WRAP_CONTENT,
													LinearLayout.LayoutParams.WRAP_CONTENT);
											flClsoeVideo.gravity =( Gravity.TOP | Gravity.RIGHT);
											ImageView closeImageView = MainActivity.instance.createCloseVideo(close[i], userInfo);
											flayouts[i].addView(closeImageView,flClsoeVideo);
										}
									} else {
										// These locals are scaled again for each cell that needs
										// them: one at double size and one at single size.
										Bitmap newBmap_six_disable = MeetingUtil.scaleImg(videoDisableBg, ScreenInfo.vWidth*2, ScreenInfo.vHeight*2);
										Bitmap newBmap_disable = MeetingUtil.scaleImg(videoDisableBg, ScreenInfo.vWidth, ScreenInfo.vHeight);
										if(i==0&&ScreenInfo.DisplayMode==6){
											flayouts[i].addView(MeetingUtil.newImageView(newBmap_six_disable, context),0,trlayoutParams2);
										}else{
											flayouts[i].setLayoutParams(trlayoutParams);
											flayouts[i].addView(MeetingUtil.newImageView(newBmap_disable, context),0,trlayoutParams);
										}
									}
									
									flayouts[i].postInvalidate();
									Log.v(TAG, "i="+i+" open & add "+userId);
								}
							}
						}
						mainRLayout.bringToFront();
						mainRLayout.postInvalidate();
						MainActivity.instance.topShowFlag=false;
					}
					// Reached whenever count hits 0 on the full-screen layer, even if the 230 ms
					// check failed.
					flag = 0;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Resets the long-press and first-move state for the next gesture.
			mIsLongPressed = false;
			isfirstMove = true;
			if (dragImageView != null && clickView != null) {
				// 判断View移动到哪个位置
				int location = LocationUtil.getLocation(windowParams.x, windowParams.y);
				Log.v("DoubleClick", "des location ="+location);
				if (location != -1) {
					// Finds the source cell j among the cells currently displayed.
					for (int j = 0; j < ScreenInfo.DisplayMode; j++) {
						Log.v("DoubleClick", "j="+j);
						if (flayouts[j] == clickView) {
							if (j != location) {
								Log.v("DoubleClick", "Begin Exchange src location ="+j);
								//交换画面
								View locFirst=null;
								View locSecond=null;
								View locThird=null;
								View jFirst=null;
								View jSecond=null;
								View jThird=null;

								View locCheck=null;
								int locIsLocal=0;
								int jIsLocal=0;
								
								
								 // A zero-sized SurfaceView at the front of the target cell is
								 // dropped before its children are collected.
								 locCheck=flayouts[location].getChildAt(0);
								if(locCheck instanceof SurfaceView) {
									if(locCheck.getWidth()==0&&locCheck.getHeight()==0){
										flayouts[location].removeViewAt(0);
									}
								}
								
								 locFirst=flayouts[location].getChildAt(0);
								 locSecond=flayouts[location].getChildAt(1);
								 locThird=flayouts[location].getChildAt(2);
								 // When the target holds the local user, locIsLocal is 1 and its
								 // third child is not carried over to the source cell; jIsLocal
								 // does the same for the other direction.
								 RoomUserInfo userInfo = MeetingCore.GetInstance().getUserInfo(shows[location]);
								 if (userInfo == null) {
									 locIsLocal = 0;
								 } else {
									 if (MainActivity.instance.localUserInfo.nUserID == userInfo.nUserID) {
										 locIsLocal = 1;
									 } else {
										 locIsLocal = 0;
									 }
								 }
								 
								 jFirst=flayouts[j].getChildAt(0);
								 
								  
								 jSecond=flayouts[j].getChildAt(1);
								 jThird=flayouts[j].getChildAt(2);
								 userInfo = MeetingCore.GetInstance().getUserInfo(shows[j]);
								 if (userInfo == null) {
									 jIsLocal = 0;
								 } else {
									 if (MainActivity.instance.localUserInfo.nUserID == userInfo.nUserID) {
										 jIsLocal = 1;
									 } else {
										 jIsLocal = 0;
									 }
								 }
				                
								 // Both cells are emptied while their children are held in locals,
								 // so each child has no parent when it is re-added to the other
								 // cell.
								 flayouts[location].removeAllViews();
								 flayouts[location].setLayoutParams(trlayoutParams);
					    	     flayouts[location].addView(MeetingUtil.newImageView(newBmap, context));
					    	     
					    	     
					    	     flayouts[j].removeAllViews();
					    	     // In mode 6, cell 0 keeps double size and spans two table
					    	     // columns.
					    	     if(j==0&&ScreenInfo.DisplayMode==6){
					    	    	 Log.v("DoubleClick", "j==0 && ScreenInfo.DisplayMode==6");
					    	    	 
					    	    	 flayouts[j].setLayoutParams(trlayoutParams2);
									 ViewGroup.LayoutParams layoutParams=flayouts[j].getLayoutParams();
									 TableRow.LayoutParams params=new TableRow.LayoutParams(layoutParams);
									 params.span=2;
									 flayouts[j].setLayoutParams(params);
					    	     }else{
					    	    	 flayouts[j].setLayoutParams(trlayoutParams);
					    	     }
					    	     
					    	     if(locFirst!=null){
					    	    	 if(j==0&&ScreenInfo.DisplayMode==6){
					    	    		 flayouts[j].addView(locFirst,trlayoutParams2);
					    	    	 }else{
					    	    		 flayouts[j].addView(locFirst, ScreenInfo.vWidth,
												ScreenInfo.vHeight);
					    	    	 }
					    	     }
					    	     if(locSecond!=null){
					    	    	 if(j==0&&ScreenInfo.DisplayMode==6){
					    	    		 flayouts[j].addView(locSecond,trlayoutParams2);
					    	    	 }else{
					    	    		 flayouts[j].addView(locSecond, ScreenInfo.vWidth,
												ScreenInfo.vHeight);
					    	    	 }
					    	     }
					    	     
					    	     // The third child keeps the top-right close-icon parameters
					    	     // instead of cell-size ones.
					    	     if (locThird != null&&locIsLocal==0) {
										if(j==0&&ScreenInfo.DisplayMode==6){
											flayouts[j].addView(locThird,flClsoeVideo);
				    	    	        }else{
				    	    	        	flayouts[j].addView(locThird, flClsoeVideo);
				    	    	        }
								 }
					    	     
					    	     
					    	     // This clears the placeholder image added above before the source
					    	     // cell's views move in.
					    	     flayouts[location].removeAllViews();
					    	     if(location==0&&ScreenInfo.DisplayMode==6){
					    	    	 flayouts[location].setLayoutParams(trlayoutParams2);
									 ViewGroup.LayoutParams layoutParams=flayouts[location].getLayoutParams();
									 TableRow.LayoutParams params=new TableRow.LayoutParams(layoutParams);
									 params.span=2;
									 flayouts[location].setLayoutParams(params);
					    	    }
					    	     
					    	     if(jFirst!=null){
					    	    	 if(location==0&&ScreenInfo.DisplayMode==6){
					    	    		 flayouts[location].addView(jFirst,trlayoutParams2);
					    	    	 }else{
					    	    		 flayouts[location].addView(jFirst,ScreenInfo.vWidth, ScreenInfo.vHeight);
					    	    	 }
					    	     }
					    	     if(jSecond!=null){
					    	    	 if(location==0&&ScreenInfo.DisplayMode==6){
					    	    		 flayouts[location].addView(jSecond,trlayoutParams2);
					    	    	 }else{
					    	    		 flayouts[location].addView(jSecond,ScreenInfo.vWidth, ScreenInfo.vHeight);
					    	    	 }
					    	     }
					    	     
					    	     if (jThird != null&&jIsLocal==0) {
										if(location==0&&ScreenInfo.DisplayMode==6){
											flayouts[location].addView(jThird,flClsoeVideo);
				    	    	        }else{
				    	    	        	flayouts[location].addView(jThird, flClsoeVideo);
				    	    	        }
								 }
					    	     
					    	     

					    	     
								MainActivity.instance.topShowFlag = false;
								
								
								// Swaps the parallel arrays so index i still describes what is now
								// shown in cell i. For example, dragging from cell 2 to cell 5
								// with shows[2]=A and shows[5]=B leaves shows[5]=A and shows[2]=B.
								int temp=shows[location];
								shows[location] = shows[j];
								shows[j]=temp;
								
								int tempClose = close[location];
								close[location] = close[j];
								close[j]=tempClose;
								
								SurfaceView surfaceView=surfaceViews[location];
								surfaceViews[location] = surfaceViews[j];
								surfaceViews[j]=surfaceView;
								
								
								// The target's user comes from its front SurfaceView's tag and the
								// source's from shows[j]; the switch-camera icon moves to
								// whichever cell now holds the local user's surface.
								String associateId = null;
								String associateId2 = null;
								associateId = flayouts[location].getChildAt(0) instanceof SurfaceView ? flayouts[location]
										.getChildAt(0).getTag().toString()
										: null;
								associateId2 = flayouts[j].getChildAt(0) instanceof SurfaceView ? String.valueOf(shows[j])
										: null;

								if (associateId != null
										&& Integer.valueOf(associateId) == MainActivity.instance.localUserInfo.nUserID && ivSwitchCam!=null) {
									ViewGroup swithParent = (ViewGroup)ivSwitchCam.getParent();
									if(swithParent != null){
										swithParent.removeView(ivSwitchCam);
									}
									flayouts[location].addView(ivSwitchCam,flSwitchCam);
								}
								
								if (associateId2 != null
										&& Integer.valueOf(associateId2) == MainActivity.instance.localUserInfo.nUserID && ivSwitchCam!=null) {
									ViewGroup swithParent = (ViewGroup)ivSwitchCam.getParent();
									if(swithParent != null){
										swithParent.removeView(ivSwitchCam);
									}
									flayouts[j].addView(ivSwitchCam,flSwitchCam);
								}
								// Stops scanning once the swap is done.
								break;

							}
						}
					}
				}

				// 默认将clickview 设置为空，主要受 ACTION_DOWN 触发
				clickView = null;
			}
			// The drag window is always removed on lift, and the top bar is shown only while in
			// grid mode.
			stopDrag();
			if(!isbig){
				MainActivity.instance.showTopBar();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			thisX = (int) event.getX();
			thisY = (int) event.getY();
			// Both axes must move at least 10 px. For example, a down at (100,100) and a move to
			// (108,130) do not qualify, because x moved only 8.
			if (isfirstMove && Math.abs(thisX - startX) >= 10
					&& Math.abs(thisY - startY) >= 10 && ScreenInfo.DisplayMode>1) {
				// The long-press test runs only once per gesture, so a move that comes too soon
				// means no drag until the next down.
				if(!mIsLongPressed){
					thisEventTime = event.getEventTime();
					mIsLongPressed =isLongPressed(lastDownTime, thisEventTime,
							300);// 判断长按
				}
				isfirstMove = false;
			}

			if (mIsLongPressed) { // 长按
				LocalVideoView.instance.isScreencap=true;
				// The floating window is created only once per press; later moves just reposition
				// it.
				if (dragImageView == null){//防止离开时再次生成  
					if (clickView instanceof FrameLayout) {
						View childFirst=null;
						
						childFirst=clickView.getChildAt(0);
						if(childFirst instanceof SurfaceView) {
						if(childFirst.getWidth()==0&&childFirst.getHeight()==0){
							clickView.removeViewAt(0);
						}
						}
						
						View child = clickView.getChildAt(0);

						if (child != null) {
								if(child instanceof SurfaceView){
									SurfaceView sv=(SurfaceView)child;
									Bitmap dragBitmap = null;
									// A SurfaceView with id -1 falls back to numbler from the last
									// down when fetching the remote frame; the local user uses
									// LocalVideoView's bitmap.
									if(sv.getId()!=-1){
										if(Integer.valueOf(sv.getTag().toString())==MainActivity.instance.localUserInfo.nUserID){
											dragBitmap=LocalVideoView.instance.bitmap;
										}else{
											dragBitmap=MeetingCore.GetInstance().getRemoteVideoBitmap(Integer.valueOf(sv.getTag().toString()), sv.getId());
										}
									}else{
										dragBitmap=MeetingCore.GetInstance().getRemoteVideoBitmap(Integer.valueOf(sv.getTag().toString()), numbler);
									}
									if(dragBitmap!=null){
										startDrag(MeetingUtil.scaleImg(dragBitmap,
												ScreenInfo.vWidth,
												ScreenInfo.vHeight));
									}
								}else {
									// Views that are not SurfaceViews are captured through the
									// drawing cache, which is copied before the cache is turned
									// off.
									child.setDrawingCacheEnabled(true);
									if (child.getDrawingCache() != null) {
										startDrag(MeetingUtil.scaleImg(
												Bitmap.createBitmap(child
														.getDrawingCache()),
												ScreenInfo.vWidth,
												ScreenInfo.vHeight));
									}
									child.setDrawingCacheEnabled(false);
								}
							}
					}
				} else {
					// The window follows the finger. For example, with startMovePoint (200,300), a
					// start at (50,40) and the finger at (90,100), the window moves to (240,360).
					windowParams.alpha = 0.5f;//设置图片的透明度
					windowParams.x = (int) startMovePoint.x + thisX - startX;
					windowParams.y =  (int) startMovePoint.y + thisY - startY;
					windowManager.updateViewLayout(dragImageView, windowParams); // 更新image的位置
					}
			} else {
				if (event.getX() - startPoint.x > 200) {
				}
			}

			break;
		}
		return true;
	}
	/**
	 * 创建移动的window
	 * 
	 * @param b 拖动显示的图片
	 */
	public void startDrag(Bitmap b) {
		Log.v("DoubleClick", "startDrag x="+startMovePoint.x+" y="+startMovePoint.y);
		// Places the window at the cell's screen corner so the snapshot first appears over the
		// touched cell.
		windowParams = new LayoutParams(); // 使用WindowManager.LayoutParams
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;// 调整悬浮窗口至左上角
		// 以屏幕左上角为原点，设置x、y初始值
		windowParams.x = (int) startMovePoint.x;
		windowParams.y = (int) startMovePoint.y;
		// 设置悬浮窗口长宽数据
		windowParams.width = LayoutParams.WRAP_CONTENT;
		windowParams.height = LayoutParams.WRAP_CONTENT;

		windowParams.type = LayoutParams.TYPE_APPLICATION; // 设置窗口类型
		// FLAG_NOT_TOUCHABLE lets touches pass through the window to the views behind it, so this
		// listener keeps receiving MOVE and UP.
		windowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE // 设置窗口属性
				| LayoutParams.FLAG_NOT_TOUCHABLE
				| LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| LayoutParams.FLAG_KEEP_SCREEN_ON;
		windowParams.format = PixelFormat.TRANSLUCENT; // 显示图片格式
		windowParams.windowAnimations = 0;

		ImageView iv = new ImageView(context);
		iv.setImageBitmap(b);
		windowManager.addView(iv, windowParams);
		// Stored so that stopDrag can remove the window and MOVE can update it.
		dragImageView = iv;
	}

	/**
	 * 移除移动的window
	 */
	public void stopDrag() {
		// Does nothing when no drag window exists, so every UP can call it.
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}

	}

}
