/*
 * Contract of the meeting-information page: two calls with no arguments.
 */
package com.drabefen.webview.webinterface;

/**
 * The meeting-information page.
 */
public interface IWebMeetingInfo {
    void callJsInitPage();

    void initPage();
}
