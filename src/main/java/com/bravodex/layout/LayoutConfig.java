package com.bravodex.layout;

import com.drabefen.log.Logger;

public class LayoutConfig {
    public static final String ALWAYS_LOCAL = "local";
    public static final String ALWAYS_SPEAKER = "speaker";

    private String layoutCodes = "WFS,WVA,WFA,W1,W3,WVT,WDVUD,WDC6,WV1,WV2,WV3,WV4,WV6,WC6,W501,WDFS,WDFA";

    /**
     * Screens and main screen are numbered from 1 by default.
     */
    private int screenCount = 1;
    private int styleCode = LayoutAnnotation.DEFAULT_CODE;
    private boolean userAvatar = true;
    private boolean motivation = false;
    private int mainScreen = 1;
    private String alwaysLocal = LayoutConfig.ALWAYS_LOCAL;
    private int pageSize = 6;

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Return the value of the attribute
     * @param attributeName the name
     * @param defaultValue returned when the attribute is not readable
     * @return the value of the attribute
     */
    public Object getParam(String attributeName, Object defaultValue) {
        // Only MOTIVATION and USER_AVATAR are readable; any other key returns defaultValue. A null
        // name throws from the string switch.
        switch (attributeName) {
            case ConfigKey.MOTIVATION:
                return motivation;
            case ConfigKey.USER_AVATAR:
                return userAvatar;
        }
        return defaultValue;
    }

    /**
     * Return the avatar switcher
     * @return true or false
     */
    public boolean isAvatar() {
        return userAvatar;
    }

    /**
     * Return the motivation switcher
     * @return true or false
     */
    public boolean isMotivation() {
        return motivation;
    }

    /**
     * 设置属性值
     * @param attributeName 属性名
     * @param attributeValue 属性名所指向的对象值
     * @return true 设置成功, false设置失败
     */
    public boolean setParam(String attributeName, Object attributeValue) {
        Logger.debug(LayoutManager.TAG, "setParam key=" + attributeName + ", value=" + attributeValue);
        switch (attributeName) {
            case ConfigKey.USER_AVATAR:
                // The cast throws if the value is not a Boolean, and a null value throws on
                // unboxing.
                userAvatar = (boolean) attributeValue;
                break;
            case ConfigKey.MOTIVATION:
                motivation = (boolean) attributeValue;
                break;
            // These keys are accepted and reported as set, but nothing is stored.
            case ConfigKey.MAIN_SCREEN:
            case ConfigKey.SCREEN_COUNT:
            case ConfigKey.STYLE_CODE:
            case ConfigKey.ALWAYS_CONTAINS:
            case ConfigKey.FULL_SCREEN_ID:
                break;
            // Unknown keys return false and change nothing.
            default:
                return false;
        }
        return true;
    }
}
