/*
 * A thread that redraws one whiteboard into a SurfaceView through MeetingCore.wbDraw for as long
 * as isRun stays true. Each frame waits 100 ms for thumbnails (isHSV) or 30 ms otherwise, and with
 * a board id of 0 the loop just checks again every 100 ms.
 */
package com.drabefen.fastmeetingcloud.wb;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drabefen.fastmeetingcloud.MeetingCore;

public class WbViewRender extends Thread {


	public boolean isRun;
	private SurfaceView view;
	private long m_lWBID;
	public boolean isHSV;

	public WbViewRender() {
		// Leaves the id at 0, so run waits until setOperate supplies a view and a board.
		setOperate(null, 0);
		isRun = true;
	}

	public WbViewRender(SurfaceView view, long wbID, boolean isHSV) {
		this.m_lWBID = wbID;
		this.view = view;
		isRun = true;
		this.isHSV = isHSV;
	}

	public void setOperate(SurfaceView view, long wbID) {
		this.m_lWBID = wbID;
		this.view = view;
	}

	@Override
	public void run() {
		while (isRun) {
			if (m_lWBID != 0) {
				try {
					SurfaceHolder holder = view.getHolder();
					// The holder stays locked for both the draw and the frame wait.
					synchronized (holder) {
						MeetingCore.GetInstance().wbDraw(m_lWBID, view, holder.getSurfaceFrame());
						
						if (isHSV) {
							Thread.sleep(100);
						} else {
							Thread.sleep(30);
						}
					}
				} catch (Exception e) {
					// Any error, including an interrupted sleep, is printed and the loop keeps
					// running while isRun is true.
					e.printStackTrace();

				} 
			} else {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
