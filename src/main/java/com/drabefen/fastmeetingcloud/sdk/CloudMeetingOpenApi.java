package com.drabefen.fastmeetingcloud.sdk;

import android.app.Activity;
import android.app.Application;

/**
 * The SDK entry the app starts with (AppState): set up with the Application, finish the set-up
 * off the main thread, and point the app at a server.
 */
public interface CloudMeetingOpenApi {
    void initSDK(Application application);

    /**
     * Finishes what initSDK began, off the main thread; call it after initSDK.
     */
    void init();

    void setServer(Activity activity, String host, String port, OnSetServerListener listener);
}
