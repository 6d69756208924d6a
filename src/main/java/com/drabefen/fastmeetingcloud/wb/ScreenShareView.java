/*
 * Hands its drawing surface to MeetingCore while the surface exists and turns touch gestures into
 * MeetingCore pan and zoom calls. A static reference tracks the most recently created surface, so
 * a destroyed older view never unhooks a newer one. Gestures move through mStatus: first finger
 * down gives DRAG, a second finger more than 10 px away gives ZOOM, and lifting the last finger
 * gives NONE. Panning does nothing until at least one zoom has been sent.
 */
package com.drabefen.fastmeetingcloud.wb;

import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.ui.MainActivity;

public class ScreenShareView  extends SurfaceView implements SurfaceHolder.Callback{
	private static final String TAG = "ScreenShareView";

	private SurfaceHolder holder;
	/**
	 * Shared by every instance; it always holds the view whose surface was created last.
	 */
	private static ScreenShareView curVncView = null;
	private float m_fOldOffsetX;
	private float m_fOldOffsetY;
	
	private int center_x;
	private int center_y;
	
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	
	private int start_x;
	private int start_y;
	private int stop_x;
	private int stop_y;
	
	float oldDist;
	PointF start = new PointF();
	PointF mid = new PointF();
	long lStartTime=SystemClock.currentThreadTimeMillis();
	
	private int mStatus = NONE;
	int mode=NONE;
	private PointF mStartPoint = new PointF();
	private boolean isZoomed;
	
	public ScreenShareView(Context context){
		super(context);
		holder=this.getHolder();
		holder.addCallback(this);
		
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		MeetingCore.GetInstance().setView(this);
		curVncView=this;
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(curVncView==this){
			// The renderer is detached only if this view is still the current one.
			MeetingCore.GetInstance().setView(null);
		}

	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int action=event.getAction();
		// Masking drops the pointer index, so a second finger arrives as ACTION_POINTER_DOWN.
		int actionType= action &MotionEvent.ACTION_MASK;
		switch(actionType){
		case MotionEvent.ACTION_DOWN:
			start_x = (int) event.getX();
			start_y = (int) event.getY();
			mStartPoint.set(start_x, start_y);
			mStatus = DRAG;
			MainActivity.instance.showWBBar();
			
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			float len = spacing(event);
			if (len > 10f) {
				mStatus = ZOOM;
				// The finger offsets recorded here are the baseline that the first zoom step is
				// measured against.
				m_fOldOffsetX = Math.abs(event.getX(1) - event.getX(0));
				m_fOldOffsetY = Math.abs(event.getY(1) - event.getY(0));
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			
			// mStatus stays ZOOM here, so moves by the remaining finger are ignored until the last
			// finger lifts.
			break;
		case MotionEvent.ACTION_UP:
			mStatus = NONE;
			
			break;
		case MotionEvent.ACTION_MOVE:
			if (mStatus == DRAG) {
				dragAction(event);
			} else if (mStatus == ZOOM) {
				if (event.getPointerCount() != 1) {
					zoomAcition(event);
				}
			}
			break;
		}
		return true;
	}
	
	/**
	 * 当手指开始移动时，dragAction被调用
	 */
	private void dragAction(MotionEvent event) {
		synchronized (this) {
			if (event.getPointerCount() == 1) {
				stop_x = (int) event.getX();
				stop_y = (int) event.getY();
				// isZoomed is only ever set to true in this class, so once a zoom has been sent,
				// every later drag pans.
				if (isZoomed) {
					MeetingCore.GetInstance().moveViewPos(start_x, start_y, stop_x, stop_y);
					// The start point moves forward on each step, so moveViewPos gets small
					// step-by-step moves instead of the whole drag.
					start_x = stop_x;
					start_y = stop_y;
				}
			}
		}

	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	private void zoomAcition(MotionEvent event) {

			// For example, fingers at x 100 and 300 give 200; with a baseline of 180, deltaX is
			// 20.
			float fDistance = Math.abs(event.getX(1) - event.getX(0));
			float fOffsetY = Math.abs(event.getY(1) - event.getY(0));
			// The cast applies to the sum before the division, so the midpoint uses integer
			// division.
			center_x = (int) (event.getX(1) + event.getX(0)) / 2;
			center_y = (int) (event.getY(1) + event.getY(0)) / 2;
			int deltaX = (int) (fDistance - m_fOldOffsetX);
			int deltaY = (int) (fOffsetY - m_fOldOffsetY);

			// Both axes must change by more than 6 px; smaller changes build up because the
			// baseline does not move.
			if (((deltaX > 6 || deltaX < -6) && (deltaY > 6 || deltaY < -6))) {
				Log.w(TAG, "ZoomViewSize:" + deltaX + " " + deltaY);
				MeetingCore.GetInstance().zoomViewSize(deltaX, deltaY, center_x, center_y);
				m_fOldOffsetX = fDistance;
				m_fOldOffsetY = fOffsetY;
				isZoomed = true; // 标记已缩放，之后拖动才移动视图
			}
		

	}
}
