/*
 * Chooses, launches and stores start-page ads. pickWeightedAd picks one ad from the cached list
 * using show limits, click hiding and load failures. handleAdSkip and openStartupAd turn an ad
 * into an activity launch or route. loadSavedAds and mergeAdsWithSaved keep the list on disk: they
 * reset counters when the day changes and carry them over when the server resends the same refresh
 * version. Those counters drive selection, so they persist only through the rules in
 * mergeAdsWithSaved.
 */
package com.soltetia.cartoon.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.activities.HomeMangaMoreActivity;
import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.activities.MangaListActivity;
import com.soltetia.cartoon.activities.RankingActivity;
import com.soltetia.cartoon.activities.ReadActivity;
import com.soltetia.cartoon.bean.GetStartPageAdsBean;
import com.soltetia.cartoon.module.save.file.SerializedCache;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.Random;

public class StartPageAdUtils {

    /**
     * Skip codes as carried in an ad's skip type; the home-manga codes are not in order: 3, 6, 4
     * and 8 open home manga types 0, 1, 2 and 3.
     */
    private interface AdSkipType {
        //启动页广告的跳转类型
        int SKIP_SPLASH = -1;
        int SKIP_NONE = 0;
        int SKIP_WEB = 1;
        int SKIP_BROWSER = 2;
        int SKIP_HOME_MANGA_0 = 3;
        int SKIP_HOME_MANGA_2 = 4;
        int SKIP_MANGA_LIST = 5;
        int SKIP_HOME_MANGA_1 = 6;
        int SKIP_RANKING = 7;
        int SKIP_HOME_MANGA_3 = 8;
        int SKIP_DETAIL = 9;
        int SKIP_READ = 10;
        int SKIP_APP_MARKET =11;
    }

