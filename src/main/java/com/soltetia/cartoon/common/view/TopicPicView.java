/*
 * Builds a row of picture tiles from the PictureInfoEntity list in its PictureListHolder
 * descriptor and opens ImagePagerActivity when one is tapped. isReady rebuilds the children
 * through refreshPictures and setPictures, which choose a layout by count: one larger image from
 * the 540 URL, two to four thumbnails from the 140 URL, or three thumbnails plus a fourth overlaid
 * with the total count. The constructors fix thumbnail size and margins from the screen width, and
 * every tile's click listener builds the pager's URL lists from the full picture list.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.soltetia.cartoon.activities.ImagePagerActivity;
import com.soltetia.cartoon.base.BaseCustomLlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.ImagePagerBean;
import com.soltetia.cartoon.common.image.ImagePipelineConfigs;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.PictureInfoEntity;
import com.mangax.pay.R;

import java.util.ArrayList;
import java.util.List;

public class TopicPicView extends BaseCustomLlView {

	/**
	 * Screen widths above 480 get space_70 tiles, others space_65.
	 */
	private final int screenThreshold = 480;
	private PictureListHolder descriptor;

	private final int defaultHeight = 340;
	/**
	 * Set by each constructor; loadThumbnail uses it both as the tile size and as the decode size.
	 */
	private int imageSize = 0;
	private OnPicClickListener clickListener;
	private LinearLayout.LayoutParams imageParams, textParams;

	@Override
	protected void initView(Context context) {

	}

	@Override
	public boolean isReady() {
		// Rebuilds the tiles on every call and always returns false.
		refreshPictures();
		return false;
	}

	private void refreshPictures() {
		// Only a non-null descriptor with a non-empty list triggers a rebuild; otherwise the
		// current children and visibility are left unchanged.
		if (descriptor != null
				&& !StringUtils.isListEmpty(descriptor.getPictures())) {
			setPictures(descriptor.getPictures());
		}
	}

	private void setPictures(ArrayList<PictureInfoEntity> pictures) {
		// Clearing first means repeated rebuilds replace the tiles instead of appending to them.
		removeAllViews();
		if (pictures == null) {
			return;
		}
		setVisibility(View.VISIBLE);

		int length = pictures.size();

		// Counts two to four: each picture gets a thumbnail sharing the same imageParams object,
		// so its size and right margin of space_10 apply to all of them.
		if (length < 5 && length > 1) {
			for (int i = 0; i < pictures.size(); i++) {
				SimpleDraweeView img = loadThumbnail(pictures.get(i).getUrl140(),
						imageParams);
				img.setOnClickListener(createClickListener(i, pictures, false));
				addView(img);
			}
		} else if (length == 1) {
			// A single picture is shown as a space_170 square from the 540 URL, and its click
			// passes is540 so the pager previews match.
			int size = (int) context.getResources().getDimension(R.dimen.space_170);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,
					size);
			SimpleDraweeView img = loadImageView(pictures.get(0).getUrl540(), params,
					size);
			img.setOnClickListener(createClickListener(0, pictures, true));
			addView(img);
		} else if (length >= 5) {
			// loading pictures
			for (int i = 0; i < 3; i++) {
				// Five or more: only pictures 0 to 2 get plain thumbnails, picture 3 becomes the
				// counted tile, and the rest are reachable only through the pager.
				SimpleDraweeView img = loadThumbnail(pictures.get(i).getUrl140(),
						imageParams);
				img.setOnClickListener(createClickListener(i, pictures, false));
				addView(img);
			}

			RelativeLayout.LayoutParams relILPs = new RelativeLayout.LayoutParams(
					imageSize, imageSize);


			// loading picture wall
			SimpleDraweeView img = loadThumbnail(pictures.get(3).getUrl140(),
					relILPs);

			// The fourth tile wraps the thumbnail and label in a RelativeLayout that takes
			// imageParams so it lines up with the other tiles, while the image inside uses
			// RelativeLayout params of imageSize.
			RelativeLayout relativeLayout = new RelativeLayout(context);
			relativeLayout.setLayoutParams(imageParams);

			RelativeLayout.LayoutParams textViewILPs = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Pins the count label to the tile's bottom-right corner.
			textViewILPs.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			textViewILPs.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

			TextView textView = new TextView(context);
			textView.setLayoutParams(textViewILPs);
			// The label joins str_common, the total count and str_album, so seven pictures show
			// the count 7 even though four tiles are visible.
			textView.setText(context.getResources().getString(
					com.manga.mangaxan.R.string.str_common)
					+ length
					+ context.getResources().getString(com.manga.mangaxan.R.string.str_album));
			textView.setTextColor(Color.WHITE);

			// Size 10 is in scaled pixels, the default unit of setTextSize(float).
			textView.setTextSize(10);
			textView.setBackgroundColor(Color.BLACK);
			textView.getBackground().setAlpha(178); // 透明度：70%

			relativeLayout.addView(img);
			relativeLayout.addView(textView);
			// The whole wrapper is clickable and opens the pager at position 3.
			relativeLayout.setOnClickListener(createClickListener(3, pictures, false));
			addView(relativeLayout);
		} else {
			// Reached only for an empty list, which hides the view.
			setVisibility(View.GONE);
		}
	}

	private View.OnClickListener createClickListener(final int position, final ArrayList<PictureInfoEntity> pictures, final boolean is540) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL lists are rebuilt on each tap from the picture list captured when the
				// tile was made.
				ImagePagerBean imagePagerBean = new ImagePagerBean();
				imagePagerBean.setP(position);
				List<String> originUrls = new ArrayList<>();
				List<String> acronymsUrls = new ArrayList<>();
				for (int i = 0; i < pictures.size(); i++) {
					// Null entries are skipped in both lists at once, so originUrls and
					// acronymsUrls stay the same length.
					if (pictures.get(i) != null) {
						originUrls.add(StringUtils.formatUrl(pictures.get(i).getUrlOrigin()));
						if (is540) {
							acronymsUrls.add(StringUtils.formatUrl(pictures.get(i).getUrl540()));
						} else {
							acronymsUrls.add(StringUtils.formatUrl(pictures.get(i).getUrl140()));
						}
					}
				}

				imagePagerBean.setUl(originUrls);
				imagePagerBean.setAcronymsUrls(acronymsUrls);
				Bundle bundle = new Bundle();
				bundle.putSerializable("imagePager", imagePagerBean);
				Intent intent = new Intent(context, ImagePagerActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
				if (clickListener != null) {
					// The optional callback runs after the pager activity has been started.
					clickListener.onClick();
				}
			}
		};
	}

	private SimpleDraweeView loadImageView(String url, ViewGroup.LayoutParams param, int size) {
		SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(context)
				.inflate(com.manga.mangaxan.R.layout.view_topic_pic_image, null);
		imageView.setLayoutParams(param);
		// ResizeOptions asks Fresco to decode the image down to about size by size pixels rather
		// than at full resolution.
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(StringUtils.formatUrl(url))).setResizeOptions(new ResizeOptions(size, size)).build();
		// Passing the old controller lets Fresco reuse the view's existing controller where it
		// can.
		imageView.setController(
				Fresco.newDraweeControllerBuilder()
						.setOldController(imageView.getController())
						.setControllerListener(new BaseControllerListener<ImageInfo>() {
							@Override
							public void onFinalImageSet(
									String id,
									@Nullable ImageInfo imageInfo,
									@Nullable Animatable anim) {
							}

							@Override
							public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
							}

							@Override
							public void onIntermediateImageFailed(String id, Throwable throwable) {
							}

							@Override
							public void onFailure(String id, Throwable throwable) {
								// On a failed load the error is logged and every registered
								// MemoryTrimmable is trimmed with the OnAppBackgrounded type.
								LogUtils.logError(throwable);
								for (MemoryTrimmable trimmable : ImagePipelineConfigs.trimmables) {
									trimmable.trim(MemoryTrimType.OnAppBackgrounded);
								}
							}

							@Override
							public void onRelease(String id) {
							}

							@Override
							public void onSubmit(String id, Object callerContext) {
							}
						})
						.setImageRequest(request)
						.build());
		return imageView;
	}

	private SimpleDraweeView loadThumbnail(String url,
										   ViewGroup.LayoutParams layoutParams) {
		return loadImageView(url, layoutParams, imageSize);
	}

	@Override
	protected int getLayoutId() {
		// No layout resource is used; initView is empty and setPictures builds every child in
		// code.
		return -1;
	}

	/**
	 * Every constructor sets imageSize and imageParams from the screen width.
	 */
	@SuppressWarnings("deprecation")
	public TopicPicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initImageParams(context);
	}

	@SuppressWarnings("deprecation")
	public TopicPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Same sizing as initImageParams, written out inline.
		if (ManhuarenApplication.getScreenWidth() > screenThreshold) {
			imageSize = (int) context.getResources().getDimension(R.dimen.space_70);
			imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
			imageParams.setMargins(0, 0,
					(int) context.getResources().getDimension(R.dimen.space_10), 0);
			textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textParams.setMargins(0, 0,
					(int) context.getResources().getDimension(R.dimen.space_10), 0);
		} else {
			imageSize = (int) context.getResources().getDimension(R.dimen.space_65);
			imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
			imageParams.setMargins(0, 0,
					(int) context.getResources().getDimension(R.dimen.space_10), 0);
			textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textParams.setMargins(0, 0,
					(int) context.getResources().getDimension(R.dimen.space_10), 0);
		}
	}

	public TopicPicView(Context context) {
		super(context);
		initImageParams(context);
	}

	private void initImageParams(Context context) {
		imageSize = (int) context.getResources().getDimension(
				ManhuarenApplication.getScreenWidth() > screenThreshold ? R.dimen.space_70 : R.dimen.space_65);
		int margin = (int) context.getResources().getDimension(R.dimen.space_10);
		imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
		imageParams.setMargins(0, 0, margin, 0);
		textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.setMargins(0, 0, margin, 0);
	}

	@Override
	public void setDescriptor(BaseMarker descriptor) {
		// Any descriptor other than a PictureListHolder fails here with ClassCastException.
		this.descriptor = (PictureListHolder) descriptor;
	}

	@Override
	public PictureListHolder getDescriptor() {
		// Created lazily so callers can fill in a holder before one has been set.
		if (descriptor == null) {
			descriptor = new PictureListHolder();
		}
		return descriptor;
	}


	/**
	 * Registers the single callback run after each tile tap; a later call replaces it.
	 */
	public void setOnClick(OnPicClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * 点击监听
	 */
	public interface OnPicClickListener {
		void onClick();
	}

}
