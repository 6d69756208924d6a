/*
 * Its one static dispatch method has an empty body and never touches the listener.
 */
package com.drabefen.fastmeetingcloud;

import com.bravodex.meetingui.listener.PopupWindowCommunicationListener;

/**
 * 弹窗监听器回调的空实现
 */
public final class PopupListenerNotifier {

    public static void dispatchPopupEvent(PopupWindowCommunicationListener listener) {
    }
}
