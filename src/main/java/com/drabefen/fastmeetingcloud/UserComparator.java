/*
 * Orders UserModel2 entries by descending sort weight. When name sorting is on, it breaks ties by
 * putting names whose first character CharacterUtils.isLetter rejects first, then by
 * Chinese-locale collation of the lowercased names.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.manager.model.UserModel2;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class UserComparator implements Comparator<UserModel2> {
    private boolean sortByName;
    private Collator collator = Collator.getInstance(Locale.CHINA);

    public UserComparator(boolean sortByName) {
        this.sortByName = sortByName;
    }

    private int compareByCollation(UserModel2 first, UserModel2 second) {
        // 汉字根据首字母排序
        CollationKey key1 = collator.getCollationKey(first.getName().toLowerCase());
        CollationKey key2 = collator.getCollationKey(second.getName().toLowerCase());
        if (key1.equals(key2)) {
            return 0;
        } else {
            // Any collation difference collapses to 1 or -1.
            return key1.compareTo(key2) >= 0 ? 1 : -1;
        }
    }

    /**
     * Names must be non-null and non-empty, since the first character is cut with substring(0, 1).
     */
    private int compareByLetterFirst(UserModel2 first, UserModel2 second) {
        boolean isLetter1 = CharacterUtils.isLetter(first.getName().substring(0, 1));
        boolean isLetter2 = CharacterUtils.isLetter(second.getName().substring(0, 1));

        if (isLetter1 && !isLetter2) {
            return 1;
        } else if (!isLetter1 && isLetter2) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(UserModel2 first, UserModel2 second) {
        // 权重高的排在前面
        int result = second.getSortWeight() - first.getSortWeight();
        // For example, weights 5 and 3 give 3 - 5 = -2, so the weight-5 user sorts first; with
        // name sorting off, equal weights return 0.
        if (!sortByName || result != 0) {
            return result;
        }
        //  字母 比 汉字 大
        result = compareByLetterFirst(first, second);
        if (result != 0) {
            return result;
        }
        // 汉字根据首字母排序
        return compareByCollation(first, second);
    }

}
