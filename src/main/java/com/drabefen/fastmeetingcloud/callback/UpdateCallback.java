package com.drabefen.fastmeetingcloud.callback;

/**
 * The answer to an update prompt. Smallest form, written by the start part for the login dialog
 * and the update dialogs that call it.
 */
public interface UpdateCallback {
    /** The user chose to update. */
    void onEnsure();

    /** The user declined; forced is true when the update was not optional. */
    void onCancel(boolean forced);
}
