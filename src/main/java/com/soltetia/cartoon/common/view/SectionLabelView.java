/*
 * A relative layout that shows a row of text labels above a swipeable pager of views, both taken
 * from a ViewListHolder descriptor, with a line under the selected label. isReady rebuilds the
 * label row and installs a new page adapter from the descriptor's views. It also measures
 * itemWidth after layout; the pager listener from initView uses that width to slide the line with
 * the swipe. When a page is selected, setHeadView recolours the labels and tells labelListener,
 * while pageListener hears only about settled pages. Tapping a label moves the pager, which in
 * turn triggers that same selection path.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.view.subview.AdsViewPager;
import com.manga.mangaxan.R;

import java.util.ArrayList;

/**
 * Function: 带标题的分栏目的布局
 */
public class SectionLabelView extends BaseCustomRlView {
    private RelativeLayout labelLayout;
    private LinearLayout headLayout;
    private View lineView;
    private AdsViewPager contentPager;
    /**
     * Set only from a non-null marker, which must be a ViewListHolder or the cast fails.
     */
    private ViewListHolder descriptor;
    private ClassifyViewNotHoldView.PageSelectedListener pageListener;
    private ClassifyViewNotHoldView.LabelListener labelListener;
    private MyPageAdapter pageAdapter;
    /**
     * Last page index given to setHeadView; a tap on this label is ignored.
     */
    private int selectedIndex;
    /**
     * Width of one label slot, computed after layout in isReady; it stays 0 until then, so the
     * line offset ignores the tab position before that.
     */
    private int itemWidth;

    public SectionLabelView(Context context) {
        super(context);
    }

