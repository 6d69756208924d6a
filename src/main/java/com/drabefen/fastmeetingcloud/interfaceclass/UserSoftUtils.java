/*
 * Supplies the name matching and ordering that BaseSoftUtils runs for UserModel2 lists.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.UserComparator;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.UserModel2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用户模型 {@link UserModel2}，根据关键字进行过滤和排序
 */
public class UserSoftUtils extends BaseSoftUtils<UserModel2> {

    public UserSoftUtils(Activity activity) {
        super(activity);
    }

    /**
     * Returns a new list; a null or empty keyword copies every item. search already lowercases the
     * keyword, so keyword "an" keeps "Anna" and drops "Bob".
     */
    @Override
    public List<UserModel2> filter(List<UserModel2> items, String keyWord) {
        List<UserModel2> filtered = new ArrayList<>();
        if (!TextUtils.isEmpty(keyWord)) {
            for (UserModel2 model : items) {
                if (model.getName().toLowerCase().contains(keyWord)) {
                    filtered.add(model);
                }
            }
        } else {
            filtered.addAll(items);
        }
        return filtered;
    }

    @Override
    public List<UserModel2> sort(List<UserModel2> modelList, boolean ascending) {
        // Sorts in place and returns the same list; if the comparator throws, the message is
        // logged and the list keeps whatever order it reached.
        try {
            Collections.sort(modelList, new UserComparator(ascending));
        } catch (Exception e) {
            Logger.info("crash", e.getMessage());
        }
        return modelList;
    }
}
