package com.drabefen.stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stands in for WeChat's sign-in server (https://api.weixin.qq.com, where the app exchanges the code
 * that the WeChat app hands it for the WeChat user's openid and an access token). The app names that
 * address itself, so this server is put on the test device's network as a test network is set up:
 * as the device's https proxy (https.proxyHost/https.proxyPort) with a certificate for that host
 * (made by the JDK's keytool) that the device trusts (javax.net.ssl.trustStore); stop() puts the
 * settings back. A code is exchanged for the openid a test's own call authorised (authorize).
 */
public class WeChatServer {
    private static final String HOST = "api.weixin.qq.com";
    private static final String[] SETTINGS = {"https.proxyHost", "https.proxyPort", "javax.net.ssl.trustStore",
            "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};

    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> before = new HashMap<>();
    private ServerSocket proxy;
    private File store;

    /** The WeChat user (its openid for this app) agrees to sign in: the code the WeChat app hands the app. */
    public synchronized String authorize(String openId) {
        String code = UUID.randomUUID().toString();
        codes.put(code, openId);
        return code;
    }

    public WeChatServer start() throws Exception {
        store = File.createTempFile("wechat", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", HOST,
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "wechat", "-keypass", "wechat")
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "wechat".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "wechat".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!proxy.isClosed()) {
                try (Socket socket = proxy.accept()) {
                    answer(tls, socket);
                } catch (Exception e) {
                    // a closed proxy ends the loop; a broken exchange only ends its connection
                }
            }
        }, "WeChatServer");
        accept.setDaemon(true);
        accept.start();
        String[] values = {"127.0.0.1", String.valueOf(proxy.getLocalPort()), store.getPath(), "wechat", "PKCS12"};
        for (int i = 0; i < SETTINGS.length; i++) {
            before.put(SETTINGS[i], System.getProperty(SETTINGS[i]));
            System.setProperty(SETTINGS[i], values[i]);
        }
        return this;
    }

    public void stop() throws Exception {
        for (String setting : SETTINGS) {
            if (before.get(setting) == null) {
                System.clearProperty(setting);
            } else {
                System.setProperty(setting, before.get(setting));
            }
        }
        proxy.close();
        store.delete();
    }

    /** The proxy's tunnel to the host (CONNECT), then the request over TLS: one token exchange a connection. */
    private void answer(SSLContext tls, Socket socket) throws Exception {
        BufferedReader plain = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        boolean toHost = plain.readLine().startsWith("CONNECT " + HOST + ":443 ");
        while (!plain.readLine().isEmpty()) {
            // the proxy request's headers
        }
        OutputStream out = socket.getOutputStream();
        if (!toHost) {
            out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            return;
        }
        out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
        secure.setUseClientMode(false);
        BufferedReader in = new BufferedReader(new InputStreamReader(secure.getInputStream(), StandardCharsets.UTF_8));
        String target = in.readLine().split(" ")[1];
        while (!in.readLine().isEmpty()) {
            // the request's headers; a GET has no body
        }
        Map<String, String> query = new HashMap<>();
        for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String openId;
        synchronized (this) {
            // Only the code is checked here; appid, secret and grant_type in the query are
            // ignored, unlike WeChat, which also rejects a wrong appid or secret.
            openId = target.startsWith("/sns/oauth2/access_token?") ? codes.remove(query.get("code")) : null;
        }
        String body = openId == null ? "{\"errcode\":40029,\"errmsg\":\"invalid code\"}"
                : "{\"access_token\":\"" + UUID.randomUUID() + "\",\"expires_in\":7200,\"refresh_token\":\"" + UUID.randomUUID()
                + "\",\"openid\":\"" + openId + "\",\"scope\":\"snsapi_userinfo\"}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream reply = secure.getOutputStream();
        reply.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        reply.write(bytes);
        reply.flush();
        secure.close();
    }
}
