/*
 * Fills the home header with a row of menu entries and a vertically scrolling notice strip.
 * bindData rebuilds the menus on each call, taking each icon either from a remote URL or from a
 * local image chosen by skip type. It also starts the notice scroll, with a click handler that
 * opens the notice URL in MHRWebActivity. releaseNotice stops the scrolling that bindData started.
 */
package com.soltetia.cartoon.fragments.home.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetHomeV2Bean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.RouteUtils2;
import com.soltetia.cartoon.common.view.VerticalTextView;
import com.soltetia.cartoon.entity.HomeHeadEntity;
import com.manga.mangaxan.R;

import java.util.ArrayList;

public class HomeHeadViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout menuContainer;
    private VerticalTextView noticeView;
    private RelativeLayout noticeContainer;

    public HomeHeadViewHolder(View itemView) {
        super(itemView);
        menuContainer = itemView.findViewById(R.id.ll_menus);
        noticeView = itemView.findViewById(R.id.tv_notice);
        noticeContainer = itemView.findViewById(R.id.rl_notice);

        // Hidden until bindData finds at least one notice.
        noticeContainer.setVisibility(View.GONE);
    }

    public void bindData(Context context, HomeHeadEntity entity) {
        if (entity == null) return;

        if (CommonUtils.isEmpty(entity.getMenus())){
            menuContainer.setVisibility(View.GONE);
        }else{
            menuContainer.setVisibility(View.VISIBLE);
            // Cleared so that rebinding does not duplicate the menu entries.
            menuContainer.removeAllViews();

            for (final GetHomeV2Bean.Menu menu : entity.getMenus()) {
                View menuView = LayoutInflater.from(context).inflate(R.layout.item_menu_view, null);
                ImageView ivMenuIcon = menuView.findViewById(R.id.iv_icon);
                if (CommonUtils.isEmptyString(menu.getIcon())){
                    // Fallback icon when no URL is given: skip types 11, 10 and 7 have their own
                    // images, and 6 or any other type gets the default one.
                    switch (menu.getSkipType()){
                        case 11:
                            ivMenuIcon.setImageResource(R.mipmap.h_icon_head_game);
                            break;
                        case 10:
                            ivMenuIcon.setImageResource(R.mipmap.h_icon_head_book);
                            break;
                        case 7:
                            ivMenuIcon.setImageResource(R.mipmap.h_icon_head_hot);
                            break;
                        case 6:
                        default:
                            ivMenuIcon.setImageResource(R.mipmap.h_icon_head_new);
                            break;
                    }
                }else{
                    ManhuarenApplication.getInstance().imageLoader.displayImage(CommonUtils.nullToEmpty(menu.getIcon()),
                            ivMenuIcon, ImageOptions.getBlankOptions());
                }
                ((TextView) menuView.findViewById(R.id.tv_content)).setText(CommonUtils.nullToEmpty(menu.getTitle()));
                // Giving each entry weight 1 makes the menus share the container's spare space
                // equally.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                // Entries with skip type 0 get no click listener.
                if (menu.getSkipType() != 0) {
                    menuView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A route URL takes priority; otherwise the skip type and browser URL
                            // decide the destination.
                            if (!CommonUtils.isEmptyString(menu.getRouteUrl())){
                                RouteUtils2.openRoute(context, menu.getRouteUrl(), menu.getRouteParams());
                            }else{
                                RouteUtils2.openSkipUrl(context,menu.getSkipType(), menu.getBrowserUrl(), menu.getTitle());
                            }

                        }
                    });
                }
                menuContainer.addView(menuView, params);
            }
        }

        if (CommonUtils.isEmpty(entity.getNotices())) {
            noticeContainer.setVisibility(View.GONE);
        } else {
            noticeContainer.setVisibility(View.VISIBLE);
            // Titles are copied in order, so the index the strip reports on a click maps straight
            // back to entity.getNotices().
            ArrayList<String> list = new ArrayList<>();
            for (GetHomeV2Bean.Notice notice : entity.getNotices()) {
                list.add(notice.getTitle());
            }
            noticeView.setTextList(list);
            noticeView.startScroll();
            noticeView.setOnItemClickListener(new VerticalTextView.OnTextClickListener() {
                @Override
                public void onItemClick(int pos) {
                    // Ignores indexes outside the notice list and notices that have no URL.
                    if (pos >= entity.getNotices().size() || pos < 0) return;
                    if (CommonUtils.isEmptyString(entity.getNotices().get(pos).getUrl())) return;

                    Intent intent = new Intent(context, MHRWebActivity.class);
                    intent.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
                    intent.putExtra("webAdUrl", entity.getNotices().get(pos).getUrl());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Safe to call before or without bindData; it only stops the scroll.
     */
    public void releaseNotice(){
        if (noticeView != null) {
            noticeView.stopScroll();
        }
    }
}
