/*
 * Holds one manga page in the reader: a LeftRightReadImageView on top of a loading layout with a
 * page number, a spinner and a retry icon. isReady takes the ReadMangaEntity from the
 * ReadEntityBox descriptor, and loadSlice hands the page URL to the SliceReadView given through
 * setReadModeView; its callbacks either replace the loading layout with the bitmap or show the
 * retry icon. Left and right taps and vertical gestures first scroll inside the image, and only
 * pass TOUCH_LEFT or TOUCH_RIGHT to the touch listener once the image is at its edge.
 * setReadModeView and setDescriptor must be called before isReady.
 */
package com.soltetia.cartoon.common.view.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.datasource.DataSource;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.common.impl.BitmapRecycledListener;
import com.soltetia.cartoon.common.impl.IReadMangaTouchListener;
import com.soltetia.cartoon.common.image.BitmapLoadListener;
import com.soltetia.cartoon.common.image.ImageTask;
import com.soltetia.cartoon.common.image.ReadImageLoader;
import com.soltetia.cartoon.common.read.ReadConfig;
import com.soltetia.cartoon.common.read.ReadTouchDispatcher;
import com.soltetia.cartoon.common.utils.ClickUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.entity.ReadMangaEntity;
import com.manga.mangaxan.R;

import rx.Subscription;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 漫画阅读页面的单页图片容器,<br/>
 * 左右点击由本View处理,其余触摸事件直接传递<br/>
 */
public class SliceItemView extends BaseCustomRlView {
    /**
     * Stays null until setDescriptor; getDescriptor then substitutes an empty box.
     */
    private ReadEntityBox descriptor;
    /// 用于展示重试按钮的imageView
    private ImageView againIcon;
    /// 显示页码
    private TextView numberText;
    /// 循环加载的progressBar
    private ProgressBar loadingBar;
    /// 展示的imageView
    protected LeftRightReadImageView contentImage;
    /// 加载中布局
    private LinearLayout loadingLayout;
    /// 记录当前漫画页展示的状态
    private boolean curShow = false;
    /// 本页是否成功加载
    private boolean loadSuccess = false;

    private SliceReadView readModeView;
    /// 首次加载完成时回调
    private ImageTask beginLoadListener;
    private IReadMangaTouchListener touchListener;

    public SliceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SliceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SliceItemView(Context context) {
        super(context);
    }

