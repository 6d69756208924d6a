/*
 * A ScrollLayout that hosts whiteboard pages for one board. setAdapter reads the board id from the
 * view tag and stores the page counters. It then wraps each adapter view in a RelativeLayout sized
 * by mode and gives it callbacks that scroll or turn pages. moveable gates every callback:
 * thumbnail (isLs) boards never scroll or turn, local boards do until setMoveAble turns this off.
 * Judging by the bounds checks, page numbers run from 1 to totalPage.
 */
package com.drabefen.fastmeetingcloud.wb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.domain.ScreenInfo;
import com.drabefen.fastmeetingcloud.ui.MainActivity;

/**
 * 白板容器
 */
public class CWBView extends ScrollLayout {

	/** 当前页码 */
	private int curpage;
	/** 总页码 */
	private int totalPage;
	/** 白板id */
	private long lWBID;
	/** 是否可移动 */
	private boolean moveable;
	/** 白板id */
	private String wbID;

	public CWBView(Context context) {
		this(context, null);
	}

	public CWBView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 获取子View
	 */
	private RelativeLayout getItem(final int position, final CWBPage view,
			final boolean isLs) {
		// In isLs mode the item is a fraction of the screen. For example, 1400×800 gives 400×300.
		// Otherwise it fills the screen.
		RelativeLayout Layout = new RelativeLayout(getContext());
		int itemWidth;
		int itemHeight;

		// ls为true表示远程白板行为，否则为本地白板行为
		if (isLs) {
			itemWidth = ScreenInfo.WIDTH * 4 / 14;
			itemHeight = ScreenInfo.HEIGHT * 3 / 8;
		} else {

			itemWidth = ScreenInfo.WIDTH;
			itemHeight = ScreenInfo.HEIGHT;

			Layout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Forwards touches on the wrapper to the page and always consumes them.
					view.onTouchEvent(event);
					return true;
				}
			});

		}

		Layout.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));

		view.setCallback(new CWBPage.ICallback() {

            @Override
            public void onUp() {

                // Snaps back to the current screen after a drag that did not turn a page.
                if (moveable) {
                    view.setIsonDraw(false);
                    snapToScreen(getCurScreen());
                }
            }

            @Override
            public void onRightOut() {
                if (moveable) {
                    // Turns the page only with local data and a next page: with curpage 3 of 5,
                    // page 4 is requested and the label shows 4/5.
                    if (((curpage < totalPage)) && (MainActivity.instance.isUserDataFromLocal)) {

                        view.setIsonDraw(false);
                        // 向右翻页,加载下一页，不刷新
                        MeetingCore.GetInstance().wbSetCurrPage(lWBID, (curpage + 1));
                        MainActivity.instance.setIndexText(curpage + 1, totalPage);
                        // The counter is updated after the engine and label, then mirrored into
                        // MainActivity.currPage.
                        CWBView.this.curpage = curpage + 1;
                        MainActivity.instance.currPage = curpage;

                    }
                }
            }

            @Override
            public void onMove(float offsetX) {
                // 拖动
                if (moveable) {
                    view.setIsonDraw(false);
                    // Scrolls the container horizontally by the offset CWBPage reports.
                    scrollBy((int) offsetX, 0);
                }
            }

            @Override
            public void onLeftOut() {
                if (moveable) {
                    if ((curpage > 1) && (MainActivity.instance.isUserDataFromLocal)) {
                        view.setIsonDraw(false);
                        // 向左翻页
                        MeetingCore.GetInstance().wbSetCurrPage(lWBID, curpage - 1);
                        MainActivity.instance.setIndexText(curpage - 1, totalPage);
                        CWBView.this.curpage = curpage - 1;
                        MainActivity.instance.currPage = curpage;
                    }
                }
            }
        });

		Layout.addView(view, new RelativeLayout.LayoutParams(itemWidth,
				itemHeight));
		// Zoom for the board is reset each time a page item is built.
		MeetingCore.GetInstance().wbResetZoom(lWBID);

		return Layout;
	}

	public void setAdapter(final GalleryAdapter mAdapter, boolean isLs,
			int nPageCurr, int nPageCount) {

		if (isLs) {
			// Thumbnail boards are fixed; local boards start movable.
			moveable = false;
		} else {
			moveable = true;
		}

		// The tag must be a numeric string: a null tag throws NullPointerException, and other text
		// makes Long.valueOf throw NumberFormatException.
		wbID = getTag().toString();
		lWBID = Long.valueOf(wbID);
		setWbID(wbID);
		curpage = nPageCurr;
		totalPage = nPageCount;

		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Every adapter view must be a CWBPage, or the cast fails.
			View view = mAdapter.getView(i, null, null);
			if (isLs) {
				addView(getItem(i, (CWBPage) view, isLs));
			} else {
				addView(getItem(i, (CWBPage) view, isLs));
			}
		}
	}

	public void setMoveAble(boolean moveable, CWBView multiWbView) {

		this.moveable = moveable;
		// Reads the first page of the given view, not of this one. Movable means panning, so
		// drawing is switched off, and the reverse.
		CWBPage targetImageView = (CWBPage) ((RelativeLayout) multiWbView
				.getChildAt(0)).getChildAt(0);
		if (moveable) {
			targetImageView.setIsonDraw(false);
		} else {
			targetImageView.setIsonDraw(true);
		}

	}

}
