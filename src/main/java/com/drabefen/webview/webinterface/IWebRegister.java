package com.drabefen.webview.webinterface;

/**
 * The sign-up page: its start data, and what it reports back.
 */
public interface IWebRegister {
    /**
     * Takes no token or user id, unlike the meeting pages.
     */
    void callJsInitPage(String interfaceDomain, String oauthVerify, String clientVersion, String clientOS, String appName);

    void initPage();

    void back();

    void registSuccess(String account, String pwd);

    void openUrl(String type, String url);
}
