package com.drabefen.fastmeetingcloud;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 下拉刷新和上推加载更多同一个监听接口
 *
 */
public interface RefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
