/*
 * Orders company users: null entries come first, then entries by sorting value or by meeting
 * state, highest first.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.util.Comparator;

public class UserInfoComparator implements Comparator<CompanyUserInfo> {
    @Override
    public int compare(CompanyUserInfo o1, CompanyUserInfo o2) {
        boolean firstNull = o1 == null;
        boolean secondNull = o2 == null;
        if (firstNull && secondNull) {
            return 0;
        } else if (firstNull) {
            return -1;
        } else if (secondNull) {
            return 1;
        }

        // Example: sortings of 3 and 0 put the 3 first; when both are 0 or below, a meeting state
        // of 1 comes before 0.
        if (o1.getSorting() > 0 || o2.getSorting() > 0) {
            return Integer.compare(o2.getSorting(), o1.getSorting());
        } else {
            return Integer.compare(o2.isMeetingState(), o1.isMeetingState());
        }
    }
}
