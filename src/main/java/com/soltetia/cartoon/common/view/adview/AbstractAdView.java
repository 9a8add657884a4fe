/*
 * Drives one ad cell through a list of candidate ads held by the subclass's AdListDescriptor.
 * loadAd or isReady resets the cell and calls loadNextAd, which either binds content already
 * stored on the current candidate or starts one request. Request callbacks store the result on the
 * candidate and bind it only if the cursor and the candidate are unchanged; on failure they move
 * the cursor and call loadNextAd again. The cursor index captured when a request starts is what
 * guards against late answers.
 */
package com.soltetia.cartoon.common.view.adview;

import android.content.Context;
import android.util.AttributeSet;

import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.bean.GetAditemBean;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.common.utils.AdParamsBuilder;
import com.soltetia.cartoon.common.utils.ManyPlatformConsumeUtil;
import com.soltetia.cartoon.entity.AdEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the ad cells that show one ad out of a list of candidates (the descriptor's ads, with a
 * cursor). The candidate under the cursor is shown as follows:
 * <ul>
 * <li>aggregated ads (isIntergrated 1) come from the ad platform: the materials of the run of
 * aggregated candidates are requested together and the first one is bound through
 * {@link #bindMaterial}; a failed or empty answer skips the whole run;</li>
 * <li>the app's own ads (vendor 1) are bound through {@link #bindNativeAd} once their ad item is
 * loaded from the server;</li>
 * <li>other vendors are outside ad networks, which the app does not carry: such a candidate is
 * skipped like an empty answer.</li>
 * </ul>
 * Loaded materials and items are kept on the candidate, so binding the cell again shows them
 * without a request. Answers that arrive after the cursor moved on are kept but not drawn.
 */
public abstract class AbstractAdView extends BaseCustomRlView {

    /** Whether an ad was bound since the last reset. */
    private boolean adShown = false;

    public AbstractAdView(Context context) {
        super(context);
    }

    public AbstractAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        initViews(context);
    }

    /**
     * Looks up the child views; called from initView for cells that use this name.
     */
    protected void initViews(Context context) {
    }

    @Override
    public abstract AdListDescriptor getDescriptor();

    /**
     * Same as loadAd(). Content may arrive later from the network, so this returns false.
     */
    @Override
    public boolean isReady() {
        // Starting the load is a side effect of this check.
        return loadAd();
    }

    /**
     * Forgets the ad shown before; the cell then shows the candidate under the cursor on
     * loadNextAd(). Subclasses reset their own views before calling this.
     */
    public boolean refresh() {
        // Unlike loadAd, this does not start loading; loadNextAd is called later.
        reset();
        return false;
    }

    /**
     * Forgets the ad shown before and shows the candidate under the cursor. Subclasses reset their
     * own views before calling this.
     */
    public boolean loadAd() {
        reset();
        loadNextAd();
        return false;
    }

    private void reset() {
        adShown = false;
        // Clearing the click listener and clickability keeps a tap on a cell that is being
        // refilled from acting on the previous ad.
        setOnClickListener(null);
        setClickable(false);
    }

    /**
     * Shows the cell with its placeholder content when no ad has been bound yet; a bound ad is
     * left as it is.
     */
    protected void showDefaultAd() {
        // Once an ad is bound, the placeholder is never shown over it.
        if (!adShown) {
            setOnClickListener(null);
            setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the candidate under the cursor, loading its content first when needed. Does nothing
     * when the candidates are used up.
     */
    protected void loadNextAd() {
        AdListDescriptor descriptor = getDescriptor();
        AdEntity.Ad.Ads ad = descriptor.getCurrentAd();
        // A null current candidate means the cursor is past the end; nothing is shown and no
        // request is made.
        if (ad == null) {
            return;
        }
        if (ad.getIsIntergrated() == 1) {
            MangaPlatformAdBean platformBean = ad.getmMangaPlatformAdBean();
            // Materials from an earlier answer are reused, always the first one. isRequestApiAds
            // stays true while a request is in flight, so binding again waits for that answer
            // instead of sending a second request.
            if (platformBean != null && platformBean.getBatch_ma() != null && !platformBean.getBatch_ma().isEmpty()) {
                showMaterial(ad, platformBean.getBatch_ma().get(0));
            } else if (!ad.isRequestApiAds()) {
                requestPlatformAds(ad, descriptor.getIndex());
            }
        } else if (ad.getVendor() == 1) {
            GetAditemBean item = ad.getGetAditem();
            if (item != null) {
                // An ad item that is already loaded is bound directly; otherwise it is requested
                // by ad id.
                showNativeAd(item, ad);
            } else {
                requestAdItem(ad, descriptor.getIndex());
            }
        } else {
            // An outside ad network: nothing to show, try the next candidate.
            descriptor.nextAd();
            // Each recursive call advances one candidate, ending at the first candidate that can
            // be shown or at the end of the list.
            loadNextAd();
        }
    }

    private void showMaterial(AdEntity.Ad.Ads ad, MangaPlatformAdBean.MaterialBean material) {
        // Setting adShown makes a later showDefaultAd leave this ad in place.
        adShown = true;
        bindMaterial(ad, material);
    }

    private void showNativeAd(GetAditemBean item, AdEntity.Ad.Ads ad) {
        adShown = true;
        bindNativeAd(item.getAdImage(), item.getAdTitle(), item.getAdContent(), ad, item.getAdTitle());
    }

    private void requestAdItem(final AdEntity.Ad.Ads ad, final int cursor) {
        ComicApi.getAdItem(ad.getAdId(), new MHRCallbackListener<GetAditemBean>() {
            @Override
            public void onSuccess(GetAditemBean item) {
                // A null item changes nothing: the cursor stays where it is and no other candidate
                // is tried.
                if (item == null) {
                    return;
                }
                // The item is stored on the candidate even if the cell has moved on, so a later
                // bind shows it without a request.
                ad.setGetAditem(item);
                // Binds only if the cursor is still where the request started and still points at
                // this candidate.
                if (cursor == getDescriptor().getIndex() && ad == getDescriptor().getCurrentAd()) {
                    showNativeAd(item, ad);
                }
            }

            @Override
            public void onFailure(HttpException e) {
                skipAd(cursor);
            }

            @Override
            public void onCustomException(String code, String message) {
                skipAd(cursor);
            }
        });
    }

    private void skipAd(int cursor) {
        // A failure answer from an older request does not move a cursor that has moved since.
        if (cursor != getDescriptor().getIndex()) {
            return;
        }
        getDescriptor().nextAd();
        loadNextAd();
    }

    private void requestPlatformAds(final AdEntity.Ad.Ads ad, final int cursor) {
        // One request covers the whole run of aggregated candidates from the cursor, but only the
        // first material is used, and it is stored on this candidate.
        ArrayList<HashMap<String, Object>> params = toPlatformParams(getDescriptor().getAds());
        if (params == null || params.isEmpty()) {
            // Without parameters, for example when the builder takes no candidate, the run is
            // skipped without sending a request.
            skipAggregatedRun(cursor);
            return;
        }
        ad.setRequestApiAds(true);
        ComicApi.requestAds(params, "0", "0", "0", String.valueOf(System.currentTimeMillis()),
                new MHRCallbackListener<MangaPlatformAdBean>() {
                    @Override
                    public void onSuccess(MangaPlatformAdBean bean) {
                        ad.setRequestApiAds(false);
                        // An answer with no materials, or with an rc other than "1000", is handled
                        // like a failure.
                        if (bean == null || !"1000".equals(bean.getRc()) || bean.getBatch_ma() == null
                                || bean.getBatch_ma().isEmpty()) {
                            skipAggregatedRun(cursor);
                            return;
                        }
                        ad.setmMangaPlatformAdBean(bean);
                        MangaPlatformAdBean.MaterialBean material = bean.getBatch_ma().get(0);
                        // The material's impression URLs and report value go to reportUrlsIfType
                        // before the cursor check, so this happens even when the material is not
                        // drawn.
                        ManyPlatformConsumeUtil.reportUrlsIfType(material.getImpr_url(), material.getClient_report());
                        if (cursor == getDescriptor().getIndex() && ad == getDescriptor().getCurrentAd()) {
                            showMaterial(ad, material);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e) {
                        ad.setRequestApiAds(false);
                        skipAggregatedRun(cursor);
                    }

                    @Override
                    public void onCustomException(String code, String message) {
                        ad.setRequestApiAds(false);
                        skipAggregatedRun(cursor);
                    }
                });
    }

    /**
     * Moves the cursor past the aggregated candidate and the aggregated ones right after it, then
     * shows the next one. Ignored when the cursor moved on meanwhile.
     */
    private void skipAggregatedRun(int cursor) {
        AdListDescriptor descriptor = getDescriptor();
        if (cursor != descriptor.getIndex()) {
            return;
        }
        descriptor.nextAd();
        // For example, with the candidates aggregated, aggregated, own and the cursor at 0, the
        // cursor lands on 2, the own ad.
        while (descriptor.getCurrentAd() != null && descriptor.getCurrentAd().getIsIntergrated() == 1) {
            descriptor.nextAd();
        }
        loadNextAd();
    }

    /**
     * Ad platform request parameters of the run of aggregated candidates that starts at the cursor
     * (at the start of the list when it is not the descriptor's list). Candidates the platform
     * cannot take are left out; null for no list.
     */
    protected ArrayList<HashMap<String, Object>> toPlatformParams(ArrayList<AdEntity.Ad.Ads> ads) {
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        // Starts at the cursor only for the descriptor's own list; a negative cursor starts at 0.
        int start = ads == getDescriptor().getAds() ? Math.max(0, getDescriptor().getIndex()) : 0;
        ArrayList<HashMap<String, Object>> params = new ArrayList<>();
        for (int i = start; i < ads.size(); i++) {
            AdEntity.Ad.Ads ad = ads.get(i);
            // The run ends at the first null or non-aggregated candidate; a candidate for which
            // the builder returns null is left out without ending the run.
            if (ad == null || ad.getIsIntergrated() != 1) {
                break;
            }
            HashMap<String, Object> map = AdParamsBuilder.adPlaceParams(ad.getVendor(), ad.getVendorPid(), ad.getWidth(), ad.getHeight());
            if (map != null) {
                params.add(map);
            }
        }
        return params;
    }

    /**
     * The candidate of the given list that the cell shows: the one under the cursor.
     */
    protected AdEntity.Ad.Ads getDisplayedAd(ArrayList<AdEntity.Ad.Ads> ads) {
        int index = getDescriptor().getIndex();
        // Returns null when there is no list or the cursor is outside it.
        if (ads == null || index < 0 || index >= ads.size()) {
            return null;
        }
        return ads.get(index);
    }

    /**
     * Binds an ad platform material. ad is the candidate it belongs to.
     */
    protected abstract void bindMaterial(AdEntity.Ad.Ads ad, MangaPlatformAdBean.MaterialBean material);

    /**
     * Binds one of the app's own ads: its image, title and text, the candidate, and the title the
     * statistics report it under.
     */
    protected abstract void bindNativeAd(String image, String title, String content, AdEntity.Ad.Ads ad, String reportTitle);

    /**
     * Marks the cell as showing an ad of the Tencent network. The app carries no outside ad
     * network, so the base never calls this.
     */
    protected void showGdt(String vendor, String adId, String material, AdEntity.Ad.Ads ad) {
    }

    /**
     * Shows an outside network's web ad. The app carries no outside ad network, so the base never
     * calls this.
     */
    protected void showWebView(String html, String title, String showTitle, AdEntity.Ad.Ads ad) {
    }
}
