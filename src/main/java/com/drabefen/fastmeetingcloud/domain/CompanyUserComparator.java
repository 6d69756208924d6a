package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.fastmeetingcloud.RoomIdValidator;
import com.drabefen.fastmeetingcloud.NullSafeUtil;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 根据companyUser昵称,以中文拼音排序
 */
public class CompanyUserComparator implements Comparator<CompanyUserInfo> {

    private Collator collator;

    public CompanyUserComparator() {
        collator = Collator.getInstance(Locale.CHINA);
    }

    private int compareCollationKey(CompanyUserInfo lhs, CompanyUserInfo rhs) {
        // An empty or null display name becomes "" and is treated as not starting with a letter.
        String lName = NullSafeUtil.nullToEmpty(lhs.getDisplayName()).toUpperCase();
        String rName = NullSafeUtil.nullToEmpty(rhs.getDisplayName()).toUpperCase();

        // 非英文开头的,排在英文后面
        char char1 = lName.isEmpty() ? ' ' : lName.charAt(0);
        char char2 = rName.isEmpty() ? ' ' : rName.charAt(0);
        // Names that both start with a non-letter, or both with a letter, fall through to collation.
        boolean isLetter1 = char1 >= 'A' && char1 <= 'Z';
        boolean isLetter2 = char2 >= 'A' && char2 <= 'Z';
        if (!isLetter1 && isLetter2) {
            return 1;
        }

        if (isLetter1 && !isLetter2) {
            return -1;
        }

        CollationKey collationKey1 = collator.getCollationKey(lName);
        CollationKey collationKey2 = collator.getCollationKey(rName);
        if (collationKey1.equals(collationKey2)) {
            return 0;
        }
        return collationKey1.compareTo(collationKey2) < 0 ? -1 : 1;
    }

    private int compareValidator(CompanyUserInfo lhs, CompanyUserInfo rhs) {
        // An empty or null display name is treated as not starting with a digit.
        String lName = NullSafeUtil.nullToEmpty(lhs.getDisplayName());
        String rName = NullSafeUtil.nullToEmpty(rhs.getDisplayName());
        boolean isLhsNum = !lName.isEmpty() && RoomIdValidator.isDigit(lName.substring(0, 1));
        boolean isRhsNum = !rName.isEmpty() && RoomIdValidator.isDigit(rName.substring(0, 1));

        if (isLhsNum && !isRhsNum) {
            return 1;
        }

        if (!isLhsNum && isRhsNum) {
            return -1;
        }

        return 0;
    }

    @Override
    public int compare(CompanyUserInfo lhs, CompanyUserInfo rhs) {
        // Digit-led names go last; then names not starting with A to Z go after letter-led ones;
        // the rest sort by collation.
        int result = compareValidator(lhs, rhs);

        if (result == 0) {
            return compareCollationKey(lhs, rhs);
        }

        return result;
    }
}
