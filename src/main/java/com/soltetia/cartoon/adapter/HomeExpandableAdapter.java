/*
 * Binds the home screen's themed sections to an expandable list, one group per theme entity and
 * child rows only for manga and ranking themes. Each entity's integer type picks the header layout
 * in getGroupView, and for manga and ranking themes also the child layout in getChildView. A manga
 * theme packs its items three to a row, while a ranking theme shows one item or one ad per row.
 * The entity list, click and refresh listeners, and the load counter are set from outside through
 * setters. Per-item and per-theme show flags on the entities make each tracking event fire once
 * rather than on every rebind.
 */
package com.soltetia.cartoon.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.ActivityDescriptor;
import com.soltetia.cartoon.common.view.HomeActivityView;
import com.soltetia.cartoon.common.view.HomeCartoonView;
import com.soltetia.cartoon.common.view.HomeTopicView;
import com.soltetia.cartoon.common.view.HomeTypeView;
import com.soltetia.cartoon.common.view.PopupConfig;
import com.soltetia.cartoon.common.view.TopicDescriptor;
import com.soltetia.cartoon.common.view.TypeDescriptor;
import com.soltetia.cartoon.common.view.adview.AdDescriptor2;
import com.soltetia.cartoon.common.view.adview.HomeRankAdView;
import com.soltetia.cartoon.entity.HomeMangaThemeEntity;
import com.soltetia.cartoon.entity.HomeRankThemeEntity;
import com.soltetia.cartoon.entity.HomeThemeEntity;
import com.manga.mangaxan.R;
import analytics.EventTracker;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 首页精选适配器
 */
