/*
 * Drives one home-feed banner section: a ViewPager with one BannerCommView page per banner item, a
 * row of dot indicators, and an optional timed auto-advance. bind builds the page views on first
 * use and caches them on the ModularBannerEntity, so a later bind reuses them after detaching them
 * from every container the entity recorded. Each page selection writes the position back into the
 * entity and calls refreshBanner. refreshBanner repaints the dots, re-arms autoScrollTask on the
 * main-thread handler with the current item's display duration, and asks that page to load its
 * ads; an empty ad result replaces or drops the item. bind must run before any page callback or
 * refreshBanner, because they all read bannerEntity.
 */
package com.soltetia.cartoon.fragments.home.viewholder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.soltetia.cartoon.bean.BannerAdBean;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.RouteUtils2;
import com.soltetia.cartoon.entity.ModularBannerEntity;
import com.soltetia.cartoon.fragments.home.BannerCommView;
import com.soltetia.cartoon.fragments.home.ExternalViewPager;
import com.soltetia.cartoon.fragments.home.HomeSectionState;
import com.manga.mangaxan.R;

import java.util.ArrayList;

public class HomeBannerViewHolder extends RecyclerView.ViewHolder {

    private BannerPagerAdapter adapter;
    private ViewPager viewPager;
    private LinearLayout pointContainer;
    public ArrayList<BannerCommView> bannerViews;
    private View rootView;
    private ModularBannerEntity bannerEntity;
    private View line;
    private RelativeLayout bottomBg;

