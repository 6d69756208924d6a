/*
 * Singleton that sends one plain HTTP GET per call through the shared OkHttp client and reads
 * three string fields from the JSON reply. Host and port come from two separate caches: the login
 * parameters and the network parameters. OkHttp runs the callback on its own thread, and every
 * result is re-posted through a single main-looper Handler. Each call issues one request with no
 * retry or caching.
 */
package com.drabefen.sdk.server;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;
import com.drabefen.sdk.kit.http.RetrofitRxApiClient;
import com.drabefen.sdk.kit.logger.Log;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the server the user set (host and port of the cached login parameters) for its entrance
 * configuration: the platform type ("public" or private), its version and the config-centre
 * addresses (";"-separated). The answer reaches the notify on the main thread.
 */
public class EntranceConfigModel {
    private static final String TAG = "EntranceConfigModel";
    private static final EntranceConfigModel INSTANCE = new EntranceConfigModel();

    /**
     * Bound to the main looper explicitly, so the singleton can be created or used from any
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EntranceConfigModel getInstance() {
        return INSTANCE;
    }

    public void requestEntranceConfig(final EntranceConfigNotify notify) {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        NetworkParam networkParam = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        String host = loginParam.strLastServerAddr;
        // A null or empty host fails with -1 before any network use. The failure is still posted,
        // so the notify is never called on the caller's thread.
        if (host == null || host.isEmpty()) {
            mainHandler.post(() -> notify.onEntranceConfigFailed(-1));
            return;
        }
        String url = "http://" + host + ":" + networkParam.dwServerPort + "/entrance";
        Request request = new Request.Builder().url(url).get().build();
        RetrofitRxApiClient.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.error(TAG, "entrance config failed: " + e.getMessage());
                // Failures report three kinds of code: transport errors give -47, HTTP errors give
                // their status code, and a missing host or unparseable body gives -1. This lets
                // the caller tell the three apart.
                mainHandler.post(() -> notify.onEntranceConfigFailed(-47));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, so it is consumed on both paths.
                // OkHttp's string() reads the body fully and closes it.
                String body = response.body() != null ? response.body().string() : "";
                if (!response.isSuccessful()) {
                    // A non-2xx status such as 404 is passed on unchanged as the failure code.
                    mainHandler.post(() -> notify.onEntranceConfigFailed(response.code()));
                    return;
                }
                try {
                    // A body that is not a JSON object, or one missing any of the three keys,
                    // throws here; the catch below reports -1 in both cases.
                    JSONObject json = new JSONObject(body);
                    String type = json.getString("platformType");
                    String version = json.getString("platformVersion");
                    String address = json.getString("address");
                    // address is passed on as one string; splitting it is left to the notify.
                    mainHandler.post(() -> notify.onEntranceConfigRep(type, version, address));
                } catch (Exception e) {
                    mainHandler.post(() -> notify.onEntranceConfigFailed(-1));
                }
            }
        });
    }
}
