package com.drabefen.sdk.online;

/**
 * Hears whether a query of users' online state was sent.
 */
public interface DataUpdateCallBack {
    void onUpdateStateSuccess();

    /**
     * Means the query was not sent; it says nothing about any user's state.
     */
    void onUpdateStateFail();
}
