/*
 * Groups the string keys used to name views, view data headers, render attributes and polling
 * modes, plus a disabled marker and the default layout code. Each enum pairs its constant with a
 * fixed mixed-case string returned by its getter. That string, not the constant name, is the
 * externally visible value, so renaming a constant leaves the strings unchanged.
 */
package com.bravodex.layout;

/**
 * 布局常量类
 */
public class LayoutAnnotation {

    public enum LayoutViewName {
        /**
         * 空数据
         */
        NONE("None"),
        /**
         * 白板数据
         */
        WHITEBOARD("Whiteboard"),
        /**
         * 应用共享
         */
        APP_SHARE("AppShare"),
        /**
         * 媒体共享
         */
        MEDIA_SHARE("MediaShare"),
        /**
         * 投票内容
         */
        VOTE("Vote"),
        /**
         * 视频画面
         */
        VIDEO("Video"),
        /**
         * 视频轮询画面
         */
        VIDEO_POLLING("VideoPolling"),
        Avatar("Avatar");
        private final String name;

        LayoutViewName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 数据头内容
     */
    public enum LayoutViewData {
        /**
         * 媒体Id
         */
        MEDIA_ID("MediaId"),

        /**
         * 白板Id
         */
        WB_ID("WbId"),

        /**
         * Polling模式
         */
        POLLING_TYPE("PollingType"),

        /**
         * 下一轮Polling内容
         */
        POLLING_NEXT("PollingNext"),
        /**
         * The lone semicolon closes the constant list so the field and constructor can follow. The
         * trailing comma before it lets a new constant be added as a one-line change.
         */
        ;
        private final String key;

        LayoutViewData(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * 布局属性
     */
    public enum LayoutRenderAttr {
        /**
         * 父窗口数量
         */
        VIDEO_COUNT("VideoCount"),

        /**
         * 子窗口数量（共享屏数量）
         */
        SHARE_COUNT("ShareCount"),

        /**
         * 页和页数量
         */
        PAGE("Page"),

        /**
         * 剩余共享屏
         */
        REMAIN_VIDEO_COUNT("RemainVideoCount"),

        /**
         * 是否渲染用户Icon
         */
        USER_AVATAR("UserAvatar"),

        /**
         * 当前布局下的父窗口总数
         */
        VIEW_COUNT("ViewCount"),

        /**
         * 是否为语音激励
         */
        MOTIVATION("Motivation"),

        /**
         * 全屏窗口
         */
        LAYOUT_FULL_SCREEN("LayoutFullScreen");

        private final String key;

        LayoutRenderAttr(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Polling模式
     */
    public enum Delivery {
        /**
         * 轮视模式
         */
        ALL("All"),

        /**
         * 语音激励模式
         */
        INCREMENT("Increment");

        /**
         * The getter returns this string; for example, INCREMENT.getDelivery() gives "Increment".
         */
        private final String delivery;

        Delivery(String delivery) {
            this.delivery = delivery;
        }

        public String getDelivery() {
            return delivery;
        }
    }

    /**
     * Lower-case text marker meaning a setting is disabled.
     */
    public static final String DISABLED_VALUE = "disable";


    /**
     * Value 1, which LayoutConfig uses as its initial styleCode.
     */
    public static final int DEFAULT_CODE = 0x0001;
}
