/*
 * Process-wide holder for the Android Context, the network status tracker, the single
 * HstHttpClient and a shared Handler on which the client posts its timeout and result callbacks.
 * getInstance creates it lazily.
 */
package com.drabefen.fastmeetingcloud.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.drabefen.fastmeetingcloud.networkstatus.NetworkStatusInfo;

public class HstContext implements IHstContext {
    private Context mContext;
    private HstHttpClient httpClient;
    private NetworkStatusInfo networkInfo;
    public static HstContext mInstance = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class.
     * handleMessage is empty, so only posted Runnables do any work.
     */
    private static Handler handler = new Handler() {
        public void handleMessage(Message msg) {

        }
    };


    public HstContext(Context context) {
        // This is assigned in the constructor, so constructing the class directly also replaces
        // the instance that getInstance returns.
        mInstance = this;
        this.mContext = context;
        //初始化网络状态工具
        NetworkStatusInfo.Init(mContext);
        networkInfo = NetworkStatusInfo.getInstance();
        httpClient = new HstHttpClient(this);
    }

    public static synchronized HstContext getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HstContext(context);
        }
        return mInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public HstHttpClient getHttpClient() {
        return httpClient;
    }

    public NetworkStatusInfo getNetworkStatusInfo() {
        return networkInfo;
    }


    public Handler getHandler() {
        return handler;
    }

}
