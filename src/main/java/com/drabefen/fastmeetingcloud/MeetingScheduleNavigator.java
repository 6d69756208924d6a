/*
 * Opens WebViewActivity on the address that ServerManager gives for
 * MEETING_H5_CREATE_MEETING_PAGE, passed as the "url" extra.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drabefen.sdk.server.ServerManager;
import com.drabefen.webview.WebViewActivity;

/**
 * Opens the web page where a meeting is scheduled.
 */
public final class MeetingScheduleNavigator {
    private MeetingScheduleNavigator() {
    }

    public static void openSchedule(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("url", ServerManager.getInstance().getAddress("MEETING_H5_CREATE_MEETING_PAGE"));
        // The fragment must be attached, because its context builds the Intent.
        Intent intent = new Intent(fragment.getContext(), WebViewActivity.class);
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }
}
