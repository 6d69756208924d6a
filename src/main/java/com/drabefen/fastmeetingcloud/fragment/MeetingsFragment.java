/*
 * Hosts two child pages, a meeting schedule and a room list, in one container and switches between
 * them with a radio group. onCreateView reuses any child already registered under its tag, adds
 * the missing ones in one transaction, and picks the room list type from the current server. In
 * device mode the schedule tab and its entry icon are hidden, leaving only the room list. Tapping
 * the schedule-meeting icon asks the user-rights model for the schedule right and, if it is
 * granted, opens the create-meeting web page.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.ActivityStackManager;
import com.drabefen.fastmeetingcloud.ConfigManager;
import com.drabefen.fastmeetingcloud.SafeClickListener;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.WebCreateMeeting;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.model.FrontMeetingUserRightModel;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.webview.WebViewActivity;

/**
 * 会议 Fragment，包含日程安排和房间列表.
 */

public class MeetingsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    @BindView(5713)
    ImageView imgScheduleMeeting;

    @BindView(6245)
    RadioGroup radioGroup;

    @BindView(6252)
    RadioButton rbMeetingSchedule;

    @BindView(6249)
    RadioButton rbCloudMeetingRoom;

    // 日程安排界面
    private ScheduleMeetingFragment scheduleFragment;
    // 房间列表界面
    private BaseRoomListFragment roomListFragment;

    /**
     * The tags let onCreateView find children that the child fragment manager has already
     * restored, so they are not added twice.
     */
    private final String scheduleTag = "tagScheduleFragment";
    private final String roomListTag = "tagRoomListFragment";

    public MeetingsFragment() {
    }

    public static MeetingsFragment newInstance() {
        MeetingsFragment fragment = new MeetingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private static void showNoRightToast() {
        ToastUtils2.showToast(AppResources.StringRes.no_schedule_meeting_right);
    }

    private void onScheduleMeetingClick() {
        // The rights check answers through a callback, and the result goes to handleScheduleRight.
        FrontMeetingUserRightModel.getInstance().hasRight("schedule_meeting", hasRight -> {
            handleScheduleRight(hasRight);
        });
    }

    private void handleScheduleRight(boolean hasRight) {
        if (!hasRight) {
            // The toast is posted through the radio group so it is shown on the UI thread.
            radioGroup.post(() -> showNoRightToast());
            return;
        }
        Bundle bundle = new Bundle();
        // The create-meeting address comes from the server manager and is passed to the web view
        // as the url extra.
        bundle.putString("url", ServerManager.getInstance().getAddress("MEETING_H5_CREATE_MEETING_PAGE"));
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // After the web page is launched, any open WebCreateMeeting activity is finished through
        // the activity stack manager.
        ActivityStackManager.getInstance().finishActivity(WebCreateMeeting.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The room list is registered as the exit listener only on the FM server and only inside
        // RoomListActivity, and the cast requires the room list to implement ExitRoomListListener.
        if (ServerManager.getInstance().isCurFMServer() && getActivity() instanceof RoomListActivity) {
            ((RoomListActivity) getActivity()).setExitListener((RoomListActivity.ExitRoomListListener) roomListFragment);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (AppResources.IdRes.rb_meeting_schedule == checkedId) {
            // The selected tab's text is enlarged to 16 and the other tab's text is set to 14.
            rbMeetingSchedule.setTextSize(16);
            rbCloudMeetingRoom.setTextSize(14);
            // A check that arrives before onCreateView has assigned both children only updates the
            // text sizes.
            if (scheduleFragment == null || roomListFragment == null) {
                return;
            }
            getChildFragmentManager().beginTransaction()
                    .hide(roomListFragment)
                    .show(scheduleFragment)
                    .commit();
        } else if (AppResources.IdRes.rb_cloud_meeting_room == checkedId) {
            rbMeetingSchedule.setTextSize(14);
            rbCloudMeetingRoom.setTextSize(16);
            if (scheduleFragment == null || roomListFragment == null) {
                return;
            }
            getChildFragmentManager().beginTransaction()
                    .hide(scheduleFragment)
                    .show(roomListFragment)
                    .commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes.fragment_meetings, container, false);
        ButterKnife.bind(this, view);

        radioGroup.setOnCheckedChangeListener(this);
        // A child restored by the fragment manager is reused, and a new one is created only when
        // none is found under the tag.
        Fragment findFragment = getChildFragmentManager().findFragmentByTag(scheduleTag);
        if (findFragment == null) {
            scheduleFragment = ScheduleMeetingFragment.newInstance();
        } else {
            scheduleFragment = (ScheduleMeetingFragment) findFragment;
        }
        findFragment = getChildFragmentManager().findFragmentByTag(roomListTag);
        if (findFragment == null) {
            // The FM server gets RoomListFragment and other servers get PrivateRoomListFragment,
            // while a restored child keeps the type it was saved with.
            if (ServerManager.getInstance().isCurFMServer()) {
                roomListFragment = new RoomListFragment();
            } else {
                roomListFragment = new PrivateRoomListFragment();
            }
        } else {
            if (findFragment instanceof RoomListFragment) {
                roomListFragment = (RoomListFragment) findFragment;
            } else {
                roomListFragment = (PrivateRoomListFragment) findFragment;
            }
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Adding the room list only when its tag is absent prevents duplicate children after state
        // restoration.
        if (getChildFragmentManager().findFragmentByTag(roomListTag) == null) {
            // 房间列表不存在，那么添加房间列表界面
            transaction.add(AppResources.IdRes.fl_container, roomListFragment, roomListTag);
        }

        if (ConfigManager.getInstance().isDeviceMode()) {
            // 隐藏“日程安排”的 RadioButton 及入口
            rbMeetingSchedule.setVisibility(View.GONE);
            rbCloudMeetingRoom.setChecked(true);
            imgScheduleMeeting.setVisibility(View.GONE);
        }

        // On first creation outside device mode, the schedule page is added and shown over the
        // room list, so it is the first page seen.
        if (!ConfigManager.getInstance().isDeviceMode() && getChildFragmentManager().findFragmentByTag(scheduleTag) == null) {
            // 添加日程安排界面并且显示
            transaction.add(AppResources.IdRes.fl_container, scheduleFragment, scheduleTag);
            transaction.hide(roomListFragment);
            transaction.show(scheduleFragment);
        }

        // A single commit applies every add, hide and show from this method at once, even when
        // none were queued.
        transaction.commit();

        imgScheduleMeeting.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                onScheduleMeetingClick();
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden-state changes are forwarded to both children, because hiding this fragment does
        // not call their own onHiddenChanged.
        if (roomListFragment != null) {
            roomListFragment.onHiddenChanged(hidden);
        }
        if (scheduleFragment != null) {
            scheduleFragment.onHiddenChanged(hidden);
        }
    }

    @OnClick(5714)
    public void onSearchClick(View view) {

    }
}
