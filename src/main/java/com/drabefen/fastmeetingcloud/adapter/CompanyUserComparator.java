/*
 * Orders company users: nulls first, then by sorting value descending whenever either user has a
 * positive one, otherwise by meeting-state value descending.
 */
package com.drabefen.fastmeetingcloud.adapter;

import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.util.Comparator;

/**
 * 用户列表比较器
 */
public class CompanyUserComparator implements Comparator<CompanyUserInfo> {
    @Override
    public int compare(CompanyUserInfo left, CompanyUserInfo right) {
        if (left == null && right == null) {
            return 0;
        }

        if (left == null) {
            return -1;
        }

        if (right == null) {
            return 1;
        }

        // E.g. sortings 3 and 0: compare(0, 3) is negative, so the left user comes first.
        if (left.getSorting() > 0 || right.getSorting() > 0) {
            return Integer.compare(right.getSorting(), left.getSorting());
        }

        return Integer.compare(right.isMeetingState(), left.isMeetingState());
    }
}
