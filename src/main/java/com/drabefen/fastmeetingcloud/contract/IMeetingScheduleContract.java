package com.drabefen.fastmeetingcloud.contract;

import android.content.Context;

import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.okhttp.bean.InstantMeetingInfo;
import com.drabefen.fastmeetingcloud.okhttp.bean.ScheduleMeetingInfo;
import com.drabefen.fastmeetingcloud.widget.meetingschedule.MeetingEntity;

import java.util.List;
import java.util.Map;

/**
 * The meeting tabs of the home screen and the presenter that creates instant meetings and pages
 * through the scheduled ones.
 */
public interface IMeetingScheduleContract {

    /**
     * Each request has a result callback and a Failed callback carrying the code and message of
     * the failed request.
     */
    interface IMeetingScheduleView {
        void setPresenter(IMeetingSchedulePresenter presenter);

        void onCreateMeetingResult(boolean success, int roomId);

        void onInstantMeetingsResult(List<InstantMeetingInfo> meetings);

        void onInstantMeetingsFailed(int code, String message);

        /**
         * @param pageType 1 for the first page (the list starts again), 2 for a further page
         */
        void onScheduleMeetingResult(List<ScheduleMeetingInfo> meetings, int pageType);

        void onScheduleMeetingFailed(int code, String message);

        void onNoMoeScheduleMeeting();

        void onQueryRoomInfoResult(MeetingRoomInfo info);

        void onQueryRoomInfoFailed(int code, String message);
    }

    /**
     * The view starts requests here; answers come back only through the view callbacks.
     */
    interface IMeetingSchedulePresenter {
        void createMeeting();

        boolean scheduleMeeting(int recentDays);

        void refresh();

        void onStop();

        Map<Integer, String> getSubTitle(Context context, List<ScheduleMeetingInfo> meetings);

        List<ScheduleMeetingInfo> getScheduleMeetings();

        /**
         * Turns the server beans into the entities the schedule widget draws.
         */
        List<MeetingEntity> transform(List<ScheduleMeetingInfo> meetings);
    }
}
