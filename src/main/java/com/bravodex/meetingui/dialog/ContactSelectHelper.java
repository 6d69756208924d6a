/*
 * Tracks the contacts picked in a selection dialog, keyed by user id and capped at 100. Registered
 * callbacks are told about each add, each remove and each clear, so several views can mirror the
 * same selection. The selection lives only in this object's map.
 */
package com.bravodex.meetingui.dialog;

import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 联系人选择管理器
 */
public class ContactSelectHelper {

    /**
     * 最多添加100个
     */
    private static final int MAX_SELECTED = 100;
    /**
     * 保存已经选中的联系人列表
     */
    private final HashMap<Long, CompanyUserInfo> selectedUsers = new HashMap<>();

    /**
     * Listeners that are notified in the order they were registered; duplicates are not filtered.
     */
    private ArrayList<SelectHelperCallback> callbacks = new ArrayList<>(2);

    public ContactSelectHelper() {
    }

    /**
     * 添加到选中
     *
     * @param userInfo 用户信息
     */
    public boolean addSelected(CompanyUserInfo userInfo) {
        if (userInfo == null) {
            return false;
        }
        //最多添加100个
        if (selectedUsers.size() >= MAX_SELECTED) {
            return false;
        }
        CompanyUserInfo info = selectedUsers.get(userInfo.getUserId());
        if (info != null) {
            return false;
        }
        selectedUsers.put(userInfo.getUserId(), userInfo);
        for (SelectHelperCallback callback : callbacks) {
            callback.onSelectedItemAdded(userInfo);
        }
        return true;
    }

    public void addCallback(SelectHelperCallback callback) {
        if (callback == null) {
            return;
        }
        callbacks.add(callback);
    }

    /**
     * 获取选中的联系人列表
     */
    public Collection<CompanyUserInfo> getSelectedUsers() {
        return selectedUsers.values();
    }

    /**
     * 是否是被选中的
     *
     * @param userInfo 用户信息
     */
    public boolean isSelected(CompanyUserInfo userInfo) {
        if (userInfo == null) {
            return false;
        }
        return selectedUsers.containsKey(userInfo.getUserId());
    }

    /**
     * 清空被选中列表
     */
    public void clearSelection() {
        selectedUsers.clear();
        for (SelectHelperCallback callback : callbacks) {
            callback.onSelectedItemClear();
        }
    }

    /**
     * 从选中列表中移除一个
     *
     * @param userInfo 用户信息
     */
    public boolean removeSelected(CompanyUserInfo userInfo) {
        if (userInfo == null) {
            return false;
        }
        CompanyUserInfo info = selectedUsers.remove(userInfo.getUserId());
        for (SelectHelperCallback callback : callbacks) {
            callback.onSelectedItemRemoved(userInfo);
        }
        return info != null;
    }

    public void removeCallback(SelectHelperCallback callback) {
        if (callback == null) {
            return;
        }
        callbacks.remove(callback);
    }

    public interface SelectHelperCallback {

        /**
         * 添加到选中列表
         * @param userInfo 用户信息
         */
        void onSelectedItemAdded(CompanyUserInfo userInfo);

        /**
         * 从选中列表中移除
         * @param userInfo 用户信息
         */
        void onSelectedItemRemoved(CompanyUserInfo userInfo);

        /**
         * 清除选中列表
         */
        void onSelectedItemClear();
    }
}
