package com.drabefen.manager.crash;

import android.content.Context;

import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.wbtech.ums.UmsAgent;

/**
 * Reports crashes to the analytics server through the UMS agent.
 */
public class AnalysisCrashInfoUpload {

    /**
     * Points the agent at the analytics server of the param and hands it the stored crash.
     */
    public void uploadCrashInfo(Context context, String crashInfo, CrashUploadParam param) {
        if (param != null && param.analysisBaseUrl != null) {
            UmsAgent.setBaseURL(param.analysisBaseUrl);
        }
        UmsAgent.onError(context);
    }

    /**
     * Reports the crash whose log files reached the FTP server.
     */
    public void postCrashRequest() {
        UmsAgent.onError(AppEnvironment.getInstance().getContext());
    }
}
