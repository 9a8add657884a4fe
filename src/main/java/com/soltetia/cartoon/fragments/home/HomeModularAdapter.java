/*
 * A RecyclerView adapter for the modular home feed. Each entity in a flat list picks its row
 * layout through the ordinal of its ITEM_TYPE. onCreateViewHolder inflates the matching holder,
 * and onBindViewHolder casts the entity to the type that holder expects and works out image sizes
 * from the screen width. The adapter remembers the most recent main banner holder so that
 * setAutoScroll can switch it on or off later. It also passes the external pager and the rank-ad
 * listener down to the holders. Item changes through addItems and clearItems do not notify
 * RecyclerView; the caller has to trigger the refresh.
 */
package com.soltetia.cartoon.fragments.home;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.entity.HomeBaseEntity;
import com.soltetia.cartoon.entity.HomeHeadEntity;
import com.soltetia.cartoon.entity.ModularBannerEntity;
import com.soltetia.cartoon.entity.ModularCrRankEntity;
import com.soltetia.cartoon.entity.ModularMangaEntity;
import com.soltetia.cartoon.entity.ModularMyMangaEntity;
import com.soltetia.cartoon.entity.ModularRankAdEntity;
import com.soltetia.cartoon.entity.ModularRankSectionEntity;
import com.soltetia.cartoon.fragments.home.viewholder.HomeBannerViewHolder;
import com.soltetia.cartoon.fragments.home.viewholder.HomeCrRankViewHolder;
import com.soltetia.cartoon.fragments.home.viewholder.HomeHeadViewHolder;
import com.soltetia.cartoon.fragments.home.viewholder.HomeMyMangaViewHolder;
import com.soltetia.cartoon.fragments.home.viewholder.HomeVipLoginViewHolder;
import com.soltetia.cartoon.fragments.home.viewholder.ModularMoreViewHolder;
import com.soltetia.cartoon.fragments.home.viewholder.ModularOneMangaViewHolder;
import com.soltetia.cartoon.fragments.home.viewholder.ModularRankAdViewHolder;
import com.soltetia.cartoon.fragments.home.viewholder.ModularRankTableViewHolder;
import com.soltetia.cartoon.fragments.home.viewholder.ModularRankViewHolder;
import com.soltetia.cartoon.fragments.home.viewholder.ModularSpacingViewHolder;
import com.soltetia.cartoon.fragments.home.viewholder.ModularTableViewHolder;
import com.soltetia.cartoon.fragments.home.viewholder.ModularThreeMangaViewHolder;
import com.soltetia.cartoon.fragments.home.viewholder.ModularTwoMangaViewHolder;
import com.mangax.pay.R;

import java.util.ArrayList;
import java.util.List;

