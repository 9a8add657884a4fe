/*
 * Loads one chapter into ReadActivity by filling the hooks of an HTTP callback, first from local
 * files and then from the request. onPreExecute marks the activity as loading, and
 * onAsyncPreRequest looks for a local bean. onAsyncPreSuccess saves the local bean it is given,
 * onAsyncCustomData builds reader entities and packs them into a map, and onCustomData unpacks
 * that map to show pay dialogs, bind the visible view and offer a redraw. Errors go to
 * onCustomException or onFailure, which finish the activity when nothing is displayed, and onOver
 * clears the loading flag and sets the top-down footer. State moves between these hooks through
 * this object's flags and the activity's fields, and isAppend, isRefresh and isLoadFailure are
 * never set back, so each load needs a fresh instance.
 */
package com.soltetia.cartoon.activities;

import android.view.View;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.CartoonDownloadBean;
import com.soltetia.cartoon.bean.GlobalConfigBean;
import com.soltetia.cartoon.bean.ReadChapterBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.read.ReadConfig;
import com.soltetia.cartoon.common.read.ReadRouter;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.entity.ReadMangaEntity;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.manga.MangaPathUtils;
import com.soltetia.cartoon.module.manga.MangaSectionClickController;
import com.soltetia.cartoon.module.save.ChapterStateRepo;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.MangaDownloadManager;
import com.soltetia.cartoon.module.save.SectionCache;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import adconfig.AppRuntimeFlags;

/**
 * Loads one chapter (section) into the reader. The constructor arguments are fixed for the
 * request, and the mutable fields below carry state between its phases.
 */
class SectionLoadCallback extends MHRCallbackListener<ReadChapterBean> {
    /**
     * The activity is used directly with no accessor layer: its mangaId, readEntities,
     * sectionImages, sectionHosts and sectionLoading fields and its three reading views are read
     * and written in place.
     */
    final ReadActivity activity;

    /**
     * Set in onAsyncPreRequest when a local file supplied the chapter. While true, network notices
     * and error toasts are suppressed.
     */
    boolean isLocal = false;
    /**
     * Taken from the last parsed bean and sent as the "version" request parameter. It is empty
     * until a bean has been parsed.
     */
    String version = "";

    /**
     * Keeps entities from being built more than once, even if onAsyncCustomData runs again, for
     * example for cache and then network data.
     */
    boolean isAppend = false;
    /**
     * Makes the view refresh in onCustomData happen at most once per callback.
     */
    boolean isRefresh = false;
    /**
     * Starts true and is cleared only when entities are built, a pay dialog is shown, or the
     * section type is 2 or 3. onOver reads it to pick the footer state.
     */
    boolean isLoadFailure = true;

    /**
     * True when loading the following section and false when loading the previous one. It picks
     * the toast text, the footer being updated and the progress shift used when switching to
     * vertical mode.
     */
    final boolean isNext;
    /**
     * The requested manga id drives the download, path and purchased-map lookups, even after
     * activity.mangaId has been replaced with the bean's id.
     */
    final int mangaId;
    /**
     * A value of -1 also makes onAsyncPreSuccess save the bean under section -1.
     */
    final int sectionId;
    /**
     * When true, a bean's manga id never overwrites activity.mangaId. The flag is also passed on
     * to buildEntities and updateLeftRightDescriptor.
     */
    final boolean isHttpInterstitial;
    /**
     * Returned unchanged by onAsyncIsNetWork.
     */
    final boolean isNetWork;
    /**
     * Passed, together with remoteReadPage and the built entities, to findAppReadPage to choose
     * the resume page.
     */
    final int appReadPage;
    final int remoteReadPage;
    /**
     * Used only in slice view, where it is passed along with the resume page to jumpToSlicePage.
     */
    final int clipPage;

    /**
     * Only stores the arguments. No loading starts until the callback hooks are invoked.
     */
    SectionLoadCallback(ReadActivity readActivity, boolean isNext, int mangaId, int sectionId, boolean isHttpInterstitial, boolean isNetWork, int appReadPage, int remoteReadPage, int clipPage) {
        activity = readActivity;
        this.isNext = isNext;
        this.mangaId = mangaId;
        this.sectionId = sectionId;
        this.isHttpInterstitial = isHttpInterstitial;
        this.isNetWork = isNetWork;
        this.appReadPage = appReadPage;
        this.remoteReadPage = remoteReadPage;
        this.clipPage = clipPage;
    }

