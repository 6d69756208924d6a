package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.okhttp.bean.InstantMeetingInfo;
import java.util.List;

/** The views and presenters of this screen talk through these interfaces. */
public interface InstantConfContract {

    interface IPresenter {
    }

    interface IView {
        void finishRefreshOrLoadMore(boolean isLoadMore);
        void onFetchInstantMeetingList(boolean isLoadMore, List<InstantMeetingInfo> meetingList);
    }
}
