/*
 * Handles system message requests for SysMessageActivity and updates its list, footer, spinner and
 * cache. An empty ids string marks a first-page load, whose items replace the list; non-empty ids
 * mean an older page that is appended. isShowProgress gates both the spinner and a per-user cache.
 * Failures and server errors show the retry footer and stop the spinner and refresh indicator.
 */
package com.soltetia.cartoon.activities;

import android.view.View;

import com.soltetia.cartoon.bean.SystemMessageBean;
import com.soltetia.cartoon.bean.SystemMessageResultBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.SysMessageEntitiy;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;

import java.util.ArrayList;

class SysMessageLoadCallback
        extends MHRCallbackListener<SystemMessageBean> {
    /**
     * True only for the initial and post-clear loads, which are also the only loads that use the
     * cache.
     */
    final boolean isShowProgress;

    /**
     * The paging marker sent with the request; empty means first page.
     */
    final String ids;

    final SysMessageActivity activity;

    @Override
    public void onCustomException(String resultCode, String resultDesc) {
        if (activity.footView != null) {
            activity.footView.showError();
            activity.footView.setVisibility(View.VISIBLE);
        }
        if (activity.listView != null) {
            activity.stopRefreshing();
        }
        activity.hideCircularProgress();
    }

    @Override
    public void onFailure(HttpException cause) {
        if (activity.footView != null) {
            activity.footView.showError();
            activity.footView.setVisibility(View.VISIBLE);
        }

        if (activity.listView != null) {
            activity.stopRefreshing();
        }
        activity.hideCircularProgress();
    }

    @Override
    public void onPreExecute() {
        // The spinner appears only for a first-page load that asked for it, never while paging.
        if (StringUtils.isEmpty(ids) && isShowProgress) {
            activity.showCircularProgress();
        }
    }

    SysMessageLoadCallback(SysMessageActivity activity, String ids, boolean isShowProgress) {
        this.activity = activity;
        this.ids = ids;
        this.isShowProgress = isShowProgress;
    }

    @Override
    public SystemMessageBean onAsyncPreRequest() {
        // The cache key includes the user id, so each account reads its own stored first page;
        // without progress this returns null.
        return (SystemMessageBean)(isShowProgress ? activity.loadCache("sysMessageActivity_" + UserSession.getUserId()) : null);
    }

    @Override
    public void onAsyncPreSuccess(SystemMessageBean entity) {
        if (isShowProgress) {
            activity.saveCache(entity, "sysMessageActivity_" + UserSession.getUserId());
        }
    }

    @Override
    public void onSuccess(SystemMessageBean entity) {
        // Spinner and refresh indicator stop before any early return below.
        activity.hideCircularProgress();

        if (activity.listView != null) {
            activity.stopRefreshing();
        }

        if (entity == null) {
            return;
        }

        // An empty result marks the footer as no-more and keeps the current items, even when the
        // load was a refresh.
        if (StringUtils.isEmptyList(entity.getResult())) {
            if (activity.footView != null) {
                activity.footView.showNoMore();
                activity.footView.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (activity.adapter == null) {
            return;
        }

        ArrayList<SysMessageEntitiy> list = new ArrayList<>();
        for (SystemMessageResultBean bean : entity.getResult()) {
            list.add(new SysMessageEntitiy(bean));
        }
        // A first-page result replaces the list, while a paging result is appended after the
        // existing items.
        if (StringUtils.isEmpty(ids)) {
            activity.adapter.replaceItems(list);
        } else {
            activity.adapter.appendItems(list);
        }

        if (activity.footView != null) {
            activity.footView.showNormal();
        }
    }
}
