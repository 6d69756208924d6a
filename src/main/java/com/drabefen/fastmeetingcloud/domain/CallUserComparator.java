/*
 * Orders call participants by nickname in two stages. compare first places nicknames whose first
 * character passes RoomIdValidator.isDigit after all others. Only when both names fall on the same
 * side does it use a Chinese-locale Collator on the lowercased nickname. Null nicknames count as
 * empty strings in both stages.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.fastmeetingcloud.RoomIdValidator;
import com.drabefen.fastmeetingcloud.NullSafeUtil;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 根据user昵称,以中文拼音排序
 *
 */
public class CallUserComparator implements Comparator<CallUserInfo> {
    /**
     * Built once in the constructor and reused for every comparison this comparator makes.
     */
    private Collator collator;

    public CallUserComparator() {
        collator = Collator.getInstance(Locale.CHINA);
    }

    private int compareCollationKey(CallUserInfo lhs, CallUserInfo rhs) {
        CollationKey collationKey1 = collator.getCollationKey(NullSafeUtil.nullToEmpty(lhs.userNickname).toLowerCase());
        CollationKey collationKey2 = collator.getCollationKey(NullSafeUtil.nullToEmpty(rhs.userNickname).toLowerCase());
        if (collationKey1.equals(collationKey2)) {
            return 0;
        }
        // Equality was handled above, so >= 0 here means strictly greater and the result is
        // collapsed to 1 or -1; e.g. "Bob" vs "alice" compares "bob" with "alice" and returns 1.
        return collationKey1.compareTo(collationKey2) >= 0 ? 1 : -1;
    }

    private int compareValidator(CallUserInfo lhs, CallUserInfo rhs) {
        // Like the collation step, a null nickname counts as empty, and an empty nickname is not
        // treated as starting with a digit.
        boolean isLhsNum = !NullSafeUtil.nullToEmpty(lhs.userNickname).isEmpty() && RoomIdValidator.isDigit(lhs.userNickname.substring(0, 1));
        boolean isRhsNum = !NullSafeUtil.nullToEmpty(rhs.userNickname).isEmpty() && RoomIdValidator.isDigit(rhs.userNickname.substring(0, 1));

        // Example: if only the left nickname starts with a digit, the result is 1, so it sorts
        // after the right one.
        if (isLhsNum && !isRhsNum) {
            return 1;
        }

        if (!isLhsNum && isRhsNum) {
            return -1;
        }

        return 0;
    }

    @Override
    public int compare(CallUserInfo lhs, CallUserInfo rhs) {
        // Digit grouping takes priority; collation only orders names inside the same group.
        int result = compareValidator(lhs, rhs);

        if (result == 0) {
            return compareCollationKey(lhs, rhs);
        }

        return result;
    }
}
