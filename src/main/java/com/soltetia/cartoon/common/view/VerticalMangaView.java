/*
 * Shows one manga entry from a ChapterDownloadData descriptor inside the view_v_manga layout.
 * initView finds the child views, setDescriptor stores the data, and isReady copies name,
 * subtitle, completion marker, cover size, label and cover image onto them.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.config.AppConfig;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 漫画item
 *
 */
public class VerticalMangaView extends BaseCustomRlView implements
		View.OnClickListener {

	private ChapterDownloadData descriptor;
	private TextView nameView;
	private TextView typeView;
	private TextView labelView;
	private SimpleDraweeView coverView;
	private ImageView overImage;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void initView(Context context) {
		overImage = findViewById(R.id.iv_is_over);
		coverView = findViewById(R.id.iv_manga_cover);
		nameView = findViewById(R.id.tv_manga_name);
		typeView = findViewById(R.id.tv_manga_label);
		labelView = findViewById(R.id.tv_label);
	}

	@Override
	public boolean isReady() {
		// Without a descriptor the views are left untouched and the call still returns true.
		if (descriptor == null) {
			return true;
		}

		// Name and subtitle pass through StringUtils.formatUrl before display, the same helper
		// used for the cover URL.
		nameView.setText(StringUtils.formatUrl(descriptor.getMangaName()));
		typeView.setText(StringUtils.formatUrl(descriptor.getSubtitle()));
		// The marker shows only when getMangaIsOver() is exactly 1.
		overImage.setVisibility(descriptor.getMangaIsOver() == 1 ? View.VISIBLE : View.GONE);
		// Copies the cover's current params so their other fields survive, then sets width and
		// height from the descriptor.
		RelativeLayout.LayoutParams relILPs = new RelativeLayout.LayoutParams(
				coverView.getLayoutParams());
		relILPs.width = descriptor.getCoverWidth();
		relILPs.height = descriptor.getCoverHeight();
		coverView.setLayoutParams(relILPs);
		// Logo types 1 to 5 pick AppConfig.filterLabels entries 0 to 4, so type 3 shows
		// filterLabels[2]; any other value hides the label.
		if (descriptor.getMangaLogoType()>=1&&descriptor.getMangaLogoType()<=5) {
			labelView.setVisibility(View.VISIBLE);
			labelView.setText(AppConfig.filterLabels[descriptor.getMangaLogoType()-1]);
		}else {
			labelView.setVisibility(View.GONE);
		}

		loadCover();
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_v_manga;
	}

	@Override
	public void setDescriptor(BaseMarker descriptor) {
		// A descriptor of any other type fails here with ClassCastException.
		this.descriptor = (ChapterDownloadData) descriptor;
	}

	@Override
	public ChapterDownloadData getDescriptor() {
		// Created lazily so a caller can fill it in before binding.
		if (descriptor == null) {
			descriptor = new ChapterDownloadData();
		}
		return descriptor;
	}

	@Override
	public void onClick(View v) {
	}

	@SuppressWarnings("deprecation")
	public VerticalMangaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressWarnings("deprecation")
	public VerticalMangaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalMangaView(Context context) {
		super(context);
	}

	private void loadCover() {
		// Fresco loads the cover by URI into the SimpleDraweeView.
		coverView.setImageURI(Uri.parse(StringUtils.formatUrl(descriptor.getCoverUrl())));
	}

	@Override
	public void onAttached() {
		super.onAttached();
	}

	@Override
	public void onDetached() {
		super.onDetached();
	}

	/**
	 * Uses coverView, which initView assigns, so it works only after initView has run.
	 */
	public void setCropToFill() {
		coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

}
