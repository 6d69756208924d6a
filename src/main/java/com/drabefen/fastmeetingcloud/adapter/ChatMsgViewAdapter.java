/*
 * Turns a list of ChatMsgEntity into chat rows, using a left layout when getMsgType() is true and
 * a right layout otherwise. getItemViewType and getViewTypeCount let the list recycle only rows of
 * the same layout. getView therefore inflates only when convertView is null, and otherwise reuses
 * the ViewHolder stored in the row's tag. The list is held by reference, and setColl does not call
 * notifyDataSetChanged itself.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.ChatMsgEntity;

import java.util.List;

/**在聊天界面实现某人与另一个人的聊天对话*/
public class ChatMsgViewAdapter extends BaseAdapter {
	/*分类打印日志，识别度高便于调试*/
	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();
	private List<ChatMsgEntity> coll;
	private LayoutInflater mInflater;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
	}

	public static String getTag() {
		return TAG;
	}

	public List<ChatMsgEntity> getColl() {
		return coll;
	}

	public int getCount() {
		return coll.size();
	}
	
	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * true maps to 0 and false to 1, so every value stays within 0 to getViewTypeCount()-1, as
	 * BaseAdapter requires.
	 */
	public int getItemViewType(int position) {
		ChatMsgEntity entity = coll.get(position);
		if(entity.getMsgType()){
			return IMsgViewType.IMVT_COM_MSG;
		}else{
			return IMsgViewType.IMVT_TO_MSG;
		}
	}

	public int getViewTypeCount() {
		// Must match the number of IMsgViewType constants, or recycling would hand a row the wrong
		// layout.
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Log.v(TAG, "getView.." + position);
		ChatMsgEntity entity = coll.get(position);
		boolean isComMsg = entity.getMsgType();

		// A non-null convertView comes from the same view type, so its layout already matches
		// isComMsg and only its text needs rebinding.
		if (convertView == null) {
			Log.v(TAG, "convertView null " + isComMsg);

			if (isComMsg) {
				// With a null parent, the layout root's own layout parameters are not applied.
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_left, null);
			}else {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_right, null);
			}

			holder = new ViewHolder();
			holder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_chatobj);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);

			holder.isComMsg = isComMsg;
			convertView.setTag(holder);
		} else {
			Log.v(TAG, "convertView not null " + isComMsg);

			holder = (ViewHolder) convertView.getTag();
		}

		// All three text fields are set on every call, so a recycled row never keeps text from its
		// previous message.
		holder.tvSendTime.setText(entity.getDate());
		holder.tvUserName.setText(entity.getName());
		holder.tvContent.setText(entity.getText());

		return convertView;
	}
	
	static class ViewHolder {
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public boolean isComMsg = true;
	}

	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	public LayoutInflater getmInflater() {
		return mInflater;
	}

	public void setColl(List<ChatMsgEntity> coll) {
		this.coll = coll;
	}

	public void setmInflater(LayoutInflater mInflater) {
		this.mInflater = mInflater;
	}
}
