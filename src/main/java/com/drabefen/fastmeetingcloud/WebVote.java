/*
 * Bridge for the vote web page. callJsInitPage reads ten values from ActivityStackManager and
 * forwards them under the same key names, and initPage only triggers it. The JSON is built once
 * for the debug log and again for the call to the page.
 */
package com.drabefen.fastmeetingcloud;

import com.bravodex.meetingui.Log;
import com.drabefen.webview.webinterface.BaseProtocol;
import com.drabefen.webview.webinterface.IWebVote;

public class WebVote extends BaseProtocol implements IWebVote {

    @Override
    public void callJsInitPage() {

        setHeader(PAGE_NAME, "initPage");

        String token = (String) ActivityStackManager.getInstance().getData("token");
        String interfaceDomain = (String) ActivityStackManager.getInstance().getData("interfaceDomain");
        String oauthVerify = (String) ActivityStackManager.getInstance().getData("oauthVerify");
        // userId must be stored as a Long here, unlike the meeting-detail page, which reads
        // "userId" as a String. isAnonymous and canCreateVote must be Integers, and missing values
        // throw on unboxing.
        long userId = (long) ActivityStackManager.getInstance().getData("userId");
        String userName = (String) ActivityStackManager.getInstance().getData("userName");
        String meetingId = (String) ActivityStackManager.getInstance().getData("meetingId");
        String groupId = (String) ActivityStackManager.getInstance().getData("groupId");
        String secret = (String) ActivityStackManager.getInstance().getData("secret");
        int isAnonymous = (int) ActivityStackManager.getInstance().getData("isAnonymous");
        int canCreateVote = (int) ActivityStackManager.getInstance().getData("canCreateVote");

        params.put("token", token);
        params.put("interfaceDomain", interfaceDomain);
        params.put("oauthVerify", oauthVerify);
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("meetingId", meetingId);
        params.put("groupId", groupId);
        params.put("secret", secret);
        params.put("isAnonymous", isAnonymous);
        params.put("canCreateVote", canCreateVote);

        super.setParams(params);

        Log.debug("WebVote", toJson() + "");

        String key = toJson();
        ActivityStackManager.getInstance().callJs(key);
    }

    private static final String PAGE_NAME = "vote";

    @Override
    public void initPage() {
        Log.debug("WebMeetingInfo", "initPage");
        callJsInitPage();
    }
}
