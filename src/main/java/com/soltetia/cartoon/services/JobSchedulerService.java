/*
 * Android JobService that dispatches scheduled background work by job id: fetching user messages,
 * reporting ad URLs with a retry count, syncing read history and collections, and refreshing the
 * stored API base URLs. onStartJob returns true for any non-null params, so each branch must
 * eventually call jobFinished. That call comes either through a JobFinishCallback passed to a
 * helper or through finishJob after the message request's onOver. Job ids here must match the ids
 * used when the jobs are scheduled. The base-URL branch writes new URLs to ConfigStore and reloads
 * ApiEndpoints, and relies on the message fetch it starts alongside to end the job.
 */
package com.soltetia.cartoon.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.PersistableBundle;

import androidx.annotation.RequiresApi;

import app.api.ApiEndpoints;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetMessageBean;
import com.soltetia.cartoon.common.utils.BackgroundJobUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.ManyPlatformConsumeUtil;
import com.soltetia.cartoon.common.utils.NotificationHelper;
import com.soltetia.cartoon.common.utils.ServiceUtil;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.UserSession;
import com.soltetia.cartoon.module.xfad.XFConsumeUtil;
import com.brinotor.http.exception.HttpException;

import java.util.HashMap;

@RequiresApi(api = Build.VERSION_CODES.N)
public class JobSchedulerService extends JobService {

    /**
     * 消息抓取
     */
    public static final int JOB_MESSAGES = 1;
    /**
     * 讯飞广告上报
     */
    public static final int JOB_XF_CONSUME = 2;

    public static final int JOB_MANY_PLATFORM_CONSUME = 3;

    public static final int JOB_RESERVED = 4;

    /**
     * 抓取接口地址
     */
    public static final int JOB_BASE_URL_CONFIG = 5;

    public static final int JOB_SYNC_READ_HISTORY = 6;

    public static final int JOB_SYNC_COLLECTS = 7;

    /**
     * 抓取消息
     */
    private void handleMessageJob(final int userId, final JobParameters params) {
        // 用户ID为-1时直接结束
        if (UserSession.getUserId() == -1) {
            finishJob(params);
            return;
        }
        // The saved bean is looked up by the userId argument, while the request uses the current
        // session id. With no saved bean an empty version is sent; otherwise the saved version is
        // sent as a string.
        GetMessageBean getMessageBean = ConfigStore.getMessageBean(userId);
        if (getMessageBean == null) {
            requestMessages(UserSession.getUserId(), "", params);
        } else {
            requestMessages(UserSession.getUserId(), StringUtils.toStringValue(getMessageBean.getVersion()), params);
        }
    }

    /**
     * Cancels the scheduled job through BackgroundJobUtils, using the job's own id, or
     * JOB_MESSAGES when params is null. It then reports the job finished with reschedule false.
     * With null params there is nothing to pass to jobFinished, so only the cancel happens.
     */
    private void finishJob(JobParameters params) {
        if (params != null) {
            BackgroundJobUtils.cancelJob(ManhuarenApplication.getInstance(), params.getJobId());
        } else {
            BackgroundJobUtils.cancelJob(ManhuarenApplication.getInstance(), JOB_MESSAGES);
        }
        if (params != null) {
            JobSchedulerService.this.jobFinished(params, false);
        }
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        if (params == null) {
            // Returning false tells the system no work is pending, so jobFinished is not expected.
            return false;
        }
        LogUtils.debug("job=============params.getJobId()===========" + params.getJobId());
        if (params.getJobId() == JOB_MESSAGES) {
            //消息抓取
            handleMessageJob(UserSession.getUserId(), params);
        } else if (params.getJobId() == JOB_XF_CONSUME) {
            //讯飞广告上报
            PersistableBundle bundle = params.getExtras();
            // The url and times extras come from the bundle the job was scheduled with. The job
            // ends only when the helper calls onJobDone.
            XFConsumeUtil.sendWithRetry(StringUtils.toStringValue(bundle.get("url")),
                    StringUtils.toInt(bundle.get("times")), new JobFinishCallback() {
                        @Override
                        public void onJobDone() {
                            JobSchedulerService.this.jobFinished(params, false);
                        }
                    });
        } else if (params.getJobId() == JOB_MANY_PLATFORM_CONSUME) {
            //聚合广告上报
            PersistableBundle bundle = params.getExtras();
            ManyPlatformConsumeUtil.requestUrl(StringUtils.toStringValue(bundle.get("url")),
                    StringUtils.toInt(bundle.get("times")), new JobFinishCallback() {
                        @Override
                        public void onJobDone() {
                            JobSchedulerService.this.jobFinished(params, false);
                        }
                    });
        } else if (params.getJobId() == JOB_BASE_URL_CONFIG) {
            // 抓取接口地址
            syncBaseUrls(params);
            // The message fetch starts right after the base-URL request is issued, without waiting
            // for its callback, and its finishJob is what ends this job.
            handleMessageJob(UserSession.getUserId(), params);
        } else if (params.getJobId() == JOB_SYNC_READ_HISTORY) {
            ServiceUtil.syncReadHistory(new JobFinishCallback() {
                @Override
                public void onJobDone() {
                    JobSchedulerService.this.jobFinished(params, false);
                }
            });
        } else if (params.getJobId() == JOB_SYNC_COLLECTS) {
            ServiceUtil.syncCollects(new JobFinishCallback() {
                @Override
                public void onJobDone() {
                    JobSchedulerService.this.jobFinished(params, false);
                }
            });
        }
        // True means work continues asynchronously, and the system keeps the job running until
        // jobFinished is called from one of the callbacks.
        return true;
    }

