package com.drabefen.fastmeetingcloud;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS settings of the legacy HTTP client for private servers: the platform's default context and
 * host-name check.
 */
public final class SslConfig {

    private SslConfig() {
    }

    public static SSLSocketFactory getSslSocketFactory() {
        try {
            // The platform's default context, so certificates are checked against the device's CA
            // store.
            return SSLContext.getDefault().getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            // Every platform ships a default context; the checked exception becomes an unchecked
            // one.
            throw new IllegalStateException(e);
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
