/*
 * Contract for linking popups so that dismissal can be coordinated between parent and child; an
 * implementer receives a PopupWindowCommunicationInterior handle and frees its resources in
 * recycle.
 */
package com.bravodex.meetingui.listener;

import com.bravodex.meetingui.utils.PopupWindowBuilder;

public interface PopupWindowCommunicationListener {


    /**
     * 管理父子级dismiss关联
     *
     * @param popupInterior popUp
     */
    void setPopupWindowCorrelationListener(PopupWindowCommunicationInterior popupInterior);

    /**
     * Handle offering four operations: close the owner, close its children, go back, and return
     * its PopupWindowBuilder.
     */
    interface PopupWindowCommunicationInterior {
        /**
         * 关闭自己
         */
        void dismissDialog();

        /**
         * 关闭子界面
         */
        void dismissChildren();

        /**
         * 返回
         */
        void back();

        /**
         * 返回PopupWindowBuilder
         *
         * @return PopupWindowBuilder
         */
        PopupWindowBuilder getPopupWindowBuilder();
    }

    /**
     * 释放，销毁
     */
    void recycle();

}
