/*
 * Bridge for the meeting-detail web page. initPage reads every value the page needs from
 * ActivityStackManager data and forwards them to callJsInitPage, which sends them as JSON.
 * startMeeting checks network and online status, shows a toast and stops if a check fails, and
 * otherwise opens LoginManagerActivity with the room. copyInvitation puts text on the clipboard
 * and popMeetingShare opens a share chooser. back and editMeeting only log, while
 * callJsStartMeetingResult and cancelStartup do nothing.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drabefen.fastmeetingcloud.activity.LoginManagerActivity;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.webview.webinterface.BaseProtocol;
import com.drabefen.webview.webinterface.IWebMeetingDetail;

public class WebMeetingDetail extends BaseProtocol implements IWebMeetingDetail {
    private static final String TAG = "WebMeetingDetail";

    @Override
    public void back() {
        Log.d(TAG, "back: ");
    }

    @Override
    public void callJsInitPage(String token, Long room, int openAudio, int openCamera, String interfaceDomain, String oauthVerify, Long userId) {
        setHeader("meetingDetail", "initPage");

        this.params.put("token", token);
        this.params.put("room", room);
        this.params.put("openAudio", openAudio);
        this.params.put("openCamera", openCamera);
        this.params.put("interfaceDomain", interfaceDomain);
        this.params.put("oauthVerify", oauthVerify);
        this.params.put("userId", userId);

        setParams(params);

        String key = toJson();
        ActivityStackManager.getInstance().callJs(key);
    }

    @Override
    public void callJsStartMeetingResult(int result) {

    }

    @Override
    public void cancelStartup(Integer roomId) {
    }

    @Override
    public void copyInvitation(String shareText) {
        Log.d(TAG, "copyInvitation: ");
        ClipboardManager clipboard = (ClipboardManager) AppEnvironment.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // If the clipboard service is unavailable, the copy is skipped silently; otherwise the
        // text goes in as a plain clip with no label.
        if (clipboard != null)
            clipboard.setPrimaryClip(ClipData.newPlainText(null, shareText));
    }

    @Override
    public void editMeeting(Integer meetingId) {
        Logger.debug(TAG, "editMeeting:" + meetingId);

    }

    @Override
    public void startMeeting(Integer roomId) {
        Log.e("TAG", "startMeeting-->1");
        Log.d(TAG, "startMeeting: ");

        // Checks run in this order: network first, then online status; the first failure shows its
        // toast and returns without launching anything.
        if (!NetUtils.isNetworkConnected()) {
            ToastUtils2.show(AppResources.StringRes2.network_unavailable);
            return;
        }

        // The online check applies only when config requires it. For example, required and offline
        // shows the offline toast; not required lets the launch go ahead even when offline.
        if (ConfigManager.getInstance().isOnlineRequired() && !PlatformConfig.getInstance().isOnlineStatus()) {
            ToastUtils2.show(AppResources.StringRes2.offline_tip);
            return;
        }

        Context context = AppEnvironment.getInstance().getContext();

        Intent intent = new Intent(context, LoginManagerActivity.class);
        intent.setAction("INTENT_ACTION_ROOM_LIST");
        // roomId is unboxed, so a null value throws here. It is stored as a long extra, so the
        // receiver must read it as a long.
        intent.putExtra("roomId", roomId.longValue());
        intent.putExtra("roomAction", true);


        // Launch target fallback: the current activity, then the top activity from
        // ActivityManager2, then the application context with NEW_TASK.
        Activity activity = AppEnvironment.getInstance().getCurrentActivity();
        if (activity == null) {
            activity = ActivityManager2.getInstance().getTopActivity();
        }

        if (activity == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            Logger.error(TAG, "current activity is null!");
        } else {
            // Request code 1 sends the result to that activity's onActivityResult, not to this
            // class.
            activity.startActivityForResult(intent, 1);
        }
    }

    @Override
    public void initPage() {
        Log.d(TAG, "initPage: ");

        String token = (String) ActivityStackManager.getInstance().getData("token");
        // Stored types must match the casts: roomId a Long, openAudio and openCamera Integers,
        // userId a String of digits. A missing primitive throws on unboxing, and a non-numeric
        // userId makes parseLong throw.
        long roomId = (long) ActivityStackManager.getInstance().getData("roomId");
        int openAudio = (int) ActivityStackManager.getInstance().getData("openAudio");
        int openCamera = (int) ActivityStackManager.getInstance().getData("openCamera");
        String interfaceDomain = (String) ActivityStackManager.getInstance().getData("interfaceDomain");
        String oauthVerify = (String) ActivityStackManager.getInstance().getData("oauthVerify");
        String userId = (String) ActivityStackManager.getInstance().getData("userId");

        callJsInitPage(token, roomId, openAudio, openCamera, interfaceDomain, oauthVerify, Long.parseLong(userId));
    }

    @Override
    public void popMeetingShare(String shareContext) {
        Logger.debug(TAG, "popMeetingShare:" + shareContext);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_TEXT, shareContext);

        Activity activity = AppEnvironment.getInstance().getCurrentActivity();
        // Same three-step launch fallback as startMeeting.
        if (activity == null) {
            activity = ActivityManager2.getInstance().getTopActivity();
        }

        if (activity == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppEnvironment.getInstance().getContext().startActivity(Intent.createChooser(intent, ""));

            Logger.error(TAG, "current activity is null!");
        } else {
            activity.startActivity(Intent.createChooser(intent, ""));
        }
    }
}
