/*
 * Deprecated bridge for the picture-verification page. initPage sends an empty mobile value, and
 * verifyResult only logs the message.
 */
package com.drabefen.fastmeetingcloud;

import android.util.Log;

import com.drabefen.webview.webinterface.BaseProtocol;
import com.drabefen.webview.webinterface.IWebPictureVerify;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class WebPictureVerify extends BaseProtocol implements IWebPictureVerify {
    private static final String TAG = "WebPictureVerify";

    @Override
    public void callJsInitPage(String mobile) {
        setHeader("pictureVerify", "initPage");

        // Builds its own one-entry map instead of filling the inherited params, so only "mobile"
        // is passed to setParams.
        Map<String, Object> param = new HashMap<>(1);
        param.put("mobile", mobile);
        setParams(param);

        String key = toJson();
        ActivityStackManager.getInstance().callJs(key);
    }

    @Override
    public void initPage() {
        Log.d(TAG, "initPage");
        callJsInitPage("");
    }

    @Override
    public void verifyResult(String result, String message) {
        Log.d(TAG, "verifyResult: " + message);
    }
}
