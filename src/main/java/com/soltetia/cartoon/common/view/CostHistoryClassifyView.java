/*
 * Tabbed pager made of a row of label TextViews above an AdsViewPager whose pages come from a
 * SelectableGridData descriptor. An indicator (labelLayout) slides under the labels as pages
 * scroll. isReady() rebuilds the labels and installs a new adapter, so setDescriptor() must come
 * before it and initView() must already have run. Label clicks, page swipes and setLabel() all go
 * through setHeadView(), which recolours the labels and notifies LabelListener.
 * OnPageChangedListener is told (previous, current) each time a scroll settles.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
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

public class CostHistoryClassifyView extends BaseCustomRlView {

    private AdsViewPager viewPager;
    private LinearLayout headLayout;
    private RelativeLayout labelLayout;
    private RelativeLayout lineLayout;
    private ClassifyPageAdapter pageAdapter;
    private SelectableGridData descriptor;
    /**
     * Width in pixels of one label slot and of the indicator; set by isReady() and used to place
     * the indicator while pages scroll.
     */
    private int labelWidth = 0;
    private ArrayList<TextView> headViews;
    private LabelListener labelListener;
    private OnPageChangedListener pageSelectedListener;
    /**
     * Index of the highlighted label; isReady() resets it to 0 and setHeadView() updates it.
     */
    private int position = 0;
    /**
     * Page last reported to OnPageChangedListener as current, passed back as prev on the next
     * report.
     */
    private int currentPage = 0;

    public CostHistoryClassifyView(Context context) {
        super(context);
    }

    public CostHistoryClassifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CostHistoryClassifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isReady() {
        // Without a descriptor, a views list, a labels list and at least one view, it returns
        // false and changes nothing.
        if (descriptor != null && descriptor.getViews() != null && descriptor.getLabels() != null && descriptor.getViews().size() != 0) {
            // Pages and labels must pair one to one; if their counts differ, nothing is built.
            if (descriptor.getViews().size() != descriptor.getLabels().size() && descriptor.getViews().size() > 0) {
                return false;
            }

            // The header row and the line row both get screen width times ratio, e.g. 1080 px with
            // ratio 0.5 gives 540 px.
            RelativeLayout.LayoutParams lp_head = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
            lp_head.width = (int) (ManhuarenApplication.getScreenWidth() * descriptor.getRatio());
            headLayout.setLayoutParams(lp_head);
            RelativeLayout.LayoutParams lp_line = (RelativeLayout.LayoutParams) lineLayout.getLayoutParams();
            lp_line.width = (int) (ManhuarenApplication.getScreenWidth() * descriptor.getRatio());
            lineLayout.setLayoutParams(lp_line);
            headLayout.removeAllViews();

            position = 0;
            headViews = new ArrayList<>();
            // The indicator takes one page's share of that width: 1080 * 0.5 / 3 pages = 180 px.
            labelWidth = (int) (ManhuarenApplication.getScreenWidth() * descriptor.getRatio() / descriptor.getViews().size());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) labelLayout.getLayoutParams();
            lp.width = labelWidth;
            labelLayout.setLayoutParams(lp);
            for (int i = 0; i < descriptor.getLabels().size(); i++) {
                View head = LinearLayout.inflate(context, R.layout.view_classifyview_book_head, null);
                TextView txt = head.findViewById(R.id.tv_txt);
                // Every head has weight 1, so the labels share the header row equally.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.gravity = Gravity.CENTER;
                head.setLayoutParams(params);
                // The icon id list may be missing or shorter than the labels, and an id of 0 means
                // no icon; a compound drawable needs explicit bounds, so they are set to its
                // minimum size before it is placed on the right.
                if (descriptor.getIds() != null && descriptor.getIds().size() > i) {
                    if (descriptor.getIds().get(i) != 0) {
                        Drawable drawable;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            drawable = context.getResources().getDrawable(descriptor.getIds().get(i), context.getTheme());
                        } else {
                            drawable = context.getResources().getDrawable(descriptor.getIds().get(i));
                        }
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        txt.setCompoundDrawables(null, null, drawable, null);
                    }
                }
                final int index = i;
                // A click highlights the label first and then moves the pager; if the page
                // changes, onPageSelected runs setHeadView() again for the same index.
                txt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setHeadView(index);
                        viewPager.setCurrentItem(index);
                    }
                });
                txt.setText(descriptor.getLabels().get(i));
                headViews.add(txt);
                headLayout.addView(head);
                // Only the first label starts highlighted, whatever selectedIndex is; the later
                // setCurrentItem() call recolours the right label when it changes the page.
                if (i == 0) {
                    txt.setTextColor(getContext().getResources().getColor(R.color.color_cr_1));
                }
            }

            // A new adapter is installed before its views are filled, and notifyDataSetChanged()
            // then makes the pager read the new count.
            pageAdapter = new ClassifyPageAdapter();
            viewPager.setAdapter(pageAdapter);

            pageAdapter.setViews(descriptor.getViews());
            pageAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(descriptor.getSelectedIndex());
            return true;
        }
        return false;
    }

    @Override
    public SelectableGridData getDescriptor() {
        if (descriptor == null) {
            return new SelectableGridData();
        }
        return descriptor;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_classifyview_cost_history;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        // A null descriptor is ignored and the previous one stays in place.
        if (descriptor != null) {
            this.descriptor = (SelectableGridData) descriptor;
        }
    }

    /**
     * Returns -1 before initView() has found the pager.
     */
    public int getCurSelect() {
        if (viewPager == null) {
            return -1;
        } else {
            return viewPager.getCurrentItem();
        }
    }

    @Override
    protected void initView(Context context) {
        // Inside try so that a layout without view_title, where findViewById() returns null, does
        // not stop initialisation.
        try {
            findViewById(R.id.view_title).setBackgroundColor(Color.parseColor("#F7F7F7"));
        } catch (Exception e) {

        }
        lineLayout = findViewById(R.id.rl_line);
        labelLayout = findViewById(R.id.v_label);
        headLayout = findViewById(R.id.ll_head);// 头部按键
        viewPager = findViewById(R.id.vp_content);
        pageAdapter = new ClassifyPageAdapter();
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Page from the most recent onPageSelected, kept until the scroll settles.
            int selectedPage = 0;

            @Override
            public void onPageScrollStateChanged(int state) {
                // The listener receives (previous, new) each time a scroll settles, and
                // currentPage only advances while a listener is set.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (pageSelectedListener != null) {
                        pageSelectedListener.onPageChanged(currentPage, selectedPage);
                        currentPage = selectedPage;
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // The indicator sits at labelWidth * position plus the swipe scaled by 1/pageCount
                // and ratio; with 3 pages, ratio 0.5 and 540 px into page 0, offset = 540 / 3 *
                // 0.5 = 90, halfway to the 180 px start of label 1.
                if (positionOffset != 0) {
                    int offset = (int) (positionOffsetPixels / descriptor.getViews().size() * descriptor.getRatio());
                    com.nineoldandroids.view.ViewHelper.setTranslationX(labelLayout, labelWidth * position + offset);
                } else {
                    com.nineoldandroids.view.ViewHelper.setTranslationX(labelLayout, labelWidth * position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                setHeadView(position);
                selectedPage = position;
            }
        });
    }

    /**
     * Keeps its own copy of the page views; count is cached and only changes in a constructor or
     * setViews(), so getCount() follows those calls and not later changes to the descriptor's
     * list.
     */
    public class ClassifyPageAdapter extends PagerAdapter {

        /**
         * View集合,ClassifyPageAdapter有一个带参数的构造方法，可以传入List
         */
        private ArrayList<View> views = new ArrayList<View>();

        private int count;

        public ClassifyPageAdapter() {
            this.count = views.size();
        }

        public ClassifyPageAdapter(ArrayList<View> views) {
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

        /**
         * Pages are left attached to the container once added, which is why instantiateItem()
         * looks for an existing child before adding.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            boolean alreadyAdded = false;
            // View does not override equals(), so this compares identity, and a page view is added
            // to the container only the first time.
            for (int i = 0; i < container.getChildCount(); i++) {
                if (views.get(position).equals(container.getChildAt(i))) {
                    alreadyAdded = true;
                }
            }
            if (!alreadyAdded) {
                container.addView(views.get(position));
            }
            return views.get(position);
        }

    }

    /**
     * Does the same as tapping label position.
     */
    public void setLabel(int position) {
        setHeadView(position);
        viewPager.setCurrentItem(position);
    }

    private void setHeadView(final int position) {
        // Before isReady() has run, headViews is null and the call is ignored; otherwise every
        // label goes to color_cr_2, the chosen one to color_cr_1, and LabelListener hears the
        // index.
        if (headViews != null && position >= 0 && position <= headViews.size()) {
            this.position = position;
            for (View view : headViews) {
                ((TextView) view).setTextColor(getContext().getResources().getColor(R.color.color_cr_2));
            }
            headViews.get(position).setTextColor(getContext().getResources().getColor(R.color.color_cr_1));
            if (labelListener != null) {
                labelListener.onLabelSelected(position);
            }
        }
    }

    /**
     * Removes the page views from the pager only; the adapter's list and count stay as they were.
     */
    public void clearPages() {
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
    }

    public interface LabelListener {

        void onLabelSelected(int position);
    }

    public LabelListener getLabelListener() {
        return labelListener;
    }

    public void setLabelListener(LabelListener labelListener) {
        this.labelListener = labelListener;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Only stores the value; no label is recoloured and the pager does not move.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public interface OnPageChangedListener {

        void onPageChanged(int prev, int current);
    }

    public void setOnPageSelectedListener(OnPageChangedListener pageSelectedListener) {
        this.pageSelectedListener = pageSelectedListener;
    }
}
