/*
 * Makes the redeem-code row open the exchange web page when tapped, or the login screen if no user
 * is logged in.
 */
package com.soltetia.cartoon.adapter.myvip;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetia.cartoon.activities.LoginActivity;
import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.module.save.UserSession;

public class MyVipExchangeViewHolder extends RecyclerView.ViewHolder {

    public MyVipExchangeViewHolder(View itemView) {
        super(itemView);
    }

    public void bindExchangeUrl(String url) {
        // A new listener replaces the old one on every bind, so a recycled holder opens the URL of
        // its latest entity.
        itemView.setOnClickListener(new View.OnClickListener() {
            public static final String WEB_TYPE="webType";
            public static final String WEB_AD_URL="webAdUrl";
            @Override
            public void onClick(View v) {
                // The URL is not passed to the login screen, so after logging in the user must tap
                // the row again.
                if (UserSession.getUserIdValue() == -1) {//未登录
                    Intent intent = new Intent(itemView.getContext(), LoginActivity.class);
                    itemView.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(itemView.getContext(), MHRWebActivity.class);
                    intent.putExtra(WEB_TYPE, MHRWebActivity.WEB_TYPE_PAGE_TITLE);
                    intent.putExtra(WEB_AD_URL, url);
                    itemView.getContext().startActivity(intent);
                }
            }
        });
    }
}
