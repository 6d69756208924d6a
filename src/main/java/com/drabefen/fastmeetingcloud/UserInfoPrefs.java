/*
 * Writes the user's name, id and level as strings into the private "user_info" preferences, one
 * key per setter. Each setter makes its own edit and apply(), which queues the write to disk
 * without waiting. Saving all three is therefore three separate edits, not one.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in user's name, id and level on the device.
 */
public final class UserInfoPrefs {
    private UserInfoPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public static void saveUserName(Context context, String userName) {
        prefs(context).edit().putString("userName", userName).apply();
    }

    public static void saveUserId(Context context, String userId) {
        prefs(context).edit().putString("userId", userId).apply();
    }

    public static void saveUserLevel(Context context, String userLevel) {
        prefs(context).edit().putString("userLevel", userLevel).apply();
    }
}
