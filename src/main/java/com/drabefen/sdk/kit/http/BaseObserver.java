package com.drabefen.sdk.kit.http;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * Observer of the web API calls. A failed HTTP answer arrives as onError(e, httpCode), with the
 * OAuth "error" of its body (such as invalid_grant) as the message; any other failure as
 * onError(e, -1).
 */
public abstract class BaseObserver<T> implements Observer<T> {

    public abstract void onError(Throwable e, int code);

    @Override
    public abstract void onNext(T data);

    @Override
    public final void onError(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            String error = errorOf(httpException);
            // The new exception keeps e as its cause, and the HTTP code is passed either way. For
            // example, a 400 with body {"error":"invalid_grant"} gives
            // onError(Exception("invalid_grant"), 400).
            onError(error != null ? new Exception(error, e) : e, httpException.code());
            return;
        }
        onError(e, -1);
    }

    @Override
    public void onComplete() {
    }

    private static String errorOf(HttpException e) {
        try {
            ResponseBody body = e.response() != null ? e.response().errorBody() : null;
            if (body == null) {
                return null;
            }
            // string() consumes the error body, so it cannot be read again. A body that is not a
            // JSON object throws and yields null, which leaves e unchanged.
            JsonObject json = JsonParser.parseString(body.string()).getAsJsonObject();
            return json.has("error") ? json.get("error").getAsString() : null;
        } catch (Exception ignored) {
            return null;
        }
    }
}
