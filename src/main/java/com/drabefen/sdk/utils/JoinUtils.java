/*
 * Maps join-progress state numbers to localized progress strings. The two methods use different
 * numberings over the same resources, so one number can yield different text depending on the
 * method called.
 */
package com.drabefen.sdk.utils;

import android.content.Context;

import com.drabefen.fastmeetingcloud.ResourceIds;

public class JoinUtils {
    /**
     * States 0 to 10 map one to one onto enterMeetingProgress0 through enterMeetingProgress10;
     * anything else, including negatives, gets enterMeetingProgressDefault.
     */
    public static String getEnterMeetingProgress(Context context, int state) {
        String result;
        switch (state) {
            case 0:
                result = context.getString(ResourceIds.string.enterMeetingProgress0);
                break;
            case 1:
                result = context.getString(ResourceIds.string.enterMeetingProgress1);
                break;
            case 2:
                result = context.getString(ResourceIds.string.enterMeetingProgress2);
                break;
            case 3:
                result = context.getString(ResourceIds.string.enterMeetingProgress3);
                break;
            case 4:
                result = context.getString(ResourceIds.string.enterMeetingProgress4);
                break;
            case 5:
                result = context.getString(ResourceIds.string.enterMeetingProgress5);
                break;
            case 6:
                result = context.getString(ResourceIds.string.enterMeetingProgress6);
                break;
            case 7:
                result = context.getString(ResourceIds.string.enterMeetingProgress7);
                break;
            case 8:
                result = context.getString(ResourceIds.string.enterMeetingProgress8);
                break;
            case 9:
                result = context.getString(ResourceIds.string.enterMeetingProgress9);
                break;
            case 10:
                result = context.getString(ResourceIds.string.enterMeetingProgress10);
                break;

            default:
                result = context.getString(ResourceIds.string.enterMeetingProgressDefault);
                break;
        }
        return result;
    }

    /**
     * Separate numbering: 5 gives progress2, 11 gives progress5, 12 gives 6, 13 gives 7, 14 gives
     * 3, 15 gives 8, and every other value, 0 to 4 included, gives the default text. Example:
     * state 5 here yields enterMeetingProgress2, while getEnterMeetingProgress with 5 yields
     * enterMeetingProgress5. Progress strings 0, 1, 4, 9 and 10 are never returned by this method.
     */
    public static String getEnterMeetingString(Context context, int state) {
        String result;
        switch (state) {
            case 5:
                result = context.getString(ResourceIds.string.enterMeetingProgress2);
                break;
            case 11:
                result = context.getString(ResourceIds.string.enterMeetingProgress5);
                break;
            case 12:
                result = context.getString(ResourceIds.string.enterMeetingProgress6);
                break;
            case 13:
                result = context.getString(ResourceIds.string.enterMeetingProgress7);
                break;
            case 14:
                result = context.getString(ResourceIds.string.enterMeetingProgress3);
                break;
            case 15:
                result = context.getString(ResourceIds.string.enterMeetingProgress8);
                break;
            default:
                result = context.getString(ResourceIds.string.enterMeetingProgressDefault);
                break;
        }
        return result;
    }
}
