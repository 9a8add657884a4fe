/*
 * Recommendation ad view, backed by a RecommendDescriptor, that finds its title, cover and content
 * views from its layout. In the code here it binds no data to them, isReady always reports true,
 * and clicks and attach/detach do nothing beyond the base class.
 */
package com.soltetia.cartoon.common.view.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.manga.mangaxan.R;

public class HRecommendAdView extends BaseCustomRlView implements View.OnClickListener{

    private TextView adTitle;
    private RecycledImageView adCover;
    private TextView adContent;

    public HRecommendAdView(Context context) {
        super(context);
    }

    public HRecommendAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HRecommendAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttached() {
        super.onAttached();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adview_h_recommend;
    }

    @Override
    protected void initView(Context context) {
        adTitle = (TextView) findViewById(R.id.tv_ad_title);
        adCover = (RecycledImageView) findViewById(R.id.iv_ad_cover);
        adContent = (TextView) findViewById(R.id.tv_ad_content);
    }

    @Override
    public boolean isReady() {
        // Always returns true; nothing is loaded or checked first.
        return true;
    }

    @Override
    public RecommendDescriptor getDescriptor() {
        // Unlike DetailCommentAdView, this returns null when no descriptor has been set.
        return descriptor;
    }

    private RecommendDescriptor descriptor;

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        // Throws ClassCastException if the marker is not a RecommendDescriptor.
        this.descriptor = (RecommendDescriptor)descriptor;
    }

    @Override
    public void onDetached() {
        super.onDetached();
    }

    @Override
    public void onClick(View v) {
    }
}
