package com.drabefen.webview.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drabefen.fastmeetingcloud.ActivityStackManager;
import com.drabefen.webview.ICallJsHolder;
import com.drabefen.webview.IWebViewBinder;

/**
 * Main-process end of the web bridge: the page registers its holder here, and its JavaScript calls
 * go to ActivityStackManager, which answers through callJs.
 */
public class MainProcessWebService extends Service {

    /**
     * One binder serves every client, and the holder is a single slot. The last page to register
     * receives the messages, and any page's unRegister clears the slot for all pages.
     */
    private final IWebViewBinder.Stub binder = new IWebViewBinder.Stub() {
        @Override
        public void registerHolder(ICallJsHolder holder) {
            ActivityStackManager.getInstance().setCallJsHolder(holder);
        }

        @Override
        public void unRegister() {
            ActivityStackManager.getInstance().setCallJsHolder(null);
        }

        @Override
        public void handleJavaScriptCall(String message) {
            ActivityStackManager.getInstance().handleJavaScriptCall(message);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
