package com.drabefen.fastmeetingcloud;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Sort keys for names. Written from its caller (plugins/CompanyUserComparator).
 */
public class TextUtils2 {

    /** The text with each Chinese character spelled in pinyin (first reading, no tone), the rest kept. */
    public static String toSortString(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // Lowercase and without tones, so keys compare by letters only.
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder key = new StringBuilder();
        // text must not be null. Characters with no reading, such as Latin letters and digits, are
        // kept as they are.
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            // Only the first reading is used, so a character with several may sort under a reading
            // other than the one meant.
            key.append(readings == null || readings.length == 0 ? String.valueOf(c) : readings[0]);
        }
        return key.toString();
    }
}
