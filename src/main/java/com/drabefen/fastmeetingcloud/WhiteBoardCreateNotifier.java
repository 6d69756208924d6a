/*
 * Both notify methods return at once without calling the listener, so neither success nor failure
 * reaches it.
 */
package com.drabefen.fastmeetingcloud;

import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.listeners.WbCreateListener;

public final class WhiteBoardCreateNotifier {

    // 空实现
    public static void notifyCreateSuccess(WbCreateListener listener, WhiteBoard whiteBoard) {

    }

    // 空实现
    public static void notifyCreateFailed(WbCreateListener listener, int detail) {

    }


}
