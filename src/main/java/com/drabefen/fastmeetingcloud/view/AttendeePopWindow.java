/*
 * Builds and drives the right-side attendee popup: three tabs list all users, speakers and
 * requesters, and a fourth group page is reached through a separate entry. BasePopWindow's
 * constructor calls initPop first, which inflates the layout and finds the four list views; the
 * constructor body then runs initHost, which attaches adapters, builds the tab indicators and
 * wires the search boxes. Outside callers refresh it through updateUserData and the group and
 * count methods, all of which read the shared user list, group list and user count on
 * MainActivity.instance. Page switching goes through setBlock, which restyles the three tab
 * indicators and shows one of four page layouts.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.adapter.GroupListAdapter;
import com.drabefen.fastmeetingcloud.adapter.RequestAdpter;
import com.drabefen.fastmeetingcloud.adapter.UserListAdapter;
import com.drabefen.fastmeetingcloud.model.HstInstance;
import com.drabefen.fastmeetingcloud.ui.MainActivity;
import com.drabefen.fastmeetingcloud.util.MainUtil;
import com.drabefen.fastmeetingcloud.util.XmlUtil;

import java.util.ArrayList;

/**
 * 参会人列表弹窗
 */
public class AttendeePopWindow extends BasePopWindow implements OnClickListener {
    private static final String TAG = "AttendeePopWindow";

    /**
     * Count labels inside the tab indicators; they stay null until createTabView builds them,
     * which is why setTextColor checks for null. Their explicit null initializers run after
     * initPop returns, which is harmless only because initPop never sets them.
     */
    private TextView tvCurrUser = null;
    private TextView tvSpeack = null;
    private TextView tvRequest = null;

    private ImageView ivCurrUser,
            ivSpeck,
            ivRequest;

    private TabHost tabHost;
    /**
     * Set inside initPop, which runs from the super constructor before this class's field
     * initializers; so this field and the list views declared further down carry no initializer,
     * since one would reset them to null before initHost reads them.
     */
    private View contentView;
    /**
     * Index of the visible page: 0 to 2 for the tabs, 3 for the group page; it starts at 0,
     * matching setCurrentTab(0) in initHost.
     */
    private int currentBlock;
    /**
     * Page containers indexed the same way as currentBlock; filled in initHost, and setViewVisable
     * expects all four entries to be set.
     */
    private LinearLayout[] layouts = new LinearLayout[4];
    private LinearLayout page1,
            page2,
            page3,
            groupLayout;
    LinearLayout tabPage1,
            tabPage2,
            tabPage3;
    private RelativeLayout groupRelativeLayout;
    private UserListAdapter uAdapter;
    private UserListAdapter speackAdapter;
    private RequestAdpter requestAdapter;
    public int numbler;
    private GroupListAdapter groupAdapter;
    private PopupWindow.OnDismissListener onDismissListener;
    private ImoreCall imoreCall;

    private EditText userEditText, speackEditText, requestEditText, groupEditText;
    private ImageView userDelImageView, speackDelImageView, requestDelImageView, groupDelImageView;

    InputMethodManager imm;

    public AttendeePopWindow(Activity activity, PopupWindow.OnDismissListener onDismis, ImoreCall iCall) {
        super(activity);
        onDismissListener = onDismis;
        // imoreCall is stored before initHost runs because the adapters built there receive it.
        imoreCall = iCall;

        initHost();
    }

    /**
     * 搜索功能
     */
    private void SearchUtil(View contentView) {

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Each SearchDelete pairs a clear icon with a search box and the shared input method
        // manager; its callback filters the matching adapter with the box's current text. The
        // callbacks read the adapter fields when they fire, so a later setAdapter or
        // updateGroupAndClean changes which adapter, if any, gets filtered.
        new SearchDelete(userDelImageView, userEditText, imm, new ISearch() {

            @Override
            public void doSearch() {
                uAdapter.getFilter().filter(userEditText.getText().toString());
            }
        });

        new SearchDelete(requestDelImageView, requestEditText, imm, new ISearch() {

            @Override
            public void doSearch() {
                requestAdapter.getFilter().filter(requestEditText.getText().toString());
            }
        });

        new SearchDelete(speackDelImageView, speackEditText, imm, new ISearch() {

            @Override
            public void doSearch() {
                speackAdapter.getFilter().filter(speackEditText.getText().toString());
            }
        });

        new SearchDelete(groupDelImageView, groupEditText, imm, new ISearch() {

            @Override
            public void doSearch() {
                // groupAdapter can be null here, since updateGroupAndClean drops it until the next
                // updateGroup.
                if (groupAdapter != null) {
                    groupAdapter.getFilter().filter(groupEditText.getText().toString());
                }
            }
        });

    }


