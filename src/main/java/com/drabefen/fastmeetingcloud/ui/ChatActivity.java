/*
 * Runs the meeting chat screen: it rebuilds the history stored in MainActivity.chatMsgList into
 * the list, sends typed text through MeetingCore to everyone or to one chosen user, and appends
 * messages passed to chatMsgNotification. It registers itself with MeetingCore as the
 * ChatBaseEvent listener. The room's public and P2P chat flags and the local user's bEnableChat
 * feed checkPermsisson, which enables or disables the controls, and the same callbacks rebuild
 * ChatSelectUserDialog's list while it is open. The recipient comes back from that dialog through
 * onActivityResult and is kept in nSrcUserID and resultName.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.ChatMessage;
import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomSetting;
import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.adapter.ChatMsgViewAdapter;
import com.drabefen.fastmeetingcloud.domain.ChatMsgEntity;
import com.drabefen.fastmeetingcloud.domain.FsChatMessage;
import com.drabefen.fastmeetingcloud.engine.ChatBaseEvent;
import com.drabefen.fastmeetingcloud.util.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ChatActivity extends BaseActivity implements View.OnClickListener,ChatBaseEvent {
	/** 调试TAG */
	private static final String TAG = "ChatActivity";

	private ChatMsgViewAdapter mAdapter;
	private ListView mListView;
	private Button mBtnSend;
	private EditText mEditTextContent;
	/**
	 * Static handle to the live screen, set in onCreate and cleared on back.
	 */
	public static ChatActivity instance = null;
	/**
	 * 给选中的人或群发消息的用户ID
	 */
	private int nSrcUserID;
	private ImageView mBtnAddUser;
	private String resultName;
	
	private String chatAll;
	private TextView mTvMsgObj;
	
	public MeetingCore coreSdk;
	
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();  
	
	/**
	 * Formats the time of locally sent entries, for example 14:05:09.
	 */
	private static final SimpleDateFormat myFmt = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
	
	/**
	 * Set once a user has been picked in the dialog, which lets send proceed even when nSrcUserID
	 * is 0.
	 */
	private boolean selectUser;
	
	private int localUserID;
	
	/** 是否可以使用聊天功能 */
	public boolean isEnableChar;
	/** 是否可以单聊 */
	public boolean isRoomP2PChat;
	/** 是否可以群聊 */
	public boolean isRoomPubChat;
	
	private RoomUserInfo localUserInfo;
	
	private RoomSetting roomSetting;
    
    private Toast toast;
    
    private ArrayList<Object> userList;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.chat_character);
		getTopNavigation().setTitle(R.string.chat_title);

		instance = this;
		
		// 始终隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		initView();
		
		InitialSDK();
		
		// Intent extras are read before initData, which compares each stored message against
		// localUserID.
		Intent intent = this.getIntent();

		nSrcUserID = intent.getIntExtra("msgObjUserID",0);
		
		localUserID = intent.getIntExtra("LocalUserID",0);

		resultName = intent.getStringExtra("msgObjUserName");
		
		chatAll = getString(R.string.chat_select_obj);

		initData();
		
		localUserInfo = MeetingCore.GetInstance().getLocalUserInfo();
		// Needs the flags set by initData and the views found by initView.
		checkPermsisson((localUserInfo.bEnableChat !=0) ? true:false);

	}
	/**
	 * 初始会议SDK
	 */
	private void InitialSDK() {
		if (null == coreSdk) {
			coreSdk = MeetingCore.GetInstance();
			coreSdk.chatBaseEvent(this);
		}
	}
	
	private void send() {
		// Starts true, and any failed check clears it. A recipient must be picked or nSrcUserID
		// must be positive, resultName must be non-empty, and the matching mode must be on: public
		// when resultName equals chatAll, P2P otherwise. For example, choosing the everyone entry
		// while isRoomPubChat is false shows the toast instead of sending.
		boolean onclik = true;
		
		if (selectUser || nSrcUserID > 0) {
			
		} else {
			onclik = false;
		}
		
		if (!TextUtils.isEmpty(resultName)) {

		} else {
			onclik = false;
		}
		
		if (!TextUtils.isEmpty(resultName)) {
			if (resultName.equals(chatAll)) {
				if (!isRoomPubChat) {
					onclik = false;
				}
			} else {
				if (!isRoomP2PChat) {
					onclik = false;
				}
			}
		} else {
			onclik = false;
		}
		
		if (onclik) {
			String contString = mEditTextContent.getText().toString();
			// Empty text sends nothing and shows no toast.
			if (contString.length() > 0) {
				ChatMsgEntity entity = new ChatMsgEntity();  
				entity.setDate(myFmt.format(new Date()));  
				entity.setMsgType(false);

				// Sending to oneself or to ID 0 goes out as a public message and resets nSrcUserID
				// to 0, so the stored copy below also gets destination 0.
				if (localUserID == nSrcUserID || 0 == nSrcUserID) {
					entity.setName(getString(R.string.chat_rescve_all));
					MeetingCore.GetInstance().sendChatMessage(0, 0, contString);
					nSrcUserID = 0;
				} else {
					entity.setName(getString(R.string.chat_rescve_yu) + resultName + getString(R.string.chat_rescve_shuo));
					MeetingCore.GetInstance().sendChatMessage(nSrcUserID, 0, contString);
				}
				
				ChatMessage newMessage = new ChatMessage();
				newMessage.nSrcUserID = localUserID;
				newMessage.nDstUserID = nSrcUserID;
				newMessage.strMessage = contString;
				
				// Keeping the sent message in the shared list lets initData show it again when the
				// screen is reopened.
				MainActivity.chatMsgList.add(new FsChatMessage(newMessage));	
				
				entity.setText(contString);
				
				mDataArrays.add(entity);
				mAdapter.notifyDataSetChanged();
				mEditTextContent.setText("");
				mListView.setSelection(mListView.getCount() - 1);
			}
		} else {
			
			if (null == toast) {
            	// Built once and reused, so repeated taps show the same toast.
            	toast = Toast.makeText(getApplicationContext(), R.string.chat_null , 200);
            }
			toast.show();
			
			return ;
		}
	}

	@Override
	public void OnSetRoomP2PChat(int bEnableP2PChat) {
		// 如果发现点对点聊天：
		isRoomP2PChat = bEnableP2PChat == 1 ? true : false;
		
		// Reapplies the control states with the new flag, then rebuilds the open dialog's list,
		// whose everyone entry and user rows depend on both flags.
		checkPermsisson(((localUserInfo.bEnableChat !=0) ? true:false));
		
		if (ChatSelectUserDialog.instance != null) {
			userList = ChatSelectUserDialog.instance.initData(isRoomPubChat, isRoomP2PChat);
			ChatSelectUserDialog.instance.userAdapter.setInitData(userList);
		}
	}

	@Override
	public void OnSetRoomPubChat(int bEnablePubChat) {
		// 如果发现公共聊天：
		isRoomPubChat = bEnablePubChat == 1 ? true : false;
		
		// Same refresh as for P2P changes, driven by the public flag.
		checkPermsisson(((localUserInfo.bEnableChat !=0) ? true:false));
		
		if (ChatSelectUserDialog.instance != null) {
			userList = ChatSelectUserDialog.instance.initData(isRoomPubChat, isRoomP2PChat);
			ChatSelectUserDialog.instance.userAdapter.setInitData(userList);
		}
	}

	@Override
	public void OnUserEnableChat(RoomUserInfo userInfo) {
		// 此时检查一下这个人是否是你自己？如果是，设置自己的聊天权限；
		if (userInfo.nUserID == localUserInfo.nUserID) {
			localUserInfo.bEnableChat = userInfo.bEnableChat;
		}
		
		checkPermsisson(((localUserInfo.bEnableChat !=0) ? true:false));
		
		if (ChatSelectUserDialog.instance != null) {
			userList = ChatSelectUserDialog.instance.initData(isRoomPubChat, isRoomP2PChat);
			ChatSelectUserDialog.instance.userAdapter.setInitData(userList);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_chat_add:
				
				Intent intent = new Intent(MainActivity.instance, ChatSelectUserDialog.class);
				intent.putExtra("localUserId", localUserID);
				intent.putExtra("isRoomPubChat", isRoomPubChat);
				intent.putExtra("isRoomP2PChat", isRoomP2PChat);
				// Request code 200; onActivityResult checks only the result code.
				startActivityForResult(intent, 200);
				break;
			case R.id.btn_send:
				send();
				break;
		}
	}

	public void initView() {
		mListView = (ListView) findViewById(R.id.chat_listview);
		mTvMsgObj = (TextView) findViewById(R.id.chat_obj_tv);
		
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);

		mBtnAddUser = (ImageView) findViewById(R.id.btn_chat_add);
		mBtnAddUser.setOnClickListener(this);

		mEditTextContent = (EditText) findViewById(R.id.chat_sendmessage);
	}
	
	public void initData() {
		
		// Fetched once and kept; the two flags start from it and are later overwritten by the room
		// callbacks.
		if (null == roomSetting) {
			roomSetting = MeetingCore.GetInstance().getRoomSetting();
		}
		
		isRoomPubChat = (roomSetting.bEnablePubChat == 1) ? true:false;
		isRoomP2PChat = (roomSetting.bEnableP2PChat == 1) ? true:false;
		
		
		ArrayList<FsChatMessage> chatList = MainActivity.chatMsgList;

		if (chatList.size() > 0) {
			Iterator<FsChatMessage> iter = chatList.iterator();

			FsChatMessage msg = null;

			while (iter.hasNext()) {
				try {
					msg = iter.next();

					ChatMsgEntity entity = new ChatMsgEntity();
					entity.setDate(msg.sendTime);
					
					// Own messages are labelled by destination and shown as outgoing. Other
					// messages are incoming and are named when public or sent to the local user; a
					// message between two other users gets no name.
					if (msg.nSrcUserID == localUserID) {
						if (msg.nDstUserID != 0) {
							RoomUserInfo dstUserInfo = MeetingCore.GetInstance().getUserInfo(msg.nDstUserID);
							entity.setName(getString(R.string.chat_rescve_yu) + dstUserInfo.strNickName + getString(R.string.chat_rescve_shuo));
						} else {
							entity.setName(getString(R.string.chat_rescve_all));
						}
						
						entity.setMsgType(false);
					} else {
						if (msg.nDstUserID == 0) {
							RoomUserInfo userInfo = MeetingCore.GetInstance().getUserInfo(msg.nSrcUserID);
							entity.setName(userInfo.strNickName + getString(R.string.chat_sendto_all));
						} else if (msg.nDstUserID == localUserID) {
							RoomUserInfo srcUserInfo = MeetingCore.GetInstance().getUserInfo(msg.nSrcUserID);
							entity.setName(srcUserInfo.strNickName + getString(R.string.chat_sendto_you));
						}
						entity.setMsgType(true);
					}
					
					entity.setText(msg.strMessage);  
					mDataArrays.add(entity);
				}catch (Exception e) {
					Log.e(TAG,"初始增加聊天记录异常",e);
				}
			}
		}

		mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		mListView.setAdapter(mAdapter);
		mListView.setSelection(mListView.getCount() - 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, requestCode + ","+resultCode);
		// Only the dialog's pick is handled, and ID 0 is its everyone entry. The label set here is
		// replaced by checkPermsisson on the next permission change.
		if (resultCode == Constant.RESULT_CODE_SELECTED_USER) {
			selectUser = true;
			
			nSrcUserID = data.getIntExtra("userId", 0);
			resultName = data.getStringExtra("userName");
			
			if (nSrcUserID == 0) {
				mTvMsgObj.setText(R.string.chat_send_all);
			}else {
				mTvMsgObj.setText(getString(R.string.chat_send_yu) + resultName + getString(R.string.chat_send_liaotian));
			}
		}
	}
	/**
	 * Appends one incoming message and scrolls to it. It touches the adapter and the ListView, so
	 * it must run on the UI thread. A message whose sender is the local user gets neither a name
	 * nor an incoming type.
	 */
	public void chatMsgNotification(FsChatMessage newMessage) {
		Log.v(TAG,"exec->chatMsgNotification");
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setDate(newMessage.sendTime);
		if (newMessage.nSrcUserID != localUserID) {
			if (newMessage.nDstUserID == 0) {
				RoomUserInfo userInfo = MeetingCore.GetInstance().getUserInfo(newMessage.nSrcUserID);
				entity.setName(userInfo.strNickName + getString(R.string.chat_sendto_all));
			} else if (newMessage.nDstUserID == localUserID) {
				RoomUserInfo srcUserInfo = MeetingCore.GetInstance().getUserInfo(newMessage.nSrcUserID);
				entity.setName(srcUserInfo.strNickName + getString(R.string.chat_sendto_you));
			}
			
			entity.setMsgType(true);
		}
		
		entity.setText(newMessage.strMessage);
		
		mDataArrays.add(entity);
		mAdapter.notifyDataSetChanged();
		
		mListView.setSelection(mListView.getCount() - 1);
	}
	
	@Override
	public void backOperate(View v) {
		// Clears the static handle and returns result code 202 to the caller before finishing.
		instance = null;
		
		Intent mIntent = new Intent();
		setResult(202, mIntent);
		
		finish();
	}
	
	/**
	 * 监听按下-退出键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				
					// Acts only on the first key-down of a held back key and does the same as
					// backOperate.
					if (event.getRepeatCount() == 0) {
						instance = null;
						
						Intent mIntent = new Intent();
						setResult(202, mIntent);
						
						finish();
					}
			default:
				break;
		}
		return false;
	}
	
	/**
	 * pathPic is the local user's chat permission, and there are three outcomes. With neither room
	 * mode on, everything is disabled and chat_forbid is shown. With a mode on but the user not
	 * allowed, the picker stays usable and sending is disabled. Otherwise all controls are
	 * enabled, and the label names the current recipient only if its mode is on; for example,
	 * resultName equal to chatAll with only P2P on shows chat_to.
	 */
	public void checkPermsisson(boolean pathPic) {
		if (!isRoomPubChat && !isRoomP2PChat) {
			mBtnAddUser.setImageResource(R.drawable.btn_add_disable);
			mBtnSend.setBackgroundResource(R.drawable.voice_rcd_btn_disable);
			
			mBtnAddUser.setEnabled(false);
			mBtnSend.setEnabled(false);
			
			mBtnSend.setTextColor(getResources().getColor(R.color.send_word_unenable));
			mEditTextContent.setEnabled(false);
			
			mTvMsgObj.setText(R.string.chat_forbid);
			return ;
		}
		
		if (isRoomPubChat || isRoomP2PChat) {
			if (pathPic) {
				mBtnAddUser.setImageResource(R.drawable.char_add);
				mBtnSend.setBackgroundResource(R.drawable.chat_send_btn);
				
				mBtnAddUser.setEnabled(true);
				mBtnSend.setEnabled(true);
				
				mBtnSend.setTextColor(getResources().getColor(R.color.send_word_enable));
				mEditTextContent.setEnabled(true);
				
				if (!TextUtils.isEmpty(resultName)) {
					if (resultName.equals(chatAll)) {
						if (isRoomPubChat) {
							mTvMsgObj.setText(getString(R.string.chat_send_yu) + resultName + getString(R.string.chat_send_liaotian));
						} else {
							mTvMsgObj.setText(R.string.chat_to);
						}
					} else if (isRoomP2PChat) {
						mTvMsgObj.setText(getString(R.string.chat_send_yu) + resultName + getString(R.string.chat_send_liaotian));
					} else {
						mTvMsgObj.setText(R.string.chat_to);
					}
				} else {
					mTvMsgObj.setText(R.string.chat_to);
				}
			}else {
				
				mBtnAddUser.setImageResource(R.drawable.char_add);
				mBtnSend.setBackgroundResource(R.drawable.voice_rcd_btn_disable);
				
				mBtnAddUser.setEnabled(true);
				mBtnSend.setEnabled(false);
				
				mBtnSend.setTextColor(getResources().getColor(R.color.send_word_unenable));
				mEditTextContent.setEnabled(false);
				mTvMsgObj.setText(R.string.chat_to);
			}
		}
	}
	
	public void kill() {
		// Kills the whole app process, not just this activity.
		Log.v("MainActivity","ChatActivity->kill");
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
}
