/*
 * Computes a lowercase hex MD5 digest of a string, padding each byte to two characters, so a
 * successful call returns 32 characters.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.log.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5小写加密
 */
public class Md5Utils {


    public static String md5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() encodes with the platform default charset, so the digest depends on it; a
            // null text throws before hashing.
            digest.update(text.getBytes());
            byte[] bytes = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (byte b : bytes) {
                // Masking turns the signed byte into 0..255; for example, -1 becomes 255 and
                // prints as "ff".
                int value = b & 0xFF;
                // For example, 10 would print as "a" alone, so a leading "0" is added to give
                // "0a".
                if (value < 16) { // 转换为16进制之后需要补0
                    sb.append("0");
                }
                sb.append(Integer.toHexString(value));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.error("MD5Utils", e);
            e.printStackTrace();
            // If MD5 is unavailable, the error is logged and the empty string is returned.
            return "";
        }
    }

}
