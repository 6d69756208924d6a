/*
 * Bridge for the file-sharing web page. initPage reads the file name and resource id stored in
 * ActivityStackManager, keeps them in fields, and sends them with the token as a one-entry
 * resource array. When the page reports shareFinished, that same stored resId and the selected
 * user ids go to the share API on an io thread, and the response is logged on a computation
 * thread. Because of this, initPage must run before shareFinished for resId to hold the right
 * file.
 */
package com.drabefen.fastmeetingcloud;

import android.util.Log;
import io.reactivex.schedulers.Schedulers;

import com.drabefen.fastmeetingcloud.okhttp.retrofit.NetApiManager;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.webview.webinterface.BaseProtocol;
import com.drabefen.webview.webinterface.IWebFileShare;

import okhttp3.ResponseBody;

import org.json.JSONArray;

public class WebFileShare extends BaseProtocol implements IWebFileShare {
    private static final String TAG = "WebFileShare";
    private static final String PAGE_NAME = "fileShare";
    private String fileName;
    private int resId;

    @Override
    public void callJsInitPage(String token, String type, int manual, int returnViewer,
                               Object[] resource) {
        setHeader(PAGE_NAME,
                "initPage");

        params.put("token", token);
        params.put("type", type);
        params.put("manual", manual);
        params.put("returnViewer", returnViewer);
        params.put("resource", resource);

        setParams(params);

        String key = toJson();
        ActivityStackManager.getInstance().callJs(key);
    }

    @Override
    public void initPage() {
        LoginInfo loginInfo = PlatformConfig.getInstance().getLoginInfo();
        String token = "";
        if (loginInfo != null) {
            token = loginInfo.getToken();
        }

        fileName = (String) ActivityStackManager.getInstance().getData("fileName");
        // The cast unboxes an Integer: the stored "resId" value must exist and be an Integer, or
        // this throws.
        resId = (int) ActivityStackManager.getInstance().getData("resId");
        // Fixed values: type "serverRecordFile", manual 0, returnViewer 1.
        callJsInitPage(token, "serverRecordFile", 0, 1, new Object[]{
                new FileShareInfo(fileName, resId)
        });
    }

    @Override
    public void back() {
    }

    @Override
    public void shareFinished(int result, String msg, JSONArray selectedUids) {
        CurrentUserInfo currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
        Log.d(TAG, "shareFinished: users: " + selectedUids.toString() + "  -> result :" + result);

        // Without a current user, nothing is sent, although the log line above has already run.
        if (currentUserInfo == null) {
            return;
        }
        JSONArray fileIds = new JSONArray();
        // A one-element id array holding the resource id that initPage stored.
        fileIds.put(resId);
        NetApiManager.shareToOther(Long.parseLong(currentUserInfo.getUserId()), fileIds, selectedUids)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(body -> logShareFinished(body), Throwable::printStackTrace);
    }

    private static void logShareFinished(ResponseBody e) throws Exception {
        Log.d(TAG, "shareFinished: " + e.toString());
    }

    /**
     * Carries a name and resId pair as one entry of the resource array sent to the page.
     */
    private static class FileShareInfo {
        public String name;
        public int resId;

        public FileShareInfo(String name, int resId) {
            this.name = name;
            this.resId = resId;
        }


    }


}