    /**
     * Packs the parsed chapter into a map for onCustomData, whose keys must match the ones read
     * there. A map is returned even when bean is null.
     */
    @Override
    public Object onAsyncCustomData(ReadChapterBean bean, boolean fromNetwork) {
        // Captured before any new entities are added, so it is true only when something is already
        // displayed. The first load therefore never shows the next/previous toast.
        boolean isChapterAlert = activity.readEntities != null && activity.readEntities.size() > 0;

        // Defaults that go into the result map when bean is null or the pay branch is taken.
        String beanVersion = "";
        ArrayList<ReadMangaEntity> listReadMangaEntity = null;
        boolean isChargeVersion = false;
        boolean isContinueRead = false;
        boolean isLimitContinuePayment = false;
        if (bean != null) {
            // -1 means no section has been shown yet, so the first bean records the section and
            // the start time.
            if (activity.sectionIdShown == -1) {
                activity.sectionIdShown = bean.getMangaSectionId();
                activity.startTime = System.currentTimeMillis();
            }
            // Only data that came neither from the network nor from a downloaded file (the cached
            // chapter config) becomes the baseline for the image and host comparison in
            // onCustomData.
            if (!fromNetwork && !isLocal && !CommonUtils.isEmpty(bean.getMangaSectionImages()) && bean.getMangaSectionImages().size() > 0) {
                // The lists are stored as strings so that onCustomData can compare them with
                // equals against later data for the same section id.
                activity.sectionImages.put(bean.getMangaSectionId(), CommonUtils.toSafeString(bean.getMangaSectionImages()));
                activity.sectionHosts.put(bean.getMangaSectionId(), CommonUtils.toSafeString(bean.getHostList()));
            }
            // An unpaid chapter with authority bit 0 set needs payment. For example authority 3
            // gives 3 & 1 = 1 (pay), while 2 gives 0.
            if (bean.getHasPayed() == 0 && (1 & bean.getAuthority()) == 1) {
                // Becomes true only when the purchased map records this section with the value 1.
                boolean hashPayment = false;
                HashMap<String, Integer> temp = null;
                // The purchased map may be null, so it is checked first. It is keyed by the
                // constructor's mangaId, not the bean's.
                if (MangaSectionClickController.getPurchasedMap() != null) {
                    temp = MangaSectionClickController.getPurchasedMap().get(mangaId);
                }
                // Section states are keyed by the section id as a string. A stored value of 1
                // suppresses the pay prompt.
                if (null != temp && null != temp.get("" + sectionId) && 1 == temp.get("" + sectionId).intValue()) {
                    hashPayment = true;
                }
                // This becomes key_isNowPay. A value of 1 makes onCustomData show the pay dialog
                // and return before any view is bound.
                isContinueRead = !hashPayment;
                // A VIP bean with isVip 1 and vipStatus 2 sets key_isVipFrozen to 1.
                if (bean.getVip() != null && bean.getVip().getIsVip() == 1 && bean.getVip().getVipStatus() == 2) {
                    isLimitContinuePayment = true;
                }
            } else if (!isAppend && bean.getSectionType() != 2) {
                isAppend = true;
                if (bean.getMangaId() > 0) {
                    // The bean's manga id is preferred when it is positive, and activity.mangaId
                    // is used otherwise.
                    listReadMangaEntity = activity.buildEntities(bean.getMangaId(), bean, isNext, isHttpInterstitial);
                } else {
                    listReadMangaEntity = activity.buildEntities(activity.mangaId, bean, isNext, isHttpInterstitial);
                }
                isLoadFailure = false;
                // Progress is saved only once entities have been built.
                ChapterStateRepo.saveOpenedChapter(UserSession.getUserId(), bean.getMangaId() > 0 ? bean.getMangaId() : activity.mangaId, bean.getMangaSectionId());
            }
        }
        if (bean != null) {
            // A null bean leaves beanVersion as "", so version is reset and the next request sends
            // an empty "version" parameter.
            beanVersion = CommonUtils.toSafeString(bean.getVersion());
        }
        version = beanVersion;
        // A raw HashMap is used, and onCustomData casts it back and reads the values by the same
        // string keys.
        HashMap result = new HashMap<>();
        result.put("key_chapterBean", bean);
        // Flags are stored as 1 or 0 ints, and onCustomData reads them with toInt and a default of
        // 0.
        result.put("key_isChargeVersion", isChargeVersion ? 1 : 0);
        result.put("key_isNowPay", isContinueRead ? 1 : 0);
        result.put("key_isVipFrozen", isLimitContinuePayment ? 1 : 0);
        // The cache keys exist only when entities were built. Otherwise onCustomData reads size 0
        // and a null list.
        if (listReadMangaEntity != null) {
            result.put("key_readMangaCache", listReadMangaEntity);
            result.put("key_readMangaCacheSize", listReadMangaEntity.size());
            result.put("key_isChapterAlert", isChapterAlert);
            // Interstitial requests never overwrite the activity's mangaId.
            if (bean.getMangaId() > 0 && !isHttpInterstitial) {
                // This follows the same rule as onAsyncPreRequest and onAsyncPreSuccess: positive
                // ids from non-interstitial requests replace activity.mangaId.
                activity.mangaId = bean.getMangaId();
            }
            // Saved with activity.mangaId, which may just have been updated, and the requested
            // sectionId.
            SectionCache.saveSectionTime(activity.mangaId, sectionId);
        }
        return result;
    }

