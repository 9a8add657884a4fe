/*
 * Shows a horizontally paging banner of GameBannerEntity items, either as full-width images or as
 * inflated game rows, with a row of indicator dots and timed auto-advance. setBannerData copies
 * the list and calls setupPager, which builds the pages array, the dots and a fresh adapter. The
 * adapter reports an effectively endless count and maps each pager position onto pages by modulo,
 * while onPageSelected and clicks map it onto bannerList by modulo. A Handler-posted task advances
 * one page every rollingTime milliseconds. It stops on touch-down or when the window is hidden,
 * and restarts on touch-up or when the window becomes visible. An optional SwipeRefreshLayout is
 * disabled while the pager is being touched.
 */
package com.soltetia.cartoon.common.view.game;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.common.factory.DraweeFactory;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.view.BaseLabelledLayout;
import com.soltetia.cartoon.common.view.subview.AdsViewPager;
import com.soltetia.cartoon.entity.GameBannerEntity;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.List;

public class GameBannerView extends RelativeLayout implements ViewPager.OnPageChangeListener{
    private AdsViewPager viewPager;
    /**
     * Copy of the last non-empty list given to setBannerData. The dots, page selection and click
     * positions all index into it, so its size is the number of real items even when pages holds
     * duplicates.
     */
    private List<GameBannerEntity> bannerList = new ArrayList<>();
    private LinearLayout pointGroup;
    /**
     * One dot per real item, rebuilt by setupPager; the selected one uses the select mipmap and
     * the rest the normal one.
     */
    private ImageView[] pointViews;
    /**
     * Page views the adapter cycles through. It may hold each item twice (see setupPager), so its
     * length can differ from bannerList.size().
     */
    private View [] pages;
    /**
     * Delay in milliseconds between automatic advances, read each time the task reposts itself.
     */
    private int rollingTime = 5000;

    /**
     * These hold the views of the most recently inflated page only; each pass of the populateViews
     * loops overwrites them.
     */
    private SimpleDraweeView leftHead;
    private Button actionButton;
    private TextView contentView;
    private BaseLabelledLayout labelledLayout;
    private TextView titleView;
    private TextView peopleNumView;
    private ImageView typeIcon;
    private LinearLayout tagLayout;

    private SwipeRefreshLayout swipeRefreshLayout;

    private OnBannerItemClickListener itemClickListener;
    private Context context;

    public static final int TIP_CENTER  = 0;
    public static final int TIP_LEFT    = 1;
    public static final int TIP_RIGHT   = 2;
    public static final int DEFAULT_DATA_TYPE = 1;
    /**
     * One of the TIP_ constants; any value other than TIP_LEFT or TIP_RIGHT centres the dots.
     */
    private int tipPlace;
    private int dataType;

    public GameBannerView(Context context) {
        this(context, null);
    }

