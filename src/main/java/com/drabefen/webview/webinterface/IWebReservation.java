/*
 * Contract of the create-meeting page's host: start data with token, nickname and user id, going
 * back, and two ways to pass on invitation text.
 */
package com.drabefen.webview.webinterface;

/**
 * The create-meeting (reservation) page.
 */
public interface IWebReservation {
    void callJsInitPage(String token, String nickname, String interfaceDomain, String oauthVerify, Long userId);

    void initPage();

    void back();

    void copyInvitation(String shareText);

    void popMeetingShare(String shareContext);
}