public class HomeModularAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<HomeBaseEntity> items;
    private ExternalViewPager viewPager;
    private HomeBannerViewHolder bannerHolder;
    private ModularRankAdViewHolder.AdListener rankAdListener;
    /**
     * The auto-scroll setting is kept here so that banners bound later start in the current state.
     */
    private boolean autoScroll = false;

    public HomeModularAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<HomeBaseEntity>();

    }

    /**
     * Affects the banner holder already on screen right away, and banners bound later through the
     * stored flag.
     */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        if (bannerHolder != null) {
            bannerHolder.setAutoPlayAndRefresh(autoScroll);
        }
    }

    /**
     * View types are the ordinals of this enum, so creating and binding both depend on its order
     * staying the same within one adapter instance.
     */
    public enum ITEM_TYPE {
        TYPE_BANNER,
        TYPE_HEAD,
        TYPE_SPACING,
        TYPE_TABLE,
        TYPE_MORE,
        TYPE_ONE_MANGA_VIEW,
        TYPE_TWO_MANGA_VIEW,
        TYPE_THREE_MANGA_VIEW,
        TYPE_DIVISION,
        TYPE_RANK_TABLE,
        TYPE_CR_RANK,
        TYPE_RANK,
        TYPE_RANK_ADS,
        TYPE_NOTICE,
        TYPE_VIP_LOGIN,
        TYPE_MY_MANGA
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become spacing rows. Otherwise the entity's own item type decides the row.
        if (items != null && position >= 0) {
            if (items.get(position) == null) {
                return ITEM_TYPE.TYPE_SPACING.ordinal();
            } else {
                return items.get(position).getItemType().ordinal();
            }
        } else {
            return ITEM_TYPE.TYPE_SPACING.ordinal();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types without a branch here, TYPE_DIVISION and TYPE_NOTICE, get null instead of a
        // holder.
        if (viewType == ITEM_TYPE.TYPE_BANNER.ordinal()) {
            return new HomeBannerViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.item_home_banner, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_HEAD.ordinal()) {
            return new HomeHeadViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.h_recommend_head, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_TABLE.ordinal()) {
            return new ModularTableViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.h_recommend_recyclerview_item_title, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_SPACING.ordinal()) {
            return new ModularSpacingViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.item_home_recyclerview_spacing, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_MORE.ordinal()) {
            return new ModularMoreViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.h_recommend_recyclerview_item_more, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_RANK_TABLE.ordinal()) {
            return new ModularRankTableViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.h_recommend_recyclerview_item_rank_title, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_RANK.ordinal()) {
            return new ModularRankViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.h_recommend_recyclerview_item_rank, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_ONE_MANGA_VIEW.ordinal()) {
            return new ModularOneMangaViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.h_recommend_recyclerview_item_one_mangaview, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_TWO_MANGA_VIEW.ordinal()) {
            return new ModularTwoMangaViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.h_recommend_recyclerview_item_two_mangaview, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_THREE_MANGA_VIEW.ordinal()) {
            return new ModularThreeMangaViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.h_recommend_recyclerview_item_three_mangaview, parent, false));
        }
        else if (viewType == ITEM_TYPE.TYPE_RANK_ADS.ordinal()) {
            return new ModularRankAdViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.item_home_rank_ad, parent, false), context);
        } else if (viewType == ITEM_TYPE.TYPE_VIP_LOGIN.ordinal()) {
            return new HomeVipLoginViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.h_recommend_recyclerview_item_login, parent, false));
        } else if (viewType == ITEM_TYPE.TYPE_CR_RANK.ordinal()) {
            return new HomeCrRankViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.h_recommend_recyclerview_item_cr_rank, parent, false));
        }  else if (viewType == ITEM_TYPE.TYPE_MY_MANGA.ordinal()) {
            return new HomeMyMangaViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.h_recommend_recyclerview_item_my_manga, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HomeBannerViewHolder) {
            // The holder's class decides the cast, so each entity must match the type its
            // getItemType reports, or a ClassCastException is thrown.
            ModularBannerEntity modularBannerEntity = (ModularBannerEntity) items.get(position);
            int width = ManhuarenApplication.getScreenWidth();
            // The main banner uses a 1280:800 ratio, so a 1080 px screen gives 1080*800/1280 = 675
            // px. Other banners use 375:164, which gives 472 px.
            int height = width * 800 / 1280;
            HomeBannerViewHolder bannerViewHolder = (HomeBannerViewHolder) holder;
            if (!modularBannerEntity.isBanner()) {
                height = width* 164 / 375;
            }
            // Only the main banner holder is remembered for later auto-scroll changes. If several
            // are bound, the last one bound wins.
            if (modularBannerEntity.isBanner()) {
                bannerHolder = bannerViewHolder;
                bannerViewHolder.setAutoPlay(autoScroll);
            }
            bannerViewHolder.bind(context, modularBannerEntity, viewPager, width, height);
        } else if (holder instanceof HomeHeadViewHolder) {
            ((HomeHeadViewHolder) holder).bindData(context, (HomeHeadEntity) items.get(position));
        } else if (holder instanceof ModularTableViewHolder) {
            ((ModularTableViewHolder) holder).bind(items.get(position));
        } else if ((holder instanceof ModularMoreViewHolder)) {
            ((ModularMoreViewHolder) holder).bindData(context, items.get(position));
        } else if (holder instanceof ModularOneMangaViewHolder) {
            int width = ManhuarenApplication.getScreenWidth();
            int height = width* 164 / 375;
            ModularOneMangaViewHolder modularOneMangaViewHolder = (ModularOneMangaViewHolder) holder;
            modularOneMangaViewHolder.bindData(context, (ModularMangaEntity) items.get(position), width, height);
        } else if (holder instanceof ModularTwoMangaViewHolder) {
            Resources res = ManhuarenApplication.getInstance().getResources();
            int width = ManhuarenApplication.getScreenWidth();
            int margin = (int) res.getDimension(R.dimen.space_1);
            // Two cards share the width minus one space_1 margin, at a 187:133 ratio. With 1080 px
            // and a 12 px margin: (1080-12)/2 = 534 wide, 534*133/187 = 379 high.
            width = (width-margin)/2;
            int height = width * 133 / 187;
            ModularTwoMangaViewHolder modularTwoMangaViewHolder = (ModularTwoMangaViewHolder) holder;
            modularTwoMangaViewHolder.bind(context, (ModularMangaEntity) items.get(position), width, height);
        } else if (holder instanceof ModularThreeMangaViewHolder) {
            Resources res = ManhuarenApplication.getInstance().getResources();
            int width = ManhuarenApplication.getScreenWidth();
            int margin = (int) res.getDimension(R.dimen.space_2);
            width = (width-margin)/3;
            // Three covers share the width minus space_2, with the height set to width / 0.75,
            // which is 4:3 portrait. For example, a width of 350 gives a height of 466.
            int height = (int) (width/0.75F);
            ModularThreeMangaViewHolder modularThreeMangaViewHolder = (ModularThreeMangaViewHolder) holder;
            modularThreeMangaViewHolder.bind(context, (ModularMangaEntity) items.get(position), width, height);
        } else if (holder instanceof ModularRankTableViewHolder) {
            ((ModularRankTableViewHolder) holder).bind(context);
        } else if (holder instanceof ModularRankViewHolder) {
            ModularRankViewHolder modularRankViewHolder = (ModularRankViewHolder) holder;
            modularRankViewHolder.bind(context, (ModularRankSectionEntity) items.get(position));
        } else if (holder instanceof ModularRankAdViewHolder) {
            ((ModularRankAdViewHolder) holder).bind((ModularRankAdEntity) items.get(position), items.get(position), rankAdListener);
        }
        else if (holder instanceof HomeVipLoginViewHolder) {
            ((HomeVipLoginViewHolder) holder).bindData(context, (HomeHeadEntity) items.get(position));
        } else if (holder instanceof HomeCrRankViewHolder) {
            ((HomeCrRankViewHolder) holder).bind((ModularCrRankEntity) items.get(position));
        } else if (holder instanceof HomeMyMangaViewHolder) {
            ((HomeMyMangaViewHolder) holder).bindData((ModularMyMangaEntity) items.get(position));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Stops the banner timer and releases the head row's notice, so recycled rows stop
        // updating in the background.
        if (holder instanceof HomeBannerViewHolder) {
            ((HomeBannerViewHolder) holder).stopAutoScroll();
        } else if (holder instanceof HomeHeadViewHolder) {
            ((HomeHeadViewHolder) holder).releaseNotice();
        }
    }

    private View.OnClickListener noOpClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }

    /**
     * 增加多个items
     *
     * @param modularBaseEntities
     */
    public void addItems(List<HomeBaseEntity> modularBaseEntities) {
        // Appends to the live list and ignores null.
        if (modularBaseEntities == null) {
            return;
        }
        items.addAll(modularBaseEntities);
    }

    /**
     * 清除数据
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * 全部数据
     */
    public List<HomeBaseEntity> getItems() {
        // Returns the live backing list, so changes made through it affect the adapter directly.
        return items;
    }
    public void setViewPager(ExternalViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setRankAdListener(ModularRankAdViewHolder.AdListener rankAdListener) {
        this.rankAdListener = rankAdListener;
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including null ones, which are shown as spacing rows.
        return items == null ? 0 : items.size();
    }

}