    /**
     * Stores each non-empty URL from the response under its own preference key, keeping the old
     * value for missing or empty keys, then reloads ApiEndpoints. A null result stores nothing and
     * skips the reload. The job is not finished here.
     */
    private void syncBaseUrls(final JobParameters params) {
        ComicApi.getBaseUrl(new MHRCallbackListener<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> result) {
                if (result == null) {
                    return;
                }
                if (!StringUtils.isEmpty(result.get("baseurl"))) {
                    ConfigStore.setStringPref("base_url_config", result.get("baseurl"));
                }
                if (!StringUtils.isEmpty(result.get("mangaBaseurl"))) {
                    ConfigStore.setStringPref("manga_baseurl_config", result.get("mangaBaseurl"));
                }
                if (!StringUtils.isEmpty(result.get("clubBaseurl"))) {
                    ConfigStore.setStringPref("club_baseurl_config", result.get("clubBaseurl"));
                }
                if (!StringUtils.isEmpty(result.get("adsBaseurl"))) {
                    ConfigStore.setStringPref("ads_baseurl_config", result.get("adsBaseurl"));
                }
                if (!StringUtils.isEmpty(result.get("logBaseurl"))) {
                    ConfigStore.setStringPref("log_baseurl_config", result.get("logBaseurl"));
                }
                if (!StringUtils.isEmpty(result.get("subAccountBaseurl"))) {
                    ConfigStore.setStringPref("sub_account_baseurl_config", result.get("subAccountBaseurl"));
                }
                if (!StringUtils.isEmpty(result.get("payBaseurl"))) {
                    ConfigStore.setStringPref("pay_baseurl_config", result.get("payBaseurl"));
                }
                ApiEndpoints.reloadBaseUrls();
            }

            @Override
            public void onCustomException(String code, String msg) {
            }

            @Override
            public void onFailure(HttpException error) {
            }

            @Override
            public void onOver() {
                super.onOver();
            }
        });
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False asks the system not to reschedule a job it stops early.
        return false;
    }

    /**
     * 请求消息
     */
    private void requestMessages(final int userId, final String version, final JobParameters params) {
        final JobParameters jobParams = params;
        ComicApi.getMessage(version, new MHRCallbackListener<GetMessageBean>() {
            @Override
            public void onSuccess(GetMessageBean result, boolean fromNetwork) {
                if (result == null) {
                    return;
                }
                // Saves the response under this user, then passes each message, if any, to
                // NotificationHelper.showMessageIfEnabled.
                ConfigStore.saveMessageBean(result, userId);
                if (result.getMessages() != null) {
                    for (GetMessageBean.Messages message : result.getMessages()) {
                        NotificationHelper.showMessageIfEnabled(message);
                    }
                }
            }

            @Override
            public void onCustomException(String code, String msg) {
            }

            @Override
            public void onFailure(HttpException error) {
            }

            @Override
            public void onOver() {
                // Ending the job here rather than in onSuccess means the early return on a null
                // result does not leave the job open.
                finishJob(jobParams);
            }
        });
    }

    /**
     * Lets helpers outside this service signal completion, so the matching branch can call
     * jobFinished.
     */
    public interface JobFinishCallback {
        void onJobDone();
    }

}
