package com.drabefen.fastmeetingcloud;

import java.security.GeneralSecurityException;

/**
 * Hex helper of the crash-log upload. Its RSA step would decode the upload's hidden credentials,
 * which stay encoded in this build: decryptByPublicKey always fails, so the caller keeps the
 * encoded text it read.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    /** Two hex digits a byte; an odd length or a non-hex digit throws NumberFormatException. */
    public static byte[] hexToBytes(String hex) {
        // A null hex throws NullPointerException here. An empty one gives an empty array.
        if (hex.length() % 2 != 0) {
            throw new NumberFormatException("odd hex length");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // "0aFF" gives {10, -1}: 0xFF is 255, and the byte cast keeps its low 8 bits. Both
            // upper and lower case digits are read.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static byte[] decryptByPublicKey(byte[] data, byte[] publicKey) throws Exception {
        throw new GeneralSecurityException("the hidden credentials are not decoded in this build");
    }
}
