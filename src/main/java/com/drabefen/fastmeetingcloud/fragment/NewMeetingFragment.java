/*
 * Builds the meeting entry screen: three action rows to join, create and schedule a meeting, and a
 * three-page ViewPager whose page follows a radio group. To create or schedule, the code first
 * asks FrontMeetingUserRightModel for the right. Scheduling opens a web page. Creating shows the
 * login dialog and calls a lazily built MeetingCreatePresenter, whose answer comes back through
 * onCreateMeetingResult and ends in joinRoomById. onAttach must run before onCreateView, since the
 * dialog it creates is used by the click handlers. The presenter callbacks of the schedule
 * contract are all forwarded to MeetingCallbackDispatcher.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.WebCreateMeeting;
import com.drabefen.fastmeetingcloud.activity.JoinRoomActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.activity.SearchActivity;
import com.drabefen.fastmeetingcloud.contract.IMeetingScheduleContract;
import com.drabefen.fastmeetingcloud.MeetingCreatePresenter;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.JoinRoomParam;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.RoomIdValidator;
import com.drabefen.fastmeetingcloud.MeetingPagerAdapter;
import com.drabefen.fastmeetingcloud.loginManager.dialog.LoginManagerDialog;
import com.drabefen.fastmeetingcloud.model.FrontMeetingUserRightModel;
import com.drabefen.fastmeetingcloud.SafeClickListener;
import com.drabefen.fastmeetingcloud.MeetingCallbackDispatcher;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.CrashFlagUtils;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.ActivityStackManager;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.online.InstantMeetingOperation;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.webview.WebViewActivity;

import java.util.List;

/**
 * 当前类注释:会议入口fragment界面
 *
 */

