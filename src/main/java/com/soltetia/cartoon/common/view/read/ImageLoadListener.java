/*
 * Tracks one page image load in the left-right reader through the image loader's callbacks. Start
 * marks the view as loading and hides any retry button. Completion hides the placeholder text,
 * optionally crops white margins, redraws and tells the reader the load finished. Failure first
 * tries another address for a failed local file; otherwise it picks a message, may log the URI,
 * resets the page's progress ring and shows a retry button whose RetryClickListener reads this
 * listener's fields.
 */
package com.soltetia.cartoon.common.view.read;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soltetia.cartoon.common.read.WhiteEdgeDetector;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.view.RoundProgressBarWidthNumber;
import com.soltetia.cartoon.entity.ReadMangaEntity;
import com.soltetia.cartoon.module.log.ReadErrorLogger;
import com.soltetia.cartoon.common.image.ReadImageLoader;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.assist.FailReason;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/** 图片加载结果回调。 */
class ImageLoadListener implements ImageLoadingListener {
    final LeftRightReadView readView;
    final LeftRightReadImageView imageView;
    final View itemView;
    final ReadMangaEntity entity;
    final TextView textView;

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        imageView.setLoad(false);
    }

    @Override
    public void onLoadingComplete(String imageUri, View viewParent, Bitmap loadedImage) {
        textView.setVisibility(View.GONE);
        imageView.setLoad(true);
        // 开启去白边时，按检测结果裁剪图片
        if (readView.isClipWhite && loadedImage != null && !loadedImage.isRecycled()) {
            // Which of result[1] and result[2] are non-zero picks clip mode 0 (both), 1 (only
            // result[2]) or 2 (only result[1]); when both are zero no clip is applied, but
            // clipView still runs.
            float[] result = WhiteEdgeDetector.computeCropRatio(loadedImage);
            if (result[1] != 0f && result[2] != 0f) {
                imageView.applyClip(0, result[0], result[3], 0f, result[1], result[2], true);
            } else if (result[1] == 0f && result[2] != 0f) {
                imageView.applyClip(1, result[0], result[3], 0f, result[1], result[2], true);
            } else if (result[1] != 0f && result[2] == 0f) {
                imageView.applyClip(2, result[0], result[3], 0f, result[1], result[2], true);
            }
            imageView.clipView();
        }
        imageView.invalidate();
        readView.notifyLoadFinished();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        imageView.setLoad(false);
        // The reader is told the load finished even when a fallback load is started below.
        readView.notifyLoadFinished();
        boolean isShowRetryButton = true;
        // 本地文件加载失败时，改用其他地址重新加载
        if (imageUri.startsWith("file://")) {
            // The local picture path is cleared and a page URL is requested with the failed URI
            // excluded; only a non-empty URL different from the failed one starts a new load and
            // suppresses the retry button.
            entity.setReadLocalPic("");
            String pageUrl = ReadImageLoader.getPageUrlExcluding(entity, imageUri, true);
            if (!CommonUtils.isEmpty(pageUrl) && !CommonUtils.isEqual(imageUri, pageUrl)) {
                imageView.setImageBitmap(null);
                readView.loadPageImage(itemView, textView, imageView, pageUrl, entity);
                isShowRetryButton = false;
            }
        }
        if (!isShowRetryButton) {
            return;
        }

        String msg = "網絡連續失敗，點擊重試";
        boolean isCheckLocalPath;
        // IO, decoding and unknown errors ask the reader to prepare a local image, and its result
        // decides whether the URI is logged. Network-denied keeps the network message, while
        // out-of-memory clears the bitmap and falls through to default, which sets the generic
        // failure message.
        switch (failReason.getType()) {
                // 由于IO引起错误
            case IO_ERROR:
                isCheckLocalPath = readView.prepareLocalImage(imageUri, imageView);
                msg = "加載失敗，點擊重試";
                break;
                // 图片无法被解码
            case DECODING_ERROR:
                isCheckLocalPath = readView.prepareLocalImage(imageUri, imageView);
                break;
                // 网络不允许
            case NETWORK_DENIED:
                imageView.setImageBitmap(null);
                isCheckLocalPath = false;
                break;
                // 因为超出内存，引起错误
            case OUT_OF_MEMORY:
                imageView.setImageBitmap(null);
            default:
                msg = "加載失敗，點擊重試";
                isCheckLocalPath = false;
                break;
                // 未知错误
            case UNKNOWN:
                isCheckLocalPath = readView.prepareLocalImage(imageUri, imageView);
                msg = "加載失敗，點擊重試";
                break;
        }
        if (isCheckLocalPath) {
            ReadErrorLogger.report(imageUri);
        }

        // The progress ring is hidden and reset to 0, so it no longer shows partial progress for
        // the failed load.
        if (itemView != null && itemView.findViewById(R.id.rpb_manga_progress) != null) {
            RoundProgressBarWidthNumber progressBar =
                    (RoundProgressBarWidthNumber) itemView.findViewById(R.id.rpb_manga_progress);
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
                progressBar.setProgress(0);
            }
        }

        if (itemView != null && itemView.findViewById(R.id.btn_again) != null) {
            Button btn_again = (Button) itemView.findViewById(R.id.btn_again);
            btn_again.setText(msg);
            btn_again.setVisibility(View.VISIBLE);
            // Each failure installs a new RetryClickListener bound to this listener's page, and
            // onLoadingStarted removes it again.
            btn_again.setOnClickListener(new RetryClickListener(this));
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        imageView.setLoad(true);
        if (itemView != null) {
            Button btn_again = (Button) itemView.findViewById(R.id.btn_again);
            if (btn_again != null) {
                btn_again.setVisibility(View.GONE);
                btn_again.setOnClickListener(null);
            }
        }
    }

    ImageLoadListener(
            LeftRightReadView readView,
            LeftRightReadImageView imageView,
            View itemView,
            ReadMangaEntity entity,
            TextView textView) {
        this.readView = readView;
        this.imageView = imageView;
        this.itemView = itemView;
        this.entity = entity;
        this.textView = textView;
    }
}
