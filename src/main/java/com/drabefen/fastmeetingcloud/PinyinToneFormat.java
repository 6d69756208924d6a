/*
 * Holds exactly three shared format constants, each identified by a name. Since equals is not
 * overridden, two instances with the same name are still unequal. Subclasses can add formats
 * through the protected constructor.
 */
package com.drabefen.fastmeetingcloud;

public class PinyinToneFormat {
    /**
     * 带声调数字标识拼音
     */
    public static final PinyinToneFormat WITH_TONE_NUMBER =
            new PinyinToneFormat("WITH_TONE_NUMBER");

    /**
     * 不带声调拼音
     */
    public static final PinyinToneFormat WITHOUT_TONE =
            new PinyinToneFormat("WITHOUT_TONE");

    /**
     * 带声调拼音
     */
    public static final PinyinToneFormat WITH_TONE_MARK =
            new PinyinToneFormat("WITH_TONE_MARK");
    /**
     * 名称
     */
    protected String name;

    protected PinyinToneFormat(String name) {
        this.setName(name);
    }

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }


}
