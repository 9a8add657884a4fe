/*
 * PhotoView page of the page-turning reader. setImage takes the whole decoded bitmap and,
 * according to location, cuts out the left half, the right half or a TOP band from topY to
 * bottomY. It keeps the cut copy in cutBitmap and hands it to a LoadCompleteListener or shows it.
 * A GestureDetector sees each touch before PhotoView and reports a vertical fling as a Gesture
 * only when the image is already scrolled to the matching edge. scrollPrevious and scrollNext move
 * about one screen at a time through PhotoViewAttacher. applyClip stores white-margin data that
 * clipView later turns into a zoom, and release cancels loading and recycles the cut bitmap.
 */
package com.soltetia.cartoon.common.view.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltetia.cartoon.bean.ReadLocationType;
import com.soltetia.cartoon.common.impl.BitmapRecycledListener;

import uk.co.senab.photoview.IPhotoView;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 翻页阅读的单页图片：可缩放，长图按 location 只显示左半、右半或 topY 到 bottomY 一段，
 * 可按白边检测结果裁去左右空白。
 */
public class LeftRightReadImageView extends PhotoView {

    /** 滑动距离与速度超过这两个值才算一次上下手势 */
    private static final int GESTURE_MIN_DISTANCE = 120;
    /**
     * In px per second, compared with the fling's vertical velocity.
     */
    private static final int GESTURE_MIN_VELOCITY = 200;
    /** 逐屏滚动时每次移动可见高度（或宽度）的比例 */
    private static final float SCROLL_RATIO = 0.8f;

    private String url = "";
    private Uri uri;
    /**
     * Never null: setLocation maps null to NORMAL, which shows the image uncut.
     */
    private ReadLocationType location = ReadLocationType.NORMAL;
    /**
     * Used only for location TOP: the first row kept; bottomY is the end row, and a bottomY at or
     * above topY means up to the image's bottom.
     */
    private int topY = 0;
    private int bottomY = 0;
    /**
     * Stored for callers and read back through getters; nothing in this class uses them.
     */
    private int presetWidth;
    private int presetHeight;
    /** 当前图片已加载（或正在加载） */
    private boolean load = false;
    private boolean isClipWhite = false;
    /** 为 true 时按外部设置的 ScaleType 显示 */
    private boolean isScaleType = false;
    /** 按 location 切出的图，重新加载或释放时回收 */
    private Bitmap cutBitmap;

    /** 白边裁切信息，见 applyClip */
    private int clipMode = -1;
    /**
     * Filled only by applyClip; clipView reads the image width, the top, left and right margins
     * and the enabled flag.
     */
    private float clipRatio;
    private float clipImageWidth;
    private float clipTop;
    private float clipLeft;
    private float clipRight;
    private boolean clipEnabled = false;

    private LoadCompleteListener loadComplete;
    private OnPhotoTouchListener photoTouchListener;
    private OnPhotoGestureListener photoGestureListener;
    private BitmapRecycledListener bitmapRecycledListener;
    /**
     * Separate from PhotoView's own detector, fed from dispatchTouchEvent, so flings are seen even
     * when PhotoViewAttacher consumes the touch.
     */
    private GestureDetector flingDetector;

    public LeftRightReadImageView(Context context) {
        super(context);
        initReadView(context);
    }

    public LeftRightReadImageView(Context context, AttributeSet attr) {
        super(context, attr);
        initReadView(context);
    }

