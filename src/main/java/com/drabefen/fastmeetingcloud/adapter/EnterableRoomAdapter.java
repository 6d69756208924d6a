/*
 * Lists rooms by name with a "current/max" user count, and narrows them by a case-insensitive
 * room-name prefix through getFilter. On its first run the filter copies the whole list into
 * mOriginalValues and then filters that copy on every run, so earlier filtering never shrinks what
 * later prefixes can match. publishResults replaces lsRoomInfo with the result, and getCount,
 * getItem and getView then see only the matching rows. The snapshot is kept for the life of the
 * adapter.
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

public class EnterableRoomAdapter extends BaseAdapter implements Filterable{
	private List<RoomInfoResponce> lsRoomInfo;
	private LayoutInflater inflater;
	private RoomInfoResponce room;
	/**
	 * Created once on the first getFilter call and reused afterwards.
	 */
	private ArrayFilter myFilter;
	/**
	 * Guards the snapshot copies, because Filter runs performFiltering on a worker thread while
	 * publishResults runs on the UI thread.
	 */
	private final Object mLock = new Object();
	private ArrayList<RoomInfoResponce> mOriginalValues;
	private static final int SHOW_REQUESTDIALOG =3;
	private Handler handler;

	public EnterableRoomAdapter(Context context,List<RoomInfoResponce> lsRoomInfo){
		super();
		this.lsRoomInfo = lsRoomInfo;
		inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return lsRoomInfo.size();
	}
	
	/**
	 * OverWrite GetFilter
	 */
	public Filter getFilter() {
		if (myFilter == null) {
			myFilter = new ArrayFilter();
		}
		return myFilter;
	}

	public Object getItem(int position) {
		return lsRoomInfo.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// This field is overwritten on every call and holds the room most recently rendered.
		room = lsRoomInfo.get(position);
		// Inflating against the parent with attachToRoot false applies the parent's layout
		// parameters without adding the row twice.
		View view = inflater.inflate(R.layout.normal_room_item, parent, false);

		((TextView) view.findViewById(R.id.roomItem_name)).setText(room.getRoomName());
        ((TextView) view.findViewById(R.id.roomItem_user)).setText(room.getCurUserCount() + "/" + room.getMaxUserCount());
        	
		// For example, a room with 3 of 10 users shows "3/10".
		return view;	
	}

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
	
	private class ArrayFilter extends Filter {
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// From here the adapter holds the filter's own ArrayList, not the list passed to the
			// constructor.
			lsRoomInfo = (ArrayList<RoomInfoResponce>) results.values; // has the filtered values
			// With zero matches the data set is invalidated rather than just changed.
			if (results.count > 0) {
				notifyDataSetChanged();  // notify
			} else {
				notifyDataSetInvalidated();
			}
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<RoomInfoResponce>(lsRoomInfo); // saves the original data in mOriginalValues
				}
			}
			// An empty or null prefix returns a fresh copy of the full snapshot, which restores
			// every room.
			if (prefix == null || prefix.length() == 0) {
				ArrayList<RoomInfoResponce> list;
				synchronized (mLock) {
					list = new ArrayList<RoomInfoResponce>(mOriginalValues);
				}
				results.values = list;
				results.count = list.size();
			} else {
				// Both sides are lower-cased in the default locale, so the prefix "Sal" matches
				// "sales review" but not "big sales".
				String prefixString = prefix.toString().toLowerCase(Locale.getDefault());
				ArrayList<RoomInfoResponce> values = mOriginalValues;
				int count = values.size();
				ArrayList<RoomInfoResponce> newValues = new ArrayList<RoomInfoResponce>(count);

				for (int i = 0; i < count; i++) {
					RoomInfoResponce value = values.get(i);
					if(value.getRoomName().toLowerCase(Locale.getDefault()).startsWith(prefixString)) {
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
