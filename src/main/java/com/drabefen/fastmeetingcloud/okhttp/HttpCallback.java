package com.drabefen.fastmeetingcloud.okhttp;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of an HttpRequest: success for an HTTP 200 answer; otherwise fail with the answer (return
 * true when handled) and, when not handled, fail with a status code (2000 and up: local errors).
 * An interface: MeetingPlugin's and AppPlugin's share callbacks implement it.
 */
public interface HttpCallback {

    void success(Call call, Response response) throws Exception;

    /**
     * Returning false sends the caller on to fail(call, code); return true to take the answer
     * over.
     */
    default boolean fail(Call call, Response response) {
        return false;
    }

    /**
     * Does nothing by default, so an unhandled failure is dropped without notice.
     */
    default void fail(Call call, int code) {
    }
}
