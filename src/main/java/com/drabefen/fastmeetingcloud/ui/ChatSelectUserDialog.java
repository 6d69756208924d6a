/*
 * Lists the recipients the local user may chat with, built from MainActivity's room users and
 * optionally headed by a ChatAll everyone entry with ID 0. It returns the pick to the caller with
 * result code RESULT_CODE_SELECTED_USER and the userId and userName extras. Each change in the
 * search field filters the adapter with the whole current text. The static instance lets
 * ChatActivity rebuild the list through initData and setInitData while the dialog is open, and
 * onDestroy clears it.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.adapter.SelectAdpter;
import com.drabefen.fastmeetingcloud.model.ChatAll;
import com.drabefen.fastmeetingcloud.util.Constant;

import java.util.ArrayList;
import java.util.Iterator;

public class ChatSelectUserDialog extends BaseActivity {
	private static final String TAG = ChatSelectUserDialog.class.getSimpleName();

	private ListView listView;
	
	public SelectAdpter userAdapter;

	public static ChatSelectUserDialog instance;
	
	private int localUserID;
	
	/** 是否可以单聊 */
	public boolean isRoomP2PChat;
	/** 是否可以群聊 */
	public boolean isRoomPubChat;
	
	  private ArrayList<RoomUserInfo> users = new ArrayList<RoomUserInfo>();
	  
	  /**
	   * The adapter's data, mixing ChatAll and RoomUserInfo items; initData clears and refills
	   * this same list and returns it.
	   */
	  private ArrayList<Object> userList = new ArrayList<Object>();
	
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.chat_user_popup);
		getTopNavigation().setTitle(R.string.chat_select_user);

		instance = this;

		localUserID = getIntent().getIntExtra("localUserId", 0);
		
		// Missing extras default to true, so both modes count as enabled.
		isRoomPubChat = getIntent().getBooleanExtra("isRoomPubChat", true);
		
		isRoomP2PChat = getIntent().getBooleanExtra("isRoomP2PChat", true);
		
		// Runs before the adapter exists and only fills userList, which is handed to the adapter
		// below.
		initData(isRoomPubChat, isRoomP2PChat);
		
		listView = (ListView) findViewById(R.id.popup_list);
		
		userAdapter = new SelectAdpter(this);
		
		userAdapter.setInitData(userList);
		
		listView.setAdapter(userAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	          @Override
	          public void onItemClick(AdapterView<?> parent, View view,
	              int position, long id) {
	        	  
	        	  Intent intent = new Intent();
	        	  
	        	  Object userInfo = parent.getAdapter().getItem(position);
	        	 
	        	  // Items are either the everyone entry or a room user; both yield the two extras
	        	  // that ChatActivity reads.
	        	  if (userInfo instanceof ChatAll) {
	        		  intent.putExtra("userId", ((ChatAll)userInfo).getUserId());
	        		  intent.putExtra("userName", ((ChatAll)userInfo).getName());
				} else if (userInfo instanceof RoomUserInfo) {
					intent.putExtra("userId", ((RoomUserInfo)userInfo).nUserID);
					intent.putExtra("userName", ((RoomUserInfo)userInfo).strNickName);
				}
	        	 
	        	  ChatSelectUserDialog.this.setResult(Constant.RESULT_CODE_SELECTED_USER, intent);
	        	  ChatSelectUserDialog.this.finish();
	          }
	        });
		
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 

        final TextView searchUserEditText = (TextView) findViewById(R.id.searchInfoEditText);
		searchUserEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {              	
                    // On the Next action the keyboard is toggled while an input method is active;
                    // returning false leaves the default handling in place.
                    if(imm.isActive()) {   
                    	imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);        		            
                    }         
                }
            	return false;
            }

        });
		
		searchUserEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				userAdapter.fliter(searchUserEditText.getText().toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	public void beginSearch(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        inputManager.showSoftInput(view, 0);  
	}

	/**
	 * pathPic is the public chat flag and pathChat the P2P flag. Both on gives the everyone entry
	 * followed by the users, public only gives just the everyone entry, P2P only gives just the
	 * users, and neither leaves the list empty. Requires MainActivity.instance to be set.
	 */
	public ArrayList<Object> initData(boolean pathPic, boolean pathChat) {
		
		userList.clear();
		
		users.clear();
		
		ArrayList<RoomUserInfo> userInfoList  = MainActivity.instance.getRoomUsers();
		RoomUserInfo localUser  = MainActivity.instance.localUserInfo;
		
		if (userInfoList.size() > 0) {
			Iterator<RoomUserInfo> iter = userInfoList.iterator();
			RoomUserInfo userInfo = null;
			
			while (iter.hasNext()) {
				userInfo = iter.next();
				
				// Users with bGroupState 2 are hidden unless the local user also has bGroupState
				// 2.
				if (localUser.bGroupState !=2 && userInfo.bGroupState == 2 ) {
					continue;
				}
				
				// 没上线：状态不等于0
				if (userInfo.bUserState != 0) {
					continue;
				}
				
				// Excludes the local user, identified by the ID from the intent.
				if (userInfo.nUserID == localUserID) {
					continue;
				}
				
				// Only users whose bEnableChat is exactly 1 can be picked.
				if (userInfo.bEnableChat != 1) {
					continue;
				}
				
				users.add(userInfo);
			}
		}
		
		if ((pathPic && pathChat)) {
			userList.add(new ChatAll(getString(R.string.chat_select_obj), 0));
			userList.addAll(users);
		} else if (pathPic && !pathChat) {
			userList.add(new ChatAll(getString(R.string.chat_select_obj), 0));
		} else if (!pathPic && pathChat) {
			userList.addAll(users);
		}

		return userList;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

}
