/*
 * Loads the user's rooms of one type once in onCreate and keeps them in rooms. Each time that list
 * changes, the adapter is rebuilt over it and refiltered by the search text, so the shown rows
 * follow both the server answer and the typing. A picked row is stored in roomTemp and queried
 * again. For type 1, the engine login that follows ends in OnLoginMeetingRoom, which starts
 * roomTemp, so roomTemp must still be the picked room when that callback arrives.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomInfoList;
import com.drabefen.fastmeetingcloud.SimpleTextWatcher;
import com.drabefen.fastmeetingcloud.adapter.EnterableRoomAdapter;
import com.drabefen.fastmeetingcloud.adapter.MyCreateRoomAdapter;
import com.drabefen.fastmeetingcloud.detail.HttpRoomInfoRequest;
import com.drabefen.fastmeetingcloud.detail.HttpRoomInfoResponce;
import com.drabefen.fastmeetingcloud.detail.HttpRoomListRequest;
import com.drabefen.fastmeetingcloud.detail.HttpRoomListResponce;
import com.drabefen.fastmeetingcloud.detail.RoomInfoResponce;
import com.drabefen.fastmeetingcloud.engine.ConfigService;
import com.drabefen.fastmeetingcloud.engine.RoomListBaseEvent;
import com.drabefen.fastmeetingcloud.http.HstContext;
import com.drabefen.fastmeetingcloud.http.IResult;
import com.drabefen.fastmeetingcloud.util.AuthUtil;
import com.drabefen.fastmeetingcloud.util.SystemInitor;
import com.drabefen.fastmeetingcloud.util.WarnUtils;

import java.util.ArrayList;

/**
 * Searches the room lists by name: searchType 1 the rooms the user may enter (a room picked is
 * entered, as the lists do), 2 the rooms the user made (a room picked shows its info; a row swiped
 * open deletes it). The list comes from the web API and narrows as the name is typed.
 */
public class RoomSearchActivity extends BaseActivity implements RoomListBaseEvent {
	private static final int ROOMS = 1000; // all of the user's rooms of the type

	/**
	 * Set in onCreate and cleared in onDestroy only while it still refers to this screen, so a
	 * newer search screen created before an older one is destroyed keeps its reference.
	 */
	public static RoomSearchActivity instance = null;

	/**
	 * Read once from the intent, default 1. Any value other than 2 acts as 1 for the title, the
	 * adapter and the handling of a pick, but the raw value is what the list request receives.
	 */
	private int searchType;
	/**
	 * The full result list the adapters are built over. Filtering narrows only the shown rows, so
	 * the list request and deleteRefresh change this list and then call show to rebuild.
	 */
	private final ArrayList<RoomInfoResponce> rooms = new ArrayList<RoomInfoResponce>();
	private BaseAdapter adapter;
	private ListView list;
	private EditText searchEdit;
	/**
	 * The last picked room, kept across the asynchronous info request and the engine login so that
	 * both callbacks act on it.
	 */
	private RoomInfoResponce roomTemp;
	/**
	 * The progress dialog of the running info request. It is dismissed before a new one is shown
	 * and again in onDestroy, so none outlives the screen.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_search);
		instance = this;
		searchType = getIntent().getIntExtra("searchType", 1);
		getTopNavigation().setTitle(searchType == 2 ? R.string.createRoom : R.string.erableRoom);
		list = (ListView) findViewById(R.id.search_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the adapter, so position indexes the filtered
				// rows rather than rooms.
				roomTemp = (RoomInfoResponce) parent.getItemAtPosition(position);
				dealRoomInfoRequest();
			}
		});
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onAfterTextChanged(Editable s) {
				((Filterable) adapter).getFilter().filter(s);
			}
		});
		// Shows an empty list at once; the request below fills rooms and calls show again.
		show();
		// Registers this screen as the engine's room-list listener, so that OnLoginMeetingRoom
		// reaches it after a type-1 login.
		MeetingCore.GetInstance().roomListBaseEvent(this);
		dealRoomListRequest();
	}

	/** The rooms whose names start with what is typed (the adapters' filter, which keeps the rooms it was first given). */
	private void show() {
		// A new adapter is built on every call because the filter keeps its first list;
		// re-applying the typed text keeps the narrowing after a reload or a delete.
		adapter = searchType == 2 ? new MyCreateRoomAdapter(this, rooms) : new EnterableRoomAdapter(this, rooms);
		list.setAdapter(adapter);
		((Filterable) adapter).getFilter().filter(searchEdit.getText());
	}

