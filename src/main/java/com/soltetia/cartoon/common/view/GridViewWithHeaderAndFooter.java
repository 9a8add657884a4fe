/*
 * Subclasses in.srain.cube.views.GridViewWithHeaderAndFooter under this package and passes every
 * constructor straight through. It adds no behavior of its own.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * GridView that takes full-width header and footer rows (addHeaderView / addFooterView before
 * setAdapter), as provided by in.srain.cube:grid-view-with-header-footer.
 */
public class GridViewWithHeaderAndFooter extends in.srain.cube.views.GridViewWithHeaderAndFooter {

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
