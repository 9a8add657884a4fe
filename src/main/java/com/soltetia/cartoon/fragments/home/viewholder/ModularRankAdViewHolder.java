/*
 * Shows one ad row inside a ranking section of the home list and drives its loading. On an
 * entity's first bind it asks requestAd to build placement parameters from the leading entries
 * whose isIntergrated is 1 and fetch material from the ad platform. On later binds it redraws what
 * the entity already holds: a material in the web view, or an ad item as cover, title and text.
 * Results are cached on the entity, not the holder, and every async callback compares the holder's
 * current adEntity with the one it requested before touching views, because the holder may be
 * rebound meanwhile. A failure drops the first ad entry and retries through tryNextAd, which
 * fetches single ad items by id.
 */
package com.soltetia.cartoon.fragments.home.viewholder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetAditemBean;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.bean.TopAdBean;
import com.soltetia.cartoon.common.utils.AdImageLoader;
import com.soltetia.cartoon.common.utils.AdParamsBuilder;
import com.soltetia.cartoon.common.utils.ManyPlatformConsumeUtil;
import com.soltetia.cartoon.common.utils.RouteUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.AdWebView;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.entity.HomeBaseEntity;
import com.soltetia.cartoon.entity.ModularRankAdEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ModularRankAdViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private Context context;
    private TextView titleView;
    private TextView contentView;
    private RecycledImageView adMarkView;
    private SimpleDraweeView coverView;
    private ImageLoader imageLoader;
    private TextView closeView;
    private TextView lookView;
    private ImageView gdtView;
    /**
     * The entity pair last passed to bind. Callbacks compare against these by reference to tell
     * whether their result still belongs to the row now on screen.
     */
    private ModularRankAdEntity adEntity;
    private HomeBaseEntity homeEntity;
    /**
     * May be null, and every call through it is guarded.
     */
    private AdListener adListener;
    /**
     * Used in place of the cover, title and text when a platform material is displayed.
     */
    private AdWebView webView;

    public interface AdListener {
        void onNoAd(HomeBaseEntity homeEntity);
    }

    public ModularRankAdViewHolder(View view, Context context) {
        super(view);
        rootView = view;
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        adMarkView = (RecycledImageView) view.findViewById(R.id.iv_ad_mark);
        coverView = (SimpleDraweeView) view.findViewById(R.id.iv_ad_conver);
        titleView = (TextView) view.findViewById(R.id.tv_ad_title);
        contentView = (TextView) view.findViewById(R.id.tv_ad_content);
        closeView = (TextView) view.findViewById(R.id.tv_ad_close);
        lookView = (TextView) view.findViewById(R.id.tv_ad_look);

        // Fixed starting state: the look label is shown, and the close label, ad mark and gdtView
        // are hidden.
        lookView.setVisibility(View.VISIBLE);
        closeView.setVisibility(View.GONE);
        adMarkView.setVisibility(View.GONE);

        webView = (AdWebView) view.findViewById(R.id.adwebview);
        gdtView = (ImageView) view.findViewById(R.id.iv_gdt);
        gdtView.setVisibility(View.GONE);
    }

    public void bind(ModularRankAdEntity adEntity, HomeBaseEntity homeEntity, AdListener adListener) {
        this.homeEntity = homeEntity;
        this.adEntity = adEntity;
        this.adListener = adListener;

        // Cleared first so a recycled row never keeps the click target of the ad it showed before.
        rootView.setOnClickListener(null);

        // A null entity or an empty ad list reports no ad, and binding still continues past this
        // point to reset the row.
        if (adEntity != null) {
            if (adEntity.getAd() == null || StringUtils.isEmpty(adEntity.getAd().getAds())) {
                if (adListener != null) {
                    adListener.onNoAd(homeEntity);
                }
            }
        } else if (adListener != null) {
            adListener.onNoAd(homeEntity);
        }

        // Views are reset to placeholder content and then hidden again below. The row keeps its
        // size but stays blank until a result arrives. The title falls back to the default ad
        // title string.
        webView.setVisibility(View.GONE);
        coverView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);

        coverView.setImageBitmap(null);
        titleView.setText(StringUtils.nullToEmpty(ManhuarenApplication.getInstance().getString(R.string.str_ad_def_title)));
        contentView.setText("");
        gdtView.setVisibility(View.GONE);
        // Runs before the null check below. It does nothing when the entity has no ad entries.
        showAdSign();

        coverView.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.INVISIBLE);

        // A null entity was already reported through onNoAd above, so nothing is loaded.
        if (adEntity == null) {
            return;
        }

        // loadAd is set before the request starts, so a rebind while it runs takes the display
        // branches instead. Those show nothing until a material or ad item has been stored on the
        // entity, which stops scrolling from refetching.
        if (!adEntity.isLoadAd()) {
            adEntity.setLoadAd(true);
            requestAd(adEntity, homeEntity);
        } else if (adEntity.getMaterialBean() != null) {
            showMaterialAd(adEntity, adEntity.getMaterialBean());
        } else if (adEntity.getGetAditemBean() != null) {
            final GetAditemBean adItem = adEntity.getGetAditemBean();
            showAdItem(adItem.getAdImage(), adItem.getAdTitle(), adItem.getAdContent(), adItem.getAdTitle());
            // The click route for a cached item is attached only when isClickableAd accepts the
            // first entry. Otherwise the listener is cleared.
            boolean canClick = isClickableAd(adEntity);
            if (canClick) {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routes with the item captured at bind time, not whatever the entity
                        // holds when tapped.
                        RouteUtils.routeSimple(context, adItem.getAdId() + "", adItem.getAdRouteUrl(), adItem.getAdRouteParams());

                    }
                });
            } else {
                rootView.setOnClickListener(null);
            }
        }
    }

    /**
     * Reads only the first ad entry. A non-null entry lets AdImageLoader.displayRankAd decide on
     * the mark from its show flag and sign URL. A null entry hides the mark. A missing entity or
     * empty list changes nothing.
     */
    private void showAdSign() {
        if (adEntity != null &&
                adEntity.getAd() != null &&
                !StringUtils.isEmpty(adEntity.getAd().getAds())) {
            TopAdBean.Ad.Ads ads = adEntity.getAd().getAds().get(0);
            if (ads != null) {
                AdImageLoader.displayRankAd(adMarkView, ads.getIsShowAdSign(), ads.getAdSignUrl(), imageLoader);

                //强制已关闭样式
                closeView.setVisibility(View.INVISIBLE);
                lookView.setVisibility(View.VISIBLE);
            } else {
                //强制已关闭样式
                closeView.setVisibility(View.INVISIBLE);
                lookView.setVisibility(View.VISIBLE);
                adMarkView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Looks only at the first entry: adType 1 makes the row clickable, and any other value does
     * not.
     */
    private boolean isClickableAd(ModularRankAdEntity entity) {
        if (entity.getAd() == null || StringUtils.isEmpty(entity.getAd().getAds())) {
            return false;//没广告，不可点击
        }
        if (entity.getAd().getAds().get(0).getAdType() == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Switches the row from the web view to the native layout. The cover is loaded through Fresco
     * with animation autoplay on, so an animated image plays. A null cover becomes an empty URI,
     * and an empty title falls back to the default ad title string.
     */
    private void showAdItem(String cover, String title, String content, String routeParams) {
        webView.setVisibility(View.GONE);
        coverView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        coverView.setController(Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse(StringUtils.nullToEmpty(cover)))
                .build());
        titleView.setText(StringUtils.defaultIfEmpty(title, ManhuarenApplication.getInstance().getString(R.string.str_ad_def_title)));
        contentView.setText(content);
    }

    /**
     * Fetches one ad item by id. The result is stored on requestedAd even if the holder has since
     * been rebound, so a later bind of that entity shows it from the cache. A null result, an API
     * error and a network failure all go to onAdFailed.
     */
    public void loadAdItem(final ModularRankAdEntity requestedAd,
                           final HomeBaseEntity requestedHome,
                           int adId, String vendorName) {
        ComicApi.getAdItem(adId, new MHRCallbackListener<GetAditemBean>() {
            @Override
            public void onSuccess(final GetAditemBean result) {
                if (result == null) {
                    onAdFailed(requestedAd, requestedHome);
                    return;
                }

                requestedAd.setGetAditemBean(result);
                // Reference check, because the holder may have been recycled to another row while
                // the request ran.
                if (adEntity == requestedAd) {
                    showAdItem(result.getAdImage(),
                            result.getAdTitle(),
                            result.getAdContent(),
                            result.getAdTitle());
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RouteUtils.routeSimple(context, result.getAdId() + "", result.getAdRouteUrl(), result.getAdRouteParams());
                        }
                    });
                }
            }

            @Override
            public void onCustomException(String code, String message) {
                onAdFailed(requestedAd, requestedHome);
            }

            @Override
            public void onFailure(HttpException e) {
                onAdFailed(requestedAd, requestedHome);
            }
        });
    }


    /**
     * Removes the first ad, the one that just failed, so the next attempt uses the following
     * entry. This assumes requestedAd.getAd() is non-null. If the holder is still bound to the same
     * pair, the next ad is tried at once. Otherwise loadAd is cleared so the entity requests again
     * on its next bind.
     */
    private void onAdFailed(ModularRankAdEntity requestedAd, HomeBaseEntity requestedHome) {
        // Both the ad entity and the home entity must still match for this to count as the same
        // row.
        if (requestedAd == adEntity &&
                requestedHome == homeEntity) {
            if (requestedAd.getAd().getAds() != null &&
                    !StringUtils.isEmpty(requestedAd.getAd().getAds())
                    && requestedAd.getAd().getAds().get(0) != null) {
                requestedAd.getAd().getAds().remove(0);
            }
            // The retry fetches a single item by id rather than repeating the batch material
            // request.
            tryNextAd(requestedAd, requestedHome);
        } else {
            // For entries [A, B] where A failed, the entity's next bind starts again from [B].
            if (requestedAd.getAd().getAds() != null &&
                    !StringUtils.isEmpty(requestedAd.getAd().getAds())
                    && requestedAd.getAd().getAds().get(0) != null) {
                requestedAd.getAd().getAds().remove(0);
            }
            requestedAd.setLoadAd(false);
        }
    }

    /**
     * Here requestedAd is the ad entity and requestedHome is the home entity. Only a first entry
     * with vendor 1 is fetched. A first entry with another vendor stays in place and no request is
     * made. An empty list reports no ad.
     */
    private void tryNextAd(ModularRankAdEntity requestedAd,
                           HomeBaseEntity requestedHome) {
        //尝试其他广告
        if (requestedAd.getAd().getAds() != null &&
                !StringUtils.isEmpty(requestedAd.getAd().getAds())
                && requestedAd.getAd().getAds().get(0) != null) {
            TopAdBean.Ad.Ads ads = requestedAd.getAd().getAds().get(0);
            if (ads.getVendor() == 1) {
                // A failure here comes back through onAdFailed, which drops this entry and calls
                // tryNextAd again. Consecutive failing vendor-1 entries are therefore tried one by
                // one until the list empties or another vendor comes first.
                loadAdItem(requestedAd, requestedHome, ads.getAdId(), ads.getVendorName());
            }
        } else if (adListener != null) {
            adListener.onNoAd(requestedHome);
        }
    }


    /**
     * The material's html goes into the descriptor's title and the first entry's vendorPid into
     * its URL. setOpenHardware(false) and the position are applied, and isReady is called last,
     * after every descriptor field is set. The ad mark is hidden, while cover, title and text stay
     * as bind left them.
     */
    private void showMaterialAd(ModularRankAdEntity entity, final MangaPlatformAdBean.MaterialBean material) {
        adMarkView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.getDescriptor().setTitle(material.getHtml());
        if (entity != null && entity.getAd() != null && !StringUtils.isEmpty(entity.getAd().getAds())) {
            TopAdBean.Ad.Ads ads = entity.getAd().getAds().get(0);
            if (ads != null) {
                webView.getDescriptor().setUrl(ads.getVendorPid());
            }
        }
        webView.setOpenHardware(false);
        webView.getDescriptor().setMaterial(material);
        webView.getDescriptor().setPosition(ManhuarenApplication.getScreenHeight());
        webView.getDescriptor().setPosition((int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_65));
        webView.isReady();
    }


    /**
     * Called once per entity, from bind. If the ad is null it returns without reporting, and
     * loadAd stays set, so the row stays blank. If the parameter list is empty, for example
     * because the first entry is not integrated, it falls back to tryNextAd.
     */
    private void requestAd(final ModularRankAdEntity requestedAd,
                           final HomeBaseEntity requestedHome) {
        if (requestedAd.getAd() == null) {
            return;
        }
        final ArrayList<HashMap<String, Object>> params =
                buildAdParams(requestedAd.getAd().getAds());
        if (StringUtils.isEmpty(params)) {
            tryNextAd(requestedAd, requestedHome);
        } else {
            requestMaterial(requestedAd, requestedHome, params);
        }
    }

    /**
     * Builds one placement map for each leading entry with isIntergrated equal to 1 and skips maps
     * that AdParamsBuilder returns as null. For entries [integrated, integrated, other,
     * integrated], only the first two are sent. Returns null for a missing or empty input.
     */
    public ArrayList<HashMap<String, Object>> buildAdParams(ArrayList<TopAdBean.Ad.Ads> origin) {
        if (StringUtils.isEmpty(origin)) {
            return null;
        }
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        for (TopAdBean.Ad.Ads ads : origin) {
            if (ads.getIsIntergrated() != 1) {
                break;//遇到非集成广告即停止
            }
            HashMap<String, Object> params = AdParamsBuilder.adPlaceParams(ads.getVendor(),
                    ads.getVendorPid(), ads.getWidth(), ads.getHeight());
            if (params != null) {
                list.add(params);
            }
        }
        return list;
    }


    public void requestMaterial(final ModularRankAdEntity requestedAd,
                                final HomeBaseEntity requestedHome,
                                ArrayList<HashMap<String, Object>> params) {
        // Price, version and spot id are sent as fixed "0" strings, and the current time in
        // milliseconds is sent as the timestamp.
        String payment_price = "0";
        String version_status = "0";
        String adSpots_id = "0";
        String timestamp = StringUtils.valueOf(System.currentTimeMillis());
        ComicApi.requestAds(params,
                version_status,
                payment_price,
                adSpots_id,
                timestamp,
                new MHRCallbackListener<MangaPlatformAdBean>() {
                    @Override
                    public void onSuccess(final MangaPlatformAdBean ads) {
                        // Success needs rc equal to "1000" and a non-empty batch_ma. Only its
                        // first material is cached and used, and anything else is treated as a
                        // failure.
                        if (ads != null &&
                                StringUtils.equalsString(ads.getRc(), "1000") &&
                                !StringUtils.isEmpty(ads.getBatch_ma())) {
                            final MangaPlatformAdBean.MaterialBean material = ads.getBatch_ma().get(0);
                            requestedAd.setMaterialBean(material);
                            if (adEntity == requestedAd) {
                                showMaterialAd(requestedAd, material);
                                // Impressions are reported only when the material is displayed on
                                // this holder, not when it is only cached for a later bind.
                                ManyPlatformConsumeUtil.reportUrlsIfType(material.getImpr_url(), material.getClient_report());
                            }
                        } else {
                            onAdFailed(requestedAd, requestedHome);
                        }
                    }

                    @Override
                    public void onCustomException(String code, String message) {
                        onAdFailed(requestedAd, requestedHome);
                    }

                    @Override
                    public void onFailure(HttpException e) {
                        onAdFailed(requestedAd, requestedHome);
                    }
                });
    }
}
