/*
 * Turns dimension resources from the application instance into whole pixel sizes for layout code.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.mangax.pay.R;

public class DimenUtils {

    /**
     * Width of count items of space_45 with space_5 between neighbours plus one leading space_5;
     * for count 3 that is space_5 + 3·space_45 + 2·space_5, and count 0 gives 0. The int cast
     * truncates the float sum.
     */
    public static int getItemsWidth(int count){
        return (int) (ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_5)
                + ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_45)*count
                                + ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_5)*(count-1));
    }

    /**
     * Height of the top navigation (title) bar, space_44.
     */
    public static int getNavBarHeight(){
        return (int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_44);
    }

    /**
     * Uses the same space_44 dimension as the nav bar height.
     */
    public static int getIconSize(){
        return (int) ManhuarenApplication.getInstance().getResources().getDimension(R.dimen.space_44);
    }
}
