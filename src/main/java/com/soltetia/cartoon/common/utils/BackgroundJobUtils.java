/*
 * Wraps JobScheduler so that callers ask for work by job id. Every public method goes through
 * supported(), builder() and schedule(), so the API-level check, the service component, the
 * network requirement and error logging live in one place. One-shot jobs run at once or after
 * SYNC_DELAY_MS. The message job is periodic, and report jobs carry a url and a try count as
 * extras.
 */
package com.soltetia.cartoon.common.utils;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import com.soltetia.cartoon.services.JobSchedulerService;

/**
 * 后台任务
 * <p>
 * Schedules the jobs that JobSchedulerService runs (Android 7 and later; on older systems the
 * callers start HttpService instead and these methods do nothing):
 * <ul>
 * <li>{@link JobSchedulerService#JOB_MESSAGES}: fetch the user's messages, also every 15
 * minutes</li>
 * <li>{@link JobSchedulerService#JOB_XF_CONSUME}, {@link
 * JobSchedulerService#JOB_MANY_PLATFORM_CONSUME}:
 * report an ad address ("url", "times" extras)</li>
 * <li>{@link JobSchedulerService#JOB_BASE_URL_CONFIG}: fetch the API addresses, then the
 * messages</li>
 * <li>{@link JobSchedulerService#JOB_SYNC_READ_HISTORY}, {@link
 * JobSchedulerService#JOB_SYNC_COLLECTS}:
 * upload the read history and the collection</li>
 * </ul>
 * Every job needs a network connection. Scheduling a job again replaces the pending one.
 */
public class BackgroundJobUtils {
    /** The message job's period. */
    private static final long MESSAGE_PERIOD_MS = 15 * 60 * 1000L;
    /** Delay before an upload, so that several changes in a row go in one upload. */
    private static final long SYNC_DELAY_MS = 3 * 1000L;

    private BackgroundJobUtils() {
    }

    private static boolean supported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static JobScheduler scheduler(Context context) {
        // A null context gives a null scheduler, which schedule and cancelJob treat as nothing to
        // do.
        if (context == null) {
            return null;
        }
        return (JobScheduler) context.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static JobInfo.Builder builder(Context context, int jobId) {
        // NETWORK_TYPE_ANY holds the job until any connection exists, metered or not.
        return new JobInfo.Builder(jobId, new ComponentName(context.getApplicationContext(),
                JobSchedulerService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static void schedule(Context context, JobInfo info) {
        JobScheduler scheduler = scheduler(context);
        if (scheduler == null) {
            return;
        }
        try {
            scheduler.schedule(info);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Runs a job once, as soon as there is a network.
     */
    public static void startJob(Context context, int jobId) {
        // The context is checked here because builder dereferences it.
        if (!supported() || context == null) {
            return;
        }
        schedule(context, builder(context, jobId).build());
    }

    /**
     * Runs a job once, after the given delay and as soon as there is a network.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static void startJobDelayed(Context context, int jobId, long delayMs) {
        if (!supported() || context == null) {
            return;
        }
        // Because a new schedule replaces the pending job, changes at 0 s, 1 s and 2 s leave one
        // job that runs no earlier than 5 s.
        schedule(context, builder(context, jobId).setMinimumLatency(delayMs).build());
    }

    public static void cancelJob(Context context, int jobId) {
        if (!supported()) {
            return;
        }
        // No separate context check is needed: scheduler returns null for a null context.
        JobScheduler scheduler = scheduler(context);
        if (scheduler != null) {
            scheduler.cancel(jobId);
        }
    }

    // ------------------------------------------------------------------ start-up

    /**
     * At start-up: fetches the API addresses (and then the messages) now.
     */
    public static void scheduleJobs(Context context) {
        startJob(context, JobSchedulerService.JOB_BASE_URL_CONFIG);
    }

    /**
     * On the home screen: fetches the messages every 15 minutes.
     */
    public static void initJobs(Context context) {
        if (!supported() || context == null) {
            return;
        }
        // 15 minutes is also the shortest period JobScheduler accepts from Android 7 on.
        schedule(context, builder(context, JobSchedulerService.JOB_MESSAGES)
                .setPeriodic(MESSAGE_PERIOD_MS)
                .build());
    }

    /**
     * On the home screen: uploads the read history and the collection.
     */
    public static void initSyncJobs(Context context) {
        // Two separate ids, so each upload runs and is replaced on its own; both start without the
        // delay that the schedule*Sync methods add.
        startJob(context, JobSchedulerService.JOB_SYNC_READ_HISTORY);
        startJob(context, JobSchedulerService.JOB_SYNC_COLLECTS);
    }

    // ------------------------------------------------------------------ read history

    public static void scheduleReadHistorySync(Context context) {
        startJobDelayed(context, JobSchedulerService.JOB_SYNC_READ_HISTORY, SYNC_DELAY_MS);
    }

    /**
     * Same as scheduleReadHistorySync.
     */
    public static void syncReadHistory(Context context) {
        scheduleReadHistorySync(context);
    }

    // ------------------------------------------------------------------ collection

    public static void scheduleCollectSync(Context context) {
        startJobDelayed(context, JobSchedulerService.JOB_SYNC_COLLECTS, SYNC_DELAY_MS);
    }

    public static void syncCollect(Context context) {
        scheduleCollectSync(context);
    }

    /**
     * Uploads the collection after it changed.
     */
    public static void startJob(Context context) {
        scheduleCollectSync(context);
    }

    /**
     * Like startJob(Context), start, startSync and refresh, this forwards to scheduleCollectSync,
     * so each call restarts the 3-second wait before the single collection upload.
     */
    public static void onCollectChanged(Context context) {
        scheduleCollectSync(context);
    }

    public static void start(Context context) {
        scheduleCollectSync(context);
    }

    public static void startSync(Context context) {
        scheduleCollectSync(context);
    }

    public static void refresh(Context context) {
        scheduleCollectSync(context);
    }

    // ------------------------------------------------------------------ ad reports

    /**
     * Reports an ad address (third-party ad platform) up to the given number of tries.
     */
    public static void scheduleRetryJob(Context context, String url, int times) {
        scheduleReport(context, JobSchedulerService.JOB_XF_CONSUME, url, times);
    }

    /**
     * Reports an ad address (aggregated ad platforms) up to the given number of tries.
     */
    public static void scheduleXfReport(Context context, String url, int times) {
        scheduleReport(context, JobSchedulerService.JOB_MANY_PLATFORM_CONSUME, url, times);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static void scheduleReport(Context context, int jobId, String url, int times) {
        // An empty url queues nothing; times is stored as given, without any range check.
        if (!supported() || context == null || StringUtils.isEmpty(url)) {
            return;
        }
        // JobInfo only takes PersistableBundle extras; since each report kind has one fixed id, a
        // second report replaces a pending one together with its url and times.
        PersistableBundle extras = new PersistableBundle();
        extras.putString("url", url);
        extras.putInt("times", times);
        schedule(context, builder(context, jobId).setExtras(extras).build());
    }
}
