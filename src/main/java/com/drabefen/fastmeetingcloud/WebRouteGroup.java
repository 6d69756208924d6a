/*
 * Registers the routes of the "webview" group with ARouter. Each one maps a path to an activity
 * class in the atlas map passed in by the router.
 */
package com.drabefen.fastmeetingcloud;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.drabefen.webview.WebDialogStyleActivity;
import com.drabefen.webview.WebViewActivity;

import java.util.Map;
import com.alibaba.android.arouter.facade.model.RouteMeta;

public class WebRouteGroup implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The map key keeps its mixed case while the path inside RouteMeta is lower-case. Both
        // routes share the group, no parameter map, priority -1 and extra Integer.MIN_VALUE.
        atlas.put("/webview/webDialogActivity", RouteMeta.build(RouteType.ACTIVITY, WebDialogStyleActivity.class, "/webview/webdialogactivity", "webview", null, -1, Integer.MIN_VALUE));
        atlas.put("/webview/webviewActivity", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/webview/webviewactivity", "webview", null, -1, Integer.MIN_VALUE));
    }
}
