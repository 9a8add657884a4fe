/*
 * Tracks one page image loaded through Universal Image Loader and keeps the page item's views in
 * step with it. On start it hides the retry button and sets the image's load flag; on success it
 * hides the description, optionally trims white borders, and tells the read view loading finished.
 * If a local file fails, it first tries another address for the page. Otherwise it picks a tip by
 * failure type, may log the uri, hides the progress ring, and shows a retry button wired to
 * ImageRetryClickListener.
 */
package com.soltetia.cartoon.common.view.read;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soltetia.cartoon.common.read.QuickBoundsDetector;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.RoundProgressBarWidthNumber;
import com.soltetia.cartoon.entity.ReadMangaEntity;
import com.soltetia.cartoon.module.log.ReadErrorLogger;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.soltetia.cartoon.common.image.ReadImageLoader;

class PageImageLoadingListener implements ImageLoadingListener {

    PageImageLoadingListener(LeftRightReadView readView, LeftRightReadImageView image, View itemView, ReadMangaEntity readMangaEntity, TextView descriptionView) {
        this.readView = readView;
        this.image = image;
        this.itemView = itemView;
        this.entity = readMangaEntity;
        this.descriptionView = descriptionView;
    }

    final LeftRightReadView readView;
    final LeftRightReadImageView image;
    final View itemView;
    final ReadMangaEntity entity;
    final TextView descriptionView;

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        this.image.setLoad(true);
        View itemLayout = this.itemView;
        if (itemLayout != null) {
            Button retryButton = (Button) itemLayout.findViewById(R.id.btn_again);
            if (retryButton != null) {
                retryButton.setVisibility(View.GONE);
                // Detaching the listener keeps a hidden button from holding a retry tied to an
                // earlier failure.
                retryButton.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        this.image.setLoad(false);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        boolean showRetry = true;
        this.image.setLoad(false);
        // The read view hears that loading finished even when a fallback load is about to start.
        this.readView.notifyLoadFinished();
        // a local file failed: try the other address of the page instead
        if (imageUri.startsWith("file://")) {
            // The local picture path is cleared first, so the fallback lookup cannot return the
            // same file again.
            this.entity.setReadLocalPic("");
            String fallbackUrl = ReadImageLoader.getPageUrlExcluding(this.entity, imageUri, true);
            if (!StringUtils.isBlank(fallbackUrl)) {
                // If the lookup still yields the failed URI, retrying would loop, so the retry
                // button is shown instead. A blank result also falls through to the retry button.
                if (StringUtils.isEqual(imageUri, fallbackUrl)) {
                    showRetry = true;
                } else {
                    // The old bitmap is cleared before the new load so the failed image is not
                    // left on screen.
                    this.image.setImageBitmap(null);
                    this.readView.loadPageImage(this.itemView, this.descriptionView, this.image, fallbackUrl, this.entity);
                    showRetry = false;
                }
            }
        }
        if (showRetry) {
            // Starts as the network-failure tip. Decoding errors and network-denied keep it; every
            // other type switches to the load-failure tip.
            String tip = "網絡連續失敗，點擊重試";
            boolean shouldLog;
            switch (failReason.getType()) {
                case IO_ERROR:
                    // Logging depends on what prepareLocalImage returns for this URI. Denied and
                    // out-of-memory failures never log; they clear the bitmap instead.
                    shouldLog = this.readView.prepareLocalImage(imageUri, this.image);
                    tip = "加載失敗，點擊重試";
                    break;
                case DECODING_ERROR:
                    shouldLog = this.readView.prepareLocalImage(imageUri, this.image);
                    break;
                case NETWORK_DENIED:
                    shouldLog = false;
                    this.image.setImageBitmap(null);
                    break;
                case OUT_OF_MEMORY:
                    shouldLog = false;
                    this.image.setImageBitmap(null);
                    tip = "加載失敗，點擊重試";
                    break;
                case UNKNOWN:
                    shouldLog = this.readView.prepareLocalImage(imageUri, this.image);
                    tip = "加載失敗，點擊重試";
                    break;
                default:
                    shouldLog = false;
                    tip = "加載失敗，點擊重試";
                    break;
            }
            if (shouldLog) {
                ReadErrorLogger.report(imageUri);
            }
            View retryView;
            // The progress ring is hidden and reset to 0 so a later retry starts from an empty
            // ring.
            if ((this.itemView != null) && (this.itemView.findViewById(R.id.rpb_manga_progress) != null)) {
                RoundProgressBarWidthNumber progressBar = (RoundProgressBarWidthNumber) this.itemView.findViewById(R.id.rpb_manga_progress);
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                    progressBar.setProgress(0);
                }
            }
            if ((this.itemView != null) && (this.itemView.findViewById(R.id.btn_again) != null)) {
                retryView = this.itemView.findViewById(R.id.btn_again);
                if (retryView != null) {
                    Button retryButton = (Button) retryView;
                    retryButton.setText(tip);
                    retryButton.setVisibility(View.VISIBLE);
                    // Each failure installs a fresh retry listener bound to this listener's entity
                    // and views.
                    retryButton.setOnClickListener(new ImageRetryClickListener(this));
                }
            }
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        this.descriptionView.setVisibility(View.GONE);
        this.image.setLoad(true);
        // Trimming runs only when white clipping is enabled and the bitmap is still usable. Bounds
        // index 1 and 2 pick the mode: both non-zero gives 0, only index 2 gives 1, only index 1
        // gives 2. For example {0.1, 0, 0.05, 0.9} gives mode 1.
        if ((this.readView.isClipWhite) && (bitmap != null) && (!bitmap.isRecycled())) {
            float[] bounds = QuickBoundsDetector.getBoundsRatio(bitmap);
            if ((bounds[1] != 0.0F) && (bounds[2] != 0.0F)) {
                this.image.applyClip(0, bounds[0], bounds[3], 0.0F, bounds[1], bounds[2], true);
            } else if ((bounds[1] == 0.0F) && (bounds[2] != 0.0F)) {
                this.image.applyClip(1, bounds[0], bounds[3], 0.0F, bounds[1], bounds[2], true);
            } else if ((bounds[1] != 0.0F) && (bounds[2] == 0.0F)) {
                this.image.applyClip(2, bounds[0], bounds[3], 0.0F, bounds[1], bounds[2], true);
            }
            // Runs even when both bounds are zero and no applyClip call was made.
            this.image.clipView();
        }
        this.image.invalidate();
        // Signalled after invalidate, so the read view is told only once the new image is queued
        // for drawing.
        this.readView.notifyLoadFinished();
    }
}
