/*
 * Shows a row of tab labels over a swipeable pager of ready-made page views, with a sliding
 * underline marking the current tab. A SelectableListData descriptor supplies the labels, the page
 * views, optional tab icons and the starting page. setDescriptor only stores it; isReady rebuilds
 * the tabs and a fresh adapter from it, using the views looked up in initView. Tab taps and pager
 * swipes both go through setHeadView, which recolors the tabs, records position and notifies the
 * LabelListener, while the PageSelectedListener hears only once scrolling settles.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.view.subview.AdsViewPager;
import com.manga.mangaxan.R;

import java.util.ArrayList;

import lib.view.animation.ViewTranslator;

/**
 * 分类
 */
public class ClassifyViewNotHoldView extends BaseCustomRlView {
    private LinearLayout headLayout;
    private AdsViewPager viewPager;
    private ArrayList<TextView> headViews;
    private PageSelectedListener pageSelectedListener;
    /**
     * Null until setDescriptor receives a non-null value, and while null isReady returns false.
     */
    private SelectableListData descriptor;
    private LabelListener labelListener;
    private View labelView;
    private View viceLabelView;
    /**
     * Width in pixels of one tab and of the underline; zero until isReady computes it.
     */
    private int headWidth = 0;
    /**
     * Index of the highlighted tab; isReady resets it to 0 and setHeadView updates it.
     */
    private int position = 0;
    private ClassifyPageAdapter pageAdapter;

    public ClassifyViewNotHoldView(Context context) {
        super(context);
    }

