package com.drabefen.fastmeetingcloud.contract;

import android.view.View;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import java.util.List;

/** The views and presenters of this screen talk through these interfaces. */
public interface IMeetingScheduleContract {

    interface IMeetingSchedulePresenter {
    }

    interface IMeetingScheduleView {
        void setPresenter(IMeetingScheduleContract.IMeetingSchedulePresenter presenter);
        void onSafeClick(View v);
        void onCreateMeetingResult(boolean isCreateSuccess, int meetingRoomId);
        void setPresenter(Object presenter);
        void onNoMoeScheduleMeeting();
        void onScheduleMeetingFailed(int code, String message);
        void onInstantMeetingsResult(List list);
        void onInstantMeetingsFailed(int code, String message);
        void onScheduleMeetingResult(List list, int totalCount);
        void onQueryRoomInfoResult(MeetingRoomInfo meetingRoomInfo);
        void onQueryRoomInfoFailed(int code, String message);
    }
}
