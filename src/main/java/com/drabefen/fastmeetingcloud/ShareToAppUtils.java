package com.drabefen.fastmeetingcloud;

import android.app.Activity;

import com.bravodex.meetingui.utils.SysShareUtil;

/**
 * Shares a meeting invitation (title, invite text and link) to another app through the system
 * share sheet.
 */
public class ShareToAppUtils {

    public static void share(Activity activity, String title, String text, String link) {
        // One message, one part per line; Java turns a null part into the text "null".
        SysShareUtil.shareSys(activity, title + "\n" + text + "\n" + link);
    }
}
