/*
 * Shows group rooms with their theme cut to ten characters. For rooms whose bEnableJoin is 1, a
 * clickable enter icon asks MeetingCore to stop the view and request entry to that room's ID. Rows
 * are recycled through a ViewHolder kept in each row's tag. Filtering by a theme prefix works from
 * the snapshot mOriginalValues, which is taken on the first filter run after construction or after
 * setGroupRoomList. publishResults then swaps groupRoomList for the filtered copy.
 * setGroupRoomList clears the snapshot so the next filter starts from the new list, but it does
 * not notify the list view itself.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.GroupRoomInfo;
import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;

import java.util.ArrayList;
import java.util.Locale;

public class GroupListAdapter extends BaseAdapter implements Filterable {
	private static final String TAG = GroupListAdapter.class.getSimpleName();
	
	private ArrayList<GroupRoomInfo> groupRoomList;
	private Context context;
	private ArrayFilter myFilter;
	private final Object mLock = new Object();
	/**
	 * null means the next filter run rebuilds the snapshot from groupRoomList.
	 */
	private ArrayList<GroupRoomInfo> mOriginalValues;
	
	public GroupListAdapter(Context context, ArrayList<GroupRoomInfo> grouplist){
		this.context = context;
		groupRoomList = grouplist;
	}
	
	@Override
	public int getCount() {
		return groupRoomList.size();
	}

	/***
	 * OverWrite GetFilter
	 */
	public Filter getFilter() {
		if (myFilter == null) {
			myFilter = new ArrayFilter();
		}
		return myFilter;
	}

	public ArrayList<GroupRoomInfo> getGroupRoomList() {
		return groupRoomList;
	}

	@Override
	public Object getItem(int position) {
		return groupRoomList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated only when there is no recycled view, and the holder caches its
			// lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.userl_groupitem, null);
			holder = new ViewHolder();
			
			holder.tvUserCount = (TextView) convertView.findViewById(R.id.groupitem_usercount);
			holder.tvTheme = (TextView) convertView.findViewById(R.id.groupitem_theme);
			holder.ivUserEnter = (ImageView) convertView.findViewById(R.id.groupitem_enter);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GroupRoomInfo info = groupRoomList.get(position);
		
		// strTheme must be non-null; "Quarterly planning" (18 characters) shows as "Quarterly
		// ...", while a theme of exactly 10 characters is shown whole.
		if (info.strTheme.length() > 10) {
			holder.tvTheme.setText(info.strTheme.substring(0, 10) + "...");
		} else {
			holder.tvTheme.setText(info.strTheme);
		}
		
		Log.v(TAG, "info.bEnableJoin=" + info.bEnableJoin);
		// The position is stored on the icon so the click reads it when it happens, because a
		// recycled row may later be bound to a different position.
		holder.ivUserEnter.setTag(position);
		if (info.bEnableJoin == 1) {
			holder.ivUserEnter.setImageDrawable(context.getResources().getDrawable(R.drawable.grouproom_enter));
			// A new listener replaces the earlier one each time the row is bound.
			holder.ivUserEnter.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // The room is looked up in groupRoomList at click time, so after filtering the
	                // position refers to the filtered list.
	                int position = Integer.parseInt(v.getTag().toString());
	                GroupRoomInfo info = groupRoomList.get(position);
	                Log.v(TAG, "开始进入分组会议strTheme=" + info.nRoomID);
	                // The view is stopped first, and then entry is requested with the room's ID.
	                MeetingCore.GetInstance().stopView();
	                MeetingCore.GetInstance().reqEnterGroupRoom(info.nRoomID);
	            }
	        });
		} else {
			// When joining is not enabled, only the icon image is cleared.
			holder.ivUserEnter.setImageDrawable(null);
		}
		
		return convertView;
	}
	
	/**
	 * ViewHolder
	 */
	static class ViewHolder {
		public TextView tvUserCount;
		public TextView tvTheme;
		public ImageView ivUserEnter;
	}
	
	public void setGroupRoomList(ArrayList<GroupRoomInfo> grouplist){
		groupRoomList = grouplist;
		// The reset uses the same lock the filter uses when copying the snapshot.
		synchronized (mLock) {
			mOriginalValues = null;
		}
	}

	private class ArrayFilter extends Filter {

		@Override
		protected void publishResults(CharSequence constraint,
			FilterResults results) {

			groupRoomList = (ArrayList<GroupRoomInfo>) results.values; // has the filtered values
			
			// An empty result invalidates the list instead of just notifying a change.
			if (results.count > 0) {
				notifyDataSetChanged();  // notify 
			} else {
				notifyDataSetInvalidated();
			}
			
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// A snapshot is taken on the first run after a list is set by setGroupRoomList
			// and reused by later runs.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<GroupRoomInfo>(groupRoomList); // saves the original data in mOriginalValues
				}
			}
			
			// An empty or null prefix publishes a copy of the full snapshot, which undoes any
			// earlier filtering.
			if (prefix == null || prefix.length() == 0) {
				ArrayList<GroupRoomInfo> list;
				synchronized (mLock) {
					list = new ArrayList<GroupRoomInfo>(mOriginalValues);
				}
				results.values = list;
				results.count = list.size();
			} else {
				// The lower-cased prefix is compared against the lower-cased theme; "pro" matches
				// "Project sync" but not "New project".
				String prefixString = prefix.toString().toLowerCase(Locale.getDefault());
				
				ArrayList<GroupRoomInfo> values = mOriginalValues;
				int count = values.size();

				//定义一个要过滤出来的会议的新集合
				ArrayList<GroupRoomInfo> newValues = new ArrayList<GroupRoomInfo>(count);

				for (int i = 0; i < count; i++) {
					GroupRoomInfo value = values.get(i);
					String valueText = value.strTheme.toLowerCase(Locale.getDefault());

					// First match against the whole, non-splitted value
					//当会议主题的开始位置与用户输入的相等时
					if (valueText.startsWith(prefixString)) {
						newValues.add(value);
					}
				}
				results.values = newValues;
				results.count = newValues.size();
				
			}
			
			return results;
		}

		
	}
}
