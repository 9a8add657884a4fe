/*
 * Home feed block that shows topic banners in a horizontal list. isReady copies the descriptor's
 * topic items into the adapter, and onAttached asks the adapter to redraw. Tapping an item opens
 * its route, or its skip target when it has no route URL. getAdp creates the adapter on first use,
 * so initView, binding and redraws all share one instance.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.adapter.BaseListAdapter;
import com.soltetia.cartoon.base.BaseCustomLlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.RouteUtils2;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.HomeTopicThemeEntity;
import com.manga.mangaxan.R;

public class HomeTopicView extends BaseCustomLlView implements AdapterView.OnItemClickListener {

    private HorizontalListView listView;
    private ItemAdapter adapter;
    private TopicDescriptor descriptor;

    public HomeTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTopicView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_home_topic;
    }

    @Override
    protected void initView(Context context) {
        listView = (HorizontalListView) findViewById(R.id.view_hlv);
        // The list height is a third of the screen width minus space_20, times 0.7462121; e.g.
        // 1080 px with space_20 at 40 px gives an item width of 346 and a list height of (int)(346
        // * 0.7462121) = 258. The list width is set to the full screen width.
        int itemWidth = (ManhuarenApplication.getScreenWidth() - (int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_20)) / 3;
        int itemHeight = (int) (itemWidth * 0.7462121F);
        // The existing params are cast and edited in place, so the list must be a direct child of
        // a RelativeLayout in the inflated layout, or the cast fails.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.height = itemHeight;
        layoutParams.width = ManhuarenApplication.getScreenWidth();
        listView.setLayoutParams(layoutParams);
        listView.setAdapter(getAdp());
        listView.setOnItemClickListener(this);
    }

    private void bindItems() {
        // A missing or empty list returns early and leaves the adapter's previous items in place.
        if (descriptor == null || descriptor.getTopicTheme() == null || descriptor.getTopicTheme().getItems() == null ||
                descriptor.getTopicTheme().getItems().isEmpty()) {
            return;
        }
        getAdp().replaceItems(descriptor.getTopicTheme().getItems());
    }

    @Override
    public void onAttached() {
        super.onAttached();
        getAdp().notifyDataSetChanged();
    }

    @Override
    public BaseMarker getDescriptor() {
        return descriptor;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        this.descriptor = (TopicDescriptor) descriptor;
    }

    @Override
    public boolean isReady() {
        bindItems();
        // Always returns false after rebinding the items.
        return false;
    }

    @Override
    public void onDetached() {
        super.onDetached();
    }

    /**
     * The body is empty, so calling this has no effect on this view.
     */
    public void setSpaceHidden(boolean hidden) {
    }

    private ItemAdapter getAdp() {
        if (adapter == null) {
            adapter = new ItemAdapter();
        }
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null || adapter.getItem(position) == null) {
            return;
        }
        HomeTopicThemeEntity.Item topicModel = adapter.getItem(position);
        // Only routeUrl decides the branch here. Unlike the activity banner, an empty routeParams
        // still takes the route path.
        if (StringUtils.isEmpty(topicModel.getRouteUrl())) {
            RouteUtils2.openBySkipType(context, topicModel.getSkipType(), ManhuarenApplication.getInstance().getString(R.string.str_h_topic), topicModel.getSkipId(), topicModel.getSkipUrl());
        } else {
            RouteUtils2.openByRoute(context, topicModel.getRouteUrl(), topicModel.getRouteParams());
        }
    }

    private class ItemAdapter extends BaseListAdapter<HomeTopicThemeEntity.Item> {

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                // Because the root is null, the layout_ attributes on the item layout's root view
                // are not applied.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hlv_home_topic_item, null);
                holder = new ItemViewHolder(convertView);
                // The holder is kept in the view's tag so recycled views skip the findViewById
                // lookup.
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            HomeTopicThemeEntity.Item model = getItem(position);
            holder.pic.setImageURI(Uri.parse(StringUtils.toSafeString(model.getImageUrl())));
            holder.pic.setTag(model.getTopicId());
            // Each image is space_155 wide with height 0.5129032 of that width, recomputed on
            // every bind; e.g. a width of 200 px gives a height of (int)(200 * 0.5129032) = 102.
            int width = (int) HomeTopicView.this.context.getResources().getDimension(com.mangax.pay.R.dimen.space_155);
            int height = (int) (width * 0.5129032F);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(holder.pic.getLayoutParams());
            layoutParams.width = width;
            layoutParams.height = height;
            holder.pic.setLayoutParams(layoutParams);
            return convertView;
        }

        private class ItemViewHolder {
            private SimpleDraweeView pic;

            public ItemViewHolder(View convertView) {
                pic = (SimpleDraweeView) convertView.findViewById(R.id.iv_topic_pic);
            }
        }
    }
}
