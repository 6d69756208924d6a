/*
 * An ImageView that renders one whiteboard page through MeetingCore and turns touches into
 * strokes, pinch-zoom, panning or page swipes. onTouch runs a small state machine over NONE, DRAG,
 * ZOOM and DRAW. A first finger picks DRAW or DRAG from isonDraw, a second finger switches to
 * ZOOM, and lifting either ends the stroke or decides whether to turn the page. Strokes go through
 * touchDown, touchMove and touchUp, with tool, width and colour sent at the start of each stroke.
 * Page-level gestures are reported through ICallback, and remote (isHSV) pages ignore touch
 * entirely.
 */
package com.drabefen.fastmeetingcloud.wb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.domain.ScreenInfo;
import com.drabefen.fastmeetingcloud.model.HstPermisson;
import com.drabefen.fastmeetingcloud.ui.MainActivity;

public class CWBPage extends ImageView implements View.OnTouchListener {

	// 画图模式
	public static final int MODEL_NORMAL = 1;// 线条模式
	public static final int MODEL_ERASE = 2;// 橡皮模式

	// 形状类型
	public static final int SHAPE_PATH = 1;// 自由

	// 无、拖动、缩放、画
	private static final int NONE = 0;
	/**
	 * Gesture states held in mStatus; ACTION_UP resets it to NONE.
	 */
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final int DRAW = 3;

	/** 翻页滑动距离占屏宽的比例 */
	private static final float BASE_WIDTH = 0.05f;

	private int mStatus = NONE;
	private PointF mStartPoint = new PointF();

	private ICallback callback;

	/** 是否显示画笔菜单 */
	private boolean isShowWBBar = true;
	/** 是否可绘制,true 代表画，false 代表移动 */
	private boolean isonDraw = false;
	/** 是否点击 */
	private boolean isSinglePoint = true;
	/** 是否放大 */
	private boolean isZoomed;
	/** 白板 id */
	private long m_lWBID;
	/** 远程白板 */
	private boolean isHSV;

	private int start_x, start_y, stop_x, stop_y;
	private float m_fOldOffsetX;
	private float m_fOldOffsetY;
	/**
	 * Raw screen X values: downRawX measures the whole swipe at lift, while lastRawX gives the
	 * step sent on each onMove.
	 */
	private float downRawX, lastRawX;
	private int mColor = Color.BLACK;// 颜色
	private int mModel = MODEL_NORMAL;
	private int mShapeType = SHAPE_PATH;// 线条类型
	private float mPenWidth = 10.0f;// 线条宽度
	private float mEraserWidth = 10.0f;// 橡皮宽度

	/**
	 * Reused by draw and onSizeChanged to pass the view bounds to MeetingCore.
	 */
	Rect rect = new Rect();

	/**
	 * index toggles between 0 and 1, so clickTimes always holds the two most recent single-finger
	 * lift times.
	 */
	private int index = 0;
	private long[] clickTimes = { 0, 0 };

