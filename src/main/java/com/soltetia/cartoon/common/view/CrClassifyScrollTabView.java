/*
 * Scrollable tab strip above an AdsViewPager fed by a GridLayoutData descriptor. isReady() shows
 * three sort buttons that share the descriptor's click listener, builds one tab per label inside a
 * HorizontalScrollView and installs a new MyPageAdapter. Tab clicks and page swipes go through
 * setHeadView(), which restyles the tabs, tells TabListener the index and text, and scrolls the
 * strip to centre the chosen tab. OnPageSelectedListener hears the selected page each time a
 * scroll settles, even when the page did not change. The sort buttons' selected state is set
 * separately through setSortView().
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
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

public class CrClassifyScrollTabView extends BaseCustomRlView {

    private AdsViewPager viewPager;
    private HorizontalScrollView scrollView;
    private LinearLayout navLayout;

    private TextView hotView;
    private TextView updateView;
    private TextView newView;

    private GridLayoutData descriptor;

    private int tabWidth = 0;
    private ArrayList<TextView> tabViews;
    private MyPageAdapter pageAdapter;
    private TabListener labelListener;
    private OnPageSelectedListener pageSelectedListener;
    private int position = 0;
    /**
     * Left edge in pixels, inside navLayout, of the last tab chosen through setHeadView().
     */
    private int selectedLeft = 0;

    /**
     * A quarter of the screen at first; isReady() replaces it with screen width divided by
     * spanCount.
     */
    private int itemWidth = ManhuarenApplication.getScreenWidth() / 4;

    public CrClassifyScrollTabView(Context context) {
        super(context);
    }

    public CrClassifyScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrClassifyScrollTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isReady() {
        if (descriptor != null && descriptor.getViews() != null && descriptor.getLabels() != null && descriptor.getViews().size() != 0) {
            // Pages and labels must pair one to one; if their counts differ, nothing is built.
            if (descriptor.getViews().size() != descriptor.getLabels().size() && descriptor.getViews().size() > 0) {
                return false;
            }
            descriptor.getPosition();
            hotView.setVisibility(VISIBLE);
            updateView.setVisibility(VISIBLE);
            newView.setVisibility(VISIBLE);
            // All three buttons share one listener; the tags 0, 1 and 2 set in initView() let it
            // tell them apart through getTag().
            hotView.setOnClickListener(descriptor.getClickListener());
            updateView.setOnClickListener(descriptor.getClickListener());
            newView.setOnClickListener(descriptor.getClickListener());
            // Each tab's width is screen width / spanCount, e.g. 1080 / 5 = 216 px; spanCount must
            // be positive, since 0 would divide by zero.
            itemWidth = ManhuarenApplication.getScreenWidth() / getDescriptor().getSpanCount();
            navLayout.removeAllViews();
            position = 0;
            tabViews = new ArrayList<>();
            tabWidth = ManhuarenApplication.getScreenWidth() / 4;
            for (int i = 0; i < descriptor.getLabels().size(); i++) {
                RelativeLayout head = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_scroll_tab_textview, null);
                head.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView txt = head.findViewById(R.id.tv_txt);
                txt.setId(i);
                head.setId(i);
                final int index = i;
                head.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setHeadView(index);
                        viewPager.setCurrentItem(index);
                    }
                });
                txt.setText(descriptor.getLabels().get(i));
                tabViews.add(txt);
                // The first tab starts with the selected colour and background; setCurrentItem()
                // below restyles another tab when it changes the page.
                if (i == 0) {
                    txt.setTextColor(getContext().getResources().getColor(R.color.color_cr_3));
                    txt.setBackground(ManhuarenApplication.getInstance().getResources().getDrawable(R.drawable.bg_scroll_tab_select));

                }
                navLayout.addView(head);
            }

            pageAdapter = new MyPageAdapter();
            viewPager.setAdapter(pageAdapter);
            pageAdapter.setViews(descriptor.getViews());
            pageAdapter.notifyDataSetChanged();
            // Opens at the descriptor's offset page.
            viewPager.setCurrentItem(descriptor.getOffset());
            return true;
        }
        return false;
    }

    @Override
    public GridLayoutData getDescriptor() {
        if (descriptor == null) {
            return new GridLayoutData();
        }
        return descriptor;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cr_classify_view_scroll_tab;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        if (descriptor != null) {
            this.descriptor = (GridLayoutData) descriptor;
        }
    }

    public int getCurSelect() {
        if (viewPager == null) {
            return -1;
        } else {
            return viewPager.getCurrentItem();
        }
    }

    @Override
    protected void initView(Context context) {
        hotView = findViewById(R.id.tv_hot);
        // The tags match the 0, 1 and 2 used by setSortView(); all three buttons stay invisible
        // until isReady() shows them.
        hotView.setTag(0);
        hotView.setVisibility(INVISIBLE);
        updateView = findViewById(R.id.tv_update);
        updateView.setTag(1);
        updateView.setVisibility(INVISIBLE);
        newView = findViewById(R.id.tv_new);
        newView.setTag(2);
        newView.setVisibility(INVISIBLE);
        // Hot is the default sort until setSortView() is called.
        hotView.setSelected(true);

        itemWidth = ManhuarenApplication.getScreenWidth() / 4;
        viewPager = findViewById(R.id.vp_content);
        scrollView = findViewById(R.id.hsclv_select_title);
        navLayout = findViewById(R.id.ll_nav);
        pageAdapter = new MyPageAdapter();
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int selectedPage = 0;

            @Override
            public void onPageScrollStateChanged(int state) {
                // The listener gets the selected page each time a scroll settles, even when the
                // page did not change.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (pageSelectedListener != null) {
                        pageSelectedListener.onPageSelected(selectedPage);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setHeadView(position);
                selectedPage = position;
            }
        });
    }

    /**
     * Unlike the pager in the cost history view, destroyItem() detaches pages here, and
     * instantiateItem() first removes a view from any old parent, because a View with a parent
     * cannot be added again.
     */
    public class MyPageAdapter extends PagerAdapter {

        /**
         * View集合,MyPageAdapter有一个带参数的构造方法，可以传入List
         */
        private ArrayList<View> views = new ArrayList<View>();

        private int count;

        public MyPageAdapter() {
            this.count = views.size();
        }

        public MyPageAdapter(ArrayList<View> views) {
            this.views.clear();
            this.views.addAll(views);
            this.count = views == null ? 0 : views.size();
        }

        public void setViews(ArrayList<View> views) {
            if (this.views == null) {
                return;
            }
            this.views.clear();
            this.views.addAll(views);
            this.count = views == null ? 0 : views.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            if (views.get(position).getParent() == null) {
                // An unattached view goes in at index 0; a view moved from another parent is
                // appended at the end.
                container.addView(views.get(position), 0);
            } else {
                ((ViewGroup) views.get(position).getParent()).removeView(views.get(position));
                container.addView(views.get(position));
            }
            return views.get(position);
        }

    }

    private void setHeadView(final int position) {
        // Ignored until isReady() has built tabViews; otherwise every tab is reset to color_cr_2
        // with no background, and the chosen one gets color_cr_3 and the selected background.
        if (tabViews != null && position >= 0 && position <= tabViews.size()) {
            this.position = position;
            for (View view : tabViews) {
                ((TextView) view).setTextColor(getContext().getResources().getColor(R.color.color_cr_2));
                view.setBackground(null);
            }
            tabViews.get(position).setTextColor(getContext().getResources().getColor(R.color.color_cr_3));
            tabViews.get(position).setBackground(ManhuarenApplication.getInstance().getResources().getDrawable(R.drawable.bg_scroll_tab_select));
            if (labelListener != null) {
                labelListener.onTabSelected(position);
                labelListener.onTabTextChanged(tabViews.get(position).getText().toString());
            }
            // The strip scrolls to centre the tab: a 216 px tab at left 648 has its centre at 756,
            // and 756 minus half of a 1080 screen gives a scroll of 216; for the first tabs the
            // value is negative, and the scroll view keeps the strip at its start.
            selectedLeft = navLayout.getChildAt(position).getLeft();
            scrollToCenter(navLayout.getChildAt(position).getLeft() + navLayout.getChildAt(position).getWidth() / 2);

        }
    }

    private void scrollToCenter(int offset) {
        int half = ManhuarenApplication.getScreenWidth() / 2;
        scrollView.smoothScrollTo(offset - half, 0);
    }

    public void clearPages() {
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
    }

    /**
     * All three are cleared first, so a position other than 0, 1 or 2 leaves none selected.
     */
    public void setSortView(int position) {
        hotView.setSelected(false);
        updateView.setSelected(false);
        newView.setSelected(false);
        if (position == 0) {
            hotView.setSelected(true);
        } else if (position == 1) {
            updateView.setSelected(true);
        } else if (position == 2) {
            newView.setSelected(true);
        }
    }

    public interface TabListener {

        void onTabSelected(int position);

        void onTabTextChanged(String content);
    }

    public TabListener getLabelListener() {
        return labelListener;
    }

    public void setLabelListener(TabListener labelListener) {
        this.labelListener = labelListener;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Only stores the value; no tab is restyled and the strip does not scroll.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public interface OnPageSelectedListener {

        void onPageSelected(int position);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener pageSelectedListener) {
        this.pageSelectedListener = pageSelectedListener;
    }
}
