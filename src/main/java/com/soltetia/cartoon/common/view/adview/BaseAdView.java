/*
 * Base view that loads the public ads of one ad place and leaves their display to subclasses.
 * isReady starts the request for the place from getAdPlace (the reader by default) and returns at
 * once. On success the answer goes to bindData; failures and custom errors are dropped, so nothing
 * is bound in those cases. Subclasses build click handlers with buildClickListener and report each
 * slot's visibility through setVisibleAt, which keeps a per-group map and recomputes the view's
 * own visibility on every call.
 */
package com.soltetia.cartoon.common.view.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.bean.GetAdsBean;
import com.soltetia.cartoon.bean.SkipType3Bean;
import com.soltetia.cartoon.common.utils.RouteUtils;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;

/**
 * Base of the views that show the app's public ads of one ad place (public/getAds). isReady()
 * loads the place's ads and hands them to bindData(). Each ad slot of a group can be hidden; the
 * view hides itself once every slot it knows of is hidden.
 */
public abstract class BaseAdView extends BaseCustomRlView {

    /** Ad place (and slot group) of the reader's pages. */
    public static final int POSITION_READER = 1;

    private BaseMarker descriptor;
    /**
     * Maps group id to (slot position to visible). Entries are only added or overwritten, never
     * removed, so a slot that was reported once keeps counting.
     */
    private final SparseArray<SparseBooleanArray> slotVisibility = new SparseArray<>();

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the loaded ads; called with null when the place has none.
     */
    protected abstract void bindData(GetAdsBean adsBean);

    /**
     * The ad place whose ads this view loads.
     */
    protected int getAdPlace() {
        // Overriding this changes which place isReady asks for.
        return POSITION_READER;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public BaseMarker getDescriptor() {
        return descriptor;
    }

    /**
     * Loads the ads of the place; they are bound when the answer arrives, so this returns false.
     */
    @Override
    public boolean isReady() {
        // The callback runs after this method has returned, so the false below never reflects the
        // outcome of the request.
        ComicApi.getPublicAds(getAdPlace(), 0, "", new MHRCallbackListener<GetAdsBean>() {
            @Override
            public void onSuccess(GetAdsBean bean) {
                bindData(bean);
            }

            @Override
            public void onFailure(HttpException e) {
            }

            @Override
            public void onCustomException(String code, String message) {
            }
        });
        return false;
    }

    /**
     * Click handler that opens an ad's target: the route of its skip type with the target's url
     * and id, titled with the ad's title.
     */
    protected OnClickListener buildClickListener(final int skipType, final SkipType3Bean skipParam, final String title) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null skipParam is allowed: url and id are then both passed as null instead of
                // throwing.
                String url = skipParam == null ? null : skipParam.getUrl();
                String id = skipParam == null ? null : skipParam.getId();
                RouteUtils.routeBannerSimple(getContext(), skipType, url, id, title);
            }
        };
    }

    /**
     * Shows or hides the ad slot at position of the group; the view is gone while all slots it
     * was told about are hidden.
     */
    protected void setVisibleAt(int group, int position, boolean visible) {
        SparseBooleanArray slots = slotVisibility.get(group);
        if (slots == null) {
            slots = new SparseBooleanArray();
            slotVisibility.put(group, slots);
        }
        slots.put(position, visible);
        boolean anyVisible = false;
        // Scans every group and stops at the first visible slot. For example, group 1 with slots
        // {0:false, 2:true} keeps the view VISIBLE even when this call hid slot 0.
        for (int g = 0; g < slotVisibility.size() && !anyVisible; g++) {
            SparseBooleanArray groupSlots = slotVisibility.valueAt(g);
            for (int i = 0; i < groupSlots.size(); i++) {
                if (groupSlots.valueAt(i)) {
                    anyVisible = true;
                    break;
                }
            }
        }
        setVisibility(anyVisible ? VISIBLE : GONE);
    }
}
