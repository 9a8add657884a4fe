/*
 * A row of tab labels in a horizontal scroller above a swipeable pager, kept in step with the page
 * shown. initView wires the pager to an adapter and a page-change listener. isReady then takes the
 * labels and page views from a GridLayoutData descriptor, rebuilds one equal-width tab per label,
 * hands the views to a new adapter and jumps to the descriptor's offset. A tap or a swipe both go
 * through setHeadView, which recolours the tabs, notifies the LabelListener and scrolls the label
 * row to centre the chosen tab. The PageSelectedListener hears the page only when scrolling
 * settles.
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

public class ScrollTabView extends BaseCustomRlView {
    private GridLayoutData descriptor;
    private AdsViewPager viewPager;
    private HorizontalScrollView titleScroll;
    private LinearLayout nav;
    private MyPageAdapter pageAdapter;
    private PageSelectedListener pageSelectedListener;
    private LabelListener labelListener;
    private int tabWidth = 0;
    private ArrayList<TextView> titleViews;
    /**
     * position is the highlighted tab index, and selectedLeft is that tab's left edge within the
     * label row. setPosition changes only this field, not the pager or the highlight.
     */
    private int position = 0, selectedLeft = 0;//标记当前位置
    /**
     * This starts at a quarter of the screen width. isReady replaces it with the screen width
     * divided by the descriptor's span count.
     */
    private int itemWidth = ManhuarenApplication.getScreenWidth() / 4;

    public ScrollTabView(Context context) {
        super(context);
    }

    public ScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        itemWidth = ManhuarenApplication.getScreenWidth() / 4;
        viewPager = (AdsViewPager) findViewById(R.id.vp_content);
        titleScroll = (HorizontalScrollView) findViewById(R.id.hsclv_select_title);
        nav = (LinearLayout) findViewById(R.id.ll_nav);

        pageAdapter = new MyPageAdapter();
        viewPager.setAdapter(pageAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers the last selected page so the idle state can report it. A drag that
            // settles back on the same page reports that page again.
            int lastPosition = 0;

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (pageSelectedListener != null)
                        pageSelectedListener.onPageSelected(lastPosition);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // When a tapped tab differs from the current page, setHeadView has already run in
                // the click handler, so it runs a second time here with the same index.
                setHeadView(position);
                lastPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    /**
     * 设置某一位置tab为选中状态
     */
    private void setHeadView(int tab) {
        // Indexes out of range, or any call before isReady has built the tabs, are ignored.
        if (titleViews == null || tab < 0 || tab >= titleViews.size()) {
            return;
        }
        position = tab;
        for (TextView view : titleViews) {
            // Every tab is reset first, so exactly one tab carries the selected colour and
            // background afterwards.
            view.setTextColor(getContext().getResources().getColor(R.color.color_cr_2));
            view.setBackground(null);
        }
        titleViews.get(tab).setTextColor(getContext().getResources().getColor(R.color.color_cr_3));
        titleViews.get(tab).setBackground(ManhuarenApplication.getInstance().getResources().getDrawable(R.drawable.bg_scroll_tab_select));

        if (labelListener != null) {
            labelListener.onIndexChanged(tab);
            labelListener.onTitleChanged(titleViews.get(tab).getText().toString());
        }
        //滚动到选中的位置使选中的标签居中显示
        selectedLeft = nav.getChildAt(tab).getLeft();
        scrollToTab(nav.getChildAt(tab).getLeft() + (nav.getChildAt(tab).getWidth() / 2));
    }

    /**
     * 滚动到指定位置
     *
     * @param left 距离左边像素距离
     */
    private void scrollToTab(int left) {
        // This centres against the screen width, so centring is exact only when the label row
        // spans the full screen.
        int centrePosition = (ManhuarenApplication.getScreenWidth() / 2);
        titleScroll.smoothScrollTo(left - centrePosition, 0);
    }


    @Override
    public boolean isReady() {

        // Nothing is rebuilt and false is returned unless both lists exist, there is at least one
        // page, and the page and label counts match.
        if (descriptor == null || descriptor.getViews() == null ||
                descriptor.getLabels() == null || descriptor.getViews().size() == 0) {
            return false;
        }

        if (descriptor.getViews().size() != descriptor.getLabels().size() && descriptor.getViews().size() > 0) {
            return false;
        }

        descriptor.getPosition();
        // The descriptor is already known to be non-null here, so this divides by its own span
        // count. Example: a span count of 3 on a 1080 px screen gives 360 px tabs.
        itemWidth = ManhuarenApplication.getScreenWidth() / getDescriptor().getSpanCount();

        nav.removeAllViews();
        position = 0;
        titleViews = new ArrayList<>();
        tabWidth = ManhuarenApplication.getScreenWidth() / 4;
        for (int i = 0; i < descriptor.getLabels().size(); i++) {
            RelativeLayout tab = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_scroll_tab_textview, null);
            tab.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.MATCH_PARENT));//调节标题的宽度
            TextView tv = (TextView) tab.findViewById(R.id.tv_txt);
            tv.setId(i);
            tab.setId(i);
            // A final copy of the loop index, so each click handler selects its own tab.
            final int tabIndex = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setHeadView(tabIndex);
                    viewPager.setCurrentItem(tabIndex);
                }
            });
            tv.setText(descriptor.getLabels().get(i));
            titleViews.add(tv);
            // The first tab is highlighted directly, not through setHeadView. Building the tabs
            // therefore triggers no LabelListener callback and no scroll. This matches position
            // having been reset to 0 above.
            if (i == 0) {
                tv.setTextColor(getContext().getResources().getColor(R.color.color_cr_3));
                tv.setBackground(ManhuarenApplication.getInstance().getResources().getDrawable(R.drawable.bg_scroll_tab_select));
            }
            nav.addView(tab);
        }

        // The new adapter starts with a count of 0. notifyDataSetChanged after setViews is what
        // makes the pager pick up the new page count.
        pageAdapter = new MyPageAdapter();
        viewPager.setAdapter(pageAdapter);
        pageAdapter.setViews(descriptor.getViews());
        pageAdapter.notifyDataSetChanged();

        //设置默认显示位置
        viewPager.setCurrentItem(descriptor.getOffset());
        return true;
    }

    public int getCurSelect() {//获取当前选中的位置
        // Returns -1 only if the pager was never found, which means before initView.
        if (viewPager == null)
            return -1;
        return viewPager.getCurrentItem();
    }

    public void clearPages() {
        // Removes the pager's child views directly. The adapter's list and count stay unchanged.
        if (viewPager != null)
            viewPager.removeAllViews();
    }

    @Override
    public GridLayoutData getDescriptor() {
        // Returns an empty GridLayoutData instead of null.
        return descriptor == null ? new GridLayoutData() : descriptor;
    }

    public LabelListener getLabelListener() {
        return labelListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_scroll_tab;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void setDescriptor(BaseMarker marker) {
        if (marker != null) {
            descriptor = (GridLayoutData) marker;
        }
    }

    public void setLabelListener(LabelListener labelListener) {
        this.labelListener = labelListener;
    }

    public void setOnPageSelectedListener(PageSelectedListener listener) {
        pageSelectedListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public interface LabelListener {
        public void onIndexChanged(int index);

        public void onTitleChanged(String title);
    }

    public interface PageSelectedListener {
        public void onPageSelected(int index);
    }

    /**
     * Holds its own list of page views and uses each View as its page key, so isViewFromObject
     * compares them by identity. count is cached and changes only through setViews, so
     * notifyDataSetChanged has to follow every setViews call.
     */
    public class MyPageAdapter extends PagerAdapter {
        private ArrayList<View> views = new ArrayList<>();
        private int count;

        public MyPageAdapter() {
            count = views.size();
        }

        public MyPageAdapter(ArrayList<View> views) {
            this.views.clear();
            this.views.addAll(views);
            count = views == null ? 0 : views.size();
        }

        public void setViews(ArrayList<View> views) {
            if (this.views == null)
                return;
            this.views.clear();
            this.views.addAll(views);
            count = views == null ? 0 : views.size();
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
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is detached but stays in the list, so instantiateItem can attach it again
            // later.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A View can have only one parent. A page still attached somewhere else is removed
            // from there before it is added to the pager.
            if (views.get(position).getParent() == null) {
                container.addView(views.get(position), 0);
            } else {
                ((ViewGroup) views.get(position).getParent()).removeView(views.get(position));
                container.addView(views.get(position));
            }
            return views.get(position);
        }
    }

}
