/*
 * Filters company users by a keyword on their display name and sorts them with
 * CompanyUserComparator, overriding BaseSoftUtils' two list operations; the methods share no
 * state.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.domain.CompanyUserComparator;
import com.drabefen.log.Logger;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：公司成员列表排序的工具类.
 */
public class CompanyUserSoftImpl extends BaseSoftUtils<CompanyUserInfo> {


    public CompanyUserSoftImpl(Activity relativeAty) {
        super(relativeAty);
    }

    @Override
    public List<CompanyUserInfo> filter(List<CompanyUserInfo> specificUserData, String keyWord) {

        // A new list is always returned, so the input is never changed; an empty or null keyword
        // copies every user.
        ArrayList<CompanyUserInfo> result = new ArrayList<>();
        if (!TextUtils.isEmpty(keyWord)) {
            for (CompanyUserInfo user : specificUserData) {
                // Only the display name is lowercased, so the keyword is matched as given: "ann"
                // matches "Ann", but "Ann" does not.
                if (user.getDisplayName().toLowerCase().contains(keyWord)) {
                    result.add(user);
                }
            }
        } else {
            result.addAll(specificUserData);
        }
        return result;

    }


    @Override
    public List<CompanyUserInfo> sort(List<CompanyUserInfo> sortMeetingAllUserList, boolean hostUserInfoListEmpty) {
        // 成员过多时不排序
        if (sortMeetingAllUserList != null && sortMeetingAllUserList.size() > 500) {
            // A list of 501 users comes back in its original order.
            return sortMeetingAllUserList;
        }
        try {
            // Sorts the caller's list in place and returns that same instance.
            Collections.sort(sortMeetingAllUserList, new CompanyUserComparator());
        } catch (Exception e) {
            // Failures from the comparator or the sort are logged and swallowed.
            Logger.info("crash", e.getMessage());
        }
        return sortMeetingAllUserList;
    }

}
