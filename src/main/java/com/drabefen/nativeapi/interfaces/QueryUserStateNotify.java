package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.OnlineUserInfo;

/**
 * Answer of a presence query.
 */
public interface QueryUserStateNotify {
    /**
     * Each call carries one OnlineUserInfo, not the whole list queried.
     */
    void onQueryUserStateCallBack(OnlineUserInfo info);
}
