/*
 * Contract a file-share page's host implements; shareFinished carries a result code, a message and
 * the selected user ids as a JSON array.
 */
package com.drabefen.webview.webinterface;

import org.json.JSONArray;

/**
 * The file-share page.
 */
public interface IWebFileShare {
    void callJsInitPage(String token, String type, int manual, int returnViewer, Object[] resource);

    void initPage();

    void back();

    void shareFinished(int result, String msg, JSONArray selectedUids);
}
