/*
 * Uploads locally pending favourites and reading history to the server in batches. Each sync
 * method hands ComicApi an anonymous callback whose fields carry state between steps.
 * onAsyncPreRequest gathers up to SYNC_BATCH_SIZE records and sets useNetwork, and
 * onAsyncPrePostParams attaches those records to the request. onAsyncPreSuccess deletes the sent
 * records and stores the server's changes, and onSuccess schedules the next sync after a network
 * response. onOver signals the job callback in both methods.
 */
package com.soltetia.cartoon.common.utils;

import android.content.Context;
import android.os.PowerManager;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.SaveCollectBean;
import com.soltetia.cartoon.bean.SaveCollectParentBean;
import com.soltetia.cartoon.bean.SaveReadhistoryBean;
import com.soltetia.cartoon.bean.SaveReadhistoryParentBean;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.CollectManager;
import com.soltetia.cartoon.module.save.ReadHistoryRepo;
import com.soltetia.cartoon.module.save.SaveFacade;
import com.soltetia.cartoon.module.save.UserSession;
import com.soltetia.cartoon.services.JobSchedulerService;
import com.brinotor.http.exception.HttpException;

import java.util.ArrayList;
import java.util.Map;

public class ServiceUtil {
    /**
     * Returns false for a null context or a missing PowerManager; otherwise returns the
     * PowerManager's screen state.
     */
    public static boolean isScreenOn(Context context) {
        if (context == null) {
            return false;
        } else {
            PowerManager pm = (PowerManager) (context.getSystemService(Context.POWER_SERVICE));
            if (pm != null) {
                return pm.isScreenOn();
            } else {
                return false;
            }
        }
    }

    /**
     * 同步收藏历史
     */
    public static void syncCollects(final JobSchedulerService.JobFinishCallback callback) {
        ComicApi.saveCollect(new MHRCallbackListener<SaveCollectParentBean>() {
            // Filled in onAsyncPreRequest and read later by onAsyncPrePostParams and
            // onAsyncPreSuccess, so the records that were posted are the same ones deleted.
            ArrayList<SaveCollectBean> list;
            boolean useNetwork = true;

            @Override
            public Map<String, Object> onAsyncPrePostParams() {
                Map<String, Object> params = super.onAsyncPrePostParams();
                params.put("collectInfo", list);
                return params;
            }

            @Override
            public void onOver() {
                super.onOver();
                if (callback != null) {
                    callback.onJobDone();
                }
            }


            @Override
            public void onCustomException(String code, String msg) {
            }

            @Override
            public SaveCollectParentBean onAsyncPreRequest() {
                //分段提交 每次最多20个
                list = SaveFacade.getCollects(UserSession.getUserId(), SYNC_BATCH_SIZE);
                if (CommonUtils.isEmptyList(list)) {
                    list = CollectManager.getCacheList(UserSession.getUserId(), SYNC_BATCH_SIZE);
                } else {
                    // The batch fills from SaveFacade first, then tops up from the CollectManager
                    // cache. For example, 15 SaveFacade records leave room for 5 cached ones,
                    // while 20 leave none.
                    int remaining = SYNC_BATCH_SIZE - list.size();
                    if (remaining > 0) {
                        list.addAll(CollectManager.getCacheList(UserSession.getUserId(), remaining));
                    }
                }
                // 有待提交的数据时返回null走网络请求
                if (CommonUtils.isEmptyList(list)) {
                    // With nothing to send, useNetwork becomes false, which onAsyncIsNetWork
                    // reports, and a non-null empty bean is returned instead of null.
                    useNetwork = false;
                    return new SaveCollectParentBean();
                } else {
                    useNetwork = true;
                    return null;
                }
            }

            @Override
            public void onAsyncPreSuccess(SaveCollectParentBean returnObj) {
                if (returnObj == null) {
                    return;
                }
                // The user id comes from the request params rather than UserSession, defaulting to
                // -1. Sent records are removed from both stores before the server's changed list
                // is merged in.
                int gui = CommonUtils.toInt(params.getValue("gui"), -1);
                SaveFacade.deleteCollects(gui, list);
                CollectManager.removeCacheRecords(gui, list);
                CollectManager.updateCollects(gui, returnObj.getChangedCollectInfo());
            }

            @Override
            public void onSuccess(SaveCollectParentBean returnObj, boolean fromNetwork) {
                if (returnObj == null || !fromNetwork) {
                    return;
                }
                // A batch is capped at 20, so scheduling again after each network upload lets any
                // remaining records go in later runs.
                BackgroundJobUtils.scheduleCollectSync(ManhuarenApplication.getInstance());
            }

            @Override
            public boolean onAsyncIsNetWork() {
                return useNetwork;
            }

            @Override
            public void onFailure(HttpException error) {
            }
        });
    }

