/*
 * Drives a top-to-bottom manga reader on a VerticalReadView. It turns a list of page entities into
 * one child view per entry, with a loader row at the head and tail, and loads page images only for
 * children inside the window the scroll callbacks report, returning offscreen image views to a
 * small pool. Page data comes from setReadDataSource and is rendered by loadChapters,
 * appendNextChapter or prependPreviousChapter. The field entries and readView's children must stay
 * index-aligned, because the callbacks turn child indices back into entries. Chapter-end and
 * recommend ad slots are filled from a ReadingAdBean plus ad items delivered through
 * onAdItemLoaded: an aggregated request is tried first, then a listed ad. Taps are resolved by
 * hit-testing child geometry and are routed to pageListener, recommendListener, touchListener or
 * the ad helpers.
 */
package com.soltetia.cartoon.common.view.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.soltetia.cartoon.activities.ReadActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.AdCommDetailBean;
import com.soltetia.cartoon.bean.CollectInfoBean;
import com.soltetia.cartoon.bean.GetAditemBean;
import com.soltetia.cartoon.bean.InterstitialMangaBean;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.bean.ReadLocationType;
import com.soltetia.cartoon.bean.ReadingAdBean;
import com.soltetia.cartoon.common.image.BitmapLoadListener;
import com.soltetia.cartoon.common.image.ImageTask;
import com.soltetia.cartoon.common.image.ReadImageLoader;
import com.soltetia.cartoon.common.impl.IReadMangaTouchListener;
import com.soltetia.cartoon.common.impl.IReadRecommendListener;
import com.soltetia.cartoon.common.impl.ReadMangaListener;
import com.soltetia.cartoon.common.read.ReadConfig;
import com.soltetia.cartoon.common.read.ReadScreenUtil;
import com.soltetia.cartoon.common.utils.AdParamsBuilder;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.BackgroundJobUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.ManyPlatformConsumeUtil;
import com.soltetia.cartoon.common.utils.RouteUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.RoundProgressBarWidthNumber;
import com.soltetia.cartoon.common.view.read.custom.VerticalImageView;
import com.soltetia.cartoon.common.view.read.custom.VerticalReadView;
import com.soltetia.cartoon.entity.GetRecommendEntity;
import com.soltetia.cartoon.entity.MangaRecommendEntity;
import com.soltetia.cartoon.entity.ReadMangaEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.log.ReadErrorLogger;
import com.soltetia.cartoon.module.recharge.RechargeController;
import com.soltetia.cartoon.module.save.CollectManager;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.UserSession;
import com.soltetia.cartoon.module.xfad.MaterialBean;
import com.soltetia.cartoon.module.xfad.XFAdBean;
import com.soltetia.cartoon.module.xfad.XFConsumeUtil;
import com.brinotor.http.HttpRequest;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import adconfig.AppRuntimeFlags;
import analytics.AdHelper;
import analytics.EventTracker;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.soltetia.cartoon.common.image.ImageRefererHelper;
import com.soltetia.cartoon.common.image.SliceImageViewAware;
import com.soltetia.cartoon.module.sync.ServerTimeUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TopDownReadView {
    /**
     * Ad items keyed by ad id, filled only by onAdItemLoaded. A vendor-1 ad whose id is missing
     * here gets no image when bound, and a tap on it does not route anywhere.
     */
    private HashMap<Integer, GetAditemBean> adItems;
    /**
     * Ad configuration from setReadingAd. bindAfterLastPageAdView and bindRecommendAdView check it
     * for null before use, while loadRecommendAd and loadAfterLastPageAd read readingAd.getAds()
     * directly.
     */
    private ReadingAdBean readingAd;
    /**
     * Copied from the ad config in setReadingAd. A value of 1 shows the VIP remove-ad label on
     * chapter-end slots, and after a successful recharge it closes those slots.
     */
    private int vipRemoveAfterLastPage;
    /**
     * Recommend-slot counterpart of vipRemoveAfterLastPage. A value of 1 shows the label, and
     * after a successful recharge it hides recommendAdView.
     */
    private int vipRemoveRecommend;
    /**
     * The last image view that received a recommend-style ad image. refreshAdImages reloads
     * recommendAdUrl into it when it is non-null.
     */
    private ImageView adImageView;
    /**
     * Ad slot inside the last-chapter recommend panel. Only bindLastRecommendSection sets it, and
     * only in vertical mode, so it stays null until a vertical panel has been built.
     */
    private View recommendAdView;
    /**
     * Last non-null entity found at the current index by recycleOffscreenImages.
     * onAfterLastPageClosed uses its read counters to restore the reading position after the ad
     * slots are removed.
     */
    private ReadMangaEntity currentEntity;
    private ReadActivity.ReadFinishListener detailCallback;
    /**
     * visibleStart and visibleEnd hold the child range from the last onPageScrolled call.
     * showPendingAd acts only when clickedAdPosition lies inside it.
     */
    private int visibleStart;
    private int visibleEnd;
    /**
     * Set on the ad click paths in onSingleTap, together with clickedAdView and clickedAdType, so
     * that showPendingAd can rebind that slot later.
     */
    private int clickedAdPosition;
    private View clickedAdView;
    private ImagePipeline imagePipeline;
    /**
     * Source of page entities for every render call. setReadDataSource ignores null, so once it is
     * set it can be replaced but not cleared.
     */
    private ReadMangaHolder readDataSource;
    /**
     * Pool of detached page image views. recycleOffscreenImages adds views while the pool holds
     * fewer than five and polls it before creating a new view. clearAll empties it.
     */
    private ConcurrentLinkedQueue<VerticalImageView> recycledImageViews;
    /**
     * Runs at most once per loadChapters call, from onImageLoadFinished, when the first image
     * finishes or fails after imageLoadEnabled was cleared.
     */
    private ImageTask imageCallback;
    private IReadMangaTouchListener touchListener;
    private IReadRecommendListener recommendListener;
    private ReadMangaListener pageListener;
    /**
     * Recommendation data for the final tail loader. It is shown only when it holds at least one
     * manga and no interstitial is set.
     */
    private GetRecommendEntity lastRecommend;
    /**
     * When set and the last section is reached, the tail loader shows this image instead of the
     * recommend panel. checkPage reports it to pageListener.
     */
    private InterstitialMangaBean interstitial;
    /**
     * Vertical offset added by verticalRect when it maps the recommend panel's buttons into tap
     * coordinates.
     */
    private int topSpacing;
    /**
     * Card sizes and margins are computed once in initialize from the screen size, so they are not
     * updated after a later rotation.
     */
    private int mangaCardWidth;
    private int mangaCardHeight;
    private int cardMargin;
    private int horizontalCardWidth;
    private int horizontalCardHeight;
    private int horizontalCardMargin;
    private ReadActivity activity;
    private View rootView;
    private Context context;
    private DisplayImageOptions pageImageOptions;
    private DisplayImageOptions adImageOptions;
    private VerticalReadView readView;
    /**
     * Mirror of readView's children, in order: head loader clone, data entries, tail loader clone.
     * It is rebuilt by setEntriesWithLoaders.
     */
    private ArrayList<ReadMangaEntity> entries = new ArrayList<>();
    /**
     * Both section states start at -6, which matches no branch. A value of -1 marks the head
     * loader as the first section and -2 marks the tail loader as the last one;
     * setFirstSectionState and setLastSectionState set them.
     */
    private int firstSectionState = -6;
    private int lastSectionState = -6;
    /**
     * Cleared by loadChapters and set back by the first finished or failed image load. That switch
     * makes imageCallback fire once per load.
     */
    private boolean imageLoadEnabled = true;
    /**
     * Child index of the first entry passed to renderEntries; nonzero only while appending.
     */
    private int renderIndexOffset = 0;
    private boolean isLoadingImage = false;
    /**
     * recommendAdStatus, afterLastPageAdStatus and lastSectionAdStatus come from
     * setRecommendAdStatus and setAdStatus. A value of 1 enables the slot. With
     * lastSectionAdStatus 1, the chapter-end ad is shown only after the final page.
     */
    private int recommendAdStatus = 0;
    private int afterLastPageAdStatus = 0;
    private int lastSectionAdStatus = 0;
    /**
     * Image URLs most recently bound to the chapter-end and recommend slots. refreshAdImages
     * reloads them.
     */
    private String afterLastPageAdUrl = "";
    private String recommendAdUrl = "";
    /**
     * Chapter-end ad image views that got an image through bindAfterLastPageCommAd. onAdItemLoaded
     * clears it before rebinding, so views are not listed twice.
     */
    private ArrayList<ImageView> afterLastPageAdViews = new ArrayList<>();
    /**
     * Child indices already counted as exposed in the current visible range. onPageScrolled
     * removes indices that leave the range, so a slot scrolled back into view is exposed again.
     */
    private ArrayList<Integer> adShownPositions = new ArrayList<>();
    /**
     * Last status passed to updateSectionStatus (0, 1 or 2). renderEntries uses it for the text of
     * loaders that are neither first nor last.
     */
    private int loadingStatus = 0;
    //1：底部广告 2：推荐广告
    private int clickedAdType = -1;
    /**
     * A value of 1 hides the divider under every page.
     */
    private int layoutMode = 0;
    /**
     * Width used for page scaling only in horizontal mode. Zero or a negative value falls back to
     * readView's own screen width.
     */
    private int screenWidthOverride = 0;
    private boolean enabled = true;

    /**
     * All setup is done in initialize. rootView must contain the VerticalReadView with id
     * vrv_top_down, or the later readView calls fail.
     */
    public TopDownReadView(Context context, View rootView) {
        initialize(context, rootView);
    }

    /**
     * Reads the manga id from the last entry, the tail loader cloned from the last data entry, and
     * checks the collect cache for the current user. With an empty list the id stays -1 and that
     * value is still passed to the cache check.
     */
    private boolean isCurrentMangaCollected() {
        int mangaId = -1;
        if (entries != null) {
            if (isIndexValid(entries.size() - 1, entries.size())) {
                mangaId = entries.get(entries.size() - 1).getMangaId();
            } else if (isIndexValid(0, entries.size())) {
                mangaId = entries.get(0).getMangaId();
            }
        }
        return CollectManager.isCached(UserSession.getUserId(), mangaId);
    }

    /**
     * Rebuilds entries as head loader, data and tail loader. For example, data [A, B, C] becomes
     * [A'(load type 1), A, B, C, C'(load type 2)], five entries for five children. A null clone is
     * still added and is later rendered as a plain loader. Empty data stays empty, with no
     * loaders.
     */
    private void setEntriesWithLoaders(ArrayList<ReadMangaEntity> dataEntries) {
        entries.clear();
        if (dataEntries.size() > 0) {
            // 首尾各加一个加载项
            ReadMangaEntity headEntry = (ReadMangaEntity) dataEntries.get(0).clone();
            if (headEntry != null) {
                headEntry.setLoadType(1);
            }
            entries.add(headEntry);
            entries.addAll(dataEntries);
            ReadMangaEntity tailEntry = (ReadMangaEntity) dataEntries.get(dataEntries.size() - 1).clone();
            if (tailEntry != null) {
                tailEntry.setLoadType(2);
            }
            entries.add(tailEntry);
        } else {
            entries.addAll(dataEntries);
        }
    }

    private boolean shouldRetryLoad(String url, VerticalImageView imageView) {
        if (url.startsWith("file://")) {
            imageView.setImageBitmap(null);
        } else {
            if (AppUtils.isNetworkAvailable(context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles only vendor 1. It tags the slot with the ad so taps can find it, reports the show,
     * hides the vendor mark and, when the ad item is cached, loads its image. The image view is
     * also added to afterLastPageAdViews so that refreshAdImages can reload it.
     */
    private void bindAfterLastPageCommAd(View ad, boolean hasShown, ImageView iv, int width, int height, AdCommDetailBean currentAdComm) {
        if (currentAdComm != null) {
            int adType = currentAdComm.getVendor();
            currentAdComm.getVendorPid();
            if (adType == 1) {
                ad.setTag(R.id.tag_afterlastpage_comm_ad, currentAdComm);
                reportAfterLastPageAdShown(currentAdComm, false);
                iv.setVisibility(View.VISIBLE);
                if (ad.findViewById(R.id.iv_gdt_mark) != null) {
                    ad.findViewById(R.id.iv_gdt_mark).setVisibility(View.GONE);
                }
                GetAditemBean adItem = adItems.get(currentAdComm.getAdId());
                if (adItem != null) {
                    afterLastPageAdUrl = StringUtils.toSafeString(adItem.getAdImage());
                    afterLastPageAdViews.add(iv);
                    ManhuarenApplication.getInstance().imageLoader.displayImage(afterLastPageAdUrl, iv, adImageOptions);
                }
            }
        }
    }

    /**
     * Vendor 1 only. The show is reported before the ad item lookup, so it is reported even when
     * no cached item exists. The click tag and the image are set only when the item is present.
     */
    private void bindRecommendCommAd(View ad, ImageView iv, int width, int height, AdCommDetailBean currentAdComm) {
        if (currentAdComm != null) {
            if (ad.findViewById(R.id.iv_gdt_mark) != null) {
                ad.findViewById(R.id.iv_gdt_mark).setVisibility(View.GONE);
            }
            int adType = currentAdComm.getVendor();
            if (1 == adType) {
                GetAditemBean adItem = adItems.get(currentAdComm.getAdId());
                reportRecommendAdShown(currentAdComm, false);
                if (adItem != null) {
                    adImageView = iv;
                    recommendAdUrl = StringUtils.toSafeString(adItem.getAdImage());
                    ad.setTag(R.id.tag_recomment_comm_ad, currentAdComm);
                    ManhuarenApplication.getInstance().imageLoader.displayImage(recommendAdUrl, iv, adImageOptions);
                }
            }
        }
    }

    /**
     * Tries an aggregated request built from the leading integrated entries of the recommend list.
     * Any failure, error code or empty material falls back to the listed ad right after that run.
     * With no integrated entries at the front, it binds the first listed ad directly.
     */
    private void loadRecommendAd(final View ad, final ImageView iv) {
        ArrayList<HashMap<String, Object>> adParams = buildAdParams(0, readingAd.getAds().getAdRecommend());
        if (!StringUtils.isListEmpty(adParams)) {
            AdCommDetailBean comm = new AdCommDetailBean();
            comm.setVendorPid(AdHelper.getVendorPids(adParams));
            comm.setVendorName("api");
            // The request is reported under a synthetic ad whose vendor pid combines all requested
            // places, with vendor name "api".
            reportRecommendAdRequest(comm, true);
            // The index of the fallback ad. buildAdParams stops at the first non-integrated entry,
            // so for a list [integrated, integrated, plain] this is 2 and the fallback binds
            // list.get(2), as long as every integrated entry produced params.
            final int current = adParams.size();
            final String ver = "0";
            final String appver = "0";
            final String appChanle = "0";
            // Fixed "0" values for the version and channel arguments, with the current epoch
            // milliseconds as the access time.
            final String accessTime = StringUtils.toSafeString(Long.valueOf(System.currentTimeMillis()));
            HttpRequest request = ComicApi.requestAds(adParams, ver, appver, appChanle, accessTime, new MHRCallbackListener<MangaPlatformAdBean>() {
                @Override
                public void onSuccess(MangaPlatformAdBean data) {
                    // Only response code "1000" with at least one material counts as success.
                    // Every other outcome uses the fallback.
                    if (data == null || !StringUtils.isEqual(data.getRc(), "1000") || StringUtils.isListEmpty(data.getBatch_ma())) {
                        bindRecommendAdAt(current, readingAd.getAds().getAdRecommend(), ad, iv);
                    } else {
                        if (ad.findViewById(R.id.iv_gdt_mark) != null) {
                            ad.findViewById(R.id.iv_gdt_mark).setVisibility(View.GONE);
                        }
                        // Only the first material and its first image URL are used.
                        MangaPlatformAdBean.MaterialBean material = data.getBatch_ma().get(0);
                        if (material == null || StringUtils.isListEmpty(material.getImage_urls())) {
                            bindRecommendAdAt(current, readingAd.getAds().getAdRecommend(), ad, iv);
                        } else {
                            String url = StringUtils.toSafeString(material.getImage_urls().get(0));
                            TextView tv_ad_source = (TextView) ad.findViewById(R.id.tv_ad_source);
                            if (tv_ad_source != null && !StringUtils.isBlank(material.getAd_source_mark())) {
                                tv_ad_source.setText(StringUtils.toSafeString(material.getAd_source_mark()));
                                tv_ad_source.setVisibility(View.VISIBLE);
                            }
                            // Credits the listed ad whose vendor pid equals the material's ad
                            // place id. The first match is tagged and reported; with no match the
                            // slot gets no ad tag.
                            for (AdCommDetailBean comm : readingAd.getAds().getAdRecommend()) {
                                if (StringUtils.isEqual(material.getAdplace_id(), comm.getVendorPid())) {
                                    reportRecommendAdShown(comm, true);
                                    ad.setTag(R.id.tag_recomment_comm_ad, comm);
                                    break;
                                }
                            }
                            // onSingleTap looks for this material tag to report and handle an
                            // aggregated click.
                            ad.setTag(R.id.tag_recomment_intergrated, material);
                            iv.setVisibility(View.VISIBLE);
                            adImageView = iv;
                            recommendAdUrl = StringUtils.toSafeString(url);
                            // Impression URLs are reported before the image starts loading.
                            XFConsumeUtil.reportUrls(material.getImpr_url());
                            ManhuarenApplication.getInstance().imageLoader.displayImage(url, iv, adImageOptions, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    readView.invalidateSuper();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onCustomException(String code, String message) {
                    bindRecommendAdAt(current, readingAd.getAds().getAdRecommend(), ad, iv);
                }

                @Override
                public void onFailure(HttpException exception) {
                    bindRecommendAdAt(current, readingAd.getAds().getAdRecommend(), ad, iv);
                }
            });
            // Stored on the slot so that the next exposure in onPageScrolled can cancel this
            // request before starting another.
            ad.setTag(R.id.tag_recomment_request, request);
        } else if (!StringUtils.isListEmpty(readingAd.getAds().getAdRecommend())) {
            // No leading integrated entries: the first listed ad is bound directly, with no
            // request.
            bindRecommendCommAd(ad, iv, iv.getWidth(), iv.getHeight(), readingAd.getAds().getAdRecommend().get(0));
        }
    }

    /**
     * A one-shot gate. After loadChapters clears the flag, the first finished or failed image sets
     * it again and runs imageCallback. Later calls do nothing until the next loadChapters.
     */
    private void onImageLoadFinished() {
        if (!imageLoadEnabled) {
            imageLoadEnabled = true;
            if (imageCallback != null) {
                imageCallback.execute();
            }
        }
    }

    /**
     * The card's tag holds the manga id set by the bind*Recommend methods. A missing or
     * unparseable tag gives -1. The recommend-manga event is tracked only on that path, and false
     * lets the tap fall through.
     */
    private boolean onRecommendMangaClick(View tag) {
        int checkedMangaId = StringUtils.parseInt(tag.getTag(), -1);
        if (checkedMangaId != -1) {
            if (recommendListener != null) {
                recommendListener.onRecommendClick(IReadRecommendListener.ClickType.MANGA, checkedMangaId);
            }
            return true;
        }
        EventTracker.trackRecommendManga(context);
        return false;
    }

    /**
     * Reports under the vendor pid for aggregated ads and under the ad id otherwise, with a fixed
     * placement label.
     */
    private void reportAfterLastPageAdShown(AdCommDetailBean comm, boolean isIntergrated) {
        if (comm != null) {
            String id = getAdKey(comm, isIntergrated);
            AdHelper.reportAfterLastPageShow(context, id, "\u4e0a\u4e0b\u6a21\u5f0f-\u7ae0\u8282\u672b\u5e7f\u544a", comm.getVendorName());
        }
    }

    /**
     * Does nothing when the list is empty or the index is past its end, for example index 2 on a
     * two-item list, which happens when every entry was integrated.
     */
    private void bindAfterLastPageAdAt(int currentAdIndex, ArrayList<AdCommDetailBean> adList, View ad, ImageView iv) {
        if (!StringUtils.isListEmpty(adList) && isIndexValid(currentAdIndex, adList.size())) {
            bindAfterLastPageCommAd(ad, true, iv, iv.getWidth(), iv.getHeight(), adList.get(currentAdIndex));
        }
    }

    /**
     * Same keying as reportAfterLastPageAdShown, with the recommend placement label.
     */
    private void reportRecommendAdShown(AdCommDetailBean comm, boolean isIntergrated) {
        if (comm != null) {
            String id = getAdKey(comm, isIntergrated);
            AdHelper.reportRecommendShow(context, id, "\u4e0a\u4e0b\u6a21\u5f0f-\u63a8\u8350\u672a\u5e7f\u544a", comm.getVendorName());
        }
    }

    private void bindAdAfterAdId(int afterAdId, ArrayList<AdCommDetailBean> adList, View ad, ImageView iv) {
        if (!StringUtils.isListEmpty(adList)) {
            boolean isNext = false;
            for (AdCommDetailBean comm : adList) {
                if (comm != null && comm.getAdId() == afterAdId) {
                    isNext = true;
                } else {
                    if (isNext) {
                        bindAfterLastPageCommAd(ad, true, iv, iv.getWidth(), iv.getHeight(), comm);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Notifies recommendListener when one is set and always tracks the share event.
     */
    private void onShareClick() {
        if (recommendListener != null) {
            recommendListener.onRecommendClick(IReadRecommendListener.ClickType.SHARE, -1);
        }
        EventTracker.trackRecommendShare(context);
    }

    /**
     * Bounds-checked like bindAfterLastPageAdAt. An index equal to the list size binds nothing.
     */
    private void bindRecommendAdAt(int currentAdIndex, ArrayList<AdCommDetailBean> adList, View ad, ImageView iv) {
        if (!StringUtils.isListEmpty(adList) && isIndexValid(currentAdIndex, adList.size())) {
            bindRecommendCommAd(ad, iv, iv.getWidth(), iv.getHeight(), adList.get(currentAdIndex));
        }
    }

    private void onImageLoadStopped(VerticalImageView imageView) {
        imageView.setLoad(false);
        onImageLoadFinished();
    }

    private void bindRecommendAdAfterAdId(int afterAdId, ArrayList<AdCommDetailBean> adList, View ad, ImageView iv) {
        if (!StringUtils.isListEmpty(adList)) {
            for (int i = 0; i < adList.size(); i++) {
                AdCommDetailBean currentAdCommDetailBean = adList.get(i);
                if (currentAdCommDetailBean != null && afterAdId == currentAdCommDetailBean.getAdId()) {
                    bindRecommendAdAt(++i, adList, ad, iv);
                    return;
                }
            }
        }
    }

    private void onImageLoadFailed(RelativeLayout content, DataSource dataSource, Uri uri, VerticalImageView imageView, ReadMangaEntity entity) {
        onImageLoadFinished();
        imageView.setLoad(false);
        if (dataSource != null && dataSource.getFailureCause() != null) {
            LogUtils.error(dataSource.getFailureCause().toString() + "===================");
            if (dataSource.getFailureCause() instanceof UnknownHostException) {
                LogUtils.debug("\u7f51\u7edc\u6709\u95ee\u9898===============" + uri.toString());
                imageView.setImage(null);
            } else if (dataSource.getFailureCause() instanceof IllegalArgumentException) {
                imagePipeline.evictFromCache(uri);
                String url = ReadImageLoader.getPageUrlFromLocal(entity, false);
                if (!StringUtils.isEmpty(url) && !StringUtils.isEqual(uri.toString(), url)) {
                    loadEntryImage(content, imageView, url, entity);
                } else {
                    LogUtils.debug("\u8bbf\u95ee\u56fe\u7247\u9519\u8bef===============" + uri.toString());
                    imageView.setImage(null);
                }
            } else {
                entity.setReadLocalPic("");
                String url = ReadImageLoader.getPageUrlFromLocal(entity, true);
                if (!StringUtils.isEmpty(url) && !StringUtils.isEqual(uri.toString(), url)) {
                    loadEntryImage(content, imageView, url, entity);
                } else {
                    LogUtils.debug("\u8bbf\u95ee\u56fe\u7247\u9519\u8bef===============" + uri.toString());
                    imageView.setImage(null);
                }
            }
        } else {
            imageView.setImage(null);
        }
    }

    /**
     * Adds one child to readView per entry, in order. The index i plus renderIndexOffset passed to
     * setPageHeight must match the child's position, so loader entries (load type 1 or 2) and null entries also get a
     * view and a height. A null entry renders as a plain loader.
     */
    private void renderEntries(ArrayList<ReadMangaEntity> dataEntries) {
        for (int i = 0; i < dataEntries.size(); i++) {
            ReadMangaEntity entry = dataEntries.get(i);
            // A one-entry lookahead. It decides both where a chapter ends (for the ad slot) and
            // whether the divider hides between slices of one picture.
            ReadMangaEntity nextEntity;
            if (isIndexValid(i + 1, dataEntries.size())) {
                nextEntity = dataEntries.get(i + 1);
            } else {
                nextEntity = null;
            }
            // Load types 1 and 2 mark the head and tail loaders. Only other non-null entries are
            // pages.
            if (entry != null && entry.getLoadType() != 1 && entry.getLoadType() != 2) {
                View containerView = LayoutInflater.from(context).inflate(R.layout.view_top_down_item, null);
                // Vertical mode only. A chapter-end ad slot goes under the last data entry (index
                // size-2, because the tail loader is at size-1) and under any page followed by a
                // different section. In [L, A1, A2, B1, L], the pages A2 and B1 get slots.
                if (!readView.isHorizontal() && (i == dataEntries.size() - 2 || nextEntity != null && entry.getSectionId() != nextEntity.getSectionId())) {
                    LinearLayout container = (LinearLayout) containerView;
                    View adView = LayoutInflater.from(context).inflate(R.layout.view_read_ad2, null);
                    // The slot is appended in every case, and only these branches make it visible.
                    // Status 0 shows it at every chapter end. Status 1 shows it only under the
                    // final page, once the last section state is -2.
                    if (AppRuntimeFlags.showAfterLastPageAd && afterLastPageAdStatus == 1) {
                        if (lastSectionAdStatus == 0) {
                            adView.setVisibility(View.VISIBLE);
                            showVipRemoveAd(adView, vipRemoveAfterLastPage);
                            showAdView(adView);
                        } else if (i == dataEntries.size() - 2 && lastSectionAdStatus == 1 && lastSectionState == -2) {
                            adView.setVisibility(View.VISIBLE);
                            showVipRemoveAd(adView, vipRemoveAfterLastPage);
                            showAdView(adView);
                        }
                    }
                    container.addView(adView);
                }
                // LEFT and RIGHT slices take half the source width, and TOP slices take the span
                // between topY and bottomY as their height. A zero dimension falls back to the
                // screen size.
                int curWidth = entry.getWidth();
                if (curWidth != 0 && ((entry.getPicLocation() == ReadLocationType.LEFT || entry.getPicLocation() == ReadLocationType.RIGHT))) {
                    curWidth = curWidth / 2;
                }
                if (curWidth == 0) {
                    curWidth = ManhuarenApplication.getScreenWidth();
                }
                int curHeight = entry.getHeight();
                if (entry.getPicLocation() == ReadLocationType.TOP) {
                    curHeight = entry.getBottomY() - entry.getTopY();
                }
                if (curHeight == 0) {
                    curHeight = ManhuarenApplication.getScreenHeight();
                }
                // Scales to the target width while keeping the aspect ratio. An 800x1200 page on a
                // 1080-wide screen gets 1080 / 800 * 1200 = 1620. A LEFT slice of a 1600-wide
                // image also uses 800, so it gets the same height.
                int newWidth = readView.isHorizontal() ? (screenWidthOverride > 0 ? screenWidthOverride : readView.getScreenWidth()) : readView.getScreenWidth();
                int newHeight = (int) ((float) newWidth / curWidth * curHeight);
                // The image view added later by recycleOffscreenImages is aligned to tv_number's
                // bounds, so this size becomes the size of the displayed page.
                TextView tv_number = (TextView) containerView.findViewById(R.id.tv_number);
                RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tv_number.getLayoutParams();
                tParams.width = newWidth;
                tParams.height = newHeight;

                if (layoutMode == 1 || entry.getIsVerticalMangaSection() == 1) {//竖版直接不显示分割线了
                    containerView.findViewById(R.id.v_down_line).setVisibility(View.GONE);
                } else if (nextEntity != null && nextEntity.getPicLocation() == ReadLocationType.TOP && entry.getSectionId() == nextEntity.getSectionId() && nextEntity.getReadPic() == entry.getReadPic()) {
                    containerView.findViewById(R.id.v_down_line).setVisibility(View.GONE);
                }

                tv_number.setLayoutParams(tParams);
                // Shows the entry's page number in tv_number.
                tv_number.setText(StringUtils.toSafeString(Integer.valueOf(entry.getAppCurRead())));
                //数据和view必须是一一对应的
                readView.setPageHeight(renderIndexOffset + i, newHeight);
                // The content block gets the same scaled size. If its params are not LinearLayout
                // params, the cast fails and the block keeps its inflated size.
                try {
                    RelativeLayout content = (RelativeLayout) containerView.findViewById(R.id.rl_read_content);
                    LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) content.getLayoutParams();
                    lParams.width = newWidth;
                    lParams.height = newHeight;
                    content.setLayoutParams(lParams);
                } catch (Exception e) {

                }
                readView.addView(containerView);
            } else {
                // Head, tail and null entries become a loader row whose text and content depend on
                // the section states.
                View view = LayoutInflater.from(context).inflate(R.layout.view_top_down_load, null);
                TextView tv_loading_section = (TextView) view.findViewById(R.id.tv_loading_section);
                if (entry != null) {
                    // The head loader reads as first section only when firstSectionState is -1.
                    // Otherwise it falls to the status text below.
                    if (entry.getLoadType() == 1 && firstSectionState == -1) {
                        tv_loading_section.setText(R.string.str_first_section);
                        view.findViewById(R.id.v_down_line).setVisibility(View.VISIBLE);
                    } else if (entry.getLoadType() == 2 && lastSectionState == -2) {
                        // At the last section the tail loader shows, in order of priority: the
                        // interstitial; the recommend panel (in vertical mode, or below Android
                        // N); or the plain last-section text.
                        if (interstitial != null) {
                            view.findViewById(R.id.ll_load).setVisibility(View.VISIBLE);
                            bindInterstitialView(view, tv_loading_section);
                        } else if (lastRecommend != null && lastRecommend.getMangas() != null && lastRecommend.getMangas().size() != 0 && (!readView.isHorizontal() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N)) {
                            // The recommend layout replaces the loader. The GetRecommendEntity tag
                            // is what onSingleTap checks before handling taps on the last child.
                            view = LayoutInflater.from(context).inflate(R.layout.view_top_down_last_recommend, null);
                            view.setTag(R.id.tag_last_read_view, lastRecommend);
                            bindLastRecommendSection(entry.getMangaId(), view);
                        } else {
                            view.findViewById(R.id.ll_load).setVisibility(View.VISIBLE);
                            view.setTag(R.id.tag_last_read_view, null);
                            tv_loading_section.setText(R.string.str_last_section);
                        }
                    } else {
                        // Status text with direction -1: status 0 or 1 gives the no-load string,
                        // status 2 gives the app-error string, and any other status gives an empty
                        // string.
                        tv_loading_section.setText(getSectionStatusText(loadingStatus, -1));
                        view.findViewById(R.id.v_down_line).setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_loading_section.setText(getSectionStatusText(loadingStatus, -1));
                    view.findViewById(R.id.v_down_line).setVisibility(View.VISIBLE);
                }
                // The loader is not laid out yet, so it is measured unconstrained to get a natural
                // height for readView.
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(spec, spec);
                view.getMeasuredWidth();
                int mMeasuredHeight = view.getMeasuredHeight();
                readView.setPageHeight(renderIndexOffset + i, mMeasuredHeight);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                readView.addView(view, params);
            }
        }
    }

    /**
     * Stops the view's load state. If its tag holds a Fresco DataSource, the source is closed. A
     * tag of another type throws ClassCastException, which both callers catch.
     */
    private void recycleImageView(VerticalImageView imageView) {
        imageView.setLoad(false);
        if (imageView.getTag() != null) {
            DataSource dataSource = (DataSource) imageView.getTag();
            if (dataSource != null) {
                dataSource.close();
            }
        }
        imageView.load(false);
    }

    private void onBackClick() {
        if (recommendListener != null) {
            recommendListener.onRecommendClick(IReadRecommendListener.ClickType.BACK, -1);
        }
        EventTracker.trackRecommendBack(context);
    }

    /**
     * The route URL is compared with the DetailActivity class name. On a match the reader is
     * finished through detailCallback.
     */
    private void onDetailActivityOpened(String adRouteUrl) {
        if (detailCallback != null && !StringUtils.isEmpty(adRouteUrl) && "com.soltetia.cartoon.activities.DetailActivity".equals(adRouteUrl)) {
            detailCallback.onFinish();
        }
    }

    /**
     * Toggles the collect state of the entity's manga; a null entity or negative id is ignored.
     * The icon is switched first (horizontal icons in horizontal mode), then the store is updated
     * and a background sync is started.
     */
    private void onCollectClick(ImageButton showView, ReadMangaEntity entity) {
        if (entity == null) return;
        int mangaId = entity.getMangaId();
        if (mangaId < 0) {
            return;
        }
        if (!isCollected(mangaId)) {
            if (readView.isHorizontal()) {
                showView.setImageResource(R.mipmap.icon_collect_h_read);
            } else {
                showView.setImageResource(R.mipmap.icon_collect_read);
            }
            CollectInfoBean collectInfo = new CollectInfoBean();
            collectInfo.setMangaId(StringUtils.fromInt(entity.getMangaId()));
            collectInfo.setMangaName(StringUtils.toSafeString(entity.getMangaName()));
            // Collect records are stamped with server time rather than device time.
            long ts = ServerTimeUtils.currentTime();
            collectInfo.setLastUpdateTimestamp(String.valueOf(ts));
            CollectManager.saveCollectInfo(UserSession.getUserId(), collectInfo);
        } else {
            if (readView.isHorizontal()) {
                showView.setImageResource(R.mipmap.icon_collect_no_h_read);
            } else {
                showView.setImageResource(R.mipmap.icon_collect_no_read);
            }
            CollectManager.updateCollectStatus(UserSession.getUserId(), mangaId, false);
        }
        readView.postInvalidate();
        BackgroundJobUtils.startSync(ManhuarenApplication.getInstance());
        EventTracker.trackRecommendCollect(context);
    }

    private void onCommentClick() {
        if (recommendListener != null) {
            recommendListener.onRecommendClick(IReadRecommendListener.ClickType.COMMENT, -1);
        }
        EventTracker.trackRecommendComment(context);
    }

    /**
     * Same flow as loadRecommendAd, but for chapter-end slots. It returns the first listed ad when
     * there are no leading integrated entries and returns null otherwise; in that case binding
     * happens later in the callback.
     */
    private AdCommDetailBean loadAfterLastPageAd(final View ad, final ImageView iv) {
        ArrayList<HashMap<String, Object>> adParams = buildAdParams(0, readingAd.getAds().getAdAfterLastPage());
        if (!StringUtils.isListEmpty(adParams)) {
            AdCommDetailBean comm = new AdCommDetailBean();
            comm.setVendorPid(AdHelper.getVendorPids(adParams));
            comm.setVendorName("api");
            reportAfterLastPageAdRequest(comm, true);
            final int current = adParams.size();
            final String ver = "0";
            final String appver = "0";
            final String appChanle = "0";
            final String accessTime = StringUtils.toSafeString(Long.valueOf(System.currentTimeMillis()));
            HttpRequest request = ComicApi.requestAds(adParams, ver, appver, appChanle, accessTime, new MHRCallbackListener<MangaPlatformAdBean>() {
                @Override
                public void onSuccess(MangaPlatformAdBean data) {
                    // Unlike the recommend flow, the vendor mark is hidden for every response,
                    // including those that fall back.
                    if (ad.findViewById(R.id.iv_gdt_mark) != null) {
                        ad.findViewById(R.id.iv_gdt_mark).setVisibility(View.GONE);
                    }
                    if (data == null || !StringUtils.isEqual(data.getRc(), "1000") || StringUtils.isListEmpty(data.getBatch_ma())) {
                        bindAfterLastPageAdAt(current, readingAd.getAds().getAdAfterLastPage(), ad, iv);
                    } else {
                        MangaPlatformAdBean.MaterialBean material = data.getBatch_ma().get(0);
                        if (material == null || StringUtils.isListEmpty(material.getImage_urls())) {
                            bindAfterLastPageAdAt(current, readingAd.getAds().getAdAfterLastPage(), ad, iv);
                        } else {
                            String url = StringUtils.toSafeString(material.getImage_urls().get(0));
                            TextView tv_ad_source = (TextView) ad.findViewById(R.id.tv_ad_source);
                            if (tv_ad_source != null && !StringUtils.isBlank(material.getAd_source_mark())) {
                                tv_ad_source.setText(StringUtils.toSafeString(material.getAd_source_mark()));
                                tv_ad_source.setVisibility(View.VISIBLE);
                            }
                            for (AdCommDetailBean comm : readingAd.getAds().getAdAfterLastPage()) {
                                if (StringUtils.isEqual(material.getAdplace_id(), comm.getVendorPid())) {
                                    ad.setTag(R.id.tag_afterlastpage_comm_ad, comm);
                                    reportAfterLastPageAdShown(comm, true);
                                    break;
                                }
                            }
                            ad.setTag(R.id.tag_afterlastpage_intergrated, material);
                            iv.setVisibility(View.VISIBLE);
                            // Writes the same adImageView and recommendAdUrl fields as the
                            // recommend slot, so refreshAdImages reloads whichever aggregated
                            // image was bound last.
                            adImageView = iv;
                            recommendAdUrl = StringUtils.toSafeString(url);
                            XFConsumeUtil.reportUrls(material.getImpr_url());
                            ManhuarenApplication.getInstance().imageLoader.displayImage(url, iv, adImageOptions, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    readView.invalidateSuper();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onCustomException(String code, String message) {
                    bindAfterLastPageAdAt(current, readingAd.getAds().getAdAfterLastPage(), ad, iv);
                }

                @Override
                public void onFailure(HttpException exception) {
                    bindAfterLastPageAdAt(current, readingAd.getAds().getAdAfterLastPage(), ad, iv);
                }
            });
            ad.setTag(R.id.tag_afterlastpage_request, request);
        } else if (!StringUtils.isListEmpty(readingAd.getAds().getAdAfterLastPage())) {
            // The caller passes this ad to bindAfterLastPageCommAd, which renders it only for
            // vendor 1.
            return readingAd.getAds().getAdAfterLastPage().get(0);
        }
        return null;
    }

    /**
     * Called from onPreload with the visible window. It reports the current page, strips images
     * from children outside [startIndex, endIndex], then makes sure every visible page child has
     * an image view that is loading.
     */
    private void recycleOffscreenImages(int startIndex, int curIndex, int endIndex) {
        // currentEntity keeps its previous value when the entry at curIndex is null, but
        // pageListener still receives the null.
        if (isIndexValid(curIndex, entries.size()) && pageListener != null) {
            ReadMangaEntity entity = getEntryAt(curIndex);
            if (entity != null) {
                currentEntity = entity;
            }
            pageListener.onCurrentPage(entity);
        }

        //对不可见的imageView做回收资源处理
        for (int j = 0; j < readView.getChildCount(); j++) {
            // Children 0 and last are the loader rows, and curIndex is kept even when it lies
            // outside the window.
            if (j != readView.getChildCount() - 1 && j != 0 && (j < startIndex || j > endIndex) && j != curIndex) {
                try {
                    View view = readView.getChildAt(j);
                    if (null == view) continue;
                    RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.rl_read_content);
                    if (contentLayout == null) {
                        continue;
                    }
                    VerticalImageView imageView = (VerticalImageView) contentLayout.findViewById(R.id.iv_read_top_down);
                    if (imageView != null) {
                        recycleImageView(imageView);
                        contentLayout.removeView(imageView);
                        // At most five views are pooled; extra recycled views are simply dropped.
                        if (recycledImageViews.size() < 5) {
                            recycledImageViews.add(imageView);
                        }
                    }
                } catch (ClassCastException e) {

                }
            }
        }

        readView.postInvalidate();

        //对可见范围内的imageView加载图片
        for (int i = startIndex; i <= endIndex; i++) {
            // Both bounds are checked because entries and children may be briefly out of step, for
            // example while a chapter is being appended.
            if (isIndexValid(i, entries.size()) && isIndexValid(i, readView.getChildCount())) {
                ReadMangaEntity curEntry = entries.get(i);
                if (curEntry != null && curEntry.getLoadType() != 1 && curEntry.getLoadType() != 2) {
                    try {
                        View view = readView.getChildAt(i);
                        if (null == view) continue;
                        RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.rl_read_content);
                        if (contentLayout == null) {
                            continue;
                        }
                        VerticalImageView imageView = (VerticalImageView) contentLayout.findViewById(R.id.iv_read_top_down);
                        if (imageView != null) {
                            // isLoad is set in onLoadingStarted. Skipping a view whose flag is set
                            // avoids starting a second request for the same page.
                            if (!imageView.isLoad()) {
                                isLoadingImage = true;
                                // Passing true asks ReadImageLoader for a URL that may point to a
                                // local copy.
                                String url = StringUtils.toSafeString(ReadImageLoader.getPageUrlFromLocal(curEntry, true));
                                loadEntryImage(contentLayout, imageView, url, curEntry);
                            }
                        } else {
                            // Reuses a pooled view or creates one. It is reset through
                            // recycleImageView first, then given the id that later lookups use.
                            VerticalImageView pooledView = recycledImageViews.poll();
                            if (pooledView == null) {
                                pooledView = new VerticalImageView(context);
                            }
                            recycleImageView(pooledView);
                            pooledView.setId(R.id.iv_read_top_down);
                            pooledView.setScaleType(ImageView.ScaleType.FIT_XY);

                            // The image is pinned to tv_number's four edges, which renderEntries
                            // sized to the scaled page.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            params.addRule(RelativeLayout.ALIGN_TOP, R.id.tv_number);
                            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tv_number);
                            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_number);
                            params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_number);

                            contentLayout.addView(pooledView, params);

                            if (!pooledView.isLoad()) {
                                isLoadingImage = true;
                                String url = StringUtils.toSafeString(ReadImageLoader.getPageUrlFromLocal(curEntry, true));
                                loadEntryImage(contentLayout, pooledView, url, curEntry);
                            }
                        }

                    } catch (ClassCastException e) {
                    }
                }
            }
        }
    }

    /**
     * Aggregated ads are keyed by vendor pid and the rest by ad id, so ad id 17 gives "17".
     */
    private String getAdKey(AdCommDetailBean comm, boolean isIntergrated) {
        String id = "" + comm.getAdId();
        return isIntergrated ? StringUtils.toSafeString(comm.getVendorPid()) : id;
    }

    /**
     * Child 0 is the head loader. A page or other layout without tv_loading_section returns null.
     */
    private TextView getTopLoadingText() {
        if (readView == null || readView.getChildCount() <= 0) return null;
        View first = readView.getChildAt(0);
        if (first == null) return null;
        try {
            return (TextView) first.findViewById(R.id.tv_loading_section);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Removes the chapter-end ad slot from every child. A child containing one is cast to
     * LinearLayout, which the view_top_down_item container is.
     */
    private void removeAdViews() {
        for (int j = 0; j < readView.getChildCount(); j++) {
            View view = readView.getChildAt(j);
            if (null == view) continue;
            View adView = view.findViewById(R.id.view_read_ad2);
            if (adView != null) {
                LinearLayout container = (LinearLayout) view;
                container.removeView(adView);
            }
        }
    }

    /**
     * Needs at least three children (head, one page, tail) and reads the last one.
     */
    private TextView getBottomLoadingText() {
        if (readView == null || readView.getChildCount() <= 2) return null;
        View last = readView.getChildAt(readView.getChildCount() - 1);
        if (last == null) return null;
        try {
            return (TextView) last.findViewById(R.id.tv_loading_section);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Strips every child's image view without pooling it. Images come back only through later
     * recycleOffscreenImages passes.
     */
    private void recycleAllImages() {
        for (int j = 0; j < readView.getChildCount(); j++) {
            try {
                View view = readView.getChildAt(j);
                if (null == view) continue;
                RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.rl_read_content);
                if (contentLayout == null) {
                    continue;
                }
                VerticalImageView imageView = (VerticalImageView) contentLayout.findViewById(R.id.iv_read_top_down);
                if (imageView != null) {
                    recycleImageView(imageView);
                    contentLayout.removeView(imageView);
                }
            } catch (ClassCastException e) {

            }
        }
    }

    /**
     * Direction 1 is bottom, 0 is top and -1 is a loader at render time. Status 0 picks the down,
     * up or no-load string; status 1 gives no-load for -1 and the loading string otherwise; 2
     * gives app error; any other status gives "".
     */
    private String getSectionStatusText(int loadingStatus, int direction) {
        String prompt = "";
        switch (loadingStatus) {
            case 0:
                if (direction == 1) {
                    prompt = context.getString(R.string.str_section_down_load);
                } else if (direction == 0) {
                    prompt = context.getString(R.string.str_section_up_load);
                } else {
                    prompt = context.getString(R.string.str_section_no_load);
                }
                break;

            case 1:
                if (direction == -1) {
                    prompt = context.getString(R.string.str_section_no_load);
                } else {
                    prompt = context.getString(R.string.str_section_load);
                }
                break;

            case 2:
                prompt = context.getString(R.string.str_apperr);
                break;
        }
        return prompt;
    }

    /**
     * Reports a recommend ad request, keyed as in getAdKey.
     */
    private void reportRecommendAdRequest(AdCommDetailBean comm, boolean isIntergrated) {
        if (comm != null) {
            String id = getAdKey(comm, isIntergrated);
            AdHelper.reportRecommendRequest(context, id, "\u4e0a\u4e0b\u6a21\u5f0f-\u63a8\u8350\u672a\u5e7f\u544a", comm.getVendorName());
        }
    }

    /**
     * Clamps instead of failing. With five entries, -1 returns entries[0] and 5 returns
     * entries[4], the tail loader. Null is returned only for an empty list.
     */
    private ReadMangaEntity getEntryAt(int position) {
        if (entries == null) {
            return null;
        }
        if (position < entries.size() && position >= 0) {
            return entries.get(position);
        } else if (position < 0 && entries.size() > 0) {
            return entries.get(0);
        } else if (position >= entries.size() && entries.size() > 0) {
            return entries.get(entries.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Copies the entity's geometry onto the view, records the URL and starts the load. LEFT, RIGHT
     * and TOP slices go through SliceImageViewAware and full pages through ImageViewAware, all
     * decoded at the entity's preset size. A null URL or entity does nothing.
     */
    private void loadEntryImage(RelativeLayout content, final VerticalImageView imageView, final String url, ReadMangaEntity entity) {
        if (url == null || entity == null) return;
        imageView.setPresetWidth(entity.getWidth());
        imageView.setPresetHeight(entity.getHeight());
        imageView.setTopY(entity.getTopY());
        imageView.setBottomY(entity.getBottomY());
        imageView.setLocation(entity.getPicLocation());
        imageView.setUri(url);
        // The referer is set right before the display call, so the request for this page uses the
        // entity's referer.
        ImageRefererHelper.setReferer(entity.getReferer());
        if (imageView.getLocation() == ReadLocationType.LEFT) {
            ManhuarenApplication.getInstance().imageLoader.displayImage(imageView.getUri(), new SliceImageViewAware(imageView), pageImageOptions, new ImageSize(imageView.getPresetWidth(), imageView.getPresetHeight()), createImageLoadListener(content, entity), createProgressListener(content));
        } else if (imageView.getLocation() == ReadLocationType.RIGHT) {
            ManhuarenApplication.getInstance().imageLoader.displayImage(imageView.getUri(), new SliceImageViewAware(imageView), pageImageOptions, new ImageSize(imageView.getPresetWidth(), imageView.getPresetHeight()), createImageLoadListener(content, entity), createProgressListener(content));
        } else if (imageView.getLocation() == ReadLocationType.TOP) {
            ManhuarenApplication.getInstance().imageLoader.displayImage(imageView.getUri(), new SliceImageViewAware(imageView), pageImageOptions, new ImageSize(imageView.getPresetWidth(), imageView.getPresetHeight()), createImageLoadListener(content, entity), createProgressListener(content));
        } else {
            ManhuarenApplication.getInstance().imageLoader.displayImage(imageView.getUri(), new ImageViewAware(imageView), pageImageOptions, new ImageSize(imageView.getPresetWidth(), imageView.getPresetHeight()), createImageLoadListener(content, entity), createProgressListener(content));
        }
        imageView.setLoadComplete(new VerticalImageView.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(ImageView iv, Bitmap bitmap) {
                // The URL check drops results from a load that finished after the view was
                // reassigned to another page, so an older bitmap cannot overwrite a newer one.
                if (url.equals(imageView.getUri())) {
                    iv.setImageBitmap(bitmap);
                    readView.postInvalidate();
                }
                onImageLoadFinished();
            }
        });
    }

    /**
     * With hasShown true (exposure on scroll or showPendingAd), it cancels any pending request and
     * asks again through loadAfterLastPageAd. With false (render time), it uses the first listed
     * ad only if it is vendor 1. The slot is then scaled to the screen width.
     */
    private void bindAfterLastPageAdView(View ad, boolean hasShown) {
        ImageView ivAd2 = (ImageView) ad.findViewById(R.id.iv_ad2);
        ImageView iv_ad_mark = (ImageView) ad.findViewById(R.id.iv_ad_mark);
        ImageView iv_ad_close = (ImageView) ad.findViewById(R.id.iv_ad_close);
        ad.findViewById(R.id.v_top_line).setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ad.getLayoutParams();
        // Default size 1080x1530, replaced by the configured size when positive.
        int width = 1080;
        int height = 1530;
        if (readingAd != null && readingAd.getAds() != null && !StringUtils.isListEmpty(readingAd.getAds().getAdAfterLastPage())) {
            AdCommDetailBean comm = null;
            if (hasShown) {
                HttpRequest request = (HttpRequest) ad.getTag(R.id.tag_afterlastpage_request);
                if (request != null) {
                    request.cancel();
                    ad.setTag(R.id.tag_afterlastpage_request, null);
                }
                comm = loadAfterLastPageAd(ad, ivAd2);
            } else {
                if (readingAd.getAds().getAdAfterLastPage().get(0) != null && readingAd.getAds().getAdAfterLastPage().get(0).getVendor() == 1) {
                    comm = readingAd.getAds().getAdAfterLastPage().get(0);
                }
            }
            // The close button and ad mark follow the first listed entry, whichever ad ends up
            // bound.
            if (readingAd.getAds().getAdAfterLastPage().get(0) != null) {
                AdCommDetailBean first = readingAd.getAds().getAdAfterLastPage().get(0);
                if (1 == first.getShouldShowClose()) {
                    iv_ad_close.setVisibility(View.VISIBLE);
                }
                if (1 == first.getIsShowAdSign()) {
                    iv_ad_mark.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(first.getAdSignUrl())) {
                        String adSignUrl = StringUtils.toSafeString(first.getAdSignUrl());
                        ManhuarenApplication.getInstance().imageLoader.displayImage(adSignUrl, iv_ad_mark, adImageOptions);
                    }
                }
            }
            width = readingAd.getAds().getAdAfterLastPageWidth() > 0 ? readingAd.getAds().getAdAfterLastPageWidth() : 1080;
            height = readingAd.getAds().getAdAfterLastPageHeight() > 0 ? readingAd.getAds().getAdAfterLastPageHeight() : 1530;
            bindAfterLastPageCommAd(ad, hasShown, ivAd2, width, height, comm);
        }
        // 按屏幕宽度等比缩放广告位
        int adWidth = ManhuarenApplication.getScreenWidth();
        // Multiplies before dividing so the result is not truncated early. With the default
        // 1080x1530 on a 720-wide screen, this gives 1530 * 720 / 1080 = 1020.
        int adHeight = height * adWidth / width;
        if (params == null) {
            params = new LinearLayout.LayoutParams(adWidth, adHeight);
        }
        params.width = adWidth;
        params.height = adHeight;
        ad.setLayoutParams(params);
    }

    /**
     * Tags the loader with the interstitial, so checkPage can detect it, and scales its image to
     * screen width. For a 750x1000 image on a 1080 screen: 1080 / 750 * 1000 = 1440.
     */
    private void bindInterstitialView(View view, TextView tv_loading_section) {
        view.setTag(R.id.tag_last_read_view, interstitial);
        tv_loading_section.setText(R.string.str_last_interstitial);
        ImageView iv_interstitial = (ImageView) view.findViewById(R.id.iv_interstitial);
        iv_interstitial.setVisibility(View.VISIBLE);
        int width = interstitial.getPropagandaImageWidth() > 0 ? interstitial.getPropagandaImageWidth() : ManhuarenApplication.getScreenWidth();
        // Only a negative height falls back to the screen height. A height of 0 passes the >= 0
        // test, so the image gets zero height.
        int height = interstitial.getPropagandaImageHeight() >= 0 ? interstitial.getPropagandaImageHeight() : ManhuarenApplication.getScreenHeight();
        int adWidth = ManhuarenApplication.getScreenWidth();
        LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams) iv_interstitial.getLayoutParams();
        ivParams.width = adWidth;
        ivParams.height = (int) ((float) adWidth / width * height);
        iv_interstitial.setLayoutParams(ivParams);
        ManhuarenApplication.getInstance().imageLoader.displayImage(StringUtils.toSafeString(interstitial.getPropagandaImageUrl()), iv_interstitial, pageImageOptions);
    }

    private void setTopLoadingText(String sectionStatus) {
        TextView tv = getTopLoadingText();
        if (tv == null) return;
        tv.setText(StringUtils.toSafeString(sectionStatus));
    }

    /**
     * Fills up to four horizontal cards. Null mangas are skipped without using a slot, and a fifth
     * manga ends the loop. Each card's tag holds the manga id that onRecommendMangaClick reads.
     */
    private void bindHorizontalRecommend(View layout, ArrayList<MangaRecommendEntity> recomtmends) {
        ImageButton btn_h_collect_read = (ImageButton) layout.findViewById(R.id.btn_h_collect_read);
        // The collect icon reflects the manga of the last entry, checked through
        // isCurrentMangaCollected.
        if (isCurrentMangaCollected()) {
            btn_h_collect_read.setImageResource(R.mipmap.icon_collect_h_read);
        } else {
            btn_h_collect_read.setImageResource(R.mipmap.icon_collect_no_h_read);
        }
        int i = 0;
        SimpleDraweeView simpleDraweeView;
        TextView textView;
        View rl_h_manga;
        for (MangaRecommendEntity manga : recomtmends) {
            if (manga == null) {
                continue;
            }
            simpleDraweeView = null;
            textView = null;
            rl_h_manga = null;
            if (i == 0) {
                rl_h_manga = layout.findViewById(R.id.rl_h_manga1);
                rl_h_manga.setVisibility(View.VISIBLE);
                simpleDraweeView = (SimpleDraweeView) layout.findViewById(R.id.iv_h_cartoon_pic1);
                textView = (TextView) layout.findViewById(R.id.tv_h_cartoon_name1);
            } else if (i == 1) {
                rl_h_manga = layout.findViewById(R.id.rl_h_manga2);
                rl_h_manga.setVisibility(View.VISIBLE);
                simpleDraweeView = (SimpleDraweeView) layout.findViewById(R.id.iv_h_cartoon_pic2);
                textView = (TextView) layout.findViewById(R.id.tv_h_cartoon_name2);
            } else if (i == 2) {
                rl_h_manga = layout.findViewById(R.id.rl_h_manga3);
                rl_h_manga.setVisibility(View.VISIBLE);
                simpleDraweeView = (SimpleDraweeView) layout.findViewById(R.id.iv_h_cartoon_pic3);
                textView = (TextView) layout.findViewById(R.id.tv_h_cartoon_name3);
            } else if (i == 3) {
                rl_h_manga = layout.findViewById(R.id.rl_h_manga4);
                rl_h_manga.setVisibility(View.VISIBLE);
                simpleDraweeView = (SimpleDraweeView) layout.findViewById(R.id.iv_h_cartoon_pic4);
                textView = (TextView) layout.findViewById(R.id.tv_h_cartoon_name4);
            }

            if (simpleDraweeView == null) break;
            // Outer cards get a margin only on their open side, and the third card gets margins on
            // both sides.
            LinearLayout.LayoutParams iParams = new LinearLayout.LayoutParams(simpleDraweeView.getLayoutParams());
            if (i == 0) {
                iParams.leftMargin = horizontalCardMargin;
            } else if (i == 1) {
                iParams.leftMargin = horizontalCardMargin;
            } else if (i == 2) {
                iParams.leftMargin = horizontalCardMargin;
                iParams.rightMargin = horizontalCardMargin;
            } else if (i == 3) {
                iParams.rightMargin = horizontalCardMargin;
            }
            iParams.width = horizontalCardWidth;
            iParams.height = horizontalCardHeight;
            rl_h_manga.setLayoutParams(iParams);
            LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(textView.getLayoutParams());
            if (i == 0) {
                tParams.leftMargin = horizontalCardMargin;
            } else if (i == 1) {
                tParams.leftMargin = horizontalCardMargin;
            } else if (i == 2) {
                tParams.leftMargin = horizontalCardMargin;
                tParams.rightMargin = horizontalCardMargin;
            } else if (i == 3) {
                tParams.rightMargin = horizontalCardMargin;
            }
            tParams.width = horizontalCardWidth;
            tParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            textView.setLayoutParams(tParams);
            rl_h_manga.setTag(Integer.valueOf(manga.getMangaId()));
            simpleDraweeView.setTag(manga.getMangaCoverimageUrl());
            simpleDraweeView.setImageURI(Uri.parse(manga.getMangaCoverimageUrl()));
            textView.setText(StringUtils.toSafeString(manga.getMangaName()));
            i++;
        }
    }

    /**
     * Three-card vertical version of bindHorizontalRecommend, with the same skip and stop rules,
     * using the portrait card size and cardMargin.
     */
    private void bindVerticalRecommend(int mangaId, View layout, ArrayList<MangaRecommendEntity> recomtmends) {
        ImageButton btn_collect_read = (ImageButton) layout.findViewById(R.id.btn_collect_read);
        if (isCurrentMangaCollected()) {
            btn_collect_read.setImageResource(R.mipmap.icon_collect_read);
        } else {
            btn_collect_read.setImageResource(R.mipmap.icon_collect_no_read);
        }
        int i = 0;
        View rl_manga;
        ImageView simpleDraweeView;
        TextView textView;
        for (MangaRecommendEntity manga : recomtmends) {
            if (manga == null) {
                continue;
            }
            rl_manga = null;
            simpleDraweeView = null;
            textView = null;
            if (i == 0) {
                rl_manga = layout.findViewById(R.id.rl_manga1);
                rl_manga.setVisibility(View.VISIBLE);
                simpleDraweeView = (ImageView) layout.findViewById(R.id.iv_cartoon_pic1);
                textView = (TextView) layout.findViewById(R.id.tv_cartoon_name1);
            } else if (i == 1) {
                rl_manga = layout.findViewById(R.id.rl_manga2);
                rl_manga.setVisibility(View.VISIBLE);
                simpleDraweeView = (ImageView) layout.findViewById(R.id.iv_cartoon_pic2);
                textView = (TextView) layout.findViewById(R.id.tv_cartoon_name2);
            } else if (i == 2) {
                rl_manga = layout.findViewById(R.id.rl_manga3);
                rl_manga.setVisibility(View.VISIBLE);
                simpleDraweeView = (ImageView) layout.findViewById(R.id.iv_cartoon_pic3);
                textView = (TextView) layout.findViewById(R.id.tv_cartoon_name3);
            }

            if (simpleDraweeView == null) break;

            LinearLayout.LayoutParams iParams = new LinearLayout.LayoutParams(rl_manga.getLayoutParams());
            if (i == 0) {
                iParams.leftMargin = cardMargin;
            } else if (i == 1) {
                iParams.leftMargin = cardMargin;
                iParams.rightMargin = cardMargin;
            } else if (i == 2) {
                iParams.rightMargin = cardMargin;
            }
            iParams.width = mangaCardWidth;
            iParams.height = mangaCardHeight;
            rl_manga.setLayoutParams(iParams);
            rl_manga.setTag(Integer.valueOf(manga.getMangaId()));
            simpleDraweeView.setTag(manga.getMangaCoverimageUrl());
            simpleDraweeView.setImageURI(Uri.parse(manga.getMangaCoverimageUrl()));
            textView.setText(StringUtils.toSafeString(manga.getMangaName()));
            i++;
        }
    }

    /**
     * Shows the horizontal or vertical half of the recommend layout. Only the vertical half has an
     * ad slot, so recommendAdView is assigned only here.
     */
    private void bindLastRecommendSection(int mangaId, View view) {
        if (readView.isHorizontal()) {
            view.findViewById(R.id.rl_last_section).setVisibility(View.GONE);
            View recommendLayout = view.findViewById(R.id.rl_last_h_section);
            recommendLayout.setVisibility(View.VISIBLE);
            bindHorizontalRecommend(recommendLayout, lastRecommend.getMangas());
        } else {
            view.findViewById(R.id.rl_last_h_section).setVisibility(View.GONE);
            View recommendLayout = view.findViewById(R.id.rl_last_section);
            recommendLayout.setVisibility(View.VISIBLE);
            recommendAdView = view.findViewById(R.id.view_ad_recommend);
            bindRecommendAdView(recommendAdView);
            bindVerticalRecommend(mangaId, recommendLayout, lastRecommend.getMangas());
        }
    }

    /**
     * Shows and sizes the recommend ad slot when it is enabled. A null slot does nothing. The
     * default size is 710x440. On a 1080 screen with a 30 px cardMargin, the width is 1020 and the
     * height is 440 * 1020 / 710 = 632.
     */
    private void bindRecommendAdView(View ad) {
        if (ad == null) {
            return;
        }
        if (AppRuntimeFlags.showRecommendAd && 1 == recommendAdStatus) {
            ad.setVisibility(View.VISIBLE);
            showVipRemoveAd(ad, vipRemoveRecommend);
            ImageView iv_ad_close = (ImageView) ad.findViewById(R.id.iv_ad_close);
            ImageView iv_ad_mark = (ImageView) ad.findViewById(R.id.iv_ad_mark);
            ImageView iv_ad_recommend = (ImageView) ad.findViewById(R.id.iv_ad_recommend);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ad.getLayoutParams();
            int width = 710;
            int height = 440;
            if (readingAd != null && readingAd.getAds() != null) {
                int recommendWidth = readingAd.getAds().getAdRecommendWidth();
                int recommendHeight = readingAd.getAds().getAdRecommendHeight();
                width = (recommendWidth > 0) ? recommendWidth : width;
                height = (recommendHeight > 0) ? recommendHeight : height;
                int adWidth = ManhuarenApplication.getScreenWidth() - 2 * cardMargin;
                int adHeight = height * adWidth / width;
                if (params == null) {
                    params = new RelativeLayout.LayoutParams(adWidth, adHeight);
                }
                params.width = adWidth;
                params.height = adHeight;
                ad.setLayoutParams(params);
            }
            if (readingAd != null && readingAd.getAds() != null && readingAd.getAds().getAdRecommend() != null && !StringUtils.isListEmpty(readingAd.getAds().getAdRecommend())) {
                AdCommDetailBean first = readingAd.getAds().getAdRecommend().get(0);
                if (1 == first.getShouldShowClose()) {
                    iv_ad_close.setVisibility(View.VISIBLE);
                }
                if (1 == first.getIsShowAdSign()) {
                    iv_ad_mark.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(first.getAdSignUrl())) {
                        String adSignUrl = StringUtils.toSafeString(first.getAdSignUrl());
                        ManhuarenApplication.getInstance().imageLoader.displayImage(adSignUrl, iv_ad_mark, adImageOptions);
                    }
                }
                // Only a vendor-1 first entry with a cached ad item gets an image at render time.
                // Other cases wait for loadRecommendAd on scroll.
                if (1 == first.getVendor()) {
                    GetAditemBean adItem = adItems.get(first.getAdId());
                    if (adItem != null) {
                        adImageView = iv_ad_recommend;
                        recommendAdUrl = StringUtils.toSafeString(adItem.getAdImage());
                        ManhuarenApplication.getInstance().imageLoader.displayImage(recommendAdUrl, iv_ad_recommend, adImageOptions);
                    }
                }
            }
        }
    }

    /**
     * Caches dimensions, image options and the read view, then installs the listener that handles
     * all scroll and tap events.
     */
    private void initialize(Context context, View rootView) {
        this.context = context;
        adItems = new HashMap<>();
        this.rootView = rootView;
        imagePipeline = Fresco.getImagePipeline();
        topSpacing = (int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_60);
        cardMargin = (int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_10);
        // Three portrait cards share the width minus four margins, at a 3:4 aspect. A 1080 screen
        // with a 30 px margin gives 320x426.
        mangaCardWidth = (ManhuarenApplication.getScreenWidth() - 4 * cardMargin) / 3;
        mangaCardHeight = (int) (mangaCardWidth / 0.75f);
        horizontalCardMargin = (int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_35);
        int screenWidth = ManhuarenApplication.getScreenWidth();
        int screenHeight = ManhuarenApplication.getScreenHeight();
        // Landscape cards are sized from the longer screen side, so the result is the same
        // whatever the orientation during initialize.
        int measureWidth = screenWidth > screenHeight ? screenWidth : screenHeight;
        horizontalCardWidth = (int) ((measureWidth - 5 * context.getResources().getDimension(com.mangax.pay.R.dimen.space_40)) / 4);
        horizontalCardHeight = (int) (horizontalCardWidth / 0.75f);
        recycledImageViews = new ConcurrentLinkedQueue<>();
        // ImageScaleType.NONE keeps page bitmaps from being downsampled; the target size passed in
        // loadEntryImage governs decoding instead.
        pageImageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .build();
        adImageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .build();

        readView = (VerticalReadView) rootView.findViewById(R.id.vrv_top_down);
        readView.setCurItemListener(new VerticalReadView.onCurItemListener() {
            // Debounce flags. Each is reset 1000 ms after it is set, so edge events fire at most
            // once per second.
            boolean reachTopPending = false;
            boolean checkPending = false;

            // Horizontal button bounds shifted right by the icon column's left plus two card
            // margins. Each rect runs from 0 to the button's bottom.
            private Rect horizontalRect(int left, View iv) {
                int rl = iv.getLeft() + left + 2 * cardMargin;
                int rr = iv.getRight() + left + 2 * cardMargin;
                int rb = iv.getBottom();
                return new Rect(rl, 0, rr, rb);
            }

            // Vertical button bounds shifted down by topSpacing plus the content block's top.
            private Rect verticalRect(int top, View iv) {
                int rt = topSpacing + top;
                int rl = iv.getLeft();
                int rr = iv.getRight();
                int rb = iv.getBottom() + topSpacing + top;
                return new Rect(rl, rt, rr, rb);
            }

            // Card bounds shifted right by cardMargin, starting at top and ending at the card's
            // bottom plus top plus two margins.
            private Rect adRect(int top, View card) {
                int rl = card.getLeft() + cardMargin;
                int rr = card.getRight() + cardMargin;
                int rb = card.getBottom() + top + 2 * cardMargin;
                return new Rect(rl, top, rr, rb);
            }

            // Null or non-visible cards never match. This is used for the manga cards as well as
            // the ad.
            private boolean isInAdRect(int top, View curView, int x, int y) {
                if (curView != null && curView.getVisibility() == View.VISIBLE) {
                    return adRect(top, curView).contains(x, y);
                }
                return false;
            }

            // Tests taps in a fixed order: the last child (accepted only when it is the recommend
            // panel), chapter-end ad regions, a retry button, then the recommend panel controls.
            // It returns true when a region handled the tap.
            @Override
            public boolean onSingleTap(int index, int x, int y) {
                if (readView != null && readView.getChildCount() > 0 && index >= 0 && index <= readView.getChildCount() - 1) {
                    View child = null;
                    // The last child is handled only when it is the recommend panel. The
                    // interstitial or plain tail loader returns false here.
                    if (index == readView.getChildCount() - 1 && isIndexValid(readView.getChildCount() - 1, readView.getChildCount())) {
                        child = readView.getChildAt(readView.getChildCount() - 1);
                        if (child == null || !(child.getTag(R.id.tag_last_read_view) instanceof GetRecommendEntity)) {
                            return false;
                        }
                    } else if (AppRuntimeFlags.showAfterLastPageAd && isIndexValid(index, readView.getChildCount())) {
                        // 章节末广告点击判断
                        child = readView.getChildAt(index);
                        // The VIP label, close button and ad body are hit-tested in that order.
                        // The first two are strips at the slot's top-right corner.
                        View ad = child.findViewById(R.id.view_read_ad2);
                        if (ad != null && ad.getVisibility() == View.VISIBLE) {
                            ImageView iv = (ImageView) ad.findViewById(R.id.iv_ad2);
                            ImageView iv_ad_close = (ImageView) ad.findViewById(R.id.iv_ad_close);
                            TextView vipRemove = (TextView) ad.findViewById(R.id.tv_vip_removead);
                            if (vipRemove.getVisibility() == View.VISIBLE) {
                                Rect rectRemove = new Rect(ad.getRight() - vipRemove.getWidth(), ad.getTop(), vipRemove.getRight(), ad.getTop() + vipRemove.getHeight());
                                if (rectRemove.contains(x, y)) {
                                    showRechargeDialog();
                                    return true;
                                }
                            }
                            Rect rectClose = new Rect(ad.getRight() - iv_ad_close.getWidth(), ad.getTop(), iv.getRight(), ad.getTop() + iv_ad_close.getHeight());
                            if (rectClose.contains(x, y)) {
                                // The close time is stored before the slots are removed.
                                // onAfterLastPageClosed also disables chapter-end ads globally.
                                ConfigStore.setLongPref("read_afterlastpage_close_config", System.currentTimeMillis());
                                onAfterLastPageClosed();
                                return true;
                            }

                            Rect rectIv = new Rect(ad.getLeft(), ad.getTop(), ad.getRight(), ad.getBottom());
                            if (rectIv.contains(x, y) && ad.getTag(R.id.tag_afterlastpage_comm_ad) != null) {
                                AdCommDetailBean comm = (AdCommDetailBean) ad.getTag(R.id.tag_afterlastpage_comm_ad);
                                // Click sources are tried in order: a material tagged by
                                // loadRecommendAdImage, an aggregated material, then a cached
                                // vendor-1 item routed in the app.
                                if (comm != null && comm.getAdType() == 1) {
                                    //讯飞
                                    if (ad.getTag(R.id.tag_afterlastpage_xunfei) != null && ad.getTag(R.id.tag_afterlastpage_xunfeiid) != null) {
                                        MaterialBean material = (MaterialBean) ad.getTag(R.id.tag_afterlastpage_xunfei);
                                        String adId = (String) ad.getTag(R.id.tag_afterlastpage_xunfeiid);
                                        clickedAdPosition = index;
                                        clickedAdView = ad;
                                        clickedAdType = 1;
                                        // The default click is reported only on the first tap of a
                                        // material, because the flag is set right after.
                                        if (!(material.isClickFlag())) {
                                            XFConsumeUtil.reportDefaultClick(material);
                                        }
                                        material.setClickFlag(true);
                                        XFConsumeUtil.handleAdClick(context, adId, material);
                                        AdHelper.reportAfterLastPageClick(context, "" + comm.getVendorPid(), "\u4e0a\u4e0b\u6a21\u5f0f-\u7ae0\u8282\u672b\u5e7f\u544a", comm.getVendorName());
                                        return true;
                                    }
                                    if (ad.getTag(R.id.tag_afterlastpage_baidu) == null) {
                                        if (ad.getTag(R.id.tag_afterlastpage_intergrated) != null) {//聚合
                                            MangaPlatformAdBean.MaterialBean material = (MangaPlatformAdBean.MaterialBean) ad.getTag(R.id.tag_afterlastpage_intergrated);
                                            clickedAdPosition = index;
                                            clickedAdView = ad;
                                            clickedAdType = 1;
                                            // The tap is converted to slot-relative y. The same
                                            // point is passed for both the down and up
                                            // coordinates.
                                            int yc = y - ad.getTop();
                                            ManyPlatformConsumeUtil.reportClickPoints(material.isClicked(), material.getClick_url(), 1, x, yc, x, yc);
                                            material.setClicked(true);
                                            ManyPlatformConsumeUtil.handleMaterialClick(activity, comm.getVendorPid(), material);
                                            AdHelper.reportAfterLastPageClick(context, "" + comm.getVendorPid(), "\u4e0a\u4e0b\u6a21\u5f0f-\u7ae0\u8282\u672b\u5e7f\u544a", comm.getVendorName());
                                            return true;
                                        }
                                        if (ad.getTag(R.id.tag_afterlastpage_guangdiantong) == null && 1 == comm.getVendor()) {
                                            GetAditemBean adItem = adItems.get(comm.getAdId());
                                            if (adItem != null) {
                                                AdHelper.reportAfterLastPageClick(context, "" + adItem.getAdId(), "\u4e0a\u4e0b\u6a21\u5f0f-\u7ae0\u8282\u672b\u5e7f\u544a", comm.getVendorName());
                                                RouteUtils.routeTo(context, "" + adItem.getAdId(), adItem.getAdRouteUrl(), adItem.getAdRouteParams(), "\u4e0a\u4e0b\u6a21\u5f0f-\u7ae0\u8282\u672b\u5e7f\u544a", comm.getVendorName());
                                                onDetailActivityOpened(adItem.getAdRouteUrl());
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The retry button appears after a failed load. A hit reloads the entry stored
                    // on it, starting again from the local-first URL.
                    if (isIndexValid(index, readView.getChildCount())) {
                        // 加载失败后的重试按钮
                        try {
                            child = readView.getChildAt(index);
                            if (child != null && child.findViewById(R.id.btn_again) != null) {
                                Button btn = (Button) child.findViewById(R.id.btn_again);
                                // Returns false when the button has no entry tag and is not
                                // visible, which also ends the rest of the tap handling for this
                                // child.
                                if (btn.getTag(R.id.tag_again_manga) == null && btn.getVisibility() != View.VISIBLE) {
                                    return false;
                                }
                                ReadMangaEntity entity = (ReadMangaEntity) btn.getTag(R.id.tag_again_manga);
                                if (entity == null) {
                                    return false;
                                }
                                Rect rectAgain = new Rect(btn.getLeft(), btn.getTop(), btn.getRight(), btn.getBottom());
                                if (rectAgain.contains(x, y)) {
                                    String url = StringUtils.toSafeString(ReadImageLoader.getPageUrlFromLocal(entity, true));
                                    RelativeLayout contentLayout = (RelativeLayout) child.findViewById(R.id.rl_read_content);
                                    VerticalImageView iv = (VerticalImageView) child.findViewById(R.id.iv_read_top_down);
                                    if (contentLayout != null && iv != null) {
                                        loadEntryImage(contentLayout, iv, url, entity);
                                    }
                                    return true;
                                }
                            }
                        } catch (Exception e) {

                        }

                        // Panel controls are handled only while the last section is showing. The
                        // collect action acts on the final entry.
                        if (lastRecommend != null && lastSectionState == -2) {
                            try {
                                if (entries != null && isIndexValid(entries.size() - 1, entries.size())) {
                                    ReadMangaEntity entity = entries.get(entries.size() - 1);
                                    if (child != null) {
                                        View rl_last_content = child.findViewById(R.id.rl_last_content);
                                        View rl_last_section = child.findViewById(R.id.rl_last_section);
                                        View rl_last_h_section = child.findViewById(R.id.rl_last_h_section);
                                        // Vertical panel. Buttons, cards and the ad are checked in
                                        // turn, with offsets from the content block's position.
                                        if (rl_last_section != null && rl_last_section.getVisibility() == View.VISIBLE && rl_last_content != null && !readView.isHorizontal()) {
                                            ImageButton back_read = (ImageButton) child.findViewById(R.id.btn_back_read);
                                            ImageButton collect_read = (ImageButton) child.findViewById(R.id.btn_collect_read);
                                            ImageButton comment_read = (ImageButton) child.findViewById(R.id.btn_comment_read);
                                            ImageButton share_read = (ImageButton) child.findViewById(R.id.btn_share_read);
                                            View ll_manga_content = child.findViewById(R.id.ll_manga_content);
                                            View manga1 = child.findViewById(R.id.rl_manga1);
                                            View manga2 = child.findViewById(R.id.rl_manga2);
                                            View manga3 = child.findViewById(R.id.rl_manga3);
                                            // Button bounds are relative to their parents.
                                            // lastContentTop (top of the content block) and
                                            // mangaContentTop (top of the card row) bring them into
                                            // the tap's coordinates.
                                            int lastContentTop = rl_last_content.getTop();
                                            int mangaContentTop = ll_manga_content.getTop();
                                            if (isInVerticalButton(lastContentTop, back_read, x, y)) {
                                                onBackClick();
                                                return true;
                                            }
                                            if (isInVerticalButton(lastContentTop, collect_read, x, y)) {
                                                onCollectClick(collect_read, entity);
                                                return true;
                                            }
                                            if (isInVerticalButton(lastContentTop, comment_read, x, y)) {
                                                onCommentClick();
                                                return true;
                                            }
                                            if (isInVerticalButton(lastContentTop, share_read, x, y)) {
                                                onShareClick();
                                                return true;
                                            }
                                            // The card checks form an else-if chain, so the ad
                                            // slot is tested only when the tap misses all three
                                            // cards.
                                            if (isInAdRect(lastContentTop + mangaContentTop, manga1, x, y)) {
                                                if (onRecommendMangaClick(manga1)) {
                                                    return true;
                                                }
                                            } else if (isInAdRect(lastContentTop + mangaContentTop, manga2, x, y)) {
                                                if (onRecommendMangaClick(manga2)) {
                                                    return true;
                                                }
                                            } else if (isInAdRect(lastContentTop + mangaContentTop, manga3, x, y)) {
                                                if (onRecommendMangaClick(manga3)) {
                                                    return true;
                                                }
                                            } else if (recommendAdView != null && recommendAdView.getVisibility() == View.VISIBLE) {
                                                ImageView iv_ad_close = (ImageView) child.findViewById(R.id.iv_ad_close);
                                                ImageView iv_ad_recommend = (ImageView) child.findViewById(R.id.iv_ad_recommend);
                                                // Closing the recommend ad disables it globally,
                                                // stores the close time and hides the slot. Auto
                                                // scroll is then switched on at speed 5 and switched
                                                // off in a posted runnable, followed by
                                                // refreshMatrix and a redraw.
                                                if (iv_ad_close.getVisibility() == View.VISIBLE) {
                                                    Rect rectRc = new Rect(recommendAdView.getRight() - iv_ad_close.getWidth(), recommendAdView.getTop() + lastContentTop, recommendAdView.getRight(), recommendAdView.getTop() + lastContentTop + iv_ad_close.getHeight());
                                                    if (rectRc.contains(x, y)) {
                                                        AppRuntimeFlags.showRecommendAd = false;
                                                        ConfigStore.setLongPref("read_read_recommend_close_config", System.currentTimeMillis());
                                                        recommendAdView.setVisibility(View.GONE);
                                                        readView.invalidateSuper();
                                                        readView.setAuto(true);
                                                        readView.setAutoScrollSpeed(5);
                                                        readView.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                readView.setAuto(false);
                                                                readView.refreshMatrix();
                                                                readView.invalidateSuper();
                                                            }
                                                        });
                                                        return true;
                                                    }
                                                }
                                                TextView vipRemove = (TextView) child.findViewById(R.id.tv_vip_removead);
                                                if (vipRemove.getVisibility() == View.VISIBLE) {
                                                    Rect rectRemove = new Rect(recommendAdView.getRight() - vipRemove.getWidth(), recommendAdView.getTop() + lastContentTop, recommendAdView.getRight(), recommendAdView.getTop() + lastContentTop + vipRemove.getHeight());
                                                    if (rectRemove.contains(x, y)) {
                                                        showRechargeDialog();
                                                        return true;
                                                    }
                                                }
                                                if (iv_ad_recommend.getVisibility() == View.VISIBLE) {
                                                    // Ad image bounds combine the panel's top, the
                                                    // slot's position and the image's position inside
                                                    // the slot.
                                                    int adLeft = recommendAdView.getLeft() + iv_ad_recommend.getLeft();
                                                    int adTop = lastContentTop + recommendAdView.getTop() + iv_ad_recommend.getTop();
                                                    Rect rect = new Rect(adLeft, adTop,
                                                            iv_ad_recommend.getWidth() + adLeft,
                                                            iv_ad_recommend.getHeight() + adTop);
                                                    if (rect.contains(x, y)) {
                                                        if (readingAd.getAds() == null && readingAd.getAds().getAdRecommend() == null) {
                                                            return false;
                                                        }
                                                        if (recommendAdView.getTag(R.id.tag_recomment_comm_ad) != null) {
                                                            AdCommDetailBean comm = (AdCommDetailBean) recommendAdView.getTag(R.id.tag_recomment_comm_ad);
                                                            if (comm != null && comm.getAdType() == 1) {
                                                                //讯飞
                                                                if (recommendAdView.getTag(R.id.tag_afterlastpage_xunfei) != null && recommendAdView.getTag(R.id.tag_afterlastpage_xunfeiid) != null) {
                                                                    MaterialBean material = (MaterialBean) recommendAdView.getTag(R.id.tag_afterlastpage_xunfei);
                                                                    String adId = (String) recommendAdView.getTag(R.id.tag_afterlastpage_xunfeiid);
                                                                    clickedAdPosition = index;
                                                                    clickedAdType = 2;
                                                                    if (!(material.isClickFlag())) {
                                                                        XFConsumeUtil.reportDefaultClick(material);
                                                                    }
                                                                    material.setClickFlag(true);
                                                                    XFConsumeUtil.handleAdClick(context, adId, material);
                                                                    AdHelper.reportRecommendClick(context, "" + comm.getVendorPid(), "\u4e0a\u4e0b\u6a21\u5f0f-\u63a8\u8350\u672a\u5e7f\u544a", comm.getVendorName());
                                                                    return true;
                                                                }
                                                                if (recommendAdView.getTag(R.id.tag_recomment_intergrated) != null) {
                                                                    MangaPlatformAdBean.MaterialBean material = (MangaPlatformAdBean.MaterialBean) recommendAdView.getTag(R.id.tag_recomment_intergrated);
                                                                    if (material != null) {
                                                                        clickedAdPosition = index;
                                                                        clickedAdType = 2;
                                                                        int yc = y - adTop;
                                                                        ManyPlatformConsumeUtil.reportClickPoints(material.isClicked(), material.getClick_url(), 1, x, yc, x, yc);
                                                                        material.setClicked(true);
                                                                        ManyPlatformConsumeUtil.handleMaterialClick(activity, comm.getVendorPid(), material);
                                                                        AdHelper.reportRecommendClick(context, "" + comm.getVendorPid(), "\u4e0a\u4e0b\u6a21\u5f0f-\u63a8\u8350\u672a\u5e7f\u544a", comm.getVendorName());
                                                                        return true;
                                                                    }
                                                                } else if (recommendAdView.getTag(R.id.tag_afterlastpage_guangdiantong) == null && comm.getVendor() == 1) {
                                                                    if (readingAd.getAds() == null && readingAd.getAds().getAdRecommend() == null) {
                                                                        return false;
                                                                    }
                                                                    GetAditemBean adItem = adItems.get(comm.getAdId());
                                                                    if (adItem == null) {
                                                                        return false;
                                                                    }
                                                                    AdHelper.reportRecommendClick(context, "" + adItem.getAdId(), "\u4e0a\u4e0b\u6a21\u5f0f-\u63a8\u8350\u672a\u5e7f\u544a", comm.getVendorName());
                                                                    RouteUtils.routeTo(context, "" + adItem.getAdId(), adItem.getAdRouteUrl(), adItem.getAdRouteParams(), "\u4e0a\u4e0b\u6a21\u5f0f-\u63a8\u8350\u672a\u5e7f\u544a", comm.getVendorName());
                                                                    onDetailActivityOpened(adItem.getAdRouteUrl());
                                                                    return true;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (rl_last_h_section != null && rl_last_h_section.getVisibility() == View.VISIBLE && readView.isHorizontal()) {
                                            ImageButton back_read = (ImageButton) child.findViewById(R.id.btn_h_back_read);
                                            ImageButton collect_read = (ImageButton) child.findViewById(R.id.btn_h_collect_read);
                                            ImageButton comment_read = (ImageButton) child.findViewById(R.id.btn_h_comment_read);
                                            ImageButton share_read = (ImageButton) child.findViewById(R.id.btn_h_share_read);
                                            View rl_h_last_content = child.findViewById(R.id.rl_h_last_content);
                                            View manga1 = child.findViewById(R.id.rl_h_manga1);
                                            View manga2 = child.findViewById(R.id.rl_h_manga2);
                                            View manga3 = child.findViewById(R.id.rl_h_manga3);
                                            View manga4 = child.findViewById(R.id.rl_h_manga4);
                                            int iconColumnLeft = child.findViewById(R.id.ll_h_icon).getLeft();
                                            int mangaContentTop = rl_h_last_content.getTop() + 4 * cardMargin;
                                            if (isInHorizontalButton(iconColumnLeft, back_read, x, y)) {
                                                onBackClick();
                                                return true;
                                            }
                                            if (isInHorizontalButton(iconColumnLeft, collect_read, x, y)) {
                                                onCollectClick(collect_read, entity);
                                                return true;
                                            }
                                            if (isInHorizontalButton(iconColumnLeft, comment_read, x, y)) {
                                                onCommentClick();
                                                return true;
                                            }
                                            if (isInHorizontalButton(iconColumnLeft, share_read, x, y)) {
                                                onShareClick();
                                                return true;
                                            }
                                            if (isInAdRect(mangaContentTop, manga1, x, y)) {
                                                if (onRecommendMangaClick(manga1)) {
                                                    return true;
                                                }
                                            } else if (isInAdRect(mangaContentTop, manga2, x, y)) {
                                                if (onRecommendMangaClick(manga2)) {
                                                    return true;
                                                }
                                            } else if (isInAdRect(mangaContentTop, manga3, x, y)) {
                                                if (onRecommendMangaClick(manga3)) {
                                                    return true;
                                                }
                                            } else if (isInAdRect(mangaContentTop, manga4, x, y) && onRecommendMangaClick(manga4)) {
                                                return true;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }

            // Ignores repeat calls for 1000 ms after the first. The event goes to pageListener when
            // it is set.
            @Override
            public void onScrollReachTop() {
                if (!reachTopPending) {
                    reachTopPending = true;
                    if (pageListener != null) {
                        pageListener.onPreviousSection(getEntryAt(0));
                    }
                    readView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reachTopPending = false;
                        }
                    }, 1000L);
                }
            }

            // The window given by readView drives all image loading and recycling.
            @Override
            public void onPreload(int startIndex, int curIndex, int endIndex) {
                LogUtils.debug("startIndex:" + startIndex + ",curIndex:" + curIndex + ",endIndex:" + endIndex);
                recycleOffscreenImages(startIndex, curIndex, endIndex);
            }

            // At the last section with close set, it reports the interstitial when the last child
            // carries one and does not request more. Otherwise it requests the next section at
            // most once per 1000 ms. It always returns false.
            @Override
            public boolean checkPage(boolean close) {
                if (lastSectionState == -2 && close && !checkPending) {
                    if (interstitial != null && isIndexValid(readView.getChildCount() - 1, readView.getChildCount())) {
                        View v = readView.getChildAt(readView.getChildCount() - 1);
                        if (v != null && v.getTag(R.id.tag_last_read_view) instanceof InterstitialMangaBean && pageListener != null) {
                            pageListener.onInterstitial(interstitial, true);
                        }
                    }
                    return false;
                }
                if (!checkPending) {
                    checkPending = true;
                    if (pageListener != null) {
                        // getEntryAt clamps entries.size() to the last index, so this passes the
                        // tail loader.
                        pageListener.onNextSection(getEntryAt(entries.size()));
                    }
                    readView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkPending = false;
                        }
                    }, 1000L);
                }
                return false;
            }

            // Forwards each touch zone to touchListener, when one is set.
            @Override
            public void onTouchEvent(TOUCH_MODE mode) {
                switch (mode) {
                    case TOUCH:
                        if (touchListener != null) {
                            touchListener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH);
                        }
                        break;
                    case TOUCH_LEFT:
                        if (touchListener != null) {
                            touchListener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH_LEFT);
                        }
                        break;
                    case TOUCH_RIGHT:
                        if (touchListener != null) {
                            touchListener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH_RIGHT);
                        }
                        break;
                    case TOUCH_CENTER:
                        if (touchListener != null) {
                            touchListener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH_CENTER);
                        }
                        break;
                    default:
                        break;
                }
            }

            // The scrawl callback fires only for a long press, with the scrawl option on and an
            // index inside entries.
            @Override
            public void onLongPress(TOUCH_MODE mode, int index) {
                if (mode == TOUCH_MODE.TOUCH_LONG && ReadConfig.isShowScrawl() && touchListener != null && isIndexValid(index, entries.size())) {
                    ReadMangaEntity item = entries.get(index);
                    if (item != null) {
                        touchListener.onScrawl(item);
                    }
                }
            }

            // Records the visible window, updates ad exposure for the children in it, and starts
            // recommend ad requests.
            @Override
            public void onPageScrolled(int mTopItemNum, int mLastItemNum, int spaceH) {
                // An end before the start is raised to the start, so the window always holds at
                // least one child.
                if (mLastItemNum < mTopItemNum) {
                    mLastItemNum = mTopItemNum;
                } else if (mTopItemNum <= 0) {
                    mTopItemNum = 0;
                }
                visibleStart = mTopItemNum;
                visibleEnd = mLastItemNum;
                // Steps back after each removal so the element that moves into slot i is still
                // checked.
                for (int i = 0; i < adShownPositions.size(); i++) {
                    if (adShownPositions.get(i) < mTopItemNum || adShownPositions.get(i) > mLastItemNum) {
                        adShownPositions.remove(i);
                        i--;
                    }
                }
                int oldAdPosition = -1;
                boolean needLoadNewAD = false;
                for (int i = mTopItemNum; i <= mLastItemNum; i++) {
                    if (!isIndexValid(i, readView.getChildCount())) {
                        continue;
                    }
                    View v;
                    View adLayout;
                    try {
                        v = readView.getChildAt(i);
                        if (v == null) {
                            continue;
                        }
                        adLayout = v.findViewById(R.id.view_read_ad2);
                        if (adLayout != null && adLayout.getVisibility() == View.VISIBLE) {
                            int adLayoutHeight = adLayout.getHeight();
                            // True when spaceH is at least the slot height (spaceH - height > -1).
                            // With several slots in view, the last one checked sets the flag for
                            // the whole pass.
                            needLoadNewAD = spaceH - adLayoutHeight > -1;
                        } else {
                            adLayout = null;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                    if (adLayout != null) {
                        // 章节末广告曝光
                        boolean loadRecommend = false;
                        try {
                            // An exposure is reported and the slot rebound only for positions not
                            // yet counted. When needLoadNewAD is true, this step is skipped.
                            if (!adShownPositions.contains(i) && !needLoadNewAD) {
                                if (readingAd.getAds() == null && readingAd.getAds().getAdAfterLastPage() == null) {
                                    oldAdPosition = i;
                                    continue;
                                }
                                if (adLayout.getTag(R.id.tag_afterlastpage_comm_ad) != null) {
                                    AdCommDetailBean adCommDetailBean = (AdCommDetailBean) adLayout.getTag(R.id.tag_afterlastpage_comm_ad);
                                    if (adCommDetailBean != null) {
                                        AdHelper.reportAfterLastPageShow(context, "" + adCommDetailBean.getAdId(), "\u4e0a\u4e0b\u6a21\u5f0f-\u7ae0\u8282\u672b\u5e7f\u544a", adCommDetailBean.getVendorName());
                                        adCommDetailBean.getVendor();
                                    }
                                }
                                bindAfterLastPageAdView(adLayout, true);
                            }
                            // loadRecommend becomes true and the recommend slot in the same
                            // child is handled below.
                            loadRecommend = true;
                        } catch (Exception e) {

                        }
                        // Remembered so that the marking loop below can treat the ad child
                        // differently.
                        oldAdPosition = i;
                        if (!loadRecommend) {
                            continue;
                        }
                    }
                    try {
                        // Looks for a recommend slot in every visible child. Before a new request,
                        // the pending one stored on the slot is cancelled.
                        View recommend = v.findViewById(R.id.view_ad_recommend);
                        if (recommend != null && recommend.getVisibility() == View.VISIBLE && !adShownPositions.contains(i)
                                && (readingAd.getAds() != null || readingAd.getAds().getAdRecommend() != null)) {
                            // The image view comes from the recommendAdView field, while the
                            // request tag and binding use the slot found in this child.
                            ImageView ivAd2 = (ImageView) recommendAdView.findViewById(R.id.iv_ad_recommend);
                            if (ivAd2 != null) {
                                if (recommend.getTag(R.id.tag_recomment_request) != null) {
                                    HttpRequest request = (HttpRequest) recommend.getTag(R.id.tag_recomment_request);
                                    if (request != null) {
                                        request.cancel();
                                        recommend.setTag(R.id.tag_recomment_request, null);
                                    }
                                }
                                //预加载广告
                                loadRecommendAd(recommend, ivAd2);
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                // Marks the visible positions as exposed. The chapter-end ad child is marked only
                // when needLoadNewAD is false, so otherwise it is exposed again on the next
                // scroll.
                for (int j = mTopItemNum; j <= mLastItemNum; j++) {
                    if (!adShownPositions.contains(j)) {
                        if (j == oldAdPosition) {
                            if (!needLoadNewAD) {
                                adShownPositions.add(j);
                            }
                        } else {
                            adShownPositions.add(j);
                        }
                    }
                }
            }

            private boolean isInHorizontalButton(int left, View iv, int x, int y) {
                if (iv == null) return false;
                return horizontalRect(left, iv).contains(x, y);
            }

            private boolean isInVerticalButton(int top, View iv, int x, int y) {
                if (iv == null) return false;
                return verticalRect(top, iv).contains(x, y);
            }

            @Override
            public void onScrollStart() {

            }
        });
        //默认为纵向滚动
        readView.setHorizontalScreen(false);
    }

    /**
     * Only ever shows the label; a value other than 1 leaves its current visibility unchanged.
     */
    private void showVipRemoveAd(View adView, int isVipRemoveAd) {
        if (isVipRemoveAd == 1) {
            adView.findViewById(R.id.tv_vip_removead).setVisibility(View.VISIBLE);
        }
    }

    /**
     * pageDown is skipped while auto scroll is running.
     */
    public void ensureScrolling() {
        if (!readView.isAutoScrolling()) {
            readView.pageDown();
        }
    }

    /**
     * Stores the ad config and re-applies the visibility rules to existing chapter-end slots; no
     * ad image is loaded here. The child at count-2 is the last page, just before the tail loader.
     */
    public void setReadingAd(ReadingAdBean readingAd) {
        this.readingAd = readingAd;
        if (readingAd != null && readingAd.getAds() != null) {
            vipRemoveAfterLastPage = readingAd.getAds().getIsVipRemoveAdAfterLastPage();
            vipRemoveRecommend = readingAd.getAds().getIsVipRemoveAdRecommend();
        }
        for (int i = 0; i < readView.getChildCount(); i++) {
            View v = readView.getChildAt(i);
            if (v != null) {
                View adView = v.findViewById(R.id.view_read_ad2);
                if (adView != null && AppRuntimeFlags.showAfterLastPageAd && afterLastPageAdStatus == 1) {
                    if (lastSectionAdStatus == 0) {
                        adView.setVisibility(View.VISIBLE);
                        showVipRemoveAd(adView, vipRemoveAfterLastPage);
                    } else if (i == readView.getChildCount() - 2 && lastSectionAdStatus == 1 && lastSectionState == -2) {
                        adView.setVisibility(View.VISIBLE);
                        showVipRemoveAd(adView, vipRemoveAfterLastPage);
                    }
                }
            }
        }
    }

    /**
     * Full screen adds top padding equal to the status bar height; leaving full screen removes it.
     */
    public void applyFullScreen(boolean isFull) {
        if (isFull) {
            int statusHeight = ReadScreenUtil.getStatusBarHeight(context);
            readView.setPadding(0, statusHeight, 0, 0);
            readView.invalidateView();
        } else {
            readView.setPadding(0, 0, 0, 0);
            readView.invalidateView();
        }
    }

    /**
     * The parameter named entries shadows the field. The field is rebuilt from readDataSource,
     * which must already contain the new chapter, while only the passed pages are rendered.
     */
    public boolean appendNextChapter(ArrayList<ReadMangaEntity> entries) {
        if (readDataSource == null || readDataSource.getEntities() == null)
            return false;

        // 更新数据源
        setEntriesWithLoaders(readDataSource.getEntities());

        if (entries != null && entries.size() > 0 && readView.getChildCount() > 0) {
            // 替换原最后一个加载项
            readView.removeViewAt(readView.getChildCount() - 1);

            ReadMangaEntity tailEntry = (ReadMangaEntity) entries.get(entries.size() - 1).clone();
            if (tailEntry != null) {
                tailEntry.setLoadType(2);
            }
            entries.add(tailEntry);
        }
        // 渲染新增章节视图
        renderIndexOffset = readView.getChildCount();
        renderEntries(entries);
        renderIndexOffset = 0;

        readView.invalidateSuper();

        return true;
    }

    /**
     * Reloads the last chapter-end and recommend ad URLs into their views and redraws when each
     * one finishes. An empty chapter-end URL skips those views.
     */
    public void refreshAdImages() {
        readView.invalidateSuper();
        for (ImageView iv : afterLastPageAdViews) {
            if (afterLastPageAdViews != null && !StringUtils.isEmpty(afterLastPageAdUrl)) {
                ManhuarenApplication.getInstance().imageLoader.displayImage(afterLastPageAdUrl, iv, adImageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String str, View view, Bitmap loadedImage) {
                        readView.invalidateSuper();
                    }
                });
            }
        }
        if (adImageView != null) {
            ManhuarenApplication.getInstance().imageLoader.displayImage(recommendAdUrl, adImageView, adImageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String str, View view, Bitmap loadedImage) {
                    readView.invalidateSuper();
                }
            });
        }
    }

    /**
     * Rebuilds the field from readDataSource, replaces the head loader, and inserts the new
     * chapter's views at index 0 from last to first, so they end in list order.
     */
    public boolean prependPreviousChapter(ArrayList<ReadMangaEntity> entries) {
        if (readDataSource == null || readDataSource.getEntities() == null)
            return false;

        // 更新数据源
        setEntriesWithLoaders(readDataSource.getEntities());

        if (entries != null && entries.size() > 0 && readView.getChildCount() > 0) {
            // 替换原第一个加载项
            readView.removeViewAt(0);

            ReadMangaEntity headEntry = (ReadMangaEntity) entries.get(0).clone();
            if (headEntry != null) {
                headEntry.setLoadType(1);
            }
            // After the insert, index 0 holds the new head loader, so the passed list matches the
            // children being added.
            entries.add(0, headEntry);
        }
        // 渲染新增章节视图
        recycleAllImages();
        for (int i = entries.size() - 1; i >= 0; i--) {
            ReadMangaEntity en = entries.get(i);
            ReadMangaEntity nextEntity;
            if (isIndexValid(i + 1, this.entries.size())) {
                nextEntity = this.entries.get(i + 1);
            } else {
                nextEntity = null;
            }
            if (en != null && en.getLoadType() != 1 && en.getLoadType() != 2) {
                View containerView = LayoutInflater.from(context).inflate(R.layout.view_top_down_item, null);
                LinearLayout container = (LinearLayout) containerView;
                // Only the last prepended page gets a chapter-end slot, and it follows
                // lastSectionAdStatus 0 only.
                if (!readView.isHorizontal() && i == entries.size() - 1) {
                    View adView = LayoutInflater.from(context).inflate(R.layout.view_read_ad2, null);
                    if (AppRuntimeFlags.showAfterLastPageAd && afterLastPageAdStatus == 1 && lastSectionAdStatus == 0) {
                        adView.setVisibility(View.VISIBLE);
                        showVipRemoveAd(adView, vipRemoveAfterLastPage);
                        showAdView(adView);
                    }
                    container.addView(adView);
                }
                int curWidth = en.getWidth();
                if (curWidth != 0 && ((en.getPicLocation() == ReadLocationType.LEFT || en.getPicLocation() == ReadLocationType.RIGHT))) {
                    curWidth = curWidth / 2;
                }
                if (curWidth == 0) {
                    curWidth = ManhuarenApplication.getScreenWidth();
                }
                int curHeight = en.getHeight();
                if (en.getPicLocation() == ReadLocationType.TOP) {
                    curHeight = en.getBottomY() - en.getTopY();
                }
                if (curHeight == 0) {
                    curHeight = ManhuarenApplication.getScreenHeight();
                }
                int newWidth = readView.isHorizontal() ? (screenWidthOverride > 0 ? screenWidthOverride : readView.getScreenWidth()) : readView.getScreenWidth();
                int newHeight = (int) ((float) newWidth / curWidth * curHeight);
                TextView tv_number = (TextView) containerView.findViewById(R.id.tv_number);
                RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tv_number.getLayoutParams();
                tParams.width = newWidth;
                tParams.height = newHeight;

                if (layoutMode == 1 || en.getIsVerticalMangaSection() == 1) {//竖版直接不显示分割线了
                    containerView.findViewById(R.id.v_down_line).setVisibility(View.GONE);
                } else if (nextEntity != null && (nextEntity.getPicLocation() == ReadLocationType.TOP && en.getSectionId() == nextEntity.getSectionId() && nextEntity.getReadPic() == en.getReadPic())) {
                    containerView.findViewById(R.id.v_down_line).setVisibility(View.GONE);
                }

                tv_number.setLayoutParams(tParams);
                tv_number.setText(StringUtils.toSafeString(Integer.valueOf(en.getAppCurRead())));
                try {
                    RelativeLayout content = (RelativeLayout) containerView.findViewById(R.id.rl_read_content);
                    LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) content.getLayoutParams();
                    lParams.width = newWidth;
                    lParams.height = newHeight;
                    content.setLayoutParams(lParams);
                } catch (Exception e) {

                }
                // Receives the prepended count minus one and this item's index, rather than the
                // absolute child position used by setPageHeight.
                readView.updateHeightAt(entries.size() - 1, i, newHeight);
                readView.addView(containerView, 0);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.view_top_down_load, null);
                TextView tv_loading_section = (TextView) view.findViewById(R.id.tv_loading_section);
                if (en != null) {
                    if (en.getLoadType() == 1 && firstSectionState == -1) {
                        tv_loading_section.setText(R.string.str_first_section);
                        view.findViewById(R.id.v_down_line).setVisibility(View.VISIBLE);
                    } else if (en.getLoadType() == 2 && lastSectionState == -2) {
                        if (interstitial != null) {
                            view.findViewById(R.id.ll_load).setVisibility(View.VISIBLE);
                            bindInterstitialView(view, tv_loading_section);
                        } else if (lastRecommend != null && lastRecommend.getMangas() != null && lastRecommend.getMangas().size() != 0) {
                            view = LayoutInflater.from(context).inflate(R.layout.view_top_down_last_recommend, null);
                            view.setTag(R.id.tag_last_read_view, lastRecommend);
                            bindLastRecommendSection(en.getMangaId(), view);
                        } else {
                            view.findViewById(R.id.ll_load).setVisibility(View.VISIBLE);
                            view.setTag(R.id.tag_last_read_view, null);
                            tv_loading_section.setText(R.string.str_last_section);
                        }
                    } else {
                        // Loaders made here show the fixed loading string instead of a
                        // status-based one.
                        tv_loading_section.setText(R.string.str_section_load);
                        view.findViewById(R.id.v_down_line).setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_loading_section.setText(R.string.str_section_load);
                    view.findViewById(R.id.v_down_line).setVisibility(View.VISIBLE);
                }
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(spec, spec);
                view.getMeasuredWidth();
                int mMeasuredHeight = view.getMeasuredHeight();
                readView.updateHeightAt(entries.size() - 1, i, mMeasuredHeight);
                readView.addView(view, 0);
            }

        }
        // Keeps the reader on the same page. Prepending six pages plus a loader gives seven
        // children, and the page that was at child 1 moves to child 7.
        readView.scrollToPositionLater(entries.size());

        return true;
    }

    /**
     * Full render of the data source. It rearms the one-shot imageCallback, rebuilds entries, adds
     * one child per entry and, when asked, scrolls 1000 ms later to child 1, the first page after
     * the head loader.
     */
    public boolean loadChapters(final boolean scrollToContent) {
        if (readDataSource == null || readDataSource.getEntities() == null)
            return false;

        imageLoadEnabled = false;

        // 构建完整章节目录(含加载项)
        setEntriesWithLoaders(readDataSource.getEntities());

        // 渲染章节内容
        renderEntries(entries);

        readView.invalidateSuper();

        readView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollToContent) {
                    if (readView.getChildCount() > 0) {
                        scrollToItem(1);
                        readView.postInvalidate();
                    } else {
                        readView.refreshLayout();
                        readView.postInvalidate();
                    }
                }
            }
        }, 1000L);
        return true;
    }

    /**
     * Caches the ad item, then rebinds the slots that use it. Type 1 covers every visible
     * chapter-end slot, and the view list is cleared first because rebinding adds the views again.
     * Type 2 covers the recommend slot.
     */
    public void onAdItemLoaded(int adId, GetAditemBean data, int adType) {
        adItems.put(adId, data);
        if (adType == 1) {
            afterLastPageAdViews.clear();
            for (int i = 0; i < readView.getChildCount(); i++) {
                View v = readView.getChildAt(i);
                if (v != null) {
                    View adView = v.findViewById(R.id.view_read_ad2);
                    if (adView != null && adView.getVisibility() == View.VISIBLE) {
                        showAdView(adView);
                    }
                }
            }
        } else if (adType == 2) {
            bindRecommendAdView(recommendAdView);
        }
    }

    /**
     * Returns null for an empty list or a start outside it. Otherwise it collects place params
     * while entries are integrated and stops at the first one that is not. [integrated,
     * integrated, plain, integrated] from 0 gives two params.
     */
    public ArrayList<HashMap<String, Object>> buildAdParams(int startIndex, ArrayList<AdCommDetailBean> adRecommendList) {
        if (StringUtils.isListEmpty(adRecommendList)) {
            return null;
        }
        if (!isIndexValid(startIndex, adRecommendList.size())) {
            return null;
        }
        ArrayList<HashMap<String, Object>> adParams = new ArrayList<>();
        for (int i = startIndex; i < adRecommendList.size(); i++) {
            if (adRecommendList.get(i).getIsIntergrated() == 1) {
                AdCommDetailBean adBean = adRecommendList.get(i);
                HashMap<String, Object> params = AdParamsBuilder.adPlaceParams(adBean.getVendor(), adBean.getVendorPid(), adBean.getWidth(), adBean.getHeight());
                // A null result from the builder is skipped without ending the run, so the count
                // can be smaller than the run length.
                if (params != null) {
                    adParams.add(params);
                }
            } else {
                return adParams;
            }
        }
        return adParams;
    }

    /**
     * Rebinds the clicked ad if its child is still in view. For type 1 it consumes clickedAdView,
     * so a second call does nothing. For type 2 it requests a new image for the first listed
     * recommend ad.
     */
    public void showPendingAd() {
        if (visibleStart <= clickedAdPosition && visibleEnd >= clickedAdPosition) {
            if (clickedAdType == 1 && clickedAdView != null) {
                bindAfterLastPageAdView(clickedAdView, true);
                clickedAdView = null;
                return;
            }
            if (clickedAdType == 2 && recommendAdView != null) {
                if (readingAd == null || readingAd.getAds() == null || readingAd.getAds().getAdRecommend() == null) {
                    return;
                }
                ImageView ivAd2 = (ImageView) recommendAdView.findViewById(R.id.iv_ad_recommend);
                if (ivAd2 == null) {
                    return;
                }
                AdCommDetailBean first = readingAd.getAds().getAdRecommend().get(0);
                loadRecommendAdImage(true, recommendAdView, ivAd2, first.getVendorPid(), first.getWidth(), first.getHeight(), first);
            }
        }
    }

    /**
     * Calls refreshMatrix on readView.
     */
    public void stopScroll() {
        if (readView != null) {
            readView.refreshMatrix();
        }
    }

    /**
     * Turns chapter-end ads off globally, removes every slot, then restores the position on the
     * next frame. With seeReadLen 10 and appCurRead 3, this calls setItemPosition(12), which
     * passes 13 to readView.
     */
    public void onAfterLastPageClosed() {
        AppRuntimeFlags.showAfterLastPageAd = false;
        removeAdViews();
        readView.invalidateSuper();
        readView.post(new Runnable() {
            @Override
            public void run() {
                if (currentEntity != null) {
                    setItemPosition(currentEntity.getSeeReadLen() + currentEntity.getAppCurRead() - 1);
                }
            }
        });
    }

    /**
     * Order matters here: data and pool are cleared, images released and auto scroll stopped
     * before the children are removed, so no DataSource stays open on a detached view.
     */
    public void clearAll() {
        entries.clear();
        recycledImageViews.clear();
        recycleAllImages();
        readView.setAuto(false);
        readView.removeAllViews();
    }

    /**
     * Public so callers outside this view can report a chapter-end request, keyed as in getAdKey.
     */
    public void reportAfterLastPageAdRequest(AdCommDetailBean comm, boolean isIntergrated) {
        if (comm != null) {
            String id = getAdKey(comm, isIntergrated);
            AdHelper.reportAfterLastPageRequest(context, id, "\u4e0a\u4e0b\u6a21\u5f0f-\u7ae0\u8282\u672b\u5e7f\u544a", comm.getVendorName());
        }
    }

    /**
     * pageUp is skipped while auto scroll is running.
     */
    public void ensureScrollingUp() {
        if (!readView.isAutoScrolling()) {
            readView.pageUp();
        }
    }

    /**
     * Read only when slots are rendered or setReadingAd runs. Slots already shown are not updated
     * here.
     */
    public void setAdStatus(int afterLastPageAdStatus, int lastSectionAdStatus) {
        this.afterLastPageAdStatus = afterLastPageAdStatus;
        this.lastSectionAdStatus = lastSectionAdStatus;
    }

    /**
     * When the last section is already known, the tail child is replaced right away with an
     * interstitial loader. Otherwise the value is stored and used at the next render.
     */
    public void setInterstitial(InterstitialMangaBean interstitial) {
        this.interstitial = interstitial;
        if (interstitial != null && lastSectionState == -2) {
            if (!isIndexValid(readView.getChildCount() - 1, readView.getChildCount())) return;
            readView.removeViewAt(readView.getChildCount() - 1);
            View view = LayoutInflater.from(context).inflate(R.layout.view_top_down_load, null);
            TextView tv_loading_section = (TextView) view.findViewById(R.id.tv_loading_section);
            view.findViewById(R.id.ll_load).setVisibility(View.VISIBLE);
            bindInterstitialView(view, tv_loading_section);
            readView.addView(view);
            readView.postInvalidate();
        }
    }

    /**
     * Sets the tail loader's status text; does nothing while there are fewer than three children.
     */
    public void setBottomLoadingText(String sectionStatus) {
        TextView tv = getBottomLoadingText();
        if (tv == null) return;
        tv.setText(StringUtils.toSafeString(sectionStatus));
    }

    /**
     * Stores the status from any thread but changes views only on the main thread. The status then
     * shows up at the next render.
     */
    public void updateSectionStatus(int status, boolean isGoesBottom) {
        this.loadingStatus = status;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        String prompt = getSectionStatusText(status, isGoesBottom ? 1 : 0);
        if (isGoesBottom) {
            setBottomLoadingText(prompt);
        } else {
            setTopLoadingText(prompt);
        }
    }

    private boolean isCollected(int mangaId) {
        return CollectManager.isCached(UserSession.getUserId(), mangaId);
    }

    private void loadCutImage(RelativeLayout content, final Uri imageUri, @Nullable Bitmap bitmap, final VerticalImageView imageView, ReadMangaEntity entity) {
        ReadImageLoader.dispatchBitmapDisplay(imageView, bitmap, entity.getPicLocation(), entity.getTopY(), entity.getBottomY(), new BitmapLoadListener() {
            @Override
            public void onCompleted() {
                imageView.setLoad(false);
                readView.postInvalidate();
                onImageLoadFinished();
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (imageUri.equals(imageView.getUriImage())) {
                    imageView.setCutImageBitmap(bitmap);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                imageView.setImage(null);
            }
        });
    }

    /**
     * Opens the VIP purchase flow. Both outcomes clear the listener. On success, the ad types
     * whose VIP flag is 1 are closed and the activity is told to update its ad visibility.
     */
    private void showRechargeDialog() {
        RechargeController.startMyVip(context, new RechargeController.RechargeListener() {
            @Override
            public void onRechargeSuccess() {
                RechargeController.clearRechargeListener();
                if (vipRemoveAfterLastPage == 1) {
                    onAfterLastPageClosed();
                }
                if (vipRemoveRecommend == 1 && recommendAdView != null) {
                    recommendAdView.setVisibility(View.GONE);
                    readView.invalidateSuper();
                    readView.setAuto(true);
                    readView.setAutoScrollSpeed(5);
                    readView.post(new Runnable() {
                        @Override
                        public void run() {
                            readView.setAuto(false);
                            readView.refreshMatrix();
                            readView.invalidateSuper();
                        }
                    });
                }
                if (activity != null) {
                    activity.setAdVisible(true);
                }
            }

            @Override
            public void onRechargeCancel() {
                RechargeController.clearRechargeListener();
            }
        });
    }

    @NonNull
    private ImageLoadingProgressListener createProgressListener(final RelativeLayout content) {
        return new ImageLoadingProgressListener() {

            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Integer percentage: 300 of 1200 gives 25. An unknown total of 0 stays at 0.
                int progress = 0;
                if (total != 0) {
                    progress = current * 100 / total;
                }
                if (content != null && content.findViewById(R.id.rpb_manga_progress) != null) {
                    RoundProgressBarWidthNumber rpb_manga_progress = (RoundProgressBarWidthNumber) content.findViewById(R.id.rpb_manga_progress);
                    if (rpb_manga_progress != null) {
                        rpb_manga_progress.setProgress(progress);
                    }
                }
            }
        };
    }

    /**
     * Returns a listener bound to one content block and entity. It resets progress and the retry
     * button when loading starts and redraws on success. On failure it tries another source and
     * shows a retry button when none is left.
     */
    private SimpleImageLoadingListener createImageLoadListener(final RelativeLayout content, final ReadMangaEntity entity) {
        return new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (content != null && content.findViewById(R.id.rpb_manga_progress) != null) {
                    RoundProgressBarWidthNumber rpb_manga_progress = (RoundProgressBarWidthNumber) content.findViewById(R.id.rpb_manga_progress);
                    if (rpb_manga_progress != null) {
                        rpb_manga_progress.setProgress(0);
                    }
                }
                if (content != null && content.findViewById(R.id.btn_again) != null) {
                    Button btn = (Button) content.findViewById(R.id.btn_again);
                    btn.setVisibility(View.GONE);
                    btn.setOnClickListener(null);
                }
                VerticalImageView imageView = (VerticalImageView) view;
                if (imageView == null) {
                    return;
                }
                // Marks the view as busy so that recycleOffscreenImages does not start a duplicate
                // load.
                imageView.setLoad(true);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                readView.postInvalidate();
                onImageLoadFinished();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (view == null) {
                    return;
                }
                VerticalImageView imageView = (VerticalImageView) view;
                imageView.setLoad(false);
                boolean showRetry;
                // A failed local file clears the local copy and asks for a URL other than the one
                // that failed. Getting the same URL back, or none, means retry.
                if (imageUri.startsWith("file://")) {
                    // 本地图片失败，改用其他地址
                    entity.setReadLocalPic("");
                    String nextUrl = ReadImageLoader.getPageUrlExcluding(entity, imageUri, true);
                    if (StringUtils.isEmpty(nextUrl) || StringUtils.isEqual(imageUri, nextUrl)) {
                        showRetry = true;
                    } else {
                        imageView.setImageBitmap(null);
                        loadEntryImage(content, imageView, nextUrl, entity);
                        showRetry = false;
                    }
                } else {
                    // A failed remote URL asks for the non-local candidate. Getting the same URL
                    // back, or none, means retry.
                    String nextUrl = ReadImageLoader.getPageUrlFromLocal(entity, false);
                    if (StringUtils.isEmpty(nextUrl) || StringUtils.isEqual(imageUri, nextUrl)) {
                        showRetry = true;
                    } else {
                        imageView.setImageBitmap(null);
                        loadEntryImage(content, imageView, nextUrl, entity);
                        showRetry = false;
                    }
                }
                if (showRetry) {
                    // Starts with one fixed message. IO_ERROR, UNKNOWN, OUT_OF_MEMORY and the
                    // default case switch it to a second one.
                    String retryText = "\u7db2\u7d61\u9023\u7e8c\u5931\u6557\uff0c\u9ede\u64ca\u91cd\u8a66";
                    boolean logUrl;
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            logUrl = shouldRetryLoad(imageUri, imageView);
                            retryText = "\u52a0\u8f09\u5931\u6557\uff0c\u9ede\u64ca\u91cd\u8a66";
                            break;
                        case DECODING_ERROR:
                            logUrl = shouldRetryLoad(imageUri, imageView);
                            break;
                        case NETWORK_DENIED:
                            imageView.setImageBitmap(null);
                            logUrl = false;
                            break;
                        // OUT_OF_MEMORY clears the bitmap and then falls through to the default
                        // branch.
                        case OUT_OF_MEMORY:
                            imageView.setImageBitmap(null);
                        default:
                            retryText = "\u52a0\u8f09\u5931\u6557\uff0c\u9ede\u64ca\u91cd\u8a66";
                            logUrl = false;
                            break;
                        case UNKNOWN:
                            logUrl = shouldRetryLoad(imageUri, imageView);
                            retryText = "\u52a0\u8f09\u5931\u6557\uff0c\u9ede\u64ca\u91cd\u8a66";
                            break;
                    }
                    // Only the reasons sent through shouldRetryLoad can report the URL, and only
                    // for remote URLs while online.
                    if (logUrl) {
                        ReadErrorLogger.report(imageUri);
                    }
                    // 替换为新的重试按钮
                    if (content != null && content.findViewById(R.id.btn_again) != null) {
                        // A new button is added only when content already has a btn_again child.
                        // The old button is removed first, so there is never more than one.
                        content.removeView(content.findViewById(R.id.btn_again));
                        Button btn = new Button(context);
                        btn.setId(R.id.btn_again);
                        // -1 is the ARGB color 0xFFFFFFFF, opaque white.
                        btn.setTextColor(-1);
                        btn.setText(retryText);
                        btn.setVisibility(View.VISIBLE);
                        // The entity tag is what onSingleTap reads to retry this page.
                        btn.setTag(R.id.tag_again_manga, entity);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.setMargins(0, 0, 0, 50);
                        content.addView(btn, params);
                    }
                }
                readView.postInvalidate();
                onImageLoadFinished();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (view == null) {
                    return;
                }
                VerticalImageView imageView = (VerticalImageView) view;
                if (imageView != null) {
                    imageView.setLoad(false);
                }
            }
        };
    }

    /**
     * Shared bounds check. Any index fails on an empty collection.
     */
    private boolean isIndexValid(int index, int size) {
        return size > 0 && index >= 0 && index < size;
    }

    /**
     * The render-time binding, which does not start a network request.
     */
    private void showAdView(View adView) {
        bindAfterLastPageAdView(adView, false);
    }

    public boolean isAutoScrolling() {
        return readView.isAutoScrolling();
    }

    public void setTouchListener(IReadMangaTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setLastSectionState(int lastSectionState) {
        this.lastSectionState = lastSectionState;
    }

    public void setFirstSectionState(int firstSectionState) {
        this.firstSectionState = firstSectionState;
    }

    public boolean isHorizontalScreen() {
        return readView.isHorizontal();
    }

    public void setDetailCallback(ReadActivity.ReadFinishListener detailCallback) {
        this.detailCallback = detailCallback;
    }

    public void setRecommendListener(IReadRecommendListener recommendListener) {
        this.recommendListener = recommendListener;
    }

    public void setLastRecommend(GetRecommendEntity lastRecommend) {
        this.lastRecommend = lastRecommend;
    }

    public void setScreenHeight(int height) {
        readView.setScreenHeight(height);
    }

    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    /**
     * Same as loadChapters(true), with the delayed scroll to the first page.
     */
    public boolean loadChaptersNow() {
        return loadChapters(true);
    }

    public void postOnRoot(Runnable action) {
        rootView.post(action);
    }

    public InterstitialMangaBean getInterstitial() {
        return interstitial;
    }

    /**
     * The new holder is not stored, so changes to it do not affect this view.
     */
    public ReadMangaHolder getReadDataSourceOrNew() {
        ReadMangaHolder holder = readDataSource;
        return holder == null ? new ReadMangaHolder() : holder;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public IReadRecommendListener getRecommendListener() {
        return recommendListener;
    }

    public void setActivity(ReadActivity act) {
        this.activity = act;
    }

    public GetRecommendEntity getLastRecommend() {
        return lastRecommend;
    }

    public ReadMangaHolder getReadDataSource() {
        return readDataSource;
    }

    public void setRecommendAdStatus(int adStatus) {
        recommendAdStatus = adStatus;
    }

    public int getVisibility() {
        return rootView.getVisibility();
    }

    /**
     * 自动滚动的速度档位（从 1 开始）
     */
    public void setAutoScrollSpeed(int speed) {
        readView.setAutoScrollSpeed(speed);
    }

    public void setAutoScroll(boolean isAuto) {
        readView.setAuto(isAuto);
    }

    /**
     * Requests one ad for a single place id with the given size and a timestamp, and ignores
     * errors. On success it tags the slot with the ad, the material and the place id, which
     * onSingleTap checks first. isRecommend picks the recommend or chapter-end tag and report.
     */
    public void loadRecommendAdImage(final boolean isRecommend, final View ad, final ImageView iv, final String adPlaceId, int width, int height, final AdCommDetailBean currentAdComm) {
        ComicApi.getXfAdsWithTimestamp(adPlaceId, width, height, String.valueOf(System.currentTimeMillis()), 0, 1, new MHRCallbackListener<XFAdBean>() {
            @Override
            public void onSuccess(XFAdBean data) {
                if (!(data != null && StringUtils.isEqual(data.getRc(), "1000") && !StringUtils.isListEmpty(data.getBatch_ma())))
                    return;
                MaterialBean material = data.getBatch_ma().get(0);
                String image = material.getImage();
                TextView tv_ad_source = (TextView) ad.findViewById(R.id.tv_ad_source);
                if (tv_ad_source != null && !StringUtils.isBlank(material.getAd_source_mark())) {
                    tv_ad_source.setText(StringUtils.toSafeString(material.getAd_source_mark()));
                    tv_ad_source.setVisibility(View.VISIBLE);
                }
                if (ad.findViewById(R.id.iv_gdt_mark) != null) {
                    ad.findViewById(R.id.iv_gdt_mark).setVisibility(View.GONE);
                }
                if (isRecommend) {
                    ad.setTag(R.id.tag_recomment_comm_ad, currentAdComm);
                    reportRecommendAdShown(currentAdComm, true);
                } else {
                    ad.setTag(R.id.tag_afterlastpage_comm_ad, currentAdComm);
                    reportAfterLastPageAdShown(currentAdComm, true);
                }
                ad.setTag(R.id.tag_afterlastpage_xunfei, data.getBatch_ma().get(0));
                ad.setTag(R.id.tag_afterlastpage_xunfeiid, adPlaceId);
                iv.setVisibility(View.VISIBLE);
                adImageView = iv;
                recommendAdUrl = StringUtils.toSafeString(image);
                XFConsumeUtil.reportUrls(material.getImpr_url());

                ManhuarenApplication.getInstance().imageLoader.displayImage(image, iv, adImageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String str, View view, Bitmap loadedImage) {
                        readView.invalidateSuper();
                    }
                });
            }

            @Override
            public void onCustomException(String rc, String rm) {
            }

            @Override
            public void onFailure(HttpException exception) {
            }
        });
    }

    /**
     * Passes the offset to readView's auto scroll speed.
     */
    public void scrollBy(int offsetY) {
        readView.setAutoScrollSpeed(offsetY);
    }

    public void setImageCallback(ImageTask callback) {
        this.imageCallback = callback;
    }

    /**
     * readView receives the position plus one.
     */
    public void setItemPosition(int itemPos) {
        readView.setItemY(itemPos + 1);
    }

    /**
     * Null is ignored; see readDataSource.
     */
    public void setReadDataSource(ReadMangaHolder readDataSource) {
        if (readDataSource != null) {
            this.readDataSource = readDataSource;
        }
    }

    /**
     * readView scrolls later rather than now, so it can be called right after views are added.
     */
    public void scrollToItem(int position) {
        readView.scrollToPositionLater(position);
    }

    public void setHorizontalScreen(boolean isHorizontalScreen) {
        readView.setHorizontalScreen(isHorizontalScreen);
    }

    /**
     * Affects only pages rendered afterwards in horizontal mode.
     */
    public void setScreenWidth(int screenWidth) {
        screenWidthOverride = screenWidth;
    }

    /**
     * Takes effect at the next render; 1 hides page dividers.
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * Receives current-page, previous-section, next-section and interstitial events from the
     * scroll callbacks.
     */
    public void setPageListener(ReadMangaListener pageListener) {
        this.pageListener = pageListener;
    }
}
