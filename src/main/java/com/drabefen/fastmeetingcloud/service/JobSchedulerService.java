/*
 * Keeps phone-book online sync alive by running a job every few minutes, but only while the user
 * is logged in and the keep-online setting is on. scheduleJob checks both flags: if either is off
 * it cancels every job of the app; otherwise it replaces all jobs with one job under a fixed id.
 * On Android N and above that job runs once, and onStartJob calls scheduleJob again, so each run
 * books the next.
 */
package com.drabefen.fastmeetingcloud.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.drabefen.fastmeetingcloud.LoginInfoStore;
import com.drabefen.log.Logger;
import com.drabefen.sdk.PlatformConfig;

/**
 * <p>Description: 通讯录同步上下线操作的保活服务
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {

    private static final String logTag = "JobSchedulerService";

    private static final int jobId = 10000;
    /**
     * Five minutes (300000 ms) between runs; with the six-minute deadline this gives each one-shot
     * run a one-minute window.
     */
    private static final long intervalMillis = 1000 * 60 * 5;
    private static final long deadlineMillis = 1000 * 60 * 6;

    public JobSchedulerService() {
        Logger.info(logTag, "JobSchedulerService");
    }

    /**
     * 创建并开始调度job
     */
    public static void scheduleJob(Context context) {
        Logger.info(logTag, "scheduleJobService++");

        // 若 修改通讯录同步状态 关闭,主动取消通讯录同步保活,取消所有job
        if (!PlatformConfig.getInstance().isLoginStatus()) {
            Logger.info(logTag, "account logout, cancel all job.");
        } else if (!LoginInfoStore.isKeepPhoneBookOnline()) {
            Logger.info(logTag, "keep phone book online disable, cancel all job.");
        } else {
            // 若已登录且开启通讯录同步上下线，则启动保活服务
            int currentApiVersion = Build.VERSION.SDK_INT;
            final JobInfo.Builder builder = new JobInfo.Builder(
                    jobId,
                    new ComponentName(context, JobSchedulerService.class));
            // On N and above periodic jobs have a 15-minute minimum interval, so a one-shot job
            // with a latency and a deadline is used instead and chained from onStartJob; older
            // versions use a true periodic job.
            if (currentApiVersion >= Build.VERSION_CODES.N) {
                builder.setMinimumLatency(intervalMillis);
                builder.setOverrideDeadline(deadlineMillis);
                builder.setBackoffCriteria(intervalMillis, JobInfo.BACKOFF_POLICY_LINEAR);
            } else {
                builder.setPeriodic(intervalMillis);
            }

            JobScheduler jobScheduler =
                    (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

            boolean result = false;

            if (jobScheduler != null) {
                // cancelAll drops every job this app scheduled, not only jobId, before the new one
                // is added.
                jobScheduler.cancelAll();
                try {
                    // A schedule call that throws is treated like RESULT_FAILURE: result stays
                    // false and only the failure is logged.
                    if (jobScheduler.schedule(builder.build()) == JobScheduler.RESULT_SUCCESS) {
                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (result) {
                Logger.info(logTag, "Scheduler Success!");
            } else {
                Logger.info(logTag, "Scheduler Failed!");
            }
            Logger.info(logTag, "scheduleJobService--");
            return;
        }

        // Reached only when logged out or keep-online is off, so no job is left scheduled.
        JobScheduler jobScheduler =
                (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (jobScheduler != null) {
            jobScheduler.cancelAll();
        }
        Logger.info(logTag, "scheduleJobService-- skip");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(logTag, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(logTag, "onDestroy");
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.info(logTag, "onStartJob");
        // The chain ends when scheduleJob finds either flag off on this run.
        JobSchedulerService.scheduleJob(getApplicationContext());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.info(logTag, "onStopJob");
        // Returning false asks the system not to reschedule a job it stopped.
        return false;
    }
}