    /**
     * Bound to the main looper so autoScrollTask runs on the UI thread, where the ViewPager may be
     * changed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only the two setters change this; while it is false refreshBanner cancels the pending
     * advance and posts nothing new.
     */
    private boolean autoPlay; // 是否自动轮播
    /**
     * Advances one page and wraps to 0 past the last item. With 3 items at position 2, newPos 3 is
     * not a valid index, so the pager goes to 0. The resulting onPageSelected calls refreshBanner,
     * which posts this task again, and that keeps the loop going.
     */
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            int newPos = bannerEntity.getPosition() + 1;
            if (!CommonUtils.isIndexValid(newPos, bannerEntity.getBannerEntities().size()))
                newPos = 0;
            viewPager.setCurrentItem(newPos);
        }
    };

    public HomeBannerViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        // bind replaces this adapter and sets the replacement on the pager; the constructor never
        // attaches this one.
        adapter = new BannerPagerAdapter();
        line = itemView.findViewById(R.id.line);
        bottomBg = itemView.findViewById(R.id.rl_bottom_bg);
        viewPager = itemView.findViewById(R.id.vp_content);
        pointContainer = itemView.findViewById(R.id.ll_point);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Storing the page in the entity lets a later bind of the same entity reopen it
                // through setCurrentItem.
                bannerEntity.setPosition(position);
                refreshBanner();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    /**
     * @desc 加载点view
     */
    private void addPointViews() {
        // Adds one dot per page view, and does nothing when no page views exist yet.
        if (CommonUtils.isEmpty(bannerViews)){
            return;
        }

        // Cleared first so that rebinding does not append a second set of dots.
        pointContainer.removeAllViews();
        for (int i = 0; i < bannerViews.size(); i++) {
            int imageSize = (int) rootView.getContext().getResources().getDimension(com.mangax.pay.R.dimen.space_8);
            int margin = (int) rootView.getContext().getResources().getDimension(R.dimen.space_4);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
            params.setMargins(margin, 0, margin, 0);
            View view = new View(rootView.getContext());
            view.setBackgroundResource(R.mipmap.icon_white_point_normal);
            pointContainer.addView(view, params);
        }
        // 非轮播图且只有一项时隐藏dot，其余情况显示
        if (!bannerEntity.isBanner() && bannerViews.size() == 1)
            pointContainer.setVisibility(View.GONE);
        else
            pointContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Pages are the BannerCommView instances in bannerViews, and the entity caches the same views.
     * One view object can therefore belong to pagers from earlier binds, which is why every add
     * and remove goes through removeFromContainers.
     */
    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every page.
            // onAdEmpty needs this after it removes or replaces an item.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return bannerViews == null ? 0 : bannerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Guarded because, after onAdEmpty shrinks the list, the position being destroyed may
            // no longer index bannerViews.
            if (!CommonUtils.isEmpty(bannerViews) && CommonUtils.isIndexValid(position, bannerViews.size())) {
                container.removeView(bannerViews.get(position));
                // Also detaches the view from any other pager container the entity has recorded.
                removeFromContainers(bannerEntity, bannerViews.get(position));
            }
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            View view = bannerViews.get(position);

            //保证只有一个父布局，否则会报错
            if (container != null) {
                container.removeView(view);
            }
            // The view may still sit in a pager from an earlier bind, so it is removed from every
            // recorded container before being added here.
            removeFromContainers(bannerEntity, (BannerCommView) view);
            container.addView(view);

            // Records this pager once, keyed by the current time in milliseconds, so later binds
            // and item removals can detach views from it.
            if (!bannerEntity.getContainer().containsValue(container)) {
                bannerEntity.addContainer(System.currentTimeMillis(), container);
            }

            BannerCommView tempView = (BannerCommView) view;
            tempView.isReady();
            return view;
        }

        public ArrayList<BannerCommView> getBannerViews() {
            return bannerViews;
        }
    }

    /**
     * Walks every container recorded on the entity and removes the view from each one; a null
     * entity makes this a no-op.
     */
    private void removeFromContainers(ModularBannerEntity bannerEntity, BannerCommView bannerView){
        if (bannerEntity != null) {
            for (Long time : bannerEntity.getContainer().keySet()) {
                bannerEntity.getContainer().get(time).removeView(bannerView);
            }
        }
    }

    /**
     * The dots are updated for every section, but only banner sections (isBanner) get the timer
     * and ad loading.
     */
    private void refreshBanner() {
        int pos = bannerEntity.getPosition();
        ArrayList<ModularBannerEntity.BannerItem> bannerData = bannerEntity.getBannerEntities();
        updatePointSelection(pos, bannerData);
        if (!bannerEntity.isBanner()) return;

        // 先停自动切换定时，但若当前轮播无效，直接退出（反正后续也不会再启动）
        handler.removeCallbacks(autoScrollTask);
        // The pending advance was cancelled above, before this check, so turning autoplay off
        // through setAutoPlayAndRefresh also stops a scheduled switch.
        if (!autoPlay) return;
        if (CommonUtils.isEmpty(bannerData))
            return;
        if (!CommonUtils.isIndexValid(pos, bannerData.size()))
            return;

        // 以当前项的展示时长作为轮播间隔
        BannerAdBean.Ad ad = bannerData.get(pos).getAd();
        // Posted before the ad lookup, so the timer runs even when the current item has no ad.
        handler.postDelayed(autoScrollTask, bannerData.get(pos).getShowDurationMillisecond());
        if (ad == null)
            return;
        // bannerViews is bounds-checked separately from bannerData, because onAdEmpty can change
        // them.
        if (!CommonUtils.isIndexValid(pos, bannerViews.size()))
            return;

        // The callbacks capture this call's pos and bannerData, so they act on the item that was
        // current when loading started.
        bannerViews.get(pos).loadAds(ad.getAds(), pos, new BannerCommView.AdCallback() {
            @Override
            public void onAdEmpty() {
                // When a surplus item exists, it takes the failed item's place and the count stays
                // the same; otherwise the failed item is dropped and the count shrinks by one.
                ArrayList<ModularBannerEntity.BannerItem> bannerEntitiesSurplus = bannerEntity.getBannerEntitiesSurplus();
                ArrayList<BannerCommView> listViews = bannerEntity.getListViews();
                if (listViews == null) return;
                try {
                    if (!CommonUtils.isEmpty(bannerEntitiesSurplus)){
                        // 替换bannerEntities
                        ModularBannerEntity.BannerItem surplusItem = bannerEntitiesSurplus.get(0);
                        // Appending before removing keeps pos pointing at the failed item. For
                        // example, data [A,B,C] with pos 1 and surplus S becomes [A,B,C,S], then
                        // [A,C,S]. listViews gets the same remove and append, so the two lists
                        // stay aligned.
                        bannerData.add(surplusItem);
                        bannerEntitiesSurplus.remove(0);
                        // 替换ListViews
                        removeFromContainers(bannerEntity, listViews.get(pos));
                        bannerData.remove(pos);
                        listViews.remove(pos);

                        // The replacement view gets no width, height or click listener, unlike the
                        // views built in bind.
                        BannerCommView view = new BannerCommView(rootView.getContext());
                        HomeSectionState header = view.getDescriptor();
                        header.setName(surplusItem.getImageUrl());
                        if (bannerEntity.isBanner()) {
                            header.setPosition(surplusItem.getId());
                        }
                        header.setVisible(true);
                        view.setDescriptor(header);
                        listViews.add(view);
                        // Rebuilds every page through POSITION_NONE. listViews is the entity's
                        // cached list, and bind shares it with bannerViews.
                        adapter.notifyDataSetChanged();
                    } else {
                        // 移除当前项
                        removeFromContainers(bannerEntity, listViews.get(pos));
                        bannerData.remove(pos);
                        listViews.remove(pos);
                        adapter.notifyDataSetChanged();
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onAdReady(int adPosition, String title, String imageUrl) {
                // The ad result is applied only if it belongs to pos and pos still indexes the
                // list, which onAdEmpty may have shortened.
                if (adPosition == pos && !CommonUtils.isEmpty(bannerEntity.getBannerEntities())
                        && CommonUtils.isIndexValid(pos, bannerEntity.getBannerEntities().size())){
                    bannerEntity.getBannerEntities().get(pos).setTitle(title);
                    bannerEntity.getBannerEntities().get(pos).setImageUrl(imageUrl);
                }
                bannerEntity.getPosition();
            }
        });


    }

    /**
     * @param pos        当前pos
     * @param listSource list
     * @desc 选中指示器
     */
    private void updatePointSelection(int pos, ArrayList<ModularBannerEntity.BannerItem> listSource) {
        // pos and listSource only decide whether the update runs; the dot that gets highlighted
        // comes from viewPager.getCurrentItem().
        if (CommonUtils.isEmpty(listSource))
            return;
        if (!CommonUtils.isIndexValid(pos, listSource.size()))
            return;
        for (int i = 0; i < pointContainer.getChildCount(); i++) {
            View child = pointContainer.getChildAt(i);
            child.setBackgroundResource(R.mipmap.icon_white_point_normal);
        }
        View currentChild = pointContainer.getChildAt(viewPager.getCurrentItem());
        currentChild.setBackgroundResource(R.mipmap.icon_white_point_select);
    }

    /**
     * Returns early for a null entity or an empty item list. viewWidth and viewHeight size the
     * pager and every newly built page view.
     */
    public void bind(Context context, ModularBannerEntity modularEntity, ExternalViewPager externalViewPager, int viewWidth, int viewHeight) {
        if (modularEntity == null || CommonUtils.isEmpty(modularEntity.getBannerEntities()))
            return;
        this.bannerEntity = modularEntity;
        if (externalViewPager != null) {
            externalViewPager.setViewPager(viewPager);
        }

        // In both branches the dots are centred, the line is hidden and the bottom background is
        // cleared. The non-banner branch also removes the right-alignment rule, because addRule
        // with anchor 0 clears that rule.
        if (!modularEntity.isBanner()) {
            RelativeLayout.LayoutParams bLp = (RelativeLayout.LayoutParams) pointContainer.getLayoutParams();
            bLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            bLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            pointContainer.setLayoutParams(bLp);
            line.setVisibility(View.GONE);
            bottomBg.setBackgroundResource(android.R.color.transparent);

        } else {
            RelativeLayout.LayoutParams bLp = (RelativeLayout.LayoutParams) pointContainer.getLayoutParams();
            bLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            pointContainer.setLayoutParams(bLp);
            line.setVisibility(View.GONE);
            bottomBg.setBackgroundResource(android.R.color.transparent);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        lp.width = viewWidth;
        lp.height = viewHeight;
        viewPager.setLayoutParams(lp);

        // The first bind of an entity builds the views; later binds reuse the entity's cached
        // list.
        if (CommonUtils.isEmpty(modularEntity.getListViews())) {
            bannerViews = new ArrayList<>();
            for (ModularBannerEntity.BannerItem entry : modularEntity.getBannerEntities()) {
                BannerCommView view = new BannerCommView(rootView.getContext());
                view.setViewWidth(viewWidth);
                view.setViewHeight(viewHeight);
                HomeSectionState header = view.getDescriptor();
                header.setName(entry.getImageUrl());
                // Banner sections pass the item id as the ad slot position. Only non-banner items
                // get a click listener.
                if (modularEntity.isBanner()) {
                    //广告位展示的位置
                    header.setPosition(entry.getId());
                } else {

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A route URL takes priority; without one, the item's skip fields
                            // decide where the click goes.
                            if (!CommonUtils.isEmptyString(entry.getRouteUrl())){
                                RouteUtils2.openRoute(context, entry.getRouteUrl(), entry.getRouteParams());
                            }else {
                                RouteUtils2.openSkip(context, entry.getSkipType(), entry.getTitle(), entry.getSkipId(), entry.getSkipUrl());
                            }

                        }
                    });
                }
                header.setVisible(true);
                view.setDescriptor(header);
                bannerViews.add(view);
            }

            // Empties this pager and every recorded container, then forgets them, so no cached
            // view still has a parent when the new adapter adds it.
            viewPager.removeAllViews();
            for (Long time : modularEntity.getContainer().keySet()) {
                modularEntity.getContainer().get(time).removeAllViews();
            }

            modularEntity.getContainer().clear();
            // A fresh adapter makes the pager drop the pages it held from before.
            adapter = new BannerPagerAdapter();
            viewPager.setAdapter(adapter);
            modularEntity.setListViews(bannerViews);
        } else {
            bannerViews = modularEntity.getListViews();
            viewPager.removeAllViews();
            for (Long time : modularEntity.getContainer().keySet()) {
                modularEntity.getContainer().get(time).removeAllViews();
            }
            modularEntity.getContainer().clear();

            adapter = new BannerPagerAdapter();
            viewPager.setAdapter(adapter);

        }

        addPointViews();

        //如果不一致，以viewpager为准
        if(externalViewPager != null && externalViewPager.getCurrentItem() != modularEntity.getPosition()){
            updatePointSelection(modularEntity.getPosition(), modularEntity.getBannerEntities()); //初始化第一页选择状态
        }

        // If the stored position differs from the pager's current page, setCurrentItem triggers
        // onPageSelected, which runs refreshBanner again for the restored page.
        refreshBanner();
        viewPager.setCurrentItem(modularEntity.getPosition());


    }

    /**
     * Stores the flag and applies it at once. setAutoPlay below only stores the flag, which then
     * takes effect at the next page change or bind.
     */
    public void setAutoPlayAndRefresh(boolean autoPlay) {
        this.autoPlay = autoPlay;
        refreshBanner();
    }


    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }


    /**
     * Cancels the pending advance but leaves autoPlay unchanged, so the next page selection
     * re-arms the timer if autoPlay is still true.
     */
    public void stopAutoScroll(){
        handler.removeCallbacks(autoScrollTask);
    }
}
