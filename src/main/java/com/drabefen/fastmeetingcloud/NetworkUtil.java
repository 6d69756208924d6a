/*
 * Two unrelated static helpers: a check that an active network is available, and a check of the
 * app's signing certificate against a stored hash. The signature check hashes each certificate
 * with SHA1, turns it into uppercase hex, hashes that text with MD5 and compares the result to the
 * constant.
 */
package com.drabefen.fastmeetingcloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.MessageDigest;

public class NetworkUtil {

    private static final String TAG = "SignatureUtils";

    private static final String ALGORITHM_SHA1 = "SHA1";
    private static final String ALGORITHM_MD5 = "MD5";

    private static final String EXPECTED_SIGNATURE_HASH = "CAAD0018AC58CD3327EEF7DDEAED55D4";

    /**
     * Returns the uppercase hex digest, or an empty string if the algorithm is unavailable or
     * hashing fails.
     */
    private static String digest2(byte[] markeinfo, String type) {
        String retvalue = "";
        try {
            MessageDigest digestType = MessageDigest.getInstance(type);
            byte[] bytes = digestType.digest(markeinfo);
            retvalue = toHexString(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retvalue;
    }

    private static String toHexString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte aB : b) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes FF rather than a negative
            // value; every byte gives exactly two characters.
            sb.append(String.format("%02X", 0xFF & aB));
        }
        return sb.toString();
    }

    /**
     * Passes only when a signature matches; fails when the signatures cannot be read,
     * when no signature could be hashed, or when a hashed signature differs.
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false when the connectivity service or the active network is absent, or when the
        // network reports unavailable.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static boolean checkSignature(Context context) {
        boolean verified = false;
        try {
            // get apk signature information
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            for (Signature sign : signs) {
                // use signature information SHA1 value
                String signSHA1 = digest2(sign.toByteArray(), ALGORITHM_SHA1);
                if (TextUtils.isEmpty(signSHA1)) {
                    continue;
                }
                // The MD5 input is the 40-character SHA1 hex string's bytes, not the raw digest,
                // giving a 32-character hex value to compare case-insensitively.
                String expectedSignatureHash = digest2(signSHA1.getBytes(), ALGORITHM_MD5);
                if (TextUtils.isEmpty(expectedSignatureHash)) {
                    continue;
                }
                if (EXPECTED_SIGNATURE_HASH.equalsIgnoreCase(expectedSignatureHash)) {
                    return true;
                }
                verified = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verified;
    }
}
