/*
 * Callbacks through which the meeting UI tells the host app about meeting start, end and transfer,
 * and asks it for the info web view, sharing and vote dialogs.
 */
package com.bravodex.meetingui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

public interface MeetingListener {
    void onMeetingStart();  // 会议开始
    void onMeetingEnd();    // 会议结束
    void onTransferMeeting(String meeting_id, long changeTime);    // 会议转移
    boolean onIsShowMeetingInfoWebView();
    View onGetMeetingInfoWebView(Context context, long meeting_id);
    // 分享方式
    void share(Activity activity, int type, long meeting_id, String uri);

    Dialog onShowVoteDialog(Context context, long voteId, String voteResult);
}
