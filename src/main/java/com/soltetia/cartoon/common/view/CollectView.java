/*
 * Grid cell that shows one collected manga from a MangaInfoData descriptor: cover image, time,
 * update dot, title and a "description/updateTime" section line. setDescriptor() only stores the
 * descriptor. The views are filled by refreshViews(), which runs through isReady() or
 * setScroll(false), so callers set the descriptor first. initView() sizes the cover so that three
 * cells fit across the screen.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;

public class CollectView extends BaseCustomRlView {

    private SimpleDraweeView coverView;
    private TextView timeView;
    private ImageView pointView;
    private TextView sectionView;
    private TextView mangaNameView;

    private MangaInfoData descriptor;

    public CollectView(Context context) {
        super(context);
    }

    public CollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fills the views from the current descriptor and then reports false.
     */
    @Override
    public boolean isReady() {
        refreshViews();
        return false;
    }

    @Override
    public BaseMarker getDescriptor() {
        // With no descriptor it returns a new empty MangaInfoData instead of null; that object is
        // not stored, so each such call gets a fresh one.
        if (descriptor == null) {
            return new MangaInfoData();
        }
        return descriptor;
    }

    private boolean scrolling = false;

    /**
     * While scroll is true nothing is redrawn; passing false redraws at once from the current
     * descriptor.
     */
    public void setScroll(boolean scroll) {
        this.scrolling = scroll;
        if (!scroll) {
            refreshViews();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_collect;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        // Casts without checking, so a BaseMarker of any other subtype throws ClassCastException
        // here; null is stored as is, and refreshViews() then returns early.
        this.descriptor = (MangaInfoData) descriptor;
    }

    private void refreshViews() {
        if (descriptor == null) {
            return;
        }
        // The cover image URI comes from the descriptor's getAuthor() value and the time text from
        // getCover(), each used as it stands.
        coverView.setImageURI(Uri.parse(StringUtils.nonNull(descriptor.getAuthor())));
        timeView.setText(DateUtils.toDateString(descriptor.getCover()));
        // The dot is shown only when status equals 1; every other status hides it with GONE, so it
        // takes no space.
        pointView.setVisibility(descriptor.getStatus() == 1 ? VISIBLE : GONE);
        mangaNameView.setText(StringUtils.nonNull(descriptor.getTitle()));
        // An empty description is replaced inside the descriptor itself by the "not read" string,
        // so later readers of the same object see that text too.
        if (TextUtils.isEmpty(descriptor.getDescription())) {
            descriptor.setDescription(ManhuarenApplication.getInstance().getResources().getString(R.string.str_not_read));
        }
        // The section line joins description and update time with a slash, and StringUtils.nonNull
        // is applied to each part first.
        sectionView.setText(StringUtils.nonNull(descriptor.getDescription()) + "/" + StringUtils.nonNull(descriptor.getUpdateTime()));
    }

    @Override
    protected void initView(Context context) {
        coverView = findViewById(R.id.iv_pic);
        timeView = findViewById(R.id.tv_time);
        pointView = findViewById(R.id.iv_point);
        mangaNameView = findViewById(R.id.tv_manga_name);
        sectionView = findViewById(R.id.tv_manga_section);
        // Spacing covers four 10 dp gaps plus three 3 dp gaps, and the rest of the width is split
        // three ways; if dipToPx gave 30 and 9 on a 1080 px screen, spacing = 120 + 27 = 147, w =
        // (1080 - 147) / 3 = 311 and h = 311 * 220 / 270 = 253.
        int spacing = ((int) (ManhuarenApplication.dipToPx(10) * 4F) + (int) (ManhuarenApplication.dipToPx(3) * 3F));
        int w = (ManhuarenApplication.getScreenWidth() - spacing) / 3;
        int h = (w * 220 / 270);// 图片比例:高/宽
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        rl.width = w;
        rl.height = h;
        coverView.setLayoutParams(rl);
    }
}