	@Override
	protected void onDestroy() {
		WarnUtils.dismissDialog(mDialog);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void dealRoomListRequest() {
		HstContext hstContext = HstContext.getInstance(getApplicationContext());
		HttpRoomListRequest request = new HttpRoomListRequest(hstContext, searchType, new IResult() {
			@Override
			public void success(Object result) {
				ArrayList<RoomInfoResponce> list = ((HttpRoomListResponce) result).getRoomList();
				// A null room list leaves the current rows untouched, while an empty list clears
				// them.
				if (list != null) {
					rooms.clear();
					rooms.addAll(list);
					show();
				}
			}

			@Override
			public void fail(int code, String msg) {
				// On failure the server's message is shown and the list stays as it was.
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
		request.setHeadData(AuthUtil.getSourceOgnization());
		request.setBodyData(null, 1, ROOMS);
		hstContext.getHttpClient().executeRequest(request);
	}

	/** The picked room, as it is now: entered (type 1) or shown (type 2) when it still exists. */
	private void dealRoomInfoRequest() {
		// Closes any earlier dialog so that a second tap does not leave the first dialog open
		// behind the new one.
		WarnUtils.dismissDialog(mDialog);
		mDialog = WarnUtils.showRequestDialog(this, searchType == 2 ? R.string.room_query : R.string.loading_enterroom);
		HstContext hstContext = HstContext.getInstance(getApplicationContext());
		HttpRoomInfoRequest request = new HttpRoomInfoRequest(hstContext, new IResult() {
			@Override
			public void success(Object result) {
				HttpRoomInfoResponce info = (HttpRoomInfoResponce) result;
				// A room id of 0 or less means the room no longer exists: it is dropped from the
				// results and the user is told.
				if (info.getItemResponce().getRoomId() <= 0) {
					WarnUtils.dismissDialog(mDialog);
					deleteRefresh(roomTemp);
					Toast.makeText(getApplicationContext(), R.string.meet_unexsit, Toast.LENGTH_SHORT).show();
				} else if (searchType == 2) {
					WarnUtils.dismissDialog(mDialog);
					Intent intent = new Intent(RoomSearchActivity.this, MeetCreateInfoActivity.class);
					intent.putExtra("registerResponce", info);
					startActivity(intent);
				} else {
					// For type 1 the dialog stays up through the login; OnLoginMeetingRoom then
					// starts roomTemp with this node id.
					roomTemp.setRoomNodeID("1");
					MeetingCore.appStep = 1;
					MeetingCore.GetInstance().login(SystemInitor.getInstance().getServerAddr(),
							ConfigService.getConfigEntityInstance().name, ConfigService.getConfigEntityInstance().password);
				}
			}

			@Override
			public void fail(int code, String msg) {
				WarnUtils.dismissDialog(mDialog);
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
		request.setHeadData(AuthUtil.getSourceOgnization());
		request.setBodyData(String.valueOf(roomTemp.getRoomId()));
		hstContext.getHttpClient().executeRequest(request);
	}

	/** A room deleted (MyCreateRoomAdapter) leaves the results. */
	public void deleteRefresh(RoomInfoResponce room) {
		// Scans the whole list and keeps the last entry with a matching id, so with duplicate ids
		// only the last one is removed; when nothing matches, found stays null.
		RoomInfoResponce found = null;
		for (RoomInfoResponce r : rooms) {
			found = r.getRoomId() == room.getRoomId() ? r : found;
		}
		rooms.remove(found);
		show();
	}

	@Override
	public void OnLoginMeetingRoom() {
		// Starts the room that was picked last, once the engine login has finished.
		MeetingCore.GetInstance().startupRoom(roomTemp);
	}

	@Override
	public void OnMettingGetRoomListMessage(RoomInfoList roomInfoList) {
	}
}
