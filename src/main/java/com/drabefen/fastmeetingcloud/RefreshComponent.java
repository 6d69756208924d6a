package com.drabefen.fastmeetingcloud;

/**
 * 刷新组件
 */
public interface RefreshComponent extends com.scwang.smart.refresh.layout.api.RefreshComponent{}
