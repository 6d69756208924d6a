/*
 * Holds string constants for the ARouter routing library. They cover the log tag, the separator
 * and suffixes used to build generated class names, the package that holds generated route
 * classes, and shared-preference keys for a cached route map and the last app version.
 */
package com.drabefen.fastmeetingcloud;

public final class ARouterConstants {

    public static final String SDK_NAME = "ARouter";
    public static final String TAG = SDK_NAME + "::";
    public static final String SEPARATOR = "$$";
    public static final String SUFFIX_ROOT = "Root";
    public static final String SUFFIX_INTERCEPTORS = "Interceptors";
    public static final String SUFFIX_PROVIDERS = "Providers";
    /**
     * Evaluates to "$$ARouter$$Autowired".
     */
    public static final String SUFFIX_AUTOWIRED = SEPARATOR + SDK_NAME + SEPARATOR + "Autowired";
    public static final String DOT = ".";

    public static final String ROUTE_ROOT_PACKAGE = "com.alibaba.android.arouter.routes";

    public static final String SP_CACHE_KEY = "SP_AROUTER_CACHE";
    public static final String SP_KEY_MAP = "ROUTER_MAP";
    public static final String LAST_VERSION_NAME = "LAST_VERSION_NAME";
    public static final String LAST_VERSION_CODE = "LAST_VERSION_CODE";

}
