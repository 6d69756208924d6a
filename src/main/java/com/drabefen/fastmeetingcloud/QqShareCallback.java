/*
 * Implements every callback of the IUiListener interface with an empty body, so completions,
 * cancellations, errors and warnings are all discarded.
 */
package com.drabefen.fastmeetingcloud;

import com.tencent.tauth.IUiListener;

/**
 * QQ客户端回调的空实现
 */
public class QqShareCallback implements IUiListener {

    @Override
    public void onComplete(Object o) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(QQError qqError) {
    }

    @Override
    public void onWarning(int i) {
    }
}
