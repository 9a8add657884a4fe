/*
 * A filter panel that builds one titled grid of subcategory choices for each category in its
 * CategoryListHolder descriptor. Each selection change is passed to a ClassifyListener together
 * with the category type. setDescriptor has to come before isReady, because isReady does the
 * building. For each category it inflates a row, drops subcategories flagged as hidden in search,
 * and configures a SubcategoryFilterAdapter with that list and the category's selection mode. It
 * then appends the row to the ll_screen container. isReady returns false in every case, and rows
 * are added to whatever the container already holds.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.SubcategoryFilterAdapter;
import com.soltetia.cartoon.base.BaseCustomSlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.bean.CategoryBean;
import com.soltetia.cartoon.bean.SubcategoryBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;

import java.util.ArrayList;

public class ScreenClassifyView extends BaseCustomSlView {

    private CategoryListHolder screenDescriptor;
    private LayoutInflater inflater;
    private LinearLayout screenLayout;

    private ClassifyListener classifyListener;

    public ScreenClassifyView(Context context) {
        super(context);
    }

    public ScreenClassifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenClassifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isReady() {

        // With no descriptor or no category list, nothing is built.
        if (screenDescriptor == null || screenDescriptor.getCategories() == null) {
            return false;
        }

        for (final CategoryBean.Category category : screenDescriptor.getCategories()) {

            // With a null parent, the layout_ attributes on the item's root are not applied. The
            // row takes its layout from the LinearLayout it is added to.
            final View itemView = inflater.inflate(R.layout.view_screen_classify_item, null);

            TextView themeTv = (TextView) itemView.findViewById(R.id.tv_theme);
            GridView mgvScreen = (GridView) itemView.findViewById(R.id.mgv_screen);

            final SubcategoryFilterAdapter screenAdapter = new SubcategoryFilterAdapter();

            final ArrayList<SubcategoryBean.Subcategory> subcategories = new ArrayList<>();
            for (SubcategoryBean.Subcategory subcategory : category.getMangaSubcategory()) {
                // Only a flag equal to 1 hides a subcategory. Any other value, including 0, keeps
                // it in the grid.
                if (subcategory.getIsHideInSearch() != 1) {
                    subcategories.add(subcategory);
                }
            }
            //适配器赋上内容
            screenAdapter.appendItems(subcategories);
            screenAdapter.setSelectionMode(category.getCategoryIsMultiple());

            // The listener field is read when a selection happens, so setScreenClassifyListener
            // can be called after the rows are built. The category is captured per iteration, so
            // each grid reports its own category type.
            screenAdapter.setSelectionListener(new SubcategoryFilterAdapter.SelectionListener() {
                @Override
                public void onSelectionChanged(SubcategoryBean.Subcategory... subcategories) {
                    if (classifyListener != null) {
                        classifyListener.onClassifySelected(category.getCategoryType(), subcategories);
                    }
                }
            });

            mgvScreen.setFocusable(false);
            mgvScreen.setAdapter(screenAdapter);//设置适配器

            String categoryName = category.getCategoryName();
            themeTv.setText(StringUtils.toDisplayText(categoryName));//设置主题

            screenLayout.addView(itemView);

        }

        return false;
    }

    @Override
    public BaseMarker getDescriptor() {
        // Returns an empty holder instead of null, so callers always get a marker even before
        // setDescriptor.
        return screenDescriptor == null ? new CategoryListHolder() : screenDescriptor;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_screen_classify;
    }

    @Override
    public void setDescriptor(BaseMarker marker) {
        // A null marker leaves the current descriptor in place. Any marker that is not a
        // CategoryListHolder fails the cast.
        if (marker != null) {
            screenDescriptor = (CategoryListHolder) marker;
        }
    }

    public void setScreenClassifyListener(ClassifyListener classifyListener) {
        this.classifyListener = classifyListener;
    }

    public interface ClassifyListener {
        void onClassifySelected(int categoryType, SubcategoryBean.Subcategory... subcategories);
    }

}
