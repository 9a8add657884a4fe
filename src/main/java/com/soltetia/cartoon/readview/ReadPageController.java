/*
 * Runs a vertical comic reader over a VerticalReadView: it turns the ReadMangaEntity list from a
 * MangaListHolder into child views, loads page images only for the visible range, and releases and
 * reuses image views as the range moves. wrapEntities frames the pages with a previous-chapter
 * mark and a next-chapter mark, so entity index i and child index i refer to the same item. The
 * last child can become a recommendation panel whose buttons and manga cells are found by
 * hit-testing touch coordinates against view bounds. setChapterSource must come before
 * loadInitialChapters, appendChapters or prependChapters, which return false without it. The load
 * states and recommendation data must be set before views are built, because the builders read
 * them.
 */
package com.soltetia.cartoon.readview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.CollectInfoBean;
import com.soltetia.cartoon.bean.ReadLocationType;
import com.soltetia.cartoon.common.image.ImageRefererHelper;
import com.soltetia.cartoon.common.image.ImageTask;
import com.soltetia.cartoon.common.image.ReadImageLoader;
import com.soltetia.cartoon.common.impl.IReadMangaTouchListener;
import com.soltetia.cartoon.common.impl.IReadRecommendListener;
import com.soltetia.cartoon.common.impl.ReadMangaListener;
import com.soltetia.cartoon.common.read.ReadConfig;
import com.soltetia.cartoon.common.read.ReadScreenUtil;
import com.soltetia.cartoon.common.utils.BackgroundJobUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.GetRecommendEntity;
import com.soltetia.cartoon.entity.MangaRecommendEntity;
import com.soltetia.cartoon.entity.ReadMangaEntity;
import com.soltetia.cartoon.module.save.CollectManager;
import com.soltetia.cartoon.module.save.UserSession;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import analytics.EventTracker;
import com.soltetia.cartoon.module.sync.ServerTimeUtils;
import imageloader.ImageLoadListener;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 阅读页的显示和内部业务逻辑
 *
 */
public class ReadPageController
{
    // context
    private Context context;
    /**
     * Root of the reader UI. init looks up the VerticalReadView inside it, and the visibility and
     * posting methods act on it directly.
     */
    private View rootView;

    // chapter data related
    private MangaListHolder chapterSource;
    /**
     * Kept parallel to readView's children: onItemRangeChanged and onItemClick use one index for
     * both. After wrapEntities, index 0 is the previous-chapter mark (load type 1) and the last
     * index is the next-chapter mark (load type 2).
     */
    private ArrayList<ReadMangaEntity> entities = new ArrayList<ReadMangaEntity>();
    /**
     * When this is non-null with a non-empty manga list and lastLoadState is -2, the next-chapter
     * mark is built as a recommendation panel instead of a plain loader.
     */
    private GetRecommendEntity recommendEntity;
    /**
     * Built once in init and passed to every displayImage call made by loadImage.
     */
    private DisplayImageOptions displayOptions;

    // load state for chapter
    private int firstLoadState = -6;
    /**
     * Starts at -6. The value -2 selects the last-section text or the recommendation panel,
     * enables recommendation hit-testing in onItemClick, and stops onReachBottom from asking for
     * another chapter.
     */
    private int lastLoadState = -6;

    /**
     * Run by resumeImageLoad, at most once per loadInitialChapters call, after the first image
     * finishes loading.
     */
    private ImageTask imageCallback; // when finished loading
    /**
     * loadInitialChapters clears this flag, and the first resumeImageLoad call sets it again, so
     * later completions do not re-run imageCallback.
     */
    private boolean loadIdle = true; // whether no initial load is pending

    // event listener
    private ReadMangaListener chapterListener;
    /**
     * Receives left, right and centre area taps and long presses from the listener installed in
     * init.
     */
    private IReadMangaTouchListener touchListener;
    /**
     * Receives back, comment, share and manga-cell clicks from the recommendation panel.
     */
    private IReadRecommendListener recommendListener;

    // reader UI
    private VerticalReadView readView;

    // reused Item Views for less GC
    private ConcurrentLinkedQueue<VerticalImageView> recycledViews;

    /**
     * the top space for comic viewer
     */
    private int topSpace;
    /**
     * the gap between comic
     */
    private int gap;
    /**
     * Width of one cell in the three-cell vertical recommendation row. init derives it from the
     * screen width and gap.
     */
    private int itemWidth;
    /**
     * Cover height for a 3:4 cell, computed as itemWidth / 0.75 and truncated.
     */
    private int itemHeight;

    /**
     * Horizontal margin between the cells of the four-cell landscape recommendation row.
     */
    private int hGap;
    /**
     * Width of one landscape cell. init derives it from the longer screen side, so the value is
     * the same whichever way the device is held.
     */
    private int hItemWidth;
    /**
     * Landscape cell height, using the same 3:4 ratio as itemHeight.
     */
    private int hItemHeight;

    /**
     * construct the controller
     *
     * @param context ctx
     * @param rootView root
     */
    public ReadPageController(Context context, View rootView)
    {
        // All setup happens in init. rootView must contain a VerticalReadView with id
        // vrv_vertical_read, or init fails when it installs the listener.
        init(context, rootView);
    }

