/*
 * Supplies TLS sockets for the Apache HTTP client through a lazily created shared instance. Its
 * SSLContext is initialised with the platform's default key and trust managers, and both
 * createSocket overrides take their sockets from that context rather than from the superclass. The
 * layered variant wraps an existing connection and then checks the host name with the
 * browser-compatible verifier set in the constructor.
 */
package com.drabefen.fastmeetingcloud.http;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 设置证书
 */
public class MySSLSocketFactory extends SSLSocketFactory {
    /**
     * Field initialisers run after super(), before the constructor body calls init. getInstance
     * can throw NoSuchAlgorithmException here, and the constructor's throws clause covers it.
     */
    private SSLContext sslContext = SSLContext.getInstance( "TLS" );
    private static  MySSLSocketFactory instance;
    public static MySSLSocketFactory getInstance(Context context) throws Exception{
        if(instance==null){
            instance=new MySSLSocketFactory(context);
        }
        return instance;
    }
    public MySSLSocketFactory(Context context) throws Exception {
        // The superclass receives an empty key store from the no-argument getKeyStore, loaded from
        // a null stream. The sockets made by the overrides below do not use it.
        super(getKeyStore());
        // 使用系统默认的证书校验
        sslContext.init(null, null, null);
        this.setHostnameVerifier( SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER );
    }
    private static KeyStore getKeyStore()throws Exception{
        KeyStore keyStore = KeyStore.getInstance( KeyStore.getDefaultType());
        keyStore.load( null,null );
        return keyStore;
    }
    private static KeyStore getKeyStore(Context context)throws Exception{
        KeyStore keyStore = KeyStore.getInstance( "PKCS12" );
        InputStream in =null;
        try {
            in = context.getAssets().open( "client.p12" );
            keyStore.load(in,"KEYSTORE_PASSWORD".toCharArray());
        }catch (Exception e){

        }
        return keyStore;
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket,host,port,autoClose);
        // verify throws an IOException on a mismatch, so the socket is returned only when its
        // certificate matches host.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