    private void notifyTouchCenter() {
        if (null != touchListener) {
            touchListener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH_CENTER);
        }
    }

    private void loadSlice(ReadMangaEntity entity) {

        // App numbering is already one-based and is shown as is. Server numbering is zero-based,
        // so serverCurRead 0 is shown as "1".
        if (readModeView.getDescriptor().isAppRead()) {
            numberText.setText("" + entity.getAppCurRead());
        } else {
            numberText.setText("" + (entity.getServerCurRead() + 1));
        }
        againIcon.setVisibility(View.GONE);
        numberText.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        String pathUrl = CommonUtils.toUriString(ReadImageLoader.getPageUrl(entity, true));
        readModeView.loadImage(this, contentImage, Uri.parse(pathUrl), entity, new BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // A null or recycled bitmap cannot be drawn, so it is routed to onFailure and the
                // retry icon appears instead.
                if (null == bitmap || bitmap.isRecycled()) {
                    this.onFailure(new RuntimeException());
                    return;
                }
                loadingLayout.setVisibility(View.GONE);
                contentImage.setVisibility(View.VISIBLE);
                contentImage.setImageBitmap(bitmap);
            }

            @Override
            public void onCompleted() {
                notifyBeginLoad();
                contentImage.setTag(R.id.iv_slice_read_subscription);
            }

            @Override
            public void onFailure(Throwable cause) {
                showRetry();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_slice_item;
    }

    /**
     * beginLoadListener runs only on the first completed load. Later completions do nothing until
     * setIsLoadSuccess(false) clears the flag.
     */
    private void notifyBeginLoad() {
        if (!loadSuccess) {
            loadSuccess = true;
            if (null != beginLoadListener) {
                beginLoadListener.execute();
            }
        }
    }

    @Override
    protected void initView(Context context) {
        againIcon = (ImageView) findViewById(R.id.iv_again);
        numberText = (TextView) findViewById(R.id.tv_number);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        contentImage = (LeftRightReadImageView) findViewById(R.id.iv_content);
        /// 默认全部缩放
        contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        contentImage.setIsScaleType(true);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        // Visible from the start so the spinner covers the empty image until the first bitmap
        // arrives.
        loadingLayout.setVisibility(View.VISIBLE);
        contentImage.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press is reported as a scrawl request only when scrawl is enabled and the
                // descriptor holds an entity. Returning false leaves the event unconsumed.
                if (null != touchListener && ReadConfig.isShowScrawl()) {
                    if (null != getDescriptor()) {
                        ReadMangaEntity entity = getDescriptor().getEntity();
                        if (null != entity) {
                            touchListener.onScrawl(entity);
                        }
                    }
                }
                return false;
            }
        });
        contentImage.setOnPhotoTouchListener(new OnPhotoTouchListener() {
            @Override
            public void onPhotoTouch() {
                if (null != touchListener) {
                    touchListener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH);
                }
            }

            @Override
            public void onPhotoTap(int screenWidth, int screenHeight) {
                // The dispatcher maps the tap position to a touch zone. Left and right zones are
                // handled as page moves inside this view, and every other zone goes to the outer
                // listener.
                ReadTouchDispatcher.dispatchTouch(screenWidth, screenHeight, true, new IReadMangaTouchListener() {

                    @Override
                    public void onTouch(ReadMangaTouch touch) {
                        if (touch == ReadMangaTouch.TOUCH_LEFT) {
                            showPreviousPage();
                        } else if (touch == ReadMangaTouch.TOUCH_RIGHT) {
                            showNextPage();
                        } else {
                            if (null != touchListener) {
                                touchListener.onTouch(touch);
                            }
                        }
                    }

                    @Override
                    public void onScrawl(ReadMangaEntity entity) {

                    }
                });

            }
        });
        contentImage.setOnPhotoGestureListener(new OnPhotoGestureListener() {

            @Override
            public void onGesture(Gesture gesture) {
                // An upward gesture moves back and a downward gesture moves forward, with the same
                // edge rule as taps.
                if (Gesture.UP_WARD == gesture) {
                    showPreviousPage();
                } else if (Gesture.DOWN_WARD == gesture) {
                    showNextPage();
                }
            }
        });
        // When the displayed bitmap is recycled, the image is cleared and pending loads are
        // cancelled, then the retry icon lets the user reload.
        contentImage.setBitmapRecycledListener(new BitmapRecycledListener() {
            @Override
            public void onRecycled() {
                contentImage.setImageBitmap(null);
                cancelLoading();
                showRetry();
            }
        });

    }

    /**
     * 加载当前实体的图片,没有实体时返回false
     */
    @Override
    public boolean isReady() {
        // Returns false without loading when there is no descriptor or entity. Otherwise it clears
        // the old bitmap first, so the previous page is not shown while the new one loads.
        if (null == descriptor) {
            return false;
        }
        if (null == descriptor.getEntity()) {
            return false;
        }
        ReadMangaEntity entity = descriptor.getEntity();
        contentImage.setImageBitmap(null);
        loadSlice(entity);
        return true;
    }

    /**
     * Both null counts as unchanged, exactly one null as changed, and otherwise equals decides.
     * getDescriptor never returns null, so no null check is needed on it.
     */
    public boolean isEntityChanged(ReadMangaEntity otherEntity) {
        if (null == otherEntity && null == getDescriptor().getEntity()) {
            return false;
        }
        if (null == otherEntity && null != getDescriptor().getEntity()) {
            return true;
        }
        if (null != otherEntity && null == getDescriptor().getEntity()) {
            return true;
        }
        return !otherEntity.equals(getDescriptor().getEntity());
    }

    /**
     * 翻到上个页面
     */
    protected void showPreviousPage() {
        // The image scrolls within itself until it reaches its first edge; only then is the
        // listener asked to turn to the previous page.
        if (!contentImage.isPreviousEdge()) {
            contentImage.scrollPrevious();
        } else {
            if (null != touchListener) {
                touchListener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH_LEFT);
            }
        }
    }

    /**
     * Releases any Subscription and DataSource stored under these tag keys, skipping each when
     * absent. It then shows the loading layout again.
     */
    public void cancelLoading() {
        Subscription subscription = (Subscription) contentImage.getTag(R.id.iv_slice_read_subscription);
        if (null != subscription) {
            subscription.unsubscribe();
        }
        DataSource dataSource = (DataSource) contentImage.getTag(R.id.tag_post_reload);
        if (null != dataSource) {
            dataSource.close();
        }
        contentImage.setImageBitmap(null);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 翻到下个页面
     */
    protected void showNextPage() {
        if (!contentImage.isNextEdge()) {
            contentImage.scrollNext();
        } else {
            if (null != touchListener) {
                touchListener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH_RIGHT);
            }
        }
    }

    /**
     * 加载重试按钮
     */
    public void showRetry() {
        System.out.println("====tryAgain");
        loadingLayout.setVisibility(View.VISIBLE);
        againIcon.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        // Clicking retries through isReady, which reloads the descriptor's entity. Rapid repeat
        // clicks are filtered by ClickUtils.isFastClick.
        againIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    isReady();
                }
            }
        });
    }

    @Override
    public ReadEntityBox getDescriptor() {
        // When unset, a fresh empty box is returned on every call, so anything stored on it is not
        // kept.
        return descriptor == null ? new ReadEntityBox() : descriptor;
    }

    public boolean isCurShow() {
        return curShow;
    }

    public void setBeginLoadListener(ImageTask listener) {
        beginLoadListener = listener;
    }

    public void setCurShow(boolean isUsed) {
        this.curShow = isUsed;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        // A marker that is not a ReadEntityBox throws ClassCastException here, while null is
        // accepted.
        this.descriptor = (ReadEntityBox) descriptor;
    }

    public void setIsLoadSuccess(boolean isLoadSuccess) {
        this.loadSuccess = isLoadSuccess;
    }

    public void setMangaTouchListener(IReadMangaTouchListener listener) {
        touchListener = listener;
    }

    public void setReadModeView(SliceReadView readView) {
        readModeView = readView;
    }
}
