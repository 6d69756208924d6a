package com.drabefen.webview.webinterface;

/**
 * The picture-verification page shown before an SMS code is sent.
 */
public interface IWebPictureVerify {
    /**
     * The mobile number is the only start data the page receives.
     */
    void callJsInitPage(String mobile);

    void initPage();

    void verifyResult(String result, String message);
}