    @Override
    public ReadChapterBean onAsyncPreRequest() {
        // isLocal starts from the download state. Each later file fallback that succeeds sets it
        // to true, and a null result clears it.
        isLocal = MangaDownloadManager.isSectionDownloaded(mangaId, sectionId);
        // activity.isLocalRead gets only this first download-state value. The fallbacks below
        // change isLocal but not this field.
        activity.isLocalRead = isLocal;
        ReadChapterBean bean = null;
        String dir = "";
        // This first source leaves isLocal as computed from the download state above.
        if (MangaPathUtils.isConfigStale(mangaId, sectionId)) {
            bean = MangaPathUtils.loadChapterBean(mangaId, sectionId);
        }
        if (bean == null) {
            // dir is built only when the first source gave nothing. The later path builders
            // receive "" if it was skipped.
            dir = MangaPathUtils.getMangaDownloadDir(mangaId, sectionId);
            // The file sources are tried in a fixed order: the down config path, then the download
            // config path, then the down cache. The first bean found wins.
            String configPath = MangaPathUtils.buildDownConfigPath(dir, mangaId, sectionId);
            if (MangaPathUtils.fileExists(configPath)) {
                bean = MangaPathUtils.readChapterBeanFromFile(configPath);
                isLocal = true;
            }
        }
        // This runs only when the stale-config and down-config sources both gave nothing.
        if (bean == null) {
            String localConfigPath = MangaPathUtils.buildDownloadConfigPath(dir, mangaId, sectionId);
            if (MangaPathUtils.fileExists(localConfigPath)) {
                bean = MangaPathUtils.readChapterBean(localConfigPath);
                isLocal = true;
            }
        }
        // The cache file holds a CartoonDownloadBean, which is converted into a ReadChapterBean. A
        // null cache bean leaves bean null.
        if (bean == null) {
            String cachePath = MangaPathUtils.buildDownCachePath(dir, mangaId, sectionId);
            if (MangaPathUtils.fileExists(cachePath)) {
                CartoonDownloadBean cacheBean = MangaPathUtils.readDownloadBean(cachePath);
                if (cacheBean != null) {
                    bean = cacheBean.toReadChapterBean();
                    isLocal = true;
                }
            }
        }

        if (bean != null) {
            // A positive manga id from a local bean replaces activity.mangaId unless the request
            // is an interstitial.
            if (bean.getMangaId() > 0 && !isHttpInterstitial) {
                activity.mangaId = bean.getMangaId();
            }
        } else {
            // Without a local bean, the chapter is not treated as local even if the section was
            // marked downloaded.
            isLocal = false;
        }
        // A null return means that no local source produced a bean.
        return bean;
    }