    public LeftRightReadImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initReadView(context);
    }

    private void initReadView(Context context) {
        // PhotoView reports taps through this; both listener methods fire for each tap, with the
        // position cut to whole pixels.
        setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (photoTouchListener != null) {
                    photoTouchListener.onPhotoTouch();
                    photoTouchListener.onPhotoTap((int) x, (int) y);
                }
            }
        });
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the detector missed the down event, so the fling is ignored
                // instead of failing.
                if (photoGestureListener == null || e1 == null || e2 == null) {
                    return false;
                }
                float dy = e2.getY() - e1.getY();
                float dx = e2.getX() - e1.getX();
                // A fling counts only if it is mainly vertical, long and fast: dy = -300, dx = 50
                // and velocityY = -1500 pass, but dy = -300 with dx = 400 fails.
                if (Math.abs(dy) < GESTURE_MIN_DISTANCE || Math.abs(dy) < Math.abs(dx)
                        || Math.abs(velocityY) < GESTURE_MIN_VELOCITY) {
                    return false;
                }
                // 手指上滑看下面的内容，到底边时算向下翻；下滑到顶边时算向上翻
                if (dy < 0 && isNextEdge()) {
                    photoGestureListener.onGesture(Gesture.DOWN_WARD);
                    return true;
                }
                if (dy > 0 && isPreviousEdge()) {
                    photoGestureListener.onGesture(Gesture.UP_WARD);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before super so the fling detector sees the full touch stream whatever PhotoView
        // does with it.
        if (flingDetector != null) {
            flingDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 位图在别处被回收时绘制会抛异常：清掉图片并通知重新加载
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            // Marks the page unloaded and drops the drawable, so the next draw does not hit the
            // same bitmap again.
            load = false;
            super.setImageDrawable(null);
            if (bitmapRecycledListener != null) {
                bitmapRecycledListener.onRecycled();
            }
        }
    }

    /**
     * 整张图加载完成：按 location 切出要显示的部分交给 LoadCompleteListener，
     * NORMAL 时直接显示
     */
    public void setImage(Bitmap image) {
        // A missing or recycled bitmap leaves the page empty and unloaded.
        if (image == null || image.isRecycled()) {
            load = false;
            setImageBitmap(null);
            return;
        }
        Bitmap shown = image;
        try {
            int width = image.getWidth();
            int height = image.getHeight();
            // For LEFT and RIGHT each half is width / 2 wide; with an odd width such as 1001 each
            // half is 500, and the last column is dropped.
            int half = width / 2;
            switch (location) {
                case LEFT:
                    shown = Bitmap.createBitmap(image, 0, 0, half, height);
                    break;
                case RIGHT:
                    shown = Bitmap.createBitmap(image, half, 0, half, height);
                    break;
                case TOP:
                    // Clamped into the image: for height 2000, topY 500 and bottomY 0 keep rows
                    // 500 to 2000 (1500 rows); topY 2500 becomes 1999.
                    int top = Math.max(0, Math.min(topY, height - 1));
                    int bottom = bottomY <= top ? height : Math.min(bottomY, height);
                    shown = Bitmap.createBitmap(image, 0, top, width, bottom - top);
                    break;
                default:
                    break;
            }
        } catch (OutOfMemoryError error) {
            shown = image;
        } catch (RuntimeException e) {
            // Any other failure, such as an out-of-range cut, leaves the page unloaded and shows
            // nothing new.
            load = false;
            return;
        }
        // Only a new cut bitmap is owned here; the source image is not recycled by this class.
        if (shown != image) {
            recycleCutBitmap();
            cutBitmap = shown;
        }
        // With a listener, displaying the bitmap is left to the listener; this view does not call
        // setImageBitmap itself.
        if (loadComplete != null) {
            loadComplete.onComplete(this, shown);
        } else {
            setImageBitmap(shown);
        }
    }

    private void recycleCutBitmap() {
        if (cutBitmap != null && !cutBitmap.isRecycled()) {
            // The field is cleared and the image detached before recycle, so the view never draws
            // a bitmap that has been recycled.
            Bitmap old = cutBitmap;
            cutBitmap = null;
            setImageBitmap(null);
            old.recycle();
        }
    }

    /**
     * 记录白边裁切信息
     *
     * @param mode       0 左右都有空白，1 只有右边，2 只有左边
     * @param ratio      含空白的宽度与图片宽度之比
     * @param imageWidth 图片宽度
     * @param top        上边裁去的高度
     * @param left       左边空白宽度
     * @param right      右边空白宽度
     * @param enabled    是否启用裁切
     */
    public void applyClip(int mode, float ratio, float imageWidth, float top, float left, float right, boolean enabled) {
        this.clipMode = mode;
        this.clipRatio = ratio;
        this.clipImageWidth = imageWidth;
        this.clipTop = top;
        this.clipLeft = left;
        this.clipRight = right;
        this.clipEnabled = enabled;
    }

    /**
     * 按 applyClip 记录的信息放大图片，让去掉左右空白后的内容占满宽度并居中
     */
    public void clipView() {
        // Runs only when white-margin clipping is on, the view does not use an outside ScaleType,
        // and applyClip gave usable data.
        if (!isClipWhite || isScaleType || !clipEnabled || clipImageWidth <= 0) {
            return;
        }
        float content = clipImageWidth - clipLeft - clipRight;
        if (content <= 0 || getWidth() <= 0) {
            return;
        }
        RectF rect = getDisplayRect();
        if (rect == null || rect.width() <= 0) {
            return;
        }
        // Zoom so the content fills the width: an image 1000 wide with 100 px margins on each side
        // has 800 of content, giving scale 1.25; margins of 0 give 1 and the method returns.
        float scale = clipImageWidth / content;
        if (scale <= 1f) {
            return;
        }
        scale = Math.min(scale, getMaximumScale());
        // Converts image pixels to screen pixels at the current display size; the content centre
        // and the middle of the part below clipTop are found in screen coordinates.
        float pxPerImagePx = rect.width() / clipImageWidth;
        float contentCenterX = rect.left + (clipLeft + content / 2f) * pxPerImagePx;
        float centerY = rect.top + clipTop * pxPerImagePx + (rect.height() - clipTop * pxPerImagePx) / 2f;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale, contentCenterX, centerY);
        // After scaling about the content centre it stays in place, so this shift moves it to the
        // view's middle: with left 200, right 0, a width of 1000 on 1080 px, the centre is at 648
        // and moves by -108.
        matrix.postTranslate(getWidth() / 2f - contentCenterX, 0);
        setDisplayMatrix(matrix);
    }

    /**
     * 已经滚到图片开头（顶边和左边）
     */
    public boolean isPreviousEdge() {
        RectF rect = getDisplayRect();
        // A 1 px tolerance absorbs float rounding; with no drawable the page counts as being at
        // its edge.
        return rect == null || (rect.top >= -1f && rect.left >= -1f);
    }

    /**
     * 已经滚到图片末尾（底边和右边）
     */
    public boolean isNextEdge() {
        RectF rect = getDisplayRect();
        return rect == null || (rect.bottom <= getHeight() + 1f && rect.right <= getWidth() + 1f);
    }

    /**
     * 向图片开头滚动约一屏
     */
    public void scrollPrevious() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        if (rect.top < -1f) {
            // Scrolls by at most 80% of the view height and never past the top edge; a horizontal
            // scroll happens only once the top is reached.
            dragBy(0, Math.min(-rect.top, getHeight() * SCROLL_RATIO));
        } else if (rect.left < -1f) {
            dragBy(Math.min(-rect.left, getWidth() * SCROLL_RATIO), 0);
        }
    }

    /**
     * 向图片末尾滚动约一屏
     */
    public void scrollNext() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        if (rect.bottom > getHeight() + 1f) {
            // Mirrors scrollPrevious: scrolls up to 80% of a screen toward the bottom first, then
            // to the right.
            dragBy(0, -Math.min(rect.bottom - getHeight(), getHeight() * SCROLL_RATIO));
        } else if (rect.right > getWidth() + 1f) {
            dragBy(-Math.min(rect.right - getWidth(), getWidth() * SCROLL_RATIO), 0);
        }
    }

    private void dragBy(float dx, float dy) {
        // Does nothing unless PhotoView's implementation is a PhotoViewAttacher, whose onDrag
        // moves the image like a finger drag.
        IPhotoView implementation = getIPhotoViewImplementation();
        if (implementation instanceof PhotoViewAttacher) {
            ((PhotoViewAttacher) implementation).onDrag(dx, dy);
        }
    }

    /**
     * 取消正在进行的加载
     */
    public void cancelLoad() {
        // Calling into an uninitialised ImageLoader would fail, so it is asked only once isInited
        // is true.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().cancelDisplayTask(this);
        }
        load = false;
    }

    /**
     * 取消加载并释放图片
     */
    public void release() {
        // Cancels first so a pending load cannot set a bitmap after it has been released.
        cancelLoad();
        setImageBitmap(null);
        recycleCutBitmap();
    }

    public int getBottomY() {
        return bottomY;
    }

    public ReadLocationType getLocation() {
        return location;
    }

    public int getPresetHeight() {
        return presetHeight;
    }

    public int getPresetWidth() {
        return presetWidth;
    }

    public int getTopY() {
        return topY;
    }

    public Uri getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }

    public boolean isClipWhite() {
        return isClipWhite;
    }

    public boolean isLoaded() {
        return load;
    }

    public void setBitmapRecycledListener(BitmapRecycledListener bitmapRecycledListener) {
        this.bitmapRecycledListener = bitmapRecycledListener;
    }

    public void setBottomY(int bottomY) {
        this.bottomY = bottomY;
    }

    public void setIsClipWhite(boolean isClipWhite) {
        this.isClipWhite = isClipWhite;
    }

    /**
     * 为 true 时始终按外部设置的 ScaleType 显示，不再做白边裁切放大
     */
    public void setIsScaleType(boolean isScaleType) {
        this.isScaleType = isScaleType;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    public void setLoadComplete(LoadCompleteListener loadComplete) {
        this.loadComplete = loadComplete;
    }

    public void setLocation(ReadLocationType location) {
        this.location = location == null ? ReadLocationType.NORMAL : location;
    }

    public void setOnPhotoGestureListener(OnPhotoGestureListener photoGestureListener) {
        this.photoGestureListener = photoGestureListener;
    }

    public void setOnPhotoTouchListener(OnPhotoTouchListener photoTouchListener) {
        this.photoTouchListener = photoTouchListener;
    }

    public void setPresetHeight(int presetHeight) {
        this.presetHeight = presetHeight;
    }

    public void setPresetWidth(int presetWidth) {
        this.presetWidth = presetWidth;
    }

    public void setTopY(int topY) {
        this.topY = topY;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 按 location 切好的图准备显示时回调
     */
    public interface LoadCompleteListener {
        /**
         * Takes the view as well, so one listener can serve several pages.
         */
        void onComplete(ImageView imageView, Bitmap bitmap);
    }
}
