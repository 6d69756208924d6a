package com.drabefen.fastmeetingcloud;

import com.drabefen.fastmeetingcloud.sdk.CloudMeetingOpenApi;

/**
 * Holds the process's one SDK entry, AppState.
 */
public final class SdkHolder {
    /**
     * Created when the class loads; every caller gets this same instance.
     */
    private static final CloudMeetingOpenApi INSTANCE = new AppState();

    private SdkHolder() {
    }

    public static CloudMeetingOpenApi getInstance() {
        return INSTANCE;
    }
}
