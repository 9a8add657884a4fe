/*
 * A comic cover tile. It sizes the cover so three fit across the screen at a 3:4 ratio, and
 * isReady fills the title, the section, an optional update-time or hotness line and the status
 * badges from a PopupConfig. The cover image loads through the shared ImageLoader in isReady and
 * again on every attach. Taps report the descriptor's manga id and title to the
 * OnMangaClickListener. onAttached calls loadCover, which reads the descriptor, so a descriptor
 * needs to be set before the view is attached.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CartoonView extends BaseCustomRlView implements View.OnClickListener {
    private RecycledImageView coverView;
    private TextView nameView;
    private TextView sectionView;
    private TextView updateTimeView;
    private ImageView overView;
    private ImageView pointView;
    private PopupConfig cartoonDescriptor;
    private OnMangaClickListener cartoonClickListener;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public CartoonView(Context context) {
        super(context);
    }

    public CartoonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CartoonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_cartoon;
    }

    @Override
    protected void initView(Context context) {
        overView = (ImageView) findViewById(R.id.iv_is_over);
        coverView = (RecycledImageView) findViewById(R.id.iv_cover);
        nameView = (TextView) findViewById(R.id.tv_cartoon_name);
        sectionView = (TextView) findViewById(R.id.tv_cartoon_section);
        updateTimeView = (TextView) findViewById(R.id.tv_update_time);
        pointView = (ImageView) findViewById(R.id.iv_point);
        // Three covers share the screen width minus fixed spacing. For example, a 1080 px screen
        // with space_36 at 108 px gives w = 324.
        int w = (ManhuarenApplication.getScreenWidth() - (int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_36)) / 3;

        ViewGroup.LayoutParams otherLayoutParms = coverView.getLayoutParams();

        // The existing params are copied so layout rules and margins from XML are kept while the
        // width and height change.
        RelativeLayout.LayoutParams layoutparms = new RelativeLayout.LayoutParams(
                otherLayoutParms);
        layoutparms.width = w;
        // Height is width / 0.75, a 3:4 portrait cover, so a width of 324 gives a height of 432.
        layoutparms.height = (int) ((float) w / 0.75f);
        coverView.setLayoutParams(layoutparms);
        setOnClickListener(this);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // The cover is reloaded on every attach, in addition to the load in isReady.
        loadCover();
    }

    @Override
    public boolean isReady() {
        // With no descriptor the view reports ready but shows no model data.
        if (cartoonDescriptor == null) {
            return true;
        }
        nameView.setText(StringUtils.nonNull(cartoonDescriptor.getTitle()));
        sectionView.setText(StringUtils.nonNull(cartoonDescriptor.getSectionText()));
        nameView.setGravity(cartoonDescriptor.getGravity());
        // The time text wins over hotness when both flags are set; with neither flag, the line is
        // removed from the layout.
        if (cartoonDescriptor.isShowTime()) {
            updateTimeView.setVisibility(View.VISIBLE);
            updateTimeView.setText(StringUtils.nonNull(cartoonDescriptor.getTimeText()));
        } else if (cartoonDescriptor.isShowHot()) {  // 如果需要显示热度
            updateTimeView.setVisibility(View.VISIBLE);
            updateTimeView.setText(StringUtils.formatNumber(cartoonDescriptor.getHotCount()));

            // 添加icon

            Drawable icon;
            // The theme-aware overload is only available from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                icon = getResources().getDrawable(R.mipmap.icon_classify_hot, context.getTheme());
            } else {
                icon = getResources().getDrawable(R.mipmap.icon_classify_hot);
            }
            // Compound drawables need explicit bounds; the icon's minimum size is used.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            updateTimeView.setCompoundDrawablePadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_5));
            updateTimeView.setCompoundDrawables(icon, null, null, null); //设置左图标
        } else {
            updateTimeView.setVisibility(View.GONE);
        }
        // The "over" badge shows for a non-zero getMangaIsOver and always hides the point icon.
        // INVISIBLE keeps the point icon's space in the layout.
        overView.setVisibility(cartoonDescriptor.getMangaIsOver() == 0 ? View.GONE : View.VISIBLE);
        if(overView.getVisibility() == VISIBLE){
            pointView.setVisibility(View.GONE);
        } else{
            pointView.setVisibility(cartoonDescriptor.getMangaIsNewest() == 0 ? View.INVISIBLE : View.VISIBLE);
        }

        // New params copied from the current ones add top and right margins of space_3 each. A
        // false flag on a later call does not remove them.
        if (cartoonDescriptor.isAddCoverMargin()) {
            int margin = (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_3);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(coverView.getLayoutParams());
            params.setMargins(0, margin, margin, 0);
            coverView.setLayoutParams(params);
        }
        loadCover();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when no listener or no descriptor is set.
        if (cartoonClickListener != null && cartoonDescriptor != null) {
            cartoonClickListener.onCartoonClick(cartoonDescriptor.getMangaId(), cartoonDescriptor.getTitle());
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
    }

    /**
     * Reads the descriptor without a null check, so setDescriptor must come first.
     */
    private void loadCover() {
        imageLoader.displayImage(StringUtils.nonNull(cartoonDescriptor.getCoverUrl()), coverView, ImageOptions.getDefaultNoScaleOptions());
    }

    public void hideSection() {
        // INVISIBLE keeps the section's space in the layout.
        sectionView.setVisibility(View.INVISIBLE);
    }

    public void showSection() {
        sectionView.setVisibility(View.VISIBLE);
    }

    @Override
    public BaseMarker getDescriptor() {
        return cartoonDescriptor;
    }

    @Override
    public void setDescriptor(BaseMarker cartoonDescriptor) {
        // A plain cast: null is stored and clears the model, and any type other than PopupConfig
        // fails.
        this.cartoonDescriptor = (PopupConfig) cartoonDescriptor;
    }

    public void setOnCartoonViewClick(OnMangaClickListener cartoonClickListener) {
        this.cartoonClickListener = cartoonClickListener;
    }

    public interface OnMangaClickListener {
        void onCartoonClick(int mangaId, String name);
    }
}
