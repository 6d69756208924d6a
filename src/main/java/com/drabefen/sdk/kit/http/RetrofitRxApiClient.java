/*
 * Builds two Retrofit instances for the same base URL. Both decode JSON with Gson and return
 * RxJava 2 types, and they differ only in the OkHttp client behind them. Each client gets a
 * basic-level logging interceptor that forwards to the SDK logger, followed by a
 * ResponseInterceptor. Callers reach the shared instance through getInstance, then get API proxies
 * from serviceOf, or from serviceOfBig for slow or large transfers.
 */
package com.drabefen.sdk.kit.http;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.drabefen.sdk.kit.logger.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class RetrofitRxApiClient {
    public static final String TAG = RetrofitRxApiClient.class.getSimpleName();

    /**
     * Created lazily by getInstance, but the constructor is public, so separate instances with
     * their own clients can still be made.
     */
    private static RetrofitRxApiClient instance;

    // api
    private Retrofit retrofit;
    // 大文件
    private Retrofit bigRetrofit;
    /**
     * Only the regular client is kept; the long-timeout client is reachable solely through
     * bigRetrofit.
     */
    private OkHttpClient okHttpClient;
    /**
     * All timeouts are in seconds; the long write timeout works out to 6 × 20 = 120.
     */
    public static final int WRITE_TIMEOUT = 20;
    public static final int READ_TIMEOUT = 15;
    public static final int CONNECT_TIMEOUT = 90;
    public static final int WRITE_LONG_TIMEOUT = 6 * WRITE_TIMEOUT;
    public static final int READ_LONG_TIMEOUT = 30;
    public static final int CONNECT_LONG_TIMEOUT = 30;

    public RetrofitRxApiClient() {
        //常规接口
        okHttpClient = buildClient();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://interface.example")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();

        // 长超时
        bigRetrofit = new Retrofit.Builder()
                .baseUrl("https://interface.example")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(buildLongTimeoutClient())
                .build();
    }

    /**
     * Backs bigRetrofit only, with read 30 s, write 120 s and connect 30 s. Compared with the
     * regular client, uploads get six times the write window, but connecting gives up after 30 s
     * instead of 90 s.
     */
    private OkHttpClient buildLongTimeoutClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(READ_LONG_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(WRITE_LONG_TIMEOUT, TimeUnit.SECONDS);
        builder.connectTimeout(CONNECT_LONG_TIMEOUT, TimeUnit.SECONDS);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(RetrofitRxApiClient::logDebug);
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(logging);
        // Application interceptors run in the order they are added, so the logger wraps
        // ResponseInterceptor and sees the request before it and the response after it.
        builder.addInterceptor(new ResponseInterceptor());
        return builder.build();
    }

    private static void logDebug(String s) {
        Log.debug(TAG, s);
    }

    /**
     * Synchronized so that concurrent first calls cannot each build a separate pair of clients.
     */
    public static synchronized RetrofitRxApiClient getInstance() {
        if (instance == null) {
            instance = new RetrofitRxApiClient();
        }
        return instance;
    }

    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(RetrofitRxApiClient::logDebugBig);
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(logging);
        builder.addInterceptor(new ResponseInterceptor());

        return builder.build();
    }

    /**
     * Returns the regular client only, not the one with long timeouts.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public <T> T serviceOf(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> T serviceOfBig(Class<T> service) {
        return bigRetrofit.create(service);
    }

    /**
     * Log sink for the regular client; logDebug serves the long-timeout one, and both write the
     * same tag.
     */
    private static void logDebugBig(String message) {
        Log.debug(TAG, message);
    }

}
