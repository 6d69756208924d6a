// Plain stand-in for the QQ sign-in SDK's result listener (com.tencent.tauth), which no registry
// serves: only the members that the app calls.
package com.tencent.tauth;

import com.drabefen.fastmeetingcloud.QQError;

/**
 * The app's listener for QQ sign-in and QQ share results (AccountLoginActivity, QqShareCallback).
 */
public interface IUiListener {
    void onComplete(Object response);

    /**
     * Takes the app's QQError here, where the QQ SDK passes a UiError.
     */
    void onError(QQError error);

    void onCancel();

    void onWarning(int code);
}