    /**
     * Builds one tab indicator: an icon and a count label sharing the row by weight 0.33 each.
     * Index 1 starts in the selected style (white background, number colour, person2 icon) because
     * tab 0 is current at start; indexes 2 and 3 start unselected with white text and are led by a
     * 1-pixel divider. Any other index returns an empty row.
     */
    private View createTabView(int index) {
        LinearLayout layout = null;
        layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.weight = 0.33f;
        if (index == 1) {
            ivCurrUser = new ImageView(getActivity());
            // Starts as the count plus "/1", e.g. 5 users gives "5/1"; updateCurrText later writes
            // just "5".
            tvCurrUser = getTextView(R.color.userlist_num_color, MainActivity.instance.nCurUserCount + "/1");
            ivCurrUser.setImageDrawable(getDrawable(R.drawable.userl_person2));
            ivCurrUser.setScaleType(ScaleType.FIT_CENTER);
            layout.setBackgroundColor(getColor(R.color.white));

            layout.addView(ivCurrUser, params);
            layout.addView(tvCurrUser, params);
        } else if (index == 2) {
            ivSpeck = new ImageView(getActivity());
            tvSpeack = getTextView(R.color.white, "0");
            ivSpeck.setImageDrawable(getDrawable(R.drawable.userl_speaker1));
            ivSpeck.setScaleType(ScaleType.FIT_CENTER);

            layout.addView(getLineImageView());
            layout.addView(ivSpeck, params);
            layout.addView(tvSpeack, params);
        } else if (index == 3) {
            ivRequest = new ImageView(getActivity());
            tvRequest = getTextView(R.color.white, "0");
            ivRequest.setImageDrawable(getDrawable(R.drawable.userl_application1));
            ivRequest.setScaleType(ScaleType.FIT_CENTER);

            layout.addView(getLineImageView());
            layout.addView(ivRequest, params);
            layout.addView(tvRequest, params);
        }
        return layout;
    }


    public void adpterNotify() {
        if (uAdapter != null) {
            uAdapter.notifyDataSetChanged();
        }

    }


    /**
     * 根据会议状态显示或隐藏组群入口
     */
    public void dealUiInState() {

        // The group entry is hidden when roomState is 2 and shown for any other value; INVISIBLE
        // keeps its space in the layout.
        boolean isInMeeting = (MeetingCore.roomState == 2);

        if (!isInMeeting) {
            groupRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            groupRelativeLayout.setVisibility(View.INVISIBLE);
        }

    }

    public UserListAdapter getAdapter() {
        return uAdapter;
    }

    public int getColor(int numRes) {
        return getActivity().getResources().getColor(numRes);
    }

    public Drawable getDrawable(int resColor) {
        return getActivity().getResources().getDrawable(resColor);
    }

    /**
     * A 1-pixel-wide, full-height white strip used as the separator before tabs 2 and 3.
     */
    public ImageView getLineImageView() {
        ImageView lineView = new ImageView(getActivity());
        LayoutParams params = new LayoutParams(1,
                LayoutParams.MATCH_PARENT);
        lineView.setLayoutParams(params);
        lineView.setBackgroundColor(getColor(R.color.white));
        return lineView;
    }

    /**
     * Size 12 is in scaled pixels, the default unit of setTextSize; the padding of 10 above and
     * below is in raw pixels.
     */
    public TextView getTextView(int numRes, String num) {
        TextView txtView = new TextView(getActivity());
        txtView.setTextSize(12);
        txtView.setTextColor(getColor(numRes));
        txtView.setGravity(Gravity.CENTER);
        txtView.setPadding(0, 10, 0, 10);
        txtView.setSingleLine(true);
        txtView.setText(num);
        return txtView;
    }


