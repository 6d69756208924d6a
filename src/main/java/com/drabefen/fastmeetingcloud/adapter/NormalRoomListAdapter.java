/*
 * Lists rooms as plain rows showing the name and the current/maximum user count, and filters them
 * by room-name prefix. The first filtering copies the list into mOriginalValues. Each later
 * filtering picks from that copy and replaces lsRoomInfo with its result, so clearing the prefix
 * brings back every room.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.detail.RoomInfoResponce;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NormalRoomListAdapter extends BaseAdapter implements Filterable {
	
	private LayoutInflater inflater;
	private ArrayList<RoomInfoResponce> mOriginalValues;
	private ArrayFilter myFilter;
	private List<RoomInfoResponce> lsRoomInfo;
	private RoomInfoResponce room;
	private Handler handler;
	private static final int SHOW_REQUESTDIALOG=3;
	// 遍历词时的锁
	private final Object mLock = new Object();
	
	public NormalRoomListAdapter(Context context,List<RoomInfoResponce> lsRoomInfo){
		this.lsRoomInfo=lsRoomInfo;	
		this.inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lsRoomInfo.size();
	}

	@Override
	public Filter getFilter() {
		if(myFilter == null){
			myFilter = new ArrayFilter();
		}
		return myFilter;
	}
	@Override
	public Object getItem(int position) {
		return lsRoomInfo.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Each call inflates a new row and ignores the recycled view v, so no state carries over
		// between rows.
		room = lsRoomInfo.get(position);	

		View convertView= inflater.inflate(R.layout.normal_room_item, parent, false);
		TextView roomName = (TextView)convertView.findViewById(R.id.roomItem_name);
		roomName.setText(room.getRoomName());
		
		TextView userCount = (TextView)convertView.findViewById(R.id.roomItem_user);
		// Shown as current over maximum, e.g. 3 users of 10 gives "3/10".
		userCount.setText(room.getCurUserCount()+"/"+room.getMaxUserCount());
		return convertView;
	}
	public void setHandler(Handler handler) {
		this.handler=handler;
	}
	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			// The copy is taken once under mLock. Nothing in this class resets it, so later
			// changes to the caller's list do not reach the filter results.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<RoomInfoResponce>(
							lsRoomInfo);
				}
			}
			if (prefix == null || prefix.length() == 0) {
				ArrayList<RoomInfoResponce> list;
				synchronized (mLock) {
					list = new ArrayList<RoomInfoResponce>(mOriginalValues);
				}
				results.values = list;
				results.count = list.size();
			} else {
				String prefixString = prefix.toString().toLowerCase(
						Locale.getDefault());

				ArrayList<RoomInfoResponce> values = mOriginalValues;
				int count = values.size();

				ArrayList<RoomInfoResponce> newValues = new ArrayList<RoomInfoResponce>(
						count);

				for (int i = 0; i < count; i++) {
					RoomInfoResponce item = values.get(i);
					// Both sides are lower-cased in the default locale, so "Team" matches the
					// prefix "te".
					if (item.getRoomName().toLowerCase(Locale.getDefault()).startsWith(prefixString)) {
						newValues.add(item);
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// 发布数据
			lsRoomInfo = (ArrayList<RoomInfoResponce>) results.values;
			// An empty result invalidates the list; any other count notifies a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
