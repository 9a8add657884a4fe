/*
 * Feeds a ranking list with three row kinds: position 0 is always a header row, and every other
 * row takes its kind from the entity's type, either a ranked manga or an ad block. getItemView
 * inflates the matching layout only when no convertView is given, keeps the holder in the view's
 * tag, reuses it on later calls, and fills it from the GetRankEntity. rankType, fixed at
 * construction, picks the ad block's title. An ad that reports itself unavailable is removed from
 * the item list, followed by a full refresh.
 */
package com.soltetia.cartoon.adapter;

import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.adview.RankAdDescriptor;
import com.soltetia.cartoon.common.view.adview.RankAdView;
import com.soltetia.cartoon.entity.GetRankEntity;
import com.manga.mangaxan.R;

public class RankAdapter extends BaseListAdapter<GetRankEntity> {

    /**
     * Values 0 to 3 select the ad title; any other value leaves the title the descriptor already
     * had.
     */
    private int rankType=0;
    private Typeface typeface;

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_AD = 1;
    public static final int TYPE_HEAD = 2;

    /**
     * The rank-number font is loaded from assets once per adapter here; getTypeface reloads it
     * only if the field is null.
     */
    public RankAdapter(int rankType){
        this.rankType=rankType;
        typeface = Typeface.createFromAsset(ManhuarenApplication.getInstance().getAssets(),"fonts/BRITANIC.TTF");
    }