    public SectionLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        // A null marker is ignored and the previous descriptor is kept.
        if (descriptor != null) {
            this.descriptor = (ViewListHolder) descriptor;
        }
    }

    @Override
    public ViewListHolder getDescriptor() {
        // Returns a new empty holder instead of null, without storing it.
        return descriptor == null ? new ViewListHolder() : descriptor;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_section_label;
    }

    @Override
    protected void initView(Context context) {
        // Looks children up by id, so the layout from getLayoutId must already be in place. The
        // empty adapter set here is replaced in isReady.
        labelLayout = (RelativeLayout) findViewById(R.id.rl_label);
        headLayout = (LinearLayout) findViewById(R.id.ll_head);
        lineView = findViewById(R.id.v_label_line);
        contentPager = (AdsViewPager) findViewById(R.id.vp_content);
        pageAdapter = new MyPageAdapter();
        contentPager.setAdapter(pageAdapter);
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembered from onPageSelected so the idle callback can report the settled page.
            int currentPage = 0;

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                setHeadView(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffsetPixels is the pixel offset of the swipe. It is scaled to the tab
                // width so the line moves in step with the page. For example, itemWidth 180, screen
                // 720 and offset 360 give w 90, half a tab. The multiplication comes first so
                // integer division does not truncate to 0.
                if (positionOffset != 0) {
                    int w = positionOffsetPixels * itemWidth / ManhuarenApplication.getMinScreenSize();
                    // The offset is the left margin plus the centre of tab position minus half the
                    // line width, which centres the line under the tab.
                    com.nineoldandroids.view.ViewHelper
                            .setTranslationX(lineView, getResources().getDimension(com.mangax.pay.R.dimen.space_20) + itemWidth / 2 - lineView.getWidth() / 2 + w + itemWidth * position);
                } else {
                    // At rest, the line sits centred under the tab at position.
                    com.nineoldandroids.view.ViewHelper
                            .setTranslationX(lineView, getResources().getDimension(com.mangax.pay.R.dimen.space_20) + itemWidth / 2 - lineView.getWidth() / 2 + itemWidth * position);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // pageListener is told only once the page has settled, not during a drag.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (pageListener != null) {
                        pageListener.onPageSelected(currentPage);
                    }
                }
            }
        });

    }

    private void setHeadView(int index) {
        // selectedIndex is always updated, but the labels are recoloured and the callback fires
        // only when labelListener is set.
        this.selectedIndex = index;
        if (labelListener != null) {
            for (int i = 0; i < headLayout.getChildCount(); i++) {
                // Each child is a view_download_head row added by isReady, so it contains tv_txt.
                TextView textView = (TextView) headLayout.getChildAt(i).findViewById(R.id.tv_txt);
                if (index == i) {
                    textView.setTextColor(getResources().getColor(R.color.color_cr_3));
                } else {
                    textView.setTextColor(Color.BLACK);
                }

            }
            labelListener.onLabelSelected(index);
        }

    }

    @Override
    public boolean isReady() {
        // With no descriptor or no views, it returns before touching the layout.
        if (null == descriptor || null == descriptor.getViews()) {
            return false;
        }
        if (descriptor.getViews() == null || descriptor.getViews().size() == 0) {
            return false;
        }
        // The label row is hidden when there is one label or none.
        if (descriptor.getLabels() == null || descriptor.getLabels().size() <= 1) {
            labelLayout.setVisibility(View.GONE);
        } else {
            labelLayout.setVisibility(View.VISIBLE);
        }
        // Clears earlier labels so that repeated calls do not duplicate them.
        headLayout.removeAllViews();
        for (int i = 0; descriptor.getLabels() != null && i < descriptor.getLabels().size(); i++) {
            View view = LinearLayout.inflate(context, R.layout.view_download_head, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_txt);
            textView.setTextColor(Color.BLACK);
            // The first label starts coloured as selected, matching the new adapter, which starts
            // at page 0.
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.color_cr_3));
            }
            final int index = i;
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Changing the pager page fires onPageSelected, which then calls setHeadView.
                    if (index != selectedIndex) {
                        contentPager.setCurrentItem(index);
                    }
                }
            });
            String label = descriptor.getLabels().get(i);
            // A one-character label is padded with two spaces on each side, widening its text.
            if (label.length() == 1) {
                textView.setText("  " + label + "  ");
            } else {
                textView.setText(label);
            }
            headLayout.addView(view);
        }

        headLayout.post(new Runnable() {
            public void run() {
                // Runs after layout so headLayout has its real width. The width is divided by the
                // number of views, not labels. For example, a width of 760 with space_40 at 40 px
                // and 4 views gives 180.
                itemWidth = (int) ((headLayout.getWidth() - getResources().getDimension(com.mangax.pay.R.dimen.space_40)) / descriptor.getViews().size());

                com.nineoldandroids.view.ViewHelper
                        .setTranslationX(lineView, getResources().getDimension(com.mangax.pay.R.dimen.space_20) + itemWidth / 2 - lineView.getWidth() / 2);
            }

        });
        lineView.setVisibility(View.VISIBLE);
        // A new adapter replaces the one from initView, so the pager builds its pages again from
        // the current views.
        pageAdapter = new MyPageAdapter();
        contentPager.setAdapter(pageAdapter);
        pageAdapter.setPages(descriptor.getViews());
        pageAdapter.notifyDataSetChanged();
        return false;
    }

    /**
     * The pages are the descriptor's own views. The page count is cached in mPageCount, so
     * setPages must be followed by notifyDataSetChanged.
     */
    public class MyPageAdapter extends PagerAdapter {

        private ArrayList<View> mListViews = new ArrayList<View>();
        private int mPageCount;

        public MyPageAdapter() {
            mPageCount = mListViews.size();
        }

        public MyPageAdapter(ArrayList<View> lvs) {
            super();
            mListViews.clear();
            mListViews.addAll(lvs);
            mPageCount = lvs == null ? 0 : lvs.size();
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the page view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        public void setPages(ArrayList<View> lvs) {
            if (mListViews == null) {
                return;
            }
            mListViews.clear();
            mListViews.addAll(lvs);
            mPageCount = lvs == null ? 0 : lvs.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            boolean alreadyAdded = false;
            // The container is searched first because a view with a parent cannot be added again,
            // and destroyItem leaves views in place.
            for (int i = 0; i < container.getChildCount(); i++) {
                if (mListViews.get(position).equals(container.getChildAt(i))) {
                    alreadyAdded = true;
                }
            }
            if (!alreadyAdded) {
                container.addView(mListViews.get(position));
            }
            return mListViews.get(position);
        }
    }

    public interface OnPageSelectListener {
        public void onPageSelected(int index);
    }

    public interface OnHeadSelectListener {
        public void onHeadSelected(int index);
    }

    public ClassifyViewNotHoldView.LabelListener getLabelListener() {
        return labelListener;
    }

    public void setLabelListener(ClassifyViewNotHoldView.LabelListener listener) {
        this.labelListener = listener;
    }

    public int getCurSelect() {
        // Returns -1 before initView has found the pager.
        if (contentPager == null) {
            return -1;
        }
        return contentPager.getCurrentItem();
    }

    public int getPosition() {
        // Reflects the last onPageSelected, which can differ from the pager's current item during
        // a change.
        return selectedIndex;
    }

}
