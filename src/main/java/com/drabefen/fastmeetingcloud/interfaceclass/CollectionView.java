package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;

import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.util.List;

/**
 * The contact dialogs' list helper: the company users it is given, filtered by keyword and sorted
 * as {@link CompanyUserSoftImpl} does, handed to the listener on the main thread.
 */
public class CollectionView extends CompanyUserSoftImpl {

    public CollectionView(Activity activity) {
        super(activity);
    }

    /**
     * Both setters set the same listener, so the last call wins.
     */
    public void setCallback(SoftListListener<CompanyUserInfo> listener) {
        setListener(listener);
    }

    public void setRefreshListener(SoftListListener<CompanyUserInfo> listener) {
        setListener(listener);
    }

    /**
     * These both replace the items.
     */
    public void setUserList(List<CompanyUserInfo> users) {
        setItems(users);
    }

    public void setContacts(List<CompanyUserInfo> users) {
        setItems(users);
    }

    /** Shows the users, sorted. */
    public void loadUsers(List<CompanyUserInfo> users) {
        // The items are replaced before loading, so the sorted result is the new list.
        setItems(users);
        loadData();
    }

    /** Shows the whole list, sorted. */
    public void loadData() {
        // Clearing the search shows all items.
        cancelSearch();
    }
}
