/*
 * Shows two tabbed, pull-to-refresh room lists, one for rooms the user attends and one for rooms
 * the user created. Each list is fetched from a paging counter through an HTTP request. The
 * success callback posts the whole result to the handler, which replaces the list contents and
 * stops the list's load indicator. updateMode and the page fields are shared by loadMore,
 * loadReresh and those callbacks. Tapping an attended room checks that it still exists, then logs
 * in to the meeting server; OnLoginMeetingRoom starts roomTemp. Tapping a created room opens its
 * details, and onCreate also runs a reminder check whose last date is stored per user name.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.DB.DBService;
import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomInfoList;
import com.drabefen.fastmeetingcloud.adapter.EnterableRoomAdapter;
import com.drabefen.fastmeetingcloud.adapter.MyCreateRoomAdapter;
import com.drabefen.fastmeetingcloud.detail.HttpRemaidRequest;
import com.drabefen.fastmeetingcloud.detail.HttpRemaidResponce;
import com.drabefen.fastmeetingcloud.detail.HttpRoomInfoRequest;
import com.drabefen.fastmeetingcloud.detail.HttpRoomInfoResponce;
import com.drabefen.fastmeetingcloud.detail.HttpRoomListRequest;
import com.drabefen.fastmeetingcloud.detail.HttpRoomListResponce;
import com.drabefen.fastmeetingcloud.detail.RoomInfoResponce;
import com.drabefen.fastmeetingcloud.dialog.CustomerAlertDialog;
import com.drabefen.fastmeetingcloud.domain.ConfigEntity;
import com.drabefen.fastmeetingcloud.engine.ConfigService;
import com.drabefen.fastmeetingcloud.engine.RoomListBaseEvent;
import com.drabefen.fastmeetingcloud.http.HstContext;
import com.drabefen.fastmeetingcloud.http.IResult;
import com.drabefen.fastmeetingcloud.util.AuthUtil;
import com.drabefen.fastmeetingcloud.util.DateUtils;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.DialogFactory;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ManifestUtil;
import com.drabefen.fastmeetingcloud.util.SystemInitor;
import com.drabefen.fastmeetingcloud.util.WarnUtils;
import com.drabefen.fastmeetingcloud.view.RoomMenuPopWindow;
import com.drabefen.fastmeetingcloud.zlistview.widget.ZListView;
import com.drabefen.fastmeetingcloud.zlistview.widget.ZListView.IXListViewListener;

import java.util.ArrayList;

public class AdminRoomListActivity extends BaseActivity implements
		RoomListBaseEvent {

	private static final String TAG = "AdminRoomListActivity";

	private static final int UPDATE_ATTEND_ROOMLIST = 1;
	private static final int UPDATE_CREATE_ROOMLIST = 2;
	private static final int SHOW_REQUESTDIALOG = 3;
	private static final int REFRESH_ATTEND_ROOMLIST = 4;
	private static final int REFRESH_CREATE_ROOMLIST = 5;
	/**
	 * Every instance adds itself here in onCreate, so the list is shared by all instances of the
	 * class.
	 */
	public static ArrayList<Activity> mActivities = new ArrayList<Activity>();
	/**
	 * Set in onCreate before inintUI runs, because createTabView and getLineImageView use it as
	 * their Context and resource source.
	 */
	public static AdminRoomListActivity instance = null;
	private TabHost tabHost;
	private ZListView enterableRoomListView;
	private ZListView myCreateRoomListView;
	private EnterableRoomAdapter enterableAdapter;
	private MyCreateRoomAdapter myCreateAdapter;
	private ArrayList<RoomInfoResponce> enterableRoomList = new ArrayList<RoomInfoResponce>();
	private ArrayList<RoomInfoResponce> myCreateRoomList = new ArrayList<RoomInfoResponce>();
	private RoomInfoResponce roomTemp;// 记录临时房间。作息记录将要登录的房间
	private Dialog enterDialog;
	private int attendeCurPage = 1;// 当前页数
	private int attendePageSize = 10;// 每页抓取多少条
	private int attendeMaxPages = 0;// 最大页数。
	private int createCurPage = 1;// 当前页数
	private int createPageSize = 10;// 每页抓取多少条
	private int createMaxPages = 0;// 最大页数。
	// 刷新类型。
	private int updateMode = 0;// 0：更多。1：刷新
	private MeetingCore coreSdk;
	private TextView tventerableRoom;
	private TextView tvmyCreateRoom;
	private Dialog warnDialog;
	private ConfigEntity configEntity;
	private DBService dbService;
	private RoomMenuPopWindow roomPopWindow;// Home选择菜单
	private Dialog infoDialog;

	/**
	 * Takes list results from the request callbacks and applies them on the thread that created
	 * this handler. onCreate also gives it to both adapters, so they can post SHOW_REQUESTDIALOG.
	 * msg.obj is always the list or room the sender put there.
	 */
	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_ATTEND_ROOMLIST:// 更新参与房间列表
				// The result already holds every page loaded so far, because each request asks for
				// records 1 through curPage*pageSize, so it replaces the list rather than
				// appending to it.
				enterableRoomList.clear();
				enterableRoomList.addAll((ArrayList<RoomInfoResponce>) msg.obj);
				if (enterableAdapter == null) {
					enterableAdapter = new EnterableRoomAdapter(
							AdminRoomListActivity.this, enterableRoomList);
					enterableRoomListView.setAdapter(enterableAdapter);
				}
				if (enterableRoomList.size() > 0) {
					enterableRoomListView.setVisibility(View.VISIBLE);
				}
				enterableAdapter.notifyDataSetChanged();
				enterableRoomListView.stopLoadMore();
				// Scrolls to the first row of the newly loaded page, e.g. page 3 with 10 per page
				// lands on position 10*(3-1) = 20.
				enterableRoomListView
						.setSelection(attendePageSize * (attendeCurPage - 1));
				break;
			case UPDATE_CREATE_ROOMLIST:// 更新创建房间列表
				myCreateRoomList.clear();
				myCreateRoomList
						.addAll((ArrayList<RoomInfoResponce>) msg.obj);
				if (myCreateAdapter == null) {
					myCreateAdapter = new MyCreateRoomAdapter(
							AdminRoomListActivity.this, myCreateRoomList);
					myCreateRoomListView.setAdapter(myCreateAdapter);
				}
				if (myCreateRoomList.size() > 0) {
					myCreateRoomListView.setVisibility(View.VISIBLE);
				}
				myCreateAdapter.notifyDataSetChanged();
				myCreateRoomListView.stopLoadMore();
				myCreateRoomListView.setSelection(createPageSize
						* (createCurPage - 1));
				break;
			// Same replacement as UPDATE_ATTEND_ROOMLIST, but it ends the pull-to-refresh
			// indicator and keeps the scroll position, since a refresh reloads from page 1.
			case REFRESH_ATTEND_ROOMLIST:
				enterableRoomList.clear();
				enterableRoomList.addAll((ArrayList<RoomInfoResponce>) msg.obj);
				if (enterableAdapter == null) {
					enterableAdapter = new EnterableRoomAdapter(
							AdminRoomListActivity.this, enterableRoomList);
					enterableRoomListView.setAdapter(enterableAdapter);
				}
				if (enterableRoomList.size() > 0) {
					enterableRoomListView.setVisibility(View.VISIBLE);
				}
				enterableAdapter.notifyDataSetChanged();
				enterableRoomListView.stopRefresh();
				break;
			case REFRESH_CREATE_ROOMLIST:
				myCreateRoomList.clear();
				myCreateRoomList
						.addAll((ArrayList<RoomInfoResponce>) msg.obj);
				if (myCreateAdapter == null) {
					myCreateAdapter = new MyCreateRoomAdapter(
							AdminRoomListActivity.this, myCreateRoomList);
					myCreateRoomListView.setAdapter(myCreateAdapter);
				}
				if (myCreateRoomList.size() > 0) {
					myCreateRoomListView.setVisibility(View.VISIBLE);
				}
				myCreateAdapter.notifyDataSetChanged();
				myCreateRoomListView.stopRefresh();
				break;
			case SHOW_REQUESTDIALOG:
				showEnterDialog();
				MeetingCore.GetInstance().startupRoom(
						(RoomInfoResponce) msg.obj);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Runs at most once and registers this activity as the SDK's room-list event listener;
	 * dealAttend uses coreSdk, so this must run before any room can be entered.
	 */
	private void InitialSDK() {
		if (null == coreSdk) {
			coreSdk = MeetingCore.GetInstance();
			coreSdk.roomListBaseEvent(this);
		}
	}

	/**
	 * 构建退出提示窗口
	 */
	private void buildExitDialog() {
		Builder builder = new CustomerAlertDialog.Builder(this);
		builder.setMessage(R.string.exit_title);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming logs the user out of the app before this activity finishes;
						// cancel only closes the dialog.
						MeetingCore.GetInstance().logoutApp();
						AdminRoomListActivity.this.finish();
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	/**
	 * Decides whether to ask the server for a product reminder. The last reminder date is looked
	 * up under configEntity.name, so inintUI must already have set configEntity. With no stored
	 * date the request is always sent; otherwise it is sent only when DateUtils reports a positive
	 * day interval between today and the stored date. A wait dialog is shown first and is
	 * dismissed by either callback.
	 */
	private void checkRemaidStrategy() {
		dbService = DBService.getinstance(this);
		String upDateTime = dbService.getRemindData(configEntity.name);
		if (upDateTime == null) {
			warnDialog = WarnUtils.showRequestDialog(this, R.string.check_remaid);
			dealProductRemaidRequest(ManifestUtil.getChannle(this.getApplicationContext()),upDateTime);
		} else {
			int icurrentDate = DateUtils.getIntervalDays(
					DateUtils.covStringToDate(DateUtils.getCurrDate()),
					DateUtils.covStringToDate(upDateTime));
			if (icurrentDate > 0) {
				warnDialog = WarnUtils.showRequestDialog(this, R.string.check_remaid);
				dealProductRemaidRequest(ManifestUtil.getChannle(this.getApplicationContext()),upDateTime);
			}
		}
	}

	/**
	 * Builds a tab indicator: type 1 makes the left tab, starting selected with the highlight text
	 * colour, and its separator comes after the text. Any other type makes the right tab in white,
	 * with the separator before the text. The text views are kept in fields so the tab listener
	 * can recolour them.
	 */
	private View createTabView(int type) {
		LinearLayout itemlayout = new LinearLayout(instance);
		itemlayout.setGravity(Gravity.CENTER_VERTICAL);
		itemlayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams textParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// With weight 1 the text fills the width left over after the 1-pixel separator line.
		textParams.weight = 1.0f;
		if (type == 1) {
			tventerableRoom = new TextView(instance);
			tventerableRoom.setTextSize(14);
			tventerableRoom.setTextColor(instance.getResources().getColor(
					R.color.room_title_color));
			tventerableRoom.setGravity(Gravity.CENTER);
			tventerableRoom.setPadding(0, 0, 0, 0);
			tventerableRoom.setText(R.string.erableRoom);
			tventerableRoom.setSingleLine(true);
		} else {
			tvmyCreateRoom = new TextView(instance);
			tvmyCreateRoom.setTextSize(14);
			tvmyCreateRoom.setTextColor(instance.getResources().getColor(
					R.color.white));
			tvmyCreateRoom.setGravity(Gravity.CENTER);
			tvmyCreateRoom.setPadding(0, 0, 0, 0);
			tvmyCreateRoom.setText(R.string.createRoom);
			tvmyCreateRoom.setSingleLine(true);
		}

		if (type == 1) {
			itemlayout.setBackgroundResource(R.drawable.user_tab_backcolor_left_true);
			itemlayout.addView(tventerableRoom, textParams);
			itemlayout.addView(getLineImageView());
		} else {
			itemlayout.addView(getLineImageView());
			itemlayout.addView(tvmyCreateRoom, textParams);
		}
		return itemlayout;
	}

	// 我参与的
	private void dealAttentRoomlistRequest(String queryValue, int pageStart,
			int pageEnd) {
		HstContext hstContext = HstContext
				.getInstance(getApplicationContext());
		// The second argument selects the list kind; 1 is used here for attended rooms and 2 in
		// dealMyCreateRoomlistRequest for created rooms.
		HttpRoomListRequest roomListRequest = new HttpRoomListRequest(
				hstContext, 1,
				new IResult() {
					@Override
					public void fail(int errorCode, String errorString) {
						// enterDialog is dismissed and the list's refresh or load-more
						// indicator is stopped after a failure.
						WarnUtils.dismissDialog(enterDialog);
						enterableRoomListView.stopLoadMore();
						enterableRoomListView.stopRefresh();
						Toast.makeText(getApplicationContext(),
								errorString, 1000).show();
					}

					@Override
					public void success(Object result) {
						HttpRoomListResponce httpResponce = (HttpRoomListResponce) result;
						// Total pages are rounded up, e.g. 25 rooms at 10 per page gives ceil(2.5)
						// = 3. loadMore compares attendeCurPage against this value.
						attendeMaxPages = (int) Math
								.ceil((double) httpResponce
										.getTotalCount()
										/ attendePageSize);
						ArrayList<RoomInfoResponce> list = httpResponce
								.getRoomList();
						// updateMode, set by loadMore or loadReresh, chooses which message kind
						// the handler receives, and so whether it stops the load-more or the
						// refresh indicator.
						if (updateMode == 0 && list != null) {
							handler.sendMessage(handler
									.obtainMessage(
											UPDATE_ATTEND_ROOMLIST,
											list));
						} else if (updateMode == 1 && list != null) {
							handler.sendMessage(handler
									.obtainMessage(
											REFRESH_ATTEND_ROOMLIST,
											list));
						} else {
							// 没有数据时。取消刷新和加载更多的动作
							enterableRoomListView.stopLoadMore();
							enterableRoomListView.stopRefresh();
							myCreateRoomListView.stopLoadMore();
							myCreateRoomListView.stopRefresh();
						}
					}

				});
		LogUtil.systemUtil("dealAttentRoomlistRequest:AuthUtil.getSourceOgnization():"+AuthUtil.getSourceOgnization());
		roomListRequest.setHeadData(AuthUtil.getSourceOgnization());
		// The range always starts at record 1 and ends at the current page times the page size,
		// e.g. page 2 asks for 1 to 20, so the reply holds every page so far.
		roomListRequest.setBodyData(queryValue, 1, attendeCurPage*attendePageSize );
		hstContext.getHttpClient().executeRequest(roomListRequest);
	}

	// 我创建的
	private void dealMyCreateRoomlistRequest(String queryValue,
			int pageStart, int pageEnd) {
		HstContext hstContext = HstContext
				.getInstance(getApplicationContext());
		HttpRoomListRequest roomListRequest = new HttpRoomListRequest(
				hstContext, 2,
				new IResult() {
					@Override
					public void fail(int errorCode, String errorString) {
						WarnUtils.dismissDialog(enterDialog);
						myCreateRoomListView.stopLoadMore();
						myCreateRoomListView.stopRefresh();
						Toast.makeText(getApplicationContext(),
								errorString, 1000).show();
					}

					@Override
					public void success(Object result) {
						HttpRoomListResponce httpResponce = (HttpRoomListResponce) result;
						// Same rounding-up as for attended rooms, stored in createMaxPages for
						// loadMore's bounds check.
						createMaxPages = (int) Math
								.ceil((double) httpResponce
										.getTotalCount()
										/ createPageSize);
						ArrayList<RoomInfoResponce> list = httpResponce
								.getRoomList();
						if (updateMode == 0 && list != null) {
							handler.sendMessage(handler
									.obtainMessage(
											UPDATE_CREATE_ROOMLIST,
											list));
						} else if (updateMode == 1 && list != null) {
							handler.sendMessage(handler
									.obtainMessage(
											REFRESH_CREATE_ROOMLIST,
											list));
						} else {
							// 没有数据时。取消刷新和加载更多的动作
							enterableRoomListView.stopLoadMore();
							enterableRoomListView.stopRefresh();
							myCreateRoomListView.stopLoadMore();
							myCreateRoomListView.stopRefresh();
						}
					}

				});
		LogUtil.systemUtil("dealMyCreateRoomlistRequest:AuthUtil.getSourceOgnization():"+AuthUtil.getSourceOgnization());
		roomListRequest.setHeadData(AuthUtil.getSourceOgnization());
		// As with attended rooms, this asks for records 1 through createCurPage*createPageSize, so
		// each reply is the full set loaded so far.
		roomListRequest.setBodyData(queryValue, 1, createCurPage*createPageSize);
		hstContext.getHttpClient().executeRequest(roomListRequest);
	}

	/**
	 * 登陆房间提醒策略
	 * @param channel
	 */
	private void dealProductRemaidRequest(String channel, final String upDateTime) {
		HstContext hstContext = HstContext
				.getInstance(getApplicationContext());
		HttpRemaidRequest remaidRequest = new HttpRemaidRequest(
				hstContext, new IResult() {
					@Override
					public void fail(int errorCode, String errorString) {
						WarnUtils.dismissDialog(warnDialog);
						Toast.makeText(getApplicationContext(),
								errorString, 1000).show();
					}

					@Override
					public void success(Object t) {
						WarnUtils.dismissDialog(warnDialog);
						HttpRemaidResponce httpResponce = (HttpRemaidResponce) t;
						// Empty reminder text ends here, so no dialog is shown and the stored date
						// is left as it is, which means the check runs again next time.
						if(TextUtils.isEmpty(httpResponce.getRemindInfo())){
							//不需要提醒
							return;
						}
						// The reminder date is recorded only when the response code is 1 and the
						// text is non-empty. A missing earlier date inserts a row and an existing
						// one updates it.
						if(httpResponce.getResCode()==1){
							showProductRemaidDialog(httpResponce);
							if(upDateTime == null) 
								dbService.saveRemindData(configEntity.name);
							else
								dbService.updateRemindData(configEntity.name);
						}
					}

				});
		LogUtil.systemUtil("dealProductRemaidRequest:AuthUtil.getSourceOgnization():"+AuthUtil.getSourceOgnization());
		remaidRequest.setHeadData(AuthUtil.getSourceOgnization());
		remaidRequest.setBodyData(channel);
		hstContext.getHttpClient().executeRequest(remaidRequest);
	}
	
	/**
	 * Builds the reminder message from the server text plus, when a telephone number is given, a
	 * sentence that appends the number. The confirm button is added only in that case; without a
	 * number the dialog has just a cancel button.
	 */
	private void showProductRemaidDialog(final HttpRemaidResponce httpResponce) {
		String telePhone = "";
		if(!httpResponce.getTelephone().equals("")){
			telePhone = "如需购买，请拨打"+ httpResponce.getTelephone() +"咨询。";
		}
		String RemaidInfo = httpResponce.getRemindInfo() + telePhone;
		Builder builder = new CustomerAlertDialog.Builder(this);
		builder.setMessage(RemaidInfo);
		if(!TextUtils.isEmpty(telePhone)){
			builder.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 打电话
							Intent intent = new Intent();
							intent.setAction("android.intent.action.DIAL");
							intent.setData(Uri
									.parse("tel:" + httpResponce.getTelephone()));
							// The dialer is started from a non-activity callback, so it gets its
							// own task flag.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// Starting the activity only when some app handles the DIAL intent
							// avoids the ActivityNotFoundException startActivity throws when none
							// does.
							if (getPackageManager().queryIntentActivities(intent, 0)
									.size() > 0) {
								startActivity(intent);
							}
							dialog.dismiss();
						}
					});
		}
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	private void showEnterDialog() {
		// Any earlier enter dialog is closed and dropped first, so only one can be on screen.
		if (enterDialog != null) {
			enterDialog.dismiss();
			enterDialog = null;
		}
		enterDialog = DialogFactory.creatRequestDialog(AdminRoomListActivity.this,
				R.string.loading_enterroom, R.layout.loading);
		enterDialog.show();
	}

	private void dismissEnterDialog() {
		if (enterDialog != null) {
			enterDialog.dismiss();
		}
	}
	
	private void showInfoDialog() {
		// Unlike the enter dialog, this one is created once and reused, and it is shown only if
		// not already showing, so repeated taps do not stack dialogs.
		if (infoDialog == null) {
			infoDialog = DialogFactory.creatRequestDialog(AdminRoomListActivity.this,
					R.string.room_query, R.layout.loading);
		}
		if(!infoDialog.isShowing()){
			infoDialog.show();
		}
	}

	private void dismissInfoDialog() {
		if (infoDialog != null) {
			infoDialog.dismiss();
		}
	}


	private ImageView getLineImageView() {
		ImageView line = new ImageView(instance);
		// A 1-pixel-wide, full-height white line that separates the two tab labels.
		LayoutParams lineParams = new LayoutParams(1,
				LayoutParams.FILL_PARENT);
		line.setLayoutParams(lineParams);
		line.setBackgroundColor(instance.getResources().getColor(R.color.white));
		return line;
	}

	private void inintUI() {
		configEntity = ConfigService.getConfigEntityInstance();
		// 设置标题栏
		getTopNavigation().setTitle(R.string.login_selectroom);
		getTopNavigation().setRightLayoutVisible(View.VISIBLE);
		getTopNavigation().setLeftIcon(R.drawable.title_navigationbar_menu, null);
		getTopNavigation().setRightLayoutVisible(View.VISIBLE);
		getTopNavigation().setRightIcon(R.drawable.navigationbar_add_new);
		// The add button opens MeetSettingActivity with typeRoom set to 1.
		getTopNavigation().setOnRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AdminRoomListActivity.this, MeetSettingActivity.class);
				intent.putExtra("typeRoom", 1);
				startActivity(intent);
			}
		});
		
		tabHost = (TabHost) this
				.findViewById(R.id.administor_room_tabhost);
		// TabHost.setup() must run before tabs are added when the TabHost is found by id rather
		// than hosted by a TabActivity.
		tabHost.setup();
		TabSpec tabItem1 = tabHost
				.newTabSpec("administor_room_page1");
		final LinearLayout tabPage1 = (LinearLayout) createTabView(1);
		tabItem1.setIndicator(tabPage1);
		tabItem1.setContent(R.id.administor_room_page1);
		tabHost.addTab(tabItem1);

		TabSpec tabItem2 = tabHost
				.newTabSpec("administor_room_page2");
		final LinearLayout tabPage2 = (LinearLayout) createTabView(2);
		tabItem2.setIndicator(tabPage2);
		tabItem2.setContent(R.id.administor_room_page2);
		tabHost.addTab(tabItem2);
		// Swaps the highlighted background and text colour between the two tab labels to match the
		// selected tab id; any other id changes nothing.
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				Log.v(TAG, tabId);
				if ("administor_room_page1".equalsIgnoreCase(tabId)) {
					tabPage1.setBackgroundResource(R.drawable.user_tab_backcolor_left_true);
					tabPage2.setBackgroundResource(R.color.transparent);
					tventerableRoom.setTextColor(instance.getResources()
							.getColor(R.color.room_title_color));
					tvmyCreateRoom.setTextColor(instance.getResources()
							.getColor(R.color.white));
				} else if ("administor_room_page2"
						.equalsIgnoreCase(tabId)) {
					tabPage1.setBackgroundResource(R.color.transparent);
					tabPage2.setBackgroundResource(R.drawable.user_tab_backcolor_right_true);
					tventerableRoom.setTextColor(instance.getResources()
							.getColor(R.color.white));
					tvmyCreateRoom.setTextColor(instance.getResources()
							.getColor(R.color.room_title_color));
				}
			}
		});
		tabHost.setCurrentTab(0);
		enterableRoomListView = (ZListView) this
				.findViewById(R.id.listview_join);
		// Enables pull-to-refresh and load-more on the attended list with type 1, which routes
		// those gestures to the attended-page counters.
		loadingRoomList(enterableRoomListView, 1);
		enterableRoomListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				dealAttend(id);
			}
		});

		myCreateRoomListView = (ZListView) this
				.findViewById(R.id.listview_create);
		loadingRoomList(myCreateRoomListView, 2);
		myCreateRoomListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// An id of -1 also passes the size check, so the load-more case is handled inside
				// it; any other id must index an existing entry in myCreateRoomList.
				if (id < myCreateRoomList.size()) {
					if (id == -1) {// offset = -1，表明执行获取后边页的操作
						loadMore(myCreateRoomListView, 2);
					} else {
						roomTemp = myCreateRoomList.get((int) id);
						// Created rooms are not entered from here; their details are fetched and
						// shown instead.
						dealRoomInfoRequest(roomTemp);
					}
				}
			}

		});
	}

	/**
	 * 显示房间详情
	 * @param roomInfoResponce
	 */
	private void lauchInfo(HttpRoomInfoResponce roomInfoResponce) {
		// The whole room-info response goes to MeetCreateInfoActivity as a Serializable extra
		// under "registerResponce".
		Intent intent = new Intent(AdminRoomListActivity.this,
				MeetCreateInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("registerResponce", roomInfoResponce);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * The type, 1 for attended and 2 for created, is captured in the listener so refresh and
	 * load-more update the matching page counter and request.
	 */
	private void loadingRoomList(final ZListView listView, final int type) {
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				loadReresh(listView, type);
			}

			@Override
			public void onLoadMore() {
				loadMore(listView, type);
			}

		});
	}

	@Override
	public void OnMettingGetRoomListMessage(RoomInfoList roomLists) { }

	@Override
	public void backOperate(View view) {
		// Shows the room menu popup anchored to the view that was tapped.
		roomPopWindow.showPopView(view);
	}

	/**
	 * 处理点击参加房间的响应动作
	 * @param id 列表项的 id，-1 表示加载更多
	 */
	public void dealAttend(final long id) {
		// An id of -1 is below any list size, so it reaches the inner check and triggers
		// load-more; any other id must be a valid index into enterableRoomList.
		if (id < enterableRoomList.size()) {
			if (id == -1) {// offset = -1，表明执行获取后边页的操作
				loadMore(enterableRoomListView, 1);
			} else {
				// 获取当前选中的房间信息
				roomTemp = enterableRoomList.get((int) id);
				// The room node ID is fixed to "1" on the selected room before it is stored in
				// roomTemp.
				roomTemp.setRoomNodeID("1");

				showEnterDialog();
				HstContext hstContext = HstContext
						.getInstance(getApplicationContext());
				HttpRoomInfoRequest roomInfoRequest = new HttpRoomInfoRequest(
						hstContext, new IResult() {

							@Override
							public void success(Object result) {
								HttpRoomInfoResponce httpResponce = (HttpRoomInfoResponce) result;
								// A room ID greater than zero means the room still exists. appStep
								// is set to 1 before login, and OnLoginMeetingRoom later starts
								// roomTemp, so roomTemp must still hold this room when that
								// callback arrives.
								if (httpResponce.getItemResponce().getRoomId() > 0) {
									String ipAddr = SystemInitor
											.getInstance()
											.getServerAddr();
									Log.v(TAG, "ipAddr="
											+ ipAddr);
									MeetingCore.appStep = 1;
									coreSdk.login(
											ipAddr,
											configEntity.name,
											configEntity.password);
								} else {
									// The room is gone, so both lists are reloaded to drop it
									// before the error is shown.
									addNewRefresh();
									// 已经删除
									dismissEnterDialog();
									Toast.makeText(getApplicationContext(), R.string.meet_unexsit, 1000).show();
								}
							}

							@Override
							public void fail(int errorCode,
									String errorString) {
								dismissEnterDialog();
								Toast.makeText(getApplicationContext(),
										errorString, 1000)
										.show();
							}
						});
				roomInfoRequest.setHeadData(AuthUtil
						.getSourceOgnization());
				roomInfoRequest.setBodyData(roomTemp
						.getRoomId() + "");
				hstContext.getHttpClient().executeRequest(roomInfoRequest);
			
			}
		}
	}
	
	@Override
	public void OnLoginMeetingRoom() {
		// Starts whatever room roomTemp holds, which dealAttend sets just before logging in.
		MeetingCore.GetInstance().startupRoom(roomTemp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before inintUI, which looks up the tab host and list views by id in the
		// administor_roomlist layout passed here.
		DeviceUtil.setSceernOrient(this, R.layout.administor_roomlist);
		instance = this;
		inintUI();
		roomPopWindow = new RoomMenuPopWindow(this);
		mActivities.add(this);
		enterableRoomList.clear();
		myCreateRoomList.clear();

		// The adapters are replaced here after inintUI, so each is given the handler before it is
		// set on its list.
		enterableAdapter = new EnterableRoomAdapter(this,
				enterableRoomList);
		myCreateAdapter = new MyCreateRoomAdapter(this,
				myCreateRoomList);
		enterableAdapter.setHandler(handler);
		enterableRoomListView.setAdapter(enterableAdapter);
		myCreateAdapter.setHandler(handler);
		myCreateRoomListView.setAdapter(myCreateAdapter);
		InitialSDK();
		// 曾加已参加房间的信息抓取
		dealAttentRoomlistRequest(null, attendeCurPage,
				attendeCurPage * attendePageSize);
		// 增加我属于管理员的房间信息的抓取
		dealMyCreateRoomlistRequest(null, createCurPage,
				createCurPage * createPageSize);
		// Runs after inintUI because the reminder lookup uses configEntity.name.
		checkRemaidStrategy();
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "enter onDestroy..");
		// Closes the dialogs and popup this activity opened before it is destroyed.
		if (enterDialog != null) {
			enterDialog.dismiss();
			enterDialog = null;
		}
		if (enterableRoomList != null) {
			enterableRoomList.clear();
		}
		if (myCreateRoomList != null) {
			myCreateRoomList.clear();
		}

		if (roomPopWindow != null) {
			roomPopWindow.dismissPop();
		}
		WarnUtils.dismissDialog(warnDialog);
		dismissEnterDialog();
		dismissInfoDialog();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Back does not finish the activity directly; it opens the exit confirmation and returns
		// true to consume the key.
		case KeyEvent.KEYCODE_BACK:
			buildExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Dialogs left open when another screen was started are closed when the user returns.
		dismissEnterDialog();
		dismissInfoDialog();
		WarnUtils.dismissDialog(warnDialog);
	}
	
	/**
	 * Reloads both lists from record 1 up to the current page count, e.g. page 2 re-requests 20
	 * rows. updateMode is not changed, so the handler message kind follows the last loadMore or
	 * loadReresh call.
	 */
	public void addNewRefresh() {
		// 曾加已参加房间的信息抓取
		dealAttentRoomlistRequest(null, 1,
				attendeCurPage * attendePageSize);
		// 增加我属于管理员的房间信息的抓取
		dealMyCreateRoomlistRequest(null, 1,
				createCurPage * createPageSize);
	}

	public void onSearchAttendRoom(View v) {
		Intent intent = new Intent(AdminRoomListActivity.this,
				RoomSearchActivity.class);
		intent.putExtra("searchType", 1);
		startActivity(intent);
	}

	public void onSearchCreateRoom(View v) {
		Intent intent = new Intent(AdminRoomListActivity.this,
				RoomSearchActivity.class);
		intent.putExtra("searchType", 2);
		startActivity(intent);
	}
 
	/**
	 * After a one-second delay, advances the chosen list's page and requests it only if it stays
	 * within the known page count. Otherwise it steps back and stops the indicator. With
	 * createMaxPages 3 and createCurPage 3, the page becomes 4, fails the check and returns to 3.
	 * Before any reply arrives the maximum is 0, so nothing is requested.
	 */
	public void loadMore(final ZListView listView, final int type) {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Mode 0 makes the success callback send an UPDATE message, which scrolls to the
				// new page.
				updateMode = 0;
				if (type == 2) {
					createCurPage++;// 增加页码
					if (createCurPage <= createMaxPages) {
						dealMyCreateRoomlistRequest(null, createCurPage,
								createCurPage * createPageSize);
					} else {
						createCurPage--;
						listView.stopLoadMore();
					}
				} else if (type == 1) {
					attendeCurPage++;
					if (attendeCurPage <= attendeMaxPages) {
						dealAttentRoomlistRequest(null, attendeCurPage,
								attendeCurPage * attendePageSize);
					} else {
						attendeCurPage--;
						listView.stopLoadMore();
					}
				}
			}
		}, 1000);
	}

	/**
	 * After a one-second delay, resets the chosen list to page 1 and requests it in mode 1, so the
	 * handler receives a REFRESH message and ends the pull-to-refresh indicator.
	 */
	public void loadReresh(final ZListView listView, final int type) {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				updateMode = 1;
				if (type == 2) {
					createCurPage = 1;
					dealMyCreateRoomlistRequest(null, createCurPage,
							createCurPage * createPageSize);
				} else if (type == 1) {
					attendeCurPage = 1;
					dealAttentRoomlistRequest(null, attendeCurPage,
							attendeCurPage * attendePageSize);
				}
			}
		}, 1000);
	}
	
	/**
	 * Fetches the current state of a created room. An existing room opens its details screen; a
	 * room ID of zero or less means it was deleted, so both lists are reloaded and a notice is
	 * shown.
	 */
	private void dealRoomInfoRequest(final RoomInfoResponce RoomInfo) {
		showInfoDialog();
		HstContext hstContext = HstContext.getInstance(getApplicationContext());
		HttpRoomInfoRequest roomInfoRequest = new HttpRoomInfoRequest(
				hstContext, new IResult() {

					@Override
					public void fail(int errorCode, String errorString) {
						dismissInfoDialog();
						Toast.makeText(getApplicationContext(), errorString,
								1000).show();
					}

					@Override
					public void success(Object result) {
						dismissInfoDialog();
						HttpRoomInfoResponce httpResponce = (HttpRoomInfoResponce) result;
						if (httpResponce.getItemResponce().getRoomId() > 0) {
							lauchInfo(httpResponce);
						} else {
							addNewRefresh();
							// 已经删除
							Toast.makeText(getApplicationContext(), R.string.meet_unexsit,
									1000).show();
						}
					}

				});
		roomInfoRequest.setHeadData(AuthUtil.getSourceOgnization());
		roomInfoRequest.setBodyData(String.valueOf(RoomInfo.getRoomId()));
		hstContext.getHttpClient().executeRequest(roomInfoRequest);
	}


	/**
	 * Removes the room with the given ID from each list and updates that list's adapter only when
	 * a match was found. If several entries share the ID, only the last match in each list is
	 * removed.
	 */
	public void deleteRefresh(RoomInfoResponce roomInfoResponce) {
		// 参加房间
		RoomInfoResponce  RoomTemp = null;
		for ( RoomInfoResponce _room : enterableRoomList) {
			if(_room.getRoomId() == roomInfoResponce.getRoomId()) {
				RoomTemp = _room;
			}
		}
		if(RoomTemp!=null) {
			enterableRoomList.remove(RoomTemp);
			enterableAdapter.notifyDataSetChanged();
		}
	
		// 创建房间
		RoomTemp = null;
		for ( RoomInfoResponce _room : myCreateRoomList) {
			if(_room.getRoomId() == roomInfoResponce.getRoomId()) {
				RoomTemp = _room;
			}
		}
		if(RoomTemp!=null) {
			myCreateRoomList.remove(RoomTemp);
			myCreateAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Merges the given room into every entry with the same ID in both lists, then always refreshes
	 * both adapters whether or not anything matched.
	 */
	public void updateRefresh(RoomInfoResponce roomInfoResponce) {
		// 参加房间
		for (int index = 0; index < enterableRoomList.size(); index++) {
			if ((enterableRoomList.get(index)).getRoomId() == roomInfoResponce
					.getRoomId()) {
				RoomInfoResponce _room = enterableRoomList.get(index);
				_room.update(roomInfoResponce);
			}
		}
		enterableAdapter.notifyDataSetChanged();

		// 创建房间
		for (int index = 0; index < myCreateRoomList.size(); index++) {
			if ((myCreateRoomList.get(index)).getRoomId() == roomInfoResponce
					.getRoomId()) {
				RoomInfoResponce _room = myCreateRoomList
						.get(index);
				_room.update(roomInfoResponce);
			}
		}
		myCreateAdapter.notifyDataSetChanged();
	}
}
