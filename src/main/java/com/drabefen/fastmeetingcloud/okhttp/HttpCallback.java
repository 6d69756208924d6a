package com.drabefen.fastmeetingcloud.okhttp;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of an HttpRequest: success for an HTTP 200 answer; otherwise fail with the answer (return
 * true when handled) and, when not handled, fail with a status code (2000 and up: local errors).
 */
public abstract class HttpCallback {

    public abstract void success(Call call, Response response) throws Exception;

    public boolean fail(Call call, Response response) {
        return false;
    }

    public void fail(Call call, int code) {
    }
}
