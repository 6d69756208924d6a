/*
 * Holds the outcome of a Retrofit call as either a response or a throwable, and the factory
 * methods never set both. The constructor is private, so error and success are the only ways to
 * build one. Callers check hasError before reading the response.
 */
package com.drabefen.fastmeetingcloud;

import javax.annotation.Nullable;

import retrofit2.Response;

public final class ApiResult<T> {

    @Nullable
    private final Throwable error;
    @Nullable
    private final Response<T> response;

    private ApiResult(@Nullable Response<T> response, @Nullable Throwable error) {
        this.response = response;
        this.error = error;
    }

    /**
     * Rejects null so that hasError reliably tells the two cases apart.
     */
    public static <T> ApiResult<T> error(Throwable error) {
        if (error == null) {
            throw new NullPointerException("error == null");
        }
        return new ApiResult<>(null, error);
    }

    public static <T> ApiResult<T> success(Response<T> response) {
        if (response == null) {
            throw new NullPointerException("response == null");
        }
        return new ApiResult<>(response, null);
    }

    @Nullable
    public Throwable getError() {
        return error;
    }

    public boolean hasError() {
        return error != null;
    }

    @Nullable
    public Response<T> getResponse() {
        return response;
    }
}
