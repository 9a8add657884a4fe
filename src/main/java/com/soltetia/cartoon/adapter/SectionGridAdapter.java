/*
 * Binds each MangaSectionEntity to the SectionViewNew in a grid cell by filling the view's own
 * descriptor with the row position, the adapter's display style and section type, and the click
 * listener. refreshItem rebinds one visible cell in place through the same bindSection path, which
 * needs the GridView passed to the three-argument constructor. The selected position, highlight
 * position and label flag are only stored and returned by getters; bindSection does not read them.
 */
package com.soltetia.cartoon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.soltetia.cartoon.common.view.SectionNewItemData;
import com.soltetia.cartoon.common.view.SectionViewNew;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.manga.mangaxan.R;

public class SectionGridAdapter extends SimpleItemAdapter<MangaSectionEntity> {

    public final static int VIEW_TYPE_HEADER = 0;
    public final static int VIEW_TYPE_ITEM = 1;

    private Context context;
    /** 已选中的话 */
    private int selectedPosition = 0;
    /** 高亮的话 */
    private int highlightPosition = -1;
    private boolean showLabel = false;
    private int displayStyle;
    private int sectionType;
    private GridView gridView;

    private SectionViewNew.SectionNewClickListener clickListener;

    /**
     * Maps the adapter position to a child index: first visible 12 and position 15 give child 3.
     * Off-screen cells return early and pick up the entity on their next convertItem.
     */
    public void refreshItem(int position, MangaSectionEntity entity) {
        // The one-argument constructor leaves gridView null, which makes this a no-op.
        if (gridView == null) {
            return;
        }

        int firstVisiblePosition = this.gridView.getFirstVisiblePosition();
        int offset = position - firstVisiblePosition;
        // 只有在可见区域才更新
        if (offset < 0 || offset >= gridView.getChildCount()) {
            return;
        }
        View view = gridView.getChildAt(offset);
        if (view == null) {
            return;
        }
        // Expects the child's tag to be its CommonViewHolder.
        CommonViewHolder holder = (CommonViewHolder) view.getTag();
        bindSection(holder, entity, position);
    }


    public SectionGridAdapter(int sectionType) {
        this.sectionType = sectionType;
    }

    public SectionGridAdapter(Context context, GridView gridView, int sectionType) {
        this.context = context;
        this.gridView = gridView;
        this.sectionType = sectionType;
    }

    public void setHighlightPosition(int highlightPosition) {
        this.highlightPosition = highlightPosition;
    }

    public void setDisplayStyle(int displayStyle) {
        this.displayStyle = displayStyle;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public void setClickListener(SectionViewNew.SectionNewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gv_item_d_section;
    }

    @Override
    protected void convertItem(CommonViewHolder holder, MangaSectionEntity entity, int position) {
        bindSection(holder, entity, position);
    }

    /** 绑定话 */
    private void bindSection(CommonViewHolder holder, MangaSectionEntity entity, int position) {
        SectionViewNew svn = (SectionViewNew) holder.getView(R.id.sectionview);//SectionViewNew
        // Reuses and changes the view's existing descriptor, then hands it back with setDescriptor
        // before calling isReady.
        SectionNewItemData descriptor = svn.getDescriptor();
        /** 设置默认选中状态值 */
        descriptor.setItemPosition(position);
        // The display style goes into setPosition, while setItemPosition gets the adapter
        // position.
        descriptor.setPosition(displayStyle);
        descriptor.setSectionType(sectionType);
        descriptor.setSection(entity);//话 的值
        // Every cell gets the same fixed theme and state values.
        descriptor.setThemeMode(0);//当前话的状态
        descriptor.setSectionState(11);//话 显示 个数
        descriptor.setClickListener(clickListener);//点击事件
        // The listener is set on both the descriptor and the view.
        svn.setSectionViewClick(clickListener);
        svn.setDescriptor(descriptor);
        svn.isReady();

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getHighlightPosition() {
        return highlightPosition;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
