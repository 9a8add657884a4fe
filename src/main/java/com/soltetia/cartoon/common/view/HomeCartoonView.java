/*
 * Grid tile that shows a comic or a promotion, bound from a PopupConfig descriptor. isReady pushes
 * the descriptor into the badge, texts, new-dot and cover and then returns true. onAttached only
 * reloads the cover through Fresco. A tap anywhere on the tile goes to one of two listeners that
 * the host registers separately. The cover size is fixed in initView, before any data arrives.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.AdImageLoader;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;

/**
 * Grid tile. A promoteSkipType of 0 means a comic; any other value means a promotion. updateView,
 * loadCover and onClick all branch on this same test, so they must change together.
 */
public class HomeCartoonView extends BaseCustomRlView implements View.OnClickListener {

    private RecycledImageView overIcon;
    private SimpleDraweeView cover;
    private TextView nameText;
    private TextView sectionText;
    private TextView updateTimeText;
    private ImageView pointIcon;
    private PopupConfig descriptor;
    private CartoonClickListener cartoonListener;
    private PromoteClickListener promoteListener;

    public HomeCartoonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeCartoonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeCartoonView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_cartoon_home;
    }

    @Override
    protected void initView(Context context) {
        overIcon = (RecycledImageView) findViewById(R.id.iv_is_over);
        cover = (SimpleDraweeView) findViewById(R.id.iv_cover);
        nameText = (TextView) findViewById(R.id.tv_cartoon_name);
        sectionText = (TextView) findViewById(R.id.tv_cartoon_section);
        updateTimeText = (TextView) findViewById(R.id.tv_update_time);
        pointIcon = (ImageView) findViewById(R.id.iv_point);

        // Three tiles share the screen width minus space_36, and the cover keeps a 3:4
        // width-to-height ratio; e.g. a 1080 px screen with space_36 at 72 px gives width (1080 -
        // 72) / 3 = 336 and height (int)(336 / 0.75) = 448.
        int width = (ManhuarenApplication.getScreenWidth() - (int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_36)) / 3;
        int height = (int) (width / 0.75F);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cover.getLayoutParams());
        layoutParams.width = width;
        layoutParams.height = height;
        cover.setLayoutParams(layoutParams);
        // The listener is set on the tile itself rather than on the cover, so a tap anywhere on
        // the tile reaches onClick.
        setOnClickListener(this);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        loadCover();
    }

    @Override
    public boolean isReady() {
        // With no descriptor, the views are left untouched and the method still returns true.
        if (descriptor == null) return true;
        if (descriptor.getPromoteSkipType() == 0) {
            // With no promote logo, the built-in badge is shown only when mangaIsOver is non-zero.
            // Otherwise the promote logo is loaded as an image URL into the badge.
            if (StringUtils.isEmpty(descriptor.getPromoteLogo())) {
                overIcon.setImageResource(R.mipmap.icon_is_over_top);
                overIcon.setVisibility(descriptor.getMangaIsOver() == 0 ? View.GONE : View.VISIBLE);
            } else {
                overIcon.setImageBitmap(null);
                ManhuarenApplication.getInstance().imageLoader.displayImage(StringUtils.toSafeString(descriptor.getPromoteLogo()), overIcon);
                overIcon.setVisibility(View.VISIBLE);
            }
            nameText.setText(StringUtils.toSafeString(descriptor.getTitle()));
            sectionText.setText(StringUtils.toSafeString(descriptor.getSectionText()));
            nameText.setGravity(descriptor.getGravity());
            // showTime takes priority over showHot, so at most one of the time text or the hot icon
            // is applied.
            if (descriptor.isShowTime()) {
                updateTimeText.setVisibility(View.VISIBLE);
                updateTimeText.setText(StringUtils.toSafeString(descriptor.getTimeText()));
            } else if (descriptor.isShowHot()) {
                updateTimeText.setVisibility(View.VISIBLE);
                updateTimeText.setText(StringUtils.toText(descriptor.getHotCount()));
                Drawable hotIcon;
                // The theme-aware getDrawable overload exists from API 21 on; older versions use
                // the single-argument form.
                if (Build.VERSION.SDK_INT >= 21) {
                    hotIcon = getResources().getDrawable(R.mipmap.icon_classify_hot, context.getTheme());
                } else {
                    hotIcon = getResources().getDrawable(R.mipmap.icon_classify_hot);
                }
                // setCompoundDrawables uses the drawable's bounds as given, and zero bounds draw
                // nothing, so the icon is sized to its minimum width and height here.
                hotIcon.setBounds(0, 0, hotIcon.getMinimumWidth(), hotIcon.getMinimumHeight());
                updateTimeText.setCompoundDrawablePadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_5));
                updateTimeText.setCompoundDrawables(hotIcon, null, null, null);
            } else {
                updateTimeText.setVisibility(View.GONE);
            }
            // The new-dot uses INVISIBLE rather than GONE when mangaIsNewest is 0, so its space
            // stays reserved in the layout.
            pointIcon.setVisibility(descriptor.getMangaIsNewest() == 0 ? View.INVISIBLE : View.VISIBLE);
            // Adds a space_3 top and right margin to the cover; the new params copy the cover's
            // current width and height.
            if (descriptor.isAddCoverMargin()) {
                int margin = (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_3);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cover.getLayoutParams());
                layoutParams.setMargins(0, margin, margin, 0);
                cover.setLayoutParams(layoutParams);
            }
        } else {
            // In the promotion branch, the badge is handed to AdImageLoader with the ad-sign flag
            // and URL, and the name shows the promote title. The time, hot and new-dot views are
            // not touched in this branch.
            AdImageLoader.displayGdtAd(overIcon, descriptor.getShowAdSign(), descriptor.getAdSignUrl(),
                    ManhuarenApplication.getInstance().imageLoader);
            sectionText.setText(StringUtils.toSafeString(descriptor.getSectionText()));
            nameText.setText(StringUtils.toSafeString(descriptor.getPromoteTitle()));
            nameText.setGravity(descriptor.getGravity());
        }
        // The cover is also loaded here, not only in onAttached, so a descriptor set after
        // attachment still gets its image.
        loadCover();
        return true;
    }

    /**
     * Picks coverUrl for a comic or promoteImage for a promotion, then gives the cover a new
     * Fresco controller with animation autoplay, so animated images start once loaded. The
     * descriptor is dereferenced immediately, so it must be set before this runs.
     */
    private void loadCover() {
        String url;
        if (descriptor.getPromoteSkipType() == 0) {
            url = descriptor.getCoverUrl();
        } else {
            url = descriptor.getPromoteImage();
        }
        cover.setController(Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse(StringUtils.toSafeString(url))).build());
    }

    @Override
    public void onClick(View v) {
        // Returns without doing anything whenever no cartoon listener is registered, even for
        // promotion tiles.
        if (cartoonListener == null || descriptor == null) return;
        if (descriptor.getPromoteSkipType() == 0) {
            // Arguments map to themeTitle, mangaId, mangaName and position in the order declared by
            // CartoonClickListener.
            cartoonListener.onCartoonClick(descriptor.getThemeTitle(), descriptor.getMangaId(),
                    descriptor.getTitle(), descriptor.getPosition());
        } else {
            promoteListener.onPromoteClick(descriptor.getThemeTitle(), descriptor.getPromoteId(),
                    descriptor.getRouteUrl(), descriptor.getRouteParams(), descriptor.getPosition());
        }
    }

    public void setOnCartoonViewClick(CartoonClickListener listener) {
        this.cartoonListener = listener;
    }

    public void setPromoteViewClick(PromoteClickListener listener) {
        this.promoteListener = listener;
    }

    @Override
    public void onDetached() {
        super.onDetached();
    }

    public void hideSection() {
        // INVISIBLE, unlike GONE, keeps the section text's space in the layout.
        sectionText.setVisibility(View.INVISIBLE);
    }

    public void showSection() {
        sectionText.setVisibility(View.VISIBLE);
    }

    @Override
    public BaseMarker getDescriptor() {
        return descriptor;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        // Casts to PopupConfig; any other BaseMarker type throws ClassCastException here.
        this.descriptor = (PopupConfig) descriptor;
    }

    public interface CartoonClickListener {
        void onCartoonClick(String themeTitle, int mangaId, String mangaName, int position);
    }

    public interface PromoteClickListener {
        /**
         * Receives the promote id, route URL and route params exactly as the descriptor holds
         * them.
         */
        void onPromoteClick(String themeTitle, int promoteId, String routeUrl, String routeParams, int position);
    }
}
