/*
 * A single static proxy, built eagerly, wraps one CloudMeetingOpenApiImpl and passes each API call
 * to it unchanged, so callers reach the implementation only through getOpenApi.
 */
package com.drabefen.fastmeetingcloud.sdk;

import android.app.Activity;
import android.app.Application;

public final class CloudMeetingOpenApiManager implements CloudMeetingOpenApi{
    /**
     * Built once when the class loads, which also creates the one wrapped implementation.
     */
    private static CloudMeetingOpenApiManager proxy = new CloudMeetingOpenApiManager();
    private CloudMeetingOpenApi cloudMeetingOpenApi;

    public static CloudMeetingOpenApi getOpenApi() {
        return proxy;
    }

    private CloudMeetingOpenApiManager() {
        cloudMeetingOpenApi = new CloudMeetingOpenApiImpl();
    }

    @Override
    public void initSDK(Application application) {
        cloudMeetingOpenApi.initSDK(application);
    }

    @Override
    public void init() {
        cloudMeetingOpenApi.init();
    }

    @Override
    public void setServer(Activity activity, String host, String port, OnSetServerListener listener) {
        cloudMeetingOpenApi.setServer(activity, host, port, listener);
    }

}
