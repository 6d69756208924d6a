package com.tencent.tauth;

import com.drabefen.fastmeetingcloud.QQError;

/**
 * The app's listener for QQ sign-in and QQ share results (AccountLoginActivity, QqShareCallback).
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(QQError error);

    void onCancel();

    void onWarning(int code);
}
