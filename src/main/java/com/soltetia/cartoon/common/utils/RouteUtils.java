package com.soltetia.cartoon.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.soltetia.cartoon.activities.CircleContentsActivity;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.activities.TopicDetailActivity;
import com.soltetia.cartoon.activities.game.GameDetailActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.entity.HomeBannerEntity;
import com.soltetia.cartoon.module.download.DownloadManager2;
import com.soltetia.cartoon.module.download.DownloadObserver2;
import com.soltetia.cartoon.module.download.MHRDownloadFileChanger;

import analytics.AdHelper;

/**
 * 路由跳转
 */
public class RouteUtils {


    /**
     * 路由统一入口
     *
     * @param context
     * @param id
     * @param routeUrl
     * @param routeParams
     * @param adName
     * @param apkName
     */
    public static void routeTo(Context context, String id, String routeUrl, String routeParams, String adName, String apkName) {
        // An empty route is a no-op. Any exception below is caught and dropped, so a failed parse
        // or startActivity never reaches the caller.
        if (StringUtil.isEmpty(routeUrl)) {
            return;
        }
        try {
            if (routeUrl.startsWith("mangax://")) {
                // The uri comes from routeParams, not routeUrl; routeUrl only selects this branch.
                Uri uri = Uri.parse(StringUtil.safeString(routeParams));
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                context.startActivity(intent);
            } else if (routeUrl.startsWith("download://")) {//下载跳转
                downloadThenRoute(id, routeUrl.substring(11), routeParams, adName, apkName);
                // The click is reported right after the download is queued, before any state
                // callback arrives.
                AdHelper.reportDownloadClick(ManhuarenApplication.getInstance(), id, adName, routeParams, apkName);
            } else {//按类名跳转
                Intent newIntent = new Intent();
                // routeUrl must be a fully qualified activity class name in this app's package; an
                // unknown name makes startActivity throw, and the catch absorbs it.
                newIntent.setClassName(ManhuarenApplication.getInstance(), routeUrl);
                if (!StringUtil.isEmpty(routeParams)) {
                    AppUtils.putExtrasFromParams(newIntent, routeParams);
                }
                context.startActivity(newIntent);
            }
        } catch (Exception e) {
        }
    }


    public static void routeBannerInfo(Context context, int type, String url, String id, String title, String adName, String apkName) {
        final HomeBannerEntity bannerEntity = new HomeBannerEntity();
        bannerEntity.setId(id);
        bannerEntity.setType(type);
        bannerEntity.setUrl(url);
        bannerEntity.setTitle(title);
        routeBannerEntity(context, bannerEntity, adName, apkName);
    }

    /**
     * 开始下载，并上报下载状态
     */
    private static void downloadThenRoute(String id, String url, String params, String adName, String apkName) {
        // The download is registered under id with params passed through, and then an observer is
        // attached to report its progress.
        DownloadManager2.getInstance(ManhuarenApplication.getInstance()).addApkDownload(id, params);
        DownloadManager2.getInstance(ManhuarenApplication.getInstance()).addObserver(new DownloadObserver2() {
            @Override
            public void onDownloadInfoChanged(MHRDownloadFileChanger.DownFileInfo downInfo) {
                // The manager notifies every observer, so callbacks for other downloads are
                // skipped by comparing ids.
                if (!StringUtil.isEqual(id, downInfo.getId())) {
                    return;
                }

                // State 6 triggers the finish report and state 9 the fail report; every other
                // state is ignored.
                if (downInfo.getDownloadState() == 6) {
                    AdHelper.reportDownloadFinish(ManhuarenApplication.getInstance(), id, adName, url, apkName);
                } else if (downInfo.getDownloadState() == 9) {
                    AdHelper.reportDownloadFail(ManhuarenApplication.getInstance(), id, adName, url, apkName);
                }
            }

            @Override
            public void onDownloadIdChanged(String oldId) {
                // Start is reported only when the old id equals the stripped url. The observer
                // removes itself on the first id change either way, after which it reports nothing
                // more.
                if (url.equals(oldId)) {
                    AdHelper.reportDownloadStart(ManhuarenApplication.getInstance(), id, adName, url, apkName);
                }
                DownloadManager2.getInstance(ManhuarenApplication.getInstance()).removeObserver(this);
            }
        });
    }

    /**
     * 按类型跳转
     *
     * @param context
     * @param entity
     * @param adName
     * @param apkName
     */
    public static void routeBannerEntity(final Context context, HomeBannerEntity entity, String adName, String apkName) {
        // A null entity, or a type outside -1 to 5, starts nothing.
        if (entity == null) {
            return;
        }
        if (entity.getType() == -1) {//自定义路由
            // Type -1 uses the module route fields and the banner id instead of url and id; the
            // banner id is turned into a String with + "".
            routeTo(context, entity.getBannerid() + "", entity.getModuleRouteURL(), entity.getModuleRouteParams(), adName, apkName);
        } else if (entity.getType() == 0) {    // "客户端h5页"
            Intent intent = new Intent(ManhuarenApplication.getInstance(), MHRWebActivity.class);
            intent.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
            intent.putExtra("webAdUrl", StringUtil.safeString(entity.getUrl()));
            intent.putExtra("webTitle", StringUtil.safeString(entity.getTitle()));
            context.startActivity(intent);
        } else if (entity.getType() == 1) {    // "跳转漫画详情"
            Intent intent = new Intent(ManhuarenApplication.getInstance(), DetailActivity.class);
            // A non-numeric id falls back to 0 through parseInt's default.
            intent.putExtra("mangaId", StringUtil.parseInt(entity.getId(), 0));
            context.startActivity(intent);
        } else if (entity.getType() == 2) {    // "跳转圈子详情页面"
            Intent intent = new Intent(ManhuarenApplication.getInstance(), CircleContentsActivity.class);
            intent.putExtra("clubId", entity.getId());
            context.startActivity(intent);
        } else if (entity.getType() == 3) {    // "跳转话题详情页面"
            Intent intent = new Intent(ManhuarenApplication.getInstance(), TopicDetailActivity.class);
            intent.putExtra("topicDetailAtyId", entity.getId());
            context.startActivity(intent);
        } else if (entity.getType() == 4) {    // "跳转浏览器"
            // An empty url ends routing here without opening a browser.
            if (StringUtil.isEmpty(entity.getUrl())) {
                return;
            }
            Uri uri = Uri.parse(StringUtil.safeString(entity.getUrl()));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
        } else if (entity.getType() == 5) {    // "游戏详情"
            Intent intent = new Intent(ManhuarenApplication.getInstance(), GameDetailActivity.class);
            intent.putExtra("gameId", entity.getId());
            intent.putExtra("gameName", entity.getTitle());
            context.startActivity(intent);
        }
    }


    public static void routeSimple(Context context, String id, String routeUrl, String routeParams) {
        // Empty adName and apkName are passed into any download reports.
        routeTo(context, id, routeUrl, routeParams, "", "");
    }

    public static void routeWithExtra(Context context, String id, String routeUrl, String routeParams, String adName) {
        routeTo(context, id, routeUrl, routeParams, adName, "");
    }

    public static void routeBannerSimple(Context context, int type, String url, String id, String title) {
        // Same as routeBannerInfo with empty ad and apk names.
        routeBannerInfo(context, type, url, id, title, "", "");
    }


    public static void routeBannerWithExtra(Context context, int type, String url, String id, String title, String apkName) {
        // adName stays empty while apkName is passed through to download reports.
        routeBannerInfo(context, type, url, id, title, "", apkName);
    }


}
