/*
 * A deprecated layout that gathers six SectionView children and holds a SectionInfoArrayHolder as
 * its descriptor. initView, the base class hook, fetches the children by id. getLayoutId names the
 * layout those ids belong to. The view counts as ready only once a descriptor with at least one
 * section has been set.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.soltetia.cartoon.base.BaseCustomLlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.manga.mangaxan.R;

/**
 * 分区视图布局，包含六个 SectionView
 */
@Deprecated
public class SectionViews extends BaseCustomLlView {

    /**
     * Read by isReady and getDescriptor, and written only through setDescriptor.
     */
    private SectionInfoArrayHolder descriptor;
	
    private SectionView[] sectionViews;

	public SectionViews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    protected void initView(Context context) {
        // Slot i holds the child with id position(i+1), so slots 0 to 5 match position1 to
        // position6.
        sectionViews = new SectionView[6];
        sectionViews[0] = (SectionView) findViewById(R.id.position1);
        sectionViews[1] = (SectionView) findViewById(R.id.position2);
        sectionViews[2] = (SectionView) findViewById(R.id.position3);
        sectionViews[3] = (SectionView) findViewById(R.id.position4);
        sectionViews[4] = (SectionView) findViewById(R.id.position5);
        sectionViews[5] = (SectionView) findViewById(R.id.position6);
    }
    
    public SectionViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionViews(Context context) {
        super(context);
    }

    @Override
    public boolean isReady() {
        // A null descriptor, a null sections array or a zero-length array all report not ready.
        return descriptor != null && descriptor.getSections() != null && descriptor.getSections().length != 0;
    }

    @Override
    public BaseMarker getDescriptor() {
        return descriptor;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_d_sections;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        // The cast throws ClassCastException for any other BaseMarker type. A null descriptor
        // passes the cast and leaves the view not ready.
        this.descriptor = (SectionInfoArrayHolder) descriptor;
    }
	
}
