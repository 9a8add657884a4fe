/*
 * Shows a playlist of manga page entities one at a time in a flipper of three rotating item views,
 * keeping the current page and its two neighbours bound, and loads page images through the Fresco
 * pipeline. setVisibility(VISIBLE) builds the three items, setDescriptor stores the playlist and
 * isReady binds the items to positions. Taps routed through touchListener call showNextPage or
 * showPreviousPage, which move currentIndex and slotIndex in step and animate; each animation's
 * end runs isReady again. loadImage attaches an ImageLoadSubscriber whose callbacks return to
 * onImageDecoded, which may split a page into frame entities, or to handleLoadFailure, which may
 * retry from another URL.
 */
package com.soltetia.cartoon.common.view.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.image.BitmapFramesListener;
import com.soltetia.cartoon.common.image.BitmapLoadListener;
import com.soltetia.cartoon.common.image.FrescoRequests;
import com.soltetia.cartoon.common.image.ImageRefererHelper;
import com.soltetia.cartoon.common.image.ImageTask;
import com.soltetia.cartoon.common.image.ReadImageLoader;
import com.soltetia.cartoon.common.impl.IReadMangaTouchListener;
import com.soltetia.cartoon.common.read.ReadConfig;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.read.custom.ReadViewFlipper;
import com.soltetia.cartoon.entity.ReadMangaEntity;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class SliceReadView extends BaseCustomRlView {

    /**
     * The playlist being read; it is null until setDescriptor runs, and showNextPage and
     * showPreviousPage expect it to be set.
     */
    private ReadMangaPlaylist descriptor;
    private ReadViewFlipper flipper;
    private TextView infoText;
    private Animation topInAnimation;
    private Animation topOutAnimation;
    private Animation bottomInAnimation;
    private Animation bottomOutAnimation;
    /**
     * Cleared while a flip animation runs, so page turns are ignored until the animation ends.
     */
    private boolean flipEnabled = true;
    //续看
    private int sliceClipPage = 0;
    private ImagePipeline imagePipeline;
    // flipper容器单元 三个齿轮
    private SliceItemView firstItem;
    private SliceItemView secondItem;
    private SliceItemView thirdItem;
    //记录当前齿轮每格齿
    private int slotIndex = 0;
    /**
     * Copied into each item when the items are built, so setting it afterwards does not reach
     * items that already exist.
     */
    private ImageTask beginLoadListener;
    private IReadMangaTouchListener mangaTouchListener;

    public SliceReadView(Context context) {
        super(context);
    }

    public SliceReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SliceReadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shared by all three items: plain and centre taps go to the outer listener, while left and
     * right taps turn pages here.
     */
    IReadMangaTouchListener touchListener = new IReadMangaTouchListener() {
        @Override
        public void onTouch(ReadMangaTouch readMangaTouch) {
            if (ReadMangaTouch.TOUCH == readMangaTouch) {
                if (mangaTouchListener != null) {
                    mangaTouchListener.onTouch(ReadMangaTouch.TOUCH);
                }
            } else if (ReadMangaTouch.TOUCH_LEFT == readMangaTouch) {
                showPreviousPage();
            } else if (ReadMangaTouch.TOUCH_RIGHT == readMangaTouch) {
                showNextPage();
            } else if (ReadMangaTouch.TOUCH_CENTER == readMangaTouch) {
                if (mangaTouchListener != null) {
                    mangaTouchListener.onTouch(ReadMangaTouch.TOUCH_CENTER);
                }
            }
        }

        @Override
        public void onScrawl(ReadMangaEntity readMangaEntity) {
            if (mangaTouchListener != null) {
                // Scrawl events are forwarded only while ReadConfig.isShowScrawl() is on.
                if (ReadConfig.isShowScrawl()) {
                    mangaTouchListener.onScrawl(readMangaEntity);
                }
            }
        }
    };

    /**
     * 初始化齿轮,flipper包含3个itemview,其中两个显示上一页和下一页
     */
    private void setupSliceItems(Context context) {

        // Keeps the existing items and their loads when the flipper already holds three children;
        // otherwise it rebuilds all three from scratch.
        if (flipper.getChildCount() == 3) return;

        flipper.removeAllViews();

        firstItem = new SliceItemView(context);
        secondItem = new SliceItemView(context);
        thirdItem = new SliceItemView(context);

        // Slot 0 is firstItem, the first child added below, so after a rebuild the first item is
        // the one treated as current.
        slotIndex = 0;

        firstItem.setReadModeView(this);
        secondItem.setReadModeView(this);
        thirdItem.setReadModeView(this);

        firstItem.setBeginLoadListener(beginLoadListener);
        secondItem.setBeginLoadListener(beginLoadListener);
        thirdItem.setBeginLoadListener(beginLoadListener);

        //设置上下点击翻页监听
        firstItem.setMangaTouchListener(touchListener);
        secondItem.setMangaTouchListener(touchListener);
        thirdItem.setMangaTouchListener(touchListener);

        flipper.addView(firstItem);
        flipper.addView(secondItem);
        flipper.addView(thirdItem);

    }

    /**
     * Returns null for a null list or an out-of-range position, for example -1 before the first
     * page or size past the last, so edge neighbours bind to no entity.
     */
    private ReadMangaEntity getEntityAt(ArrayList<ReadMangaEntity> entities, int pos) {
        if (entities == null) return null;

        if (pos >= 0 && pos < entities.size()) {
            return entities.get(pos);
        }
        return null;
    }

    /**
     * 探测当前齿轮是否变化,如果没有变化,view的三个item的数据不需要重设数据源
     */
    private void bindSliceItem(SliceItemView itemView, int curPos) {
        // Only an item whose entity differs is reset: its running load is cancelled, the new
        // entity (possibly null) is stored and the item refreshes itself. Unchanged items keep
        // their image.
        ReadMangaEntity entity = getEntityAt(descriptor.getEntities(), curPos);
        if (itemView.isEntityChanged(entity)) {

            itemView.cancelLoading();
            itemView.setDescriptor(itemView.getDescriptor().setEntity(entity));
            itemView.isReady();

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_r_slice;
    }

    /**
     * 初始化相关资源
     */
    @Override
    protected void initView(Context context) {
        imagePipeline = Fresco.getImagePipeline();
        flipper = (ReadViewFlipper) findViewById(R.id.rv_content);
        infoText = (TextView) findViewById(R.id.tv_show_info);
        topInAnimation = AnimationUtils.loadAnimation(context, R.anim.slice_top_in);
        topOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slice_top_out);
        bottomInAnimation = AnimationUtils.loadAnimation(context, R.anim.slice_bottom_in);
        bottomOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slice_bottom_out);

        // Each animation gets its own listener from createAnimationListener, and all of them
        // toggle the same flipEnabled flag.
        topInAnimation.setAnimationListener(createAnimationListener());
        topOutAnimation.setAnimationListener(createAnimationListener());
        bottomInAnimation.setAnimationListener(createAnimationListener());
        bottomOutAnimation.setAnimationListener(createAnimationListener());
    }

    /**
     * 显示当前成功
     */
    @Override
    public boolean isReady() {
        // Reads the field once into a local so the whole pass works on one playlist; it returns
        // false without touching the items when the playlist is empty or currentIndex is out of
        // range.
        ReadMangaPlaylist descriptor = this.descriptor;
        if (descriptor == null) return false;
        if (descriptor.getEntities() == null || descriptor.getEntities().size() <= 0 ||
                descriptor.getCurrentIndex() < 0 || descriptor.getCurrentIndex() >= descriptor.getEntities().size()) {
            return false;
        }

        int thirdPos, firstPos, secondPos;

        // The items are built by setVisibility(VISIBLE); before that there is nothing to bind, so
        // a toast is shown and the call fails.
        if (flipper.getChildCount() < 3) {
            ToastUtils.showDefaultToast(ManhuarenApplication.getInstance(), "對不起,切圖模式頁面有誤,請重新開啟");
            return false;
        }

        // The shown slot holds currentIndex, the next slot in the ring first→second→third→first
        // holds currentIndex+1, and the slot before it holds currentIndex−1, matching
        // flipper.showNext and showPrevious. For example, slotIndex 2 with currentIndex 5 gives
        // third 5, first 6 and second 4.
        if (slotIndex == 0) {//显示第一个
            firstItem.setCurShow(true);
            secondItem.setCurShow(false);
            thirdItem.setCurShow(false);
            firstPos = descriptor.getCurrentIndex();
            secondPos = descriptor.getCurrentIndex() + 1;
            thirdPos = descriptor.getCurrentIndex() - 1;
        } else if (slotIndex == 1) {//显示第二个
            secondItem.setCurShow(true);
            thirdItem.setCurShow(false);
            firstItem.setCurShow(false);
            secondPos = descriptor.getCurrentIndex();
            thirdPos = descriptor.getCurrentIndex() + 1;
            firstPos = descriptor.getCurrentIndex() - 1;
        } else if (slotIndex == 2) {//显示第三个
            thirdItem.setCurShow(true);
            secondItem.setCurShow(false);
            firstItem.setCurShow(false);
            thirdPos = descriptor.getCurrentIndex();
            secondPos = descriptor.getCurrentIndex() - 1;
            firstPos = descriptor.getCurrentIndex() + 1;
        } else {
            return false;
        }

        ReadMangaEntity curEntity = descriptor.getEntities().get(descriptor.getCurrentIndex());
        if (null != curEntity) {
            if (pageListener != null) {
                // location stays 0 unless isUnchanged() is false and the frame list has an entry
                // at locationInt with four values; in that case it takes the second value. For
                // example, locationInt 1 with frames [[0,0,w,h],[0,800,w,h]] gives 800.
                int location = 0;
                if (!descriptor.isUnchanged() && curEntity.getBitmapLocation() != null) {
                    int locationSize = curEntity.getBitmapLocation().size();
                    if (curEntity.getLocationInt() < locationSize) {
                        int[] frame = curEntity.getBitmapLocation().get(curEntity.getLocationInt());
                        if (frame != null && frame.length == 4) {
                            location = frame[1];
                        }
                    }
                }
                pageListener.onPageChanged(descriptor.isUnchanged(), curEntity, location, curEntity.getLocationInt());
            }
            // Page counter: an unsplit entity shows 1/1, and a frame shows its 1-based frame
            // number over the frame count, so locationInt 2 of 5 frames shows 3/5.
            if (curEntity.getBitmapLocation() == null) {
                infoText.setText("1/1");
            } else {
                infoText.setText((curEntity.getLocationInt() + 1) + "/" + curEntity.getBitmapLocation().size());
            }

        }
        //初始化三个item
        bindSliceItem(firstItem, firstPos);
        bindSliceItem(secondItem, secondPos);
        bindSliceItem(thirdItem, thirdPos);

        return true;
    }

    public void loadImage(SliceItemView itemView, LeftRightReadImageView imageView, Uri uri, ReadMangaEntity entity, BitmapLoadListener listener) {
        try {
            ImageRequest imageRequest =
                    FrescoRequests.buildRequest(uri);
            ImageRefererHelper.setReferer(entity.getReferer());
            DataSource<CloseableReference<CloseableImage>> dataSource =
                    imagePipeline.fetchDecodedImage(imageRequest, null);
            imageView.setUri(uri);
            // Keeps the pending data source reachable from the image view under tag_post_reload.
            imageView.setTag(R.id.tag_post_reload, dataSource);
            // With CallerThreadExecutor, callbacks run on whichever thread completes the fetch,
            // which is why ImageLoadSubscriber checks for the main looper before handling a
            // failure.
            dataSource.subscribe(new ImageLoadSubscriber(this, itemView, imageView, entity, listener, uri), CallerThreadExecutor.getInstance());
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * Creates a new listener for each animation. The start blocks flips, and the end re-enables
     * them and calls isReady so the neighbours are rebound around the new current page.
     */
    private Animation.AnimationListener createAnimationListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                flipEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flipEnabled = true;
                isReady();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    /**
     * Advances only when another entity follows currentIndex; at the last entity the tap is passed
     * on as TOUCH_RIGHT instead, so with 10 entities, index 9 forwards it. slotIndex wraps from 2
     * to 0 in step with flipper.showNext, so the shown child stays the slot that isReady treats as
     * current.
     */
    private void showNextPage() {

        if (!flipEnabled) return;

        if (descriptor.getCurrentIndex() >= 0 && descriptor.getCurrentIndex() < descriptor.getEntities().size() - 1) {
            descriptor.setCurrentIndex(descriptor.getCurrentIndex() + 1);
            slotIndex = slotIndex >= 2 ? 0 : slotIndex + 1;
            flipper.setInAnimation(bottomInAnimation);
            flipper.setOutAnimation(bottomOutAnimation);
            flipper.showNext();
        } else {
            if (mangaTouchListener != null) {
                mangaTouchListener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH_RIGHT);
            }
        }

    }

    /**
     * Mirrors showNextPage: at index 0 or below, the left tap goes to the outer listener;
     * otherwise currentIndex and slotIndex (wrapping from 0 to 2) move back together with
     * flipper.showPrevious.
     */
    private void showPreviousPage() {

        if (!flipEnabled) return;

        if (descriptor.getCurrentIndex() <= 0) {
            if (mangaTouchListener != null) {
                mangaTouchListener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH_LEFT);
            }
            return;
        }
        descriptor.setCurrentIndex(descriptor.getCurrentIndex() - 1);
        slotIndex = slotIndex <= 0 ? 2 : slotIndex - 1;
        flipper.setInAnimation(topInAnimation);
        flipper.setOutAnimation(topOutAnimation);
        flipper.showPrevious();

    }

    /**
     * Lets the item marked current handle the step first through SliceItemView.showPreviousPage;
     * the flipper-level turn runs only if no item is marked current. The items must already have
     * been built.
     */
    public void tryPreviousPage() {
        if (firstItem.isCurShow()) {
            firstItem.showPreviousPage();
        } else if (secondItem.isCurShow()) {
            secondItem.showPreviousPage();
        } else if (thirdItem.isCurShow()) {
            thirdItem.showPreviousPage();
        } else {
            showPreviousPage();
        }
    }

    /**
     * Applies the flag to whichever items exist; before setVisibility(VISIBLE) they are null and
     * skipped.
     */
    public void setIsLoadSuccess(boolean isLoadSuccess) {
        if (firstItem != null) {
            firstItem.setIsLoadSuccess(isLoadSuccess);
        }
        if (secondItem != null) {
            secondItem.setIsLoadSuccess(isLoadSuccess);
        }
        if (thirdItem != null) {
            thirdItem.setIsLoadSuccess(isLoadSuccess);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // VISIBLE builds the items only when the flipper is empty, GONE removes them and cancels
        // their loads, and INVISIBLE changes neither.
        if (visibility == View.VISIBLE && flipper.getChildCount() == 0) {
            setupSliceItems(context);
        } else if (visibility == View.GONE && flipper.getChildCount() != 0) {
            flipper.removeAllViews();
            if (firstItem != null) {
                firstItem.cancelLoading();
            }
            if (secondItem != null) {
                secondItem.cancelLoading();
            }
            if (thirdItem != null) {
                thirdItem.cancelLoading();
            }
        }
        super.setVisibility(visibility);
    }

    /**
     * 加载bitmap完成,可以回调显示
     */
    final void onImageDecoded(SliceItemView itemView, ImageView imageView, @Nullable Bitmap bitmap, ReadMangaEntity entity,
                        BitmapLoadListener listener) {
        // The frame layout of the decoded bitmap comes back through onFrames, which replaces the
        // entity with one entity per frame.
        ReadImageLoader.subscribeSlices(imageView, bitmap, entity, listener, new BitmapFramesListener() {
            @Override
            public void onFrames(final ArrayList<int[]> imagesSize) {
                if (imagesSize != null && imagesSize.size() > 0) {
                    // Each frame becomes a clone of the entity carrying its frame index and the
                    // shared frame list; for example, three frames give clones with locationInt 0,
                    // 1 and 2.
                    final ArrayList<ReadMangaEntity> readMangaEntityList = new ArrayList<>();
                    int position = 0;
                    for (int i = 0; i < imagesSize.size(); i++) {
                        ReadMangaEntity newEntity = (ReadMangaEntity) entity.clone();
                        newEntity.setLocationInt(i);
                        newEntity.setBitmapLocation(imagesSize);
                        readMangaEntityList.add(newEntity);
                    }

                    // The first playlist entry equal to the decoded entity is replaced in place by
                    // the clones; if none matches, the list is unchanged and position stays 0.
                    // When the field is null, getDescriptor returns a fresh empty playlist, so the
                    // loop does nothing.
                    ReadMangaPlaylist descriptor = getDescriptor();
                    if (readMangaEntityList.size() > 0) {
                        for (int i = 0; i < descriptor.getEntities().size(); i++) {
                            if (descriptor.getEntities().get(i).equals(entity)) {
                                descriptor.getEntities().remove(i);
                                descriptor.getEntities().addAll(i, readMangaEntityList);
                                position = i;
                                break;
                            }
                        }
                    }
                    final int pos = position;
                    // The index adjustment and view updates run later on the UI thread through
                    // post.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // When the replaced entry sits before the current page, currentIndex
                            // shifts by the clone count minus 1 to stay on the same page; for
                            // example, entry 2 split into 4 with currentIndex 5 gives 8. The shift
                            // applies only for a non-zero position.
                            if (readMangaEntityList != null && readMangaEntityList.size() > 0 && pos != 0) {
                                if (pos < getDescriptor().getCurrentIndex()) {
                                    descriptor.setCurrentIndex(getDescriptor().getCurrentIndex() + readMangaEntityList.size() - 1);
                                }

                            }
                            // Stores the playlist, which may be the fresh one from getDescriptor,
                            // and rebinds the items to the updated list.
                            setDescriptor(descriptor);
                            isReady();
                            ReadMangaEntity curEntity = itemView.getDescriptor().getEntity();
                            // For the shown item, a pending resume frame sliceClipPage in the
                            // range 1 to frameCount−1 jumps forward from the current frame; for
                            // example, sliceClipPage 3 at locationInt 0 moves currentIndex up by
                            // 3. sliceClipPage is then cleared once the entity has frames, whether
                            // or not a jump happened.
                            if (itemView.isCurShow()) {
                                if (curEntity.getBitmapLocation() != null) {
                                    if (sliceClipPage > 0 && sliceClipPage < curEntity.getBitmapLocation().size()) {
                                        if (curEntity.getLocationInt() < sliceClipPage) {
                                            setDescriptor(descriptor.setCurrentIndex(descriptor.getCurrentIndex() + sliceClipPage - curEntity.getLocationInt()));
                                            isReady();
                                            sliceClipPage = 0;
                                        }
                                    }
                                    sliceClipPage = 0;
                                }
                            }
                        }
                    });
                }
            }
            @Override
            public void onBitmap(Bitmap bitmap) {

            }
        });
    }

    /**
     * Chooses a recovery by the failure cause. An unknown host is reported as a network error.
     * IllegalArgumentException evicts the URI from the pipeline cache and retries from
     * getPageUrlFromLocal(entity, false). Any other cause clears the entity's local picture and
     * retries from getPageUrlFromLocal(entity, true). A retry happens only when the returned URL
     * is non-empty and differs from the failed one, which keeps a URL from being re-requested
     * after its own failure; otherwise the listener receives an HttpException with code 7.
     */
    final void handleLoadFailure(final DataSource dataSource, Uri uri, BitmapLoadListener listener, ReadMangaEntity entity,
                                  SliceItemView itemView, LeftRightReadImageView imageView) {
        if (dataSource != null && dataSource.getFailureCause() != null) {
            if (dataSource.getFailureCause() instanceof UnknownHostException) {
                LogUtils.log("网络有问题===============" + uri.toString());
                listener.onFailure(new HttpException(7, "網絡有問題"));
            } else if (dataSource.getFailureCause() instanceof IllegalArgumentException) {
                imagePipeline.evictFromCache(uri);
                String failUri = ReadImageLoader.getPageUrlFromLocal(entity, false);
                if (!CommonUtils.isEmpty(failUri) && !CommonUtils.isEqual(uri.toString(), failUri)) {
                    loadImage(itemView, imageView, Uri.parse(failUri), entity, listener);
                } else {
                    LogUtils.log("访问图片错误===============" + uri.toString());
                    listener.onFailure(new HttpException(7, "訪問出錯啦"));
                }
            } else {
                entity.setReadLocalPic("");
                String failUri = ReadImageLoader.getPageUrlFromLocal(entity, true);
                if (!CommonUtils.isEmpty(failUri) && !CommonUtils.isEqual(uri.toString(), failUri)) {
                    loadImage(itemView, imageView, Uri.parse(failUri), entity, listener);
                } else {
                    listener.onFailure(new HttpException(7, "訪問出錯啦"));
                }
            }
        } else {
            // A missing data source, or one with no recorded cause, is reported as a general
            // failure.
            listener.onFailure(new HttpException(7, "訪問出錯啦"));
        }
    }

    private void notifyCancelled(BitmapLoadListener listener) {
        listener.onFailure(new HttpException(7, "onCancellation"));
    }

    /**
     * Returns the raw field, which is null before setDescriptor, unlike getDescriptor.
     */
    public ReadMangaPlaylist getViewDescriptor() {
        return descriptor;
    }

    @Override
    public ReadMangaPlaylist getDescriptor() {
        // Never returns null: a missing playlist yields a new empty one that is not stored, so
        // changes to it are lost unless it is passed to setDescriptor.
        return descriptor == null ? new ReadMangaPlaylist() : descriptor;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        // The cast is unchecked, so a marker that is not a ReadMangaPlaylist fails here with a
        // ClassCastException.
        this.descriptor = (ReadMangaPlaylist) descriptor;
    }

    @Override
    public void removeAllViews() {
        if (flipper != null) {
            flipper.removeAllViews();
        }
        if (firstItem != null) {
            firstItem.cancelLoading();
        }
        if (secondItem != null) {
            secondItem.cancelLoading();
        }
        if (thirdItem != null) {
            thirdItem.cancelLoading();
        }
    }

    public int getSliceClipPage() {
        return sliceClipPage;
    }

    /**
     * The frame to resume at; onImageDecoded jumps to it and then resets it to 0.
     */
    public void setSliceClipPage(int sliceClipPage) {
        this.sliceClipPage = sliceClipPage;
    }

    /**
     * Same delegation as tryPreviousPage, in the forward direction.
     */
    public void tryNextPage() {
        if (firstItem.isCurShow()) {
            firstItem.showNextPage();
        } else if (secondItem.isCurShow()) {
            secondItem.showNextPage();
        } else if (thirdItem.isCurShow()) {
            thirdItem.showNextPage();
        } else {
            showNextPage();
        }
    }

    public void setBeginLoadListener(ImageTask listener) {
        this.beginLoadListener = listener;
    }

    public void setMangeTouchListener(IReadMangaTouchListener listener) {
        this.mangaTouchListener = listener;
    }


    public interface PageListener {

        /**
         * isHorTransparent receives descriptor.isUnchanged(), location receives the frame value
         * computed in isReady, and entityIndex receives the frame index.
         */
        void onPageChanged(boolean isHorTransparent, ReadMangaEntity readMangaEntity, int location, int entityIndex);

    }

    /**
     * Public and nullable; isReady calls it only when it is set.
     */
    public PageListener pageListener;

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public PageListener getPageListener() {
        return pageListener;
    }

}
