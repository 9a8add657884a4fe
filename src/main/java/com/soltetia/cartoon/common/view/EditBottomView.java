/*
 * Bottom bar with select-all and delete buttons whose clicks are forwarded to one
 * EditActionListener set through setOnItemSelect, passing the clicked TextView. The owner drives
 * everything else: each button's selected state and color, their texts, select-all visibility and
 * an integer tag on the delete button that getDelTag reads back. It keeps no descriptor, and
 * isReady always returns false.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseCustomLlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;

/**
 * 底部操作条
 */
public class EditBottomView extends BaseCustomLlView {

    private TextView selectAllView;
    private TextView delView;
    private EditActionListener listener;

    @Override
    protected void initView(Context context) {
        selectAllView = (TextView) findViewById(R.id.tv_select_all);
        delView = (TextView) findViewById(R.id.tv_del);
        // Each button gets its own instance of the same listener, which tells them apart by view
        // id.
        selectAllView.setOnClickListener(createClickListener());
        delView.setOnClickListener(createClickListener());
    }

    public int getDelTag() {
        // Returns 0 when no tag is set or the tag text does not parse as an integer; setDelTag
        // stores an Integer whose text parses back, so setDelTag(3) yields 3.
        return (delView.getTag() == null ? 0 : StringUtils.parseInt(delView.getTag().toString(), 0));
    }

    public void setDelItemSelected(boolean  state){
        delView.setSelected(state);
        // Selected shows color_8 and unselected color_4; the selected flag set here is what
        // isDelSelected reports.
        delView.setBackgroundColor(state ? getResources().getColor(R.color.color_8) : getResources().getColor(R.color.color_4));
    }

    public void setSelectAllItemSelected(boolean  state){
        selectAllView.setSelected(state);
        selectAllView.setBackgroundColor(state ? getResources().getColor(R.color.color_8) : getResources().getColor(R.color.color_4));
    }

    public EditBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface EditActionListener {

        void onSelectAllClick(TextView selectAllView);

        void onDelClick(TextView delAllView);

    }


    public boolean isDelSelected() {
        return delView.isSelected();
    }

    public boolean isSelectAllSelected() {
        return selectAllView.isSelected();
    }

    public void setDelItemText(String text) {
        delView.setText(text);
    }

    /**
     * 设置删除按钮的标志位
     */
    public void setDelTag(int tag) {
        delView.setTag(tag);
    }

    public void setOnItemSelect(EditActionListener actionListener) {
        listener = actionListener;
    }

    public void setSelectAllItemText(String text) {
        selectAllView.setText(text);
    }

    public void setSelectAllTvVisibility(int visibility) {
        selectAllView.setVisibility(visibility);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bottom_edit_item;
    }

    @Override
    public BaseMarker getDescriptor() {
        return null;
    }

    @Override
    public void setDescriptor(BaseMarker obj) {

    }

    /**
     * The listener field is read at click time, so one set after initView still takes effect; with
     * none set, clicks do nothing.
     */
    private android.view.View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.tv_select_all) {
                    if (listener != null) {
                        listener.onSelectAllClick(selectAllView);
                    }
                } else if (id == R.id.tv_del) {
                    if (listener != null) {
                        listener.onDelClick(delView);
                    }
                }
            }
        };
    }

}
