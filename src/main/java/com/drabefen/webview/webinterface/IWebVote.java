package com.drabefen.webview.webinterface;

/**
 * The vote page.
 */
public interface IWebVote {
    /**
     * Takes no start data, like the meeting-information page.
     */
    void callJsInitPage();

    void initPage();
}
