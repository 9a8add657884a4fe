/*
 * Shows a list of image URLs as full-screen ViewPager pages, set up from an ImagePagerBean holding
 * the URLs, alternative URLs, a page index and a game-page flag. instantiateItem inflates one page
 * per position and takes one of two paths: game pages load through Universal Image Loader into a
 * plain ImageView wrapped by a PhotoViewAttacher for zoom, other pages load through Fresco into a
 * PhotoDraweeView. On the Fresco path a postprocessor checks the decoded bitmap and, when it is
 * taller than the screen, hands it to a LargerImageView, which hides the drawee once ready. A tap
 * on the image finishes the host activity on either path, and setPrimaryItem records the current
 * page's view for getPrimaryView.
 */
package com.soltetia.cartoon.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.ImagePagerBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.LargerImageView.LargeImageUtils;
import com.soltetia.cartoon.common.view.LargerImageView.LargerImageView;
import com.soltetia.cartoon.common.view.custom.photodraweeview.OnViewTapListener;
import com.soltetia.cartoon.common.view.custom.photodraweeview.PhotoDraweeView;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看大图的ViewPager适配器
 */
public class ImagePagerAdapter extends PagerAdapter {
    private Activity activity;
	private LayoutInflater inflater;
	private List<String> urls;
	private List<String> altUrls;
	private View primaryView;
	private DisplayImageOptions displayOptions;
	private int pageIndex;
	private boolean gamePage;
	/**
	 * Replaced on every game-page instantiation, so it refers only to the most recently created
	 * attacher.
	 */
	private PhotoViewAttacher photoAttacher;

	public ImagePagerAdapter(Activity activity, ImagePagerBean imgData) {
	    this.activity = activity;
	    // With a null bean the URL lists stay null, the page index stays 0 and the game flag stays
	    // false.
	    if (imgData != null) {
	        this.urls = imgData.getUl();
	        this.altUrls = imgData.getAcronymsUrls();
	        this.pageIndex = imgData.getP();
	        this.gamePage = imgData.isGamePage();
	    }
		inflater = LayoutInflater.from(activity);
		// Options used only on the game path: a default image while loading, an error image on
		// failure, memory and disk caching, and power-of-two subsampling so large images decode
		// smaller.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.mipmap.mhr_ic_default)
		        .showImageOnFail(R.mipmap.mhr_ic_error)
		        .cacheInMemory(true)
		        .cacheOnDisk(true)
		        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		displayOptions = builder.build();
	}
	
	public String getUrlAt(int position) {
	    // Returns null when the list is null or empty or when position is at or past its size.
	    if (!StringUtils.isEmptyList(urls) && urls.size() >0 && position < urls.size()) {
	        return urls.get(position);
	    }
	    return null;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		// Inflated without a parent; it is attached to the container only at the end of this
		// method.
		View itemView = inflater.inflate(R.layout.vp_item_image_pager, null);
		String url = "";
		// With an empty or null list the page gets "" as its URL; a non-empty altUrls must be at
		// least as long as urls, since the same position indexes both.
		if(!StringUtils.isEmptyList(urls)) {
            url = urls.get(position);
        }
		String altUrl = "";
		if (!StringUtils.isEmptyList(altUrls)) {
		    altUrl = altUrls.get(position);
        }
		if (gamePage) {
	        ImageView imageview = (ImageView) itemView.findViewById(R.id.iv_game_content);
	        imageview.setVisibility(View.VISIBLE);
	        // With an empty URL the game page stays blank and gets no attacher or tap handler.
	        if (!StringUtils.isEmpty(url)) {
	            ManhuarenApplication.getInstance().imageLoader.displayImage(url, imageview, displayOptions);
	            photoAttacher = new PhotoViewAttacher(imageview);
	            // The tag stores the URL last shown in this view; when it differs, the attacher is
	            // told to update its zoom state for the new image.
	            if (imageview.getTag() != null && !imageview.getTag().toString().equals(url)) {
	                if (photoAttacher != null) {
	                    photoAttacher.update();
                    }
	            }
	            if (photoAttacher != null) {
	                photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

	                    @Override
	                    public void onPhotoTap(View view, float x, float y) {
	                        if (activity != null) {
	                            activity.finish();
	                        }
	                    }
	                });
	            }
	            // Written last so the next comparison sees the URL just requested.
	            imageview.setTag(url);
	        }
        } else {
	        final PhotoDraweeView imageview = (PhotoDraweeView) itemView.findViewById(R.id.iv_content);
	        imageview.setVisibility(View.VISIBLE);
	        final LargerImageView largerView = (LargerImageView) itemView.findViewById(R.id.largerview);
	        largerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
	        largerView.setOnImageEventListener(new LargerImageView.OnImageEventListener() {
                @Override
                public void onReady() {
                    imageview.setVisibility(View.GONE);
                }
                @Override
                public void onTileLoadError(Exception e) {}
                @Override
                public void onPreviewLoadError(Exception e) {}
                @Override
                public void onImageLoaded() {}
                @Override
                public void onImageLoadError(Exception e) {}
            });

            // 图片高度超过屏幕时改用大图控件显示
            BasePostprocessor processer = new BasePostprocessor(){
                @Override
                public void process(final Bitmap bitmap) {
                    // Fresco runs postprocessors off the main thread, hence the hop through
                    // runOnUiThread before touching views. E.g. on a 1080x1920 screen an 800x5000
                    // bitmap exceeds the height, giving scale 1080 / 800 = 1.35 so the image fills
                    // the screen width, centred on point (0,0).
                    if (activity != null && bitmap != null && bitmap.getHeight() > ManhuarenApplication.getScreenHeight()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                float scale = (float) ManhuarenApplication.getScreenWidth() / bitmap.getWidth();
                                largerView.setVisibility(View.VISIBLE);
                                bitmap.setHasAlpha(false);
                                largerView.setImage(LargeImageUtils.fromBitmap(bitmap));
                                largerView.setScaleAndCenter(scale, new PointF(0,0));
                            }
                        });
                    }
                    if (bitmap != null) {
                        // The page view's tag holds the last bitmap the postprocessor saw, or null
                        // if none arrived.
                        itemView.setTag(bitmap);
                    } else {
                        itemView.setTag(null);
                    }
                }
            };
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(StringUtils.safeString(url)))
                    .setPostprocessor(processer)
                    .build();
            AbstractDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            controller.setImageRequest(request);
            // Passing the view's existing controller lets Fresco reuse it instead of building a
            // new one from scratch.
            controller.setOldController(imageview.getController());
            imageview.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
            controller.setControllerListener(new BaseControllerListener<ImageInfo>(){
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    // The drawee is given the final image's pixel size so its zoom handling
                    // matches the loaded image.
                    if (imageInfo != null && imageview != null) {
                        imageview.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                }
            });
            imageview.setController(controller.build());

        }

		// Index 0 places the new page first among the container's children; ViewPager handles the
		// on-screen order itself.
		view.addView(itemView, 0);
		return itemView;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Called by ViewPager for the page it treats as current; the object is the page view
		// returned by instantiateItem.
		primaryView = (View) object;
	}

	public View getPrimaryView() {
		return primaryView;
	}

	/**
	 * The cast assumes the container is always a ViewPager.
	 */
	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		((ViewPager) view).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Page keys are the page views themselves, as instantiateItem returns itemView.
		return view == object;
	}

}
