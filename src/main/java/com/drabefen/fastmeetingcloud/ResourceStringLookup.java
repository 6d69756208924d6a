/*
 * Maps an integer code to a localized string by searching this class's own int constants for one
 * equal to the code. It then reads the string resource id of the field with the same suffix in
 * AppResource.StringRes2, using each field name with its first ten characters dropped. The
 * fallback_message id is used when no constant matches or the lookup fails. Because the constants
 * are read by reflection, renaming one changes which resource its code resolves to.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceStringLookup {


    /**
     * All constant values are distinct, so a code matches at most one field; a code not listed
     * here, such as 8472, yields the fallback.
     */
    public static final int CODE_A = 8457;
    public static final int CODE_B = 8458;
    public static final int CODE_C = 8459;
    public static final int CODE_D = 8460;
    public static final int CODE_E = 8461;
    public static final int CODE_F = 8462;
    public static final int CODE_G = 8463;
    public static final int CODE_H = 8464;
    public static final int CODE_I = 8465;
    public static final int CODE_J = 8466;
    public static final int CODE_K = 8467;
    public static final int CODE_L = 8468;
    public static final int CODE_M = 8469;
    public static final int CODE_N = 8470;
    public static final int CODE_O = 8471;
    public static final int CODE_P = 8473;
    public static final int CODE_Q = 8474;
    public static final int CODE_R = 8475;
    public static final int CODE_S = 8476;
    public static final int CODE_T = 8477;
    public static final int CODE_U = 20401;
    public static final int CODE_V = 6145;
    public static final int CODE_W = 6146;
    public static final int CODE_X = 2002;
    public static final int CODE_Y = 2003;
    public static final int CODE_Z = 2004;
    public static final int CODE_A0 = 4097;
    public static final int CODE_A1 = 8448;
    public static final int CODE_B0 = 4098;
    public static final int CODE_C0 = 4099;
    public static final int CODE_D0 = 4100;
    public static final int CODE_E0 = 4101;
    public static final int CODE_F0 = 4102;
    public static final int CODE_G0 = 4103;
    public static final int CODE_H0 = 4104;
    public static final int CODE_I0 = 4105;
    public static final int CODE_J0 = 4106;
    public static final int CODE_K0 = 8193;
    public static final int CODE_L0 = 8194;
    public static final int CODE_M0 = 8195;
    public static final int CODE_N0 = 8196;
    public static final int CODE_O0 = 8197;
    public static final int CODE_P2 = 8198;
    public static final int CODE_Q0 = 8199;
    public static final int CODE_R0 = 8200;
    public static final int CODE_S0 = 8449;
    public static final int CODE_T0 = 8450;
    public static final int CODE_U0 = 8451;
    public static final int CODE_V0 = 8452;
    public static final int CODE_W0 = 8453;
    public static final int CODE_X0 = 8454;
    public static final int CODE_Y0 = 8455;
    public static final int CODE_Z0 = 8456;

    public static String getStringByCode(Context context, int code) {
        int resId = AppResource.StringRes2.fallback_message;
        // getDeclaredFields returns fields in no fixed order, which does not matter here because
        // values are unique and the loop breaks on the first successful match.
        for (Field field : ResourceStringLookup.class.getDeclaredFields()) {
            try {
                // The argument is ignored for static fields; a field that is not an int throws,
                // and the catch below handles it.
                int value = field.getInt(ResourceStringLookup.class);
                if (value == code) {

                    // 1. 去掉字段名的前10个字符
                    String suffix = field.getName().substring(10);

                    // 2. 通过同名字段反射取字符串资源 id
                    Field idField = AppResource.StringRes2.class.getDeclaredField(suffix);

                    resId = idField.getInt(AppResource.StringRes2.class);
                    break;
                }
            } catch (Exception ex) {
                // A failure on one field, such as a name shorter than ten characters or no
                // StringRes2 field with that suffix, is printed and the loop moves on, leaving
                // resId at the fallback unless a later field succeeds.
                ex.printStackTrace();
            }
        }

        // getString resolves the id against the current configuration and locale of context.
        return context.getResources().getString(resId);

    }
}
