/*
 * Renders the meeting's user list. For each user it picks a role icon, a status text, an audio or
 * main-state marker and a name colour from the user's state fields, and it highlights users whose
 * id is in MainActivity's shows array. When the local user is chairman or presenter, a tap on a
 * row's audio icon goes to AudioItemOnClick. That handler finds the user by the position stored in
 * the icon's tag and asks MeetingCore to change that user's audio state. setUsers replaces the
 * list and drops the filter's saved copy, so the nickname prefix filter then works on a copy of
 * the new list.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.ui.MainActivity;
import com.drabefen.fastmeetingcloud.view.ImoreCall;
import com.drabefen.fastmeetingcloud.view.MorePopWindow;

import java.util.ArrayList;
import java.util.Locale;

public class RequestAdpter  extends BaseAdapter implements Filterable {
	private static final String TAG = "UserListAdapter";
	private ArrayList<RoomUserInfo> mOriginalValues;
	private ArrayFilter myFilter;
	// 遍历词时的锁
	private final Object mLock = new Object();
	/**
	 * Starts empty, so the two-argument constructor gives a zero-row list until setUsers is
	 * called.
	 */
	private ArrayList<RoomUserInfo> users = new ArrayList<RoomUserInfo>();
	private Activity activity;
	protected MorePopWindow morePopWindow;
	/**
	 * Fetched again from MainActivity on every getView call.
	 */
	private int[] shows;

	public RequestAdpter(Activity act, ImoreCall call) {
		activity = act;
		initPop(call);
	}

	public RequestAdpter(Activity act, ArrayList<RoomUserInfo> users,ImoreCall call) {
		activity = act;
		this.users = users;
		initPop(call);
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Filter getFilter() {
		if(myFilter == null){
			myFilter = new ArrayFilter();
		}
		return myFilter;
	}

	public Object getItem(int position) {
		return users.get(position );
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		 RoomUserInfo tableItem = users.get(position);
		 ViewHolder holder = null;  
	        if(v == null){ 
	            // Inflated without a parent. The ViewHolder keeps the five child views so that
	            // recycled rows skip findViewById.
	            v = LayoutInflater.from(activity).inflate(R.layout.user_request_item, null); 
	            holder = new ViewHolder();  
	            holder.ivRight = (ImageView) v.findViewById(R.id.useritem_right);
	    		holder.ivItemMain = (ImageView)v.findViewById(R.id.useritem_main);
	    		holder.ivItemAudio = (ImageView)v.findViewById(R.id.useritem_audio);
	    		holder.tvUserName = (TextView)v.findViewById(R.id.useritem_username);
	    		holder.tvUserDesc = (TextView)v.findViewById(R.id.useritem_description);
	            v.setTag(holder);  
	        }else{ 
	            holder = (ViewHolder)v.getTag();   
	        } 
	        // The highlight background marks users in shows; it is reset first, as a reused row may
	        // still have it from its previous user.
	        v.setBackgroundResource(0);
	        shows=MainActivity.instance.getShowsi();
			for(int i=0;i<shows.length;i++){
				// Zero entries are skipped, so a user with id 0 is never highlighted.
				if(shows[i]!=0&&shows[i]==tableItem.nUserID){
					v.setBackgroundResource(R.drawable.userl_item_enable_bg);
				}
			}
	        // Clears any row click listener a recycled view may still carry.
	        v.setOnClickListener(null);
			// bUserState 1 marks the user offline: the row gets the offline icon and text and no
			// state markers, whatever the other fields hold.
			if (tableItem.bUserState == 1) {
				holder.tvUserDesc.setText(R.string.userl_offline);
				holder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_offline));
				holder.ivItemMain.setImageDrawable(null);
				holder.ivItemAudio.setImageDrawable(null);
			}else{
				// The presenter icon set here is overwritten by every role branch below, so it
				// stays only for a bUserRight outside 1 to 3.
				if (tableItem.bDataState == 2) {//表示是主讲人
					if (tableItem.bGroupState == 2) {//分组用户
						holder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_presenter_group));
					}else{
						holder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_presenter));
					}
				}
				// Rights 3 and 2 share the audio, text and control logic below. For example, with
				// right 3, data state 2 and group state 2, ivRight first becomes chairman_group
				// and is then replaced by presenter_group at the presenter check, and the text
				// becomes the operation string.
				if(tableItem.bUserRight==3||tableItem.bUserRight==2){
					if (tableItem.bUserRight == 3) {
						if (tableItem.bGroupState == 2) {//分组用户
							holder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_chairman_group));
						}else{
							holder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_chairman));
						}
					}else if (tableItem.bUserRight == 2) {
						// Terminal type 4 gets the telephone icon instead of the attend icon.
						if (tableItem.nTerminalType == 4) {
							if (tableItem.bGroupState == 2) {//分组用户
								holder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_telephone_group));
							}else{
								holder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_telephone));
							}
						}else {
							if (tableItem.bGroupState == 2) {//分组用户
								holder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_attend_group));
							}else{
								holder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_attend));
							}
						}
					}
					// Audio state 1 takes precedence: the audio-wait icon is shown and the
					// main-state icon hidden. Otherwise data state 1 shows the main-state icon.
					if (tableItem.audioChannel.bState == 1) {
						holder.ivItemMain.setVisibility(View.GONE);
						holder.ivItemAudio.setVisibility(View.VISIBLE);
						holder.ivItemAudio.setImageDrawable(activity.getResources().getDrawable(R.drawable.userl_item_audio_wait));
					}else{
						if (tableItem.bDataState == 1) {
							holder.ivItemAudio.setVisibility(View.GONE);
							holder.ivItemMain.setVisibility(View.VISIBLE);
							holder.ivItemMain.setImageDrawable(activity.getResources().getDrawable(R.drawable.userl_item_main_state));
						}else{
							holder.ivItemMain.setImageDrawable(null);
							holder.ivItemAudio.setImageDrawable(null);
						}
					}
					if (tableItem.bDataState == 2) {
						holder.tvUserDesc.setText(R.string.userl_operation);
						if (tableItem.bGroupState == 2) {//分组用户
							holder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_presenter_group));
						}else{
							holder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_presenter));
						}
					}else {
						if (tableItem.bUserRight == 3) {
							holder.tvUserDesc.setText(R.string.metting_roletype3);
						}else if(tableItem.bUserRight == 2){
							if (tableItem.bDataState == 1) {
								holder.tvUserDesc.setText(R.string.userl_waiting);
							}else {
								holder.tvUserDesc.setText(R.string.metting_roletype2);
							}
						}
					}
					RoomUserInfo local_userinfo = MainActivity.instance.localUserInfo;
					if(local_userinfo!=null){
						// Only a local user who is chairman (right 3) or presenter (data state 2)
						// can act on other rows. The row position goes into the audio icon's tag
						// for AudioItemOnClick to read back.
						if(!(local_userinfo.bUserRight == 3)&&!(local_userinfo.bDataState== 2)){
							holder.ivItemAudio.setEnabled(false);
							holder.ivItemMain.setEnabled(false);
						}else{ 
							holder.ivItemAudio.setEnabled(true);
							holder.ivItemAudio.setTag(position);
							holder.ivItemAudio.setOnClickListener(new AudioItemOnClick());
							holder.ivItemMain.setOnClickListener(null);
						}
					}	
				}
				else if(tableItem.bUserRight==1){
					if(tableItem.bGroupState ==2){//分组用户
						holder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_observers_group));
					}else{
						holder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_observers));
					}
					holder.ivItemMain.setImageDrawable(null);
					holder.ivItemAudio.setImageDrawable(null);
					holder.tvUserDesc.setText(R.string.metting_roletype1);
					}
			}
			String displayName;
			// Names longer than seven characters are cut to seven plus "...", e.g. "Alexandria"
			// becomes "Alexand...".
			if (tableItem.strNickName.length()>7) {
				displayName = tableItem.strNickName.substring(0, 7)+"...";
			}else{
				displayName = tableItem.strNickName;
			}
			// Presenters (data state 2) get the main nickname colour; everyone else gets the
			// normal one.
			if (tableItem.bDataState == 2) {
				holder.tvUserName.setTextColor(activity.getResources().getColor(R.color.nickname_main));
				holder.tvUserName.setText(displayName);
			}else{
				holder.tvUserName.setTextColor(activity.getResources().getColor(R.color.nickname_nomal));
				holder.tvUserName.setText(displayName);
			}
			
	        return v; 
	}
	
	/**
	 * Holds a row's child views; it is stored as the row's tag and reused when the row is
	 * recycled.
	 */
	static class ViewHolder {  
	    public ImageView ivRight ;
	    public ImageView ivItemMain;
	    public ImageView ivItemAudio;
	    public TextView  tvUserName ;
	    public TextView  tvUserDesc;
	}  
	
	/**点击音频*/
	private final class AudioItemOnClick implements View.OnClickListener
	{

		public void onClick(View v) {
			 try{
				 // The tag is the position set in getView, looked up in the current users list.
				 // Any failure, such as a missing tag, is caught and logged below.
				 int position = Integer.parseInt(v.getTag().toString());
				 RoomUserInfo serverUser = users.get(position);
				 Log.v(TAG, serverUser.strUserName + ",音频状态被点击了"+ "GroupState=" +serverUser.bGroupState);
				 // A group user only gets a toast. Otherwise, an audio state of 0 or 1 triggers
				 // setUserAudioState with that user's id and the arguments 0 and 2.
				 if (serverUser.bGroupState == 2) {
					Toast.makeText(activity, R.string.userl_title_algroup, Toast.LENGTH_SHORT).show();
				}else {
					 if(serverUser.audioChannel.bState == 0 || serverUser.audioChannel.bState == 1){
						MeetingCore.GetInstance().setUserAudioState(serverUser.nUserID, 0, 2);
					}
				}
			 }catch(Exception e){
			     Log.e(TAG, "AudioItemOnClick exceptin", e);
			 }
		}

	}
	
	public void setUsers(ArrayList<RoomUserInfo> users) {
		// Clearing the saved copy under mLock makes the next filtering copy this new list instead
		// of the old one.
		this.users = users;
		synchronized (mLock) {
			mOriginalValues = null;
		}
	}
	
	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			// The user list is snapshotted on the first filter after each setUsers.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<RoomUserInfo>(users);
				}
			}
			// An empty or null prefix yields a fresh copy of the full saved list.
			if (prefix == null || prefix.length() == 0) {
				ArrayList<RoomUserInfo> list;
				synchronized (mLock) {
					list = new ArrayList<RoomUserInfo>(mOriginalValues);
				}
				results.values = list;
				results.count = list.size();
			} else {
				String prefixString = prefix.toString().toLowerCase(
						Locale.getDefault());

				ArrayList<RoomUserInfo> values = mOriginalValues;
				int count = values.size();

				ArrayList<RoomUserInfo> newValues = new ArrayList<RoomUserInfo>(
						count);

				for (int i = 0; i < count; i++) {
					RoomUserInfo item = values.get(i);
					// Case-insensitive nickname prefix match in the default locale, e.g. the
					// prefix "Li" keeps "lisa" and "Lin" but not "Ali".
					if (item.strNickName.toLowerCase(Locale.getDefault()).startsWith(prefixString)) {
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
			users = (ArrayList<RoomUserInfo>) results.values;
			// Runs on the UI thread; zero matches invalidate the list, and any other count
			// notifies a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
	public void initPop(ImoreCall call) {
		// Creates the popup window with the caller's ImoreCall; both constructors call this.
		morePopWindow = new MorePopWindow(activity, call);
	}
}
