/*
 * Bridge for the room-info web page. Here callJsInitPage itself reads the token, domain, device
 * verify value and room from ActivityStackManager, and initPage only triggers it. toJson runs
 * twice: once for the debug log and once for the call to the page.
 */
package com.drabefen.fastmeetingcloud;

import com.bravodex.meetingui.Log;
import com.drabefen.webview.webinterface.BaseProtocol;
import com.drabefen.webview.webinterface.IWebMeetingInfo;

public class WebMeetingInfo extends BaseProtocol implements IWebMeetingInfo {
    private static final String PAGE_NAME = "roomInfo";

    @Override
    public void callJsInitPage() {
        setHeader(PAGE_NAME, "initPage");
        String token = (String) ActivityStackManager.getInstance().getData("token");
        String interfaceDomain = (String) ActivityStackManager.getInstance().getData("interfaceDomain");
        String oauthVerify = (String) ActivityStackManager.getInstance().getData("oauthVerify");
        // "room" must be stored as a Long; a missing value throws when it is unboxed.
        long room = (long) ActivityStackManager.getInstance().getData("room");
        params.put("room", room);
        params.put("token", token);
        params.put("interfaceDomain", interfaceDomain);
        params.put("oauthVerify", oauthVerify);

        super.setParams(params);
        Log.debug("WebMeetingInfo", "" + toJson());
        ActivityStackManager.getInstance().callJs(toJson());
    }

    private static final String TAG = "WebMeetingInfo";



    @Override
    public void initPage() {
        Log.debug(TAG, "initPage");
        callJsInitPage();
    }
}