public class HomeExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Each type list is wrapped in commas so that a lookup of "," + type + "," matches whole
     * values only: type 1 finds ",1," here, but type 11 becomes ",11," and is not found.
     */
    public static final String MANGA_TYPES = ",1,6,7,8,";//漫画type值
    public static final String TOPIC_TYPE = ",2,";//话题
    public static final String TYPE_TYPE = ",3,";//分类
    public static final String ACTIVITY_TYPE = ",4,";//活动
    public static final String RANK_TYPE = ",5,";//排行榜
    /**
     * Values returned by a ranking item's getItemType, telling a normal ranking row from an ad row
     * in getChildType and getChildView.
     */
    public static final int RANK_ITEM_TYPE = 0;//排行榜普通item
    public static final int RANK_AD_TYPE = 9;//排行榜广告item
    /**
     * A single animation instance shared by every manga cell that fades in; its duration is set
     * when it is applied.
     */
    private Animation fadeInAnimation;
    private ArrayList<HomeThemeEntity> entities;
    private RefreshListener refreshListener;
    private HomeCartoonView.CartoonClickListener onCartoonViewClick;
    private HomeCartoonView.PromoteClickListener onPromoteViewClick;
    /**
     * Controls the fade-in: manga cells animate only when this is at least 1, so the first load (0
     * from the constructor) shows without animation.
     */
    private int loadCount;

    public HomeExpandableAdapter() {
        this.fadeInAnimation = new AlphaAnimation(0.1f, 1.0f);
        this.loadCount = 0;
    }

    //根据groupPosition childPosition取数据
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // With no data there is nothing to index, so null is returned before any get call can
        // throw.
        if (entities == null || entities.size() == 0) {
            return null;
        }
        int type = entities.get(groupPosition).getType();
        // For a manga theme the raw item list is indexed by childPosition as given.
        if (MANGA_TYPES.contains("," + type + ",")) {
            if (entities.get(groupPosition).getMangaTheme().getItems() == null || entities.get(groupPosition).getMangaTheme().getItems().size() == 0) {
                return null;
            }
            return entities.get(groupPosition).getMangaTheme().getItems().get(childPosition);
        } else if (RANK_TYPE.contains("," + type + ",")) {
            if (entities.get(groupPosition).getRankTheme().getItems() == null || entities.get(groupPosition).getRankTheme().getItems().size() == 0) {
                return null;
            }
            return entities.get(groupPosition).getRankTheme().getItems().get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return -1;
    }

    /**
     * For ranking groups the view type comes from the item itself (0 or 9), so ad rows and normal
     * rows are recycled separately; for all other groups the group's own type is used.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        if (entities == null || entities.size() == 0) return -1;
        if (RANK_TYPE.contains("," + entities.get(groupPosition).getType() + ",")) {
            return entities.get(groupPosition).getRankTheme().getItems().get(childPosition).getItemType();
        }
        return entities.get(groupPosition).getType();
    }

    @Override
    public int getChildTypeCount() {
        // The list treats view types as indexes below this count, so type values returned by
        // getChildType and getGroupType have to stay under 200.
        return 200;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        CartoonsHolder cHolder = null;
        RankItemHolder rHolder = null;
        RankAdHolder rAdHolder = null;
        // Both types are worked out up front because the inflate-or-reuse step and the binding
        // step below each branch on them.
        int groupType = getGroupType(groupPosition);
        int childType = getChildType(groupPosition, childPosition);

        if (convertView == null) {
            // A new row is inflated only for manga and ranking groups; for other group types
            // convertView stays null.
            if (MANGA_TYPES.contains("," + groupType + ",")) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_cartoons, null);
                cHolder = new CartoonsHolder(convertView);
                convertView.setTag(cHolder);
            } else if (RANK_TYPE.contains("," + groupType + ",")) {
                if (childType == RANK_ITEM_TYPE) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_rank_item, null);
                    rHolder = new RankItemHolder(convertView);
                    convertView.setTag(rHolder);
                } else if (childType == RANK_AD_TYPE) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_rank_aditem, null);
                    rAdHolder = new RankAdHolder(convertView);
                    convertView.setTag(rAdHolder);
                }
            }
        } else {
            if (MANGA_TYPES.contains("," + groupType + ",")) {
                cHolder = (CartoonsHolder) convertView.getTag();
            } else if (RANK_TYPE.contains("," + groupType + ",")) {
                // A recycled ranking row may carry the other ranking holder type (item versus ad),
                // and the cast then throws ClassCastException; the catch inflates a fresh view of
                // the needed layout instead.
                try {
                    if (childType == RANK_ITEM_TYPE) {
                        rHolder = (RankItemHolder) convertView.getTag();
                    } else if (childType == RANK_AD_TYPE) {
                        rAdHolder = (RankAdHolder) convertView.getTag();
                    }
                } catch (Exception e) {
                    if (childType == RANK_ITEM_TYPE) {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_rank_item, null);
                        rHolder = new RankItemHolder(convertView);
                        convertView.setTag(rHolder);
                    } else if (childType == RANK_AD_TYPE) {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_rank_aditem, null);
                        rAdHolder = new RankAdHolder(convertView);
                        convertView.setTag(rAdHolder);
                    }
                }
            }
        }


        if (MANGA_TYPES.contains("," + groupType + ",")) {
            // Each manga row covers items childPosition*3 to childPosition*3+2. With 7 items,
            // index is 6 and row 2 covers positions 6, 7 and 8, so slot 0 is bound and slots 1 and
            // 2 are set invisible.
            final int index = entities.get(groupPosition).getMangaTheme().getItems().size() - 1;
            int position = childPosition * 3;
            for (int i = 0; i < 3; i++) {
                final int pos = position + i;
                if (pos <= index) {
                    HomeMangaThemeEntity.Item mangaItem = entities.get(groupPosition).getMangaTheme().getItems().get(pos);
                    int id = entities.get(groupPosition).getId();
                    // A fresh PopupConfig is built for each slot, with null strings turned into
                    // empty ones before they reach the cell view.
                    PopupConfig config = new PopupConfig();
                    config.setAuthor(StringUtils.nullToEmpty(mangaItem.getMangaAuthor()));//作者
                    config.setMangaId(mangaItem.getMangaId());//漫画id
                    config.setCoverUrl(StringUtils.nullToEmpty(mangaItem.getMangaCover()));//漫画封面图
                    config.setTitle(StringUtils.nullToEmpty(mangaItem.getMangaName()));//漫画名称
                    config.setSectionText(StringUtils.nullToEmpty(mangaItem.getMangaNewestContent()));//漫画更新章节
                    config.setThemeTitle(StringUtils.nullToEmpty(entities.get(groupPosition).getMangaTheme().getTitle()));//漫画主题
                    config.setPromoteLogo(StringUtils.nullToEmpty(mangaItem.getPromoteLogo()));//推广标签
                    config.setPromoteTitle(StringUtils.nullToEmpty(mangaItem.getPromoteTitle()));//推广文字
                    config.setPromoteImage(StringUtils.nullToEmpty(mangaItem.getPromoteImage()));//推广封面
                    config.setPromoteSkipType(mangaItem.getPromoteSkipType());//推广类型
                    config.setPromoteId(mangaItem.getPromoteId());//推广id
                    config.setRouteUrl(StringUtils.nullToEmpty(mangaItem.getPromoteRouteUrl()));//跳转路由
                    config.setRouteParams(StringUtils.nullToEmpty(mangaItem.getPromoteRouteParams()));//跳转参数
                    config.setShowAdSign(mangaItem.getIsShowAdSign());//是否显示推广标签
                    config.setAdSignUrl(mangaItem.getAdSignUrl());//推广标签url

                    cHolder.cartoonViews[i].setVisibility(View.VISIBLE);
                    cHolder.cartoonViews[i].setPromoteViewClick(onPromoteViewClick);
                    cHolder.cartoonViews[i].setOnCartoonViewClick(onCartoonViewClick);
                    cHolder.cartoonViews[i].setDescriptor(config);
                    // The position is set on the config after setDescriptor has already received
                    // the same object.
                    config.setPosition(pos);
                    // Fade-in applies only to the theme whose id is 1, and only after loadCount
                    // has been raised to 1 or more.
                    if (id == 1) {
                        if (loadCount >= 1) {
                            fadeInAnimation.setDuration(800);
                            cHolder.cartoonViews[i].setAnimation(fadeInAnimation);
                            fadeInAnimation.startNow();
                        }
                    }
                    cHolder.cartoonViews[i].isReady();
                    // Section text shows for a type-7 theme when the skip type is 0, or for any
                    // theme when the skip type is 1 and the newest-content text is not empty; all
                    // other cases hide it.
                    if (groupType == 7 && mangaItem.getPromoteSkipType() == 0) {
                        cHolder.cartoonViews[i].showSection();
                    } else if (mangaItem.getPromoteSkipType() == 1) {
                        if (!StringUtils.isEmpty(mangaItem.getMangaNewestContent())) {
                            cHolder.cartoonViews[i].showSection();
                        } else {
                            cHolder.cartoonViews[i].hideSection();
                        }
                    } else {
                        cHolder.cartoonViews[i].hideSection();
                    }

                    // The item's show flag is set right after the event is sent, so scrolling back
                    // over the same cell does not track it again; if the entity or its manga theme
                    // is null, nothing is sent and the flag stays unset.
                    if (!mangaItem.isShow()) {
                        if (entities.get(groupPosition) != null && entities.get(groupPosition).getMangaTheme() != null) {
                            EventTracker.trackEvent(parent.getContext(), entities.get(groupPosition).getMangaTheme().getTitle(),
                                    mangaItem.getMangaName());
                            mangaItem.setIsShow(true);
                        }
                    }
                } else {
                    // Invisible rather than gone keeps the empty slots' space, so the cells of a
                    // short last row stay in their columns.
                    cHolder.cartoonViews[i].setVisibility(View.INVISIBLE);
                }
            }

            //刷新组件
            cHolder.refreshText.setVisibility(View.GONE);
            // The refresh controls are reset to hidden on every bind because a recycled row may
            // still show them from an earlier last row.
            cHolder.refreshLayout.setVisibility(View.GONE);
            cHolder.refreshIcon.setVisibility(View.GONE);
            int count = getChildrenCount(groupPosition);
            // Only the group's last row (childPosition == count - 1) shows the divider, and it
            // also shows the refresh controls when the theme's allowRefresh is 1.
            if (count == childPosition + 1) {
                cHolder.line.setVisibility(View.VISIBLE);
                HomeThemeEntity homeTheme = entities.get(groupPosition);
                if (homeTheme != null && homeTheme.getAllowRefresh() == 1) {
                    cHolder.refreshText.setVisibility(View.VISIBLE);
                    cHolder.refreshLayout.setVisibility(View.VISIBLE);
                    cHolder.refreshIcon.setVisibility(View.VISIBLE);
                    cHolder.refreshText.setTag(homeTheme);
                    // The listener is rebuilt on every bind so it holds the theme now shown in
                    // this recycled row.
                    cHolder.refreshLayout.setOnClickListener(createRefreshListener(homeTheme, cHolder.refreshIcon));
                }
            } else {
                cHolder.line.setVisibility(View.GONE);
            }
        } else if (RANK_TYPE.contains("," + groupType + ",")) {
            if (childType == RANK_ITEM_TYPE) {
                HomeRankThemeEntity.RankItem rankItem = entities.get(groupPosition).getRankTheme().getItems().get(childPosition);
                // Rank positions are zero-based, so position 0 is displayed as "1" and gets the
                // first-place background; positions 3 and above share one background.
                rHolder.tvRank.setText("" + (rankItem.getPosition() + 1));
                if (rankItem.getPosition() == 0) {
                    rHolder.tvRank.setBackgroundResource(R.mipmap.icon_h_rank_1);
                } else if (rankItem.getPosition() == 1) {
                    rHolder.tvRank.setBackgroundResource(R.mipmap.icon_h_rank_2);
                } else if (rankItem.getPosition() == 2) {
                    rHolder.tvRank.setBackgroundResource(R.mipmap.icon_h_rank_3);
                } else {
                    rHolder.tvRank.setBackgroundResource(R.mipmap.icon_h_rank_other);
                }
                // Change code 1, 2 or 3 picks the trailing icon next to the name; any other code
                // clears it so a recycled row does not keep an old icon.
                if (rankItem.getMangaChange() == 1) {
                    Drawable top;
                    // The getDrawable overload that takes a theme exists only from API 21, so
                    // older devices use the overload without a theme.
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        top = parent.getContext().getResources().getDrawable(R.mipmap.icon_h_top_up, parent.getContext().getTheme());
                    }else{
                        top = parent.getContext().getResources().getDrawable(R.mipmap.icon_h_top_up);
                    }
                    // setCompoundDrawables draws with the bounds the drawable already has, so
                    // bounds are set to its minimum size first, or it would not show.
                    top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                    rHolder.tvName.setCompoundDrawables(null, null, top, null);
                } else if (rankItem.getMangaChange() == 2) {
                    Drawable top;
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        top = parent.getContext().getResources().getDrawable(R.mipmap.icon_h_top_flat, parent.getContext().getTheme());
                    }else{
                        top = parent.getContext().getResources().getDrawable(R.mipmap.icon_h_top_flat);
                    }
                    top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                    rHolder.tvName.setCompoundDrawables(null, null, top, null);
                } else if (rankItem.getMangaChange() == 3) {
                    Drawable top;
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        top = parent.getContext().getResources().getDrawable(R.mipmap.icon_h_top_down, parent.getContext().getTheme());
                    }else{
                        top = parent.getContext().getResources().getDrawable(R.mipmap.icon_h_top_down);
                    }
                    top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                    rHolder.tvName.setCompoundDrawables(null, null, top, null);
                } else {
                    rHolder.tvName.setCompoundDrawables(null, null, null, null);
                }

                loadImage(rankItem.getMangaCover(), rHolder.ivCover);
                rHolder.tvName.setText(StringUtils.nullToEmpty(rankItem.getMangaName()));
                rHolder.tvUpdate.setText(parent.getContext().getString(R.string.str_update_to)
                        + StringUtils.nullToEmpty(rankItem.getMangaNewestContent()));
                rHolder.tvNiceCount.setText(StringUtils.formatCount(rankItem.getMangaHot()));
                rHolder.tvContent.setText(StringUtils.nullToEmpty(rankItem.getMangaIntro()));
                // The ".0" pattern keeps one decimal and no forced integer digit: 7.86 gives "7.9"
                // and 0.5 gives ".5".
                DecimalFormat df = new DecimalFormat(".0");
                rHolder.tvGrade.setText(df.format(rankItem.getMangaScore()) + "分");
                rHolder.tvGrade.setVisibility(View.VISIBLE);

                // The item's loading flag is used as a once-only marker for the ranking tracking
                // event.
                if (!rankItem.isLoading()) {
                    EventTracker.trackEvent(parent.getContext(), "排行榜", rankItem.getMangaName());
                    rankItem.setLoading(true);
                }
            } else if (childType == RANK_AD_TYPE) {
                HomeRankThemeEntity.RankItem rankItem = entities.get(groupPosition).getRankTheme().getItems().get(childPosition);
                // The ad row is bound only when the item, its ad data and the holder's view are
                // all present; otherwise the row is returned unbound.
                if (rankItem != null && rankItem.getAd() != null && rAdHolder != null && rAdHolder.rankAd != null) {
                    // The view's existing descriptor is filled in place and then set back,
                    // carrying both positions so the close callback can find this row.
                    AdDescriptor2 descriptor = rAdHolder.rankAd.getDescriptor();
                    descriptor.setAdId(rankItem.getAd().getAdId());
                    descriptor.setChildPosition(childPosition);
                    descriptor.setGroupPosition(groupPosition);
                    descriptor.setAds(rankItem.getAd().getAds());
                    rAdHolder.rankAd.setDescriptor(descriptor);
                    rAdHolder.rankAd.isReady();
                    rAdHolder.rankAd.setCloseAdCallback(new HomeRankAdView.CloseAdCallback() {
                        @Override
                        public void onCloseAd(int groupPosition, int childPosition) {
                            // The callback can fire after the list has changed, so the positions
                            // are checked against the current data before anything is removed.
                            if(entities == null) return;
                            if(groupPosition < 0 || groupPosition >= entities.size()) return;
                            HomeRankThemeEntity rankTheme = entities.get(groupPosition).getRankTheme();
                            if(rankTheme == null || rankTheme.getItems() == null) return;
                            if(childPosition < 0 || childPosition >= rankTheme.getItems().size()) return;

                            // Only an item that is still an ad at that position is removed; the
                            // data-set change makes the list rebind, and the following rows move
                            // up by one.
                            if(RANK_AD_TYPE == entities.get(groupPosition).getRankTheme().getItems().get(childPosition).getItemType()) {
                                entities.get(groupPosition).getRankTheme().getItems().remove(childPosition);
                                HomeExpandableAdapter.this.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A manga theme needs ceil(size / 3) rows: 7 items give 7 / 3 = 2, and the remainder 1
        // adds a row for 3; a ranking theme has one row per item; all other types have no
        // children.
        if (entities == null || entities.size() == 0) return 0;
        int type = entities.get(groupPosition).getType();
        if (MANGA_TYPES.contains("," + type + ",")) {
            if (entities.get(groupPosition).getMangaTheme().getItems() == null || entities.get(groupPosition).getMangaTheme().getItems().size() == 0) {
                return 0;
            }
            int count = entities.get(groupPosition).getMangaTheme().getItems().size() / 3;
            if (entities.get(groupPosition).getMangaTheme().getItems().size() % 3 != 0) {
                count = count + 1;
            }
            return count;
        } else if (RANK_TYPE.contains("," + type + ",")) {
            if (entities.get(groupPosition).getRankTheme().getItems() == null || entities.get(groupPosition).getRankTheme().getItems().size() == 0) {
                return 0;
            }
            return entities.get(groupPosition).getRankTheme().getItems().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int group) {
        if (entities != null && entities.size() != 0) {
            return entities.get(group);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the list asks for no views before setEntities is
        // called.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are a constant -1, matching hasStableIds returning false, so the list cannot keep
        // rows apart by id across data changes.
        return -1;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Returns -1 when there is no data; otherwise the entity's raw type value, which
        // getGroupView matches against the type lists.
        if (entities == null || entities.size() == 0) return -1;
        return entities.get(groupPosition).getType();
    }

    @Override
    public int getGroupTypeCount() {
        return 200;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MangaTitleHolder mHolder = null;
        TopicHolder topicHolder = null;
        TypeHolder typeHolder = null;
        ActivityHolder activityHolder = null;
        RankTitleHolder rankHolder = null;
        int groupType = getGroupType(groupPosition);
        // Each header type has its own holder class; the cast on reuse depends on the list passing
        // back a view of the same group type.
        if (convertView == null) {
            if (MANGA_TYPES.contains("," + groupType + ",")) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_h_mangas_title, null);
                mHolder = new MangaTitleHolder(convertView);
                convertView.setTag(mHolder);
            } else if (TOPIC_TYPE.contains("," + groupType + ",")) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_h_topic, null);
                topicHolder = new TopicHolder(convertView);
                convertView.setTag(topicHolder);
            } else if (TYPE_TYPE.contains("," + groupType + ",")) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_h_type, null);
                typeHolder = new TypeHolder(convertView);
                convertView.setTag(typeHolder);
            } else if (ACTIVITY_TYPE.contains("," + groupType + ",")) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_h_activity, null);
                activityHolder = new ActivityHolder(convertView);
                convertView.setTag(activityHolder);
            } else if (RANK_TYPE.contains("," + groupType + ",")) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_rank_title, null);
                rankHolder = new RankTitleHolder(convertView);
                convertView.setTag(rankHolder);
            }
        } else {
            if (MANGA_TYPES.contains("," + groupType + ",")) {
                mHolder = (MangaTitleHolder) convertView.getTag();
            } else if (TOPIC_TYPE.contains("," + groupType + ",")) {
                topicHolder = (TopicHolder) convertView.getTag();
            } else if (TYPE_TYPE.contains("," + groupType + ",")) {
                typeHolder = (TypeHolder) convertView.getTag();
            } else if (ACTIVITY_TYPE.contains("," + groupType + ",")) {
                activityHolder = (ActivityHolder) convertView.getTag();
            } else if (RANK_TYPE.contains("," + groupType + ",")) {
                rankHolder = (RankTitleHolder) convertView.getTag();
            }
        }

        // Entities are read without a null or empty check, so this relies on getGroupCount being 0
        // whenever the list is null.
        HomeThemeEntity homeTheme = entities.get(groupPosition);
        if (MANGA_TYPES.contains("," + groupType + ",")) {
            if (homeTheme.getMangaTheme() != null) {
                // A null icon URL becomes an empty string before parsing, so the image view gets
                // an empty Uri rather than a null.
                mHolder.ivTheme.setImageURI(Uri.parse((StringUtils.nullToEmpty(homeTheme.getMangaTheme().getIcon()))));
                mHolder.tvTheme.setText(StringUtils.nullToEmpty(homeTheme.getMangaTheme().getTitle()));
                mHolder.tvThemeInfo.setText(StringUtils.nullToEmpty(homeTheme.getMangaTheme().getSubtitle()));
                mHolder.ivThemePic.setImageURI(Uri.parse((StringUtils.nullToEmpty(homeTheme.getMangaTheme().getMoreIcon()))));
                // The first group hides its top spacer and divider so the first section sits flush
                // at the top; later groups show them to separate sections.
                if (groupPosition == 0) {
                    mHolder.space.setVisibility(View.GONE);
                    mHolder.line.setVisibility(View.GONE);
                } else {
                    mHolder.space.setVisibility(View.VISIBLE);
                    mHolder.line.setVisibility(View.VISIBLE);
                }
            }

            // The theme's show flag keeps this "more" tracking event to one send per entity rather
            // than one per rebind.
            if (!homeTheme.isShow() && homeTheme.getMangaTheme() != null) {
                EventTracker.trackEvent(parent.getContext(),
                        StringUtils.nullToEmpty(homeTheme.getMangaTheme().getTitle()),
                        "更多");
                homeTheme.setIsShow(true);
            }
        } else if (TOPIC_TYPE.contains("," + groupType + ",")) {
            // Topic, category and activity headers each get a new descriptor and then isReady,
            // which asks the custom view to draw from the descriptor just set.
            TopicDescriptor descriptor = new TopicDescriptor();
            descriptor.setTopicTheme(homeTheme.getTopicTheme());
            topicHolder.topicView.setDescriptor(descriptor);
            topicHolder.topicView.isReady();
            if (groupPosition == 0) {
                topicHolder.topicView.setSpaceHidden(true);
            } else {
                topicHolder.topicView.setSpaceHidden(false);
            }
        } else if (TYPE_TYPE.contains("," + groupType + ",")) {
            TypeDescriptor descriptor = new TypeDescriptor();
            descriptor.setTypeThemes(homeTheme.getTypeTheme().getItems());
            typeHolder.typeView.setDescriptor(descriptor);
            typeHolder.typeView.isReady();
            if (groupPosition == 0) {
                typeHolder.typeView.setSpaceHidden(true);
            } else {
                typeHolder.typeView.setSpaceHidden(false);
            }
        } else if (ACTIVITY_TYPE.contains("," + groupType + ",")) {
            ActivityDescriptor descriptor = new ActivityDescriptor();
            descriptor.setActivityTheme(homeTheme.getActivityTheme());
            activityHolder.activityView.setDescriptor(descriptor);
            activityHolder.activityView.isReady();
            if (groupPosition == 0) {
                activityHolder.activityView.setPlaceholderHidden(true);
            } else {
                activityHolder.activityView.setPlaceholderHidden(false);
            }
        } else if (RANK_TYPE.contains("," + groupType + ",")) {
            // A ranking header reads its theme's icon with no null check on the ranking theme.
            rankHolder.ivIcon.setImageURI(Uri.parse((StringUtils.nullToEmpty(homeTheme.getRankTheme().getIcon()))));
            if (groupPosition == 0) {
                rankHolder.space.setVisibility(View.GONE);
                rankHolder.line.setVisibility(View.GONE);
            } else {
                rankHolder.space.setVisibility(View.VISIBLE);
                rankHolder.line.setVisibility(View.VISIBLE);
            }
            // The ranking "more" event uses the same once-only show flag as the manga headers.
            if (!homeTheme.isShow()) {
                EventTracker.trackEvent(parent.getContext(), "排行榜", "更多");
                homeTheme.setIsShow(true);
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Only ranking rows report as selectable; manga rows carry their own per-cell click
        // listeners instead.
        if(RANK_TYPE.contains("," + getGroupType(groupPosition) + ",")) {
            return true;
        }
        return false;
    }

    /**
     * Null URLs become an empty string before Uri.parse.
     */
    private void loadImage(String url, SimpleDraweeView iv) {
        iv.setImageURI(Uri.parse((StringUtils.nullToEmpty(url))));
    }

    /**
     * The click acts only when the clicked view's id is the refresh layout's id and a listener has
     * been set; it passes back the theme and the refresh icon given here.
     */
    public View.OnClickListener createRefreshListener(final HomeThemeEntity homeTheme, final ImageView refreshIcon) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.rl_refresh_layout && refreshListener != null) {
                    refreshListener.onRefresh(homeTheme, refreshIcon);
                }
            }
        };
    }

    private static class MangaTitleHolder {
        private SimpleDraweeView ivTheme;
        private TextView tvTheme;
        private TextView tvThemeInfo;
        private SimpleDraweeView ivThemePic;
        private View space;
        private View line;

        public MangaTitleHolder(View view) {
            this.ivTheme = (SimpleDraweeView) view.findViewById(R.id.iv_theme);
            this.tvTheme = (TextView) view.findViewById(R.id.tv_theme);
            this.tvThemeInfo = (TextView) view.findViewById(R.id.tv_theme_info);
            this.ivThemePic = (SimpleDraweeView) view.findViewById(R.id.iv_theme_pic);
            this.space = view.findViewById(R.id.space);
            // The line view is looked up with an id from com.brinotor.R, not from this app's R.
            this.line = view.findViewById(com.brinotor.R.id.line1);
        }
    }

    private static class CartoonsHolder {
        /**
         * Three fixed slots, one for each item in a manga row, matching the three-per-row split in
         * getChildrenCount and getChildView.
         */
        private HomeCartoonView[] cartoonViews = new HomeCartoonView[3];
        private RelativeLayout refreshLayout;
        private TextView refreshText;
        private ImageView refreshIcon;
        private View line;

        public CartoonsHolder(View view) {
            this.cartoonViews[0] = (HomeCartoonView) view.findViewById(R.id.position1);
            this.cartoonViews[1] = (HomeCartoonView) view.findViewById(R.id.position2);
            this.cartoonViews[2] = (HomeCartoonView) view.findViewById(R.id.position3);
            this.refreshLayout = (RelativeLayout) view.findViewById(R.id.rl_refresh_layout);
            this.refreshText = (TextView) view.findViewById(R.id.tv_refresh);
            this.refreshIcon = (ImageView) view.findViewById(R.id.iv_refresh);
            // The divider shown only under a group's last row.
            this.line = view.findViewById(com.brinotor.R.id.line1);
        }
    }

    private static class TopicHolder {
        private HomeTopicView topicView;

        public TopicHolder(View view) {
            topicView = (HomeTopicView) view.findViewById(R.id.view_topic);
        }
    }

    private static class TypeHolder {
        private HomeTypeView typeView;

        public TypeHolder(View view) {
            typeView = (HomeTypeView) view.findViewById(R.id.view_type);
        }
    }

    private static class ActivityHolder {
        private HomeActivityView activityView;

        public ActivityHolder(View view) {
            activityView = (HomeActivityView) view.findViewById(R.id.view_activity);
        }
    }

    private static class RankTitleHolder {
        private SimpleDraweeView ivIcon;
        private TextView tvMore;
        private View space;
        private View line;

        public RankTitleHolder(View view) {
            this.ivIcon = (SimpleDraweeView) view.findViewById(R.id.iv_icon_rank);
            this.tvMore = (TextView) view.findViewById(R.id.tv_more_btn);
            this.space = view.findViewById(R.id.space);
            // Unlike the manga title holder, this divider is looked up through this app's R.
            this.line = view.findViewById(R.id.line);
        }
    }

    private static class RankItemHolder {
        private TextView tvRank;
        private SimpleDraweeView ivCover;
        private TextView tvName;
        private TextView tvUpdate;
        private TextView tvNiceCount;
        private ImageView ivNice;
        private TextView tvContent;
        private TextView tvGrade;

        public RankItemHolder(View view) {
            this.tvRank = (TextView) view.findViewById(R.id.tv_rank);
            this.ivCover = (SimpleDraweeView) view.findViewById(R.id.iv_cartoon_conver);
            this.tvName = (TextView) view.findViewById(R.id.tv_cartoon_name);
            this.tvContent = (TextView) view.findViewById(R.id.tv_cartoon_content);
            this.tvUpdate = (TextView) view.findViewById(R.id.tv_cartoon_update);
            this.tvNiceCount = (TextView) view.findViewById(R.id.tv_nice_count);
            this.ivNice = (ImageView) view.findViewById(R.id.iv_nice);
            this.tvGrade = (TextView) view.findViewById(R.id.tv_grade);
        }
    }

    private static class RankAdHolder {
        /**
         * The ad view holds its own AdDescriptor2, which getChildView reads, fills in and sets
         * back on every bind.
         */
        private HomeRankAdView rankAd;

        public RankAdHolder(View view) {
            this.rankAd = (HomeRankAdView) view.findViewById(R.id.rank_ad);
        }
    }

    /**
     * Receives the theme whose refresh control was clicked, together with that row's refresh icon
     * view.
     */
    public interface RefreshListener {
        void onRefresh(HomeThemeEntity request, ImageView iv);
    }

    /**
     * Returns the list object the adapter itself reads, so changes made to it show in the adapter.
     */
    public ArrayList<HomeThemeEntity> getEntities() {
        return entities;
    }

    /**
     * The list is stored as given, with no notify; the caller has to call notifyDataSetChanged for
     * the list to redraw.
     */
    public void setEntities(ArrayList<HomeThemeEntity> entities) {
        this.entities = entities;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Any value of 1 or more enables the fade-in on theme id 1 for the next binds; the shared
     * animation's duration is set at that point.
     */
    public void setLoadCount(int count) {
        this.loadCount = count;
    }

    /**
     * Stored and handed to every manga cell on its next bind, so changing it later affects only
     * rows bound afterwards.
     */
    public void setOnCartoonViewClick(HomeCartoonView.CartoonClickListener onCartoonViewClick) {
        this.onCartoonViewClick = onCartoonViewClick;
    }

    /**
     * Like the cartoon click listener, this is passed to each manga cell at bind time.
     */
    public void setOnPromoteViewClick(HomeCartoonView.PromoteClickListener onPromoteViewClick) {
        this.onPromoteViewClick = onPromoteViewClick;
    }

}
