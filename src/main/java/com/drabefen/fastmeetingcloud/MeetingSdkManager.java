package com.drabefen.fastmeetingcloud;

import com.drabefen.fastmeetingcloud.sdk.CloudMeetingOpenApi;

/**
 * The Application's way to the SDK entry that SdkHolder keeps.
 */
public final class MeetingSdkManager {

    private MeetingSdkManager() {
    }

    /**
     * Returns SdkHolder's instance on every call. This class keeps no copy of its own.
     */
    public static CloudMeetingOpenApi getInstance() {
        return SdkHolder.getInstance();
    }
}
