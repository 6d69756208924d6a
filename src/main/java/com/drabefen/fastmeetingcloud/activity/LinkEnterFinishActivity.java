package com.drabefen.fastmeetingcloud.activity;

import com.drabefen.fastmeetingcloud.base.BaseActivity;

/**
 * Base of the signed-in screens (AccountLoginActivity, RoomListActivity, SearchActivity); all of
 * their shared behaviour lives in BaseActivity.
 */
public abstract class LinkEnterFinishActivity extends BaseActivity {
}
