// Plain stand-in for the UMS analytics agent (com.wbtech.ums.UmsAgent), which no registry serves.
// It keeps what the app reports in memory and sends nothing: there is no analytics server here,
// so an update check always reports that the request failed.
package com.wbtech.ums;

import android.content.Context;

import com.wbtech.ums.objects.CheckUpdateCallBack;
import com.wbtech.ums.objects.CheckUpdateReq;
import com.wbtech.ums.objects.CheckUpdateRet;

import java.util.ArrayList;
import java.util.List;

public class UmsAgent {
    /** The code an update check answers with when no server could be asked. */
    public static final int RET_NO_SERVER = -1;

    static String baseUrl;
    static int reportPolicy;
    static final List<String> events = new ArrayList<>();
    static final List<String> errors = new ArrayList<>();

    public static void setBaseURL(String url) {
        baseUrl = url;
    }

    public static void setDefaultReportPolicy(Context context, int policy) {
        reportPolicy = policy;
    }

    public static synchronized void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static synchronized void onError(Context context) {
        events.add("error");
    }

    /** An error report (a crash's text), kept in memory as the agent would queue it for the server. */
    public static synchronized void onError(Context context, String error) {
        events.add("error");
        errors.add(error);
    }

    /** The error reports handed to the agent so far. */
    public static synchronized List<String> getErrors() {
        return new ArrayList<>(errors);
    }

    public static synchronized void postClientData(Context context) {
        events.add("clientdata");
    }

    public static synchronized void onPause(Context context) {
        events.add("pause");
    }

    public static synchronized void onResume(Context context) {
        events.add("resume");
    }

    public static void checkUpdate(Context context, CheckUpdateReq req, CheckUpdateCallBack callBack,
                                   boolean isManual) {
        CheckUpdateRet ret = new CheckUpdateRet();
        ret.retCode = RET_NO_SERVER;
        callBack.fetchedUpdateInfo(ret);
    }
}
