/*
 * Bridge for the meeting-creation web page. initPage gathers the token, display name, home page
 * address, device id and user id from the SDK and app singletons. It passes them to
 * callJsInitPage, which fills the inherited params under this page's name. The params are then
 * serialized with toJson and sent to the page through ActivityStackManager.callJs. popMeetingShare
 * opens the system share chooser, while back and copyInvitation only log.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.drabefen.log.Logger;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.webview.webinterface.BaseProtocol;
import com.drabefen.webview.webinterface.IWebReservation;

public class WebCreateMeeting extends BaseProtocol implements IWebReservation {
    private static final String TAG = "WebCreateMeeting";
    private static final String PAGE_NAME = "createMeeting";

    @Override
    public void callJsInitPage(String token, String nickname, String interfaceDomain, String oauthVerify, Long userId) {
        // The header sets the page name and action before the params are added; the params reach
        // the page only through the JSON built below.
        setHeader(PAGE_NAME, "initPage");

        params.put("token", token);
        params.put("nickName", nickname);
        params.put("interfaceDomain", interfaceDomain);
        params.put("oauthVerify", oauthVerify);
        params.put("userId", userId);

        setParams(params);

        String key = toJson();
        ActivityStackManager.getInstance().callJs(key);
    }

    @Override
    public void back() {
        Log.d(TAG, "WebCreateMeeting back");

    }

    @Override
    public void copyInvitation(String shareText) {
        Log.d(TAG, "WebCreateMeeting copyInvitation ：" + shareText);

    }

    @Override
    public void initPage() {
        CurrentUserInfo currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
        LoginInfo loginInfo = PlatformConfig.getInstance().getLoginInfo();
        // When no login info exists, the token keeps its initial value instead of failing.
        String token = "";
        if (loginInfo != null) {
            token = loginInfo.getToken();
        }
        String nickname = currentUserInfo.getDisplayName();

        String interfaceDomain = ServerManager.getInstance().getHomePageAddr();

        String oauthVerify = DeviceIdUtils.getDeviceId(AppEnvironment.getInstance().getApplication());

        Long userId = Long.valueOf(currentUserInfo.getUserId());

        // Values are passed in the order token, nickname, domain, device id, user id, matching the
        // callJsInitPage parameters.
        callJsInitPage(token, nickname, interfaceDomain, oauthVerify, userId);
    }

    @Override
    public void popMeetingShare(String shareContext) {
        Logger.debug(TAG, "popMeetingShare:" + shareContext);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        // The share text is sent as the EXTRA_TEXT of an ACTION_SEND with type text/html, wrapped
        // in a chooser with an empty title.
        intent.putExtra(Intent.EXTRA_TEXT, shareContext);

        Activity activity = AppEnvironment.getInstance().getCurrentActivity();
        // Without a current activity, the chooser is launched from the application context
        // instead.
        if (activity == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppEnvironment.getInstance().getContext().startActivity(Intent.createChooser(intent, ""));
        } else {
            activity.startActivity(Intent.createChooser(intent, ""));
        }
    }
}
