/*
 * Feeds a RecyclerView with a mixed home list built from HomeThemeEntity items: a notice header,
 * manga section titles, rows of one, two or three manga, "more" rows, a rank title and rank
 * entries. getItemViewType returns each entity's own getViewType, onCreateViewHolder matches that
 * number against the ITEM_TYPE ordinals to inflate one of eight layouts, and onBindViewHolder then
 * branches on the holder's class to fill it from the entity. The backing list changes only through
 * addItems, clearItems or the live list from getItems, and none of them notifies the RecyclerView,
 * so callers must send the change notification themselves. The manga rows size their covers from
 * the screen width and write the sizes into each VerticalMangaView's descriptor before calling
 * isReady.
 */
package com.soltetia.cartoon.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.ChapterDownloadData;
import com.soltetia.cartoon.common.view.VerticalMangaView;
import com.soltetia.cartoon.common.view.VerticalTextView;
import com.soltetia.cartoon.entity.HomeMangaThemeEntity;
import com.soltetia.cartoon.entity.HomeRankThemeEntity;
import com.soltetia.cartoon.entity.HomeThemeEntity;
import com.mangax.pay.R;

import java.util.ArrayList;

/**
 * 首页推荐列表适配器
 */
public class HRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The ordinal of each constant is the integer view type, so the values
     * HomeThemeEntity.getViewType returns must be these ordinals (0 to 7); reordering or inserting
     * constants changes which layout every existing type inflates.
     */
    public enum ITEM_TYPE {
        TYPE_HEAD,
        TYPE_MANGA_TITLE,
        TYPE_ONE_MANGAVIEW,
        TYPE_TWO_MANGAVIEW,
        TYPE_THREE_MANGAVIEW,
        TYPE_MORE,
        TYPE_RANK_TITLE,
        TYPE_RANK,
    }
    protected Context context;
    /**
     * Created once from the constructor's context and reused by every onCreateViewHolder call.
     */
    protected LayoutInflater inflater;
    //存放当前adapter的所有item
    private ArrayList<HomeThemeEntity> items = new ArrayList<HomeThemeEntity>();


    /**
     * The context is kept only for subclasses; binding reads screen sizes and resources through
     * ManhuarenApplication instead.
     */
    public HRecommendAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 清空所有数据
     */
    public void clearItems(){
        // The list is set at its declaration and never reassigned in this class, so the null check
        // cannot fail here.
        if(items!=null) {
            items.clear();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // -1 matches no ITEM_TYPE ordinal, so a holder requested for it falls through
        // onCreateViewHolder to its null return.
        if(items==null || items.size()==0){
            return -1;
        }
        // The type is taken unchecked from the entity; a value outside 0 to 7 also reaches the
        // null return in onCreateViewHolder.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Read for every position even though the header branch ignores it.
        HomeThemeEntity item = items.get(position);
        //1.设置公告
        if (viewHolder instanceof HeadViewHolder) {
            HeadViewHolder headViewHolder = (HeadViewHolder) viewHolder;
            // The header shows a fixed list of eight placeholder strings, rebuilt and handed to
            // the VerticalTextView on every bind rather than taken from the item.
            ArrayList<String> list = new ArrayList<>();
            list.add("公告1");
            list.add("公告2");
            list.add("公告3");
            list.add("公告4");
            list.add("公告5");
            list.add("公告6");
            list.add("公告7");
            list.add("公告8");
            headViewHolder.notice.setTextList(list);
            // Replaced on each bind; the click only writes a debug log and ignores the tapped
            // index.
            headViewHolder.notice.setOnItemClickListener(new VerticalTextView.OnTextClickListener() {
                @Override
                public void onItemClick(int position) {
                    LogUtils.debug("onItemClick===================");
                }
            });
        }
        //2.设置漫画列表的标题
        else if (viewHolder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
            // Title rows read both icon URL and title from getMangaTheme(), so an entity of this
            // type must carry a non-null manga theme or binding throws.
            titleViewHolder.icon.setImageURI(Uri.parse(StringUtils.safeString(item.getMangaTheme().getIcon())));
            titleViewHolder.content.setText(StringUtils.safeString(StringUtils.safeString(item.getMangaTheme().getTitle())));
        }
        //3.点击看更多
        else if (viewHolder instanceof MoreViewHolder) {
            // Nothing is bound here; the row shows whatever its layout defines and moreText is
            // left untouched.
            MoreViewHolder moreViewHolder = (MoreViewHolder) viewHolder;
        }
        //4.设置三本漫画View
        else if (viewHolder instanceof ThreeMangaViewHolder) {
            // Three covers share the screen width minus the space_40 margin, and height is width /
            // 0.75 (a 3:4 portrait cover); e.g. a 1080 px screen with space_40 at 120 px gives
            // (1080 - 120) / 3 = 320 wide and 320 / 0.75 = 426 high after truncation.
            int imageWidth = (ManhuarenApplication.getScreenWidth()-  (int)ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_40)) / 3;
            int imageHeight = (int) (imageWidth / 0.75f);
            ThreeMangaViewHolder holder = (ThreeMangaViewHolder) viewHolder;
            // Each cell follows the same order: take the view's current descriptor, overwrite id,
            // name, cover, author subtitle and size, set it back, then call isReady. Indexes 0 to
            // 2 are read unchecked, so the theme must hold at least three items or get() throws
            // IndexOutOfBoundsException.
            ChapterDownloadData data1 = holder.firstMangaView.getDescriptor();
            data1.setMangaId(item.getMangaTheme().getItems().get(0).getMangaId());
            data1.setMangaName(item.getMangaTheme().getItems().get(0).getMangaName());
            data1.setCoverUrl(item.getMangaTheme().getItems().get(0).getMangaCover());
            data1.setSubtitle(item.getMangaTheme().getItems().get(0).getMangaAuthor());
            data1.setCoverHeight(imageHeight);
            data1.setCoverWidth(imageWidth);
            holder.firstMangaView.setDescriptor(data1);
            holder.firstMangaView.isReady();
            ChapterDownloadData data2 = holder.secondMangaView.getDescriptor();
            data2.setMangaId(item.getMangaTheme().getItems().get(1).getMangaId());
            data2.setMangaName(item.getMangaTheme().getItems().get(1).getMangaName());
            data2.setCoverUrl(item.getMangaTheme().getItems().get(1).getMangaCover());
            data2.setSubtitle(item.getMangaTheme().getItems().get(1).getMangaAuthor());
            data2.setCoverHeight(imageHeight);
            data2.setCoverWidth(imageWidth);
            holder.secondMangaView.setDescriptor(data2);
            holder.secondMangaView.isReady();
            ChapterDownloadData data3 = holder.thirdMangaView.getDescriptor();
            data3.setMangaId(item.getMangaTheme().getItems().get(2).getMangaId());
            data3.setMangaName(item.getMangaTheme().getItems().get(2).getMangaName());
            data3.setCoverUrl(item.getMangaTheme().getItems().get(2).getMangaCover());
            data3.setSubtitle(item.getMangaTheme().getItems().get(2).getMangaAuthor());
            data3.setCoverHeight(imageHeight);
            data3.setCoverWidth(imageWidth);
            holder.thirdMangaView.setDescriptor(data3);
            holder.thirdMangaView.isReady();
        }
        //5.设置两本漫画
        else if (viewHolder instanceof TwoMangaViewHolder) {
            // Two covers split the screen width minus space_30, and height uses a 172:122
            // landscape ratio with the multiplication done before the integer division; e.g. 1080
            // - 90 = 990 gives 495 wide and 495 * 122 / 172 = 351 high.
            int screen =  ManhuarenApplication.getScreenWidth() - (int)ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_30);
            int imageWidth = screen/2;
            int imageHeight = imageWidth*122 /172;
            TwoMangaViewHolder holder = (TwoMangaViewHolder) viewHolder;
            // Same descriptor sequence as the three-manga row; this row needs at least two items
            // in the theme.
            ChapterDownloadData data1 = holder.firstMangaView.getDescriptor();
            data1.setMangaId(item.getMangaTheme().getItems().get(0).getMangaId());
            data1.setMangaName(item.getMangaTheme().getItems().get(0).getMangaName());
            data1.setCoverUrl(item.getMangaTheme().getItems().get(0).getMangaCover());
            data1.setSubtitle(item.getMangaTheme().getItems().get(0).getMangaAuthor());
            data1.setCoverHeight(imageHeight);
            data1.setCoverWidth(imageWidth);
            holder.firstMangaView.setDescriptor(data1);
            holder.firstMangaView.isReady();
            ChapterDownloadData data2 = holder.secondMangaView.getDescriptor();
            data2.setMangaId(item.getMangaTheme().getItems().get(1).getMangaId());
            data2.setMangaName(item.getMangaTheme().getItems().get(1).getMangaName());
            data2.setCoverUrl(item.getMangaTheme().getItems().get(1).getMangaCover());
            data2.setSubtitle(item.getMangaTheme().getItems().get(1).getMangaAuthor());
            data2.setCoverHeight(imageHeight);
            data2.setCoverWidth(imageWidth);
            holder.secondMangaView.setDescriptor(data2);
            holder.secondMangaView.isReady();
        }
        //6.设置1本漫画
        else if (viewHolder instanceof OneMangaViewHolder) {
            int screen =  ManhuarenApplication.getScreenWidth();
            // The single cover spans the full screen width with a 375:164 ratio; e.g. 1080 * 164 /
            // 375 = 472 px high.
            int imageHeight = screen*164 /375;
            OneMangaViewHolder holder = (OneMangaViewHolder) viewHolder;
            ChapterDownloadData data1 = holder.mangaView.getDescriptor();
            data1.setMangaId(item.getMangaTheme().getItems().get(0).getMangaId());
            data1.setMangaName(item.getMangaTheme().getItems().get(0).getMangaName());
            data1.setCoverUrl(item.getMangaTheme().getItems().get(0).getMangaCover());
            data1.setSubtitle(item.getMangaTheme().getItems().get(0).getMangaAuthor());
            data1.setCoverHeight(imageHeight);
            data1.setCoverWidth(screen);
            // Only this row sets the downloaded flag; the two- and three-manga rows never touch
            // it.
            data1.setDownloaded(true);
            holder.mangaView.setDescriptor(data1);
            holder.mangaView.isReady();
        }
        //7.设置热榜标题
        else if (viewHolder instanceof RankTitleViewHolder) {
            RankTitleViewHolder holder = (RankTitleViewHolder) viewHolder;
            // The cast requires iv_bg's parent in the rank-title layout to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.background.getLayoutParams();
            params.width = ManhuarenApplication.getDisplayWidth();
            // The background keeps a 1125:198 aspect at full display width; e.g. a 1080 px display
            // gives 1080 * 198 / 1125 = 190 px high.
            params.height = ManhuarenApplication.getDisplayWidth()*198/1125;
            holder.background.setLayoutParams(params);
        }
        //8.设置热榜View
        else if (viewHolder instanceof RankViewHolder) {
            // Only the first entry of the rank theme (index 0) is shown, and the rank-1 icon is
            // set regardless of where this row sits in the list.
            RankViewHolder holder = (RankViewHolder) viewHolder;
            holder.cover.setImageURI(Uri.parse(StringUtils.safeString(item.getRankTheme().getItems().get(0).getMangaCover())));
            holder.name.setText(StringUtils.safeString(item.getRankTheme().getItems().get(0).getMangaName()));
            holder.content.setText(StringUtils.safeString(item.getRankTheme().getItems().get(0).getMangaIntro()));
            // The update line is the str_update_to resource text followed directly by the
            // newest-content string, with no separator added.
            holder.update.setText(ManhuarenApplication.getInstance().getString(com.manga.mangaxan.R.string.str_update_to)+ StringUtils.safeString(item.getRankTheme().getItems().get(0).getMangaNewestContent()));
            holder.rankIcon.setImageResource(com.manga.mangaxan.R.mipmap.h_icon_rank1);
            holder.rankIcon.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each branch compares against an enum ordinal, matching what getItemViewType returns from
        // the entity.
        if (viewType == ITEM_TYPE.TYPE_HEAD.ordinal()) {
            return new HeadViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.h_recommend_head, viewGroup, false));
        } else if (viewType == ITEM_TYPE.TYPE_MANGA_TITLE.ordinal()) {
            return new TitleViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.h_recommend_recyclerview_item_title, viewGroup, false));
        } else if (viewType == ITEM_TYPE.TYPE_ONE_MANGAVIEW.ordinal()) {
            return new OneMangaViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.h_recommend_recyclerview_item_one_mangaview, viewGroup, false));
        } else if (viewType == ITEM_TYPE.TYPE_TWO_MANGAVIEW.ordinal()) {
            return new TwoMangaViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.h_recommend_recyclerview_item_two_mangaview, viewGroup, false));
        } else if (viewType == ITEM_TYPE.TYPE_THREE_MANGAVIEW.ordinal()) {
            return new ThreeMangaViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.h_recommend_recyclerview_item_three_mangaview, viewGroup, false));
        } else if (viewType == ITEM_TYPE.TYPE_MORE.ordinal()) {
            return new MoreViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.h_recommend_recyclerview_item_more, viewGroup, false));
        } else if (viewType == ITEM_TYPE.TYPE_RANK_TITLE.ordinal()) {
            return new RankTitleViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.h_recommend_recyclerview_item_rank_title, viewGroup, false));
        } else if (viewType == ITEM_TYPE.TYPE_RANK.ordinal()) {
            return new RankViewHolder(inflater.inflate(com.manga.mangaxan.R.layout.h_recommend_recyclerview_item_rank, viewGroup, false));
        }
        // Reached for any type outside the eight ordinals, including the -1 from getItemViewType.
        return null;
    }

    /**
     * 添加item元素
     *
     * @param items
     */
    public void addItems(ArrayList<HomeThemeEntity> items) {
        // Appends to the current list without clearing or notifying; a null argument makes addAll
        // throw.
        this.items.addAll(items);
    }

    public ArrayList<HomeThemeEntity> getItems() {
        // Returns the adapter's own list, not a copy, so changes made by the caller alter what the
        // adapter shows.
        return items;
    }

    /**
     * 首页公告的ViewHolder
     */
    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        private VerticalTextView notice;

        /**
         * Views are looked up once per holder, so binds reuse these references instead of
         * searching the tree again.
         */
        public HeadViewHolder(View view) {
            super(view);
            notice = (VerticalTextView) view.findViewById(com.manga.mangaxan.R.id.tv_notice);
        }
    }

    /**
     * 漫画列表标题的ViewHolder
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView icon;
        private TextView content;

        public TitleViewHolder(View view) {
            super(view);
            icon = (SimpleDraweeView) view.findViewById(com.manga.mangaxan.R.id.iv_icon);
            content = (TextView) view.findViewById(com.manga.mangaxan.R.id.tv_content);
        }
    }

    /**
     * 查看更多的ViewHolder
     */
    public static class MoreViewHolder extends RecyclerView.ViewHolder {
        private TextView moreText;

        public MoreViewHolder(View view) {
            super(view);
            moreText = (TextView) view.findViewById(com.manga.mangaxan.R.id.tv_more);
        }
    }

    /**
     * 首页3部漫画的ViewHolder
     */
    public static class ThreeMangaViewHolder extends RecyclerView.ViewHolder {
        private VerticalMangaView firstMangaView;
        private VerticalMangaView secondMangaView;
        private VerticalMangaView thirdMangaView;

        public ThreeMangaViewHolder(View view) {
            super(view);
            // The one-, two- and three-manga layouts all use the ids mangaview1 to mangaview3 for
            // their cells, so each holder only looks up as many as its layout has.
            firstMangaView = (VerticalMangaView) view.findViewById(com.manga.mangaxan.R.id.mangaview1);
            secondMangaView = (VerticalMangaView) view.findViewById(com.manga.mangaxan.R.id.mangaview2);
            thirdMangaView = (VerticalMangaView) view.findViewById(com.manga.mangaxan.R.id.mangaview3);
        }
    }

    /**
     * 首页2部漫画的ViewHolder
     */
    public static class TwoMangaViewHolder extends RecyclerView.ViewHolder {
        private VerticalMangaView firstMangaView;
        private VerticalMangaView secondMangaView;

        public TwoMangaViewHolder(View view) {
            super(view);
            firstMangaView = (VerticalMangaView) view.findViewById(com.manga.mangaxan.R.id.mangaview1);
            secondMangaView = (VerticalMangaView) view.findViewById(com.manga.mangaxan.R.id.mangaview2);
        }
    }

    /**
     * 首页1部漫画的ViewHolder
     */
    public static class OneMangaViewHolder extends RecyclerView.ViewHolder {
        private VerticalMangaView mangaView;

        public OneMangaViewHolder(View view) {
            super(view);
            // Uses the same mangaview1 id as the multi-manga layouts.
            mangaView = (VerticalMangaView) view.findViewById(com.manga.mangaxan.R.id.mangaview1);
        }
    }

    /**
     * 热榜标题的ViewHolder
     */
    public static class RankTitleViewHolder extends RecyclerView.ViewHolder {
        private ImageView background;
        private ImageView more;

        public RankTitleViewHolder(View view) {
            super(view);
            // The rank-title background is the only view here that binding changes; its size is
            // reset on every bind.
            background = (ImageView) view.findViewById(com.manga.mangaxan.R.id.iv_bg);
            more = (ImageView) view.findViewById(com.manga.mangaxan.R.id.iv_more);
        }
    }

    /**
     * 热榜漫画的ViewHolder
     */
    public static class RankViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView cover;
        private TextView name;
        private TextView content;
        private TextView update;
        private ImageView rankIcon;

        /**
         * The icon and cover ids here are specific to the rank item layout.
         */
        public RankViewHolder(View view) {
            super(view);
            cover = (SimpleDraweeView) view.findViewById(com.manga.mangaxan.R.id.iv_manga_conver);
            name = (TextView) view.findViewById(com.manga.mangaxan.R.id.tv_manga_name);
            content = (TextView) view.findViewById(com.manga.mangaxan.R.id.tv_manga_content);
            update = (TextView) view.findViewById(com.manga.mangaxan.R.id.tv_manga_update);
            rankIcon = (ImageView) view.findViewById(com.manga.mangaxan.R.id.iv_rank);
        }
    }

}
