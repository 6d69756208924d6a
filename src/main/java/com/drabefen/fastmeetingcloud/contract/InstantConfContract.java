package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.okhttp.bean.InstantMeetingInfo;

import java.util.List;

/**
 * The instant-meeting tab: its list and the presenter that fetches it page by page.
 */
public interface InstantConfContract {

    interface IView {
        /**
         * Called after a fetch so the refresh or load-more indicator stops; isLoadMore says which
         * one.
         */
        void finishRefreshOrLoadMore(boolean isLoadMore);

        void onFetchInstantMeetingList(boolean isLoadMore, List<InstantMeetingInfo> meetingList);
    }

    interface IPresenter {
        /**
         * Callbacks reach the view only between attachView and detachView.
         */
        void attachView(IView view);

        void detachView();

        void fetchInstantMeetingList(boolean isLoadMore);
    }
}