	/**
	 * Only this constructor registers the touch listener and sets the board id. The attrs
	 * constructor leaves m_lWBID at 0 and installs no listener.
	 */
	public CWBPage(Context context, int BaseWbid, int imageHeight,
			boolean ishsv, long wbid) {
		super(context);

		// 添加监听
		setOnTouchListener(this);
		this.isHSV = ishsv;
		this.m_lWBID = wbid;
	}
	public CWBPage(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	@Override
	public void draw(Canvas canvas) {
		// The gray fill comes after super.draw and covers whatever ImageView drew, so the visible
		// page comes only from wbDrawImage.
		super.draw(canvas);
		// 设置背景色
		canvas.drawColor(Color.GRAY);
		rect.set(0, 0, getWidth(), getHeight());
		MeetingCore.GetInstance().wbDrawImage(m_lWBID, canvas, rect);
	}

	public ICallback getCallback() {
		return callback;
	}

	public float getEraserWidth() {
		return mEraserWidth;
	}

	public int getPenColor() {
		return mColor;
	}

	public float getPenWidth() {
		return mPenWidth;
	}

	public int getShap() {
		return mShapeType;
	}

	public boolean isIsonDraw() {
		return isonDraw;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps the engine's idea of the page bounds in step with the view size.
		rect.set(0, 0, w, h);
		MeetingCore.GetInstance().wbSizeChanged(m_lWBID, rect);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 远程白板是HSV，不处理触摸
		if (isHSV) {
			return false;
		}
		// handles multiple touch events
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			start_x = (int) event.getX();
			start_y = (int) event.getY();
			downRawX = event.getRawX();
			lastRawX = event.getRawX();
			mStartPoint.set(start_x, start_y);
			if (isonDraw) {
				mStatus = DRAW;
				touchDown(start_x, start_y);
			} else {
				mStatus = DRAG;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:

			// Without mark permission the event is refused, so no stroke resumes after a pinch.
			if (!HstPermisson.hasWbMark()) {
				return false;
			}
			// draw
			if (isonDraw && mStatus == ZOOM) {
				// Picks the finger that stays down: if pointer 0 lifts, drawing resumes at pointer
				// 1. wbTouchDown is called directly, so tool, width and colour are not re-sent.
				int keep = event.getActionIndex() == 0 ? 1 : 0;
				start_x = (int) event.getX(keep);
				start_y = (int) event.getY(keep);
				mStatus = DRAW;
				MeetingCore.GetInstance().wbTouchDown(m_lWBID, start_x, start_y);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mStatus == DRAG) {
				dragAction(event);
			} else if (mStatus == ZOOM) {
				// Zoom is computed only while two or more pointers are down.
				if (event.getPointerCount() != 1) { // >= 2
                    zoomAcition(event);
                }
            } else if (mStatus == DRAW){

				int moveX = (int)event.getX();
				int moveY = (int)event.getY();
				// Either axis must move at least 10 px from the down point before a move is sent.
				if(Math.abs(moveX-start_x)>=10
						||Math.abs(moveY-start_y)>=10){
                    touchMove(moveX, moveY);
                    // Marks the gesture as a real stroke, so the lift does not open the menu bar.
                    isSinglePoint = false;
                }
            }
            break;
			// 第二只手指按下
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger closer than 10 px is ignored and the current state is kept.
			if (spacing(event) > 10f) { // 两手指之间最小的间距
				if (mStatus == DRAW) {
					// Closes any stroke in progress before switching to zoom.
					touchUp(event);
				}
				mStatus = ZOOM;
				// Baseline finger spans that zoomAcition compares against.
				m_fOldOffsetX = Math.abs(event.getX(1) - event.getX(0));
				m_fOldOffsetY = Math.abs(event.getY(1) - event.getY(0));
			}
			break;
		case MotionEvent.ACTION_UP:
			// Lifts with more than one pointer do not record a time.
			if (event.getPointerCount() == 1) {
				// 连续单击不展现
				index++;
				index %= 2;
				clickTimes[index] = System.currentTimeMillis();
			}

			// Two lifts less than 200 ms apart skip the bar. For example, lifts at t and t+150
			// give 150, so the bar is not shown. A difference of 0, which is also the initial
			// state, counts as a normal tap.
			if (Math.abs(clickTimes[0] - clickTimes[1]) >= 200
					|| Math.abs(clickTimes[0] - clickTimes[1]) <= 0) {
				if (isShowWBBar && isSinglePoint) {
					// 显示白板菜单条
					MainActivity.instance.showWBBar();
				}
				isSinglePoint =true;
			}

			if (callback != null) {
				callback.onUp();
			}
			// 拖动处理翻页
			if (mStatus == DRAG && callback != null && !isZoomed) {
				float deltaAddX = event.getRawX() - downRawX;
				if (deltaAddX > ScreenInfo.WIDTH * BASE_WIDTH) {
					// 向左翻页
					callback.onLeftOut();
				} else if (deltaAddX < -ScreenInfo.WIDTH * BASE_WIDTH) {
					// 向右翻页
					callback.onRightOut();
				} else {
					callback.onUp();
				}
			} else if (mStatus == DRAW) {
                touchUp(event);
            }
            // Every lift ends the gesture, so the next ACTION_DOWN chooses a fresh state.
            mStatus = NONE;
            break;
		default:
			break;
		}

		return true;
	}


	public void setCallback(ICallback callback) {
		this.callback = callback;
	}

	public void setEraserWidth(float width) {
		mEraserWidth = width;
	}

	public void setIsonDraw(boolean isonDraw) {
		this.isonDraw = isonDraw;
	}

	public void setPenColor(int colorRes) {
		mColor = colorRes;
	}

	public void setPenWidth(float width) {
		mPenWidth = width;
	}

	public void setShape(int shap) {
		mShapeType = shap;
	}

	public void setZoomed(boolean isZoomed) {
		this.isZoomed = isZoomed;
	}

	public void setnToolIndex(int Type) {
		this.mModel = Type;
	}

	/**
	 * 缩放
	 */
	private void zoomAcition(MotionEvent event) {
		float fNewOffsetX, fNewOffsetY;
		int nOffX, nOffY;
		// 移动点
		fNewOffsetX = Math.abs(event.getX(1) - event.getX(0));
		fNewOffsetY = Math.abs(event.getY(1) - event.getY(0));

		// Change in span since the last applied zoom. Both axes must move more than 6 px. For
		// example, X 200→210 and Y 200→195 give 10 and −5, so nothing is sent. The baseline stays
		// put until a zoom is sent, so small moves add up.
		nOffX = (int) (fNewOffsetX - m_fOldOffsetX);
		nOffY = (int) (fNewOffsetY - m_fOldOffsetY);

		// 小于6则不缩放
		if ((nOffX > 6 || nOffX < -6) && (nOffY > 6 || nOffY < -6)) {

			MeetingCore.GetInstance().wbZoomViewSize(m_lWBID, nOffX, nOffY);
			Log.e("11111", "nOffX" + nOffX + "nOffY" + nOffY);

			m_fOldOffsetX = fNewOffsetX;
			m_fOldOffsetY = fNewOffsetY;

			// Only setZoomed clears this; while it is true, drags pan and swipes do not turn
			// pages.
			isZoomed = true;
		}
	}

	/**
	 * 白板拖动
	 */
	private void dragAction(MotionEvent event) {
		// Locks on the class object, so it is shared by every page instance.
		synchronized (CWBPage.class) {
			// 单指才能响应
			if (event.getPointerCount() == 1) {
				stop_x = (int) event.getX();
				stop_y = (int) event.getY();
				// 放大后才响应拖动事件
				if (isZoomed) {
					// After each move the start point advances, so each call sends only the step
					// since the previous move.
					MeetingCore.GetInstance().wbMoveViewPos(m_lWBID, start_x,
							start_y, stop_x, stop_y);
					start_x = stop_x;
					start_y = stop_y;
				} else if (callback != null) {
					// The sign is reversed: a finger moving 20 px right sends −20 to onMove.
					callback.onMove(-event.getRawX() + lastRawX);
					lastRawX = event.getRawX();
				}
			}
		}
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 鼠标按下
	 */
	private void touchDown(int nX, int nY) {

		// 选工具
		MeetingCore.GetInstance().wbSelectTool(m_lWBID, mModel);
		// 线宽
		MeetingCore.GetInstance().wbSetLineWidth(m_lWBID,
				(int) (mModel == MODEL_ERASE ? mEraserWidth : mPenWidth));
		// 设置颜色
		MeetingCore.GetInstance().wbSetColor(m_lWBID, mColor);
		// 白板画线
		MeetingCore.GetInstance().wbTouchDown(m_lWBID, nX, nY);
	}

	/**
	 * 鼠标移动
	 */

	private void touchMove(int nX, int nY) {
		MeetingCore.GetInstance().wbTouchMove(m_lWBID, nX, nY);
	}

	/**
	 * 鼠标松开
	 */

	private void touchUp(MotionEvent event) {
		// Stores the lift point as the new start, then ends the stroke there.
		start_x = (int) event.getX();
		start_y = (int) event.getY();
		MeetingCore.GetInstance().wbTouchUp(m_lWBID, start_x, start_y);
	}

	/** 回调 */
	public interface ICallback {
		/**
		 * 上翻页
		 */
		void onLeftOut();

		/**
		 * 移动
		 */
		void onMove(float offsetX);

		/**
		 * 下翻页
		 */
		void onRightOut();

		/**
		 * 抬起，恢复
		 */
		void onUp();
	}
}