    private Typeface getTypeface() {
        if(typeface == null){
            typeface = Typeface.createFromAsset(ManhuarenApplication.getInstance().getAssets(),"fonts/BRITANIC.TTF");
        }
        return typeface;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ItemViewHolder itemViewHolder = null;
        AdViewHolder adViewHolder = null;
        HeadViewHolder headViewHolder=null;
        // The type comes from getItemViewType, and the list hands back a convertView only for the
        // matching type, which the getTag casts below depend on.
        int type=getItemViewType(position);
        if (null == convertView) {
            if (type == TYPE_ITEM) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cr_view_home_rank_item, null);
                itemViewHolder = new ItemViewHolder(view);
                view.setTag(itemViewHolder);
            }
            else if(type == TYPE_HEAD){
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cr_view_home_rank_head, null);
                headViewHolder = new HeadViewHolder(view);
                view.setTag(headViewHolder);
            }
            else if (type == TYPE_AD) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_rank_aditem, null);
                adViewHolder = new AdViewHolder(view);
                view.setTag(adViewHolder);
            }
        } else {
            if (type == TYPE_ITEM) {
                itemViewHolder = (ItemViewHolder) view.getTag();
            }
            else if(type == TYPE_HEAD){
                headViewHolder=(HeadViewHolder) view.getTag();
            }
            else if (type == TYPE_AD) {
                adViewHolder = (AdViewHolder) view.getTag();
            }
        }
        final GetRankEntity item = getItem(position);

        if (type == TYPE_ITEM) {
            loadCover(item.getMangaCoverimageUrl(), itemViewHolder.coverView);
            itemViewHolder.rankView.setVisibility(View.VISIBLE);
            // The entity position is zero-based, so position 0 shows as "1". Positions 1 and 2,
            // shown as 2 and 3, get color_cr_6; every other ranked row gets color_cr_2.
            itemViewHolder.rankView.setText(""+(item.getPosition()+1));
            if(item.getPosition() == 1 || item.getPosition() == 2) {
                itemViewHolder.rankView.setTextColor(parent.getContext().getResources().getColor(R.color.color_cr_6));
            }else {
                itemViewHolder.rankView.setTextColor(parent.getContext().getResources().getColor(R.color.color_cr_2));
            }
            itemViewHolder.rankView.setTypeface(getTypeface());
            itemViewHolder.overView.setVisibility(item.getMangaIsOver() == 1 ? View.VISIBLE : View.GONE);
            itemViewHolder.nameView.setText(StringUtils.nullToEmpty(item.getMangaName()));
            itemViewHolder.introView.setText(StringUtils.nullToEmpty(item.getMangaIntro()));
        }
        else if(type == TYPE_HEAD){
            // The header row has its own layout, and no text colour is set for its rank here.
            loadCover(item.getMangaCoverimageUrl(), headViewHolder.coverView);
            headViewHolder.rankView.setVisibility(View.VISIBLE);
            headViewHolder.rankView.setText(""+(item.getPosition()+1));
            headViewHolder.rankView.setTypeface(getTypeface());
            headViewHolder.overView.setVisibility(item.getMangaIsOver() == 1 ? View.VISIBLE : View.GONE);
            headViewHolder.nameView.setText(StringUtils.nullToEmpty(item.getMangaName()));
            headViewHolder.introView.setText(StringUtils.nullToEmpty(item.getMangaIntro()));
        }
        else if (type == TYPE_AD) {
            // The descriptor is taken from the view, updated with this row's position, ads and
            // title, and then set back.
            RankAdDescriptor rankAdDescriptor = adViewHolder.adView.getDescriptor();
            rankAdDescriptor.setPosition(position);
            rankAdDescriptor.setAds(item.getAd().getAds());
            if (rankType == 0) {
                rankAdDescriptor.setTitle(ManhuarenApplication.getInstance().getString(R.string.str_rank_top30));
            } else if (rankType == 1) {
                rankAdDescriptor.setTitle(ManhuarenApplication.getInstance().getString(R.string.str_rank_new));
            }else if (rankType == 2) {
                rankAdDescriptor.setTitle(ManhuarenApplication.getInstance().getString(R.string.str_rank_collect));
            }else if (rankType == 3) {
                rankAdDescriptor.setTitle(ManhuarenApplication.getInstance().getString(R.string.str_rank_comment));
            }
            adViewHolder.adView.setDescriptor(rankAdDescriptor);
            adViewHolder.adView.isReady();
            // A new close callback is set on every bind. When the ad reports an error, the entity
            // captured for this row is removed from the list returned by getItems, and
            // notifyDataSetChanged makes the list rebind its rows.
            adViewHolder.adView.setCloseAdCallback(new RankAdView.CloseAdListener() {
                @Override
                public void onAdUnavailable(int errorCode, int adPosition) {
                    getItems().remove(item);
                    RankAdapter.this.notifyDataSetChanged();
                }
            });
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Every value getItemViewType returns must be below this count. The three constants are 0
        // to 2, and any entity type from 3 to 9 also fits.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header whatever its entity's own type; a null entity counts as a
        // normal item.
        if(position==0){
            return TYPE_HEAD;
        }
        return getItem(position) == null?TYPE_ITEM:getItem(position).getType();
    }


    /**
     * The holders keep the subviews found at inflation, so the findViewById lookups run only when
     * a row is created.
     */
    private class HeadViewHolder {
        private SimpleDraweeView coverView;
        private TextView rankView;
        private TextView nameView;
        private TextView introView;
        private ImageView overView;

        public HeadViewHolder(View root) {
            rankView = (TextView) root.findViewById(R.id.tv_rank);
            coverView = (SimpleDraweeView) root.findViewById(R.id.iv_cartoon_conver);
            nameView = (TextView) root.findViewById(R.id.tv_cartoon_name);
            introView = (TextView) root.findViewById(R.id.tv_cartoon_content);
            overView = (ImageView) root.findViewById(R.id.iv_is_over);
        }
    }

    private class ItemViewHolder {
        private SimpleDraweeView coverView;
        private TextView rankView;
        private TextView nameView;
        private TextView introView;
        private ImageView overView;

        public ItemViewHolder(View root) {
            rankView = (TextView) root.findViewById(R.id.tv_rank);
            coverView = (SimpleDraweeView) root.findViewById(R.id.iv_cartoon_conver);
            nameView = (TextView) root.findViewById(R.id.tv_cartoon_name);
            introView = (TextView) root.findViewById(R.id.tv_cartoon_content);
            overView = (ImageView) root.findViewById(R.id.iv_is_over);
        }
    }

    private class AdViewHolder {
        private RankAdView adView;

        public AdViewHolder(View root) {
            adView = (RankAdView) root.findViewById(R.id.rank_ad);
        }
    }

    private void loadCover(String coverUrl, SimpleDraweeView ivCover) {
        ivCover.setImageURI(Uri.parse(StringUtils.nullToEmpty(coverUrl)));
    }

    public int getRankType(){
        return rankType;
    }
}
