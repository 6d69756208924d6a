/*
 * Home screen with entries to join, create or schedule a meeting, plus a widget listing scheduled
 * meetings. A schedule presenter supplied through setPresenter provides the data. onRefresh and
 * onLoadMore ask it for meetings, and its result and failure callbacks stop the widget's spinners
 * and fill or empty the list. Create and schedule first ask FrontMeetingUserRightModel for a named
 * right and continue in its callback, posting UI work through the widget. Meeting details,
 * scheduling and creation open in a web view, with parameters stored in ActivityStackManager.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.ActivityStackManager;
import com.drabefen.fastmeetingcloud.DeviceIdUtils;
import com.drabefen.fastmeetingcloud.MeetingCreatePresenter;
import com.drabefen.fastmeetingcloud.MeetingScheduleNavigator;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.SafeClickListener;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.WebCreateMeeting;
import com.drabefen.fastmeetingcloud.WebMeetingDetail;
import com.drabefen.fastmeetingcloud.activity.JoinRoomActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.contract.IMeetingScheduleContract;
import com.drabefen.fastmeetingcloud.dialog.LoadingDialogCompact;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.model.FrontMeetingUserRightModel;
import com.drabefen.fastmeetingcloud.okhttp.bean.InstantMeetingInfo;
import com.drabefen.fastmeetingcloud.okhttp.bean.ScheduleMeetingInfo;
import com.drabefen.fastmeetingcloud.widget.meetingschedule.MeetingEntity;
import com.drabefen.fastmeetingcloud.widget.meetingschedule.MeetingScheduleAdapter;
import com.drabefen.fastmeetingcloud.widget.meetingschedule.MeetingScheduleWidget;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.webview.WebViewActivity;

import java.util.List;

public class HomeFragment extends BaseRoomListFragment
        implements MeetingScheduleWidget.InteractionListener, MeetingScheduleAdapter.InteractionListener, IMeetingScheduleContract.IMeetingScheduleView {

    public static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Implemented by a host activity that wants to know when the list's "more" item is tapped.
     */
    public interface InteractionListener {
        void onItemMoreClick();
    }

    /**
     * Null unless the attached context implements InteractionListener, and cleared again in
     * onDetach.
     */
    private InteractionListener listener;

    /**
     * Assigned only through setPresenter. onDestroy, onRefresh and onLoadMore call it without a
     * null check, so it must be set before they run.
     */
    private IMeetingScheduleContract.IMeetingSchedulePresenter presenter;

    @BindView(R2.id.ll_join_room)
    LinearLayout linearJoinMeeting;

    @BindView(R2.id.ll_create_meeting)
    LinearLayout linearCreateMeeting;

    @BindView(R2.id.ll_scheduled_meeting)
    LinearLayout linearConferenceReservation;

    @BindView(R2.id.btn_back)
    ImageView btnBack;

    @BindView(R2.id.tv_title)
    TextView tvTitle;

    @BindView(R2.id.meeting_schedule_view)
    MeetingScheduleWidget meetingScheduleWidget;

    private LoadingDialogCompact loadingDialog;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean needCrashLoginCheck() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof InteractionListener) {
            listener = (InteractionListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The created presenter is not stored here; the field is filled only when setPresenter is
        // called.
        new MeetingCreatePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind must follow inflation and precede every use of the bound fields below.
        View view = inflater.inflate(AppResources.LayoutRes2.fragment_home, container, false);
        ButterKnife.bind(this, view);
        tvTitle.setText(AppResources.StringRes2.home_title);

        meetingScheduleWidget.setInteractionListener(this);
        meetingScheduleWidget.setAdapterInteractionListener(this);
        meetingScheduleWidget.setRefreshEnabled(true);
        meetingScheduleWidget.setLoadMoreEnabled(true);

        // Each entry is wrapped in a SafeClickListener, so its action runs through onSafeClick.
        linearJoinMeeting.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                openJoinRoom();
            }
        });
        linearCreateMeeting.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                checkCreateRight();
            }
        });
        linearConferenceReservation.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                checkScheduleRight();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // The presenter is stopped before the base class tears down.
        presenter.onStop();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.info(TAG, "onHiddenChanged" + hidden);
        super.onHiddenChanged(hidden);
        // Becoming visible again reloads the schedule, as onResume does.
        if (!hidden) {
            onRefresh();
        }
    }

    /**
     * Stops both spinners and shows the empty state with a generic failure text, whatever the
     * error code or reason.
     */
    @Override
    public void onInstantMeetingsFailed(int errorCode, String reason) {
        meetingScheduleWidget.requestFinishRefresh();
        meetingScheduleWidget.requestFinishLoadMore();
        meetingScheduleWidget.showEmpty(AppResources.DrawableRes2.ic_empty_data, getString(AppResources.StringRes2.request_failed));
    }

    @Override
    public void onInstantMeetingsResult(List<InstantMeetingInfo> infos) {
    }

    @Override
    public void onItemClick(int position, MeetingEntity meeting) {
        enterRoomList(meeting.getRoomId(), null);
    }

    /**
     * After starting WebViewActivity, stores the values the detail page is given: the token, the
     * room id, the audio and video flags cast to int, the home page address, the device id and the
     * current user id.
     */
    @Override
    public void onItemDetailsClick(int position, MeetingEntity meeting) {
        Bundle bundle = new Bundle();
        bundle.putString("url", ServerManager.getInstance().getAddress("MEETING_H5_MEETING_DETAIL_PAGE"));
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        ActivityStackManager.getInstance().setTargetClass(WebMeetingDetail.class);
        ActivityStackManager.getInstance().putParam("token", PlatformConfig.getInstance().getToken());
        ActivityStackManager.getInstance().putParam("roomId", meeting.getRoomId());
        ActivityStackManager.getInstance().putParam("openAudio", (int) ConfConfig.getInstance().readClientConfig().config.isEnableAudio);
        ActivityStackManager.getInstance().putParam("openCamera", (int) ConfConfig.getInstance().readClientConfig().config.isEnableVideo);
        ActivityStackManager.getInstance().putParam("interfaceDomain", ServerManager.getInstance().getHomePageAddr());
        ActivityStackManager.getInstance().putParam("oauthVerify", DeviceIdUtils.getDeviceId(getActivity()));
        ActivityStackManager.getInstance().putParam("userId", PlatformConfig.getInstance().getCurrentUserInfo().getUserId());

    }

    /**
     * scheduleMeeting(7) is the same call onRefresh makes. A false return means no request was
     * started, so the load-more spinner is stopped here rather than left for a result callback.
     */
    @Override
    public void onLoadMore() {
        boolean res = presenter.scheduleMeeting(7);
        if (!res) {
            meetingScheduleWidget.requestFinishLoadMore();
        }
    }

    @Override
    public void onMoreItemClick(int position) {
        if (listener != null) {
            listener.onItemMoreClick();
        }
    }

    /**
     * Turned back on by the next onRefresh.
     */
    @Override
    public void onNoMoeScheduleMeeting() {
        meetingScheduleWidget.setLoadMoreEnabled(false);
    }

    @Override
    public void onQueryRoomInfoFailed(int errorCode, String reason) {
        ToastUtils2.show(AppResources.StringRes2.request_failed);
    }

    @Override
    public void onQueryRoomInfoResult(MeetingRoomInfo info) {
        // Posted to the widget so the join runs on its UI thread.
        meetingScheduleWidget.post(() -> {
            joinRoomByInfo(info);
        });
    }

    /**
     * Re-enables load more before reloading, in case an earlier onNoMoeScheduleMeeting turned it
     * off. It stops the refresh spinner itself when the presenter starts no request.
     */
    @Override
    public void onRefresh() {
        meetingScheduleWidget.setLoadMoreEnabled(true);
        presenter.refresh();
        boolean res = presenter.scheduleMeeting(7);
        if (!res) {
            meetingScheduleWidget.requestFinishRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onScheduleMeetingClick() {
        MeetingScheduleNavigator.openSchedule(this);
    }

    /**
     * With no meetings shown, the failure replaces the list with an empty state; with meetings
     * already listed, they stay and only a toast appears. For example, an empty reason with three
     * meetings listed toasts the load_more_failed text, while reason "timeout" with none listed
     * shows "timeout" in the empty view.
     */
    @Override
    public void onScheduleMeetingFailed(int errorCode, String reason) {
        meetingScheduleWidget.requestFinishRefresh();
        meetingScheduleWidget.requestFinishLoadMore();
        if (meetingScheduleWidget.getAdapter().getMeetings().isEmpty()) {
            String msg = TextUtils.isEmpty(reason)
                    ? getString(AppResources.StringRes2.request_failed)
                    : reason;
            meetingScheduleWidget.showEmpty(AppResources.DrawableRes2.ic_empty_data, msg);
        } else {
            String msg = TextUtils.isEmpty(reason)
                    ? getString(AppResources.StringRes2.load_more_failed)
                    : reason;
            meetingScheduleWidget.post(() -> {
                showToast(msg);
            });
        }
    }

    /**
     * Stops both spinners, then updates the section headers from the presenter's schedule and the
     * list from the transformed params. Whether errCode equals 1 is passed as the flag to both
     * calls.
     */
    @Override
    public void onScheduleMeetingResult(List<ScheduleMeetingInfo> params, int errCode) {
        meetingScheduleWidget.requestFinishRefresh();
        meetingScheduleWidget.requestFinishLoadMore();
        meetingScheduleWidget.showSections(
                presenter.getSubTitle(
                        getActivity(),
                        presenter.getScheduleMeetings()
                ),
                (errCode == 1)
        );
        meetingScheduleWidget.setMeetings(
                presenter.transform(params),
                (errCode == 1)
        );
        meetingScheduleWidget.requestFinishRefresh();
    }

    @Override
    public void setPresenter(IMeetingScheduleContract.IMeetingSchedulePresenter presenter) {
        this.presenter = presenter;
    }

    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    private void openJoinRoom() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, JoinRoomActivity.class);
        startActivity(intent);

        activity.overridePendingTransition(AppResources.AnimRes.activity_enter, AppResources.AnimRes.activity_exit);
    }

    private void checkCreateRight() {
        // The right check answers through onCreateRightResult, which posts its UI work to the
        // widget.
        FrontMeetingUserRightModel.getInstance()
                .hasRight("meeting_now",
                        this::onCreateRightResult
                );
    }

    /**
     * Without the right, only a toast is shown. With it, the loading dialog opens before
     * createMeeting, and onCreateMeetingResult closes it.
     */
    private void onCreateRightResult(boolean right) {
        if (!right) {
            meetingScheduleWidget.post(HomeFragment::showNoCreateRightToast);
            return;
        }
        meetingScheduleWidget.post(() -> {
            showLoadingDialog();
            presenter.createMeeting();
        });
    }

    private static void showNoCreateRightToast() {
        ToastUtils2.show(AppResources.StringRes2.no_meeting_permission);
    }

    private void checkScheduleRight() {
        FrontMeetingUserRightModel.getInstance()
                .hasRight("schedule_meeting",
                        right -> HomeFragment.this.onScheduleRightResult(right)
                );
    }

    private void onScheduleRightResult(boolean right) {
        // A missing right shows a toast; otherwise the create-meeting web page opens and
        // WebCreateMeeting is set as the target class.
        if (!right) {
            meetingScheduleWidget.post(HomeFragment::showNoScheduleRightToast);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(
                "url",
                ServerManager.getInstance().getAddress(
                        "MEETING_H5_CREATE_MEETING_PAGE"
                )
        );

        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        ActivityStackManager.getInstance().setTargetClass(WebCreateMeeting.class);
    }

    private static void showNoScheduleRightToast() {
        ToastUtils2.show(AppResources.StringRes2.no_meeting_permission);
    }

    @Override
    public void onCreateMeetingResult(boolean success, int roomId) {
        dismissLoadingDialog();
        if (success) {
            ((RoomListActivity) getContext()).joinMeeting(roomId);
        }
    }

    private void showLoadingDialog() {
        // Skipped when the fragment has no context; the dialog is built once and then reused.
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogCompact(context);
        }

        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Does nothing if no dialog was ever created.
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
    }

    private void joinRoomByInfo(MeetingRoomInfo info) {
        // Unlike onItemClick, which passes a null node id, this passes the node id from the room
        // info.
        enterRoomList(info.getRoomId(), info.getRoomNodeId());
    }
}
