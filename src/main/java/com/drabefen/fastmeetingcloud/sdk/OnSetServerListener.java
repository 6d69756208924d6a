package com.drabefen.fastmeetingcloud.sdk;

/**
 * Told when a server set through CloudMeetingOpenApi.setServer is in use.
 */
public interface OnSetServerListener {
    /**
     * Only success is reported; this listener has no failure callback.
     */
    void onSuccess();
}
