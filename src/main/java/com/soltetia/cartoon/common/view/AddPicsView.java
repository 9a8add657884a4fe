/*
 * Manages the picture row of the publish-topic screen, capped at nine pictures. The descriptor's
 * list holds the pictures, and while there is room it ends with one placeholder entry (isAddPic)
 * for adding more. isReady copies that list into PicsAdapter, then either shows the count as "n/9"
 * with the horizontal list, or, when there are no real pictures, turns countText into an add
 * button and hides the list. The delete icons and the add button share one click listener, and
 * every delete calls isReady again to refresh the view.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import analytics.EventTracker;
import com.soltetia.cartoon.activities.PublishTopicActivity;
import com.soltetia.cartoon.adapter.CommonViewHolder;
import com.soltetia.cartoon.adapter.SimpleItemAdapter;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.bean.CAddPicsBean;
import com.soltetia.cartoon.common.image.ImagePipelineConfigs;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;

/**<b>AddPicsView</b><br/>
 * 发帖页面的图片添加
 * 
 */
public class AddPicsView extends BaseCustomRlView {

    /**
     * Holds the picture list and the external label that shows the picture count.
     */
    private AddPicsDescriptor descriptor;

    private HorizontalListView picsListView;

    private TextView countText;

    private PicsAdapter adapter;

    public AddPicsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up the list and count text and attaches a single adapter, which isReady refills on
     * every refresh.
     */
    @Override
    protected void initView(Context context) {
        picsListView = (HorizontalListView) findViewById(R.id.hlv_add_pics);
        countText = (TextView) findViewById(R.id.tv_last_pic_count);
        adapter = new PicsAdapter();
        picsListView.setAdapter(adapter);// listView设置adapter
    }

    /**
     * Always returns false. It does nothing until a descriptor is set.
     */
    @Override
    public boolean isReady() {

        if (descriptor != null) {
            adapter.replaceItems(descriptor.getPics());// 替换数据
            // The remaining-slot count adds one back when the last entry is the placeholder: 3
            // pictures plus the placeholder give 9 - 4 + 1 = 6, and 9 real pictures with no
            // placeholder give 0.
            if (adapter.getCount() > 0) {
                // 计算剩余图片数量
                int remainingCount = 9 - descriptor.getPics().size() + (descriptor.getPics().get(adapter.getCount() - 1).isAddPic() ? 1 : 0);
                // addedCount is therefore the number of real pictures: 9 - 6 = 3 in that example.
                // Zero means only the placeholder is left.
                int addedCount = 9 - remainingCount;
                // Only a list holding just the placeholder gives 9 - 1 + 1 = 9 remaining and so 0
                // added, which falls back to the add-button state.
                if (addedCount <= 0) {
                    setupAddButton();
                    descriptor.getLabel().setVisibility(View.GONE);
                } else {
                    // Removes the icon and click handler left by setupAddButton, so the count text
                    // stops acting as an add button.
                    countText.setCompoundDrawables(null, null, null, null);
                    countText.setOnClickListener(null);
                    // 显示列表
                    picsListView.setVisibility(View.VISIBLE);
                    countText.setText(String.valueOf(addedCount) + "/9");
                    descriptor.getLabel().setVisibility(View.VISIBLE);
                    descriptor.getLabel().setText(String.valueOf(addedCount));
                }
                // 重置listView位置
                picsListView.post(new Runnable() {

                    @Override
                    public void run() {
                        picsListView.requestFocusFromTouch();
                        // 9 - remainingCount - 1 equals addedCount - 1, the index of the last real
                        // picture (2 for 3 pictures).
                        picsListView.setSelectionPosition(9 - remainingCount - 1);
                    }
                });

            } else {
                // An empty list is given a placeholder so that later refreshes take the branch
                // above; the adapter is refilled with the new list.
                descriptor.getLabel().setVisibility(View.GONE);
                setupAddButton();
                CAddPicsBean addPicsBean = new CAddPicsBean();
                addPicsBean.setIsAddPic(true);
                descriptor.addPic(addPicsBean);
                adapter.replaceItems(descriptor.getPics());
            }
        }

        return false;
    }

