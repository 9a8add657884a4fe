/*
 * Builds an emoji picker from an EmojiGroup descriptor. isReady inflates one label item per group
 * into labelLayout. For each group that has facials it also adds a pager of 12-item grid pages,
 * with a dot indicator, into contentLayout. initView must run first so that the inflater and both
 * containers exist before isReady uses them. Clicking a label shows that group's pager, found
 * through the label's tag, and hides the other children of contentLayout. Tapping a grid cell
 * passes the FacialBean to whatever listener the descriptor holds at that moment.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.soltetia.cartoon.adapter.FacialAdapter;
import com.soltetia.cartoon.adapter.MyPageAdapter;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.bean.FacialBean;
import com.manga.mangaxan.R;

import java.util.ArrayList;

public class FacialView extends BaseCustomRlView {

    private LayoutInflater inflater;
    private LinearLayout labelLayout;
    private RelativeLayout contentLayout;
    /**
     * Stays null until it is set or first read through getDescriptor; isReady builds nothing while
     * it is null.
     */
    private EmojiGroup descriptor;

    /**
     * Receives the facial tapped on any grid page; the listener instance is read from the
     * descriptor on each tap, not stored on this view.
     */
    public interface OnFacialItemClickListener {
        void onFacialSelected(FacialBean facialBean);
    }

    public FacialView(Context context) {
        super(context);
    }

    public FacialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FacialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_facial;
    }

    @Override
    protected void initView(Context context) {

        inflater = LayoutInflater.from(context);
        labelLayout = (LinearLayout) findViewById(R.id.ll_label);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
    }

    @Override
    public EmojiGroup getDescriptor() {
        // Creates an empty default on first read, so callers never get null back.
        if (descriptor == null) {
            descriptor = new EmojiGroup();
        }
        return descriptor;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        // A null argument is ignored and the current descriptor is kept; a non-null marker that is
        // not an EmojiGroup throws ClassCastException at the cast.
        if (descriptor != null) {
            this.descriptor = (EmojiGroup) descriptor;
        }
    }

    @Override
    public boolean isReady() {

        // Returns false without touching the layout when there is no descriptor or it has no
        // groups. Every call that returns true inflates and appends a fresh set of labels and
        // pagers; nothing already in the two containers is removed first.
        if (descriptor != null && descriptor.getFacialGroups() != null) {
            int dimensionPixelSize = context.getResources().getDimensionPixelOffset(com.mangax.pay.R.dimen.space_10);
            // facial左面的布局
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 表情内容的布局
            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            android.widget.RelativeLayout.LayoutParams gridViewParams = new android.widget.RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Grid height is five rows of the space_35 dimension. The cast applies to the
            // dimension before the multiply, so 35.6px becomes 35 and the height becomes 175. The
            // content area is given the same height so the pager fills it exactly.
            gridViewParams.height = (int) getResources().getDimension(com.mangax.pay.R.dimen.space_35) * 5;
            contentParams.gravity = Gravity.CENTER;
            contentParams.height = gridViewParams.height;

            // Weight 1 gives every label an equal share of labelLayout's free space.
            labelParams.weight = 1.0F;
            labelParams.gravity = Gravity.CENTER;

            for (final EmojiGroup.EmojiItem emojiItem : descriptor.getFacialGroups()) {
                final View itemView = inflater.inflate(R.layout.ll_facial_item, null);
                TextView descView = (TextView) itemView.findViewById(R.id.tv_label);
                descView.setText(emojiItem.getName());
                // -1 marks a group without an icon; any other value is used directly as a drawable
                // resource id and the icon is made visible.
                if (emojiItem.getIndex() != -1) {
                    ImageView labelView = (ImageView) itemView.findViewById(R.id.iv_label);
                    labelView.setImageResource(emojiItem.getIndex());
                    labelView.setVisibility(View.VISIBLE);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is the group's pager, attached after the pager is built; a group
                        // without facials never gets a tag, so clicking its label does nothing.
                        View currentView = (View) itemView.getTag();
                        if (currentView == null) {
                            return;
                        }
                        // Hides every other container, not only the one shown before, so exactly
                        // one group is visible afterwards whatever the earlier state was.
                        for (int i = 0; i < contentLayout.getChildCount(); i++) {
                            View child = contentLayout.getChildAt(i);
                            if (child != null && !child.equals(currentView)) {
                                child.setVisibility(View.GONE);
                            }
                        }
                        currentView.setVisibility(View.VISIBLE);
                    }
                });

                labelLayout.addView(itemView, labelParams);
                labelLayout.setVisibility(View.GONE);

                // A group with a null facial list keeps its label but gets no pager.
                if (emojiItem.getFacials() == null) {
                    continue;
                }
                final View pagerView = inflater.inflate(R.layout.view_viewpager, null);
                final LinearLayout pageIndicator = (LinearLayout) pagerView.findViewById(R.id.ll_page);
                MyViewPager viewPager = (MyViewPager) pagerView.findViewById(R.id.vp_content);
                viewPager.setLayoutParams(gridViewParams);

                int pageCount = 0;

                // Rounds up to whole pages of 12: 24 facials give 2 pages, 25 give 25 / 12 + 1 =
                // 3.
                if ((emojiItem.getFacials().size() % 12) == 0) {
                    pageCount = emojiItem.getFacials().size() / 12;
                } else {
                    pageCount = emojiItem.getFacials().size() / 12 + 1;
                }

                ArrayList<View> facialViews = new ArrayList<View>();
                for (int i = 0; i < pageCount; i++) {
                    GridView gridView = (GridView) inflater.inflate(R.layout.view_gridview, null);
                    final FacialAdapter facialAdapter = new FacialAdapter();
                    int lastIndex = pageCount - 1;
                    // Every page but the last takes a full 12; the last takes the remainder. With
                    // 25 facials the slices are [0,12), [12,24) and [24,25).
                    facialAdapter.replaceItems(emojiItem.getFacials().subList(i * 12, i < lastIndex ? (i + 1) * 12 : emojiItem.getFacials().size()));
                    gridView.setAdapter(facialAdapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Reads the listener on each tap, so replacing the descriptor's
                            // listener later takes effect without a rebuild; with no listener the
                            // tap is dropped.
                            if (descriptor.getFacialListener() != null) {
                                descriptor.getFacialListener().onFacialSelected(facialAdapter.getItem(position));
                            }
                        }
                    });

                    facialViews.add(gridView);

                    // A single page needs no indicator, so the row is hidden and no dots are
                    // added.
                    if (pageCount == 1) {
                        pageIndicator.setVisibility(View.GONE);
                    } else {
                        View dotView = new View(context);
                        // Dots are 18 by 8 raw pixels with 5-pixel side margins, not scaled for
                        // density. The first dot starts as color_9 to match page 0.
                        LinearLayout.LayoutParams dotViewLayoutParams = new LinearLayout.LayoutParams(18, 8);
                        dotViewLayoutParams.leftMargin = 5;
                        dotViewLayoutParams.rightMargin = 5;
                        dotView.setLayoutParams(dotViewLayoutParams);
                        if (i == 0) {
                            dotView.setBackgroundResource(R.color.color_9);
                        } else {
                            dotView.setBackgroundResource(R.color.color_10);
                        }
                        pageIndicator.addView(dotView);
                    }
                }

                viewPager.setAdapter(new MyPageAdapter(facialViews));
                // Links the label to this pager for the click handler above; this is reached only
                // for groups that have facials.
                itemView.setTag(pagerView);

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The checks skip single-page groups, whose indicator is hidden, and any
                        // position without a dot. All dots are reset to color_10 before the
                        // selected one gets color_9, so only one dot is highlighted at a time.
                        if (pageIndicator.getVisibility() == View.VISIBLE && pageIndicator.getChildCount() > position) {
                            int count = pageIndicator.getChildCount();
                            for (int i = 0; i < count; i++) {
                                pageIndicator.getChildAt(i).setBackgroundResource(R.color.color_10);
                            }
                            pageIndicator.getChildAt(position).setBackgroundResource(R.color.color_9);
                        }
                    }
                });

                // Pagers are added in group order and all start visible, stacked in the
                // RelativeLayout, until a label click hides the others.
                contentLayout.addView(pagerView);
            }

            return true;
        } else {
            return false;
        }
    }
}