    /**
     * apply config on recommendation section
     *
     * @param viewLstChapter the section ui reference
     * @param arrMangas the recommend manga info object
     */
    private void fillHorizontalRecommend(View viewLstChapter, ArrayList<MangaRecommendEntity> arrMangas)
    {
        // The collect icon reflects CollectManager's cached state for the manga of the last
        // entity, as read by isCurrentCollected.
        ImageButton ibCollect = (ImageButton) viewLstChapter.findViewById(R.id.btn_h_collect_read);
        if(isCurrentCollected())
        {
            ibCollect.setImageResource(R.mipmap.icon_collect_h_read);
        }
        else
        {
            ibCollect.setImageResource(R.mipmap.icon_collect_no_h_read);
        }

        // i counts only the items that were placed. A null item is skipped without using up a
        // slot, so the next non-null item fills the same cell.
        View viewManga = null;
        int i = 0;
        SimpleDraweeView sdvItemCover = null;
        TextView tvTitle = null;
        // There are four slots. On a fifth non-null item no branch matches, sdvItemCover stays
        // null and the loop breaks. Slots with no item keep whatever visibility the layout gave
        // them.
        for(MangaRecommendEntity item : arrMangas)
        {
            if(item == null)
            {
                continue;
            }

            sdvItemCover = null;
            tvTitle = null;
            if(i == 0)
            {
                viewManga = (View) viewLstChapter.findViewById(R.id.rl_h_manga1);
                viewManga.setVisibility(View.VISIBLE);
                sdvItemCover = (SimpleDraweeView) viewLstChapter.findViewById(R.id.iv_h_cartoon_pic1);
                tvTitle = (TextView) viewLstChapter.findViewById(R.id.tv_h_cartoon_name1);
            }
            else if(i == 1)
            {
                viewManga = (View) viewLstChapter.findViewById(R.id.rl_h_manga2);
                viewManga.setVisibility(View.VISIBLE);
                sdvItemCover = (SimpleDraweeView) viewLstChapter.findViewById(R.id.iv_h_cartoon_pic2);
                tvTitle = (TextView) viewLstChapter.findViewById(R.id.tv_h_cartoon_name2);
            }
            else if(i == 2)
            {
                viewManga = (View) viewLstChapter.findViewById(R.id.rl_h_manga3);
                viewManga.setVisibility(View.VISIBLE);
                sdvItemCover = (SimpleDraweeView) viewLstChapter.findViewById(R.id.iv_h_cartoon_pic3);
                tvTitle = (TextView) viewLstChapter.findViewById(R.id.tv_h_cartoon_name3);
            }
            else if(i == 3)
            {
                viewManga = (View) viewLstChapter.findViewById(R.id.rl_h_manga4);
                viewManga.setVisibility(View.VISIBLE);
                sdvItemCover = (SimpleDraweeView) viewLstChapter.findViewById(R.id.iv_h_cartoon_pic4);
                tvTitle = (TextView) viewLstChapter.findViewById(R.id.tv_h_cartoon_name4);
            }
            if(sdvItemCover == null)
            {
                break;
            }

            // The params are copied from the cover view but applied to the cell container, so the
            // container gets the width, height and margins set below.
            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(sdvItemCover.getLayoutParams());
            // Margins: slots 0 and 1 get a left hGap, slot 2 gets hGap on both sides, and slot 3
            // gets only a right hGap.
            if(i == 0)
            {
                lp.leftMargin = hGap;
            }
            else if(i == 1)
            {
                lp.leftMargin = hGap;
            }
            else if(i == 2)
            {
                lp.leftMargin = hGap;
                lp.rightMargin = hGap;
            }
            else if(i == 3)
            {
                lp.rightMargin = hGap;
            }

            // With a longer screen side of 1920 and space_40 resolving to 80 px, hItemWidth is
            // (1920 - 400) / 4 = 380 and hItemHeight is (int) (380 / 0.75) = 506.
            lp.width = hItemWidth;
            lp.height = hItemHeight;
            viewManga.setLayoutParams(lp);

            // The title follows the same margin pattern as the cell, so it stays aligned under its
            // cover, and its height wraps the text.
            android.widget.LinearLayout.LayoutParams lpTitle = new android.widget.LinearLayout.LayoutParams(tvTitle.getLayoutParams());
            if(i == 0)
            {
                lpTitle.leftMargin = hGap;
            }
            else if(i == 1)
            {
                lpTitle.leftMargin = hGap;
            }
            else if(i == 2)
            {
                lpTitle.leftMargin = hGap;
                lpTitle.rightMargin = hGap;
            }
            else if(i == 3)
            {
                lpTitle.rightMargin = hGap;
            }

            lpTitle.width = hItemWidth;
            lpTitle.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            tvTitle.setLayoutParams(lpTitle);

            // openRecommendManga reads this tag back with StringUtils.toInt when the cell is
            // tapped.
            viewManga.setTag(item.getMangaId());

            // The cover URL is stored as the tag and also loaded into the cover view.
            sdvItemCover.setTag(item.getMangaCoverimageUrl());
            sdvItemCover.setImageURI(Uri.parse(item.getMangaCoverimageUrl()));
            tvTitle.setText(StringUtils.toSafeString(item.getMangaName()));

            i++;
        }

    }

    /**
     * apply config on recommendation section
     *
     * @param viewLstChapter the section ui reference
     * @param arrMangas the recommend manga info object
     */
    private void fillRecommend(View viewLstChapter, ArrayList<MangaRecommendEntity> arrMangas)
    {
        // Same role as in fillHorizontalRecommend, but uses the portrait button and portrait
        // icons.
        ImageButton ibCollect = (ImageButton) viewLstChapter.findViewById(R.id.btn_collect_read);
        if(isCurrentCollected())
        {
            ibCollect.setImageResource(R.mipmap.icon_collect_read);
        }
        else
        {
            ibCollect.setImageResource(R.mipmap.icon_collect_no_read);
        }

        // As in the landscape version, null items do not use up a slot, and a fourth non-null item
        // ends the loop.
        View viewManga = null;
        int i = 0;
        ImageView ivItemCover = null;
        TextView tvTitle = null;
        for(MangaRecommendEntity item : arrMangas)
        {
            if(item == null)
            {
                continue;
            }

            ivItemCover = null;
            tvTitle = null;
            if(i == 0)
            {
                viewManga = (View) viewLstChapter.findViewById(R.id.rl_manga1);
                viewManga.setVisibility(View.VISIBLE);
                ivItemCover = (ImageView) viewLstChapter.findViewById(R.id.iv_cartoon_pic1);
                tvTitle = (TextView) viewLstChapter.findViewById(R.id.tv_cartoon_name1);
            }
            else if(i == 1)
            {
                viewManga = (View) viewLstChapter.findViewById(R.id.rl_manga2);
                viewManga.setVisibility(View.VISIBLE);
                ivItemCover = (ImageView) viewLstChapter.findViewById(R.id.iv_cartoon_pic2);
                tvTitle = (TextView) viewLstChapter.findViewById(R.id.tv_cartoon_name2);
            }
            else if(i == 2)
            {
                viewManga = (View) viewLstChapter.findViewById(R.id.rl_manga3);
                viewManga.setVisibility(View.VISIBLE);
                ivItemCover = (ImageView) viewLstChapter.findViewById(R.id.iv_cartoon_pic3);
                tvTitle = (TextView) viewLstChapter.findViewById(R.id.tv_cartoon_name3);
            }
            if(ivItemCover == null)
            {
                break;
            }

            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(viewManga.getLayoutParams());
            // Slot 0 gets a left gap, slot 1 gets gaps on both sides, and slot 2 gets a right gap.
            // With screen width 1080 and gap 30, itemWidth is (1080 - 120) / 3 = 320, and 3 × 320
            // + 30 + 60 + 30 fills exactly 1080.
            if(i == 0)
            {
                lp.leftMargin = gap;
            }
            else if(i == 1)
            {
                lp.leftMargin = gap;
                lp.rightMargin = gap;
            }
            else if(i == 2)
            {
                lp.rightMargin = gap;
            }

            lp.width = itemWidth;
            // itemHeight for the 320 example is (int) (320 / 0.75) = 426.
            lp.height = itemHeight;
            viewManga.setLayoutParams(lp);

            // Holds the manga id that openRecommendManga parses when this cell is hit.
            viewManga.setTag(item.getMangaId());

            ivItemCover.setTag(item.getMangaCoverimageUrl());
            ivItemCover.setImageURI(Uri.parse(item.getMangaCoverimageUrl()));
            tvTitle.setText(StringUtils.toSafeString(item.getMangaName()));

            i++;
        }

    }