    /**
     * Order matters: the list views come from initPop, tabHost.setup() must run before addTab when
     * the host is not inside a TabActivity, the indicators must exist before they are added, and
     * the search views must be found before SearchUtil wires them.
     */
    public void initHost() {
        Activity context = getActivity();

        //进来重设语音模式
        boolean speechMode = XmlUtil.getSpeechMode(context);

        // Both user-type adapters get the same speech mode read through XmlUtil, so they start
        // from one stored setting.
        uAdapter = new UserListAdapter(context, imoreCall);
        uAdapter.setSpeechModel(speechMode);

        listView.setAdapter(uAdapter);

        speackAdapter = new UserListAdapter(context, imoreCall);
        speackAdapter.setSpeechModel(speechMode);

        speckListView.setAdapter(speackAdapter);

        requestAdapter = new RequestAdpter(context, imoreCall);
        requestListView.setAdapter(requestAdapter);

        groupAdapter = new GroupListAdapter(context, MainActivity.instance.groupRoomList);
        groupView.setAdapter(groupAdapter);

        groupRelativeLayout = (RelativeLayout) contentView.findViewById(R.id.layout_group);
        groupLayout = (LinearLayout) contentView.findViewById(R.id.page_group);

        tabHost = (TabHost) contentView.findViewById(R.id.tabhost);
        page1 = (LinearLayout) contentView.findViewById(R.id.page1);
        page2 = (LinearLayout) contentView.findViewById(R.id.page2);
        page3 = (LinearLayout) contentView.findViewById(R.id.page3);


        tabHost.setup();
        tabPage1 = (LinearLayout) createTabView(1);
        tabPage2 = (LinearLayout) createTabView(2);
        tabPage3 = (LinearLayout) createTabView(3);

        tabHost.addTab(tabHost.newTabSpec("page1").setContent(R.id.page1)
                .setIndicator(tabPage1));
        tabHost.addTab(tabHost.newTabSpec("page2").setContent(R.id.page2)
                .setIndicator(tabPage2));
        tabHost.addTab(tabHost.newTabSpec("page3").setContent(R.id.page3)
                .setIndicator(tabPage3));


        // These listeners route indicator clicks to setBlock, which switches pages by toggling
        // visibility in layouts rather than through tabHost.
        tabPage1.setOnClickListener(this);
        tabPage2.setOnClickListener(this);
        tabPage3.setOnClickListener(this);

        tabHost.setCurrentTab(0);

        layouts[0] = page1;
        layouts[1] = page2;
        layouts[2] = page3;
        layouts[3] = groupLayout;

        // Runs once at start; callers must call it again when roomState changes.
        dealUiInState();

        userEditText = (EditText) contentView.findViewById(R.id.search_user);
        userDelImageView = (ImageView) contentView.findViewById(R.id.cancel_user);

        speackEditText = (EditText) contentView.findViewById(R.id.search_speack);
        speackDelImageView = (ImageView) contentView.findViewById(R.id.cancel_speack);

        requestEditText = (EditText) contentView.findViewById(R.id.search_request);
        requestDelImageView = (ImageView) contentView.findViewById(R.id.cancel_request);


        groupEditText = (EditText) contentView.findViewById(R.id.search_group);
        groupDelImageView = (ImageView) contentView.findViewById(R.id.cancel_group);

        SearchUtil(contentView);

        // The dismiss listener from the constructor is attached here because the popup itself
        // already exists, built by initPop.
        getPopupWindow().setOnDismissListener(onDismissListener);

        groupRelativeLayout.setOnClickListener(this);
    }

    private ListView listView, groupView, speckListView, requestListView;

