/*
 * Maps protocol error codes to user-facing text. The int constants are the known codes;
 * getErrorResId finds the constant equal to a code by reflection, turns the value into uppercase
 * hex and reads the matching R.string field, and getErrorMessage resolves that id through the
 * context's resources. A code not declared here, or one without a matching string, falls back to
 * the 0x1001 string.
 */
package com.ixrodor.meeting;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 协议错误码，每个值对应字符串资源 hst_protocol_0x + 大写十六进制值.
 */
@SuppressWarnings("WeakerAccess")
public class ProtocolErrors {

    /**
     * The only String field in the class, so the int-type check in getErrorResId skips it.
     */
    private static final String PROTOCOL_PREFIX = "hst_protocol_0x";

    public static final int CODE_1001 = 0x1001;
    public static final int CODE_1002 = 0x1002;
    public static final int CODE_1003 = 0x1003;
    public static final int CODE_1004 = 0x1004;
    public static final int CODE_1005 = 0x1005;
    public static final int CODE_1006 = 0x1006;
    public static final int CODE_1007 = 0x1007;
    public static final int CODE_1008 = 0x1008;
    public static final int CODE_1009 = 0x1009;
    public static final int CODE_100A = 0x100a;

    public static final int CODE_2001 = 0x2001;
    public static final int CODE_2002 = 0x2002;
    public static final int CODE_2003 = 0x2003;
    public static final int CODE_2004 = 0x2004;
    public static final int CODE_2005 = 0x2005;
    public static final int CODE_2006 = 0x2006;
    public static final int CODE_2007 = 0x2007;
    public static final int CODE_2008 = 0x2008;
    public static final int CODE_2009 = 0x2009;
    public static final int CODE_200A = 0x200a;

    public static final int CODE_2101 = 0x2101;
    public static final int CODE_2102 = 0x2102;
    public static final int CODE_2103 = 0x2103;
    public static final int CODE_2104 = 0x2104;
    public static final int CODE_2105 = 0x2105;
    public static final int CODE_2106 = 0x2106;
    public static final int CODE_2107 = 0x2107;
    public static final int CODE_2108 = 0x2108;
    public static final int CODE_2109 = 0x2109;
    public static final int CODE_210A = 0x210a;
    public static final int CODE_210B = 0x210b;
    public static final int CODE_210C = 0x210c;
    public static final int CODE_210D = 0x210d;
    public static final int CODE_210E = 0x210e;
    public static final int CODE_210F = 0x210f;
    public static final int CODE_2110 = 0x2110;
    public static final int CODE_2111 = 0x2111;
    public static final int CODE_2112 = 0x2112;
    public static final int CODE_2113 = 0x2113;
    public static final int CODE_2114 = 0x2114;
    public static final int CODE_2115 = 0x2115;
    public static final int CODE_2116 = 0x2116;
    public static final int CODE_2117 = 0x2117;
    public static final int CODE_2119 = 0x2119;
    public static final int CODE_211A = 0x211a;
    public static final int CODE_211B = 0x211b;
    public static final int CODE_211C = 0x211c;
    public static final int CODE_211D = 0x211d;

    public static final int CODE_2131 = 0x2131;

    public static final int CODE_4FB1 = 0x4fb1;

    /**
     * 根据错误码获取错误描述.
     *
     * @param context   Context.
     * @param errorCode 错误码.
     * @return 错误描述.
     */
    public static String getErrorMessage(Context context, int errorCode) {
        // Takes its id from getErrorResId, so an unknown code yields the 0x1001 text rather than
        // an error.
        return context.getResources().getString(getErrorResId(errorCode));
    }

    /**
     * 根据错误码获取错误描述的字符串资源.
     *
     * @param errorCode 错误码.
     * @return R.string id.
     */
    public static int getErrorResId(int errorCode) {
        // Default returned when nothing matches, for example 0x2118, which no constant declares.
        int id = R.string.hst_protocol_0x1001;
        Field[] fields = ProtocolErrors.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                if (field.getType().equals(int.class)) {
                    // The argument is ignored for static fields. Constants are matched by value,
                    // so the lookup follows the values, not the constant names.
                    int value = field.getInt(ProtocolErrors.class);
                    if (value == errorCode) {
                        // Integer.toHexString gives lowercase digits without leading zeros, so
                        // 0x100a becomes 100a, then 100A, naming hst_protocol_0x100A.
                        String hexString = Integer.toHexString(errorCode).toUpperCase();
                        Class<R.string> stringClass = R.string.class;
                        // If no field has that name, the exception is caught below and the loop
                        // goes on; since no other constant shares the value, the default id is
                        // returned.
                        Field fieldString = stringClass.getDeclaredField(PROTOCOL_PREFIX + hexString);
                        id = fieldString.getInt(stringClass);
                        break;
                    }
                }
            } catch (Exception e) {
                // Failures are only printed, so a missing string field or an unreadable constant
                // does not make the method throw.
                e.printStackTrace();
            }
        }
        return id;
    }
}