    @Override
    public void onAsyncPreSuccess(ReadChapterBean bean) {
        // Nothing is saved when no bean was given.
        if (bean == null) {
            return;
        }
        if (bean.getMangaId() > 0 && !isHttpInterstitial) {
            activity.mangaId = bean.getMangaId();
        }
        if (sectionId == -1) {
            // When the request named no section, the bean is also stored under section -1. For
            // example, sectionId -1 with a bean for manga 5, section 42 saves under (mangaId, -1)
            // and (5, 42).
            MangaPathUtils.saveChapterBean(bean, mangaId, -1);
        }
        if (bean.getMangaId() > 0) {
            // The bean is stored under its own ids only when its manga id is positive.
            MangaPathUtils.saveChapterBean(bean, bean.getMangaId(), bean.getMangaSectionId());
        }
    }

    @Override
    public boolean onAsyncIsNetWork() {
        return isNetWork;
    }

    @Override
    public Map<String, Object> onAsyncPreParams() {
        // The base parameters are kept, and the version from the last parsed bean is added to
        // them.
        Map<String, Object> params = super.onAsyncPreParams();
        params.put("version", version);
        return params;
    }

    @Override
    public void onCustomData(Object object, boolean fromNetwork) {
        // A null object skips everything below, including the view refresh and the redraw check.
        if (object != null) {
            // The non-wifi notice is shown once: only for the first page, only for network reads,
            // only when currentNetworkType is not NETWORK_WIFI, and only with a network available.
            if (activity.firstPageFlag && !isLocal && AppConfig.currentNetworkType != AppUtils.NETWORK_WIFI && AppUtils.isNetworkAvailable(ManhuarenApplication.getInstance())) {
                ToastUtils.showAppToastRes(R.string.str_r_no_wifi, 1);
                // The flag is cleared only when the toast is actually shown, so a later load can
                // still show it.
                activity.firstPageFlag = false;
            }
            // The keys read below must match the ones written in onAsyncCustomData.
            HashMap resultSection = (HashMap) object;
            boolean isChapterAlert = CommonUtils.toBoolean(resultSection.get("key_isChapterAlert"), false);
            ReadChapterBean chapterBean = (ReadChapterBean) resultSection.get("key_chapterBean");
            int isChargeVersion = CommonUtils.toInt(resultSection.get("key_isChargeVersion"), 0);
            int isNowPay = CommonUtils.toInt(resultSection.get("key_isNowPay"), 0);
            int isVipFrozen = CommonUtils.toInt(resultSection.get("key_isVipFrozen"), 0);
            if (isChargeVersion == 1) {
                // The charge dialog returns before the pay dialog, the view binding and the redraw
                // check.
                activity.showChargeDialog(CommonUtils.toSafeString(chapterBean.getMangaSectionName()) + " " + CommonUtils.toSafeString(chapterBean.getMangaSectionTitle()));
                return;
            }
            boolean isReadJudge = false;
            if (isNowPay == 1 && chapterBean != null) {
                // The pay dialog takes precedence over everything below. No entities exist in this
                // case, so there is nothing to bind.
                activity.showSectionPayDialog(sectionId, chapterBean.getAuthority(), chapterBean.getMangaSectionName(), chapterBean.getMangaSectionTitle(), isNext);
                // Counts as a handled load, so onOver does not show the failure state.
                isLoadFailure = false;
                return;
            }
            // When no entities were built, these keys are absent, so the size reads as 0 and the
            // list as null.
            int readMangaCacheSize = CommonUtils.toInt(resultSection.get("key_readMangaCacheSize"), 0);
            ArrayList<ReadMangaEntity> listReadMangaEntity = (ArrayList<ReadMangaEntity>) resultSection.get("key_readMangaCache");
            if (chapterBean != null) {
                // Pay status 4 shows the success toast only when the global pay config enables the
                // auto-pay prompt with the value 1.
                if (chapterBean.getPayStatus() == 4) {
                    GlobalConfigBean globalConfigBean = (GlobalConfigBean) ConfigStore.getGlobalConfig();
                    if (globalConfigBean != null && globalConfigBean.getMangaPayConfig() != null && globalConfigBean.getMangaPayConfig().getEnableAutoPayPrompt() == 1) {
                        activity.showToastRes(R.string.str_dialog_pay_success);
                    }
                }

                // pendingPayRefresh is consumed once and refreshes whichever view is visible.
                if ((1 & chapterBean.getAuthority()) == 1 && AppRuntimeFlags.pendingPayRefresh) {
                    // The flag is cleared before the refresh so that only one callback acts on it.
                    AppRuntimeFlags.pendingPayRefresh = false;
                    if (activity.topDownView != null && activity.topDownView.getVisibility() == View.VISIBLE) {
                        activity.topDownView.loadChaptersNow();
                    } else if (activity.leftRightView != null && activity.leftRightView.getVisibility() == View.VISIBLE) {
                        activity.leftRightView.refreshCurrentAdPage();
                    }
                }

                // isReadJudge is true when nothing is loaded yet, or when the loaded list starts
                // and ends with this same section.
                if (activity.readEntities != null && activity.readEntities.size() != 0) {
                    isReadJudge = false;
                } else {
                    isReadJudge = true;
                }
                // For example, loaded sections [7, 7] with bean section 7 give true, while [6, 7]
                // with bean section 7 stay false.
                if(!isReadJudge && activity.readEntities.get(activity.readEntities.size() - 1).getSectionId() == chapterBean.getMangaSectionId() &&
                activity.readEntities.get(0).getSectionId() == chapterBean.getMangaSectionId()){
                    isReadJudge = true;
                }
                // The bean's manga id is used when it is positive, and activity.mangaId otherwise.
                int realMangaId = chapterBean.getMangaId() > 0 ? chapterBean.getMangaId() : activity.mangaId;
                // If no pay dialog was shown, section types 2 and 3 only update neighbours and are
                // treated as loaded. handleReadJump then decides isReadJudge.
                if (!ReadRouter.showPayDialog(activity, realMangaId, chapterBean.getMangaIsVulgar(), chapterBean
                                .getSectionType(), chapterBean.getMangaHideReason(), chapterBean.getMangaName(),
                        chapterBean.getSectionUrl(), isReadJudge, chapterBean
                                .getIsFrameApp() == 1, chapterBean.getFrameAppUrl(), chapterBean.getMangaVulgarDescription(), chapterBean.getMangaVulgarImage(), chapterBean
                                .getMangaVulgarTitle())) {
                    if (chapterBean.getSectionType() == 2 || chapterBean.getSectionType() == 3) {
                        activity.updateNeighbors(chapterBean, isNext, true);
                        isLoadFailure = false;
                    }
                    // The value returned here replaces isReadJudge, and a true value later
                    // suppresses the next/previous chapter toast.
                    isReadJudge = ReadRouter.handleReadJump(activity, chapterBean.getSectionType(), chapterBean.getMangaHideReason(), chapterBean.getMangaName(), chapterBean.getSectionUrl(), isReadJudge, chapterBean.getIsFrameApp() == 1, chapterBean.getFrameAppUrl());
                } else {
                    // When showPayDialog handled the bean, isReadJudge is false and isLoadFailure
                    // is left as it was.
                    isReadJudge = false;
                }
            }
            // The list may be null, and the result decides whether to scroll and where.
            int resumePage = activity.findAppReadPage(listReadMangaEntity, appReadPage, remoteReadPage);
            // Switches from left-right to vertical reading for vertical sections, only before this
            // callback has refreshed.
            if (!isRefresh && activity.leftRightView.getVisibility() == View.VISIBLE && chapterBean != null && chapterBean.getIsVerticalMangaSection() == 1) {
                activity.leftRightView.setVisibility(View.GONE);
                activity.sliceView.setVisibility(View.GONE);
                activity.topDownView.setVisibility(View.VISIBLE);
                // The views are switched before the entities are bound, so the binding below
                // targets topDownView.
                activity.verticalHelper.updateScrollState(true);
                if (resumePage >= 0) {
                    // In this case isRefresh stays false, so the regular binding below fills the
                    // newly visible top-down view.
                    activity.clearViews();
                } else {
                    // Progress stays 0 when nothing was loaded before, and the scroll still
                    // targets position 1.
                    int progress = 0;
                    if (activity.readEntities != null && activity.readEntities.size() > 0) {
                        activity.showLoadingCover();
                        activity.clearViews();
                        progress = activity.progressView.getProgress();
                        if (!isNext && listReadMangaEntity != null) {
                            // When loading backwards, prepended entities shift the position. For
                            // example, progress 0 with 12 new entities becomes 11.
                            progress += listReadMangaEntity.size() - 1;
                        }
                        // The third argument is true when progress is at or below 0.
                        activity.setTopDownDescriptor(null, true, progress <= 0);
                    }
                    if (-1 != progress) {
                        // The scroll runs after layout so the new items exist. It targets progress
                        // + 1.
                        activity.topDownView.postOnRoot(new SectionLoadScrollAfterProgress(this, progress));
                    }
                    // Marks the refresh as done so the regular binding below is skipped.
                    isRefresh = true;
                }
            }
            // Binding needs both a bean and a built list, and runs at most once per callback.
            if (!isRefresh && null != chapterBean && listReadMangaEntity != null) {
                isRefresh = true;
                activity.sectionLoading = false;
                // The left-right view is told that loading has ended, even when it is not the
                // visible view.
                activity.leftRightView.setIsLoadMangaSection(activity.sectionLoading);
                if (activity.topDownView.getVisibility() == View.VISIBLE) {
                    // The third argument is true when there is no positive resume page, in which
                    // case no delayed scroll is posted.
                    activity.setTopDownDescriptor(listReadMangaEntity, isNext, resumePage <= 0);
                    if (resumePage > 0) {
                        // The 500 ms delay gives the list time to bind before scrolling to the
                        // resume page.
                        activity.getWindow().getDecorView().postDelayed(new SectionLoadScrollToPosition(this, resumePage), 500);
                    }
                } else if (activity.leftRightView.getVisibility() == View.VISIBLE) {
                    activity.leftRightView.getDescriptor().setEntities(listReadMangaEntity);
                    // The new entities are set on the descriptor first, and then the activity
                    // updates it with the cache size and direction.
                    activity.updateLeftRightDescriptor(readMangaCacheSize, isNext, isHttpInterstitial);
                    if (resumePage > 0) {
                        // Only a positive resume page moves the starting page.
                        activity.leftRightView.setFirstCurrent(resumePage);
                    }
                } else if (activity.sliceView.getVisibility() == View.VISIBLE) {
                    activity.setSliceDescriptor(listReadMangaEntity, isNext);
                    // The slice view counts pages one lower. For example 3 jumps to 2, and 1
                    // becomes 0, which means no jump.
                    resumePage -= 1;
                    if (resumePage > 0) {
                        activity.jumpToSlicePage(resumePage, clipPage);
                    }
                }

                // The toast appears only when appending to an existing list, when no route or jump
                // took over, and when the user setting is on.
                if (isChapterAlert) {
                    // This field is set whenever entities were appended to an existing list, even
                    // when the toast below is suppressed.
                    activity.isFromInterstitial = true;
                    if (!isReadJudge && ReadConfig.isChapterAlert()) {
                        if (isNext) {
                            activity.showToastRes(R.string.str_next_section_success);
                        } else {
                            activity.showToastRes(R.string.str_previous_section_success);
                        }
                    }
                }
            }

            if (null != chapterBean) {
                // The dialog appears only when fresh data differs from the stored baseline, and
                // the baseline is updated first so the same data does not prompt again.
                boolean needRefresh = false;
                // Only runs when a baseline exists for this section. If the images or host list
                // differ, the baseline is updated and the user is offered a redraw.
                if ((activity.sectionImages.get(chapterBean.getMangaSectionId()) != null && !activity.sectionImages.get(chapterBean.getMangaSectionId()).equals(CommonUtils.toSafeString(chapterBean.getMangaSectionImages())) || activity.sectionHosts.get(chapterBean.getMangaSectionId()) != null && !activity.sectionHosts.get(chapterBean.getMangaSectionId()).equals(CommonUtils.toSafeString(chapterBean.getHostList())))) {
                    activity.sectionImages.put(chapterBean.getMangaSectionId(), CommonUtils.toSafeString(chapterBean.getMangaSectionImages()));
                    activity.sectionHosts.put(chapterBean.getMangaSectionId(), CommonUtils.toSafeString(chapterBean.getHostList()));
                    needRefresh = true;
                }
                if (needRefresh) {
                    // The confirm listener receives this callback and the dialog, so it can act on
                    // the section and dismiss the dialog.
                    DownloadDialog dialogConfirm = new DownloadDialog(activity);
                    dialogConfirm.setTitleText(CommonUtils.toSafeString(chapterBean.getMangaName()));
                    dialogConfirm.setInfoText(activity.getString(R.string.str_r_redraw, CommonUtils.withDefault(chapterBean.getMangaSectionName(), "")));
                    dialogConfirm.setRightButtonText(activity.getString(R.string.str_confirm), new SectionLoadConfirmRedrawListener(this, dialogConfirm));
                    // Skips showing the dialog once the activity is finishing.
                    if (!activity.isFinishing()) {
                        dialogConfirm.show();
                    }
                }
            }
        }
    }

