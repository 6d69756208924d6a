package com.drabefen.webview;

import android.webkit.JavascriptInterface;

/**
 * The object a page sees as "Android": its postMessage(message) hands the page's JSON message to
 * the host (LibWebView, WebViewDialog, WebViewActivity).
 */
public class JSInterface {
    private JsFuncCallback callback;

    public void setCallback(JsFuncCallback callback) {
        this.callback = callback;
    }

    /**
     * Same as setCallback.
     */
    public void setJsFuncCallback(JsFuncCallback callback) {
        setCallback(callback);
    }

    /**
     * WebView runs this on its own background thread, not the UI thread. Messages that arrive
     * before a callback is set are dropped.
     */
    @JavascriptInterface
    public void postMessage(String message) {
        if (callback != null) {
            callback.execute(message);
        }
    }

    public interface JsFuncCallback {
        void execute(String message);
    }
}
