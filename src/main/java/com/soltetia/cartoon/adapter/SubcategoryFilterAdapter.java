/*
 * Shows subcategory labels as selectable chips in single or multi selection mode and reports the
 * selection to a SelectionListener. selectedFlags keeps one flag per item; onItemsChanged
 * recreates it, all false, whenever the item list changes, and each bind picks the label
 * background from it. A tap flips the tapped flag, clears the others in single mode, redraws
 * through notifyDataSetChanged, then sends the selected items or null.
 */
package com.soltetia.cartoon.adapter;

import android.view.View;
import android.widget.TextView;

import com.soltetia.cartoon.bean.SubcategoryBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;

import java.util.ArrayList;
import java.util.List;

public class SubcategoryFilterAdapter extends SimpleItemAdapter<SubcategoryBean.Subcategory> {

    /**
     * Indexed by position; its length is the item count at the last onItemsChanged.
     */
    private boolean[] selectedFlags;

    /**
     * 做为选中的监听,做选中
     */
    private SelectionListener selectionListener;

    /**
     * 选中模式，：0，单选；1，多选
     */
    private int selectionMode = 0;

    @Override
    protected void convertItem(CommonViewHolder holder, final SubcategoryBean.Subcategory data, final int position) {

        if (data == null) {
            return;
        }
        //标签
        final TextView labelView = (TextView) holder.findView(R.id.tv_label);
        labelView.setText(StringUtils.safeString(data.getSubcategoryName()));
        // While the flags are null, the background is left as the layout or the recycled view had
        // it.
        if (selectedFlags != null) {
            if (!selectedFlags[position]) {
                labelView.setBackgroundResource(R.drawable.screen_bg_drawable);
            } else {
                labelView.setBackgroundResource(R.drawable.screen_bg_select);
            }
        }

        labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //将选中条目设置为选中
                if (!selectedFlags[position]) {
                    labelView.setBackgroundResource(R.drawable.screen_bg_select);
                } else {
                    labelView.setBackgroundResource(R.drawable.screen_bg_drawable);
                }

                //将其它条目设置为没选中
                if (selectionMode == 0) {
                    for (int i = 0; i < selectedFlags.length; i++) {
                        if (i != position) {
                            selectedFlags[i] = false;
                        }
                    }
                }

                // E.g. single mode with flags [true, false, false]: a tap on 2 clears 0 and sets
                // 2, giving [false, false, true], and the listener gets item 2. A second tap on 2
                // leaves all false and the listener gets null.
                selectedFlags[position] = !selectedFlags[position];//点击后改变点击的条目状态
                notifyDataSetChanged();

                //将选中当前Item
                if (selectionListener != null) {
                    //单项
                    if (selectionMode == 0) {
                        //选中当前条目
                        if (selectedFlags[position]) {
                            selectionListener.onSelectionChanged(new SubcategoryBean.Subcategory[]{data});
                        } else {
                            selectionListener.onSelectionChanged(null);
                        }
                    } else {//多项
                        //查找所有选中
                        List<SubcategoryBean.Subcategory> list = new ArrayList<>();
                        // Multi mode gathers every flagged item in position order; an empty result
                        // is reported as null, not as an empty array.
                        for (int i = 0; i < selectedFlags.length; i++) {
                            if (selectedFlags[i]) {
                                list.add(getItem(i));
                            }
                        }
                        if (list.size() == 0) {
                            //没有选中状态
                            selectionListener.onSelectionChanged(null);
                        } else {
                            SubcategoryBean.Subcategory[] selectedItems = new SubcategoryBean.Subcategory[list.size()];
                            list.toArray(selectedItems);
                            selectionListener.onSelectionChanged(selectedItems);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onItemsChanged() {
        // Replacing the array drops every previous selection whenever the items change.
        selectedFlags = new boolean[getCount()];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gv_screen_item;
    }

    @Override
    public void appendItems(List<SubcategoryBean.Subcategory> items) {
        super.appendItems(items);
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface SelectionListener {
        void onSelectionChanged(SubcategoryBean.Subcategory[] data);
    }
}
