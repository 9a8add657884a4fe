/*
 * Header row of the ranking section. bind stretches the background image to the screen width and
 * opens the ranking screen when the more icon is tapped.
 */
package com.soltetia.cartoon.fragments.home.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.activities.RankingActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.manga.mangaxan.R;

public class ModularRankTableViewHolder extends RecyclerView.ViewHolder {

    private ImageView bgView;
    private ImageView moreView;

    public ModularRankTableViewHolder(View view) {
        super(view);
        bgView = (ImageView) view.findViewById(R.id.iv_bg);
        moreView = (ImageView) view.findViewById(R.id.iv_more);
    }

    public void bind(final Context context) {
        // The cast requires the background's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
        params.width = ManhuarenApplication.getScreenWidth();
        // Keeps a 1125:198 width-to-height ratio using integer division, so a 1080-pixel screen
        // gives 1080 * 198 / 1125 = 190.
        params.height = ManhuarenApplication.getScreenWidth() * 198 / 1125;
        bgView.setLayoutParams(params);

        moreView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(context, RankingActivity.class);
                context.startActivity(intent);
            }
        });
    }
}
