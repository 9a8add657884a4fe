/*
 * Home feed block with up to two side-by-side category images, filled from the first two entries
 * of the descriptor's type themes. The images are sized in initView and rebound from both
 * onAttached and isReady. Each tap opens the matching entry through skip-type navigation. The
 * descriptor is cast to TypeDescriptor when set.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.BaseCustomLlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.RouteUtils2;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;

public class HomeTypeView extends BaseCustomLlView implements View.OnClickListener {

    private SimpleDraweeView[] pics;
    private View space;
    private TypeDescriptor descriptor;

    public HomeTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTypeView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_home_type;
    }

    @Override
    protected void initView(Context context) {
        pics = new SimpleDraweeView[2];
        pics[0] = (SimpleDraweeView) findViewById(R.id.iv_image1);
        pics[1] = (SimpleDraweeView) findViewById(R.id.iv_image2);
        // Each image gets half of the screen width left after subtracting 30 dp, and a height of
        // 0.6 times that width; e.g. a 1080 px screen at density 3 gives (1080 - 90) / 2 = 495
        // wide and (int)(495 * 0.6) = 297 tall.
        int imageWidth = (ManhuarenApplication.getScreenWidth() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30F, ManhuarenApplication.getInstance().getResources().getDisplayMetrics())) / 2;
        int imageHeight = (int) (imageWidth * 0.6F);
        // The params are cast and edited in place, so both images must be direct children of a
        // LinearLayout in the inflated layout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pics[0].getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        pics[0].setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) pics[1].getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        pics[1].setLayoutParams(layoutParams);
        space = findViewById(R.id.space);

        pics[0].setOnClickListener(this);
        pics[1].setOnClickListener(this);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        bindImages();
    }

    private void bindImages() {
        // When the list is missing or empty, nothing is hidden, so the images keep whatever they
        // showed before.
        if (descriptor.getTypeThemes() == null || descriptor.getTypeThemes().size() == 0) {
            return;
        }
        // Both images are hidden first, so a list with a single entry leaves the second image
        // hidden.
        pics[0].setVisibility(View.GONE);
        pics[1].setVisibility(View.GONE);
        // The i <= 1 bound caps binding at the two image views; e.g. three themes show entries 0
        // and 1 only.
        for (int i = 0; i < descriptor.getTypeThemes().size() && i <= 1; i++) {
            pics[i].setVisibility(View.VISIBLE);
            pics[i].setImageURI(Uri.parse(StringUtils.toSafeString(descriptor.getTypeThemes().get(i).getImageUrl())));
        }
    }

    @Override
    public boolean isReady() {
        bindImages();
        // Always returns false after rebinding the images.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (descriptor == null || StringUtils.isEmptyList(descriptor.getTypeThemes())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_image1:
                RouteUtils2.openBySkipType(context, descriptor.getTypeThemes().get(0).getSkipType(), ManhuarenApplication.getInstance().getString(R.string.str_h_type), descriptor.getTypeThemes().get(0).getSkipId(), descriptor.getTypeThemes().get(0).getSkipUrl());
                break;
            case R.id.iv_image2:
                // The second image acts only when a second entry exists. The first image needs
                // only a non-empty list, which the guard above already ensures.
                if (descriptor.getTypeThemes().size() < 2) return;
                RouteUtils2.openBySkipType(context, descriptor.getTypeThemes().get(1).getSkipType(), ManhuarenApplication.getInstance().getString(R.string.str_h_type), descriptor.getTypeThemes().get(1).getSkipId(), descriptor.getTypeThemes().get(1).getSkipUrl());
                break;
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
    }

    /**
     * Hides the space when {@code hidden} is true.
     */
    public void setSpaceHidden(boolean hidden) {
        space.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public BaseMarker getDescriptor() {
        return descriptor;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        this.descriptor = (TypeDescriptor) descriptor;
    }
}