    /**
     * 同步历史记录
     */
    public static void syncReadHistory(final JobSchedulerService.JobFinishCallback callback) {
        ComicApi.saveReadHistory(new MHRCallbackListener<SaveReadhistoryParentBean>() {
            // Shared between the hooks in the same way as in syncCollects.
            ArrayList<SaveReadhistoryBean> list;
            boolean useNetwork = true;

            @Override
            public Map<String, Object> onAsyncPrePostParams() {
                Map<String, Object> params = super.onAsyncPrePostParams();
                params.put("readhistoryInfo", list);
                return params;
            }

            @Override
            public void onOver() {
                super.onOver();
                if (callback != null) {
                    callback.onJobDone();
                }
            }


            @Override
            public void onCustomException(String code, String msg) {
            }

            @Override
            public SaveReadhistoryParentBean onAsyncPreRequest() {
                //分段提交 每次最多20个
                list = SaveFacade.getReadHistories(UserSession.getUserId(), SYNC_BATCH_SIZE);
                if (CommonUtils.isEmptyList(list)) {
                    list = ReadHistoryRepo.getSaveReadHistoryList(UserSession.getUserId(), SYNC_BATCH_SIZE);
                } else {
                    // Tops up from ReadHistoryRepo. For example, 12 SaveFacade records leave room
                    // for 8 from the repository.
                    int remaining = SYNC_BATCH_SIZE - list.size();
                    if (remaining > 0) {
                        list.addAll(ReadHistoryRepo.getSaveReadHistoryList(UserSession.getUserId(), remaining));
                    }
                }
                // 有待提交的数据时返回null走网络请求
                if (CommonUtils.isEmptyList(list)) {
                    useNetwork = false;
                    return new SaveReadhistoryParentBean();
                } else {
                    useNetwork = true;
                    return null;
                }
            }

            @Override
            public void onAsyncPreSuccess(SaveReadhistoryParentBean returnObj) {
                if (returnObj == null) {
                    return;
                }
                // As in syncCollects, the id comes from the posted params with a default of -1.
                int gui = CommonUtils.toInt(params.getValue("gui"), -1);
                SaveFacade.deleteReadHistories(gui, list);
                // The sent list is handed to ReadHistoryRepo before the server's changed entries
                // are saved.
                ReadHistoryRepo.replaceReadHistoryList(gui, list);
                ReadHistoryRepo.saveReadHistoryList(gui, returnObj.getChangedReadhistoryInfo());
            }

            @Override
            public void onSuccess(SaveReadhistoryParentBean returnObj, boolean fromNetwork) {
                if (returnObj == null || !fromNetwork) {
                    return;
                }
                // Rescheduling after each network upload lets history beyond one batch of 20 go in
                // later runs.
                BackgroundJobUtils.scheduleReadHistorySync(ManhuarenApplication.getInstance());
            }

            @Override
            public boolean onAsyncIsNetWork() {
                return useNetwork;
            }

            @Override
            public void onFailure(HttpException error) {
            }
        });
    }

    /**
     * 300000 ms, or five minutes. The read-history interval is the same, and the heartbeat
     * interval is 600000 ms, or ten minutes.
     */
    public static final long COLLECT_SYNC_INTERVAL = 5 * 60 * 1000;
    public static final long READHISTORY_SYNC_INTERVAL = 5 * 60 * 1000;
    public static final long HEARTBEAT_INTERVAL = 10 * 60 * 1000;
    /**
     * 同步内容 最多20个
     */
    public static final int SYNC_BATCH_SIZE = 20;

}
