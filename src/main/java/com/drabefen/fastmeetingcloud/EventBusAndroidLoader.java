/*
 * Uses reflection at runtime to check whether the Android-specific EventBus implementation class
 * and the Android main Looper are present, and builds that implementation only when it can. Every
 * failure becomes false or null, so callers pick a fallback instead of handling an exception.
 */
package com.drabefen.fastmeetingcloud;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * EventBus Android 组件加载器
 * 用于按需加载 Android 平台相关的组件
 */
public class EventBusAndroidLoader {

    private static final String ANDROID_COMPONENTS_CLASS_NAME = "org.greenrobot.eventbus.android.AndroidComponentsImpl";

    /**
     * 检查 Android 组件是否可用
     *
     * @return 如果 Android 组件可用则返回 true，否则返回 false
     */
    public static boolean isAndroidComponentsAvailable() {
        try {
            // This only loads the class and does not run its constructor. A true result therefore
            // doesn't guarantee that createAndroidComponents will succeed.
            Class.forName(ANDROID_COMPONENTS_CLASS_NAME);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 动态加载并创建 AndroidComponents 实例
     *
     * @return AndroidComponents 实例，如果加载失败则返回 null
     */
    public static AndroidComponents createAndroidComponents() {
        try {
            Class<?> clazz = Class.forName(ANDROID_COMPONENTS_CLASS_NAME);
            Constructor<?> constructor = clazz.getConstructor();
            Object instance = constructor.newInstance();
            // The cast sits inside the try, so a loaded class that isn't an AndroidComponents also
            // ends up as null.
            return (AndroidComponents) instance;
        } catch (Throwable e) {
            // 捕获所有异常，包括 ClassNotFoundException、NoSuchMethodException、
            // IllegalAccessException、InstantiationException、NoClassDefFoundError 等
            return null;
        }
    }

    /**
     * 检查主线程 Looper 是否可用
     *
     * @return 如果主线程 Looper 可用则返回 true，否则返回 false
     */
    public static boolean isMainLooperAvailable() {
        try {
            Class<?> looperClass = Class.forName("android.os.Looper");
            Method getMainLooper = looperClass.getDeclaredMethod("getMainLooper");
            // getMainLooper is static, so it is invoked with a null receiver. A null Looper counts
            // as unavailable.
            Object mainLooper = getMainLooper.invoke(null);
            return mainLooper != null;
        } catch (ClassNotFoundException | NoSuchMethodException |
                 IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }
}
