package com.drabefen.fastmeetingcloud;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 下拉刷新和上推加载更多同一个监听接口
 *
 */
public interface RefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
