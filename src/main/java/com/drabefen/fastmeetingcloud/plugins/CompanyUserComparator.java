/*
 * Orders company users by display name. Names whose first character is a digit go after all other
 * names. Any remaining tie goes to a Chinese-locale Collator, which compares upper-cased sort
 * forms of the two names, and compare only reaches it when the digit check gives 0.
 */
package com.drabefen.fastmeetingcloud.plugins;

import com.drabefen.fastmeetingcloud.TextUtils2;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CompanyUserComparator implements Comparator<CompanyUserInfo> {

    public static final int MAX_ITEMS = 2000;
    private Collator collator = Collator.getInstance(Locale.CHINA);

    /**
     * Works on the sort form of each name, not the raw display name. For example, a converted name
     * starting with '#' against one starting with a character above 'Z' returns 1, so the '#' name
     * sorts second.
     */
    private int compareCollated(String lhsStr, String rhsStr) {
        lhsStr = TextUtils2.toSortString(lhsStr).toUpperCase();
        rhsStr = TextUtils2.toSortString(rhsStr).toUpperCase();
        // An empty name after conversion takes no part in the letter-first check below.
        char lhsFrist = lhsStr.isEmpty() ? 'A' : lhsStr.charAt(0);
        char rhsFrist = rhsStr.isEmpty() ? 'A' : rhsStr.charAt(0);

        // names not starting with a letter go after those that do
        if (lhsFrist < 'A' && rhsFrist > 'Z') {
            return 1;
        }
        if (rhsFrist < 'A' && lhsFrist > 'Z') {
            return -1;
        }

        CollationKey lhsKey = collator.getCollationKey(lhsStr);
        CollationKey rhsKey = collator.getCollationKey(rhsStr);
        // Equal collation keys give 0; any other result is reduced to -1 or 1.
        if (lhsKey.equals(rhsKey)) return 0;
        return lhsKey.compareTo(rhsKey) < 0 ? -1 : 1;
    }

    private int compareDigitPrefix(String lhsStr, String rhsStr) {
        // An empty name does not start with a digit.
        boolean lhsIsDigit = !lhsStr.isEmpty() && isNumeric(lhsStr.substring(0, 1));
        boolean rhsIsDigit = !rhsStr.isEmpty() && isNumeric(rhsStr.substring(0, 1));
        if (lhsIsDigit && !rhsIsDigit) {
            return 1;
        }
        if (!lhsIsDigit && rhsIsDigit) {
            return -1;
        }
        return 0;
    }

    @Override
    public int compare(CompanyUserInfo lhs, CompanyUserInfo rhs) {
        // A null user ties with every other user, so it keeps no fixed place in the order.
        if (lhs == null || rhs == null) {
            return 0;
        }
        // Example: "3A" against "Bob" gives 1 here, so "3A" sorts after "Bob" and the collator is
        // never asked.
        int res = compareDigitPrefix(lhs.getDisplayName(), rhs.getDisplayName());
        if (res == 0) {
            return compareCollated(lhs.getDisplayName(), rhs.getDisplayName());
        } else {
            return res;
        }
    }

    /**
     * matches() needs the whole string to be digits; the callers here pass only the first
     * character.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }
}
