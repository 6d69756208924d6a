package com.drabefen.fastmeetingcloud.plugins;

import com.bravodex.meetingui.utils.StringUtils;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 描述：成员排序.
 * <p>
 * 1.同为中文名称的,按照汉语字母排序;
 * 2.同为英文名称的，按照名称字母排序;
 * 3.特殊字符起名称的用户要被排序在普通名称类型的后面.
 */
class UserComparator implements Comparator<CompanyUserInfo> {
    public static final int MAX = 2000;
    /**
     * 中文排序规则
     */
    private Collator collator = Collator.getInstance(Locale.CHINA);

    /**
     * 如果前大，后小，则为正数.(如果，昵称形式不同的，那么普通名称排列在特殊字符名称的前面。)
     *
     * @return 如果两个参数相等则返回 0.
     * 如果第一个参数小于第二个参数则返回负值.
     * 如果第一个参数大于第二个参数则返回正值.
     */
    @Override
    public int compare(CompanyUserInfo o1, CompanyUserInfo o2) {
        // Names starting with a special character always sort after ordinary names. Only names of
        // the same kind fall through to the pinyin comparison.
        if (o1 != null && o2 != null) {
            int result1 = compareValidator(o1.getDisplayName(), o2.getDisplayName());
            return result1 == 0 ? compareCollationKey(o1.getDisplayName(), o2.getDisplayName()) : result1;
        }
        // A null on either side counts as equal, so nulls keep no defined position.
        return 0;
    }

    /**
     * 拼音首字母不是字母的排在后面.
     *
     * @param user1 用户1的名称
     * @param user2 用户2的名称
     * @return 如果两个参数相等则返回 0.
     * 如果第一个参数小于第二个参数则返回负值.
     * 如果第一个参数大于第二个参数则返回正值.
     */
    private int compareCollationKey(String user1, String user2) {
        String key1 = StringUtils.getPingYin(user1).toUpperCase();
        String key2 = StringUtils.getPingYin(user2).toUpperCase();
        // The first letter of the uppercased pinyin decides the group. Keys starting with A–Z come
        // first and are ordered by the CHINA collator. When both keys start outside A–Z, they
        // are ordered by the collator as well.
        if (key1.charAt(0) >= 'A' && key1.charAt(0) <= 'Z') {
            if (key2.charAt(0) >= 'A' && key2.charAt(0) <= 'Z') {
                CollationKey ck1 = collator.getCollationKey(key1);
                CollationKey ck2 = collator.getCollationKey(key2);
                if (ck1.equals(ck2)) {
                    return 0;
                }
                // The result is normalized to -1 or 1, so callers never see the raw collation
                // difference.
                return ck1.compareTo(ck2) < 0 ? -1 : 1;
            } else {
                return -1;
            }
        }
        if (key2.charAt(0) >= 'A' && key2.charAt(0) <= 'Z') {
            return 1;
        }
        return collator.compare(key1, key2);
    }

    /**
     * @param user1Display 用户1的名称
     * @param user2Display 用户2的名称
     * @return 如果两个参数相等则返回 0.
     * 如果第一个参数小于第二个参数则返回负值.
     * 如果第一个参数大于第二个参数则返回正值.
     */
    private int compareValidator(String user1Display, String user2Display) {
        // Only the first character is tested, so a name such as "#abc" counts as special
        // regardless of what follows.
        boolean isStarts1 = StringUtils.isSpecialChar(user1Display.substring(0, 1));
        boolean isStarts2 = StringUtils.isSpecialChar(user2Display.substring(0, 1));
        if (isStarts1 && !isStarts2) {
            return 1;
        } else if (!isStarts1 && isStarts2) {
            return -1;
        }
        return 0;
    }
}
