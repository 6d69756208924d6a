package com.drabefen.fastmeetingcloud;

import com.scwang.smartrefresh.layout.api.RefreshInternal;

/**
 * 刷新组件
 */
public interface RefreshComponent extends RefreshInternal{}