    @Override
    public PopupWindow initPop() {

        Activity activity = getActivity();

        LayoutInflater inflate = activity.getLayoutInflater();
        // Inflated with no parent; the popup created below becomes this view's container.
        contentView = inflate.inflate(R.layout.userl_popwindow, null);
        listView = (ListView) contentView.findViewById(R.id.listview_user);
        groupView = (ListView) contentView.findViewById(R.id.listview_group);
        speckListView = (ListView) contentView.findViewById(R.id.listview_speack);
        requestListView = (ListView) contentView.findViewById(R.id.listview_request);

        // Width comes from HstInstance and height fills the screen; the popup is focusable so the
        // search boxes can take input, touches outside reach it, and ColorDrawable(0) gives it a
        // fully transparent background.
        int width = HstInstance.getInstace().getPopAttendWidth();

        PopupWindow popWindow = new PopupWindow(contentView,
                width, ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        popWindow.setAnimationStyle(R.style.animation);
        return popWindow;
    }


    /**
     * 刷新用户列表及在线人数
     */
    public void mainNotifyDataSetChanged() {
        // Does nothing until initHost has built uAdapter; otherwise refreshes the count label, the
        // list, and the online number passed to MainUtil, all from nCurUserCount.
        if (uAdapter != null) {
            updateCurrText();
            uAdapter.notifyDataSetChanged();
            MainUtil.updateOnlineNum(MainActivity.instance.nCurUserCount);
        }
    }

    @Override
    public void onClick(View v) {
        // The three indicators map to blocks 0 to 2 and the group entry to block 3, matching the
        // indexes of layouts.
        if (v.equals(tabPage1)) {
            setBlock(0);
        } else if (v.equals(tabPage2)) {
            setBlock(1);
        } else if (v.equals(tabPage3)) {
            setBlock(2);
        } else if (v.equals(groupRelativeLayout)) {
            setBlock(3);
        }
    }

    public void setAdapter(UserListAdapter uAdapter) {
        // Only the field changes; listView keeps the adapter attached in initHost, while
        // updateUserList, adpterNotify, mainNotifyDataSetChanged and the user search use the new
        // one.
        this.uAdapter = uAdapter;
    }


    public void setBlock(int id) {
        // Clicking the current page does nothing; since currentBlock starts at 0, setBlock(0)
        // returns at once until another page has been chosen.
        if (id == currentBlock) {
            return;
        }
        currentBlock = id;

        // Block 3, the group page, leaves all three tabs styled as unselected.
        setPageSelect();
        setViewVisable(currentBlock);
    }


    public void setImageDraw(ImageView view, Drawable draw) {
        if (view != null && draw != null) {
            view.setImageDrawable(draw);
        }
    }

    /**
     * 设置当前人数Tv颜色
     */
    public void setPage1Select(boolean flag) {
        if (flag) {
            setTextColor(tvCurrUser, getColor(R.color.userlist_num_color));
            setImageDraw(ivCurrUser, getDrawable(R.drawable.userl_person2));
            tabPage1.setBackgroundColor(getColor(R.color.white));
        } else {
            setTextColor(tvCurrUser, getColor(R.color.white));
            setImageDraw(ivCurrUser, getDrawable(R.drawable.userl_person1));
            tabPage1.setBackgroundColor(getColor(R.color.transparent));
        }
    }

    /**
     * 设置发言人Tv颜色
     */
    public void setPage2Select(boolean flag) {
        if (flag) {
            setTextColor(tvSpeack, getColor(R.color.userlist_num_color));
            setImageDraw(ivSpeck, getDrawable(R.drawable.userl_speaker2));
            // The middle tab uses drawable backgrounds rather than plain colours, unlike tabs 1
            // and 3.
            tabPage2.setBackgroundResource(R.drawable.user_tab_backcolor_center_true);
        } else {
            setTextColor(tvSpeack, getColor(R.color.white));
            setImageDraw(ivSpeck, getDrawable(R.drawable.userl_speaker1));
            tabPage2.setBackgroundResource(R.drawable.user_tab_backcolor_center_transparent);
        }
    }

    /**
     * 设置申请人Tv
     */
    public void setPage3Select(boolean flag) {
        if (flag) {
            setTextColor(tvRequest, getColor(R.color.userlist_num_color));
            setImageDraw(ivRequest, getDrawable(R.drawable.userl_application2));
            tabPage3.setBackgroundColor(getColor(R.color.white));
        } else {
            setTextColor(tvRequest, getColor(R.color.white));
            setImageDraw(ivRequest, getDrawable(R.drawable.userl_application1));
            tabPage3.setBackgroundColor(getColor(R.color.transparent));
        }
    }


    /**
     * 页面选择
     */
    public void setPageSelect() {
        boolean flag1 = false;
        boolean flag2 = false;
        boolean flag3 = false;

        // At most one flag becomes true, so the other two tabs are always restyled as unselected.
        if (currentBlock == 0) {
            flag1 = true;
        } else if (currentBlock == 1) {
            flag2 = true;
        } else if (currentBlock == 2) {
            flag3 = true;
        } else {
            //组群不弄
        }

        setPage1Select(flag1);
        setPage2Select(flag2);
        setPage3Select(flag3);
    }


    public void setTextColor(TextView txt, int color) {
        if (txt != null) {
            txt.setTextColor(color);
        }
    }


    public void setViewVisable(int id) {
        // Every page other than id becomes INVISIBLE, keeping its space; an id outside 0 to 3
        // hides all four.
        for (int i = 0; i < layouts.length; i++)
            if (i == id) {
                layouts[i].setVisibility(View.VISIBLE);
            } else {
                layouts[i].setVisibility(View.INVISIBLE);
            }
    }


    @Override
    public void showPopView(View popView) {
        // Pinned to the right edge with no offset; popView only supplies the window to attach to.
        getPopupWindow().showAtLocation(popView, Gravity.RIGHT, 0, 0);
    }


    public void updateCurrText() {
        if (tvCurrUser != null) {
            // Drops the "/1" suffix set in createTabView.
            tvCurrUser.setText("" + MainActivity.instance.nCurUserCount);
        }
    }

    public void updateGroup() {

        // groupAdapter is null after updateGroupAndClean; a fresh adapter is then built on the
        // current groupRoomList and attached to the group list view.
        if (groupAdapter == null) {
            groupAdapter = new GroupListAdapter(getActivity(), MainActivity.instance.groupRoomList);
            groupView.setAdapter(groupAdapter);
        }

        groupAdapter.notifyDataSetChanged();
    }

    public void updateGroupAndClean() {

        if (groupAdapter != null) {
            // Hands the adapter the current list and refreshes it, then drops the reference so the
            // next updateGroup builds a new adapter; until then the group search does nothing.
            groupAdapter.setGroupRoomList(MainActivity.instance.groupRoomList);
            groupAdapter.notifyDataSetChanged();

            groupAdapter = null;
        }
    }

    /**
     * 申请人列表
     */
    private ArrayList<RoomUserInfo> requestList = new ArrayList<>();

    public void updateRequestList() {
        // The same list object is cleared and refilled on every call and handed to the adapter, so
        // the tab count and the list come from one pass. A user counts as a requester when audio
        // state is 1 or data state is 1; e.g. a user with audio 2 and data 1 shows as both speaker
        // and requester.
        requestList.clear();

        for (RoomUserInfo user : MainActivity.instance.userList) {
            if (user.audioChannel.bState == 1
                    || user.bDataState == 1) {
                requestList.add(user);
            }
        }

        requestAdapter.setUsers(requestList);
        requestAdapter.notifyDataSetChanged();

        int len = 0;
        if (requestList != null) {
            len = requestList.size();
        }

        tvRequest.setText(len + "");
    }


    /**
     * 发言人列表
     */
    private ArrayList<RoomUserInfo> speackList = new ArrayList<>();

    public void updateSpeackList() {
        speackList.clear();

        for (RoomUserInfo user : MainActivity.instance.userList) {
            // Speakers are users whose audio state is 2; the tab label shows how many were found.
            if (user.audioChannel.bState == 2) {
                speackList.add(user);
            }
        }

        speackAdapter.setUsers(speackList);
        speackAdapter.notifyDataSetChanged();

        int len = 0;
        if (speackList != null) {
            len = speackList.size();
        }

        tvSpeack.setText(len + "");
    }

    /**
     * 更新所有画面
     */
    public void updateUserData(PopupWindow popupWindow) {
        // Refreshes the three tabs in turn, each from MainActivity.instance.userList.
        updateUserList();
        updateSpeackList();
        updateRequestList();
    }

    /**
     * 用户列表
     */
    public void updateUserList() {
        // Hands the full shared user list to the adapter, unlike the speaker and request tabs,
        // which get filtered lists.
        uAdapter.setUsers(MainActivity.instance.userList);
        uAdapter.notifyDataSetChanged();
    }

}
