/*
 * One form serves both modes. onCreate reads typeRoom and, when editing, fills the name, user
 * count and two password check boxes from the passed room. saveRoom checks the input, builds a
 * CreateMeetModel and sends a create or an update request. A success reply refreshes the admin
 * room list if it is open and opens MeetCreateInfoActivity with the saved room; a failure only
 * shows its message.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.detail.HttpCreateRoomRequest;
import com.drabefen.fastmeetingcloud.detail.HttpRoomInfoResponce;
import com.drabefen.fastmeetingcloud.detail.HttpUpdateRoomRequest;
import com.drabefen.fastmeetingcloud.detail.RoomItemResponce;
import com.drabefen.fastmeetingcloud.http.HstContext;
import com.drabefen.fastmeetingcloud.http.IResult;
import com.drabefen.fastmeetingcloud.model.CreateMeetModel;
import com.drabefen.fastmeetingcloud.util.AuthUtil;
import com.drabefen.fastmeetingcloud.util.InputUtil;
import com.drabefen.fastmeetingcloud.util.WarnUtils;

/**
 * Creates a room (typeRoom 1, from the administrator's room list) or edits one (typeRoom 2, the
 * room's "registerResponce" from its info screen): name, most users, room and chair passwords.
 * The saved room's info is shown next (MeetCreateInfoActivity).
 */
public class MeetSettingActivity extends BaseActivity {
	public static final int TYPE_CREATE = 1;
	public static final int TYPE_EDIT = 2;

	private int typeRoom;
	/**
	 * Set only in edit mode when room info was passed. It stays null when creating, which also
	 * picks the verify mode that is sent.
	 */
	private RoomItemResponce room;
	private EditText nameEdit;
	private EditText maxUsersEdit;
	private CheckBox roomPwdCheck;
	private EditText roomPwdEdit;
	private CheckBox chairPwdCheck;
	private EditText chairPwdEdit;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meet_setting);
		// With no extra, the screen creates a room.
		typeRoom = getIntent().getIntExtra("typeRoom", TYPE_CREATE);
		getTopNavigation().setTitle(typeRoom == TYPE_EDIT ? R.string.edit : R.string.createRoom);
		nameEdit = (EditText) findViewById(R.id.meet_name);
		maxUsersEdit = (EditText) findViewById(R.id.meet_max_users);
		roomPwdCheck = (CheckBox) findViewById(R.id.meet_room_pwd_check);
		roomPwdEdit = (EditText) findViewById(R.id.meet_room_pwd);
		chairPwdCheck = (CheckBox) findViewById(R.id.meet_chair_pwd_check);
		chairPwdEdit = (EditText) findViewById(R.id.meet_chair_pwd);
		HttpRoomInfoResponce info = (HttpRoomInfoResponce) getIntent().getSerializableExtra("registerResponce");
		// The password texts are not filled in; only their check boxes follow the room's "1"
		// flags.
		if (typeRoom == TYPE_EDIT && info != null) {
			room = info.getItemResponce();
			nameEdit.setText(room.getRoomName());
			maxUsersEdit.setText(String.valueOf(room.getMaxUserCount()));
			roomPwdCheck.setChecked("1".equals(room.getIfRoomPwd()));
			chairPwdCheck.setChecked("1".equals(room.getIfChairPwd()));
		}
	}

	@Override
	protected void onDestroy() {
		// Closes a request dialog that is still shown so it does not outlive the activity.
		WarnUtils.dismissDialog(mDialog);
		super.onDestroy();
	}

	/** The save button: the room's settings as typed, when they are whole. */
	public void saveRoom(View v) {
		String name = nameEdit.getText().toString().trim();
		String maxUsers = maxUsersEdit.getText().toString();
		if (!InputUtil.isLegalStr(name)) {
			Toast.makeText(this, R.string.input_meeting_name, Toast.LENGTH_SHORT).show();
			return;
		}
		// The room needs at least two users: "1" is refused and "2" passes.
		if (TextUtils.isEmpty(maxUsers) || Integer.parseInt(maxUsers) < 2) {
			Toast.makeText(this, R.string.input_meeting_users, Toast.LENGTH_SHORT).show();
			return;
		}
		// && binds tighter than ||, so a password is checked only when its box is ticked; an
		// unticked field may hold anything.
		if (roomPwdCheck.isChecked() && !InputUtil.isLegalPwdStr(roomPwdEdit.getText().toString())
				|| chairPwdCheck.isChecked() && !InputUtil.isLegalPwdStr(chairPwdEdit.getText().toString())) {
			Toast.makeText(this, R.string.password_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// A new room sends verify mode "1", and an edited room keeps its own. Each password goes
		// with a "1" or "0" flag from its box, and its text is sent as typed either way.
		CreateMeetModel model = new CreateMeetModel(name, room == null ? "1" : String.valueOf(room.getVerifyMode()),
				Integer.parseInt(maxUsers), roomPwdCheck.isChecked() ? "1" : "0", roomPwdEdit.getText().toString(),
				chairPwdCheck.isChecked() ? "1" : "0", chairPwdEdit.getText().toString());
		mDialog = WarnUtils.showRequestDialog(this, R.string.room_saving);
		HstContext hstContext = HstContext.getInstance(getApplicationContext());
		IResult result = new IResult() {
			@Override
			public void success(Object response) {
				mDialog.dismiss();
				HttpRoomInfoResponce saved = (HttpRoomInfoResponce) response;
				// Only result code 1 counts as saved; otherwise the server's message is shown and
				// the form stays open for another try.
				if (saved.getResCode() != 1) {
					Toast.makeText(getApplicationContext(), saved.getResMessage(), Toast.LENGTH_SHORT).show();
					return;
				}
				// The list screen is refreshed only if it is alive: an edit passes the saved item,
				// and a new room makes the list reload.
				if (AdminRoomListActivity.instance != null) {
					if (typeRoom == TYPE_EDIT) {
						AdminRoomListActivity.instance.updateRefresh(saved.getItemResponce());
					} else {
						AdminRoomListActivity.instance.addNewRefresh();
					}
				}
				Intent intent = new Intent(MeetSettingActivity.this, MeetCreateInfoActivity.class);
				intent.putExtra("registerResponce", saved);
				startActivity(intent);
				// Finishing drops the form, so going back from the info screen does not return to
				// it.
				finish();
			}

			@Override
			public void fail(int code, String msg) {
				mDialog.dismiss();
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		};
		if (typeRoom == TYPE_EDIT) {
			HttpUpdateRoomRequest request = new HttpUpdateRoomRequest(hstContext, result);
			request.setHeadData(AuthUtil.getSourceOgnization());
			// The update names the room by its id; creating sends the model alone.
			request.setBodyData(String.valueOf(room.getRoomId()), model);
			hstContext.getHttpClient().executeRequest(request);
		} else {
			HttpCreateRoomRequest request = new HttpCreateRoomRequest(hstContext, result);
			request.setHeadData(AuthUtil.getSourceOgnization());
			request.setBodyData(model);
			hstContext.getHttpClient().executeRequest(request);
		}
	}
}