    /**
     * load the single comic image into comic view container
     *
     * @param itemView the container view
     * @param entity comic info
     * @param pos position
     */
    private void loadImage(VerticalImageView itemView, ReadMangaEntity entity, int pos)
    {
        // If this view already has a load in progress, nothing is restarted. onItemRangeChanged
        // calls this for every visible page on each range change.
        if(itemView.isLoading())
        {
            return;
        }

        // The entity's vertical bounds and picture location are handed to the view before the load
        // starts. A TOP entity shows only a slice of its picture, and addItems sizes the slot from
        // the same bounds.
        itemView.setTopY(entity.getTopY());
        itemView.setBottomY(entity.getBottomY());
        itemView.setLocation(entity.getPicLocation());
        // The URL comes from ReadImageLoader.getPageUrlFromLocal. toSafeString guards against a
        // null result before it is stored on the view.
        itemView.setUri(StringUtils.toSafeString(ReadImageLoader.getPageUrlFromLocal(entity, true)));
        // The referer is set through a static helper just before the request is issued. Each
        // loadImage call overwrites the referer left by the previous entity.
        ImageRefererHelper.setReferer(entity.getReferer());

        // pos only reaches createImageListener. The listener object handles started, failed and
        // cancelled states for this view.
        ManhuarenApplication.getInstance().imageLoader.displayImage(itemView.getUri(), itemView, displayOptions, createImageListener(pos));

        // The completion hook is registered after displayImage is called. When it fires, the
        // bitmap is set, the reader is redrawn and the pending imageCallback is released, with
        // these steps subscribed on the Android main thread because they touch views.
        itemView.setLoadComplete(new VerticalImageView.OnLoadCompleteListener()
        {
            @Override
            public void onLoadComplete(final ImageView imageView, final Bitmap bitmap)
            {
                Observable.create(new Observable.OnSubscribe<String>()
                {
                    @Override
                    public void call(Subscriber<? super String> sub)
                    {
                        imageView.setImageBitmap(bitmap);
                        readView.postInvalidate();
                        resumeImageLoad();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
            }
        });

    }

    /**
     * initialize component in comic view
     */
    private void init(Context context, View rootView)
    {
        // ImageScaleType.NONE keeps images at their decoded size. Memory and disk caching let
        // pages that were released by scrolling reload without another download.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.mhr_ic_error).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE).build();

        this.context = context;

        this.rootView = rootView;

        Resources res = context.getResources();
        // topSpace offsets the vertical hit boxes in hitButton.
        topSpace = (int) res.getDimension(com.mangax.pay.R.dimen.space_60);
        gap = (int) res.getDimension(com.mangax.pay.R.dimen.space_10);
        // There are four gaps in total: one on each outer edge and two between the three cells.
        itemWidth = (ManhuarenApplication.getScreenWidth() - gap * 4) / 3;
        itemHeight = (int) (itemWidth / 0.75F);

        hGap = (int) res.getDimension(com.mangax.pay.R.dimen.space_35);
        // The larger of the screen width and height is used, so the landscape row is sized for the
        // long side even if init runs in portrait. Five space_40 units are subtracted before
        // dividing by four cells.
        hItemWidth = (int) (((ManhuarenApplication.getScreenWidth() > ManhuarenApplication.getScreenHeight() ? ManhuarenApplication.getScreenWidth() : ManhuarenApplication.getScreenHeight()) - res.getDimension(com.mangax.pay.R.dimen.space_40)
                * 5) / 4);
        hItemHeight = (int) (hItemWidth / 0.75F);

        recycledViews = new ConcurrentLinkedQueue<VerticalImageView>();

        readView = (VerticalReadView) rootView.findViewById(R.id.vrv_vertical_read);
        readView.setCurItemListener(new VerticalReadView.onCurItemListener()
        {
            // hit test for a recommended manga cell
            private boolean hitManga(int topSpace, View view, int x, int y)
            {
                // A cell that is hidden or missing never counts as hit. Unused recommendation
                // slots stay hidden, so they cannot be tapped.
                if(view == null || view.getVisibility() != View.VISIBLE)
                {
                    return false;
                }
                // The box is shifted right by one gap. Its top is the supplied content offset
                // rather than the view's own top, and its bottom adds that offset plus two gaps to
                // the view's bottom.
                int left = view.getLeft() + gap;
                int top = topSpace;
                int right = view.getRight() + gap;
                int bottom = view.getBottom() + topSpace + gap * 2;

                Rect r = new Rect(left, top, right, bottom);

                return r.contains(x, y);
            }

            // hit test for a button of the vertical recommend section
            private boolean hitButton(int topSpace, View view, int x, int y)
            {
                // The parameter topSpace, the content block's top, shadows the field. The field is
                // therefore read through ReadPageController.this, and both are added to the
                // button's top and bottom.
                if(view == null)
                {
                    return false;
                }
                int left = view.getLeft();
                int top = ReadPageController.this.topSpace + topSpace;
                int right = view.getRight();
                int bottom = view.getBottom() + ReadPageController.this.topSpace + topSpace;

                Rect r = new Rect(left, top, right, bottom);

                return r.contains(x, y);
            }

            // hit test for a button of the horizontal recommend section
            private boolean hitHorizontalButton(int currLeft, View view, int x, int y)
            {
                // Buttons in the landscape panel are offset horizontally by the icon row's left
                // edge plus two gaps. Vertically, the box runs from 0 to the view's bottom.
                if(view == null)
                {
                    return false;
                }

                int left = view.getLeft() + currLeft + gap * 2;
                int top = 0;
                int right = view.getRight() + currLeft + gap * 2;
                int bottom = view.getBottom();

                Rect r = new Rect(left, top, right, bottom);

                return r.contains(x, y);
            }

            // Only the last child gets coordinate hit-testing. Any other child, or an area outside
            // the current child range, reports the click as not handled.
            @Override
            public boolean onItemClick(int area, int x, int y)
            {
                if(readView == null || readView.getChildCount() <= 0 || area < 0 || area > readView.getChildCount() - 1)
                {
                    return false;
                }

                // The panel is checked only when recommendation data exists and lastLoadState is
                // -2, which are the same conditions under which addItems builds the recommendation
                // layout.
                if(recommendEntity != null && area == readView.getChildCount() - 1 && lastLoadState == -2)
                {
                    try
                    {
                        // The entity used for collecting is the last one, the next-chapter mark
                        // cloned from the final page, so it carries that page's manga id.
                        if(entities != null && inRange(entities.size() - 1, entities.size()))
                        {
                            ReadMangaEntity entity = entities.get(entities.size() - 1);
                            View lastChild = readView.getChildAt(readView.getChildCount() - 1);

                            if(lastChild != null)
                            {
                                View viewLstContent = lastChild.findViewById(R.id.rl_last_content);
                                View viewLstChapter = lastChild.findViewById(R.id.rl_last_section);
                                View viewLstHChapter = lastChild.findViewById(R.id.rl_last_h_section);

                                // The portrait branch needs the portrait section to be visible and
                                // the reader not to be in landscape. bindRecommendView picked the
                                // visible section when the panel was built.
                                if(viewLstChapter != null && viewLstChapter.getVisibility() == View.VISIBLE && viewLstContent != null && !readView.isHorizontalScreen())
                                {
                                    ImageButton ibBack = (ImageButton) lastChild.findViewById(R.id.btn_back_read);
                                    ImageButton ibCollect = (ImageButton) lastChild.findViewById(R.id.btn_collect_read);
                                    ImageButton ibComment = (ImageButton) lastChild.findViewById(R.id.btn_comment_read);
                                    ImageButton ibShare = (ImageButton) lastChild.findViewById(R.id.btn_share_read);

                                    View viewMangaContent = lastChild.findViewById(R.id.ll_manga_content);
                                    View viewManga1 = lastChild.findViewById(R.id.rl_manga1);
                                    View viewManga2 = lastChild.findViewById(R.id.rl_manga2);
                                    View viewManga3 = lastChild.findViewById(R.id.rl_manga3);

                                    // Buttons are tested before manga cells, and the first hit
                                    // wins. A manga hit returns true only if openRecommendManga
                                    // accepts the cell's tag; otherwise control falls through to
                                    // return false.
                                    int topSpace = viewLstContent.getTop();
                                    int contSpace = viewMangaContent.getTop();
                                    if(hitButton(topSpace, ibBack, x, y))
                                    {
                                        onBackClick();
                                        return true;
                                    }
                                    else if(hitButton(topSpace, ibCollect, x, y))
                                    {
                                        toggleCollect(ibCollect, entity);
                                        return true;
                                    }
                                    else if(hitButton(topSpace, ibComment, x, y))
                                    {
                                        onCommentClick();
                                        return true;
                                    }
                                    else if(hitButton(topSpace, ibShare, x, y))
                                    {
                                        onShareClick();
                                        return true;
                                    }
                                    else if(hitManga(topSpace + contSpace, viewManga1, x, y))
                                    {
                                        if(openRecommendManga(viewManga1))
                                        {
                                            return true;
                                        }
                                    }
                                    else if(hitManga(topSpace + contSpace, viewManga2, x, y))
                                    {
                                        if(openRecommendManga(viewManga2))
                                        {
                                            return true;
                                        }
                                    }
                                    else if(hitManga(topSpace + contSpace, viewManga3, x, y))
                                    {
                                        if(openRecommendManga(viewManga3))
                                        {
                                            return true;
                                        }
                                    }
                                }
                                else if(viewLstHChapter != null && viewLstHChapter.getVisibility() == View.VISIBLE && readView.isHorizontalScreen())
                                {
                                    ImageButton ibBack = (ImageButton) lastChild.findViewById(R.id.btn_h_back_read);
                                    ImageButton ibCollect = (ImageButton) lastChild.findViewById(R.id.btn_h_collect_read);
                                    ImageButton ibComment = (ImageButton) lastChild.findViewById(R.id.btn_h_comment_read);
                                    ImageButton ibShare = (ImageButton) lastChild.findViewById(R.id.btn_h_share_read);

                                    View viewMangaContent = lastChild.findViewById(R.id.rl_h_last_content);
                                    View viewManga1 = lastChild.findViewById(R.id.rl_h_manga1);
                                    View viewManga2 = lastChild.findViewById(R.id.rl_h_manga2);
                                    View viewManga3 = lastChild.findViewById(R.id.rl_h_manga3);
                                    View viewManga4 = lastChild.findViewById(R.id.rl_h_manga4);

                                    // The landscape button boxes are offset by the icon row's left
                                    // edge, and the manga cells by the content's top plus four
                                    // gaps.
                                    View indView = lastChild.findViewById(R.id.ll_h_icon);

                                    int leftSpace = indView.getLeft();
                                    int topSpace = viewMangaContent.getTop() + gap * 4;

                                    if(hitHorizontalButton(leftSpace, ibBack, x, y))
                                    {
                                        onBackClick();
                                        return true;
                                    }
                                    else if(hitHorizontalButton(leftSpace, ibCollect, x, y))
                                    {
                                        toggleCollect(ibCollect, entity);
                                        return true;
                                    }
                                    else if(hitHorizontalButton(leftSpace, ibComment, x, y))
                                    {
                                        onCommentClick();
                                        return true;
                                    }
                                    else if(hitHorizontalButton(leftSpace, ibShare, x, y))
                                    {
                                        onShareClick();
                                        return true;
                                    }
                                    else if(hitManga(topSpace, viewManga1, x, y))
                                    {
                                        if(openRecommendManga(viewManga1))
                                        {
                                            return true;
                                        }
                                    }
                                    else if(hitManga(topSpace, viewManga2, x, y))
                                    {
                                        if(openRecommendManga(viewManga2))
                                        {
                                            return true;
                                        }
                                    }
                                    else if(hitManga(topSpace, viewManga3, x, y))
                                    {
                                        if(openRecommendManga(viewManga3))
                                        {
                                            return true;
                                        }
                                    }
                                    else if(hitManga(topSpace, viewManga4, x, y))
                                    {
                                        if(openRecommendManga(viewManga4))
                                        {
                                            return true;
                                        }
                                    }

                                }
                            }
                        }
                    }
                    catch(Exception e)
                    {

                    }
                }
                // Any exception from view lookups or casts while hit-testing is swallowed, and the
                // click is reported as not handled.
                return false;
            }

            @Override
            public void onReachTop()
            {
                // prevBusy limits notifications to one every 1000 ms, so repeated top-reach events
                // while the user keeps pulling produce a single onMangaClosed. getEntity(0) is the
                // previous-chapter mark.
                if(!prevBusy)
                {
                    prevBusy = true;
                    if(chapterListener != null)
                    {
                        chapterListener.onMangaClosed(getEntity(0));
                    }
                    readView.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            prevBusy = false;
                        }
                    }, 1000);
                }
            }

            @Override
            public void onScrollStart()
            {
            }

            @Override
            public void onItemRangeChanged(int from, int mid, int to)
            {

                // from and to bound the visible child range and mid is the current item. The
                // method notifies the listener, releases far images, then loads the visible ones.
                LogUtils.debug("startIndex:" + from + ",curIndex:" + mid + ",endIndex:" + to);
                // notify the current comic
                if(inRange(mid, entities.size()))
                {
                    // onMangaOpened is called on every range change whose mid falls inside the
                    // entity list, so the same entity can be reported several times.
                    if(chapterListener != null)
                    {
                        ReadMangaEntity entity = getEntity(mid);
                        chapterListener.onMangaOpened(entity);
                    }
                }

                // remove cached comic in comic viewer which is not nearby
                for(int i = 0; i < readView.getChildCount(); i++)
                {
                    // The first child, the last child and mid keep their images. Every other child
                    // outside from..to has its image view cleared and detached, and at most five
                    // detached views are queued for reuse.
                    if(i != readView.getChildCount() - 1 && i != 0 && (i < from || i > to) && i != mid)
                    {
                        try
                        {
                            RelativeLayout layout = (RelativeLayout) readView.getChildAt(i);
                            if(layout != null)
                            {
                                VerticalImageView itemView = (VerticalImageView) layout.findViewById(R.id.iv_read_top_down);
                                if(itemView != null)
                                {
                                    recycleImage(itemView);
                                    layout.removeView(itemView);

                                    if(recycledViews.size() < 5)
                                    {
                                        recycledViews.add(itemView);
                                    }

                                }
                            }
                        }
                        catch(ClassCastException e)
                        {
                        }
                    }
                }

                // The redraw comes after the detach loop, so released views stop drawing before
                // the new range loads.
                readView.postInvalidate();

                // Load Comic Image
                for(int i = from; i <= to; i++)
                {
                    // An index is skipped unless it is valid for both the entity list and the
                    // child list. Mark entities (load type 1 or 2) have no image to load.
                    if(!inRange(i, entities.size()) || !inRange(i, readView.getChildCount()))
                    {
                        continue;
                    }

                    ReadMangaEntity entity = entities.get(i);
                    if(entity == null || entity.getLoadType() == 1
                            || entity.getLoadType() == 2)
                    {
                        continue;
                    }

                    try
                    {
                        RelativeLayout layout = (RelativeLayout) readView.getChildAt(i);
                        if(layout != null)
                        {
                            VerticalImageView itemView = (VerticalImageView) layout.findViewById(R.id.iv_read_top_down);
                            if(itemView != null)
                            {
                                loadImage(itemView, entity, i);
                            }
                            else
                            {
                                // A queued view is reused when one is available; otherwise a new
                                // one is created. recycleImage resets it in both cases before it
                                // is attached.
                                itemView = recycledViews.poll();
                                if(itemView == null)
                                {
                                    itemView = new VerticalImageView(ReadPageController.this.context);
                                }
                                recycleImage(itemView);

                                itemView.setId(R.id.iv_read_top_down);
                                itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                // The four alignment rules pin the image view to tv_number's box,
                                // which addItems or prependChapters sized to the page's scaled
                                // height.
                                lp.addRule(RelativeLayout.ALIGN_TOP, R.id.tv_number);
                                lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tv_number);
                                lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_number);
                                lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_number);
                                layout.addView(itemView, lp);

                                loadImage(itemView, entity, i);
                            }
                        }
                    }
                    catch(ClassCastException e)
                    {
                    }

                }
            }

