package com.drabefen.fastmeetingcloud;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helper LoginInfoStore keeps the saved login with: ENCRYPT_MODE gives Base64 text,
 * DECRYPT_MODE takes it back; null when the text cannot be processed.
 */
public final class AesCipher {

    private AesCipher() {
    }

    public static String crypt(String data, String key, int mode) {
        try {
            // Changing the mode or padding would make text saved before the change undecodable.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key text is cut or zero-padded to the 16 bytes of AES-128.
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
                return Base64.encodeToString(out, Base64.NO_WRAP);
            }
            // Any mode other than ENCRYPT_MODE takes this decrypt path. The text must be NO_WRAP
            // Base64 as encrypt gives it.
            byte[] out = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, a wrong key, bad padding and null data or key all end here as null.
            return null;
        }
    }
}
