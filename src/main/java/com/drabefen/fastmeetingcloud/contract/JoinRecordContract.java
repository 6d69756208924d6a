package com.drabefen.fastmeetingcloud.contract;

import android.content.Context;

import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;

import java.util.List;

/**
 * The join history of JoinMeetingActivity and the presenter (JoinRecordPresenter) that keeps it
 * with the server and on the device.
 */
public interface JoinRecordContract {

    /**
     * The context is taken from the view, so the presenter holds none of its own.
     */
    interface IView {
        Context getContext();

        void onSyncRecord(List<JoinMeetingRecord> records);

        void onDelRecord(JoinMeetingRecord record);

        void onClearRecord();
    }

    interface IPresenter {
        void attachView(IView view);

        /**
         * Detach when the screen goes, so late replies find no view.
         */
        void detachView();

        void syncRecord();

        void reportRecord(JoinMeetingRecord record);

        void delRecord(JoinMeetingRecord record);

        void clearRecord();
    }
}
