/*
 * Shows the user's scheduled meetings in a MeetingScheduleWidget with pull-to-refresh and paged
 * load-more. A presenter fetches the pages and calls back into the view methods. onResume,
 * onHiddenChanged(false) and onRefresh each request the first page, and onLoadMore asks for the
 * next one. onScheduleMeetingResult and onScheduleMeetingFailed close both indicators and then
 * render sections and items, an empty state or a toast; the pageType field tells them which kind
 * of request came back. Item clicks enter a room, the details action opens a web page in
 * WebViewActivity, and the schedule button does the same only after a permission check.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.ActivityStackManager;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.DeviceIdUtils;
import com.drabefen.fastmeetingcloud.MeetingCallbackDispatcher;
import com.drabefen.fastmeetingcloud.MeetingCreatePresenter;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.WebCreateMeeting;
import com.drabefen.fastmeetingcloud.WebMeetingDetail;
import com.drabefen.fastmeetingcloud.contract.IMeetingScheduleContract;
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

public class ScheduleMeetingFragment extends BaseRoomListFragment
        implements MeetingScheduleWidget.InteractionListener, MeetingScheduleAdapter.InteractionListener,
        IMeetingScheduleContract.IMeetingScheduleView {
    public static final String TAG = HomeFragment.class.getSimpleName();

    @BindView(R2.id.linear_schedule_meeting_tips)
    LinearLayout linearScheduleMeetingTips;
    @BindView(R2.id.tv_tips)
    TextView tvTips;
    @BindView(R2.id.btn_schedule_meeting)
    Button btnScheduleMeeting;
    @BindView(R2.id.meeting_schedule_widget)
    MeetingScheduleWidget meetingScheduleWidget;


    /**
     * Set only through setPresenter. Refresh, load-more, result rendering and onDestroy all
     * dereference it, so it must be assigned before the fragment resumes.
     */
    private IMeetingScheduleContract.IMeetingSchedulePresenter presenter;
    /**
     * Kind of the last page request. onRefresh resets it to 0 and onScheduleMeetingResult
     * overwrites it with the value it receives; onScheduleMeetingFailed reads it to tell a failed
     * refresh from a failed load-more.
     */
    private int pageType = 0 /* 0：刷新 1：加载更多 */;


    /**
     * Enters the room returned by a room-info query and passes its node id as well, unlike
     * onItemClick, which passes null.
     */
    private void joinRoom(MeetingRoomInfo info) {
        enterRoomList(info.getRoomId(), info.getRoomNodeId());
    }

    private static void showToastTip() {
        ToastUtils2.showToast(AppResources.StringRes2.no_schedule_meeting_right);
    }

    /**
     * Callback for the schedule_meeting right check. Without the right only a toast appears,
     * queued through the widget's post so it runs on the UI thread. With the right, the
     * create-meeting H5 address goes into the "url" extra, WebViewActivity is started and
     * WebCreateMeeting is set as the target class.
     */
    private void openCreateMeetingPage(boolean isHas) {
        if (!isHas) {
            meetingScheduleWidget.post(ScheduleMeetingFragment::showToastTip);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("url", ServerManager.getInstance().getAddress("MEETING_H5_CREATE_MEETING_PAGE"));
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtras(bundle);
        this.startActivity(intent);
        ActivityStackManager.getInstance().setTargetClass(WebCreateMeeting.class);
    }

    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates the fragment with an empty argument bundle; nothing here reads the arguments.
     */
    public static ScheduleMeetingFragment newInstance() {
        ScheduleMeetingFragment homeFragment = new ScheduleMeetingFragment();
        Bundle args = new Bundle();
        homeFragment.setArguments(args);
        return homeFragment;
    }

    @Override
    protected boolean needCrashLoginCheck() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The new presenter is not stored here; the presenter field is filled only by
        // setPresenter.
        new MeetingCreatePresenter(this);
    }

    @Override
    public void onCreateMeetingResult(boolean isSuccess, int roomId) {
        MeetingCallbackDispatcher.showLoading(this, isSuccess, roomId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes2.fragment_schedule_meeting, container, false);
        ButterKnife.bind(this, view);

        meetingScheduleWidget.setInteractionListener(this);
        meetingScheduleWidget.setAdapterInteractionListener(this);
        // The widget's extra item is hidden, its more button is set up as the schedule-meeting
        // entry, and the adapter is told to show its schedule button.
        meetingScheduleWidget.setShowMoreItem(false);
        meetingScheduleWidget.setMoreButton(AppResources.DrawableRes2.ic_schedule_meeting, getString(AppResources.StringRes2.str_schedule_meeting));
        meetingScheduleWidget.getAdapter().setShowScheduleButton(true);


        return view;
    }

    @Override
    public void onDestroy() {
        presenter.onStop();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.info(TAG, "onHiddenChanged" + hidden);
        super.onHiddenChanged(hidden);
        // Becoming visible again reloads the list from the first page; hiding does nothing.
        if (!hidden) {
            onRefresh();
        }
    }

    @Override
    public void onInstantMeetingsFailed(int code, String msg) {
        // Both indicators are finished because either kind of request may be pending. The empty
        // state uses the instant-meeting icon with the generic failure text.
        meetingScheduleWidget.requestFinishRefresh();
        meetingScheduleWidget.requestFinishLoadMore();
        meetingScheduleWidget.showEmpty(AppResources.DrawableRes2.ic_instant_meeting_empty, getString(AppResources.StringRes2.request_failed));
    }

    @Override
    public void onInstantMeetingsResult(List<InstantMeetingInfo> meetings) {

    }

    @Override
    public void onItemClick(int position, MeetingEntity meetingEntity) {
        // Enters by room id alone; the node id is null here.
        enterRoomList(meetingEntity.getRoomId(), null);
    }

    /**
     * Opens the meeting-detail H5 page, then stores in ActivityStackManager by key: the token,
     * roomId, the audio and camera flags cast to int, the home page address, the device id under
     * oauthVerify and the current user's id. Each value is read at click time.
     */
    @Override
    public void onItemDetailsClick(int position, MeetingEntity meetingEntity) {
        Bundle bundle = new Bundle();
        bundle.putString("url", ServerManager.getInstance().getAddress("MEETING_H5_MEETING_DETAIL_PAGE"));
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtras(bundle);
        this.startActivity(intent);
        ActivityStackManager.getInstance().setTargetClass(WebMeetingDetail.class);

        ActivityStackManager.getInstance().putParam("token", PlatformConfig.getInstance().getToken());

        long roomId = meetingEntity.getRoomId();
        ActivityStackManager.getInstance().putParam("roomId", roomId);

        ActivityStackManager.getInstance().putParam("openAudio", (int) ConfConfig.getInstance().readClientConfig().config.isEnableAudio);
        ActivityStackManager.getInstance().putParam("openCamera", (int) ConfConfig.getInstance().readClientConfig().config.isEnableVideo);
        ActivityStackManager.getInstance().putParam("interfaceDomain", ServerManager.getInstance().getHomePageAddr());

        ActivityStackManager.getInstance().putParam("oauthVerify", DeviceIdUtils.getDeviceId(getActivity()));
        ActivityStackManager.getInstance().putParam("userId", PlatformConfig.getInstance().getCurrentUserInfo().getUserId());
    }

    @Override
    public void onLoadMore() {
        // When scheduleMeeting returns false, the load-more indicator is finished here. Otherwise
        // it stays open until onScheduleMeetingResult or onScheduleMeetingFailed finishes it.
        if (!presenter.scheduleMeeting(-1)) {
            meetingScheduleWidget.requestFinishLoadMore();
        }
    }

    @Override
    public void onMoreItemClick(int position) {

    }

    @Override
    public void onNoMoeScheduleMeeting() {
        // Load-more stays disabled until the next onRefresh turns it back on.
        meetingScheduleWidget.setLoadMoreEnabled(false);
    }

    @Override
    public void onQueryRoomInfoFailed(int errCode, String message) {
        ToastUtils2.showToast(AppResources.StringRes2.request_failed);
    }

    @Override
    public void onQueryRoomInfoResult(MeetingRoomInfo info) {
        // The room is entered from the widget's post queue, so on the UI thread.
        meetingScheduleWidget.post(() -> this.joinRoom(info));
    }

    @Override
    public void onRefresh() {
        // onResume and onHiddenChanged both call this, and the check skips the request while the
        // widget is not yet bound.
        if (meetingScheduleWidget == null) {
            return;
        }
        // Re-enables load-more, which an end-of-list or a failed refresh may have turned off. It
        // then marks the request as page type 0 and calls presenter.refresh before asking for the
        // page.
        meetingScheduleWidget.setLoadMoreEnabled(true);
        pageType = 0;
        presenter.refresh();
        if (!presenter.scheduleMeeting(-1)) {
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
        // The answer of the right check is handed to openCreateMeetingPage.
        FrontMeetingUserRightModel.getInstance().hasRight("schedule_meeting", this::openCreateMeetingPage);
    }

    @Override
    public void onScheduleMeetingFailed(int code, String msg) {
        // Only a failed refresh disables load-more; a failed load-more leaves it on.
        if (pageType == 0) {
            meetingScheduleWidget.setLoadMoreEnabled(false);
        }

        meetingScheduleWidget.requestFinishRefresh();
        meetingScheduleWidget.requestFinishLoadMore();

        // With nothing listed, the failure shows the empty state; otherwise the list stays and
        // only a toast appears. Both use msg, or the schedule_meeting_failed text when msg is null
        // or empty. Example: a load-more failure with an empty msg over 10 listed meetings toasts
        // the default text and keeps the 10 rows.
        if (meetingScheduleWidget.getAdapter().getMeetings().isEmpty()) {
            meetingScheduleWidget.showEmpty(AppResources.DrawableRes2.ic_schedule_meeting_empty, TextUtils.isEmpty(msg) ? getString(AppResources.StringRes2.schedule_meeting_failed) : msg);
        } else {
            String message = TextUtils.isEmpty(msg) ? getString(AppResources.StringRes2.schedule_meeting_failed) : msg;
            meetingScheduleWidget.post(() -> this.showToast(message));
        }
    }

    @Override
    public void onScheduleMeetingResult(List<ScheduleMeetingInfo> meetings, int pageType) {
        // The page type from the presenter replaces the field, so a later failure is judged
        // against this request.
        this.pageType = pageType;
        meetingScheduleWidget.requestFinishRefresh();
        meetingScheduleWidget.requestFinishLoadMore();
        if (pageType == 1 /* 0：刷新 1：加载更多 */) {
            meetingScheduleWidget.setLoadMoreEnabled(true);
        }

        // Sections are built from the presenter's full getScheduleMeetings list, while items come
        // from this page only. Both calls pass true only for a load-more (pageType 1).
        meetingScheduleWidget.showSections(presenter.getSubTitle(getActivity(), presenter.getScheduleMeetings()), pageType == 1);
        meetingScheduleWidget.setMeetings(presenter.transform(meetings), pageType == 1);
    }

    @Override
    public void setPresenter(IMeetingScheduleContract.IMeetingSchedulePresenter presenter) {
        this.presenter = presenter;
    }
}