    public ClassifyViewNotHoldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassifyViewNotHoldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_friend_detail;
    }

    /**
     * Calls made before the tabs exist or with an out-of-range index are ignored. Otherwise every
     * tab is reset to color_3, the chosen one gets color_2, and the LabelListener is told, so it
     * fires on taps, swipes and setLabel alike.
     */
    private void setHeadView(int position) {
        if (headViews == null || position < 0 || position >= headViews.size()) {
            return;
        }
        this.position = position;
        for (TextView tv : headViews) {
            tv.setTextColor(getContext().getResources().getColor(R.color.color_3));
        }
        headViews.get(position).setTextColor(getContext().getResources().getColor(R.color.color_2));
        if (labelListener != null) {
            labelListener.onLabelSelected(position);
        }
    }

    /**
     * Reads the pager rather than position; -1 means initView has not yet found the pager.
     */
    public int getCurSelect() {
        if (viewPager == null) {
            return -1;
        }
        return viewPager.getCurrentItem();
    }

    public LabelListener getLabelListener() {
        return labelListener;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        // Null is ignored and the previous descriptor kept; any other value must be a
        // SelectableListData or the cast throws ClassCastException.
        if (descriptor != null) {
            this.descriptor = (SelectableListData) descriptor;
        }
    }

    public void setLabel(int position) {
        // Highlights the tab directly, then moves the pager, so viewPager must already have been
        // found by initView.
        setHeadView(position);
        viewPager.setCurrentItem(position);
    }

    public void setLabelListener(LabelListener labelListener) {
        this.labelListener = labelListener;
    }

    public void setOnPageSelectedListener(PageSelectedListener pageSelectedListener) {
        this.pageSelectedListener = pageSelectedListener;
    }

    public void setPosition(int position) {
        // Only stores the index; no tab is recolored and the pager does not move.
        this.position = position;
    }

    @Override
    public boolean isReady() {
        // Returns false without touching any view when there is no descriptor, no page views, no
        // labels, or a label count that differs from the page count.
        if (descriptor == null || descriptor.getViews() == null || descriptor.getLabels() == null || descriptor.getViews().size() == 0) {
            return false;
        }
        if (descriptor.getViews().size() != descriptor.getLabels().size() && descriptor.getViews().size() > 0) {
            return false;
        }
        // The underline colour follows the descriptor's own position: color_7 when it is above 0,
        // otherwise color_2.
        if (descriptor.getPosition() > 0) {
            labelView.setBackgroundColor(context.getResources().getColor(R.color.color_7));
        } else {
            labelView.setBackgroundColor(context.getResources().getColor(R.color.color_2));
        }
        headLayout.removeAllViews();
        position = 0;
        headViews = new ArrayList<>();
        // Tabs share the screen width equally; a 1080-pixel screen with 3 pages gives 360 per tab,
        // which is also the underline width.
        headWidth = ManhuarenApplication.getScreenWidth() / descriptor.getViews().size();
        labelView.getLayoutParams().width = headWidth;
        for (int i = 0; i < descriptor.getLabels().size(); i++) {
            final int index = i;
            View head = LinearLayout.inflate(context, R.layout.view_classify_head, null);
            final TextView tv = (TextView) head.findViewById(R.id.tv_txt);
            // Weight 1 on every tab makes them split the head row evenly.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.gravity = Gravity.CENTER;
            head.setLayoutParams(params);
            // A tab gets an icon only when the ids list has an entry at this index that is not 0.
            if (descriptor.getIds() != null && descriptor.getIds().size() > i && descriptor.getIds().get(i) != 0) {
                Drawable drawable;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable = context.getResources().getDrawable(descriptor.getIds().get(i), context.getTheme());
                } else {
                    drawable = context.getResources().getDrawable(descriptor.getIds().get(i));
                }
                // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
                // minimum size here.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv.setCompoundDrawables(null, null, drawable, null);
            }
            // index is a final copy of i, so each listener keeps its own tab number.
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setHeadView(index);
                    viewPager.setCurrentItem(index);
                }
            });
            tv.setText(descriptor.getLabels().get(i));
            headViews.add(tv);
            headLayout.addView(head);
            // Only the first tab is colored as selected here, matching position being reset to 0.
            if (i == 0) {
                tv.setTextColor(getContext().getResources().getColor(R.color.color_2));
            }
        }

        // A new adapter is built on every call, and because count is cached in setItems,
        // notifyDataSetChanged has to follow it.
        pageAdapter = new ClassifyPageAdapter();
        viewPager.setAdapter(pageAdapter);
        pageAdapter.setItems(descriptor.getViews());
        pageAdapter.notifyDataSetChanged();

        // When the selected index differs from the current page, the pager's onPageSelected fires
        // and moves the highlight there through setHeadView.
        viewPager.setCurrentItem(descriptor.getSelectedIndex());
        return true;
    }

    public void clearChildren() {
        // Detaches the page views from the pager; the adapter still holds them, so instantiateItem
        // can attach them again.
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
    }

    @Override
    public SelectableListData getDescriptor() {
        // Never returns null: without a descriptor it hands out a new empty SelectableListData
        // that is not stored, so changes to it are lost.
        if (descriptor == null) {
            return new SelectableListData();
        }
        return descriptor;
    }

    @Override
    public void initView(Context context) {
        labelView = findViewById(R.id.v_label);
        viceLabelView = findViewById(R.id.v_label_vice);
        headLayout = (LinearLayout) findViewById(R.id.ll_head);
        viewPager = (AdsViewPager) findViewById(R.id.vp_content);

        // An empty adapter stays attached until isReady supplies pages.
        pageAdapter = new ClassifyPageAdapter();
        viewPager.setAdapter(pageAdapter);
        // currentPage remembers the last selected page, so the page-selected listener fires only
        // when scrolling settles to idle, not on every selection.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int currentPage = 0;

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE && pageSelectedListener != null) {
                    pageSelectedListener.onPageSelected(currentPage);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The underline sits at headWidth times the page index plus the scrolled pixels
                // divided by the page count; with 3 pages, page 1 and 540 pixels scrolled, that is
                // 360 + 180 = 540.
                if (positionOffset != 0) {
                    int off = positionOffsetPixels / descriptor.getViews().size();
                    ViewTranslator.setTranslationX(labelView, headWidth * position + off);
                } else {
                    ViewTranslator.setTranslationX(labelView, headWidth * position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                setHeadView(position);
                currentPage = position;
            }
        });
    }

    /**
     * 分类Pager适配器
     *
     */
    public class ClassifyPageAdapter extends PagerAdapter {
        /**
         * Holds the page views themselves; pages are never created here, only attached and
         * detached.
         */
        private ArrayList<View> items = new ArrayList<>();
        /**
         * Cached size that getCount returns; it changes only when a constructor or setItems runs.
         */
        private int count;

        public ClassifyPageAdapter() {
            count = items == null ? 0 : items.size();
        }

        /**
         * Copies the given list into its own items list rather than keeping the caller's list.
         */
        public ClassifyPageAdapter(ArrayList<View> items) {
            if (this.items == null) {
                return;
            }
            this.items.clear();
            this.items.addAll(items);
            count = items == null ? 0 : items.size();
        }

        public void setItems(ArrayList<View> items) {
            if (this.items == null) {
                return;
            }
            this.items.clear();
            this.items.addAll(items);
            count = items == null ? 0 : items.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed only from the container and stays in items, so the same instance
            // is reused when the page comes back.
            container.removeView(items.get(position));
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The key object for each page is its view, as returned by instantiateItem.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A View can have only one parent, so a view still attached elsewhere is removed from
            // that parent before being added; an unattached view is inserted at index 0.
            if (items.get(position).getParent() == null) {
                container.addView(items.get(position), 0);
            } else {
                ((ViewGroup) items.get(position).getParent()).removeView(items.get(position));
                container.addView(items.get(position));
            }
            return items.get(position);
        }
    }

    /**
     * Called from setHeadView with the index of the tab just highlighted.
     */
    public interface LabelListener {
        public void onLabelSelected(int position);
    }

    /**
     * Called when pager scrolling becomes idle, with the last page reported by onPageSelected.
     */
    public interface PageSelectedListener {
        public void onPageSelected(int position);
    }
}
