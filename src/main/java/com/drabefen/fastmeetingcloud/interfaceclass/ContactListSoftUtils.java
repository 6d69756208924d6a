/*
 * Plugs contact rules into BaseSoftUtils: filter returns a new list of the matches, and sort
 * reorders the given list in place and returns that same list.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.domain.CallUserComparator;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Phone contacts ({@link CallUserInfo}) filtered by a keyword in the name or the number, and
 * sorted by name.
 */
public class ContactListSoftUtils extends BaseSoftUtils<CallUserInfo> {

    public ContactListSoftUtils(Activity activity) {
        super(activity);
    }

    @Override
    public List<CallUserInfo> filter(List<CallUserInfo> items, String keyWord) {
        List<CallUserInfo> filtered = new ArrayList<>();
        for (CallUserInfo contact : items) {
            // An empty or null keyword keeps every contact. Names are lowercased before the
            // contains check, and numbers are compared as given, e.g. keyword 12 keeps number
            // 5512.
            if (TextUtils.isEmpty(keyWord)
                    || (contact.userNickname != null && contact.userNickname.toLowerCase().contains(keyWord))
                    || (contact.userPhoneNumber != null && contact.userPhoneNumber.contains(keyWord))) {
                filtered.add(contact);
            }
        }
        return filtered;
    }

    @Override
    public List<CallUserInfo> sort(List<CallUserInfo> contacts, boolean ascending) {
        // The ascending flag is not used; the order is whatever CallUserComparator gives, and the
        // caller's list itself is reordered.
        Collections.sort(contacts, new CallUserComparator());
        return contacts;
    }
}
