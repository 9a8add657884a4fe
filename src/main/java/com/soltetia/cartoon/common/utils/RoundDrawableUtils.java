/*
 * Builds a solid-colour rounded rectangle whose height and corner radius come from the space_15
 * dimension and whose width is twice that.
 */
package com.soltetia.cartoon.common.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.mangax.pay.R;

public class RoundDrawableUtils {

    // 根据颜色生成圆角图片
    public static Drawable createRoundedColorDrawable(String colorStr) {
        // getDimension gives pixels for the screen density, truncated to int here; a radius equal
        // to the full height rounds both short ends into half circles.
        int space_15_dp = (int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_15);

        // Color.parseColor throws IllegalArgumentException for a string it does not recognise,
        // such as one not in "#RRGGBB" form or a known colour name.
        int color = Color.parseColor(colorStr);
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(color);
        myGrad.setCornerRadius(space_15_dp);
        myGrad.setSize(2 * space_15_dp, space_15_dp);
        return myGrad;
    }
}