    @Override
    public void onCustomException(String code, String message) {
        // Every exception code is logged, including the silent one.
        LogUtils.log("onCustomException==============" + CommonUtils.toSafeString(message));
        // Code "00002" is silent: no toast and no finish. Code "40013" shows a confirm dialog and
        // returns without finishing here. Any other code shows the message and finishes the
        // activity only when nothing is displayed.
        if (!"00002".equals(code)) {
            if ("40013".equals(code)) {
                activity.showConfirmDialog(message, new SectionLoadFinishListener(this));
                return;
            }
            activity.showToastMessage(CommonUtils.toSafeString(message));
            if (activity.readEntities == null || activity.readEntities.size() == 0) {
                activity.finish();
            }
        }
    }

    @Override
    public void onFailure(HttpException exception) {
        // With a null exception, the generic error toast appears only when the network is
        // available and the chapter is not local.
        if (exception == null) {
            if (AppUtils.isNetworkAvailable(ManhuarenApplication.getInstance()) && !isLocal) {
                activity.showToastRes(R.string.str_apperr);
            }
        } else if (!isLocal) {
            activity.showToastMessage(CommonUtils.toSafeString(exception.getErrorMessage()));
        }
        // The activity finishes whenever nothing is displayed, even for local reads whose toast
        // was suppressed.
        if (activity.readEntities == null || activity.readEntities.size() == 0) {
            activity.finish();
        }
    }

