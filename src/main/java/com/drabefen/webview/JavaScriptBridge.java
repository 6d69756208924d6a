package com.drabefen.webview;

import com.drabefen.fastmeetingcloud.ActivityStackManager;

/**
 * The web-bridge store as AppPlugin names it: the bridge class and the values of the page, kept
 * in ActivityStackManager like the other callers' ones.
 */
public class JavaScriptBridge {
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final JavaScriptBridge instance = new JavaScriptBridge();

    public static JavaScriptBridge getInstance() {
        return instance;
    }

    public void registerJavaScriptBridge(Class<?> clazz) {
        ActivityStackManager.getInstance().setWebClass(clazz);
    }

    /**
     * The value goes into the shared ActivityStackManager store, next to the values the other
     * callers put there.
     */
    public void putJsBridgeParam(String key, Object value) {
        ActivityStackManager.getInstance().put(key, value);
    }
}
