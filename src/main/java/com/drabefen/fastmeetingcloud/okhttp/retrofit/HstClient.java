/*
 * Holds one lazily created OkHttpClient and a shared Retrofit, and builds Retrofit service proxies
 * on them. refresh builds or rebuilds the client and empties the service cache, so proxies made
 * afterwards use the new client. setProxy only takes effect through refresh.
 */
package com.drabefen.fastmeetingcloud.okhttp.retrofit;

import android.util.ArrayMap;
import android.util.Log;

import com.google.gson.Gson;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class HstClient {

    /**
     * Holder idiom: the instance is created, and refresh first runs, on the first getInstance
     * call, and class loading guarantees a single instance.
     */
    private static class Holder {
        private static final HstClient INSTANCE = new HstClient();
    }

    public static HstClient getInstance() {
        return Holder.INSTANCE;
    }

    private OkHttpClient download;
    private OkHttpClient http;
    private Retrofit retrofit;

    private Proxy proxy;

    private ArrayMap<Class, Object> servicesMap = new ArrayMap<>(5);

    private HstClient() {
        refresh();
    }

    /**
     * Splits long log messages into 3072-character chunks. A 7000-character message gives
     * ceil(7000/3072) = 3 lines, covering 0–3072, 3072–6144 and 6144–7000.
     */
    private void printBody(String message) {
        float len = message.length();
        if (len > 3072) {
            int lines = (int) Math.ceil(len / 3072.0f);
            for (int i = 0; i < lines; i++) {
                if (i == lines - 1) {
                    Log.i("HST_HTTP", message.substring((int) (3072.0f * i)));
                } else {
                    Log.i("HST_HTTP", message.substring((int) (3072.0f * i), (int) (3072.0f * (i + 1))));
                }
            }
        } else {
            Log.i("HST_HTTP", message);
        }
    }

    /**
     * 刷新 OkHttpClient，请在有需要的地方调用
     */
    public synchronized void refresh() {
        OkHttpClient.Builder builder;
        // The first call builds the client with timeouts, retry, TokenInterceptor and BASIC
        // logging. Later calls derive from the current client, keeping those settings and only
        // re-applying the proxy.
        if (http == null) {
            builder = new OkHttpClient.Builder();
            builder.retryOnConnectionFailure(true);
            builder.connectTimeout(15, TimeUnit.SECONDS);
            builder.writeTimeout(20, TimeUnit.SECONDS);
            builder.readTimeout(20, TimeUnit.SECONDS);

            builder.addInterceptor(new TokenInterceptor());

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(this::printBody);
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            builder.addInterceptor(logging);
        } else {
            builder = http.newBuilder();
        }

        builder.proxy(proxy != null ? proxy : Proxy.NO_PROXY);

        http = builder.build();
        // Cached services hold the old client, so the cache is emptied and createApi rebuilds them
        // on the new one.
        servicesMap.clear();

    }

    /**
     * 下载用的 OkHttpClient，目前与 {@link #getOkHttpClient()} 返回同一实例
     *
     * @return 下载的 OkHttpClient
     */
    public synchronized OkHttpClient getDownloadClient() {
        return http;
    }

    /**
     * @return 当前 Retrofit baseUrl 的主机名
     */
    public synchronized String getHostUrl() {
        return retrofit.baseUrl().host();
    }

    /**
     * 反馈回一个非空实例，直接用
     *
     * @return 实例
     */
    public synchronized OkHttpClient getOkHttpClient() {
        return http;
    }

    public synchronized <T> T createApi(Class<T> serviceClass) {
        Object service = servicesMap.get(serviceClass);
        if (service == null) {
            // Factories are added only on first use; newBuilder carries them over from the
            // existing Retrofit.
            Retrofit.Builder builder = retrofit == null ? new Retrofit.Builder() : retrofit.newBuilder();
            if (retrofit == null) {
                builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                builder.addConverterFactory(GsonConverterFactory.create(new Gson()));
            }
            // Fixed loopback base URL, so services created this way are expected to pass absolute
            // URLs with @Url, as NetAPI does.
            builder.baseUrl("http://127.0.0.1");
            builder.client(http);
            retrofit = builder.build();
            service = retrofit.create(serviceClass);
            servicesMap.put(serviceClass, service);
        }

        return (T) service;
    }

    /**
     * Not cached: each call builds a new proxy and replaces the shared Retrofit, which changes
     * what getHostUrl reports.
     */
    public synchronized <T> T createApi(Class<T> serviceClass, String baseUrl) {
        Retrofit.Builder builder = retrofit == null ? new Retrofit.Builder() : retrofit.newBuilder();
        if (retrofit == null) {
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.addConverterFactory(GsonConverterFactory.create(new Gson()));
        }
        builder.baseUrl(baseUrl);
        builder.client(http);
        retrofit = builder.build();
        return retrofit.create(serviceClass);
    }

    /**
     * 修改完成后手动调用{@link #refresh}
     */
    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }
}