    @Override
    public void onOver() {
        // The loading flag is cleared on every outcome, so another section load can start.
        activity.sectionLoading = false;
        activity.leftRightView.setIsLoadMangaSection(activity.sectionLoading);
        // Only the top-down footer is updated here. The other views get only the loading flag
        // above.
        if (activity.topDownView != null && activity.topDownView.getVisibility() == View.VISIBLE) {
            if (isLoadFailure) {
                // Status 2 is passed on failure, 0 on success, and 1 by onPreExecute while
                // loading.
                activity.topDownView.updateSectionStatus(2, isNext);
                return;
            } else {
                // A negative nextId while loading forward means there is no further section, so
                // the footer shows the last-section text instead of a status.
                if ((activity.nextId < 0) && isNext) {
                    activity.topDownView.setBottomLoadingText(activity.getString(R.string.str_last_section));
                    return;
                } else {
                    activity.topDownView.updateSectionStatus(0, isNext);
                    return;
                }
            }
        }
    }

    @Override
    public void onPreExecute() {
        // Marked before the request starts, so the views block another section load meanwhile.
        activity.sectionLoading = true;
        if (activity.topDownView != null && activity.topDownView.getVisibility() == View.VISIBLE) {
            // The footer shows the loading status, 1, in the direction being loaded.
            activity.topDownView.updateSectionStatus(1, isNext);
        }
        activity.leftRightView.setIsLoadMangaSection(activity.sectionLoading);
        // The base pre-execute step runs only after the loading state has been set.
        super.onPreExecute();
    }

    /**
     * Results arrive through onCustomData, so both onSuccess variants are empty.
     */
    @Override
    public void onSuccess(ReadChapterBean bean, boolean fromNetwork) {
    }

    @Override
    public void onSuccess(ReadChapterBean bean) {
    }
}
