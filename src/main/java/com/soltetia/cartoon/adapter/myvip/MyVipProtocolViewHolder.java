/*
 * Shows two underlined text links in the VIP protocol row, and tapping either one opens a fixed
 * web page in MHRWebActivity. The constructor only styles the links, so bindClickListeners must be
 * called before they respond to taps.
 */
package com.soltetia.cartoon.adapter.myvip;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.activities.MHRWebActivity;
import com.manga.mangaxan.R;

/**
 * 协议
 */
public class MyVipProtocolViewHolder extends RecyclerView.ViewHolder {
    private TextView firstLinkView;
    private TextView secondLinkView;

    public MyVipProtocolViewHolder(View headerView) {
        super(headerView);
        firstLinkView = headerView.findViewById(R.id.tv_content1);
        secondLinkView = headerView.findViewById(R.id.tv_content2);
        // setFlags replaces all paint flags with underline alone, which is why anti-aliasing is
        // turned back on right after for each link.
        firstLinkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        firstLinkView.getPaint().setAntiAlias(true);
        secondLinkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        secondLinkView.getPaint().setAntiAlias(true);
    }

    /**
     * Each call installs new listener instances that replace any earlier ones on both links.
     */
    public void bindClickListeners() {
        firstLinkView.setOnClickListener(createLinkClickListener());
        secondLinkView.setOnClickListener(createLinkClickListener());
    }

    /**
     * Both links share one kind of listener that branches on the clicked view's id. Any other id
     * does nothing. Both pages open with the WEB_TYPE_AD web type.
     */
    private View.OnClickListener createLinkClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a context no activity can be started, so the tap is ignored.
                if (itemView == null || itemView.getContext() == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.tv_content1:
                        Intent firstIntent = new Intent(itemView.getContext(), MHRWebActivity.class);
                        firstIntent.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
                        firstIntent.putExtra("webAdUrl", "https://www.comic-vip.example/yhxz-viphy");
                        itemView.getContext().startActivity(firstIntent);
                        break;
                    case R.id.tv_content2:
                        Intent secondIntent = new Intent(itemView.getContext(), MHRWebActivity.class);
                        secondIntent.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
                        secondIntent.putExtra("webAdUrl", "https://www.comic-vip.example/yhxz-vipzdxf");
                        itemView.getContext().startActivity(secondIntent);
                        break;
                }
            }
        };
    }
}
