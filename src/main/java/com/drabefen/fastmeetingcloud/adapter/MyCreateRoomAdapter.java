/*
 * Shows the rooms a user created as swipeable rows and lets a row's room be deleted through a
 * confirm dialog and an HTTP request. fillValues binds each row and records in deleteRoom the room
 * of the last row swiped open. Tapping the revealed delete area passes that room to dealDelete,
 * whose confirm button calls dealDeleteRoomRequest. The request callbacks hide the shared loading
 * dialog and ask whichever list screen is live to refresh. A prefix filter replaces lsRoomInfo
 * with matches taken from a copy of the list made on the first filtering.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.detail.HttpDeleteRoomRequse;
import com.drabefen.fastmeetingcloud.detail.Responce;
import com.drabefen.fastmeetingcloud.detail.RoomInfoResponce;
import com.drabefen.fastmeetingcloud.dialog.CustomerAlertDialog;
import com.drabefen.fastmeetingcloud.http.HstContext;
import com.drabefen.fastmeetingcloud.http.IResult;
import com.drabefen.fastmeetingcloud.ui.AdminRoomListActivity;
import com.drabefen.fastmeetingcloud.ui.RoomSearchActivity;
import com.drabefen.fastmeetingcloud.util.AuthUtil;
import com.drabefen.fastmeetingcloud.util.DialogFactory;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.zlistview.adapter.BaseSwipeAdapter;
import com.drabefen.fastmeetingcloud.zlistview.enums.DragEdge;
import com.drabefen.fastmeetingcloud.zlistview.enums.ShowMode;
import com.drabefen.fastmeetingcloud.zlistview.listener.SimpleSwipeListener;
import com.drabefen.fastmeetingcloud.zlistview.widget.ZSwipeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyCreateRoomAdapter extends BaseSwipeAdapter  implements Filterable {
	
	/**
	 * One loading dialog, created on first need by showInfoDialog and reused for every later
	 * delete request.
	 */
	private Dialog loadDialog;
	/**
	 * Every filtering after the first matches against this copy, not against the already filtered
	 * lsRoomInfo, so a shorter prefix widens the result again.
	 */
	private ArrayList<RoomInfoResponce> mOriginalValues;
	private ArrayFilter myFilter;
	private List<RoomInfoResponce> lsRoomInfo;
	/**
	 * Set only in a row's onOpen callback and read by every row's delete click, so a click acts on
	 * the room of the last row opened; it is null until some row has opened.
	 */
	private RoomInfoResponce deleteRoom;

	/**
	 * Overwritten by each fillValues call, so it holds whichever row was bound last; the listeners
	 * use their own captured copy instead.
	 */
	private RoomInfoResponce room;
	private Activity activity;
	private Handler handler;
	
	private static final int SHOW_REQUESTDIALOG=3;
	
	private static final int UPDATE_CREATE_ROOMLIST=2;
	// 遍历词时的锁
	private final Object mLock = new Object();	
	/**
	 * The list is held by reference until a filter replaces it with its own result list.
	 */
	public MyCreateRoomAdapter(Activity activity,List<RoomInfoResponce> lsRoomInfo){
		this.activity = activity;
		this.lsRoomInfo=lsRoomInfo;	
		
	}
	private void dealDelete(final RoomInfoResponce room) {
		// A null room still yields a title, with an empty name after the confirm text.
		String roomName=room != null ?(room.getRoomName()):"";
		String strText = activity.getString(R.string.delete_sure)+roomName+"?";
		AlertDialog.Builder builder = new CustomerAlertDialog.Builder(activity);
		builder.setTitle(strText);
		builder.setPositiveButton(R.string.sure,		
										new DialogInterface.OnClickListener() {
				public void onClick(
						DialogInterface dialog,
						int which) {
					// Runs only when the user confirms; cancel just closes the dialog.
					dealDeleteRoomRequest(room);
				}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}
	private void dealDeleteRoomRequest(final RoomInfoResponce room) {
		  // Shown before sending and dismissed in both callbacks, so it covers the whole round
		  // trip.
		  showInfoDialog();
		  HstContext hstContext = HstContext.getInstance(activity.getApplicationContext());
		  HttpDeleteRoomRequse request = new HttpDeleteRoomRequse(hstContext, new IResult() {
			
			@Override
			public void success(Object result) {
				Responce response = (Responce) result;
				// Result code 1 counts as success. The deleted room is handed to each list screen
				// that has a live static instance, so both screens may be updated.
				if (response.getResCode() == 1) {
					if(AdminRoomListActivity.instance!=null){
						AdminRoomListActivity.instance.deleteRefresh(room);
					}if (RoomSearchActivity.instance !=null) {
						RoomSearchActivity.instance.deleteRefresh(room);
					}
				
				} else {
					// On any other code the server message is shown and the admin list is reloaded
					// rather than trimmed.
					Toast.makeText(activity, response.getResMessage(), 1000).show();
					if(AdminRoomListActivity.instance!=null){
						AdminRoomListActivity.instance.addNewRefresh();
					}
				}
				dismissInfoDialog();
			}
			@Override
			public void fail(int code, String ms) {
				Toast.makeText(activity.getApplicationContext(), ms, 1000).show();
				dismissInfoDialog();
			}
		  });
		  LogUtil.systemUtil("dealAttentRoomlistRequest:AuthUtil.getSourceOgnization():"+AuthUtil.getSourceOgnization());
		  // The header carries the source organization from AuthUtil and the body is only the room
		  // id as text, e.g. room id 42 gives the body "42".
		  request.setHeadData(AuthUtil.getSourceOgnization());
		  request.setBodyData(""+room.getRoomId());
		  hstContext.getHttpClient().executeRequest(request);
		}
	  /**
	   * 关闭提示框
	   * */
	  private void dismissInfoDialog(){
	    if(loadDialog != null){
	      loadDialog.dismiss();
	    }
	  }

	  /**
	   * 显示提示框
	   * */
	  private void showInfoDialog(){
	    // Created lazily with the loading layout; the isShowing check keeps repeated calls from
	    // showing it twice.
	    if (loadDialog == null) {
	      loadDialog = DialogFactory.creatRequestDialog(activity,0, R.layout.loading);
	    }
	    if (!loadDialog.isShowing()) {
	      loadDialog.show();
	    }
	  }


	@Override
	public void fillValues(final int position, View convertView) {
		// rowRoom is a final copy, so this row's swipe listener keeps its own room even after room
		// is reassigned for another row.
		room = lsRoomInfo.get(position);	
		final RoomInfoResponce rowRoom = room;
		TextView roomName = (TextView)convertView.findViewById(R.id.roomItem_name);
		roomName.setText(room.getRoomName());
		
		TextView userCount = (TextView)convertView.findViewById(R.id.roomItem_user);
		userCount.setText(room.getCurUserCount()+"/"+room.getMaxUserCount());
		final ZSwipeItem swipeItem=(ZSwipeItem)convertView.findViewById(getSwipeLayoutResourceId(position));
		LinearLayout ll=(LinearLayout) convertView.findViewById(R.id.ll);
		// LayDown mode with a right drag edge: swiping the row to the left uncovers the delete
		// area beneath it.
		swipeItem.setShowMode(ShowMode.LayDown);
		swipeItem.setDragEdge(DragEdge.Right);
		swipeItem.addSwipeListener(new SimpleSwipeListener() {
			
			@Override
			public void onUpdate(ZSwipeItem swipeItem, int leftOffset, int topOffset) {
				Log.d("BaseSwipeAdapter", "位置更新");
			}
			
			@Override
			public void onStartOpen(ZSwipeItem swipeItem) {
				Log.d("BaseSwipeAdapter", "准备打开:"+position);
			}
			
			@Override
			public void onStartClose(ZSwipeItem swipeItem) {
				Log.d("BaseSwipeAdapter", "准备关闭:"+position);
			}
			
			@Override
			public void onOpen(ZSwipeItem layout) {
				Log.d("BaseSwipeAdapter", "打开:"+position);
				// Opening a row is what selects its room for deletion; the delete tap below reads
				// this field.
				deleteRoom=rowRoom;

			}
			
			@Override
			public void onHandRelease(ZSwipeItem view, float xvel, float yvel) {
				Log.d("BaseSwipeAdapter", "手势释放");
			}
			
			@Override
			public void onClose(ZSwipeItem layout) {
				Log.d("BaseSwipeAdapter", "关闭:"+position);
			}
		});
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dealDelete(deleteRoom);
				// Closes the row at once; the delete itself waits for the confirm dialog.
				swipeItem.close();
			}
		});
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		LayoutInflater inflater= activity.getLayoutInflater(); 
		return inflater.inflate(R.layout.mycreate_room_item, parent, false);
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
		// The position doubles as the id, so ids shift whenever filtering changes the list.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe layout id.
		return R.id.swipe_item;
	}

	public void setHandler(Handler handler) {
		this.handler=handler;
	}
	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			// Taken under mLock because Filter runs performFiltering on a worker thread. This
			// class never resets the copy, so the filter keeps using the list as it stood at the
			// first filtering.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<RoomInfoResponce>(
							lsRoomInfo);
				}
			}
			// An empty or null prefix returns a fresh copy of the whole saved list.
			if (prefix == null || prefix.length() == 0) {
				ArrayList<RoomInfoResponce> list;
				synchronized (mLock) {
					list = new ArrayList<RoomInfoResponce>(mOriginalValues);
				}
				results.values = list;
				results.count = list.size();
			} else {
				// Case-insensitive prefix match on room names in the default locale. With rooms
				// "Alpha", "alps" and "Beta" and the prefix "AL", the prefix becomes "al" and the
				// result is Alpha and alps.
				String prefixString = prefix.toString().toLowerCase(
						Locale.getDefault());

				ArrayList<RoomInfoResponce> values = mOriginalValues;
				int count = values.size();

				ArrayList<RoomInfoResponce> newValues = new ArrayList<RoomInfoResponce>(
						count);

				for (int i = 0; i < count; i++) {
					RoomInfoResponce item = values.get(i);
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
			// Runs on the UI thread; an empty result invalidates the list instead of only
			// notifying a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