    public GameBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The third argument goes to super as the default style attribute and is also kept as
     * dataType; the shorter constructors pass 0.
     */
    public GameBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.dataType = defStyleAttr;
        initView(dataType);
    }

    /**
     * Inflates the banner layout into this view and looks up the dot container and pager; the
     * dataType argument is not read here.
     */
    private void initView(int dataType){
        View.inflate(context, R.layout.view_game_banner, this);
        pointGroup = (LinearLayout) findViewById(R.id.viewGroup);
        viewPager = (AdsViewPager) findViewById(R.id.viewPager);

        // While a finger is on the pager the refresh layout is disabled, so a horizontal drag on
        // the banner is not taken as a pull-to-refresh, and it is re-enabled when the touch ends.
        // Nothing happens if no refresh layout was set.
        viewPager.setmIsOnTouch(new AdsViewPager.TouchListener() {
            @Override
            public void onTouchStart(boolean isTouch) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(false);
                }
            }

            @Override
            public void onTouchEnd(boolean isTouch) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(true);
                }
            }
        });
    }

    /**
     * Builds game-row pages from lv_game_item for any dataType other than 0, using the same
     * page-count rules as the image branch of setupPager. The people count, type icon and action
     * button are hidden, and the introduction is added as a one-line, end-ellipsized TextView.
     * Expects a non-empty list, which setBannerData guarantees.
     */
    private void populateViews(final List<GameBannerEntity> sliderList) {
        // A single item becomes two identical pages with the dots hidden and swiping off, so the
        // endless adapter still has two separate View objects to map positions onto.
        if (sliderList.size() == 1) {
            pages = new View[2];
            for (int i = 0; i < pages.length; i++) {
                final View view = LayoutInflater.from(context).inflate(R.layout.lv_game_item, null);
                pages[i] = view;
                leftHead = (SimpleDraweeView) view.findViewById(R.id.iv_left_head);
                actionButton = (Button) view.findViewById(R.id.btn_game_erection);
                contentView = (TextView) view.findViewById(R.id.tv_game_content);
                labelledLayout = (BaseLabelledLayout) view.findViewById(R.id.layout_game_label);
                titleView = (TextView) view.findViewById(R.id.tv_game_title);
                peopleNumView = (TextView) view.findViewById(R.id.add_people_num);
                typeIcon = (ImageView) view.findViewById(R.id.iv_game_type);

                tagLayout = (LinearLayout) view.findViewById(R.id.layout_game_ll);
                // The same space_10 left inset is applied to the title, content and tag row.
                titleView.setPadding((int)getResources().getDimension(com.mangax.pay.R.dimen.space_10),0,0,0);
                contentView.setPadding((int)getResources().getDimension(com.mangax.pay.R.dimen.space_10),0,0,0);
                tagLayout.setPadding((int)getResources().getDimension(com.mangax.pay.R.dimen.space_10),0,0,0);

                peopleNumView.setVisibility(View.GONE);
                typeIcon.setVisibility(View.GONE);
                actionButton.setVisibility(GONE);

                leftHead.setImageURI(Uri.parse(CommonUtils.nullToEmpty(sliderList.get(0).getPackHeadIcon())));
                titleView.setText(CommonUtils.nullToEmpty(sliderList.get(0).getPackName()));
                contentView.setText(CommonUtils.nullToEmpty(sliderList.get(0).getPackContent()));

                //简介  text
                TextView labelTextView = new TextView(context);
                labelTextView.setTextColor(context.getResources().getColor(R.color.color_9));
                labelTextView.setText(CommonUtils.nullToEmpty(sliderList.get(0).getPackIntroduction()));
                labelTextView.setTextSize(12);
                labelTextView.setMaxLines(1);
                labelTextView.setEllipsize(TextUtils.TruncateAt.END);
                tagLayout.addView(labelTextView);
            }
            pointGroup.setVisibility(View.GONE);
            viewPager.setScrollable(false);

        } else if (sliderList.size() == 2 || sliderList.size() == 3){
            pages = new View[sliderList.size() * 2];
            for (int i = 0; i < pages.length; i++) {
                final View view = LayoutInflater.from(context).inflate(R.layout.lv_game_item, null);
                pages[i] = view;
                leftHead = (SimpleDraweeView) view.findViewById(R.id.iv_left_head);
                actionButton = (Button) view.findViewById(R.id.btn_game_erection);
                contentView = (TextView) view.findViewById(R.id.tv_game_content);
                labelledLayout = (BaseLabelledLayout) view.findViewById(R.id.layout_game_label);
                titleView = (TextView) view.findViewById(R.id.tv_game_title);
                peopleNumView = (TextView) view.findViewById(R.id.add_people_num);
                typeIcon = (ImageView) view.findViewById(R.id.iv_game_type);

                tagLayout = (LinearLayout) view.findViewById(R.id.layout_game_ll);
                titleView.setPadding((int)getResources().getDimension(com.mangax.pay.R.dimen.space_10),0,0,0);
                contentView.setPadding((int)getResources().getDimension(com.mangax.pay.R.dimen.space_10),0,0,0);
                tagLayout.setPadding((int)getResources().getDimension(com.mangax.pay.R.dimen.space_10),0,0,0);

                peopleNumView.setVisibility(View.GONE);
                typeIcon.setVisibility(View.GONE);
                actionButton.setVisibility(GONE);

                // Indices past the end wrap back: with 3 items and 6 pages, i = 4 reads item 4 - 3
                // = 1.
                leftHead.setImageURI(Uri.parse(CommonUtils.nullToEmpty(sliderList.get(i > sliderList.size() - 1 ? i - sliderList.size() : i).getPackHeadIcon())));
                titleView.setText(CommonUtils.nullToEmpty(sliderList.get(i > sliderList.size() - 1 ? i - sliderList.size() : i).getPackName()));
                contentView.setText(CommonUtils.nullToEmpty(sliderList.get(i > sliderList.size() - 1 ? i - sliderList.size() : i).getPackContent()));

                //简介  text
                TextView labelTextView = new TextView(context);
                labelTextView.setTextColor(context.getResources().getColor(R.color.color_9));
                labelTextView.setText(CommonUtils.nullToEmpty(sliderList.get(i > sliderList.size() - 1 ? i - sliderList.size() : i).getPackIntroduction()));
                labelTextView.setTextSize(12);
                labelTextView.setMaxLines(1);
                labelTextView.setEllipsize(TextUtils.TruncateAt.END);
                tagLayout.addView(labelTextView);
            }
            pointGroup.setVisibility(View.VISIBLE);

        } else {
            // Four or more items get exactly one page each.
            pages = new View[sliderList.size()];
            for (int i = 0; i < pages.length; i++) {
                final View view = LayoutInflater.from(context).inflate(R.layout.lv_game_item, null);
                pages[i] = view;
                leftHead = (SimpleDraweeView) view.findViewById(R.id.iv_left_head);
                actionButton = (Button) view.findViewById(R.id.btn_game_erection);
                contentView = (TextView) view.findViewById(R.id.tv_game_content);
                labelledLayout = (BaseLabelledLayout) view.findViewById(R.id.layout_game_label);
                titleView = (TextView) view.findViewById(R.id.tv_game_title);
                peopleNumView = (TextView) view.findViewById(R.id.add_people_num);
                typeIcon = (ImageView) view.findViewById(R.id.iv_game_type);

                tagLayout = (LinearLayout) view.findViewById(R.id.layout_game_ll);
                titleView.setPadding((int)getResources().getDimension(com.mangax.pay.R.dimen.space_10),0,0,0);
                contentView.setPadding((int)getResources().getDimension(com.mangax.pay.R.dimen.space_10),0,0,0);
                tagLayout.setPadding((int)getResources().getDimension(com.mangax.pay.R.dimen.space_10),0,0,0);

                peopleNumView.setVisibility(View.GONE);
                typeIcon.setVisibility(View.GONE);
                actionButton.setVisibility(GONE);

                leftHead.setImageURI(Uri.parse(CommonUtils.nullToEmpty(sliderList.get(i).getPackHeadIcon())));
                titleView.setText(CommonUtils.nullToEmpty(sliderList.get(i).getPackName()));
                contentView.setText(CommonUtils.nullToEmpty(sliderList.get(i).getPackContent()));
                //简介  text
                TextView labelTextView = new TextView(context);
                labelTextView.setTextColor(context.getResources().getColor(R.color.color_9));
                labelTextView.setText(CommonUtils.nullToEmpty(sliderList.get(i).getPackIntroduction()));
                labelTextView.setTextSize(12);
                labelTextView.setMaxLines(1);
                labelTextView.setEllipsize(TextUtils.TruncateAt.END);
                tagLayout.addView(labelTextView);


            }
            pointGroup.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Marks only the dot at position as selected; the caller has already reduced position modulo
     * bannerList.size().
     */
    private void updatePointIndicator(int position) {
        for (int i = 0; i < pointViews.length; i++) {
            if (i == position) {
                pointViews[i].setBackgroundResource(R.mipmap.icon_game_point_select);
            } else {
                pointViews[i].setBackgroundResource(R.mipmap.icon_game_point_normal);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 点击时停止轮播
                stopRolling();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 启动轮播
                startRolling();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * dataType   0 轮播图  其他 游戏条目
     */
    public void setupPager(int dataType) {
        // Pages must be built before the adapter is set, because instantiateItem reads them
        // directly. A dataType of 0 builds image pages; any other value builds game rows.
        pointGroup.setVisibility(View.VISIBLE);
        // Visibility and scrolling are reset first because the single-item branches below turn
        // them off, and a later call with more items must undo that.
        viewPager.setScrollable(true);
        if (dataType == 0) {
            if (bannerList.size() == 1) {
                // Image pages are SimpleDraweeViews with a fit-XY hierarchy; the duplicate-page
                // rules match populateViews.
                pages = new ImageView[2];
                for (int i = 0; i < pages.length; i++) {
                    SimpleDraweeView view = new SimpleDraweeView(context);
                    GenericDraweeHierarchy hierarchy = DraweeFactory.createFitXyHierarchy(context);
                    view.setHierarchy(hierarchy);
                    pages[i] = view;
                    view.setImageURI(Uri.parse(CommonUtils.nullToEmpty(bannerList.get(0).getImgUrl())));
                }
                pointGroup.setVisibility(View.GONE);
                viewPager.setScrollable(false);

            } else if (bannerList.size() == 2 || bannerList.size() == 3){
                pages = new ImageView[bannerList.size() * 2];
                for (int i = 0; i < pages.length; i++) {
                    SimpleDraweeView view = new SimpleDraweeView(context);
                    GenericDraweeHierarchy hierarchy = DraweeFactory.createFitXyHierarchy(context);
                    view.setHierarchy(hierarchy);
                    pages[i] = view;
                    // Same wrap as the game rows: with 2 items and 4 pages, page 3 shows item 3 -
                    // 2 = 1.
                    view.setImageURI(Uri.parse(CommonUtils.nullToEmpty(bannerList.get(i > bannerList.size() - 1 ? i - bannerList.size() : i).getImgUrl())));
                }

            } else {
                pages = new ImageView[bannerList.size()];
                for (int i = 0; i < pages.length; i++) {
                    SimpleDraweeView view = new SimpleDraweeView(context);
                    GenericDraweeHierarchy hierarchy = DraweeFactory.createFitXyHierarchy(context);
                    view.setHierarchy(hierarchy);
                    pages[i] = view;
                    view.setImageURI(Uri.parse(CommonUtils.nullToEmpty(bannerList.get(i).getImgUrl())));
                }
            }
        } else {
            populateViews(bannerList);
        }

        // One dot per real item, not per page, with the first selected to match setCurrentItem(0).
        // For a single item the dots are still built but stay hidden because pointGroup was set to
        // GONE above.
        pointViews = new ImageView[bannerList.size()];
        for (int i = 0; i < pointViews.length; i++) {
            ImageView view = new ImageView(context);
            view.setLayoutParams(new LayoutParams((int)context.getResources().getDimension(com.mangax.pay.R.dimen.space_10), (int)context.getResources().getDimension(com.mangax.pay.R.dimen.space_10)));
            pointViews[i] = view;
            if (i == 0) {
                pointViews[i].setBackgroundResource(R.mipmap.icon_game_point_select);
            } else {
                pointViews[i].setBackgroundResource(R.mipmap.icon_game_point_normal);
            }
            // Each dot gets space_2 margins on both sides inside the horizontal dot container.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = (int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_2);
            params.rightMargin = (int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_2);
            pointGroup.addView(view, params);

            // 设置轮播点位置
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The dot container is pinned to the bottom and placed left, right or centred by
            // tipPlace, inset space_10 from the chosen edge and the bottom; the centred case also
            // gets space_5 top padding. These params are recomputed on each loop pass with the
            // same result.
            layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            if (tipPlace == TIP_LEFT) {
                layoutParams.addRule(ALIGN_PARENT_LEFT, TRUE);
                pointGroup.setPadding((int)context.getResources().getDimension(com.mangax.pay.R.dimen.space_10), 0, 0, (int)context.getResources().getDimension(com.mangax.pay.R.dimen.space_10));
            } else if (tipPlace == TIP_RIGHT) {
                layoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
                pointGroup.setPadding(0, 0, (int)context.getResources().getDimension(com.mangax.pay.R.dimen.space_10), (int)context.getResources().getDimension(com.mangax.pay.R.dimen.space_10));
            } else {
                layoutParams.addRule(CENTER_HORIZONTAL, TRUE);
                pointGroup.setPadding(0, (int)context.getResources().getDimension(com.mangax.pay.R.dimen.space_5), 0, (int)context.getResources().getDimension(com.mangax.pay.R.dimen.space_10));
            }
            pointGroup.setLayoutParams(layoutParams);
        }
        // A new adapter replaces any previous one. Starting at item 0 means a backward swipe from
        // the first page has nowhere to go, while forward positions run up to Integer.MAX_VALUE.
        viewPager.setAdapter(new GameBannerAdapter());
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
    }

    /**
     * Null or empty input returns early and leaves the current pages and dots untouched. Otherwise
     * the old data and dots are cleared before setupPager rebuilds everything.
     */
    public void setBannerData(List<GameBannerEntity> sliderList, int dataType) {
        if (sliderList == null || sliderList.size() <= 0) {
            return;
        } else {
            bannerList.clear();
            pointGroup.removeAllViews();
        }
        bannerList.addAll(sliderList);
        setupPager(dataType);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Reduces the endless position to a real item: with 3 items (6 pages), position 7 lights
        // dot 1.
        updatePointIndicator(position % bannerList.size()); // position 为 viewPager的索引
    }

    public class GameBannerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            // An effectively endless count lets manual swipes and auto-advance keep moving
            // forward; each position is mapped back with modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view that position maps to, so it can be re-added when a later position
            // maps to the same page.
            if (pages.length > 1) {
                container.removeView(pages[position % pages.length]);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // position 指 ViewPager 当前位置
            try {
                // position % pages.length picks the page. container.addView throws if that view
                // still has a parent, the empty catch absorbs it, and the same view is still
                // returned as the page key.
                View view = pages[position % pages.length];
                if (view != null) {
                    container.addView(view, 0);
                    // The listener is replaced on each instantiation, so the reported index comes
                    // from the latest position mapped to this view, reduced modulo
                    // bannerList.size() to a real item index.
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(position % bannerList.size());
                            }
                        }
                    });
                }

            } catch (Exception e) {
            }
            return pages[position % pages.length];
        }
    }

    /**
     * Receives an index into the list passed to setBannerData, not the raw pager position.
     */
    public interface OnBannerItemClickListener{
        void onItemClick(int position);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE){
            startRolling();
        }else {
            stopRolling();
        }
    }

    private Handler handler = new Handler();

    /**
     * 轮播任务
     */
    private Runnable rollingTask = new Runnable() {
        @Override
        public void run() {
            if(!CommonUtils.isEmpty(bannerList) && (bannerList.size() > 1) && (viewPager != null)){
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
            handler.postDelayed(this, rollingTime);
        }
    };

    /**
     * 停止轮播
     */
    private void stopRolling(){
        // Handler.removeCallbacks drops every pending post of the task, however many are queued.
        handler.removeCallbacks(rollingTask);
    }

    /**
     * 开始轮播
     */
    private void startRolling(){
        // Schedules the first advance after rollingTime ms; later advances come from the task
        // reposting itself.
        handler.postDelayed(rollingTask, rollingTime);
    }

    public AdsViewPager getViewPager() {
        return viewPager;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Takes effect at the task's next repost, not on a post already queued.
     */
    public void setRollingTime(int rollingTime){
        this.rollingTime = rollingTime;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Read only by setupPager, so it must be set before setBannerData to affect where the dots go.
     */
    public void setTipPlace(int tipPlace){
        this.tipPlace = tipPlace;
    }

    /**
     * Only stores the value; setupPager uses the dataType passed to setBannerData instead.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
