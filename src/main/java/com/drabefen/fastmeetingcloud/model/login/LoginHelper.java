/*
 * Stores and reads the last room number, nickname and password used to join a meeting. It keeps
 * two separate sets of shared-preference keys, so the values for the FM server and for a private
 * server are kept apart. ServerManager's current-server check picks the set on every read and
 * write. It also maps login error codes to localized messages.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.content.Context;

import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.sdk.utils.ShareUtil;

public final class LoginHelper {

    private static final String XML_FM_ROOM_NUM = "fmRoomNum";
    private static final String XML_FM_NICKNAME = "fmNickName";
    private static final String XML_FM_PASSWORD = "fmPassword";

    private static final String XML_PRIVATE_ROOM_NUM = "privateRoomNum";
    private static final String XML_PRIVATE_NICKNAME = "privateNickName";
    private static final String XML_PRIVATE_PASSWORD = "privatePassword";

    /**
     * Only -10003 and 2002 have messages; any other code yields an empty string, so callers must
     * treat "" as no specific message.
     */
    public static String getAccountLoginErrorString(Context context, int errorCode) {
        switch (errorCode) {
            case -10003:
                return context.getString(AppResources.StringRes2.account_login_error);
            case 2002:
                return context.getString(AppResources.StringRes2.login_timeout_error);
        }
        return "";
    }

    /**
     * Returns a three-element array in a fixed order: index 0 is the room number, 1 the nickname
     * and 2 the password, each an empty string when nothing was saved. The server check happens at
     * call time, so switching servers returns the other set.
     */
    public static String[] getRoomNumAndNickname() {
        String[] result = new String[3];
        Context context = AppEnvironment.getInstance().getContext();
        if (ServerManager.getInstance().isCurFMServer()) {
            result[0] = ShareUtil.getString(context, XML_FM_ROOM_NUM, "");
            result[1] = ShareUtil.getString(context, XML_FM_NICKNAME, "");
            result[2] = ShareUtil.getString(context, XML_FM_PASSWORD, "");
        } else {
            result[0] = ShareUtil.getString(context, XML_PRIVATE_ROOM_NUM, "");
            result[1] = ShareUtil.getString(context, XML_PRIVATE_NICKNAME, "");
            result[2] = ShareUtil.getString(context, XML_PRIVATE_PASSWORD, "");
        }
        return result;
    }

    public static void saveRoomNumAndNickname(String roomNum, String nickname, String password) {
        Context context = AppEnvironment.getInstance().getContext();
        if (ServerManager.getInstance().isCurFMServer()) {
            ShareUtil.setShare(context, XML_FM_ROOM_NUM, roomNum);
            ShareUtil.setShare(context, XML_FM_NICKNAME, nickname);
            ShareUtil.setShare(context, XML_FM_PASSWORD, password);
        } else {
            ShareUtil.setShare(context, XML_PRIVATE_ROOM_NUM, roomNum);
            ShareUtil.setShare(context, XML_PRIVATE_NICKNAME, nickname);
            ShareUtil.setShare(context, XML_PRIVATE_PASSWORD, password);
        }
    }

    /**
     * Updates only the password key of the current server's set, leaving the room number and
     * nickname as they were.
     */
    public static void saveRoomPasswordByInputPasswordDialog(String password) {
        Context context = AppEnvironment.getInstance().getContext();
        if (ServerManager.getInstance().isCurFMServer()) {
            ShareUtil.setShare(context, XML_FM_PASSWORD, password);
        } else {
            ShareUtil.setShare(context, XML_PRIVATE_PASSWORD, password);
        }
    }

}
