/*
 * Shows the first topic of a list as a full-width banner image and routes a tap on it. The
 * constructor sets the banner size once from the device's smaller screen side. bind loads the
 * image and installs the click handler, and does nothing for a null or empty list.
 */
package com.soltetia.cartoon.adapter.myvip;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetMyVipTopicBean;
import com.soltetia.cartoon.common.utils.RouteUtils2;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;

import java.util.ArrayList;

public class MyVipTopicViewHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView topicImage;

    public MyVipTopicViewHolder(View headerView) {
        super(headerView);
        topicImage = headerView.findViewById(R.id.iv_topic_pic);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topicImage.getLayoutParams();
        params.width = ManhuarenApplication.getMinScreenSize();
        // Keeps a 375:164 aspect ratio with integer math; for a 1080 px smaller side the height is
        // 1080 * 164 / 375 = 472 (472.32 truncated).
        params.height = ManhuarenApplication.getMinScreenSize() * 164 / 375;
        topicImage.setLayoutParams(params);
    }

    public void bind(final ArrayList<GetMyVipTopicBean.Topic> topics) {
        if (StringUtils.isEmptyList(topics)) {
            return;
        }
        // Only the first topic is used; any further topics are ignored.
        topicImage.setImageURI(Uri.parse(StringUtils.safeString(topics.get(0).getImageUrl())));
        topicImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemView == null || itemView.getContext() == null) {
                    return;
                }
                // A route URL takes priority; without one, the skip type, id and URL are used, and
                // the str_h_topic string is passed along with them.
                if (!StringUtils.isEmpty(topics.get(0).getRouteUrl())) {
                    RouteUtils2.openRoute(itemView.getContext(), topics.get(0).getRouteUrl(), topics.get(0).getRouteParams());
                } else {
                    RouteUtils2.openSkipRoute(itemView.getContext(), topics.get(0).getSkipType(), ManhuarenApplication.getInstance().
                                    getString(R.string.str_h_topic), topics.get(0).getSkipId(),
                            topics.get(0).getSkipUrl());
                }
            }
        });
    }
}
