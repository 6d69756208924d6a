/*
 * Registers a WebViewActivity variant under the ARouter path /webview/webDialogActivity that
 * supplies a dialog-style layout.
 */
package com.drabefen.webview;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/webview/webDialogActivity")
public class WebDialogStyleActivity extends WebViewActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_dialog_style;
    }
}
