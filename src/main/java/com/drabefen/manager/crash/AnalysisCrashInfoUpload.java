package com.drabefen.manager.crash;

import android.content.Context;

import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.log.Logger;
import com.wbtech.ums.UmsAgent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reports crashes to the analytics server through the UMS agent.
 */
public class AnalysisCrashInfoUpload {

    /**
     * Points the agent at the analytics server of the param and hands it the crash that the last run
     * stored (CrashHandler's crash log, which CrashLogUpload then sends to the FTP server). The
     * second argument, the asset config that CrashLogUpload falls back to, is not needed.
     */
    public void uploadCrashInfo(Context context, String crashInfo, CrashUploadParam param) {
        // Without a URL the agent keeps the base URL it already has.
        if (param != null && param.analysisBaseUrl != null) {
            UmsAgent.setBaseURL(param.analysisBaseUrl);
        }
        UmsAgent.onError(context);
        long crashTime = CrashLogUtil.getCrashTime(context);
        File crashLog = new File(CrashHandler.FSMEETING_CRASH_DIR, CrashLogUtil.getCrashFileName(crashTime));
        // A negative crash time means no crash was stored. The file must also still exist.
        if (crashTime >= 0 && crashLog.isFile()) {
            try {
                // The whole log is read into memory as UTF-8 and sent as one report.
                UmsAgent.onError(context, new String(Files.readAllBytes(crashLog.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                // On a read failure only the log is skipped; the bare onError above has already
                // gone out.
                Logger.error("CrashHandler", "", e);
            }
        }
    }

    /**
     * Reports the crash whose log files reached the FTP server.
     */
    public void postCrashRequest() {
        UmsAgent.onError(AppEnvironment.getInstance().getContext());
    }
}
