/*
 * Maps a status code to DEFAULT_CODE when its hex form starts with hexPrefix, otherwise returns it
 * unchanged.
 */
package com.drabefen.fastmeetingcloud;

/**
 * 状态码规则
 */
public abstract class AbstractCodeRule {
    public static final int DEFAULT_CODE = 0;
    protected static final String hexPrefix = "1";

    public abstract void execute();

    /**
     * 十六进制表示以 hexPrefix 开头时返回 DEFAULT_CODE，否则原样返回
     */
    public static final int normalizeCode(int code) {
        // Example: 16 gives hex "10", which starts with "1", so 0 is returned; 32 gives "20" and
        // is returned as 32; negatives give hex starting with "f" and pass through.
        if (Integer.toHexString(code).startsWith(hexPrefix)) {
            return DEFAULT_CODE;
        }
        return code;
    }
}