    /**
     * The add button is the count text with the add icon drawn above it. Its listener matches on
     * tv_last_pic_count, so position 0 is never used for it.
     */
    private void setupAddButton() {
        countText.setText(getResources().getString(R.string.str_c_publish_max_pics));
        Drawable addIcon = getResources().getDrawable(R.mipmap.img_add_pics);
        addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(), addIcon.getIntrinsicHeight());
        countText.setCompoundDrawables(null, addIcon, null, null);
        countText.setCompoundDrawablePadding((int)(getResources().getDimension(com.mangax.pay.R.dimen.space_10)));
        countText.setOnClickListener(createItemClickListener(0));
        // 隐藏列表
        picsListView.setVisibility(View.GONE);
    }

    /**
     * The marker must be an AddPicsDescriptor. An empty list gets a placeholder at once, so the
     * row always has an entry for adding pictures.
     */
    @Override
    public void setDescriptor(BaseMarker baseMarker) {
        this.descriptor = (AddPicsDescriptor) baseMarker;
        // 如果没有图片，显示添加按钮
        if (descriptor.getPics().size() == 0) {
            CAddPicsBean addPicsBean = new CAddPicsBean();
            addPicsBean.setIsAddPic(true);
            descriptor.addPic(addPicsBean);
        }

    }

    @Override
    public AddPicsDescriptor getDescriptor() {
        // When no descriptor is set, this returns a new, unstored object, so changes made to it
        // are lost.
        return descriptor != null ? descriptor : new AddPicsDescriptor();
    }

    public AddPicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddPicsView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_c_add_pics;
    }

    /** 设置item的点击事件 */
    public void setHlvOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        picsListView.setOnItemClickListener(itemClickListener);
    }

    /** 创建按钮点击事件 */
    private View.OnClickListener createItemClickListener(final int position) {
        // One listener type serves both the add button and delete icons, told apart by view id.
        // The add path casts the context, so the view must be hosted in PublishTopicActivity.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_last_pic_count) {
                    ((PublishTopicActivity) context).checkStoragePermissionAndOpen();
                    EventTracker.trackAddPicClick(v.getContext());
                } else if (v.getId() == R.id.iv_del) {// 删除图片
                    // If the list ends with the placeholder, removing the picture is enough.
                    // Otherwise the list was full (9 real pictures), so a placeholder is appended
                    // after the removal: deleting one of 9 leaves 8 pictures plus the add slot.
                    if (adapter != null && !StringUtils.isEmptyList(adapter.getItems())) {
                        if (adapter.getItems().get(adapter.getItems().size() - 1).isAddPic()) {
                            adapter.getItems().remove(position);
                            // 刷新数据
                            isReady();
                        } else {
                            adapter.getItems().remove(position);
                            CAddPicsBean addPicsBean = new CAddPicsBean();
                            addPicsBean.setIsAddPic(true);
                            adapter.getItems().add(addPicsBean);
                            // 刷新数据
                            isReady();
                        }
                    }
                    // Tracked on every tap of a delete icon, even when the list was empty and
                    // nothing was removed.
                    EventTracker.trackDeletePicClick(v.getContext());
                }
            }
        };
    }

    /** <b>PicsAdapter</b><br/>
     * 图片直接adapter
     * 
     */
    class PicsAdapter extends SimpleItemAdapter<CAddPicsBean> {

        @Override
        protected int getLayoutId() {
            return R.layout.lv_c_add_pics_item;
        }

        /**
         * Binds the placeholder with FIT_XY and a hidden delete icon. A real picture is shown from
         * its file path, or from the default cover when the path is blank, with a visible delete
         * icon. The delete listener is bound with this row's position on every bind.
         */
        @Override
        protected void convertItem(CommonViewHolder vh, CAddPicsBean dto, int position) {
            final SimpleDraweeView simpleDraweeView = (SimpleDraweeView) vh.findView(R.id.iv_pic);
            ImageView ivDel = (ImageView) vh.findView(R.id.iv_del);
            // 封装图片数据
            if (dto != null) {
                // A new hierarchy is built on each bind, because the scale type differs between
                // the placeholder and picture rows.
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(AddPicsView.this.context.getResources()).build();
                // 设置添加图片，不能设置为居中
                if (dto.isAddPic()) {
                    ivDel.setVisibility(View.INVISIBLE);
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                    simpleDraweeView.setHierarchy(hierarchy);
                    simpleDraweeView.setImageURI(Uri.parse(ImagePipelineConfigs.RES_PREFIX + R.mipmap.img_bg_add_pics));
                } else {// 设置缩略图，CENTER_CROP
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                    simpleDraweeView.setHierarchy(hierarchy);
                    if (!StringUtils.isBlank(dto.getBitmapPath())) {
                         LogUtils.log("路径====================file://" + dto.getBitmapPath());
                        simpleDraweeView.setImageURI(Uri.parse("file://" + dto.getBitmapPath()));
                    } else {// 默认显示图片
                        simpleDraweeView.setImageURI(Uri.parse(ImagePipelineConfigs.RES_PREFIX + R.mipmap.icon_cover));
                    }
                    ivDel.setVisibility(View.VISIBLE);
                }
                ivDel.setOnClickListener(createItemClickListener(position));
            }
        }

    }
}