    /**
     * 根据传过来的广告对象跳转到适当的页面
     *
     * @param context
     * @param ad
     */
    public static boolean handleAdSkip(Context context, GetStartPageAdsBean.Ads ad) {
        // Returns true only when something was launched; null ads, missing web or app URLs,
        // SKIP_NONE and unknown codes return false.
        if (ad == null)
            return false;

        switch (ad.getSkipType()) {
            case AdSkipType.SKIP_SPLASH:
                // Route ads pass their id, route, parameters and vendor with the fixed source
                // "startupSplash"; true is returned whatever the route does.
                RouteUtils.routeTo(context,ad.getAdsId(), ad.getModuleRouteURL(), ad.getModuleRouteParams(), "startupSplash",ad.getVendorName());
                break;
            case AdSkipType.SKIP_WEB:
                if (CommonUtils.isEmpty(ad.getWebUrl())) return false;
                Intent intent = new Intent(context, MHRWebActivity.class);
                intent.putExtra("webAdUrl", CommonUtils.safeString(ad.getWebUrl()));
                intent.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
                context.startActivity(intent);
                break;
            case AdSkipType.SKIP_BROWSER:
                if (CommonUtils.isEmpty(ad.getWebUrl())) return false;
                Uri browserUri = Uri.parse(ad.getWebUrl());
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, browserUri);
                context.startActivity(browserIntent);
                break;
            case AdSkipType.SKIP_HOME_MANGA_0:
                startHomeMangaMore(context, 0);
                break;
            case AdSkipType.SKIP_HOME_MANGA_1:
                startHomeMangaMore(context, 1);
                break;
            case AdSkipType.SKIP_HOME_MANGA_2:
                startHomeMangaMore(context, 2);
                break;
            case AdSkipType.SKIP_HOME_MANGA_3:
                startHomeMangaMore(context, 3);
                break;
            case AdSkipType.SKIP_RANKING:
                context.startActivity(new Intent(context, RankingActivity.class));
                break;
            case AdSkipType.SKIP_MANGA_LIST:
                // intent传递
                intent = new Intent(context, MangaListActivity.class);
                // The list screen opens with the classify title plus the ad's category type and
                // subcategory id.
                intent.putExtra("mangaListTitle", context.getString(R.string.str_classify));
                intent.putExtra("mangaListType", ad.getMangaCategoryType());
                intent.putExtra("mangaListId", ad.getMangaSubcategoryId());
                context.startActivity(intent);
                break;
            case AdSkipType.SKIP_DETAIL:
                intent = new Intent(context, DetailActivity.class);
                intent.putExtra("mangaId", ad.getMangaId());
                context.startActivity(intent);
                break;
            case AdSkipType.SKIP_READ:
                intent = new Intent(context, ReadActivity.class);
                intent.putExtra("mangaId", ad.getMangaId());
                intent.putExtra("sectionId", ad.getMangaSectionId());
                intent.putExtra("isMustPay", ad.getMangaId());
                context.startActivity(intent);
                break;
            case AdSkipType.SKIP_APP_MARKET:
                if(CommonUtils.isEmpty(ad.getAppUrl())) return false;
                Uri uri = Uri.parse(ad.getAppUrl().contains("://") ? ad.getAppUrl() : "market://details?id="+ad.getAppUrl());
                //用Intent打开应用商店
                intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK allows the start from a context that is not an Activity, where Android
                // otherwise refuses to start it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case AdSkipType.SKIP_NONE:
            default:
                return false;
        }
        return true;
    }


    /**
     * Opens HomeActivity carrying the ad: an ad with material sends the material and vendor pid
     * under "obj_xf" and "string_xfid", otherwise the whole ad goes under "obj_Ads".
     */
    public static void openStartupAd(Context context, GetStartPageAdsBean.Ads ads) {

        Intent intent = new Intent(context, HomeActivity.class);
        if (ads.getMaterial() != null) {
            intent.putExtra("obj_xf", ads.getMaterial());
            intent.putExtra("string_xfid", ads.getVendorPid());
        } else {
            intent.putExtra("obj_Ads", ads);
        }
        context.startActivity(intent);
    }

    /**
     * 从列表中筛选可显示的广告
     *
     * @param entity
     * @return
     */
    public static GetStartPageAdsBean.Ads pickWeightedAd(GetStartPageAdsBean entity) {
        // Returns null for a null bean or when nothing is eligible. An ad is eligible when its
        // show count is below its limit and it is neither load-failed nor clicked with click-hide
        // set; && binds before ||, so a failed load excludes an ad regardless of clicks.
        if (entity == null)
            return null;
        //1 待选择的广告列表，符合条件的可供选择的广告
        if (entity.getIsWithWeight() == 1) {
            ArrayList<GetStartPageAdsBean.Ads> adsWeightList = new ArrayList<>();
            //总权重
            int weightTotal = 0;
            //全部权重筛选
            for (GetStartPageAdsBean.Ads item : entity.getAds()) {
                boolean isNotExSize = item.getAppShowNum() < item.getShowLimitNum();
                boolean isNotClick = true;
                if (item.getAppClickNum() != 0 && item.getIsClickHide() != 0 || item.isLoadFail()) {
                    isNotClick = false;
                }
                if (isNotExSize && isNotClick) {
                    adsWeightList.add(item);
                    weightTotal += item.getWeight();
                }
            }
            // nextInt needs a positive bound, so a zero total returns null before drawing;
            // eligible ads with weight 0 can never be drawn.
            if (weightTotal == 0)
                return null;
            //本次抽到的权重
            int weightRandom = new Random().nextInt(weightTotal);
            // Walks the running weight sum and returns the first ad whose sum exceeds the draw.
            // Example: weights 2, 3 and 5 give a total of 10; a draw of 4 passes 2 and stops at 5,
            // returning the second ad, whose chance is 3 in 10.
            int weightCount = 0;
            for (GetStartPageAdsBean.Ads item : adsWeightList) {
                weightCount += item.getWeight();
                if (weightRandom < weightCount) {
                    return item;
                }
            }
        } else {
            //无权重
            ArrayList<GetStartPageAdsBean.Ads> adsList = new ArrayList<>();
            // Without weights, the first eligible ad in list order wins, so list order sets the
            // priority.
            adsList.addAll(entity.getAds());
            for (GetStartPageAdsBean.Ads item : adsList) {
                boolean isNotExSize = item.getAppShowNum() < item.getShowLimitNum();
                boolean isNotClick = true;
                if (item.getAppClickNum() != 0 && item.getIsClickHide() != 0 || item.isLoadFail()) {
                    isNotClick = false;
                }
                if (isNotExSize && isNotClick) {
                    return item;
                }
            }
        }
        return null;
    }

    private static void startHomeMangaMore(Context context, int type) {
        Intent intent = new Intent(context, HomeMangaMoreActivity.class);
        intent.putExtra("homeMangaType", type);
        context.startActivity(intent);
    }


    /**
     * 载入缓存中广告列表
     *
     * @return
     */
    public static GetStartPageAdsBean loadSavedAds() {
        // Returns null when nothing is cached. When the saved date is missing or differs from
        // today, it zeroes every ad's click and show counts, stamps today and writes the list
        // back, so show limits apply per day.
        String serverDate = DateUtils.getCurrentDate();
        GetStartPageAdsBean savedAdsBean = SerializedCache.loadStartPageAds();
        if (savedAdsBean==null)
            return null;
        if (CommonUtils.isNullOrEmpty(savedAdsBean.getSaveDate()) || !savedAdsBean.getSaveDate().equals(serverDate)) {
            //如果缓存中的保存日期为空或者和当前日期不一致，则清空点击和展示计数
            savedAdsBean.setSaveDate(serverDate);
            if (savedAdsBean.getAds() != null) {
                for (GetStartPageAdsBean.Ads item : savedAdsBean.getAds()) {
                    item.setAppClickNum(0);
                    item.setAppShowNum(0);
                }
            }
            saveStartPageAds(savedAdsBean);
        }
        return savedAdsBean;
    }

    /**
     * 将网络获取的广告列表与硬盘中缓存的广告列表合并后保存
     *
     * @param adsBean 网络获取到的广告列表
     */
    public static void mergeAdsWithSaved(GetStartPageAdsBean adsBean) {
        if (adsBean == null) {
            return;
        }
        //先合并cache文件和网络请求的文件
        GetStartPageAdsBean savedAdsBean = SerializedCache.loadStartPageAds();
        boolean hasSavedAds = savedAdsBean != null;
        // With no cache yet, the server list is stored as-is with today's date, keeping whatever
        // counts it carries.
        if (!hasSavedAds) {
            //硬盘中还没有广告，以该广告为基准，添加saveDate
            adsBean.setSaveDate(DateUtils.getCurrentDate());
            SerializedCache.saveStartPageAds(adsBean);
            return;
        }

        // A missing cached refresh version, or one that differs, marks a new batch: the server
        // list replaces the cache with its own counts and today's date.
        boolean isNewBatch = false;
        if (CommonUtils.isEmpty(savedAdsBean.getRefreshVersion())) {
            isNewBatch = true;
        } else if (!CommonUtils.isEqual(savedAdsBean.getRefreshVersion(), adsBean.getRefreshVersion())) {
            isNewBatch = true;
        }
        if (isNewBatch) {
            //如果刷新版本号不同，表明是新一批的ads，使用当前日期作为saveDate
            adsBean.setSaveDate(DateUtils.getCurrentDate());
        } else {
            boolean isAdUpdate = false;
            //如果刷新版本号相同,还要看ad版本号是否相同,如果ad版本号相同，说明该页面广告没更新，只需要修改点击和浏览量就行了
            if (CommonUtils.isEmpty(savedAdsBean.getVersion())) {
                isAdUpdate = true;
            } else if (!CommonUtils.isEqual(savedAdsBean.getVersion(), adsBean.getVersion())) {
                isAdUpdate = true;
            }
            // With the same refresh and ad version, the whole cached list is kept, counts
            // included, in place of the server's ads. With a changed ad version, the server ads
            // are kept, but click and show counts are copied from cached ads with an equal adsId.
            // Ads without a match keep the server's values.
            if (!isAdUpdate) {
                //内容没更新
                adsBean.setAds(savedAdsBean.getAds());
            } else {
                if(!CommonUtils.isEmptyList(adsBean.getAds())) {
                    //表明内容有更新，需要保存点击量和浏览量
                    for (GetStartPageAdsBean.Ads item : adsBean.getAds()) {
                        for (GetStartPageAdsBean.Ads savedItem : savedAdsBean.getAds()) {
                            if (CommonUtils.isEqual(item.getAdsId(), savedItem.getAdsId())) {
                                item.setAppClickNum(savedItem.getAppClickNum());
                                item.setAppShowNum(savedItem.getAppShowNum());
                                break;
                            }
                        }
                    }
                }
            }
            //因为刷新版本号是相同的，所以saveDate保持不变
            adsBean.setSaveDate(savedAdsBean.getSaveDate());
        }
        //清空加载失败标记
        if(!CommonUtils.isEmptyList(adsBean.getAds())) {
            // Load failures are cleared on every merge, so an ad that failed before becomes
            // eligible again in pickWeightedAd.
            for (GetStartPageAdsBean.Ads item : adsBean.getAds()) {
                item.setLoadFail(false);
            }
        }
        SerializedCache.saveStartPageAds(adsBean);
    }

    /**
     * Writes the bean through SerializedCache; loadSavedAds calls it after a daily reset.
     */
    public static void saveStartPageAds(GetStartPageAdsBean bean) {
        SerializedCache.saveStartPageAds(bean);
    }


}
