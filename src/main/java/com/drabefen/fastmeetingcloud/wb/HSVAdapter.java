/*
 * Shows a list of whiteboard entries, each a map whose "wbID" value names one board, as rows
 * holding a delete icon, a 1-based index and a CWBView thumbnail. The flags isHSV, curPage,
 * totalPage and isShowDelete are read at bind time in getView, so callers set them before
 * requesting views. Clicking a thumbnail selects that board in MeetingCore and broadcasts
 * "UPDATE_WB_ACTION" with the view's screen position and size. Clicking delete, when the local
 * user's bDataState is 2, asks for confirmation and then runs Task, which drops the entry from
 * this list and from MainActivity's list, closes the board and refreshes the switch screen.
 */
package com.drabefen.fastmeetingcloud.wb;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.CustomerAlertDialog;
import com.drabefen.fastmeetingcloud.ui.MainActivity;
import com.drabefen.fastmeetingcloud.ui.WhiteBoradSwitchActivity;

import java.util.List;
import java.util.Map;

public class HSVAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Activity context;
	private List<Map<String, Object>> list;
	private boolean isHSV = false;
	private int curPage;
	private int totalPage;
	private boolean isShowDelete = false;
	/**
	 * Holder of the most recently bound row, shared across calls; removeOnClickListener writes
	 * through it, so getView must have run at least once before that call.
	 */
	ViewHolder viewHolder;

	public HSVAdapter(Activity context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getCurpage() {
		return curPage;
	}

	public void setCurpage(int curpage) {
		this.curPage = curpage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		// Rebinds every visible row so the delete icons pick up the new visibility.
		this.notifyDataSetChanged();
	}

	public void setHSV(boolean isHSV) {
		this.isHSV = isHSV;
	}

	public boolean isHSV() {
		return isHSV;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> item = getItem(position);
		if (convertView == null) {
			// Inflated without a parent, so the size comes from whoever adds the view, for example
			// HSVLayout passing its tile width and height.
			convertView = mLayoutInflater.inflate(R.layout.item_gallerys, null);
			viewHolder = new ViewHolder();
			viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
			viewHolder.wbView = (CWBView) convertView.findViewById(R.id.gallery);
			viewHolder.index = (TextView) convertView.findViewById(R.id.index);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.delete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
		// Position 0 is shown as "1".
		viewHolder.index.setText("" + (position + 1));
		// Every map must hold a "wbID" entry; a missing key makes toString throw a
		// NullPointerException.
		String mWBID = item.get("wbID").toString();
		// The id is kept in the view's tag so the click handler reads it from the clicked view
		// instead of capturing this row's variables.
		viewHolder.wbView.setTag(mWBID);
		setDeleteListener(viewHolder.delete, mWBID);
		if (isHSV) {
			// A new GalleryAdapter is built on every bind, so recycled rows never keep the
			// previous board's content.
			viewHolder.wbView.setAdapter(new GalleryAdapter(context, mWBID, true), isHSV, curPage, totalPage);
		} else {
			viewHolder.wbView.setAdapter(new GalleryAdapter(context, mWBID, false), isHSV, curPage, totalPage);
		}

		viewHolder.wbView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent setIntent = new Intent();
				setIntent.setAction("UPDATE_WB_ACTION");
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				 // The switch screen is closed before the broadcast goes out.
				 if(WhiteBoradSwitchActivity.instance!=null){
                     WhiteBoradSwitchActivity.instance.finish();
                 }
				setIntent.putExtra("locationX", location[0]);
				setIntent.putExtra("locationY", location[1]);
				setIntent.putExtra("width", v.getWidth());
				setIntent.putExtra("height", v.getHeight());
				setIntent.putExtra("wbID", (String)v.getTag());
				// The tag string is parsed as a long; a non-numeric id throws
				// NumberFormatException.
				MeetingCore.GetInstance().wbSelectWB(Long.valueOf((String)v.getTag()));
				context.sendBroadcast(setIntent);
			}
		});
		return convertView;
	}

	/**
	 * Points the shared holder at the given view and clears that view's click handler.
	 */
	public void removeOnClickListener(View view) {
		viewHolder.wbView = (CWBView) view;
		viewHolder.wbView.setOnClickListener(null);
	}

	private void setDeleteListener(View iv, final String wbID) {
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion is allowed only when bDataState is 2; in any other state the user is
				// shown the data request dialog instead.
				if (MainActivity.instance.localUserInfo.bDataState == 2) {
					new CustomerAlertDialog.Builder(context).setMessage(R.string.wb_delete)
							.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Only the "sure" button starts the removal, with the row's
									// board id.
									new Task().execute(wbID);
								}
							}).create().show();
				} else {
					MainActivity.instance.showUserDataReqDialog();
				}

			}

		});
	}

	class ViewHolder {
		private ImageView delete;
		private CWBView wbView;
		private TextView index;
	}

	class Task extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Stops after the first entry whose id matches, which also ends the loop right after
			// the removal.
			for (Map<String, Object> map : list) {
				if (map.get("wbID").equals(params[0])) {
					list.remove(map);
					MainActivity.instance.getListMap().remove(map);
					// The flag is set before wbCloseWB so the rest of the app can tell that this
					// close started locally.
					MainActivity.instance.isCloseFromLocal = true;
					MeetingCore.GetInstance().wbCloseWB(Long.valueOf(map.get("wbID").toString()));
					break;
				}
			}

			notifyDataSetChanged();
			try {
				// Waits 200 ms before onPostExecute rebuilds the switch screen.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			 if(WhiteBoradSwitchActivity.instance!=null){
				 // Rebuilds the switch screen's views so the removed board disappears there too.
				 WhiteBoradSwitchActivity.instance.initView();
             }
			

			notifyDataSetChanged();
		}

	}

}