public class NewMeetingFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
        IMeetingScheduleContract.IMeetingScheduleView, ViewPager.OnPageChangeListener {
    /**
     * Log tag, used by onHiddenChanged.
     */
    public static final String TAG = "NewMeetingFragment";
    @BindView(R2.id.linearJoinMeeting)
    LinearLayout linearJoinMeeting;
    @BindView(R2.id.linearCreateMeeting)
    LinearLayout linearCreateMeeting;
    @BindView(R2.id.linearConferenceReservation)
    LinearLayout linearConferenceReservation;
    @BindView(R2.id.btn_back)
    ImageView btnBack;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R2.id.rb_meeting_room)
    RadioButton rbMeetingRoom;
    @BindView(R2.id.rb_meeting_schedule)
    RadioButton rbMeetingSchedule;
    @BindView(R2.id.rb_meeting_instant)
    RadioButton rbMeetingInstant;
    @BindView(R2.id.vp_meeting)
    ViewPager viewPager;
    @BindView(R2.id.tv_search)
    TextView tvSearch;
    @BindView(R2.id.iv_customer_service)
    ImageView ivCustomerService;
    @BindView(R2.id.ll_top)
    LinearLayout llTop;
    @BindView(R2.id.noticeLayout)
    RelativeLayout noticeLayout;
    @BindView(R2.id.ic_close)
    ImageView icClose;
    /**
     * Index of the page last reported by onPageSelected; it starts at 0. onCheckedChanged reads it
     * to skip moving to the page already shown.
     */
    private int currentPage;
    /**
     * Created on the first instant-meeting request and stopped in onDestroy; it stays null if no
     * meeting was ever created.
     */
    private IMeetingScheduleContract.IMeetingSchedulePresenter presenter;
    /**
     * Created in onAttach. It is shown while a meeting is being created and then used to start the
     * join.
     */
    private LoginManagerDialog loginDialog;
    private AppCompatActivity hostActivity;

    public NewMeetingFragment() {
    }

    /**
     * Returns a fragment whose argument Bundle is empty.
     */
    public static NewMeetingFragment newInstance() {

        Bundle args = new Bundle();

        NewMeetingFragment fragment = new NewMeetingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast needs an AppCompatActivity host; any other Context makes it throw
        // ClassCastException.
        hostActivity = (AppCompatActivity) context;
        loginDialog = new LoginManagerDialog(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(AppResources.LayoutRes2.fragment_new_meeting, container, false);
        // Fills every @BindView field. It must come before any use of those fields below.
        ButterKnife.bind(this, view);

        tvTitle.setText(AppResources.StringRes2.new_meeting_title);
        if (!ServerManager.getInstance().isCurFMServer()) {
            ivCustomerService.setVisibility(View.GONE);
        } else {
            ivCustomerService.setVisibility(View.GONE);
        }

        linearJoinMeeting.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                joinMeeting();
            }
        });

        linearCreateMeeting.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                checkInstantRight();
            }
        });

        linearConferenceReservation.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                checkScheduleRight();
            }
        });

        // Passes an empty name, so joinFixedRoom falls back to the current user's display name.
        ivCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCustomerServiceJoin("", ivCustomerService.getContext());
            }
        });
        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeLayout.setVisibility(View.GONE);
            }
        });

        // Page order is fixed: 0 room list, 1 schedule, 2 instant. onCheckedChanged and
        // onPageSelected depend on these same indexes.
        Fragment[] fragments = new Fragment[3];

        fragments[0] = new RoomListFragment2();
        Bundle roomListBundle = new Bundle();
        roomListBundle.putInt("mode", 0);
        fragments[0].setArguments(roomListBundle);
        fragments[1] = ScheduleMeetingFragment.newInstance();
        fragments[2] = new InstantConfFragment();

        // The child fragment manager ties the three pages to this fragment's lifecycle, not to the
        // activity's.
        MeetingPagerAdapter adapter = new MeetingPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Registered here and removed in onDestroyView.
        viewPager.addOnPageChangeListener(this);

        radioGroup.setOnCheckedChangeListener(this);

        // Fires onCheckedChanged, but currentPage is still 0, so the pager is not moved.
        rbMeetingRoom.setChecked(true);

        tvSearch.setOnClickListener(v -> openSearch(v));

        return view;
    }

    private void openSearch(View view) {
        startActivity(new Intent(getContext(), SearchActivity.class));
    }

    /**
     * 调查预定会议的权限
     */
    private void checkScheduleRight() {
        // The callback gets a boolean for the "schedule_meeting" right. The denial branch posts
        // its toast through MainThreadPoster.
        FrontMeetingUserRightModel.getInstance().hasRight("schedule_meeting",
                this::openScheduleMeetingPage);
    }

    /**
     * With the right, opens the create-meeting page from the server's address table in
     * WebViewActivity. Without it, only a toast is posted.
     */
    private void openScheduleMeetingPage(boolean hasRight) {
        if (!hasRight) {
            MainThreadPoster.post(() -> showScheduleRightDenied());
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("url", ServerManager.getInstance()
                .getAddress("MEETING_H5_CREATE_MEETING_PAGE"));

        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // Any open WebCreateMeeting is finished first. It is then recorded as the target class in
        // ActivityStackManager.
        ActivityStackManager.getInstance().finishActivity(WebCreateMeeting.class);
        ActivityStackManager.getInstance().setTargetClass(WebCreateMeeting.class);
    }

    /**
     * 弹出(预定会议)提示 没有权限
     */
    private static void showScheduleRightDenied() {
        // Both denial toasts use the same no_meeting_right string.
        ToastUtils2.showToast(AppResources.StringRes2.no_meeting_right);
    }

    private static void showCreateRightDenied() {
        ToastUtils2.showToast(AppResources.StringRes2.no_meeting_right);
    }

    /**
     * 调查立即会议的权限
     */
    private void checkInstantRight() {
        FrontMeetingUserRightModel.getInstance().hasRight("meeting_now",
                this::startInstantMeeting);
    }

    /**
     * Everything after the right check is posted to the main thread, because it shows a dialog.
     * The presenter is built once and reused, and its answer arrives in onCreateMeetingResult.
     */
    private void startInstantMeeting(boolean hasRight) {
        if (!hasRight) {
            MainThreadPoster.post(() -> showCreateRightDenied());
            return;
        }
        MainThreadPoster.post(() -> {
            if (loginDialog != null) {
                loginDialog.show();
            }
            if (presenter == null) {
                presenter = new MeetingCreatePresenter(this);
            }
            presenter.createMeeting();
        });
    }

    //加入会议
    private void joinMeeting() {
        // getActivity() is null once the fragment is detached; the join screen is then not opened.
        Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, JoinRoomActivity.class);
        startActivity(intent);
        // Called right after startActivity, so that this transition applies to opening the join
        // screen.
        activity.overridePendingTransition(AppResources.AnimRes.join_room_enter, AppResources.AnimRes.join_room_exit);
    }


    @Override
    public void onCreateMeetingResult(boolean isCreateSuccess, int meetingRoomId) {
        if (isCreateSuccess) {
            if (getContext() instanceof RoomListActivity) {
                joinRoomById(meetingRoomId);
            }
        } else {
            if (loginDialog != null) {
                loginDialog.dismiss();
            }
        }
    }

    /**
     * Picks the nickname from a chain of sources: the meeting SDK's local user, then the
     * platform's current user info, then the platform name. The first source that is not null
     * wins.
     */
    public void joinRoomById(long roomId) {
        Intent intent = new Intent();
        intent.putExtra("roomId", roomId);

        if (InstantMeetingOperation.getInstance().getLocalUser() != null) {
            intent.putExtra("nickname", InstantMeetingOperation.getInstance().getLocalUser().getName());
        } else {
            CurrentUserInfo currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
            if (currentUserInfo != null) {
                intent.putExtra("nickname", currentUserInfo.getName());
            } else {
                intent.putExtra("nickname", PlatformConfig.getInstance().getName());
            }
        }

        intent.setAction("INTENT_ACTION_JOIN_MEETING");
        loginDialog.joinMeeting(intent);
    }

    //客服免登陆
    public void startCustomerServiceJoin(String name, Context context) {
        //客服免登录进入设置标志
        CrashFlagUtils.setLoginFreeFlag(true);
        joinFixedRoom(name, context);
        GlobalData.setNormalStartEnd(false);
    }

    /**
     * 免登录加入指定会议
     */
    private void joinFixedRoom(String name, Context context) {
        // name must not be null, or isEmpty() throws. An empty name is replaced by the current
        // user's display name, or "unknown" when there is no user info.
        if (name.isEmpty()) {
            CurrentUserInfo currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
            if (currentUserInfo != null) {
                name = currentUserInfo.getDisplayName();
            } else {
                name = "unknown";
            }
        }

        // A fixed room id literal. It still goes through the same emptiness, format and network
        // checks as any other id.
        String roomId = "20088";
        String nickName = name;
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(nickName)) {
            return;
        }
        // Each failed check shows a toast and returns before any Intent is built.
        if (!RoomIdValidator.isValidRoomId(roomId)) {
            ToastUtils2.showToast(AppResources.StringRes2.invalid_room_id);
            return;
        }

        if (!NetUtils.isNetworkConnected()) {
            ToastUtils2.showToast(AppResources.StringRes2.network_unavailable);
            return;
        }
        Intent intent = new Intent();
        // Parsed only after isValidRoomId has accepted the string.
        intent.putExtra("roomId", Long.parseLong(roomId));
        intent.putExtra("nickname", nickName);
        intent.putExtra("meetingPassword", "");

        // Joins with join type 2, the save flag set, and both audio and video off.
        JoinRoomParam joinRoomParam = new JoinRoomParam();
        joinRoomParam.setJoinType(2);
        joinRoomParam.setSaveFlag(true);
        joinRoomParam.setAudioEnable(false);
        joinRoomParam.setVideoEnable(false);
        intent.putExtra("join_param", joinRoomParam);

        intent.setAction("INTENT_ACTION_JOIN_MEETING");
        // A new dialog on the given context is used here, not the field, so this path does not
        // depend on onAttach.
        LoginManagerDialog loginManagerDialog = new LoginManagerDialog(context);
        loginManagerDialog.joinMeeting(intent);

    }


    @Override
    public void onDestroyView() {
        // Removes the page listener before the view is torn down, matching the add in
        // onCreateView.
        viewPager.removeOnPageChangeListener(this);
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        // The presenter exists only if a meeting was created, hence the null check.
        if (presenter != null) {
            presenter.onStop();
        }
        super.onDestroy();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.info(TAG, "onHiddenChanged" + hidden);
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Overload that takes an untyped presenter; MeetingCallbackDispatcher handles the conversion.
     */
    public void setPresenter(Object presenter) {
        MeetingCallbackDispatcher.setPresenterFromObject(this, presenter);
    }

    @Override
    public void setPresenter(IMeetingScheduleContract.IMeetingSchedulePresenter presenter) {
        // Hands the presenter to the dispatcher. The presenter field is not set here; only
        // startInstantMeeting sets it.
        MeetingCallbackDispatcher.bindPresenter(this, presenter);
    }

    /**
     * Each contract callback below forwards to MeetingCallbackDispatcher with this fragment, so
     * the view logic lives there.
     */
    @Override
    public void onNoMoeScheduleMeeting() {
        MeetingCallbackDispatcher.hideLoading(this);
    }

    @Override
    public void onScheduleMeetingFailed(int code, String message) {
        MeetingCallbackDispatcher.showRequestFailed(this, code, message);
    }

    @Override
    public void onInstantMeetingsResult(List list) {
        MeetingCallbackDispatcher.showMeetingList(this, list);
    }

    @Override
    public void onInstantMeetingsFailed(int code, String message) {
        MeetingCallbackDispatcher.showError(this, code, message);
    }

    @Override
    public void onScheduleMeetingResult(List list, int totalCount) {
        MeetingCallbackDispatcher.showMeetingsPage(this, list, totalCount);
    }

    @Override
    public void onQueryRoomInfoResult(MeetingRoomInfo meetingRoomInfo) {
        MeetingCallbackDispatcher.showRoomInfo(this, meetingRoomInfo);
    }

    @Override
    public void onQueryRoomInfoFailed(int code, String message) {
        MeetingCallbackDispatcher.showSaveFailed(this, code, message);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Maps each radio id to its page index. The currentPage check breaks the loop with
        // onPageSelected: after a swipe to page 1, currentPage is already 1 when
        // rb_meeting_schedule gets checked, so setCurrentItem is not called again.
        if (id == AppResources.IdRes.rb_meeting_room && currentPage != 0) {
            viewPager.setCurrentItem(0);
        } else if (id == AppResources.IdRes.rb_meeting_schedule && currentPage != 1) {
            viewPager.setCurrentItem(1);
        } else if (id == AppResources.IdRes.rb_meeting_instant && currentPage != 2) {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Updated before setChecked, so the onCheckedChanged call that follows sees the page as
        // current.
        currentPage = position;
        switch (position) {
            case 0:
                rbMeetingRoom.setChecked(true);
                break;
            case 1:
                rbMeetingSchedule.setChecked(true);
                break;
            case 2:
                rbMeetingInstant.setChecked(true);
                break;
        }
        // Exactly one of the three flags is true for pages 0 to 2, so only the selected button is
        // bold.
        updateRadioTypefaces(currentPage == 0, currentPage == 1, currentPage == 2);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateRadioTypefaces(boolean isMeetingRoomChecked,
                                      boolean isMeetingScheduleChecked,
                                      boolean isInstantMeetingChecked) {
        rbMeetingRoom.setTypeface(Typeface.defaultFromStyle(isMeetingRoomChecked ? Typeface.BOLD : Typeface.NORMAL));
        rbMeetingSchedule.setTypeface(Typeface.defaultFromStyle(isMeetingScheduleChecked ? Typeface.BOLD : Typeface.NORMAL));
        rbMeetingInstant.setTypeface(Typeface.defaultFromStyle(isInstantMeetingChecked ? Typeface.BOLD : Typeface.NORMAL));
    }

}
