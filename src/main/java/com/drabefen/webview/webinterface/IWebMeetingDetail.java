/*
 * Contract a meeting-detail page's host implements: start data with the token, room, audio and
 * camera switches and server domain, the result of starting a meeting, and actions on a meeting
 * given by its id.
 */
package com.drabefen.webview.webinterface;

/**
 * The meeting-detail page.
 */
public interface IWebMeetingDetail {
    void callJsInitPage(String token, Long room, int openAudio, int openCamera, String interfaceDomain,
                        String oauthVerify, Long userId);

    void callJsStartMeetingResult(int result);

    void initPage();

    void back();

    void cancelStartup(Integer roomId);

    void copyInvitation(String shareText);

    void editMeeting(Integer meetingId);

    void startMeeting(Integer roomId);

    void popMeetingShare(String shareContext);
}
