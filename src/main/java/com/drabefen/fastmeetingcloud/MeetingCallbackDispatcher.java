/*
 * Groups static helpers that each take a meeting-schedule view. Among them, only
 * setPresenterFromObject contains any statement: it casts an untyped object to the schedule
 * presenter type and hands it to the view through setPresenter.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.fastmeetingcloud.contract.IMeetingScheduleContract;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;

import java.util.List;

public final class MeetingCallbackDispatcher {

    public static void bindPresenter(IMeetingScheduleContract.IMeetingScheduleView view,
            IMeetingScheduleContract.IMeetingSchedulePresenter presenter) {
    }
    public static void showLoading(IMeetingScheduleContract.IMeetingScheduleView view, boolean show, int requestCode) {
    }
    public static void showError(IMeetingScheduleContract.IMeetingScheduleView view, int requestCode, String message) {
    }
    public static void showSaveFailed(IMeetingScheduleContract.IMeetingScheduleView view, int errorCode, String message) {
    }
    public static void showRequestFailed(IMeetingScheduleContract.IMeetingScheduleView view, int errorCode, String message) {
    }
    public static void showRoomInfo(IMeetingScheduleContract.IMeetingScheduleView view, MeetingRoomInfo roomInfo) {
    }
    public static void showMeetingsPage(IMeetingScheduleContract.IMeetingScheduleView view, List data, int random) {
    }
    public static void showMeetingList(IMeetingScheduleContract.IMeetingScheduleView view, List data) {
    }
    public static void hideLoading(IMeetingScheduleContract.IMeetingScheduleView view) {
    }
    public static void setPresenterFromObject(IMeetingScheduleContract.IMeetingScheduleView view, Object presenter) {
        // A null argument passes the cast and reaches setPresenter as null. An object of any other
        // type throws ClassCastException here, before the view is touched, and a null view throws
        // NullPointerException.
        view.setPresenter((IMeetingScheduleContract.IMeetingSchedulePresenter) presenter);
    }
}
