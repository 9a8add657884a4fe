/*
 * Home feed block that shows a single activity banner. Its image and title come from the first
 * item of the descriptor's activity theme, and tapping the image opens that item's destination.
 * Data is bound from both onAttached and isReady. bindData and onClick both return early when the
 * theme or its item list is null or empty. The descriptor is cast to ActivityDescriptor when set,
 * so passing any other BaseMarker type fails there.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.BaseCustomLlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.RouteUtils2;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.HomeActivityThemeEntity;
import com.manga.mangaxan.R;

public class HomeActivityView extends BaseCustomLlView implements View.OnClickListener {

    private TextView infoText;
    private SimpleDraweeView image;
    private ActivityDescriptor descriptor;
    private View space;
    private View line;

    public HomeActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeActivityView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_home_activity;
    }

    @Override
    protected void initView(Context context) {
        image = (SimpleDraweeView) findViewById(R.id.iv_activity_pic);
        infoText = (TextView) findViewById(R.id.tv_info);
        space = findViewById(R.id.space);
        line = findViewById(R.id.line);
        // The banner is the screen width minus space_20, which covers the two space_10 side
        // margins, and its height is 0.40425533 of that width; e.g. a 1080 px screen with space_20
        // at 40 px gives width 1040 and height (int)(1040 * 0.40425533) = 420.
        int margin = (int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_10);
        int width = ManhuarenApplication.getScreenWidth() - (int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_20);
        int height = (int) (width * 0.40425533F);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(image.getLayoutParams());
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.setMargins(margin, margin, margin, margin);
        image.setLayoutParams(layoutParams);
        image.setOnClickListener(this);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        bindData();
    }

    private void bindData() {
        // This guard ensures the get(0) calls below always have an element to read.
        if (descriptor == null || descriptor.getActivityTheme() == null || descriptor.getActivityTheme().getItems() == null || descriptor.getActivityTheme().getItems().size() == 0) {
            return;
        }
        // Only the first item is shown; any later items in the list are ignored.
        infoText.setText(descriptor.getActivityTheme().getItems().get(0).getTitle());
        image.setImageURI(Uri.parse(StringUtils.toSafeString(descriptor.getActivityTheme().getItems().get(0).getImageUrl())));
    }

    @Override
    public BaseMarker getDescriptor() {
        return descriptor;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        this.descriptor = (ActivityDescriptor) descriptor;
    }

    /**
     * Rebinds the title and image from the current descriptor each time it is called, and always
     * reports false.
     */
    @Override
    public boolean isReady() {
        bindData();
        return false;
    }

    /**
     * Hides both the space and the divider line when {@code hidden} is true.
     */
    public void setPlaceholderHidden(boolean hidden) {
        space.setVisibility(hidden ? View.GONE : View.VISIBLE);
        line.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_pic:
                if (descriptor == null || descriptor.getActivityTheme() == null || descriptor.getActivityTheme().getItems() == null
                        || descriptor.getActivityTheme().getItems().size() == 0) {
                    return;
                }
                // Like bindData, this acts only on the first item, so the tap opens whatever that
                // item describes.
                HomeActivityThemeEntity.Item activityModel = descriptor.getActivityTheme().getItems().get(0);
                // A route is used only when both routeParams and routeUrl are non-empty. If either
                // is empty, the item falls back to skip-type navigation with the activity label
                // string.
                if (StringUtils.isEmpty(activityModel.getRouteParams())
                        || StringUtils.isEmpty(activityModel.getRouteUrl())) {
                    RouteUtils2.openBySkipType(context, activityModel.getSkipType(), ManhuarenApplication.getInstance().getString(R.string.str_h_activity), activityModel.getSkipId(), activityModel.getSkipUrl());
                } else {
                    RouteUtils2.openByRoute(context, activityModel.getRouteUrl(), activityModel.getRouteParams());
                }
                break;
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
    }
}
