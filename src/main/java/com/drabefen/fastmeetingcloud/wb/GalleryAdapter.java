package com.drabefen.fastmeetingcloud.wb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The page views of one whiteboard for CWBView: one CWBPage, on which the engine draws the board's
 * current page (pages are turned through wbSetCurrPage). isHSV marks a thumbnail of the switch
 * list, which takes no touches.
 */
public class GalleryAdapter extends BaseAdapter {
	private Context context;
	private long wbId;
	private boolean isHSV;

	public GalleryAdapter(Context context, String wbId, boolean isHSV) {
		this.context = context;
		// Long.valueOf throws NumberFormatException on null or a non-numeric id.
		this.wbId = Long.valueOf(wbId);
		this.isHSV = isHSV;
	}

	@Override
	public int getCount() {
		// Always one item: that page shows the board's current page, which is turned through the
		// engine.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return wbId;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new CWBPage on every call; convertView is never reused.
		return new CWBPage(context, 0, 0, isHSV, wbId);
	}
}