            @Override
            public void onAreaTouch(TOUCH_MODE touchMode)
            {
                // Each touch mode is passed on unchanged as the matching IReadMangaTouchListener
                // value. Other modes are ignored.
                switch(touchMode)
                {
                    case TOUCH_LEFT:
                    {
                        if(touchListener != null)
                        {
                            touchListener.onReadTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH_LEFT);
                        }
                    }
                    break;
                    case TOUCH_RIGHT:
                    {
                        if(touchListener != null)
                        {
                            touchListener.onReadTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH_RIGHT);
                        }
                    }
                    break;
                    case TOUCH_CENTER:
                    {
                        if(touchListener != null)
                        {
                            touchListener.onReadTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH_CENTER);
                        }
                    }
                    break;
                }
            }

            @Override
            public void onItemTouch(TOUCH_MODE touchMode, int area)
            {
                // A long press reaches the listener only when ReadConfig allows scrawl and the
                // index falls on an entity. Mark entities pass too, because the check does not
                // look at load type.
                if(touchMode == TOUCH_MODE.TOUCH_LONG && ReadConfig.isShowScrawl() && touchListener != null)
                {
                    if(inRange(area, entities.size()))
                    {
                        ReadMangaEntity entity = entities.get(area);
                        if(entity != null)
                        {
                            touchListener.onLongTouch(entity);
                        }
                    }
                }
            }

            @Override
            public void onReachBottom()
            {

                // 如果不存在最后一章，则不自动跳转
                if(lastLoadState == -2)
                {
                    // With lastLoadState at -2 no next-chapter request is made.
                    return;
                }

                // Load Next Chapter
                if(!nextBusy)
                {
                    // The same 1000 ms guard as onReachTop. getEntity(entities.size()) is clamped
                    // to the last entity: with 12 entities it returns index 11, the next-chapter
                    // mark.
                    nextBusy = true;
                    if(chapterListener != null)
                    {
                        chapterListener.onChapterChanged(getEntity(entities.size()));
                    }
                    readView.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            nextBusy = false;
                        }
                    }, 1000);
                }
            }

            @Override
            public void onScrollStop()
            {
            }

            // These flags belong to the listener instance, not the controller, and are changed
            // only from readView callbacks and posted runnables.
            private boolean prevBusy = false;

            private boolean nextBusy = false;

        });
        // The reader always starts in portrait mode. setHorizontalScreen switches it later.
        readView.setHorizontalScreen(false);
    }

    /**
     * return whether current comic is collected
     *
     * @return is current comic collected
     */
    private boolean isCurrentCollected()
    {
        // The id comes from the last entity. When the list is empty it stays -1 and is passed to
        // CollectManager as it is.
        int mangaId = -1;
        if(entities != null)
        {
            if(inRange(entities.size() - 1, entities.size()))
            {
                mangaId = entities.get(entities.size() - 1).getMangaId();
            }
            else if(inRange(0, entities.size()))
            {
                mangaId = entities.get(0).getMangaId();
            }
        }

        return CollectManager.isCached(UserSession.getUserId(), mangaId);
    }

    /**
     * continue loading comic images
     */
    private void resumeImageLoad()
    {
        // Only the first call after loadInitialChapters runs imageCallback. Later calls find
        // loadIdle already true and do nothing.
        if(!loadIdle)
        {
            loadIdle = true;

            // The field is copied to a local first, so a concurrent setImageCallback(null) cannot
            // turn the null check and the execute call against each other.
            ImageTask task = imageCallback;
            if(task != null)
            {
                task.execute();
            }

        }
    }

    /**
     * try opening manga with id found in view
     *
     * @param v the container view
     * @return open succeed
     */
    private boolean openRecommendManga(View v)
    {
        // A tag that StringUtils.toInt cannot turn into a number yields -1. Such a cell is treated
        // as not opened: only a tracking event is sent and onItemClick keeps looking.
        int mangaId = StringUtils.toInt(v.getTag(), -1);
        if(mangaId != -1)
        {
            if(recommendListener != null)
            {
                recommendListener.onRecommendClick(IReadRecommendListener.ClickType.MANGA, mangaId);
            }
            // A valid id counts as handled even when no recommendListener is set.
            return true;
        }
        else
        {
            EventTracker.trackRecommendClick(context);
        }
        return false;
    }

    /**
     * append the item views for the given comics to the comic viewer
     *
     * @param arrMangas comics to add
     */
    private void addItems(ArrayList<ReadMangaEntity> arrMangas)
    {
        // Children are appended in list order, so when this is called with the full entity list,
        // child i matches entity i.
        int i = 0;
        for(i = 0; i < arrMangas.size(); i++)
        {
            ReadMangaEntity entity = arrMangas.get(i);

            // Null entries and marks become loader views. The text shown depends on the mark type
            // together with firstLoadState or lastLoadState.
            if(entity == null || entity.getLoadType() == 1
                    || entity.getLoadType() == 2)
            {
                View loaderView = LayoutInflater.from(context).inflate(R.layout.view_top_down_load, null);

                TextView tvLoadingSection = (TextView) loaderView.findViewById(R.id.tv_loading_section);
                if(entity != null)
                {
                    if(entity.getLoadType() == 1 && firstLoadState == -1)
                    {
                        tvLoadingSection.setText(R.string.str_first_section);
                        loaderView.findViewById(R.id.v_down_line).setVisibility(View.VISIBLE);
                    }
                    else if(entity.getLoadType() == 2 && lastLoadState == -2)
                    {
                        // Without recommended mangas, the end mark shows the last-section text and
                        // the ll_load block. With them, it is replaced by the recommendation
                        // layout.
                        if(recommendEntity == null || recommendEntity.getMangas() == null || recommendEntity.getMangas().size() == 0)
                        {
                            loaderView.findViewById(R.id.ll_load).setVisibility(View.VISIBLE);
                            tvLoadingSection.setText(R.string.str_last_section);
                        }
                        else
                        {
                            loaderView = LayoutInflater.from(context).inflate(R.layout.view_top_down_last_recommend, null);
                            bindRecommendView(loaderView);
                        }
                    }
                    else
                    {
                        tvLoadingSection.setText(R.string.str_section_load);
                        loaderView.findViewById(R.id.v_down_line).setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    tvLoadingSection.setText(R.string.str_section_load);
                    loaderView.findViewById(R.id.v_down_line).setVisibility(View.VISIBLE);
                }
                readView.addView(loaderView);
            }
            else
            {
                View pageView = LayoutInflater.from(context).inflate(R.layout.view_top_down_item, null);
                int width = entity.getWidth();
                // A LEFT or RIGHT page shows half of its source image, so its width is halved
                // before scaling. A width of 0 falls back to the screen width.
                if(width != 0 && (entity.getPicLocation() == ReadLocationType.LEFT || entity.getPicLocation() == ReadLocationType.RIGHT))
                {
                    width = width / 2;
                }
                if(width == 0)
                {
                    width = ManhuarenApplication.getScreenWidth(); // fallback width
                }

                int height = entity.getHeight();
                // A TOP slice takes its height from its own bounds rather than the full image
                // height. A height of 0 falls back to the screen height.
                if(entity.getPicLocation() == ReadLocationType.TOP)
                {
                    height = entity.getBottomY() - entity.getTopY();
                }
                if(height == 0)
                {
                    height = ManhuarenApplication.getScreenHeight();
                }

                // Every page is scaled to the screen width, keeping its aspect ratio. For an 800 ×
                // 1200 page on a 1080-wide screen: 1080 / 800 = 1.35, and 1.35 × 1200 = 1620.
                int newWidth = ManhuarenApplication.getScreenWidth();
                int newHeight = (int) (((float) newWidth / width) * height);

                TextView tvNumber = (TextView) pageView.findViewById(R.id.tv_number);
                // tv_number's box sets the page's size. The image view attached later in
                // onItemRangeChanged aligns to it.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvNumber.getLayoutParams();
                lp.width = newWidth;
                lp.height = newHeight;

                tvNumber.setText(StringUtils.toSafeString(entity.getAppCurRead()));
                tvNumber.setLayoutParams(lp);
                readView.addView(pageView);
            }

        }
    }

    /**
     * back action trigger, notify recommendation and update analytics server
     * count appearance
     */
    private void onBackClick()
    {
        // back
        if(recommendListener != null)
        {
            // -1 is passed because back, comment and share carry no manga id, unlike the MANGA
            // click type.
            recommendListener.onRecommendClick(IReadRecommendListener.ClickType.BACK, -1);
        }
        EventTracker.trackBackClick(context);
    }

    /**
     * when collection toggle button clicked, toggle collection in
     * collection-manager
     *
     * @param ibCollect
     *            collection toggle button element
     * @param entity
     *            entity info related to collection
     */
    private void toggleCollect(ImageButton ibCollect, ReadMangaEntity entity)
    {
        // A null entity or a negative manga id leaves both the icon and the stored state
        // unchanged.
        if(entity == null)
        {
            return;
        }
        int mangaId = entity.getMangaId();

        if(mangaId < 0)
        {
            return;
        }

        // switch item collection status
        if(!isMangaCollected(mangaId))
        {
            // 更新成本地的UI
            if(readView.isHorizontalScreen())
            {
                // The icon is changed before the CollectManager write, and the portrait or
                // landscape resource is chosen from the reader's current mode.
                ibCollect.setImageResource(R.mipmap.icon_collect_h_read);
            }
            else
            {
                ibCollect.setImageResource(R.mipmap.icon_collect_read);
            }

            CollectInfoBean collectBean = new CollectInfoBean();
            // The id is stored as a string, and the update time comes from ServerTimeUtils rather
            // than the device clock.
            collectBean.setMangaId(StringUtils.fromInt(entity.getMangaId()));
            collectBean.setMangaName(StringUtils.toSafeString(entity.getMangaName()));
            collectBean.setLastUpdateTimestamp(String.valueOf(ServerTimeUtils.currentTime()));
            CollectManager.saveCollectInfo(UserSession.getUserId(), collectBean);
        }
        else
        {
            // 更新成本地的UI
            if(readView.isHorizontalScreen())
            {
                ibCollect.setImageResource(R.mipmap.icon_collect_no_h_read);
            }
            else
            {
                ibCollect.setImageResource(R.mipmap.icon_collect_no_read);
            }

            // Uncollecting updates the stored status to false; it does not delete the collect
            // record.
            CollectManager.updateCollectStatus(UserSession.getUserId(), mangaId, false);
        }

        readView.postInvalidate();

        // After either change, BackgroundJobUtils is started with the application instance and the
        // click is tracked.
        BackgroundJobUtils.start(ManhuarenApplication.getInstance());
        EventTracker.trackCollectClick(context);
    }

    /**
     * comment button trigger, notify recommendation and update analytics server
     * count appearance
     */
    private void onCommentClick()
    {
        if(recommendListener != null)
        {
            recommendListener.onRecommendClick(IReadRecommendListener.ClickType.COMMENT, -1);
        }

        EventTracker.trackCommentClick(context);
    }

    /**
     * remove page images related in comic viewer
     */
    private void clearItemViews()
    {
        // Unlike onItemRangeChanged, every child loses its image view and nothing goes back to
        // recycledViews. Children that are not RelativeLayouts are skipped through the caught
        // ClassCastException.
        for(int i = 0; i < readView.getChildCount(); i++)
        {
            try
            {
                RelativeLayout layout = (RelativeLayout) readView.getChildAt(i);
                if(layout != null)
                {
                    VerticalImageView itemView = (VerticalImageView) layout.findViewById(R.id.iv_read_top_down);
                    if(itemView != null)
                    {
                        recycleImage(itemView);
                        layout.removeView(itemView);
                    }

                }
            }
            catch(ClassCastException ex)
            {
            }
        }
    }

    /**
     * rebuild the entity list from the given comics, framed by a previous
     * chapter load mark and a next chapter load mark
     *
     * @param arrMangas
     *            comics of the loaded chapters
     */
    private void wrapEntities(ArrayList<ReadMangaEntity> arrMangas)
    {
        // The list is rebuilt from scratch on every call. With 10 pages the result has 12 entries:
        // mark at 0, pages at 1–10, mark at 11. An empty input leaves the list empty.
        entities.clear();

        if(arrMangas.size() > 0)
        {
            // add previous chapter load mark
            ReadMangaEntity entity = (ReadMangaEntity) arrMangas.get(0).clone();
            // clone may return null. The null is still added so indexes stay aligned, and addItems
            // renders it as a plain loader.
            if(entity != null)
            {
                entity.setLoadType(1);
            }
            entities.add(entity);

            entities.addAll(arrMangas);

            // add next chapter load mark
            entity = (ReadMangaEntity) arrMangas.get(arrMangas.size() - 1).clone();
            if(entity != null)
            {
                entity.setLoadType(2);
            }
            entities.add(entity);
        }
        else
        {
            entities.addAll(arrMangas);
        }
    }

    /**
     * share button click event processor
     */
    private void onShareClick()
    {
        if(recommendListener != null)
        {
            recommendListener.onRecommendClick(IReadRecommendListener.ClickType.SHARE, -1);
        }

        EventTracker.trackShareClick(context);
    }

    /**
     * set the image reference to null
     *
     * @param recycleView view to reset
     */
    private void recycleImage(VerticalImageView recycleView)
    {
        // Clearing the bitmap and the load flag lets loadImage start a fresh load on this view.
        recycleView.setImageBitmap(null);
        recycleView.setLoad(false);
    }

    /**
     * retrieve comic from source (if exist) for given position
     *
     * @param pos position
     * @return retrieved comic
     */
    private ReadMangaEntity getEntity(int pos)
    {
        // Out-of-range positions are clamped: a negative position returns the first entity and a
        // position past the end returns the last. Only an empty list gives null.
        if(entities == null)
        {
            return null;
        }

        if(pos < entities.size() && pos >= 0)
        {
            return entities.get(pos);
        }
        else if(pos < 0 && entities.size() > 0)
        {
            return entities.get(0);
        }
        else if(pos >= entities.size() && entities.size() > 0)
        {
            return entities.get(entities.size() - 1);
        }

        return null;
    }

    /**
     * resume action trigger for auto-scroller
     */
    public void resumeAutoScroll()
    {
        // Resumes only when auto-scroll is not already enabled, so it is safe to call repeatedly.
        if(!readView.isAutoEnabled())
        {
            readView.resumeAuto();
        }
    }

    /**
     * append more comics
     *
     * @param arrMangas comics to append
     * @return appending success
     */
    public boolean appendChapters(ArrayList<ReadMangaEntity> arrMangas)
    {
        // The entity list is rebuilt from the holder's full items, so the holder must already
        // contain the appended pages when this runs.
        if(chapterSource == null || chapterSource.getItems() == null)
        {
            return false;
        }

        wrapEntities(chapterSource.getItems());

        // The old next-chapter mark, the last child, is removed and a fresh mark cloned from the
        // new last page is added to the caller's list. The list passed in is changed by this call.
        if(arrMangas != null && arrMangas.size() > 0 && readView.getChildCount() > 0)
        {
            readView.removeViewAt(readView.getChildCount() - 1);
            ReadMangaEntity entity = (ReadMangaEntity) arrMangas.get(arrMangas.size() - 1).clone();
            if(entity != null)
            {
                entity.setLoadType(2);
            }
            arrMangas.add(entity);
        }
        // If the reader had no children, the list is appended without the removal and without a
        // new end mark.
        addItems(arrMangas);

        readView.postInvalidate();

        return true;
    }

    /**
     * prepend more comics
     *
     * @param arrMangas comics to prepend
     * @return prepending success
     */
    public boolean prependChapters(ArrayList<ReadMangaEntity> arrMangas)
    {
        if(chapterSource == null || chapterSource.getItems() == null)
        {
            return false;
        }

        // As in appendChapters, the holder must already hold the prepended pages, so that the
        // rebuilt entities line up with the new children.
        wrapEntities(chapterSource.getItems());

        // The old previous-chapter mark, child 0, is dropped. A new mark cloned from the first new
        // page is inserted at the front of the caller's list.
        if(arrMangas != null && arrMangas.size() > 0 && readView.getChildCount() > 0)
        {
            readView.removeViewAt(0);

            ReadMangaEntity entity = (ReadMangaEntity) arrMangas.get(0).clone();
            if(entity != null)
            {
                entity.setLoadType(1);
            }
            arrMangas.add(0, entity);
        }

        // 清空图片,从上到下重新加载
        clearItemViews();

        // 循环添加到最顶部
        for(int i = arrMangas.size() - 1; i >= 0; i--)
        {
            // Items are inserted at child 0 from last to first, so they end up in list order.
            // nextEntity is the rebuilt entity that follows item i.
            ReadMangaEntity entity = arrMangas.get(i);
            ReadMangaEntity nextEntity = null;
            if(inRange((i + 1), entities.size()))
            {
                nextEntity = entities.get(i + 1);
            }
            if(entity == null || entity.getLoadType() == 1
                    || entity.getLoadType() == 2)
            {
                View loaderView = LayoutInflater.from(context).inflate(R.layout.view_top_down_load, null);

                TextView tvLoadingSection = (TextView) loaderView.findViewById(R.id.tv_loading_section);
                if(entity != null)
                {
                    if(entity.getLoadType() == 1 && firstLoadState == -1)
                    {
                        tvLoadingSection.setText(R.string.str_first_section);
                        loaderView.findViewById(R.id.v_down_line).setVisibility(View.VISIBLE);
                    }
                    else if(entity.getLoadType() == 2 && lastLoadState == -2)
                    {
                        if(recommendEntity == null || recommendEntity.getMangas() == null || recommendEntity.getMangas().size() == 0)
                        {
                            loaderView.findViewById(R.id.ll_load).setVisibility(View.VISIBLE);
                            tvLoadingSection.setText(R.string.str_last_section);
                        }
                        else
                        {
                            loaderView = LayoutInflater.from(context).inflate(R.layout.view_top_down_last_recommend, null);
                            bindRecommendView(loaderView);
                        }
                    }
                    else
                    {
                        tvLoadingSection.setText(R.string.str_section_load);
                        loaderView.findViewById(R.id.v_down_line).setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    tvLoadingSection.setText(R.string.str_section_load);
                    loaderView.findViewById(R.id.v_down_line).setVisibility(View.VISIBLE);
                }

                readView.addView(loaderView, 0);
            }
            else
            {
                View pageView = LayoutInflater.from(context).inflate(R.layout.view_top_down_item, null);
                int width = entity.getWidth();
                if(width != 0 && (entity.getPicLocation() == ReadLocationType.LEFT || entity.getPicLocation() == ReadLocationType.RIGHT))
                {
                    width = width / 2;
                }
                if(width == 0)
                {
                    width = ManhuarenApplication.getScreenWidth(); // fallback width
                }

                int height = entity.getHeight();
                if(entity.getPicLocation() == ReadLocationType.TOP)
                {
                    height = entity.getBottomY() - entity.getTopY();
                }
                if(height == 0)
                {
                    height = ManhuarenApplication.getScreenHeight();
                }

                int newWidth = ManhuarenApplication.getScreenWidth();
                int newHeight = (int) (((float) newWidth / width) * height);

                TextView tvNumber = (TextView) pageView.findViewById(R.id.tv_number);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvNumber.getLayoutParams();
                lp.width = newWidth;
                lp.height = newHeight;
                // When the next entity is a TOP slice of the same picture, this page's margins and
                // divider are removed so the two slices join with no seam.
                if(nextEntity != null && nextEntity.getPicLocation() == ReadLocationType.TOP && nextEntity.getReadPic() == entity.getReadPic())
                {
                    View view = pageView.findViewById(R.id.v_down_line);
                    lp.setMargins(0, 0, 0, 0);
                    view.setVisibility(View.GONE);
                }
                tvNumber.setLayoutParams(lp);
                tvNumber.setText(StringUtils.toSafeString(entity.getAppCurRead()));
                readView.addView(pageView, 0);
            }
        }
        // Moves the reader to the page that was first before the prepend. With 5 new pages plus
        // the mark, arrMangas.size() is 6, and child 6 is the old first page.
        readView.setItemY(arrMangas.size());
        return true;
    }

    /**
     * load a chapter
     *
     * @param allowScrawl whether to scroll to the first page after loading
     * @return loading success
     */
    public boolean loadInitialChapters(boolean allowScrawl)
    {
        if(chapterSource == null || chapterSource.getItems() == null)
        {
            return false;
        }

        // Arms resumeImageLoad, so imageCallback runs once after the first image of this load
        // completes.
        loadIdle = false;
        wrapEntities(chapterSource.getItems());
        // Existing children are not removed here, so clearChapters is needed first to avoid adding
        // this chapter's views after the old ones.
        addItems(entities);
        readView.postInvalidate();

        // The scroll is posted 500 ms later so the inflated children have time to be laid out
        // before the position is set.
        readView.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                if(allowScrawl)
                {
                    if(readView.getChildCount() > 0)
                    {
                        // scroll past the previous chapter load mark
                        setReadPosition(1);
                    }
                    else
                    {
                        // Invalidate to wait for view load
                        readView.postInvalidate();
                    }

                }
            }
        }, 500);

        return true;
    }

    /**
     * refresh view
     */
    public void refreshView()
    {
        if(readView != null)
        {
            readView.postInvalidate();
        }
    }

    /**
     * remove all comics
     */
    public void clearChapters()
    {
        // The entities and the reuse queue are emptied and images released before the children are
        // removed. Auto-scroll is turned off so it does not keep running over an empty reader.
        entities.clear();
        recycledViews.clear();
        clearItemViews();
        readView.setAuto(false);
        readView.removeAllViews();
    }

    /**
     * pause action trigger for auto-scroller
     */
    public void pauseAutoScroll()
    {
        if(readView.isAutoEnabled())
        {
            readView.pauseAuto();
        }
    }

    /**
     * set whether to pad the comic viewer on top wide-enough for status bar
     *
     * @param shouldHasStatusPadding should pad or not
     */
    public void setStatusBarPadding(boolean shouldHasStatusPadding)
    {
        // The status bar height from ReadScreenUtil becomes the reader's top padding. Without
        // padding, all four sides are reset to 0.
        if(shouldHasStatusPadding)
        {
            int statusHeight = ReadScreenUtil.getStatusBarHeight(context);
            readView.setPadding(0, statusHeight, 0, 0);
            readView.postInvalidate();
        }
        else
        {
            readView.setPadding(0, 0, 0, 0);
            readView.postInvalidate();
        }
    }

    /**
     * 图片加载监听
     *
     * @return image loading listener
     */
    private ImageLoadListener createImageListener(final int pos)
    {
        // The listener tracks the view's load flag, which loadImage checks before starting, and it
        // releases the imageCallback.
        return new ImageLoadListener()
        {

            @Override
            public void onLoadingStarted(String imageUri, View view)
            {

                // The cast happens before the null check. Casting null is allowed, so a null view
                // simply returns.
                VerticalImageView iv = (VerticalImageView) view;

                if(iv == null)
                {
                    return;
                }

                // While the flag is set, onItemRangeChanged's repeat loadImage calls return
                // immediately for this view.
                iv.setLoad(true);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage)
            {
                // The bitmap is placed by the OnLoadCompleteListener set in loadImage; this
                // callback only releases the pending imageCallback.
                resumeImageLoad();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {
                if(view == null)
                {
                    return;
                }

                VerticalImageView iv = (VerticalImageView) view;

                // Clearing the flag on failure lets the next range change retry the page.
                // Meanwhile the fail image from displayOptions is shown.
                iv.setLoad(false);

                readView.invalidate();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view)
            {

                VerticalImageView iv = (VerticalImageView) view;
                if(iv != null)
                {
                    // A cancelled load clears the flag, so the page can be loaded again the next
                    // time it becomes visible.
                    iv.setLoad(false);
                }

                super.onLoadingCancelled(imageUri, view);
            }
        };
    }

    /**
     * check whether given index is in the range of given size
     *
     * @param index
     *            index
     * @param size
     *            size limit
     * @return is within range
     */
    private boolean inRange(int index, int size)
    {
        // For example, inRange(2, 3) is true while inRange(3, 3) and inRange(0, 0) are false.
        return size > 0 && index >= 0 && index < size;
    }

    /**
     * is comic collected in collection-manager
     *
     * @param mangaId
     *            comic-id
     * @return is collected
     */
    private boolean isMangaCollected(int mangaId)
    {
        // Reads CollectManager's cache for the current user, the same check isCurrentCollected
        // uses.
        return CollectManager.isCached(UserSession.getUserId(), mangaId);
    }

    public int getRootVisibility()
    {
        return rootView.getVisibility();
    }

    /**
     * returns whether auto-scroller is enabled
     *
     * @return is enabled
     */
    public boolean isAutoEnabled()
    {
        return readView.isAutoEnabled();
    }

    /**
     * return whether reader is in horizontal mode
     *
     * @return is horizontal
     */
    public boolean isHorizontalScreen()
    {
        return readView.isHorizontalScreen();
    }

    /**
     * load a chapter and scroll to its first page
     *
     * @return loading success
     */
    public boolean loadAndScroll()
    {
        // Same as loadInitialChapters(true): after 500 ms the reader moves to index 1, the first
        // real page.
        return loadInitialChapters(true);
    }

    /**
     * push the runnable to be executed by UI thread
     *
     * @param runnable
     *            runnable
     */
    public void postToRoot(Runnable runnable)
    {
        // The runnable runs on the UI thread through the root view's message queue.
        rootView.post(runnable);
    }

    public void setAutoScroll(boolean isAuto)
    {
        readView.setAuto(isAuto);
    }

    /**
     * set auto-scroller scroll speed
     *
     * @param speed
     *            speed level id
     */
    public void setAutoSpeed(int speed)
    {
        readView.setAutoSpeed(speed);
    }

    /**
     * set callback task when image loading finished
     *
     * @param makeLayout
     *            task
     */
    public void setImageCallback(ImageTask makeLayout)
    {
        this.imageCallback = makeLayout;
    }

    /**
     * scroll the reader 1 position more
     *
     * @param curPos current pos
     */
    public void setPositionNext(int curPos)
    {
        // No bound check is done here; the index is passed straight to readView.
        readView.setItemY(curPos + 1);
    }

    /**
     * set the provider to retrieve comic info when needed
     *
     * @param mangalistHolder provider
     */
    public void setChapterSource(MangaListHolder mangalistHolder)
    {
        // A null holder is ignored and the previous source stays in place.
        if(mangalistHolder != null)
        {
            chapterSource = mangalistHolder;
        }
    }

    /**
     * scroll the reader to exact position
     *
     * @param pos position
     */
    public void setReadPosition(int pos)
    {
        readView.setItemY(pos);
    }

    /**
     * switch scroller to horizontal mode
     *
     * @param h is horizontal
     */
    public void setHorizontalScreen(boolean h)
    {
        readView.setHorizontalScreen(h);
    }

    /**
     * set the listener notified of the current comic and chapter changes
     *
     * @param chapterListener
     *            listener
     */
    public void setChapterListener(ReadMangaListener chapterListener)
    {
        this.chapterListener = chapterListener;
    }

    /**
     * set gesturer listener for user touch event in comic viewer
     *
     * @param touchListener gesture listener
     */
    public void setTouchListener(IReadMangaTouchListener touchListener)
    {
        this.touchListener = touchListener;
    }

    /**
     * set load state of the next chapter
     *
     * @param lastLoadState the state
     */
    public void setLastLoadState(int lastLoadState)
    {
        // Must be set before views are built or rebuilt, since addItems and prependChapters read
        // it when choosing the end-mark layout.
        this.lastLoadState = lastLoadState;
    }

    /**
     * set load state of the previous chapter
     *
     * @param firstLoadState the state
     */
    public void setFirstLoadState(int firstLoadState)
    {
        // Read by addItems and prependChapters when they label the previous-chapter mark.
        this.firstLoadState = firstLoadState;
    }

    /**
     * set recommendation listener for user event
     *
     * @param recommendListener recommendation listener
     */
    public void setRecommendListener(IReadRecommendListener recommendListener)
    {
        this.recommendListener = recommendListener;
    }

    /**
     * set recommendation data
     *
     * @param readEntity recommend data
     */
    public void setRecommendEntity(GetRecommendEntity readEntity)
    {
        // Used only when the end mark is next built, so views that already exist keep their old
        // panel.
        this.recommendEntity = readEntity;
    }

    public void setScreenHeight(int screenHeight)
    {
        readView.setScreenHeight(screenHeight);
    }

    /**
     * set visibility of the controller root view
     *
     * @param visibility visibility
     */
    public void setRootVisibility(int visibility)
    {
        rootView.setVisibility(visibility);
    }

    /**
     * retrieve chapter source, or empty data if doesn't exist
     *
     * @return retrieved data
     */
    public MangaListHolder getSourceOrEmpty()
    {
        // The empty holder is created fresh on each call and is not stored, so chapterSource stays
        // null.
        return chapterSource == null ? new MangaListHolder() : chapterSource;
    }

    /**
     * bind the view to recommendation UI
     *
     * @param viewLstChapter recommendation view
     */
    private void bindRecommendView(View viewLstChapter)
    {
        // A view inflated without a parent may have no layout params. In that case it gets
        // screen-width, wrap-content params.
        RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) viewLstChapter.getLayoutParams();
        lp = lp == null ? new RelativeLayout.LayoutParams(ManhuarenApplication.getScreenWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT) : lp;

        viewLstChapter.setLayoutParams(lp);

        // Only one section is shown, chosen by the reader's mode at build time. recommendEntity is
        // non-null here because both callers check it before inflating this layout.
        if(readView.isHorizontalScreen())
        {
            viewLstChapter.findViewById(R.id.rl_last_section).setVisibility(View.GONE);
            View viewHLst = viewLstChapter.findViewById(R.id.rl_last_h_section);
            viewHLst.setVisibility(View.VISIBLE);

            fillHorizontalRecommend(viewHLst, recommendEntity.getMangas());
        }
        else
        {
            viewLstChapter.findViewById(R.id.rl_last_h_section).setVisibility(View.GONE);
            View viewVLst = viewLstChapter.findViewById(R.id.rl_last_section);
            viewVLst.setVisibility(View.VISIBLE);

            fillRecommend(viewVLst, recommendEntity.getMangas());
        }
    }

    /**
     * @return recommendation listener
     */
    public IReadRecommendListener getRecommendListener()
    {
        return recommendListener;
    }

    /**
     * retrieve recommendation entity
     *
     * @return recommend data
     */
    public GetRecommendEntity getRecommendEntity()
    {
        return recommendEntity;
    }

    /**
     * @return comic provider
     */
    public MangaListHolder getChapterSource()
    {
        return chapterSource;
    }
}
