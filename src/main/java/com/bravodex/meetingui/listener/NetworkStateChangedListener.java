package com.bravodex.meetingui.listener;

import com.ixrodor.meeting.annotation.NetworkType;

/**
 * Description: 网络状态监听器
 */
public interface NetworkStateChangedListener {
    /**
     * 网络状态数据返回
     *
     * @param networkType 网络类型
     * @param isAvailable 网络是否可以
     */
    void onNetworkStateChanged(@NetworkType int networkType, boolean isAvailable);
}
