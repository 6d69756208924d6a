/*
 * Enumerates layout styles, each tied to a short code string. of maps a code to its constant by a
 * scan that ignores case, and isAutoLayout picks out the automatic styles.
 */
package com.bravodex.layout;

public enum LayoutType {
    ALL("ALL"),
    /**
     * 视频自动布局
     */
    VIDEO_AUTO("WVA"),
    /**
     * 焦点自动布局
     */
    FOCUS_AUTO("WFA"),
    /**
     * 自动全屏
     */
    FULL_SCREEN("WFS"),
    /**
     * 共享内容布局
     */
    DATA("W1"),
    /**
     * TRAINING's code is lower-case "w2"; because of ignores case, "W2" also resolves to it.
     */
    TRAINING("w2"),
    DATA_VIDEO("WVT"),
    DATA_VIDEO_POP("WVP"),
    VIDEO_1("WV1"),

    VIDEO_2("WV2"),

    /**
     * 画中画
     */
    VIDEO_PINP("WV3"),
    /**
     * 四视频布局
     */
    VIDEO_4("WV4"),

    VIDEO_6("WV6"),

    VIDEO_9("WV9"),

    VIDEO_12("WV12"),

    VIDEO_16("WV16"),

    VIDEO_25("WV25"),

    VIDEO_36("WV36"),

    VIDEO_49("WV49"),

    VIDEO_64("WV64"),

    VIDEO_FOCUS_1("WVF1"),

    VIDEO_FOCUS_2("WVF2"),

    DATA_VIDEO_UD("WDVUD"),

    DATA_VIDEO_LR("WDVLR"),

    VIDEO_FOCUS_B1S5("W501"),


    VIDEO_FOCUS_B2S5("W502"),
    CIRCUMLUNAR_6("WC6"),

    CIRCUMLUNAR_8("WC8"),

    CIRCUMLUNAR_10("WC10"),

    CIRCUMLUNAR_12("WC12"),

    CIRCUMLUNAR_14("WC14"),

    SURROUND_13("WS13"),

    SURROUND_17("WS17"),

    SURROUND_21("WS21"),

    SURROUND_25("WS25"),

    DATA_CIRCUMLUNAR_6("WDC6"),

    DATA_CIRCUMLUNAR_8("WDC8")
    ;


    // ======================================= Methods =======================================
    private String layout;

    /**
     * Linear scan over all constants comparing codes without regard to case. It returns the first
     * match, or null for an unknown code or a null input; for example, of("wv4") gives VIDEO_4.
     */
    public static LayoutType of(String layout) {
        for (LayoutType value : values()) {
            if (value.layout.equalsIgnoreCase(layout)) {
                return value;
            }
        }
        return null;
    }

    LayoutType(String layout) {
        this.layout = layout;
    }

    /**
     * 获取当前布局的字符
     *
     * @return 布局的字符
     */
    public String getLayout() {
        return layout;
    }

    /**
     * 当前是否是自动布局
     *
     * @return {@code true} 是自动布局
     * <p>
     * {@code false} 不是自动布局
     */
    public boolean isAutoLayout() {
        // Only VIDEO_AUTO, FOCUS_AUTO and FULL_SCREEN count as automatic; every other constant,
        // including ALL, falls through to false.
        switch (this) {
            case VIDEO_AUTO:
            case FOCUS_AUTO:
            case FULL_SCREEN:
                return true;
        }
        return false;
    }
}
