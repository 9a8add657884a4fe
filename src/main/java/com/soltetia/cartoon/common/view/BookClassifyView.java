/*
 * A tab strip over a paged content area: isReady reads titles, page views and optional tag icons
 * from a GalleryDescriptor given to setDescriptor, builds one equal-width header per title and
 * hands the views to a ClassifyPageAdapter. Header width is the widest title's measured text plus
 * fixed padding, and the indicator bar has that width and slides with page scrolling. A header
 * tap, setLabel and a pager selection all go through setHeadView, which recolours the headers,
 * records position and notifies the LabelListener. The PageSelectedListener is told of a change
 * only when scrolling settles, with the previous and new page indexes. isReady relies on the child
 * views that initView looks up.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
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

public class BookClassifyView extends BaseCustomRlView {
    private RelativeLayout labelIndicator;
    private LinearLayout headContainer;
    private View titleBarView;
    private ArrayList<TextView> headViews;
    private GalleryDescriptor descriptor;
    private AdsViewPager contentPager;
    private ClassifyPageAdapter pageAdapter;
    private LabelListener labelListener;
    private PageSelectedListener pageSelectedListener;
    /**
     * Pixel width of one header and of the indicator; it stays 0 until isReady measures the
     * titles, so the indicator does not move before then.
     */
    private int headWidth = 0;
    // 从0开始
    private int position = 0;
    /**
     * Page passed as the "from" index on the next settled scroll; it is updated only while a
     * PageSelectedListener is set.
     */
    private int lastPage = 0;

    public BookClassifyView(Context context) {
        super(context);
    }

    public BookClassifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookClassifyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LabelListener getLabelListener() {
        return labelListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_classifyview_book;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Out-of-range indexes are ignored, as are calls before isReady has built the header list.
     * Otherwise every header is reset to the normal colour, the chosen one is highlighted, and the
     * index is stored before the LabelListener hears of it. The pager itself is not moved here.
     */
    private void setHeadView(int position) {
        if (null == headViews || position < 0 || position >= headViews.size()) {
            return;
        }
        this.position = position;
        for (TextView textView : headViews) {
            textView.setTextColor(getContext().getResources().getColor(R.color.color_cr_1));
        }
        headViews.get(position).setTextColor(getContext().getResources().getColor(R.color.color_cr_3));
        if(null != labelListener){
            labelListener.onLabelSelected(position);
        }
    }

    @Override
    public void initView(final Context context) {
        titleBarView = findViewById(R.id.title_bg);
        titleBarView.setBackgroundColor(Color.parseColor("#FCFCFC"));
        labelIndicator = (RelativeLayout) findViewById(R.id.v_label);
        headContainer = (LinearLayout) findViewById(R.id.ll_head);
        contentPager = (AdsViewPager) findViewById(R.id.vp_content);
        pageAdapter = new ClassifyPageAdapter();
        contentPager.setAdapter(pageAdapter);
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Index from the latest onPageSelected, kept until scrolling goes idle. Each idle
            // state sends one call, which can carry equal from and to values when a drag returns
            // to the same page.
            int selectedPage = 0;
            @Override
            public void onPageScrollStateChanged(int state) {
                if(state == ViewPager.SCROLL_STATE_IDLE && pageSelectedListener != null){
                    pageSelectedListener.onPageChanged(lastPage, selectedPage);
                    lastPage = selectedPage;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset != 0) {
                    // Converts the pager's pixel offset into header units, taking the screen width
                    // as the page width. For example, with headWidth 200 and a 1080 px screen,
                    // being 540 px into the scroll from page 1 gives offset 100 and a translation
                    // of 300.
                    int offset = (int) (positionOffsetPixels * ((float) headWidth / (float) ManhuarenApplication.getScreenWidth()));
                    com.nineoldandroids.view.ViewHelper.setTranslationX(labelIndicator, headWidth * position + offset);
                } else{
                    // At rest the indicator lines up exactly with the start of header number
                    // position.
                    com.nineoldandroids.view.ViewHelper.setTranslationX(labelIndicator, headWidth * position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                setHeadView(position);
                selectedPage = position;
            }
        });
    }

    @Override
    public boolean isReady() {
        // Not ready without a descriptor, both lists, and at least one view.
        if ((null == descriptor) || (descriptor.getViews() == null || descriptor.getTitles() == null) || (descriptor.getViews().size() == 0)) {
            return false;
        }
        // Each view needs exactly one title; a size mismatch returns before any header is touched.
        if (descriptor.getViews().size() != descriptor.getTitles().size() && descriptor.getViews().size() > 0) {
            return false;
        }
        // Headers are rebuilt from scratch so repeated calls do not stack old ones, and position
        // goes back to the first tab.
        headContainer.removeAllViews();
        position = 0;
        headViews = new ArrayList<TextView>();
        int length = 0;
        String longestTitle = "";
        // Picks the title with the most characters, taking the first one on ties; if every title
        // is empty, the width is the padding alone.
        for (int i = 0; i < descriptor.getTitles().size(); i++) {
            if (length < descriptor.getTitles().get(i).length()) {
                length = descriptor.getTitles().get(i).length();
                longestTitle = descriptor.getTitles().get(i);
            }
        }

        // A spare header is inflated only to borrow its TextView paint, so the measurement uses
        // the header's real text size.
        View head = LinearLayout.inflate(context, R.layout.view_classifyview_book_head, null);
        TextView headTxt = (TextView) head.findViewById(R.id.tv_txt);
        Rect bounds = new Rect();
        TextPaint paint = headTxt.getPaint();
        paint.getTextBounds(longestTitle, 0, longestTitle.length(), bounds);
        headWidth = bounds.width() + (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_18);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headContainer.getLayoutParams();
        // The container spans one headWidth per title, and the weight-1 children split it evenly,
        // so each header lines up with an indicator step of headWidth.
        params.width = headWidth * descriptor.getTitles().size();
        headContainer.setLayoutParams(params);
        RelativeLayout.LayoutParams lpIndicator = (RelativeLayout.LayoutParams) labelIndicator.getLayoutParams();
        lpIndicator.width = headWidth;
        labelIndicator.setLayoutParams(lpIndicator);

        for (int i = 0; i < descriptor.getTitles().size(); i++) {
            head = LinearLayout.inflate(context, R.layout.view_classifyview_book_head, null);
            headTxt = (TextView) head.findViewById(R.id.tv_txt);
            LinearLayout.LayoutParams layoutparms = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            layoutparms.gravity = Gravity.CENTER;
            head.setLayoutParams(layoutparms);

            // A non-zero tag at index i is a drawable resource id, shown to the right of that
            // title; a missing or shorter tag list leaves headers plain.
            if(descriptor.getTags()!=null && descriptor.getTags().size()>i && descriptor.getTags().get(i)!=0) {

                    // 添加icon
                    Drawable icon;
                    // The theme-aware getDrawable overload is only available from API 21.
                    if(Build.VERSION.SDK_INT>=21) {
                        icon = context.getResources().getDrawable(descriptor.getTags().get(i), context.getTheme());
                    }else {
                        icon = context.getResources().getDrawable(descriptor.getTags().get(i));
                    }
                    // setCompoundDrawables draws nothing without bounds, so the icon's minimum
                    // size is used.
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    headTxt.setCompoundDrawables(null, null, icon, null); //设置右图标
            }

            // Copied into a final local so each click handler captures its own index.
            final int index = i;
            headTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setHeadView(index);
                    contentPager.setCurrentItem(index);
                }
            });
            headTxt.setText(descriptor.getTitles().get(i));
            headViews.add(headTxt);
            headContainer.addView(head);
            // Only the first header starts highlighted, which matches position being reset to 0.
            if (i == 0) {
                headTxt.setTextColor(getContext().getResources().getColor(R.color.color_cr_3));
            }
        }
        // A new adapter replaces the one from initView, so the pager starts from the new page set.
        pageAdapter = new ClassifyPageAdapter();
        contentPager.setAdapter(pageAdapter);
        pageAdapter.setPages(descriptor.getViews());
        pageAdapter.notifyDataSetChanged();
        // Opens on the page index carried by the descriptor.
        contentPager.setCurrentItem(descriptor.getPosition());
        return true;
    }

    /**
     * Returns -1 until initView has found the pager.
     */
    public int getCurSelect(){
        if(null == contentPager){
            return -1;
        }
        return contentPager.getCurrentItem();
    }
    /**
     * Removes the page views from the pager directly; the adapter's list and count stay unchanged.
     */
    public void clearPages(){
        if(null != contentPager){
            contentPager.removeAllViews();
        }
    }

    /**
     * Follows the same path as a header tap: highlight and notify first, then move the pager.
     */
    public void setLabel(int position){
        setHeadView(position);
        contentPager.setCurrentItem(position);
    }

    @Override
    public GalleryDescriptor getDescriptor() {
        // Returns a new empty descriptor instead of null when none is set; that empty one is not
        // stored.
        return descriptor == null ? new GalleryDescriptor() : descriptor;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        // A null argument is ignored and the previous descriptor is kept; any other type fails the
        // cast.
        if (descriptor != null) {
            this.descriptor = ((GalleryDescriptor) descriptor);
        }
    }

    public void setLabelListener(LabelListener labelListener) {
        this.labelListener = labelListener;
    }

    public void setOnPageSelectedListener(PageSelectedListener pageSelectedListener){
        this.pageSelectedListener = pageSelectedListener;
    }

    /**
     * Only stores the index; header colours and the pager are left as they are.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Description page adapter.
     */
    public class ClassifyPageAdapter extends PagerAdapter {

        /**
         * The adapter's own list, refilled by setPages from the caller's list.
         */
        private ArrayList<View> pages = new ArrayList<View>();

        /**
         * Cached count returned by getCount; it changes only when pages are replaced, and
         * notifyDataSetChanged must follow.
         */
        private int pageCount;

        public ClassifyPageAdapter() {
            this.pageCount = pages.size();
        }

        public ClassifyPageAdapter(final ArrayList<View> pages) {
            this.pages.clear();
            this.pages.addAll(pages);
            this.pageCount = pages == null ? 0 : pages.size();
        }

        /**
         * 设置子页
         *
         * @param pages void
         */
        public void setPages(final ArrayList<View> pages) {
            if (this.pages == null) {
                return;
            }
            this.pages.clear();
            this.pages.addAll(pages);
            this.pageCount = pages == null ? 0 : pages.size();
        }

        /**
         * Pages are never removed from the container when the pager discards them, so
         * instantiateItem can find them still attached.
         */
        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            boolean isAdded = false;
            // Scans the container's children so that a page still attached is not added a second
            // time, since addView throws for a child that already has a parent.
            for (int i = 0; i < container.getChildCount(); i++) {
                if (pages.get(position).equals(container.getChildAt(i))) {
                    isAdded = true;
                }
            }
            if (!isAdded) {
                container.addView(pages.get(position));
            }
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // instantiateItem returns the page view itself, so an identity comparison is enough.
            return view == object;
        }
    }

    public interface LabelListener {
        void onLabelSelected(int position);
    }

    /**
     * fromPosition is the previous settled page and toPosition is the latest selected page.
     */
    public interface PageSelectedListener{
        void onPageChanged(int fromPosition, int toPosition);
    }
}
