/*
 * Shows the user's meeting rooms as a paged list fetched over HTTP and starts a room when one is
 * picked. Request callbacks post the returned list to the handler, which replaces data in place
 * and tells the adapter, scrolling to the new page or ending a pull refresh as updateMode selects.
 * curPage, maxPages and updateMode are shared by the refresh and load-more paths and by every list
 * request. Picking a room first checks it through a room info request, then logs into MeetingCore
 * with the stored account; the registered OnLoginMeetingRoom callback starts the kept room. Back
 * asks before logging out.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomInfoList;
import com.drabefen.fastmeetingcloud.adapter.NormalRoomListAdapter;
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
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.DialogFactory;
import com.drabefen.fastmeetingcloud.util.SystemInitor;
import com.drabefen.fastmeetingcloud.util.WarnUtils;
import com.drabefen.fastmeetingcloud.view.RoomMenuPopWindow;
import com.drabefen.fastmeetingcloud.zlistview.widget.ZListView;

import java.util.ArrayList;
import java.util.List;

public class NormalRoomListActivity extends BaseActivity implements RoomListBaseEvent{
    private static final String TAG = "NormalRoomListActivity";
    /**
     * Static, so it outlives each instance; onCreate adds every new instance to it.
     */
    public static ArrayList<Activity> mActivities = new ArrayList();
    public static NormalRoomListActivity instance = null;
    public NormalRoomListAdapter adapter;
    public List<RoomInfoResponce> data = new ArrayList();
    /**
     * One-based index of the last page loaded; the list request asks for curPage times pageSize
     * rooms.
     */
    private int curPage = 1;
    private int pageSize = 10;
    /**
     * Stays 0 until the first list response, so before that loadMore always steps curPage back.
     */
    private int maxPages = 0;
    /**
     * 0 makes a list response post UPDATE_ROOMLIST (load more) and 1 makes it post
     * REFRESH_ROOMLIST (pull refresh).
     */
    private int updateMode = 0;
    private static final int UPDATE_ROOMLIST = 1;
    private static final int SHOW_REQUESTDIALOG = 2;
    private static final int REFRESH_ROOMLIST = 3;
    private ZListView listView = null;
    private RoomInfoResponce roomTemp = null;
    private RoomMenuPopWindow roomPopWindow;
    private MeetingCore coreSdk;
    /**
     * Built on the thread that creates the activity, so list changes posted from request callbacks
     * run there.
     */
    private final Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_ROOMLIST:
                    data.clear();
                    // The adapter holds this same list object, so data is refilled in place rather
                    // than replaced.
                    data.addAll((List<RoomInfoResponce>) msg.obj);

                    if (adapter == null) {
                        adapter = new NormalRoomListAdapter(NormalRoomListActivity.this, data);
                        listView.setAdapter(adapter);
                    }
                    if (data.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                    }

                    adapter.notifyDataSetChanged();
                    listView.stopLoadMore();
                    // Scrolls to the first row of the newest page: with curPage 3 and pageSize 10
                    // this is position 20.
                    listView.setSelection(pageSize * (curPage-1));
                    break;
                case SHOW_REQUESTDIALOG:
                    showRequestDialog();
                    // Opens the room in the message directly, without the room info check
                    // dealAttend makes; the adapter is given this handler in onCreate.
                    MeetingCore.GetInstance().startupRoom((RoomInfoResponce)msg.obj);
                    break;
                case REFRESH_ROOMLIST:
                    data.clear();
                    data.addAll((List<RoomInfoResponce>) msg.obj);
                    if (adapter == null) {
                        adapter = new NormalRoomListAdapter(NormalRoomListActivity.this, data);

                        listView.setAdapter(adapter);
                    }
                    if (data.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                    }

                    adapter.notifyDataSetChanged();
                    listView.stopRefresh();
                    break;
            }
        }
    };

    private ConfigEntity configEntity;

    private Dialog mDialog = null;

    /**
     * Initial the SDK
     *
     */
    private void InitialSDK(){
        // Registers this activity for MeetingCore events only once, however often it is called.
        if (coreSdk == null) {
            coreSdk = MeetingCore.GetInstance();
            coreSdk.roomListBaseEvent(this);
        }

    }

    @Override
    public void backOperate(View view) {
        // Shows the room menu popup anchored at the tapped view instead of going back.
        roomPopWindow.showPopView(view);
    }

    private void buildExitDialog(){
        AlertDialog.Builder builder = new CustomerAlertDialog.Builder(this);

        builder.setMessage(R.string.exit_title);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logs out of MeetingCore before closing, and only if the user confirms; Cancel
                // just closes the dialog.
                MeetingCore.GetInstance().logoutApp();
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }
    /**
     * The keyword is sent as given; every call shown passes null.
     */
    private void dealRoomlistRequest(String keyword, int curPage, final int pageSize){
        HstContext httpContext = HstContext.getInstance(getApplicationContext());
        HttpRoomListRequest httpRequest = new HttpRoomListRequest(httpContext, 1, new IResult(){

            @Override
            public void success(Object result){

                HttpRoomListResponce httpResponce = (HttpRoomListResponce)result;
                // Rounds the total up to whole pages, e.g. 30 rooms with pageSize 10 give 3 pages
                // and 0 rooms give 0.
                maxPages = (int)Math.ceil((double)httpResponce.getTotalCount()/pageSize);
                ArrayList<RoomInfoResponce> roomlist = httpResponce.getRoomList();
                // A null room list leaves data untouched and only ends the refresh or load-more
                // spinner.
                if (updateMode == 0 && roomlist != null) {
                    handler.sendMessage(handler.obtainMessage(UPDATE_ROOMLIST, roomlist));
                } else if (updateMode == 1 && roomlist != null) {
                    handler.sendMessage(handler.obtainMessage(REFRESH_ROOMLIST, roomlist));
                } else {
                    listView.stopRefresh();
                    listView.stopLoadMore();

                }

            }


            @Override
            public void fail(int errorCode, String failMessage){

                // Closes any enter-room dialog and both spinners so the screen is not left
                // waiting.
                WarnUtils.dismissDialog(mDialog);
                listView.stopRefresh();
                listView.stopLoadMore();
                Toast.makeText(getApplicationContext(), failMessage, 1000).show();
            }
        });

        httpRequest.setHeadData(AuthUtil.getSourceOgnization());
        // Asks for the first curPage times pageSize rooms, so each response holds every loaded
        // page and replaces the whole list.
        httpRequest.setBodyData(keyword, 1, curPage * pageSize);
        httpContext.getHttpClient().executeRequest(httpRequest);
    }



    private void loadingRoomList(ZListView listView, int startPage){
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new ZListView.IXListViewListener(){

            @Override
            public void onRefresh(){
                // After a one second delay the list drops back to the first page and is fetched in
                // refresh mode.
                handler.postDelayed(new Runnable(){

                    @Override
                    public void run(){
                        updateMode = 1;
                        curPage  = 1;
                        dealRoomlistRequest(null, curPage, pageSize);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(){
                loadMore();
            }
        });

    }

    /**
     * show dialog
     */
    private void showRequestDialog(){
        // Dismisses any earlier dialog first so only one request dialog is ever referenced by
        // mDialog.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, R.string.loading_enterroom,
                R.layout.loading);
        mDialog.show();
    }
    @Override
    public void OnLoginMeetingRoom() {
        // Starts the room saved by dealAttend, so roomTemp must be set before this event arrives.
        MeetingCore.GetInstance().startupRoom(roomTemp);
    }

    @Override
    public void OnMettingGetRoomListMessage(RoomInfoList roomInfo) {
    }

    public void dealAttend(long id){
        // An id of -1 is below any size and passes this check, so it loads the next page instead
        // of joining a room.
        if (id < data.size()) {
            if (id == -1) {
                loadMore();
            } else {
                // Kept in roomTemp because OnLoginMeetingRoom later starts this room.
                roomTemp = data.get((int)id);
                roomTemp.setRoomNodeID("1");
                showRequestDialog();
                HstContext hstContext = HstContext.getInstance(getApplicationContext());
                HttpRoomInfoRequest hrr = new HttpRoomInfoRequest(hstContext, new IResult(){
                    @Override
                    public void success(Object result){
                        HttpRoomInfoResponce infoResponce = (HttpRoomInfoResponce) result;
                        RoomInfoResponce itemResponce = infoResponce.getItemResponce();
                        // A room id above 0 means the room was found; otherwise the list is
                        // fetched again and the dialog closed.
                        if (itemResponce.getRoomId() > 0) {
                            String ipAddr = SystemInitor.getInstance().getServerAddr();
                            Log.v(TAG, "ipAddr=" + ipAddr);
                            /*
                             * 查询到会议存在
                             */
                            MeetingCore.appStep = 1;
                            // Uses coreSdk, so InitialSDK must have run first, as onCreate
                            // ensures, and the name and password saved in configEntity.
                            coreSdk.login(ipAddr, configEntity.name, configEntity.password);
                        } else {
                            addNewRefresh();
                            dismissDialog();
                            Toast.makeText(getApplicationContext(), R.string.meet_unexsit, 1000).show();
                        }
                    }

                    @Override
                    public void fail(int erroCode, String failMessage){
                        // On failure only the dialog closes; roomTemp keeps the picked room.
                        WarnUtils.dismissDialog(mDialog);
                        Toast.makeText(getApplicationContext(), failMessage, 1000).show();
                    }
                });

                hrr.setHeadData(AuthUtil.getSourceOgnization());
                hrr.setBodyData(String.valueOf(roomTemp.getRoomId()));
                hstContext.getHttpClient().executeRequest(hrr);
            }
        }
    }
    public void addNewRefresh(){
        // All loaded pages are fetched again, and maxPages is derived from pageSize. Example:
        // with curPage 2 and pageSize 10, 20 rooms are requested and 23 rooms give maxPages 3.
        dealRoomlistRequest(null, curPage, pageSize);
    }

    /**
     * Dismiss the dialog
     */
    public void dismissDialog(){
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Runs after a one second delay; curPage is stepped back when it would pass maxPages, e.g.
     * with maxPages 2 a call at curPage 2 tries 3, steps back to 2 and just ends the spinner.
     */
    public void loadMore(){
        handler.postDelayed(new Runnable(){

            @Override
            public void run(){
                curPage++;
                if (curPage <= maxPages) {
                    updateMode = 0;
                    dealRoomlistRequest(null, curPage, pageSize);
                } else {
                    curPage--;
                    listView.stopLoadMore();
                }
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Static reference so other screens can reach the live room list.
        instance = this;
        Log.v(TAG, "enter NormalRoomListActivity..");
        configEntity = ConfigService.getConfigEntityInstance();
        DeviceUtil.setSceernOrient(this, R.layout.normal_roomlist);
        getTopNavigation().setTitle(R.string.login_selectroom);
        getTopNavigation().setRightLayoutVisible(View.VISIBLE);
        getTopNavigation().setLeftIcon(R.drawable.title_navigationbar_menu, null);
        roomPopWindow = new RoomMenuPopWindow(this);

        mActivities.add(this);
        data.clear();
        listView = (ZListView)findViewById(R.id.popup_normal_list);
        // Sets refresh and load-more listeners before the adapter and first request, so the first
        // pull already works.
        loadingRoomList(listView, 1);
        adapter = new NormalRoomListAdapter(this, data);
        // Gives the adapter this handler so it can post messages such as SHOW_REQUESTDIALOG.
        adapter.setHandler(handler);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
                dealAttend(id);
            }
        });

        // Sets up MeetingCore before the first list request so a quick pick can log in.
        InitialSDK();
        dealRoomlistRequest(null, curPage, pageSize);

    }

    @Override
    protected void onDestroy(){
        Log.v(TAG, "enter onDestroy..");
        // Closes the dialog, empties the list and closes the popup so none remain after the
        // activity ends.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (data != null) {
            data.clear();
        }
        if (roomPopWindow != null) {
            roomPopWindow.dismissPop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean result = false;
        // Only the first back press of a hold counts; it clears the login screen's flag, shows the
        // exit dialog and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (AccountLogin.instance != null) {
                AccountLogin.instance.flag = false;
            }
            buildExitDialog();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void onSearchRoom(View v){
        Intent intent = new Intent(this, RoomSearchActivity.class);
        // Opens the room search screen with searchType 1.
        intent.putExtra("searchType", 1);
        startActivity(intent);
    }
}
