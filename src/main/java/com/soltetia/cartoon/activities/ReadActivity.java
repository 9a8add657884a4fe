/*
 * Runs the manga reading screen. It loads chapters from the server, turns each chapter into a list
 * of page entities in readEntities, and shows them in one of three reader views: top-down
 * scrolling, left-right paging, or height slices. Only one view is visible at a time. Loading
 * starts at loadFromIntent and goes through requestSection to a response callback. That callback
 * calls buildEntities, which numbers the pages through addEntities and records the neighbouring
 * chapter ids through updateNeighbors, and then feeds the visible view. The listener fields send
 * touches, seek-bar moves, bottom-bar choices and page changes back into the activity, which loads
 * the previous or next chapter through loadSection, checkDownloadAndRun and ReadSectionTask. The
 * previousId and nextId fields share sentinel values: -6 means not known yet, previousId -1 gives
 * the first-chapter toast, and nextId -2 gives the last-chapter toast.
 */
package com.soltetia.cartoon.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.AdCommDetailBean;
import com.soltetia.cartoon.bean.AdstrategyBean;
import com.soltetia.cartoon.bean.CollectInfoBean;
import com.soltetia.cartoon.bean.GetAditemBean;
import com.soltetia.cartoon.bean.GetMangaH5ConfigBean;
import com.soltetia.cartoon.bean.GetRecommendBean;
import com.soltetia.cartoon.bean.InterstitialMangaBean;
import com.soltetia.cartoon.bean.MHRImageInciseBean;
import com.soltetia.cartoon.bean.ReadChapterBean;
import com.soltetia.cartoon.bean.ReadLocationType;
import com.soltetia.cartoon.bean.ReadingAdBean;
import com.soltetia.cartoon.common.dialog.ChargeUpdateDialog;
import com.soltetia.cartoon.common.dialog.DetailSectionDialog;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.dialog.PaySectionDialog;
import com.soltetia.cartoon.common.dialog.PmLimitDialog;
import com.soltetia.cartoon.common.image.ImageTask;
import com.soltetia.cartoon.common.impl.AutomaticReadListener;
import com.soltetia.cartoon.common.impl.IReadMangaTouchListener;
import com.soltetia.cartoon.common.impl.IReadRecommendListener;
import com.soltetia.cartoon.common.impl.ReadMangaListener;
import com.soltetia.cartoon.common.read.ReadAnimUtil;
import com.soltetia.cartoon.common.read.ReadConfig;
import com.soltetia.cartoon.common.read.ReadHistorySaver;
import com.soltetia.cartoon.common.read.ReadScreenUtil;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.view.SectionViewNew;
import com.soltetia.cartoon.common.view.read.LeftRightReadView;
import com.soltetia.cartoon.common.view.read.ReadBottomView;
import com.soltetia.cartoon.common.view.read.ReadConfigFacade;
import com.soltetia.cartoon.common.view.read.ReadInfoDisplay;
import com.soltetia.cartoon.common.view.read.ReadLightPanel;
import com.soltetia.cartoon.common.view.read.ReadMangaHolder;
import com.soltetia.cartoon.common.view.read.ReadMangaPlaylist;
import com.soltetia.cartoon.common.view.read.ReadModeSelector;
import com.soltetia.cartoon.common.view.read.ReadPreloadModel;
import com.soltetia.cartoon.common.view.read.ReadProgressView;
import com.soltetia.cartoon.common.view.read.ReadTipView;
import com.soltetia.cartoon.common.view.read.ReadViewDescriptor;
import com.soltetia.cartoon.common.view.read.SliceReadView;
import com.soltetia.cartoon.common.view.read.TopDownReadView;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.entity.GetRecommendEntity;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.soltetia.cartoon.entity.ReadMangaEntity;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.manga.MangaPathUtils;
import com.soltetia.cartoon.module.manga.MangaSectionClickController;
import com.soltetia.cartoon.module.save.CollectManager;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.MangaDownloadManager;
import com.soltetia.cartoon.module.save.ReadHistoryRepo;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import adconfig.AppRuntimeFlags;
import analytics.AdHelper;
import analytics.EventTracker;
import com.soltetia.cartoon.module.sync.ServerTimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadActivity extends BaseActivity {
    /**
     * Static, so one value is shared by every instance. splitTallEntity overwrites it with width *
     * 4 / 3 on each call, so 800 holds only until the first tall page is split.
     */
    private static int sliceHeight = 800;// 切图高度
    /**
     * Recomputed by splitTallEntity as a quarter of sliceHeight. A leftover strip shorter than
     * this is merged into the slice above it instead of becoming its own slice.
     */
    private static int sliceTailLimit = 200;//切图处理最后一段最小高度

    /**
     * Bundle key under which onSaveInstanceState stores the current page entity and initData reads
     * it back.
     */
    private final String saveKey = "saveCurrentReadMangaEntity"; // 保存实体缓存的key
    private final int adLimitA = 10;
    private final int adLimitB = 20;
    private final int adLimitC = 50;

    public boolean isFirstLaunch = false;
    /**
     * Set to false when the activity is rebuilt from a saved Bundle, so that loadFromIntent takes
     * its manga, chapter and page from the restored entity instead of the intent extras.
     * loadFromIntent sets it back to true after one use.
     */
    private boolean needReload = true;

    /**
     * Replacement chapter ids used by loadSection when episode filtering is on. A positive value
     * replaces the requested section id. realNextChapter -2 or realPreChapter -1 stops the load
     * with a no-chapter toast.
     */
    private int realPreChapter;
    private int realNextChapter;
    /**
     * Taken from each chapter response. In ReadSectionTask they decide whether the first-episode
     * filter prompt appears for the direction being loaded. In loadSection they decide whether a
     * downloaded target becomes the base for the neighbour lookup.
     */
    private boolean preIsWaiting;
    private boolean nextIsWaiting;
    /**
     * Copies of the neighbour flags taken from an interstitial chapter response. The RESET
     * recommend action copies them back into preIsWaiting and nextIsWaiting.
     */
    private boolean readPreIsWai;
    private boolean readNextIsWai;
    /**
     * Page entities of every loaded chapter in reading order. Earlier chapters are inserted at the
     * front and later ones appended at the end, and addEntities renumbers the existing entries
     * when it prepends.
     */
    ArrayList<ReadMangaEntity> readEntities; // 阅读数据源
    /**
     * Recommended interstitial manga keyed by manga id. loadRecommend builds it from the recommend
     * response, and handleBack updates the show counts and stores it again under the same store
     * key.
     */
    private HashMap<Integer, InterstitialMangaBean> interstitialMangas; // 插屏漫画

    //view
    TopDownReadView topDownView; // 上下阅读视图
    LeftRightReadView leftRightView; // 左右阅读视图
    /**
     * Slice reader, made visible by the mode selector when the screen is vertical and read mode 2
     * is chosen.
     */
    SliceReadView sliceView;
    ReadProgressView progressView; // 进度条View
    private DownloadDialog networkDialog; // 网络弹框
    private ChargeUpdateDialog chargeUpdateDialog; // 充值弹框
    private ReadLightPanel lightPanel;
    /**
     * Read-mode selector for the right-hand panel. Its listener, set in initModeSelector, decides
     * which of the three reader views is visible.
     */
    ReadModeSelector verticalHelper;// 阅读模式插件
    private ReadInfoDisplay infoDisplay;

    private View titleLayout; // 标题拦
    private View lightView; // 亮度view
    private View rightView; // 模式view
    private ReadBottomView bottomView; // 底部导航栏
    private SimpleDraweeView buyBookView;
    private ReadTipView tipView;// 阅读提示
    private View beginLoadView; // 开始加载View
    private ProgressBar beginLoadProgress; // 开始加载的进度条
    private DetailSectionDialog sectionDialog;// 章节对话框
    private PmLimitDialog descriptorDialog;
    private PaySectionDialog paySectionDialog;
    private boolean isLandscapeAd;

    private ImageView leftButton;
    private TextView titleText;
    private TextView pageText;
    private ImageView rightButton;
    private ImageView rightButton2;

    /**
     * Last page reported by any reader view through updateCurrentEntity. It is saved across
     * recreation and supplies ids and names for comments, sharing, collecting and the download
     * screen. It may be null until the first page is shown.
     */
    private ReadMangaEntity currentEntity; // 当前实体

    SparseArray<String> sectionImages = new SparseArray<>();
    SparseArray<String> sectionHosts = new SparseArray<>();

    // id
    private int previousId = -6;
    int nextId = -6;
    /**
     * Stays -1 until loadFromIntent reads the intent. An interstitial switch in top-down mode
     * replaces it, and so does RESET when it is given an id.
     */
    int mangaId = -1;
    /**
     * Remembers the manga being read just before an interstitial manga is opened.
     */
    private int lastMangaId = -1;
    /**
     * Chapter of the first successful load, recorded together with startTime. handleBack only asks
     * about collecting when the reader has moved on from this chapter.
     */
    int sectionIdShown = -1;

    long startTime = 0L;
    /**
     * 180000 ms, which is three minutes. This is the reading time after which handleBack may show
     * the collect prompt instead of closing directly.
     */
    private long maxReadDuration = 180000L;
    /**
     * VIP flags from the ad strategy. When setAdVisible(true) is called, a value of 1 switches off
     * the after-last-page ad or the recommend ad in both reader views.
     */
    private int adAfterLastPageVip;
    private int adRecommendVip;
    /**
     * Set when the screen starts in landscape read mode. The first mode the selector reports then
     * triggers loadFromIntent, so that loading waits for the view choice.
     */
    private boolean pendingDescriptorLoad = false;
    /**
     * Passed to every reading-history save, both in onPause and in saveReadHistory.
     */
    boolean isFromInterstitial = false;
    /**
     * hideBars sets bottomBarShown to true and bottomBarHidden to false, and the end of the
     * slide-out sets bottomBarHidden to true. showTouchBars sets bottomBarShown to false again.
     * TOUCH_CENTER only brings the bars back when both flags are true, that is, after a hide
     * animation has finished.
     */
    private boolean bottomBarShown = false;
    private boolean bottomBarHidden = false;
    boolean firstPageFlag = true;
    /**
     * Remembers that the user chose to skip to downloaded chapters in the network dialog. While it
     * and isLocalRead are both set, checkDownloadAndRun jumps without asking again.
     */
    private boolean skipDownloadedSection = false;
    /**
     * Together with skipDownloadedSection, decides whether checkDownloadAndRun shows the network
     * dialog or moves on by itself.
     */
    boolean isLocalRead = false;
    /**
     * True only while the synchronous part of loadSection runs.
     */
    private boolean sectionLoadRunning = false;
    /**
     * Set to true when a chapter response callback is created and to false on any outcome. While
     * it is true, new chapter loads are refused with a loading toast.
     */
    boolean sectionLoading;
    /**
     * Neighbour chapter state saved from an interstitial response, kept apart from the live fields
     * until RESET restores it.
     */
    private int savedRealPreChapter = -6, savedRealNextChapter = -6;
    private int savedPreviousId = -6, savedNextId = -6;
    /**
     * interstitialAdOpened guards the top-down interstitial and interstitialOpened guards the
     * left-right one, so each switch happens at most once until a mode change clears
     * interstitialOpened. interstitialReturn makes handleBack record the interstitial show count.
     */
    private boolean interstitialAdOpened = false;
    private boolean interstitialOpened = false;
    private boolean interstitialReturn = false;

    /**
     * While true, onConfigurationChanged skips every layout change.
     */
    private boolean paused = false; // 是否暂停

    /**
     * Handed to the reader views as their image callback, so a loaded image removes the start-up
     * loading cover.
     */
    ImageTask beginLoadListener = new ImageTask() {
        @Override
        public void execute() {
            hideLoading();
        }
    };

    AutomaticReadListener automaticReadListener = new AutomaticReadListener() {
        @Override
        public void onSpeedChanged(int speed) {
            // A speed change only takes effect while the top-down view is scrolling by itself.
            if (topDownView.isAutoScrolling()) {
                topDownView.setAutoScrollSpeed(speed);
            }
        }
    };

    /**
     * Handles the actions offered on a chapter's recommend page: back, comment, share, open
     * another manga, or reset after an interstitial manga.
     */
    IReadRecommendListener recommendListener = new IReadRecommendListener() {
        @Override
        public void onRecommendClick(IReadRecommendListener.ClickType type, int id) {
            switch (type) {
                case BACK:
                    handleBack();
                    break;
                case COMMENT:
                    onCommentClick();
                    break;
                case SHARE:
                    shareManga();
                    break;
                case MANGA:
                    // An id of -1 means there is no manga to open. Otherwise the detail screen is
                    // started and this reader is closed.
                    if (id != -1) {
                        Intent intent = new Intent(ReadActivity.this, DetailActivity.class);
                        intent.putExtra("mangaId", id);
                        startActivity(intent);
                        finish();
                    }
                    break;
                // Undoes the switch into an interstitial manga. It restores the neighbour ids and
                // flags saved from the interstitial response and reloads readEntities from the
                // left-right view's source entities.
                case RESET: {
                    if (id != -1) {
                        mangaId = id;
                    }
                    previousId = savedPreviousId;
                    nextId = savedNextId;
                    preIsWaiting = readPreIsWai;
                    realPreChapter = savedRealPreChapter;
                    nextIsWaiting = readNextIsWai;
                    realNextChapter = savedRealNextChapter;
                    ReadViewDescriptor descriptor = leftRightView.getDescriptor();
                    // Clearing first means the list is replaced by the source entities instead of
                    // growing by them.
                    readEntities.clear();
                    readEntities.addAll(descriptor.getSourceEntities());
                    // Once an interstitial has been opened in left-right mode, returning from it
                    // makes back record the show count in handleBack.
                    if (interstitialOpened) {
                        interstitialReturn = true;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Reacts to the bottom navigation bar: the brightness and read-mode panels, the settings
     * screen, and the chapter list dialog.
     */
    ReadBottomView.ReadBottomListener bottomListener = new ReadBottomView.ReadBottomListener() {
        @Override
        public void onModeSelected(ReadBottomView.ReadBottomMode mode) {
            switch (mode) {
                case BRIGHTNESS:
                    hideBars();
                    showBottomAnim(lightView);
                    break;
                case SETUP:
                    startActivity(new Intent(ReadActivity.this, ReadSettingActivity.class));
                    EventTracker.onReadSettingClick(ReadActivity.this);
                    break;
                case SECTION:
                    initSectionDialog();
                    // The title tag holds the manga name set in updateCurrentEntity, so this needs
                    // a page to have been reported already.
                    sectionDialog.setManga(mangaId, titleText.getTag().toString());
                    sectionDialog.setSelectedIndex(0);
                    sectionDialog.setSectionClickListener(new SectionViewNew.SectionNewClickListener() {
                        @Override
                        public void onSectionLongClick(MangaSectionEntity entity, int position, int type) {
                        }

                        @Override
                        public void onSectionClick(MangaSectionEntity entity, int position, int type) {
                            // Passes the landscape state so the controller can open its pay or
                            // login flow in the matching orientation.
                            boolean readModeScreen = verticalHelper != null ? verticalHelper.isLandscape() : false;
                            MangaSectionClickController.handleSectionClickOriented(ReadActivity.this, readModeScreen, mangaId,
                                    entity, new MangaSectionClickController.SectionClickListener() {
                                        @Override
                                        public void onSectionReady(MangaSectionEntity sectionEntity) {
                                            // The views are reset and the list emptied before
                                            // loading, so the chosen chapter starts a fresh list.
                                            // Passing true appends it as a later chapter.
                                            resetViews();
                                            clearEntities();
                                            loadSectionSimple(sectionDialog.getMangaId(), sectionEntity.getSectionId(),
                                                    true);
                                            sectionDialog.dismiss();
                                            if (currentEntity != null) {
                                                EventTracker.onReadSectionChange(ReadActivity.this,
                                                        currentEntity.getMangaName(), sectionEntity.getSectionName());
                                            }
                                            // MangaSectionClickController.isProcessing is cleared
                                            // in both outcomes so the controller accepts the next
                                            // chapter click.
                                            MangaSectionClickController.isProcessing = false;
                                        }

                                        @Override
                                        public void onDismiss() {
                                            MangaSectionClickController.isProcessing = false;
                                        }
                                    }, ManhuarenApplication.getInstance().getString(R.string.str_pay_go_login_toast1));
                        }

                        public void onItemSelected(MangaSectionEntity entity, int position, int type) {
                        }
                    });
                    showSectionDialog();
                    EventTracker.onReadSectionClick(ReadActivity.this);
                    break;
                case READMODE:
                    hideBars();
                    showBottomAnim(rightView);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onModeChanged(boolean verticalScreen, int readMode) {
        }

        @Override
        public void onScreenChanged(boolean isVertical) {
            // The argument is inverted because setOrientation is passed true for landscape here,
            // as in the mode selector's orientation callback.
            ReadScreenUtil.setOrientation(!isVertical, ReadActivity.this);
        }
    };

    /**
     * Turns seek-bar releases and the previous/next chapter buttons into moves in the visible
     * reader view.
     */
    ReadProgressView.ReadProgressListener progressListener = new ReadProgressView.ReadProgressListener() {
        @Override
        public void onSeekStopped(int base, int progress) {
            // For the left-right and top-down views, base plus progress gives an index into the
            // whole list. The slice view is moved by the page number within the chapter alone.
            if (leftRightView.getVisibility() == View.VISIBLE) {
                leftRightView.setCurrentProgressItem(base + progress);
            } else if (topDownView.getVisibility() == View.VISIBLE) {
                topDownView.setItemPosition(base + progress);
            } else if (sliceView.getVisibility() == View.VISIBLE) {
                seekSliceToPage(progress);
            }
        }

        @Override
        public void onSectionClicked(ReadProgressView.ReadProgressMode mode) {
            switch (mode) {
                case LEFT_SECTION:
                    // With no earlier chapter, a reader past the first page is sent back to the
                    // chapter start instead. Top-down uses item 1, since its jumps elsewhere also
                    // add 1 to the list index. Only a reader already at the start gets the
                    // first-chapter toast.
                    if (previousId == -1) {
                        if (progressView.getProgress() > 0) {
                            if (topDownView.getVisibility() == View.VISIBLE) {
                                topDownView.scrollToItem(1);
                                break;
                            }
                            if (leftRightView.getVisibility() == View.VISIBLE) {
                                leftRightView.setCurrentProgressItem(0);
                                break;
                            }
                            if (sliceView.getVisibility() == View.VISIBLE) {
                                jumpToSlicePage(0, 0);
                            }
                            break;
                        }
                        showToastMessage(getString(R.string.str_first_section));
                        break;
                    }
                    if (sectionLoading) {
                        showToastMessage(getString(R.string.str_section_load));
                        break;
                    }
                    // Only a positive id is a real chapter, so while previousId is still -6 the
                    // button does nothing.
                    if (previousId > 0) {
                        int sectionId = previousId;
                        resetViews();
                        // The manga id is read from the first loaded page before the list is
                        // cleared, because clearEntities empties the list that entity comes from.
                        if (readEntities != null && readEntities.size() > 0) {
                            ReadMangaEntity entity = readEntities.get(0);
                            clearEntities();
                            loadSectionSimple(entity.getMangaId(), sectionId, true);
                            break;
                        }
                        loadSectionSimple(mangaId, sectionId, true);
                    }
                    break;
                case RIGHT_SECTION:
                    // With no later chapter, the button jumps to the last page. It shows the
                    // last-chapter toast only when both the shown progress and the overall
                    // progress are already at their end.
                    if (nextId == -2) {
                        if (progressView.getShowProgress() >= progressView.getShowMax()
                                && progressView.getShowMaxProgress() >= readEntities.size() - 1) {
                            showToastMessage(getString(R.string.str_last_section));
                            break;
                        }
                        if (topDownView.getVisibility() == View.VISIBLE) {
                            topDownView.setItemPosition(readEntities.size() - 1);
                            break;
                        }
                        if (leftRightView.getVisibility() == View.VISIBLE) {
                            leftRightView.setCurrentProgressItem(readEntities.size() - 1);
                            break;
                        }
                        if (sliceView.getVisibility() == View.VISIBLE) {
                            seekSliceToPage(progressView.getShowMax());
                        }
                        break;
                    }
                    if (sectionLoading) {
                        showToastMessage(getString(R.string.str_section_load));
                        break;
                    }
                    if (nextId > 0) {
                        int sectionId = nextId;
                        resetViews();
                        if (readEntities != null && readEntities.size() > 0) {
                            // The manga id is taken from the last loaded page, the chapter that
                            // the next one follows.
                            ReadMangaEntity entity = readEntities.get(readEntities.size() - 1);
                            clearEntities();
                            loadSectionSimple(entity.getMangaId(), sectionId, true);
                            break;
                        }
                        loadSectionSimple(mangaId, sectionId, true);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onProgressTextChanged(String text) {
            // The page indicator text is shown after a leading dash.
            pageText.setText("-" + CommonUtils.toSafeString(text));
        }
    };

    /**
     * Routes taps from all three reader views. Taps on the sides turn pages in left-right mode,
     * nudge the scroll in top-down mode, and change chapter in slice mode.
     */
    IReadMangaTouchListener touchListener = new IReadMangaTouchListener() {
        @Override
        public void onTouch(IReadMangaTouchListener.ReadMangaTouch touch) {
            switch (touch) {
                case TOUCH:
                    // A plain tap hides the bars unless they are already hidden, and also slides
                    // away the brightness or mode panel if one is open.
                    if (!bottomBarShown) {
                        hideBarsSync();
                    }
                    if (lightView.getVisibility() == View.VISIBLE) {
                        hideBottomAnim(lightView);
                    }
                    if (rightView.getVisibility() == View.VISIBLE) {
                        hideBottomAnim(rightView);
                    }
                    break;
                case TOUCH_CENTER:
                    // The bars are only brought back after the previous hide animation has ended,
                    // which is checked through the animation being gone or fill-enabled.
                    if (bottomBarShown && bottomBarHidden && (bottomView.getAnimation() == null
                            || bottomView.getAnimation().isFillEnabled())) {
                        showTouchBars();
                    }
                    break;
                case TOUCH_LEFT:
                    if (leftRightView.getVisibility() == View.VISIBLE) {
                        leftRightView.onPrevious();
                        break;
                    }
                    if (topDownView.getVisibility() == View.VISIBLE) {
                        topDownView.ensureScrollingUp();
                        break;
                    }
                    if (sliceView.getVisibility() == View.VISIBLE) {
                        // In slice mode a side tap loads the whole neighbouring chapter. The load
                        // is refused while another one is in flight.
                        if (sectionLoading) {
                            showToastMessage(getString(R.string.str_section_load));
                            break;
                        }
                        if (previousId > 0) {
                            ReadMangaPlaylist playlist = sliceView.getDescriptor();
                            // The manga id is taken from the slice playlist's current page, and
                            // only when its index is inside the list.
                            if (playlist.getEntities() != null
                                    && isValidIndex(playlist.getCurrentIndex(), playlist.getEntities().size())) {
                                // Passing false prepends the previous chapter, so the pages
                                // already loaded keep their order after it.
                                loadSectionSimple(playlist.getEntities().get(playlist.getCurrentIndex()).getMangaId(),
                                        previousId, false);
                            }
                            break;
                        }
                        // -1 marks the first chapter, so the tap only shows a toast. A previousId
                        // of -6 does nothing.
                        if (previousId == -1) {
                            showToastMessage(getString(R.string.str_first_section));
                        }
                    }
                    break;
                case TOUCH_RIGHT:
                    if (leftRightView.getVisibility() == View.VISIBLE) {
                        leftRightView.onNext();
                        break;
                    }
                    if (topDownView.getVisibility() == View.VISIBLE) {
                        topDownView.ensureScrolling();
                        break;
                    }
                    if (sliceView.getVisibility() == View.VISIBLE) {
                        if (sectionLoading) {
                            showToastMessage(getString(R.string.str_section_load));
                            break;
                        }
                        if (nextId > 0) {
                            ReadMangaPlaylist playlist = sliceView.getDescriptor();
                            if (playlist.getEntities() != null
                                    && isValidIndex(playlist.getCurrentIndex(), playlist.getEntities().size())) {
                                loadSectionSimple(playlist.getEntities().get(playlist.getCurrentIndex()).getMangaId(),
                                        nextId, true);
                            }
                            break;
                        }
                        // -2 marks the last chapter, so the tap only shows a toast.
                        if (nextId == -2) {
                            showToastMessage(getString(R.string.str_last_section));
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScrawl(ReadMangaEntity entity) {
            // Opens the scrawl screen with the tapped page passed as a Serializable extra. A null
            // entity opens nothing.
            if (entity != null) {
                Intent intent = new Intent(ReadActivity.this, ScrawlActivity.class);
                intent.putExtra("obj_readMangaEntity", (Serializable) entity);
                startActivity(intent);
            }
        }
    };

    /**
     * Receives page changes, chapter-boundary requests and interstitial triggers from the
     * left-right and top-down views.
     */
    ReadMangaListener mangaCurrentListener = new ReadMangaListener() {
        @Override
        public void onInterstitial(InterstitialMangaBean bean, boolean isTopDown) {
            // In left-right mode the interstitial manga is loaded as interstitial data without
            // clearing readEntities. The left-right view shows it from its own descriptor, and
            // RESET can later bring back the original list.
            if (!isTopDown && !interstitialOpened && leftRightView.getVisibility() == View.VISIBLE) {
                interstitialOpened = true;
                lastMangaId = mangaId;
                topDownView.setInterstitial(null);
                saveReadHistory();
                ReadhistoryInfoEntity readHisInfoBean = ReadHistoryRepo.getReadHistoryEntity(UserSession.getUserId(),
                        bean.getMangaId());
                int sectionId = bean.getMangaSectionId();
                // The user's own reading history for the interstitial manga wins. Its recommended
                // chapter is used only when there is no history.
                int targetSectionId = readHisInfoBean != null ? readHisInfoBean.getSectionId() : sectionId;
                loadSectionWithRetry(bean.getMangaId(), targetSectionId, true, true);
                return;
            }
            // In top-down mode the interstitial replaces the current manga outright. mangaId
            // changes, and the views and list are cleared before the new chapter loads.
            if (isTopDown && !interstitialAdOpened && topDownView.getVisibility() == View.VISIBLE) {
                topDownView.setInterstitial(null);
                lastMangaId = mangaId;
                interstitialAdOpened = true;
                saveReadHistory();
                mangaId = bean.getMangaId();
                ReadhistoryInfoEntity readHisInfoBean = ReadHistoryRepo.getReadHistoryEntity(UserSession.getUserId(), mangaId);
                int sectionId = bean.getMangaSectionId();
                int targetSectionId = readHisInfoBean != null ? readHisInfoBean.getSectionId() : sectionId;
                resetViews();
                clearEntities();
                loadSectionSimple(bean.getMangaId(), targetSectionId, true);
            }
        }

        @Override
        public void onCurrentPage(ReadMangaEntity entity) {
            if (entity == null) {
                return;
            }
            // Each visible page updates the seek bar and the current entity. Preloading is then
            // restarted only when the chapter's pages are not all loaded yet.
            progressView.setProgress(entity);
            updateCurrentEntity(entity);
            // secondaryProgress counts loaded pages. With appReadCount 20, a value of 19 or more
            // means everything is loaded and no preload is started.
            if (entity.getSecondaryProgress() < entity.getAppReadCount() - 1) {
                // Stopping first leaves a single preload running, and the new one starts from the
                // current position.
                ReadConfigFacade.stopPreload();
                ReadConfigFacade.startPreload(readEntities, progressView.getProgress());
                ReadConfigFacade.setPreloadListener(new ReadPreloadModel.PreloadListener() {
                    @Override
                    public void onPageLoaded(int position, int sectionId, int progress) {
                        try {
                            // Only progress from the visible page's own chapter moves the
                            // secondary bar. The update is posted with runOnUiThread so it always
                            // touches the view on the UI thread.
                            if (sectionId == entity.getSectionId()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressView.setSecondaryProgress(progress);
                                    }
                                });
                            }
                            if (readEntities != null && position >= 0 && position < readEntities.size()) {
                                ReadMangaEntity positionEntity = readEntities.get(position);
                                if (positionEntity == null) {
                                    return;
                                }
                                // The loaded count is copied to every page of that chapter, so
                                // later pages of the same chapter report the same secondary
                                // progress.
                                if (positionEntity.getSectionId() == sectionId) {
                                    for (ReadMangaEntity item : readEntities) {
                                        if (item.getSectionId() == sectionId) {
                                            item.setSecondaryProgress(progress);
                                        }
                                    }
                                }
                                // 预加载范围: wifi 20 页, 其它网络 10 页
                                if (AppConfig.currentNetworkType == AppUtils.NETWORK_WIFI && position > progressView.getProgress() + 20) {
                                    ReadConfigFacade.stopPreload();
                                } else {
                                    // NETWORK_NONE matches neither limit, so preloading runs on
                                    // without a page limit.
                                    int networkType = AppConfig.currentNetworkType;
                                    if (networkType != AppUtils.NETWORK_WIFI && networkType != AppUtils.NETWORK_NONE
                                            && position > progressView.getProgress() + 10) {
                                        ReadConfigFacade.stopPreload();
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }

        @Override
        public void onNextSection(ReadMangaEntity entity) {
            if (entity == null) {
                return;
            }
            // A null entity is ignored. Otherwise loadNextSection checks the sentinels and the
            // loading flag.
            loadNextSection(entity);
        }

        @Override
        public void onPreviousSection(ReadMangaEntity entity) {
            if (entity == null) {
                return;
            }
            loadPreviousSection(entity);
        }
    };

    /**
     * Drives the fake start-up progress. It adds 4 every 50 ms while the bar is below 88. Starting
     * from 1, it stops at 89 after 22 steps, about 1.1 s, and stays there until hideLoading
     * removes it.
     */
    private Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (beginLoadProgress.getProgress() < 88) {
                beginLoadProgress.setProgress(beginLoadProgress.getProgress() + 4);
                beginLoadProgress.postDelayed(this, 50L);
            }
        }
    };

    /**
     * Given to the top-down and left-right views so they can close this screen.
     */
    ReadFinishListener finishListener = new ReadFinishListener() {
        @Override
        public void onFinish() {
            finish();
        }
    };

    @Override
    protected int getContentLayout() {
        return R.layout.activity_read;
    }

    @Override
    protected boolean handleBackKey(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so back always goes through handleBack and its collect
        // or interstitial handling.
        handleBack();
        return true;
    }

    public void setPaySectionDialog(PaySectionDialog paySectionDialog) {
        this.paySectionDialog = paySectionDialog;
    }

    public boolean isLandscapeAd() {
        return isLandscapeAd;
    }

    final void showChargeDialog(String result) {
        if (chargeUpdateDialog == null) {
            chargeUpdateDialog = new ChargeUpdateDialog(this);
        }
        chargeUpdateDialog.setTitleText(result);
        chargeUpdateDialog.show();
        // Dismissing the charge dialog closes the reader when no page has been loaded, since there
        // would be nothing to show.
        chargeUpdateDialog.setOnDismissListener(dialog -> {
            if (CommonUtils.isEmptyList(readEntities)) {
                finish();
            }
        });
    }

    public void setAdVisible(boolean visible) {
        // isLandscapeAd records the flag. With true, any ad marked removable by VIP (flag 1) is
        // switched off in both reader views by setting its status to 0.
        isLandscapeAd = visible;
        if (visible) {
            if (adAfterLastPageVip == 1) {
                topDownView.setAdStatus(0, 0);
                leftRightView.setReadMode(0, 0);
            }
            if (adRecommendVip == 1) {
                topDownView.setRecommendAdStatus(0);
                leftRightView.setAdRecommend(0);
            }
        }
    }

    public void showAd(final int adId, final int locationType, String adType) {
        // Location 1 is the chapter-end ad and location 2 is the recommend ad. Each is reported to
        // analytics before the item is fetched.
        if (locationType == 1) {
            AdHelper.onChapterEndAdShow(this, "" + adId, "章节末页广告", adType);
        } else if (locationType == 2) {
            AdHelper.onRecommendAdShow(this, "" + adId, "推荐广告", adType);
        }
        ComicApi.getAdItem(adId, new MHRCallbackListener<GetAditemBean>() {
            @Override
            public void onSuccess(GetAditemBean t) {
                if (t == null)
                    return;
                // The fetched ad item goes to both reader views, and its image is requested early
                // so it is ready when the ad page appears.
                leftRightView.putAdItem(adId, t);
                topDownView.onAdItemLoaded(adId, t, locationType);
                ManhuarenApplication.getInstance().imageLoader.loadImage(CommonUtils.toSafeString(t.getAdImage()), null);
            }

            @Override
            public void onCustomException(String customStatus, String customMsg) {
            }

            @Override
            public void onFailure(HttpException e) {
            }
        });
    }

    /**
     * While paused, configuration changes are ignored. In immersive mode the screen height comes
     * from the real screen size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (paused) {
            return;
        }
        LogUtils.log("onConfigurationChanged");
        // Landscape puts the buy-book margin on the right and portrait puts it on top, matching
        // the portrait margin set in initViews.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((RelativeLayout.LayoutParams) buyBookView.getLayoutParams()).setMargins(0, 0,
                    (int) getResources().getDimension(com.mangax.pay.R.dimen.space_40), 0);
            bottomView.updateAutomaticViewLayout(true);
            topDownView.setHorizontalScreen(true);
            if (ReadConfig.isImmersiveMode() && AppUtils.isKitKatOrLater()) {
                // Only a two-element result is used, with index 1 taken as the height. Otherwise
                // the height stays as it was.
                int[] screen = ReadScreenUtil.getScreenSize(this);
                if (screen != null && screen.length == 2)
                    topDownView.setScreenHeight(screen[1]);
            } else {
                topDownView.setScreenHeight(ManhuarenApplication.getScreenHeight());
            }
            bottomView.setVerticalScreen(true);
            verticalHelper.setLandscape(true);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((RelativeLayout.LayoutParams) buyBookView.getLayoutParams())
                    .setMargins(0, (int) getResources().getDimension(com.mangax.pay.R.dimen.space_55), 0, 0);
            bottomView.updateAutomaticViewLayout(false);
            topDownView.setHorizontalScreen(false);
            if (ReadConfig.isImmersiveMode() && AppUtils.isKitKatOrLater()) {
                int[] screen = ReadScreenUtil.getScreenSize(this);
                if (screen != null && screen.length == 2)
                    topDownView.setScreenHeight(screen[1]);
            } else {
                topDownView.setScreenHeight(ManhuarenApplication.getScreenHeight());
            }
            bottomView.setVerticalScreen(false);
            verticalHelper.setLandscape(false);
        }
    }

    @Override
    protected void onDestroy() {
        // The fake progress runnable is removed and preloading is stopped with its listener
        // cleared, so no callback reaches the views after destruction.
        if (beginLoadProgress != null && hideProgressRunnable != null) {
            beginLoadProgress.removeCallbacks(hideProgressRunnable);
        }
        ReadConfigFacade.stopPreload();
        ReadConfigFacade.setPreloadListener(null);
        clearViews();
        if (readEntities != null) {
            readEntities.clear();
        }
        // The image loader's memory cache is cleared because the pages of this screen are no
        // longer needed.
        ManhuarenApplication.getInstance().imageLoader.clearMemoryCache();
        LogUtils.log("onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 控制音量按键上下页
        if (ReadConfig.isVolumePage()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (!bottomBarShown) {
                    hideBars();
                }
                // When the left-right view is visible but not in left-right mode, volume down
                // sends TOUCH_LEFT and volume up sends TOUCH_RIGHT. Other views get the opposite
                // mapping, and the slice view is paged directly.
                if (leftRightView.getVisibility() == View.VISIBLE && !leftRightView.isLeftRightMode()) {
                    touchListener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH_LEFT);
                } else if (sliceView.getVisibility() == View.VISIBLE) {
                    sliceView.tryNextPage();
                } else {
                    touchListener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH_RIGHT);
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (!bottomBarShown) {
                    hideBars();
                }
                if (leftRightView.getVisibility() == View.VISIBLE && !leftRightView.isLeftRightMode()) {
                    touchListener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH_RIGHT);
                } else if (sliceView.getVisibility() == View.VISIBLE) {
                    sliceView.tryPreviousPage();
                } else {
                    touchListener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH_LEFT);
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                // The menu key acts like a tap in the middle and brings the bars back.
                touchListener.onTouch(IReadMangaTouchListener.ReadMangaTouch.TOUCH_CENTER);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The matching key-up events are consumed too, so the system does not act on the release
        // of a volume key used for paging.
        if (ReadConfig.isVolumePage()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, the info display is hidden and configuration changes are ignored.
        ManhuarenApplication.readScreenOpened = true;
        paused = true;
        infoDisplay.hide();
        ReadMangaEntity entity = null;
        // The page to save comes from the slice playlist in slice mode. In other modes it comes
        // from readEntities at the seek-bar position, and auto-scroll is switched off first.
        if (sliceView.getVisibility() == View.VISIBLE) {
            ReadMangaPlaylist descriptor = sliceView.getDescriptor();
            if (descriptor.getEntities() != null
                    && isValidIndex(descriptor.getCurrentIndex(), descriptor.getEntities().size())) {
                entity = descriptor.getEntities().get(descriptor.getCurrentIndex());
            }
        } else {
            if (topDownView.getVisibility() == View.VISIBLE && topDownView.isAutoScrolling()) {
                topDownView.setAutoScroll(false);
            }
            int currentProgress = progressView.getProgress();
            if (isValidIndex(currentProgress, readEntities.size())) {
                entity = readEntities.get(currentProgress);
            }
        }
        // No history is written when no valid page is found, for example before the first chapter
        // arrives.
        if (entity != null) {
            ReadHistorySaver.saveReadHistory(entity.getMangaId(),
                    entity.getMangaName(), entity.getSectionName(), entity.getSectionTitle(),
                    entity.getSectionId(), entity.getServerCurRead(), entity.getAppCurRead(), entity.getLocationInt(),
                    isFromInterstitial);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pay dialogs shown at full width are hidden and shown again after a delay, so they come
        // back after the screen returns.
        if (paySectionDialog != null && paySectionDialog.isFullWidth()) {
            if (paySectionDialog.getMultiDialog() != null && paySectionDialog.getMultiDialog().isShowing()) {
                showDialogDelayed(paySectionDialog.getMultiDialog());
            }
            if (paySectionDialog.isShowing()) {
                showDialogDelayed(paySectionDialog);
            }
        }
        // The network type is refreshed here because the preload limits and checkDownloadAndRun
        // read the stored value.
        AppConfig.currentNetworkType = AppUtils.getNetworkType(this);
        ManhuarenApplication.readScreenOpened = true;
        refreshDarkMode();
        paused = false;
        infoDisplay.show();
        boolean showStatusBar = ReadConfig.isShowStatusBar();
        if (topDownView != null && topDownView.getVisibility() == View.VISIBLE) {
            // A visible top-down view shows any ad that was held back while paused and reloads its
            // ad images.
            topDownView.showPendingAd();
            topDownView.refreshAdImages();
        }
        topDownView.applyFullScreen(showStatusBar);
        leftRightView.refreshCurrentAdPage();
        leftRightView.setIsClipWhite(ReadConfig.isClipWhite());
        ReadScreenUtil.setFullScreen(this, showStatusBar);
        if (ReadConfig.isImmersiveMode()) {
            ReadScreenUtil.enableImmersiveMode(this);
            int[] screen = ReadScreenUtil.getScreenSize(this);
            if (screen != null && screen.length == 2) {
                // The longer side is used as the width in immersive mode.
                topDownView.setScreenWidth(screen[0] > screen[1] ? screen[0] : screen[1]);
                topDownView.setScreenHeight(screen[1]);
            }
        } else {
            topDownView.setScreenHeight(ManhuarenApplication.getScreenHeight());
        }
        // 更改亮度值
        int brightValue = lightPanel.getBrightness();
        // A brightness of 0 or below applies no mask.
        if (brightValue > 0) {
            ReadScreenUtil.applyMaskAlpha(this, brightValue);
        } else {
            ReadScreenUtil.applyMaskAlpha(this, 0);
        }
        updateProgressTip();
    }

    private void showDialogDelayed(final Dialog dialog) {
        // The dialog is hidden at once and shown again 200 ms later through the title view's
        // message queue.
        dialog.hide(); // 先隐藏不显示
        titleText.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        }, 200L);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setSwipeBackEnable(false);// 设置是否能侧滑
        if (sliceView.getVisibility() == View.VISIBLE) {
            ReadMangaPlaylist descriptor = sliceView.getDescriptor();
            ReadMangaEntity entity = descriptor.getEntities() == null
                    || !isValidIndex(descriptor.getCurrentIndex(), descriptor.getEntities().size()) ? null
                    : descriptor.getEntities().get(descriptor.getCurrentIndex());
            outState.putSerializable(saveKey, entity);
        } else {
            outState.putSerializable(saveKey, currentEntity);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        infoDisplay.hide();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setSwipeBackEnable(false);// 设置是否能侧滑
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        Intent intent = getIntent();
        // An isMustPay extra of 1 sets FLAG_SECURE, which stops the window content from appearing
        // in screenshots or on insecure displays.
        if (intent != null && 1 == intent.getIntExtra("isMustPay", 0)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The list is created before any load runs, since every later method reads it without a
        // null check.
        readEntities = new ArrayList<>();

        if (savedInstanceState != null) {
            // A saved Bundle means recreation, so the restored page replaces the intent position
            // in loadFromIntent.
            needReload = false;
            currentEntity = (ReadMangaEntity) savedInstanceState.getSerializable(saveKey);
        }
    }

    @Override
    protected void initListeners() {
        // All three reader views share the same touch listener. The top-down and left-right views
        // also share the page and recommend listeners.
        topDownView.setTouchListener(touchListener);
        topDownView.setPageListener(mangaCurrentListener);
        topDownView.setRecommendListener(recommendListener);
        leftRightView.setMangeTouchListener(touchListener);
        leftRightView.setMangaCurrentListener(mangaCurrentListener);
        leftRightView.setReadRecommendListener(recommendListener);
        sliceView.setMangeTouchListener(touchListener);
        progressView.setReadProgressListener(progressListener);
        bottomView.setAutomaticReadListener(automaticReadListener);
        bottomView.setReadBottomListener(bottomListener);
        // Each clickable view gets its own listener instance from createClickListener, and each
        // one dispatches on the clicked view's id.
        leftButton.setOnClickListener(createClickListener());
        rightButton.setOnClickListener(createClickListener());
        rightButton2.setOnClickListener(createClickListener());
        buyBookView.setOnClickListener(createClickListener());
    }

    @Override
    protected void initViews() {
        // The loading cover is shown before any reader view exists, so the screen starts covered.
        initBeginLoad();
        topDownView = new TopDownReadView(this, findViewById(R.id.sv_top_down));
        topDownView.setActivity(this);
        topDownView.setImageCallback(beginLoadListener);
        topDownView.setDetailCallback(finishListener);
        leftRightView = findViewById(R.id.v_left_right);
        leftRightView.setActivity(this);
        leftRightView.setBeginLoadListener(beginLoadListener);
        leftRightView.setReadActivityListener(finishListener);
        sliceView = findViewById(R.id.v_slice);
        sliceView.setBeginLoadListener(beginLoadListener);
        // The slice view reports page changes here instead of through mangaCurrentListener. Each
        // change updates the seek bar and the current entity.
        sliceView.setPageListener(new SliceReadView.PageListener() {
            @Override
            public void onPageChanged(boolean verticalSection, ReadMangaEntity entity,
                                      int sectionProgress, int archiveSum) {
                progressView.updateEntity(verticalSection, entity, sectionProgress, archiveSum);
                updateCurrentEntity(entity);
            }
        });
        titleLayout = findViewById(R.id.rl_title);
        lightView = findViewById(R.id.view_read_light);
        rightView = findViewById(R.id.view_read_right);
        progressView = findViewById(R.id.view_read_progress);
        bottomView = findViewById(R.id.view_read_bottom);
        bottomView.setVerticalScreen(ReadConfig.isReadModeScreen());
        buyBookView = findViewById(R.id.iv_buy_book);
        ((RelativeLayout.LayoutParams) buyBookView.getLayoutParams())
                .setMargins(0, (int) getResources().getDimension(com.mangax.pay.R.dimen.space_55), 0, 0);
        buyBookView.setVisibility(View.GONE); //购书图标默认隐藏
        titleLayout.setBackgroundResource(R.color.color_read_bg);
        ReadScreenUtil.setOrientation(ReadConfig.isReadModeScreen(), this);
        showDarkMask();
        initTipView();
        initLightPanel();
        initModeSelector();
        leftButton = findViewById(R.id.iv_left);
        titleText = findViewById(R.id.tv_read_title);
        pageText = findViewById(R.id.tv_read_page);
        rightButton = findViewById(R.id.iv_right);
        rightButton2 = findViewById(R.id.iv_right2);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.mipmap.read_bottom_download);
        titleText.setTextColor(ManhuarenApplication.getInstance().getResources().getColor(R.color.color_cr_2));
        titleText.setVisibility(View.VISIBLE);
        pageText.setVisibility(View.VISIBLE);
        rightButton2.setVisibility(View.VISIBLE);
        rightButton2.setImageResource(R.mipmap.read_bottom_comment);
        leftButton.setImageResource(R.mipmap.icon_white_back);
        infoDisplay = new ReadInfoDisplay(this, findViewById(R.id.ll_show_info));
        // In portrait read mode loading starts at once. In landscape it waits for the mode
        // selector to choose a view, using pendingDescriptorLoad.
        if (!ReadConfig.isReadModeScreen()) {
            loadFromIntent();
        } else {
            pendingDescriptorLoad = true;
        }
    }

    private void initBeginLoad() {
        beginLoadView = findViewById(R.id.ll_begin_load);
        // setOnClickListener makes a view clickable even with a null listener, so the cover takes
        // touches meant for the reader underneath.
        beginLoadView.setOnClickListener(null);
        beginLoadProgress = findViewById(R.id.pb_begin_load);
        showLoadingCover();
    }

    private void initLightPanel() {
        // Any brightness change in the panel reapplies the dark mode.
        lightPanel = new ReadLightPanel(this, lightView, new ReadLightPanel.LightPanelListener() {
            @Override
            public void onChanged() {
                refreshDarkMode();
            }
        });
    }

    private void initModeSelector() {
        // The selector's choice decides the visible view. Each branch captures the current
        // progress before clearing the views and then restores the position in the new view.
        verticalHelper = new ReadModeSelector(this, ReadConfig.isReadModeScreen(), rightView);
        verticalHelper.setModeListener(new ReadModeSelector.ReadModeListener() {
            @Override
            public void onModeSelected(boolean verticalScreen, int readMode) {
                // The chapter dialog follows the selected screen orientation for its width.
                if (sectionDialog != null) {
                    sectionDialog.setFullWidth(verticalScreen);
                }
                if (!verticalScreen && readMode == 2) {
                    // 左右
                    interstitialOpened = false;
                    int currentProgress;
                    int showProgress;
                    int currentSectionId;
                    if (readEntities != null && readEntities.size() > 0) {
                        showLoadingCover();
                        clearViews();
                        currentProgress = progressView.getProgress();
                        showProgress = progressView.getShowProgress();
                        currentSectionId = currentEntity != null ? currentEntity.getSectionId() : 0;
                        // The left-right view is rebuilt from readEntities, so the pages already
                        // loaded carry over.
                        updateLeftRightDescriptor(0, true, false);
                    } else {
                        currentProgress = -1;
                        showProgress = 0;
                        currentSectionId = 0;
                    }
                    leftRightView.setLeftRightMode(ReadConfig.getReadMode() != 2);
                    topDownView.setVisibility(View.GONE);
                    sliceView.setVisibility(View.GONE);
                    leftRightView.setVisibility(View.VISIBLE);
                    // When the left-right view contains ad pages, the position is restored by
                    // chapter id and progress within the chapter. Otherwise the overall index is
                    // used. -1 means there was nothing to restore.
                    if (leftRightView.hasAdPages()) {
                        leftRightView.setCurrentSectionProgress(currentSectionId, showProgress);
                    } else if (-1 != currentProgress) {
                        leftRightView.setCurrentProgressItem(currentProgress);
                    }
                } else if (verticalScreen && readMode == 2) {
                    // 切图
                    int currentProgress;
                    if (readEntities != null && readEntities.size() > 0) {
                        showLoadingCover();
                        clearViews();
                        currentProgress = progressView.getProgress();
                        // The slice playlist is filled with every loaded page, and the slice view
                        // then jumps back to the captured index.
                        setSliceDescriptor(readEntities, true);
                    } else {
                        currentProgress = -1;
                    }
                    sliceView.setVisibility(View.VISIBLE);
                    topDownView.setVisibility(View.GONE);
                    leftRightView.setVisibility(View.GONE);
                    if (-1 != currentProgress) {
                        jumpToSlicePage(currentProgress, 0);
                    }
                } else {
                    // 上下
                    leftRightView.setVisibility(View.GONE);
                    sliceView.setVisibility(View.GONE);
                    topDownView.setVisibility(View.VISIBLE);
                    int currentProgress;
                    if (readEntities != null && readEntities.size() > 0) {
                        showLoadingCover();
                        clearViews();
                        currentProgress = progressView.getProgress();
                        // A null entity list makes setTopDownDescriptor start a first load from
                        // readEntities if the holder is empty.
                        setTopDownDescriptor(null, true, false);
                    } else {
                        currentProgress = -1;
                    }
                    if (-1 != currentProgress) {
                        final int target = currentProgress;
                        // The scroll is posted to the root view so it runs after the rebuilt list
                        // is laid out. The target is index + 1, as in every top-down jump.
                        topDownView.postOnRoot(new Runnable() {
                            @Override
                            public void run() {
                                topDownView.scrollToItem(target + 1);
                            }
                        });
                    }
                }
                updateProgressTip();
                // Runs the deferred load from initViews exactly once, after the first mode choice.
                if (pendingDescriptorLoad) {
                    pendingDescriptorLoad = false;
                    loadFromIntent();
                }
            }

            @Override
            public void onOrientationChanged(boolean isVertical) {
                ReadScreenUtil.setOrientation(!isVertical, ReadActivity.this);
            }
        });
    }

    private void initTipView() {
        tipView = new ReadTipView(this, findViewById(R.id.v_read_tip));
    }

    private void initSectionDialog() {
        // The dialog is created once, but its dismiss listener is set on every call. Closing the
        // chapter list always brings the bars back.
        if (sectionDialog == null) {
            sectionDialog = new DetailSectionDialog(this, 1, 0);
            sectionDialog.setFullWidth(ReadConfig.isReadModeScreen());
        }
        sectionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showBars();
            }
        });
    }

    private void updateProgressTip() {
        // The side tip is shown only for the left-right view. Either vertical view gets the
        // vertical tip.
        if (topDownView.getVisibility() != View.VISIBLE && sliceView.getVisibility() != View.VISIBLE) {
            if (leftRightView.getVisibility() == View.VISIBLE) {
                tipView.showSideTip(leftRightView.isLeftRightMode());
            }
        } else {
            tipView.showVerticalTip(ReadConfig.isReadModeScreen());
        }
    }

    private void updateCurrentEntity(ReadMangaEntity entity) {
        if (entity == null) {
            return;
        }
        // When a page's vertical-manga flag differs from the selector's mode, the selector and
        // bottom bar are switched. Reaching a vertical-manga page (flag 1) while outside top-down
        // mode moves reading to the top-down view.
        if (verticalHelper != null && verticalHelper.getMode() != entity.getIsVerticalMangaSection()) {
            verticalHelper.setMode(entity.getIsVerticalMangaSection());
            bottomView.setIsVerticalManga(entity.getIsVerticalMangaSection());
            boolean topDownVisible = topDownView.getVisibility() == View.VISIBLE;
            int currentProgress = 0;
            verticalHelper.updateScrollState(topDownVisible);
            if (!topDownVisible && entity.getIsVerticalMangaSection() == 1) {
                // 竖漫切换为上下阅读
                leftRightView.setVisibility(View.GONE);
                sliceView.setVisibility(View.GONE);
                topDownView.setVisibility(View.VISIBLE);
                if (readEntities != null && readEntities.size() > 0) {
                    showLoadingCover();
                    clearViews();
                    currentProgress = progressView.getProgress();
                    setTopDownDescriptor(null, true, false);
                }
                // currentProgress starts at 0, so with an empty list the view is still scrolled to
                // item 1.
                if (-1 != currentProgress) {
                    final int target = currentProgress;
                    topDownView.postOnRoot(new Runnable() {
                        @Override
                        public void run() {
                            topDownView.scrollToItem(target + 1);
                        }
                    });
                }
            }
        }
        // The entity is stored only after any view switch, so the switch itself compares against
        // the old mode.
        currentEntity = entity;
        infoDisplay.setSectionProgress(progressView.getSectionProgress());
        infoDisplay.setSectionName(CommonUtils.toSafeString(entity.getSectionName()));
        titleText.setText(CommonUtils.toSafeString(entity.getSectionName()));
        // The manga name is kept in the title's tag for the chapter dialog opened from the bottom
        // bar.
        titleText.setTag(entity.getMangaName());
    }

    /**
     * 退出页面
     */
    private void handleBack() {
        // After an interstitial, back records where the reader got to in the interstitial manga
        // before leaving. It falls back to a plain finish when the current manga has no
        // interstitial entry.
        if (interstitialReturn && interstitialMangas != null) {
            InterstitialMangaBean interstitialManga = interstitialMangas.get(mangaId);
            if (interstitialManga == null) {
                finish();
                return;
            }
            ReadMangaEntity entity = null;
            // currentEntity gives the chapter when it is set. Otherwise the page at the seek-bar
            // index is used, and no chapter is recorded if that index is out of range.
            if (currentEntity != null) {
                interstitialManga.setMangaSectionId(currentEntity.getSectionId());
                entity = currentEntity;
            } else {
                int currentItem = progressView.getProgress();
                if (isValidIndex(currentItem, readEntities.size())) {
                    entity = readEntities.get(currentItem);
                    interstitialManga.setMangaSectionId(entity.getSectionId());
                }
            }
            reportReadRecord(entity);
            interstitialManga.setLastShowTime(ServerTimeUtils.currentTime());
            HashMap<Integer, Integer> showRatio = interstitialManga.getShowRatio();
            // The show count is kept per chapter. A missing map becomes {chapter: 1}, and an
            // existing count such as 2 becomes 3.
            if (showRatio == null) {
                showRatio = new HashMap<>();
                showRatio.put(interstitialManga.getMangaSectionId(), 1);
                interstitialManga.setShowRatio(showRatio);
            } else {
                showRatio = interstitialManga.getShowRatio();
                showRatio.put(interstitialManga.getMangaSectionId(),
                        (showRatio.get(interstitialManga.getMangaSectionId()) == null ? 0 : showRatio
                                .get(interstitialManga.getMangaSectionId())) + 1);
            }
            interstitialManga.setShowRatio(showRatio);
            // The updated map is stored under the same key that loadRecommend reads, so the next
            // recommend request can report this show.
            ConfigStore.saveSerializable(interstitialMangas, "interstitialManga_recommend");
            confirmExit();
            return;
        }
        // Example: the reader started 200000 ms ago on chapter 10 and is now on chapter 12. 200000
        // exceeds 180000 and 12 differs from 10, so the collect prompt appears. Otherwise the
        // screen just closes.
        if (currentEntity != null && startTime > 0 && System.currentTimeMillis() - startTime > maxReadDuration
                && sectionIdShown != currentEntity.getSectionId()) {
            confirmExit();
        } else {
            finish();
        }
    }

    private void reportReadRecord(ReadMangaEntity entity) {
        if (entity != null) {
            // One record is built with the page number on the server side and on the app side, and
            // uploaded as a single-item list. Errors are ignored.
            HashMap<String, Object> value = new HashMap<>();
            value.put("mangaId", entity.getMangaId());
            value.put("sectionId", entity.getSectionId());
            value.put("sectionPage", entity.getServerCurRead());
            value.put("sectionApppage", entity.getAppCurRead());
            value.put("lastUpdateTimestamp", ServerTimeUtils.currentTime());
            ArrayList<HashMap<String, Object>> lastReadInfo = new ArrayList<>();
            lastReadInfo.add(value);
            // 漫画浏览记录上传
            ComicApi.saveImReadHistory(lastReadInfo, new MHRCallbackListener() {
                @Override
                public void onCustomException(String customStatus, String customMsg) {
                }

                @Override
                public void onFailure(HttpException e) {
                }
            });
        }
    }

    private void saveReadHistory() {
        int currentProgress = progressView.getProgress();
        // The history is taken from the page at the seek-bar index. An out-of-range index saves
        // nothing.
        ReadMangaEntity entity = isValidIndex(currentProgress, readEntities.size()) ? readEntities
                .get(currentProgress) : null;
        if (entity != null) {
            ReadHistorySaver.saveReadHistory(entity.getMangaId(),
                    entity.getMangaName(), entity.getSectionName(), entity.getSectionTitle(),
                    entity.getSectionId(), entity.getServerCurRead(), entity.getAppCurRead(), entity.getLocationInt(),
                    isFromInterstitial);
        }
    }

    final void clearViews() {
        // Each view's entity list is emptied and its children removed, so a rebuilt view cannot
        // show stale pages.
        if (topDownView != null) {
            ReadMangaHolder holder = topDownView.getReadDataSource();
            if (holder != null && holder.getEntities() != null) {
                holder.getEntities().clear();
            }
            topDownView.clearAll();
        }
        if (leftRightView != null) {
            ReadViewDescriptor descriptor = leftRightView.getViewDescriptor();
            if (descriptor != null && descriptor.getEntities() != null) {
                descriptor.getEntities().clear();
            }
            leftRightView.removeAllViews();
        }
        if (sliceView != null) {
            ReadMangaPlaylist playlist = sliceView.getViewDescriptor();
            if (playlist != null && playlist.getEntities() != null) {
                playlist.getEntities().clear();
            }
            sliceView.removeAllViews();
        }
    }

    final void resetViews() {
        showLoadingCover();
        clearViews();
        // Both neighbour ids go back to -6, so the next response's updateNeighbors fills in both
        // sides again.
        previousId = -6;
        nextId = -6;
    }

    final void clearEntities() {
        readEntities.clear();
    }

    final void jumpToSlicePage(int currentProgress, int page) {
        // Finds the slice position for a list index. When the base page is a TOP slice of a split
        // image, it counts back over the slices with the same chapter and server page. Example:
        // the third slice of an image gives sameCount 3, so the position is (3 - 1) * 800 = 1600.
        int sameCount = 0;
        ReadMangaEntity baseEntity;
        if (currentProgress < 0 && readEntities.size() > 0) {
            baseEntity = readEntities.get(0);
        } else if (currentProgress >= readEntities.size() && readEntities.size() - 1 > 0) {
            baseEntity = readEntities.get(readEntities.size() - 1);
            if (baseEntity.getPicLocation() == ReadLocationType.TOP) {
                for (int i = readEntities.size() - 1; i >= 0; i--) {
                    ReadMangaEntity readMangaEntity = readEntities.get(i);
                    if (readMangaEntity.getSectionId() != baseEntity.getSectionId()
                            || readMangaEntity.getServerCurRead() != baseEntity.getServerCurRead()) {
                        break;
                    }
                    sameCount++;
                }
            }
        } else if (currentProgress >= 0 && readEntities.size() > 0
                && currentProgress < readEntities.size()) {
            baseEntity = readEntities.get(currentProgress);
            if (baseEntity.getPicLocation() == ReadLocationType.TOP) {
                // The walk moves currentProgress itself backwards and stops at the first entry
                // from a different image.
                for (; currentProgress >= 0; currentProgress--) {
                    ReadMangaEntity readMangaEntity = readEntities.get(currentProgress);
                    if (readMangaEntity.getSectionId() != baseEntity.getSectionId()
                            || readMangaEntity.getServerCurRead() != baseEntity.getServerCurRead()) {
                        break;
                    }
                    sameCount++;
                }
            }
        } else {
            baseEntity = null;
        }

        // setCurrentEntity returns the playlist, so the position is set on the same object. The
        // base can be null when the list is empty.
        ReadMangaPlaylist descriptor = sliceView.getDescriptor().setCurrentEntity(baseEntity);
        sameCount--;
        descriptor.setPosition(sameCount * 800);
        // A positive clip page is passed to the slice view after the position is set.
        if (page > 0) {
            sliceView.setSliceClipPage(page);
        }
        sliceView.isReady();
    }

    private void seekSliceToPage(int page) {
        ReadMangaPlaylist descriptor = sliceView.getDescriptor();
        if (descriptor.getEntities() == null || descriptor.getEntities().size() <= 0) {
            return;
        }

        // The search runs backwards from the current index when the target page is below the
        // bottom bar's slice page, and forwards when it is above. An equal page does nothing.
        if (bottomView.getSlicePage() > page) {
            for (int i = descriptor.getCurrentIndex(); i >= 0; i--) {
                if (trySetSliceSection(descriptor.getEntities().get(i), page, descriptor, i)) {
                    return;
                }
            }
        } else if (bottomView.getSlicePage() < page) {
            for (int i = descriptor.getCurrentIndex(); i < descriptor.getEntities().size(); i++) {
                if (trySetSliceSection(descriptor.getEntities().get(i), page, descriptor, i)) {
                    return;
                }
            }
        }
    }

    private boolean trySetSliceSection(ReadMangaEntity entity, int page, ReadMangaPlaylist descriptor, int previousItem) {
        // Pages are matched 0-based in both cases. In app numbering, appCurRead 5 matches page 4.
        // In server numbering, serverCurRead is already 0-based and is compared directly.
        if (descriptor.isAppRead()) {
            if (entity.getAppCurRead() - 1 == page) {
                // The first match moves the playlist to that index and stops the search.
                sliceView.setDescriptor(descriptor.setCurrentIndex(previousItem));
                sliceView.isReady();
                return true;
            }
        } else {
            if (entity.getServerCurRead() == page) {
                sliceView.setDescriptor(descriptor.setCurrentIndex(previousItem));
                sliceView.isReady();
                return true;
            }
        }
        return false;
    }

    private void showBars() {
        ReadAnimUtil.slideIn(titleLayout, ReadAnimUtil.AnimLocation.TOP);
        ReadAnimUtil.slideIn(bottomView, ReadAnimUtil.AnimLocation.BOTTOM);
        // The buy-book icon is only brought back if hideBars made it invisible. GONE, set when the
        // feature is off, stays GONE.
        if (buyBookView.getVisibility() == View.INVISIBLE) {
            buyBookView.setVisibility(View.VISIBLE);
        }
    }

    private void hideBars() {
        // The flags are set before the animation. bottomBarHidden only turns true in the end
        // callback, which also removes the bottom bar from layout.
        bottomBarShown = true;
        bottomBarHidden = false;
        ReadAnimUtil.slideOut(titleLayout, ReadAnimUtil.AnimLocation.TOP);
        ReadAnimUtil.slideOut(bottomView, ReadAnimUtil.AnimLocation.BOTTOM, new ReadAnimUtil.AnimationCallback() {
            @Override
            public void onFinish() {
                bottomBarHidden = true;
                bottomView.setVisibility(View.GONE);
            }
        });
        if (buyBookView.getVisibility() == View.VISIBLE) {
            buyBookView.setVisibility(View.INVISIBLE);
        }
    }

    private void splitTallEntity(ReadMangaEntity oldEntity, ArrayList<ReadMangaEntity> newEntities) {
        // The slice height follows the page width, capped at the screen width. Example: width 900
        // on a 1080 screen gives sliceHeight 1200 and a tail limit of 300. A 3900-high page gives
        // slices 0-1200, 1200-2400 and 2400-3600, and the 300 left over becomes a fourth slice,
        // 3600-3900. A 3700-high page instead stretches the third slice to 3700.
        int screenWidth = ManhuarenApplication.getScreenWidth();
        int width = oldEntity.getWidth();
        if (width > screenWidth) {
            width = screenWidth;
        }
        sliceHeight = width * 4 / 3;// 切成剪不超过4:3的比例
        sliceTailLimit = sliceHeight / 4;
        int countHead = oldEntity.getHeight() / sliceHeight;
        ReadMangaEntity entity = null;
        // A page shorter than one slice stays a single TOP slice that covers its full height.
        if (countHead <= 0) {
            entity = (ReadMangaEntity) oldEntity.clone();
            entity.setTopY(0);
            entity.setBottomY(oldEntity.getHeight());
            entity.setPicLocation(ReadLocationType.TOP);
            newEntities.add(entity);
        } else {
            for (int j = 0; j < countHead; j++) {// 按高度切分
                entity = (ReadMangaEntity) oldEntity.clone();
                entity.setTopY(j * sliceHeight);
                entity.setBottomY((j + 1) * sliceHeight);
                entity.setPicLocation(ReadLocationType.TOP);
                newEntities.add(entity);
            }
            // 最后一段如果不够则合并到前一段
            int end = oldEntity.getHeight() % sliceHeight;
            // A page whose height is an exact multiple of the slice height has no leftover strip.
            if (end <= 0) {
                return;
            }
            if (end >= sliceTailLimit || entity == null) {
                entity = (ReadMangaEntity) oldEntity.clone();
                entity.setTopY(countHead * sliceHeight);
                entity.setBottomY(oldEntity.getHeight());
                entity.setPicLocation(ReadLocationType.TOP);
                newEntities.add(entity);
            } else {
                entity.setBottomY(oldEntity.getHeight());
            }
        }
    }

    private void showBottomAnim(View view) {
        ReadAnimUtil.slideIn(view, ReadAnimUtil.AnimLocation.BOTTOM);
    }

    private void hideBottomAnim(View view) {
        ReadAnimUtil.slideOut(view, ReadAnimUtil.AnimLocation.BOTTOM);
    }

    @NonNull
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener handles all four header and icon views by id: back, download,
                // comments and buy-book.
                int id = v.getId();
                if (id == R.id.iv_left) {
                    handleBack();
                    EventTracker.onReadBackClick(ReadActivity.this);
                } else if (id == R.id.iv_right) {
                    //下载
                    Intent intent = new Intent(ReadActivity.this, DownloadActivity.class);
                    intent.putExtra("mangaId", mangaId);
                    intent.putExtra("mangaCover", "");
                    if (currentEntity != null) {
                        intent.putExtra("mangaTitle", currentEntity.getMangaName());
                    }
                    startActivity(intent);
                    EventTracker.onReadDownloadClick(ReadActivity.this);
                } else if (id == R.id.iv_right2) {
                    onCommentClick();
                    EventTracker.onReadCommentClick(ReadActivity.this);
                } else if (id == R.id.iv_buy_book) { // 购书
                    // The tag holds the web address set by loadReadConfig. Without it the click
                    // does nothing.
                    if (v.getTag() == null) {
                        return;
                    }
                    String url = v.getTag().toString();
                    Intent intentWeb = new Intent(ReadActivity.this, MHRWebActivity.class);
                    intentWeb.putExtra("webType", MHRWebActivity.WEB_TYPE_PAGE_TITLE);
                    intentWeb.putExtra("webAdUrl", url);
                    startActivity(intentWeb);
                }
            }
        };
    }

    private void showTouchBars() {
        // The flags are reset so the next plain tap hides the bars again. The info display gives
        // way to the bars.
        bottomBarShown = false;
        bottomBarHidden = true;
        showBars();
        infoDisplay.hide();
    }

    private synchronized void hideBarsSync() {
        hideBars();
        infoDisplay.show();
    }

    private void confirmExit() {
        // Only a manga the user has not collected gets the prompt. Both buttons close the reader,
        // and the confirm button first saves a collect record built from currentEntity.
        if (!CollectManager.isCached(UserSession.getUserId(), mangaId)) {
            //没收藏，开启阅读收藏提示
            final DownloadDialog dialog = new DownloadDialog(this);
            dialog.setInfoText(getString(R.string.str_r_finish));
            dialog.setLeftButtonText(getString(R.string.str_cancel), v -> {
                finish();
                dialog.dismiss();
            });
            dialog.setRightButtonText(getString(R.string.str_confirm), v -> {
                if (currentEntity != null) {
                    CollectInfoBean infoBean = new CollectInfoBean();
                    infoBean.setMangaId(CommonUtils.formatId(currentEntity.getMangaId()));
                    infoBean.setMangaName(CommonUtils.toSafeString(currentEntity.getMangaName()));
                    infoBean.setLastUpdateTimestamp(String.valueOf(ServerTimeUtils.currentTime()));
                    CollectManager.saveCollectInfo(UserSession.getUserId(), infoBean);
                }
                finish();
                dialog.dismiss();
            });
            // The dialog is not shown when the activity is already finishing.
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            finish();
        }
    }

    private void showSectionDialog() {
        // -1 asks the dialog for no highlighted chapter when no page has been shown yet.
        sectionDialog.showForSection(currentEntity == null ? -1 : currentEntity.getSectionId());
        hideBars();
    }

    private void onCommentClick() {
        if (bottomView == null) {
            return;
        }
        openComments();
    }

    private void openComments() {
        // Comments need a known manga and a current chapter. Otherwise only a toast appears.
        if (this.titleText == null || -1 == mangaId || currentEntity == null
                || -1 == currentEntity.getSectionId()) {
            showToastRes(R.string.str_section_comment);
            return;
        }
        Intent intent = new Intent(ReadActivity.this, CommentMangaActivity.class);
        intent.putExtra("mangaId", mangaId);
        intent.putExtra("sectionId", currentEntity.getSectionId());
        startActivity(intent);
    }

    private void shareManga() {
        if (currentEntity == null) {
            showToastMessage("分享获取信息失败");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, CommonUtils.toSafeString(currentEntity.getMangaName()));
        // The share text is the share content and the share address on separate lines, with null
        // parts made safe first.
        intent.putExtra(Intent.EXTRA_TEXT, CommonUtils.toSafeString(currentEntity.getShareContent()) + "\n"
                + CommonUtils.toSafeString(currentEntity.getShareUrl()));
        intent.setType("text/plain");
        try {
            startActivity(Intent.createChooser(intent, "分享到"));
        } catch (ActivityNotFoundException e) {
            showToastMessage("找不到该分享应用组件");
        }
    }

    final void showSectionPayDialog(final int sectionId, int authority, String sectionName, String sectionTitle,
                                    final boolean isNext) {
        MangaSectionEntity entity = new MangaSectionEntity();
        entity.setSectionId(sectionId);
        entity.setAuthority(authority);
        entity.setSectionName(sectionName);
        entity.setSectionTitle(sectionTitle);
        // The pay flow is told to leave the activity when nothing is loaded, since there is no
        // reading to go back to.
        entity.setExitActivity(CommonUtils.isEmptyList(readEntities));
        MangaSectionClickController.handleSectionClickOriented(this, verticalHelper.isLandscape(), mangaId, entity,
                new MangaSectionClickController.SectionClickListener() {
                    @Override
                    public void onSectionReady(MangaSectionEntity sectionEntity) {
                        // The paid chapter is loaded only if no other chapter load is in flight.
                        if (!sectionLoading) {
                            loadSectionSimple(mangaId, sectionId, isNext);
                        }
                        MangaSectionClickController.isProcessing = false;
                    }

                    @Override
                    public void onDismiss() {
                        if (CommonUtils.isEmptyList(readEntities)) {
                            finish();
                        }
                        MangaSectionClickController.isProcessing = false;
                    }
                }, ManhuarenApplication.getInstance().getString(R.string.str_pay_go_login_toast1));
    }

    /**
     * The beginLoadView tag gates the fade. showLoadingCover sets it to 1, and it is null while a fade
     * runs, so a second call during the fade returns early. The fade end puts 1 back, hides the
     * view and stops the fake progress.
     */
    private void hideLoading() {
        // Any running top-down scroll is stopped before the cover fades.
        if (topDownView.getVisibility() == View.VISIBLE) {
            topDownView.stopScroll();
        }
        View loadView = beginLoadView;
        if (loadView != null && (loadView.getVisibility() == View.GONE || beginLoadView.getTag() == null)) {
            return;
        }
        ReadAnimUtil.fadeOut(beginLoadView, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                beginLoadView.setTag(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the top-down view has finished loading an interstitial manga, back will
                // record its show count.
                if (interstitialAdOpened && topDownView.getVisibility() == View.VISIBLE) {
                    interstitialReturn = true;
                }
                beginLoadView.setTag(1);
                beginLoadView.setVisibility(View.GONE);
                if (leftRightView != null) {
                    leftRightView.setIsLoadSuccess(true);
                }
                if (sliceView != null) {
                    sliceView.setIsLoadSuccess(true);
                }
                // Removing the fake progress runnable stops it from running on after the cover is
                // gone.
                beginLoadProgress.removeCallbacks(hideProgressRunnable);
            }
        });
    }

    final void showLoadingCover() {
        // Tag 1 allows the next hideLoading to fade the cover. Both paged views are marked not
        // loaded until the fade ends.
        beginLoadView.setTag(1);
        beginLoadView.setVisibility(View.VISIBLE);
        if (leftRightView != null) {
            leftRightView.setIsLoadSuccess(false);
        }
        if (sliceView != null) {
            sliceView.setIsLoadSuccess(false);
        }
        // The fake progress restarts at 1 each time the cover is shown.
        beginLoadProgress.setProgress(1);
        beginLoadProgress.post(hideProgressRunnable);
    }

    private synchronized void addEntities(ArrayList<ReadMangaEntity> entities, boolean isLater) {
        // Numbers the pages of one new chapter and merges them in. Example with 30 pages already
        // present and 20 new ones appended: every new page gets appReadCount 20 and appCurRead 1
        // to 20, seeReadLen 30, and curReadProgress 30 to 49. Prepending gives the new pages 0 to
        // 19 and adds 20 to the existing pages' seeReadLen and curReadProgress.
        ArrayList<ReadMangaEntity> newEntities = new ArrayList<ReadMangaEntity>();
        int oldSize = readEntities.size(), newSize = entities.size();

        for (int i = 0; i < newSize; i++) {
            ReadMangaEntity entity = entities.get(i);
            entity.setAppReadCount(newSize);
            entity.setAppCurRead(i + 1);
            if (isLater) {
                entity.setSeeReadLen(oldSize);
                entity.setCurReadProgress(i + oldSize);
            } else {
                entity.setSeeReadLen(0);
                entity.setCurReadProgress(i);
            }
            newEntities.add(entity);
        }

        // The existing pages are shifted before the new ones are inserted at index 0, so the whole
        // list keeps consecutive progress values.
        if (!isLater) {
            // 进度条信息
            for (int i = 0; i < readEntities.size(); i++) {
                readEntities.get(i).setSeeReadLen(readEntities.get(i).getSeeReadLen() + newSize);
                readEntities.get(i).setCurReadProgress(readEntities.get(i).getCurReadProgress() + newSize);
            }
            readEntities.addAll(0, newEntities);
        } else {
            readEntities.addAll(newEntities);
        }
    }

    public interface ReadFinishListener {
        void onFinish();
    }

    /**
     * Makes the slice view visible and adds the new chapter to the end or start of its playlist,
     * then hands the playlist back and asks the view to lay it out.
     */
    final void setSliceDescriptor(ArrayList<ReadMangaEntity> entities, boolean isLater) {
        sliceView.setVisibility(View.VISIBLE);
        ReadMangaPlaylist playlist = sliceView.getDescriptor();
        if (isLater) {
            playlist.appendEntities(entities);
        } else {
            playlist.prependEntities(entities);
        }
        sliceView.setDescriptor(playlist);
        sliceView.isReady();
    }

    final void setTopDownDescriptor(ArrayList<ReadMangaEntity> entities, boolean isLater, boolean isShare) {
        // A holder with no entities means a first load, which loads every chapter from
        // readEntities. Later calls only add the given chapter's pages to the end or the start.
        // With a null list and a non-empty holder, nothing is added.
        ReadMangaHolder holder = topDownView.getReadDataSourceOrNew();
        boolean isFirstLoad = holder.getEntities() == null || holder.getEntities().size() == 0;
        holder.setEntities(readEntities);
        topDownView.setReadDataSource(holder);
        if (isFirstLoad) {
            topDownView.loadChapters(isShare);
        } else if (entities != null) {
            if (isLater) {
                topDownView.appendNextChapter(entities);
            } else {
                topDownView.prependPreviousChapter(entities);
            }
        }
    }

    private void setTopDownEntities(ArrayList<ReadMangaEntity> entities, boolean isLater) {
        // Pages arriving from a chapter response always go through here with the share flag set to
        // true.
        setTopDownDescriptor(entities, isLater, true);
    }

    private void loadAdStrategy(final int mangaId) {
        // The after-last-page ad counts as open only when the response also lists ads for it, and
        // its close state is resolved from a stored preference. The recommend ad follows the same
        // rule. Only ads from vendor 1 are then fetched.
        ComicApi.getChapterMultiAds(mangaId, new MHRCallbackListener<AdstrategyBean>() {
            @Override
            public void onSuccess(AdstrategyBean t) {
                if (t == null) {
                    return;
                }
                ReadingAdBean readingAd = t.getReadingAd();
                if (readingAd == null) {
                    return;
                }
                int adAfterLastPageOpen = 0;
                int afterLastPageVip = 0;
                int adRecommendOpen = 0;
                if (readingAd.getAdAfterLastPage() != null) {
                    adAfterLastPageOpen = readingAd.getAdAfterLastPage().getIsOpen();
                    afterLastPageVip = readingAd.getAdAfterLastPage().getOnlyInLastSection();
                    if (readingAd.getAds() != null && !CommonUtils.isEmptyList(readingAd.getAds().getAdAfterLastPage())) {
                        AppRuntimeFlags.afterLastPageCloseState = AppRuntimeFlags.resolveCloseState(
                                String.valueOf(ConfigStore.getLongPref("read_afterlastpage_close_config")),
                                readingAd.getAds().getAdAfterLastPage().get(0).getEffectiveCloseTime());
                    } else {
                        // The open flag is forced to 0 when the strategy has no after-last-page
                        // ads, even if isOpen was 1.
                        adAfterLastPageOpen = 0;
                    }
                }
                topDownView.setAdStatus(adAfterLastPageOpen, afterLastPageVip);
                leftRightView.setReadMode(adAfterLastPageOpen, afterLastPageVip);
                int adRecommend = readingAd.getAdRecommend();
                if (readingAd.getAds() != null && !CommonUtils.isEmptyList(readingAd.getAds().getAdRecommend())) {
                    AppRuntimeFlags.recommendCloseState = AppRuntimeFlags.resolveCloseState(
                            String.valueOf(ConfigStore.getLongPref("read_read_recommend_close_config")),
                            readingAd.getAds().getAdRecommend().get(0).getEffectiveCloseTime());
                    // The recommend ad stays at 0 unless the response lists recommend ads.
                    adRecommendOpen = adRecommend;
                }
                // The VIP flags are stored for setAdVisible, which can switch these ads off later.
                if (readingAd.getAds() != null) {
                    adAfterLastPageVip = readingAd.getAds().getIsVipRemoveAdAfterLastPage();
                    adRecommendVip = readingAd.getAds().getIsVipRemoveAdRecommend();
                }
                topDownView.setRecommendAdStatus(adRecommendOpen);
                leftRightView.setAdRecommend(adRecommendOpen);
                topDownView.setReadingAd(readingAd);
                leftRightView.setReadingAdBean(readingAd);
                if (1 == adAfterLastPageOpen && readingAd.getAds() != null
                        && !CommonUtils.isEmptyList(readingAd.getAds().getAdAfterLastPage())) {
                    showAdList(readingAd.getAds().getAdAfterLastPage(), 1);
                }
                if (1 == adRecommendOpen && readingAd.getAds() != null
                        && !CommonUtils.isEmptyList(readingAd.getAds().getAdRecommend())) {
                    showAdList(readingAd.getAds().getAdRecommend(), 2);
                }
            }

            @Override
            public void onCustomException(String customStatus, String customMsg) {
            }

            @Override
            public void onFailure(HttpException e) {
            }
        });
    }

    private void showAdList(ArrayList<AdCommDetailBean> adCommDetails, int type) {
        // Entries from other vendors are skipped. Each vendor-1 ad is fetched and given the
        // location type passed in.
        for (AdCommDetailBean adCommDetail : adCommDetails) {
            int vendor = adCommDetail.getVendor();
            int adId = adCommDetail.getAdId();
            if (vendor == 1) {
                showAd(adId, type, adCommDetail.getVendorName());
            }
        }
    }

    /**
     * 加载漫画阅读信息相关
     */
    private void loadFromIntent() {
        Intent intent = getIntent();
        // Both ids default to -1 when the intent lacks them. The ad strategy is requested right
        // away for the manga id read here.
        int mangaId = intent.getIntExtra("mangaId", -1);
        this.mangaId = mangaId;
        int sectionId = intent.getIntExtra("sectionId", -1);
        loadAdStrategy(mangaId);
        if (mangaId == -1 && sectionId == -1) {
            showToastMessage("对不起,您选择的漫画有误!!!");
            finish();
        }

        // 历史阅读信息
        int appPage = intent.getIntExtra("appReadPage", -1);
        int serverPage = intent.getIntExtra("remoteReadPage", -1);
        int clipPage = intent.getIntExtra("clipPage", -1);
        // After recreation, the restored page supplies the manga, chapter and both page numbers in
        // place of the intent.
        if (!needReload) {
            if (currentEntity != null) {
                mangaId = currentEntity.getMangaId();
                this.mangaId = mangaId;
                sectionId = currentEntity.getSectionId();
                appPage = currentEntity.getAppCurRead();
                serverPage = currentEntity.getServerCurRead();
                clipPage = currentEntity.getLocationInt();
            }
        }
        needReload = true;

        // The chapter loads with the saved position, while the buy-book config and recommendations
        // are requested in parallel for the same manga.
        loadSectionWithPage(mangaId, sectionId, true, appPage, serverPage, clipPage);
        loadReadConfig(mangaId);
        // 加载推荐
        loadRecommend(mangaId);
    }

    final int findAppReadPage(ArrayList<ReadMangaEntity> readMangaEntities, final int appReadPage, final int remoteReadPage) {
        // The app page number wins when positive. Otherwise the 0-based server page is looked up
        // and its 1-based app page is returned, which can be higher than the server page plus one
        // when double pages were split. -1 means no position.
        if (readMangaEntities == null) {
            return -1;
        }
        if (appReadPage <= 0 && remoteReadPage <= 0) {
            return -1;
        } else if (appReadPage > 0) {
            return appReadPage;
        } else if (remoteReadPage > 0) {
            for (ReadMangaEntity photo : readMangaEntities) {
                if (remoteReadPage == photo.getServerCurRead()) {
                    return photo.getAppCurRead();
                }
            }
        }
        return -1;
    }

    final ArrayList<ReadMangaEntity> buildEntities(int mangaId, ReadChapterBean readManga,
                                                   boolean isLater, boolean isInterstitial) {
        // One entity is made per server image. Double pages become two entities, tall images
        // become height slices, and the pages are then numbered as part of readEntities or kept
        // apart for an interstitial.
        if (readManga == null || readManga.getMangaSectionImages() == null) {
            return null;
        }
        int currentSectionId = readManga.getMangaSectionId();
        String hostKey = readManga.getHostKey();
        String mangaName = readManga.getMangaName();
        String localFileBase = MangaPathUtils.getMangaDownloadDir(mangaId, currentSectionId);
        int serverCount = readManga.getMangaSectionImages().size();
        int sliceCount = readManga.getImgSliceInfo() == null ? 0
                : readManga.getImgSliceInfo().size();
        int sliceBindCount = readManga.getInciseInfo() == null ? 0
                : readManga.getInciseInfo().size();
        ArrayList<ReadMangaEntity> readMangaEntities = new ArrayList<>();
        ArrayList<MHRImageInciseBean> bindInfo = readManga.getInciseInfo();
        for (int i = 0; i < serverCount; i++) {
            ReadMangaEntity entity = new ReadMangaEntity();
            entity.setReferer(hostKey);
            entity.setIsVerticalMangaSection(readManga.getIsVerticalMangaSection());
            entity.setShareIcon(readManga.getShareIcon());
            entity.setShareUrl(readManga.getShareUrl());
            entity.setShareContent(readManga.getShareContent());
            entity.setMangaId(mangaId);
            entity.setMangaName(mangaName);
            entity.setSectionId(currentSectionId);
            entity.setSectionName(readManga.getMangaSectionName());
            entity.setSectionTitle(readManga.getMangaSectionTitle());
            // A page is marked as existing locally whenever the download directory path is not
            // empty.
            entity.setReadLocalExist(!CommonUtils.isEmptyText(localFileBase));
            entity.setReadLocalBase(localFileBase);
            entity.setReadLocalPic(MangaPathUtils.getMangaxFileName(mangaId, currentSectionId, i));
            entity.setReadOldLocalPic(MangaPathUtils.getCartoonFileName(mangaId, currentSectionId, i));
            // The server page number is 0-based. The 1-based app page number is assigned later,
            // after splitting.
            entity.setServerCurRead(i); // 从0开始计算
            entity.setServerReadCount(serverCount);
            entity.setReadPic(readManga.getMangaSectionImages().get(i));
            entity.setHostCurCount(0);
            entity.setHostList(readManga.getHostList());
            entity.setQuery(readManga.getQuery());
            entity.setPicLocation(ReadLocationType.NORMAL);
            // Slice type and coordinates exist only for the first sliceCount images. Size and page
            // type likewise exist only for images covered by the incise info.
            if (i < sliceCount) {
                entity.setType(readManga.getImgSliceInfo().get(i).getType());
                entity.setCoordinateInfo(readManga.getImgSliceInfo().get(i).getCoordinateInfo());
            }

            if (i < sliceBindCount) {
                entity.setWidth(bindInfo.get(i).getWidth());
                entity.setHeight(bindInfo.get(i).getHeight());
                entity.setDivision(bindInfo.get(i).getPageType());
                // Page type 1 marks a double page. Read way 1 adds the left half and then the
                // right half, read way 0 or 2 adds right then left, and read way 3 cuts the page
                // by height instead.
                if (bindInfo.get(i).getPageType() == 1) {
                    // 双页模式
                    int pageSlide = readManga.getReadWay();
                    if (pageSlide == 1) {
                        entity.setPicLocation(ReadLocationType.LEFT);
                        readMangaEntities.add(entity);
                        ReadMangaEntity right = (ReadMangaEntity) entity.clone();
                        right.setPicLocation(ReadLocationType.RIGHT);
                        readMangaEntities.add(right);
                    } else if (pageSlide == 0 || pageSlide == 2) {
                        entity.setPicLocation(ReadLocationType.RIGHT);
                        readMangaEntities.add(entity);
                        ReadMangaEntity left = (ReadMangaEntity) entity.clone();
                        left.setPicLocation(ReadLocationType.LEFT);
                        readMangaEntities.add(left);
                    } else if (pageSlide == 3) {
                        splitTallEntity(entity, readMangaEntities); //高度切割
                    } else {
                        readMangaEntities.add(entity);
                    }
                } else if (readManga.getIsVerticalMangaSection() == 1) { // 竖漫
                    verticalHelper.setMode(1);
                    bottomView.setIsVerticalManga(1);
                    if (readManga.getVerticalMangaCutType() == 0) {
                        topDownView.setLayoutMode(1);
                    }
                    if (readManga.getVerticalMangaCutType() == 0) {
                        splitTallEntity(entity, readMangaEntities);
                    } else {
                        readMangaEntities.add(entity);
                    }
                } else {
                    readMangaEntities.add(entity);
                }
            } else {
                readMangaEntities.add(entity);
            }
        }
        // Normal chapters join readEntities and update the live neighbour ids. Interstitial pages
        // are numbered on their own from 0 and store their neighbour state in the saved fields for
        // RESET.
        if (!isInterstitial) {
            addEntities(readMangaEntities, isLater);
            updateNeighbors(readManga, isLater, false);
        } else {
            int count = readMangaEntities.size();
            for (int j = 0; j < count; j++) {
                ReadMangaEntity readMangaEntity = readMangaEntities.get(j);
                readMangaEntity.setAppReadCount(count);
                readMangaEntity.setAppCurRead(j + 1);
                readMangaEntity.setSeeReadLen(0);
                readMangaEntity.setCurReadProgress(j);
            }
            readPreIsWai = readManga.isReadPreIsWai();
            savedRealPreChapter = readManga.getRealPreChapter();
            readNextIsWai = readManga.isReadNextIsWai();
            savedRealNextChapter = readManga.getRealNextChapter();
            savedPreviousId = readManga.getPreviousId();
            savedNextId = readManga.getNextId();
        }
        return readMangaEntities;
    }

    final void updateNeighbors(ReadChapterBean readMangaBean, boolean isLater, boolean isRandom) {
        // When appending, the next side is always refreshed and the previous side only while it is
        // still -6. Prepending is the mirror image. With isRandom, the neighbour in the same
        // direction is loaded right away when its id is positive.
        if (isLater) {
            if (previousId == -6) {
                previousId = readMangaBean.getPreviousId();
                topDownView.setFirstSectionState(previousId);
                leftRightView.setPreviousId(previousId);
                preIsWaiting = readMangaBean.isReadPreIsWai();
                realPreChapter = readMangaBean.getRealPreChapter();
            }
            nextId = readMangaBean.getNextId();
            realNextChapter = readMangaBean.getRealNextChapter();
            nextIsWaiting = readMangaBean.isReadNextIsWai();
            topDownView.setLastSectionState(nextId);
            leftRightView.setNextId(nextId);
            if (isRandom && nextId > 0) {
                loadSection(readMangaBean.getMangaId(), nextId,
                        readMangaBean.getMangaSectionId(), true);
            }
        } else {
            if (nextId == -6) {
                nextId = readMangaBean.getNextId();
                topDownView.setLastSectionState(nextId);
                leftRightView.setNextId(nextId);
                realNextChapter = readMangaBean.getRealNextChapter();
                nextIsWaiting = readMangaBean.isReadNextIsWai();
            }
            previousId = readMangaBean.getPreviousId();
            topDownView.setFirstSectionState(previousId);
            leftRightView.setPreviousId(previousId);
            preIsWaiting = readMangaBean.isReadPreIsWai();
            realPreChapter = readMangaBean.getRealPreChapter();
            if (isRandom && previousId > 0) {
                loadSection(readMangaBean.getMangaId(), previousId,
                        readMangaBean.getMangaSectionId(), false);
            }
        }
    }

    private boolean checkDownloadAndRun(final ReadSectionTask task) {
        // Returns false when there is no network, which leaves the caller to fall back to
        // downloaded chapters. Wi-Fi or an already downloaded target loads at once.
        if (task == null) {
            return false;
        }
        if (!AppUtils.isNetworkAvailable(this)) {
            return false;
        }
        if (AppConfig.currentNetworkType == AppUtils.NETWORK_WIFI) {
            task.run();
            return true;
        }
        if (MangaDownloadManager.isSectionDownloaded(mangaId, task.sectionId)) {
            task.run();
            return true;
        }
        // The nearest downloaded chapter in the travel direction, or -1 when there is none. It is
        // used both as the skip target and for the label of the dialog's second button.
        final int checkSectionId =
                task.isNext ? MangaDownloadManager.getNextSectionId(task.mangaId, task.currentSectionId)
                        : MangaDownloadManager.getPrevSectionId(task.mangaId, task.currentSectionId);
        // With isLocalRead set, the prompt appears unless the user chose to skip earlier and a
        // downloaded section exists. In that case the else branch jumps to that section without
        // asking.
        if (isLocalRead && (!skipDownloadedSection || !isLocalRead || checkSectionId == -1)) {
            if (networkDialog == null) {
                networkDialog = new DownloadDialog(this);
                networkDialog.setCancelable(false);
                networkDialog.setInfoText(getString(R.string.str_read_network_content));
            }
            networkDialog.setLeftButton(getString(R.string.str_read_net_read), getResources().getColor(R.color.color_8),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reading over the network clears the skip choice, and checkFilter is
                            // set to false so the first-episode prompt is not shown again for this
                            // load.
                            networkDialog.dismiss();
                            skipDownloadedSection = false;
                            task.checkFilter = false;
                            task.run();
                        }
                    });
            networkDialog.setRightButton(getString(checkSectionId == -1 ? R.string.str_read_no_see : R.string.str_read_skip),
                    getResources().getColor(R.color.color_3), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            networkDialog.dismiss();
                            skipDownloadedSection = false;
                            // A skip is remembered only when a downloaded chapter exists to skip
                            // to. With none, a toast is shown and the top-down view gets section
                            // status 2 for that direction.
                            if (checkSectionId != -1) {
                                skipDownloadedSection = true;
                            }
                            if (checkSectionId != -1) {
                                task.sectionId = checkSectionId;
                                task.checkFilter = false;
                                task.run();
                            } else {
                                showToastMessage(getString(R.string.str_download_last_section));
                                if (topDownView != null && topDownView.getVisibility() == View.VISIBLE) {
                                    topDownView.updateSectionStatus(2, task.isNext);
                                }
                            }
                        }
                    });

            if (!isFinishing()) {
                networkDialog.show();
            }
        } else {
            // With the skip choice remembered, the task is sent to the downloaded chapter without
            // a dialog. When there is none, the end is reported instead and the method returns
            // true without running the task.
            if (skipDownloadedSection && isLocalRead) {
                if (checkSectionId == -1) {
                    showToastMessage(getString(R.string.str_download_last_section));
                    if (topDownView != null && topDownView.getVisibility() == View.VISIBLE) {
                        topDownView.updateSectionStatus(2, task.isNext);
                    }
                    return true;
                }
                task.sectionId = checkSectionId;
            }
            task.run();
        }
        return true;
    }

    /**
     * 更新左右阅读界面描述信息
     */
    final void updateLeftRightDescriptor(int currentSectionProgress, boolean isLater,
                                         boolean isRandom) {
        // A descriptor with no entities marks a first load. The descriptor is then filled from
        // readEntities.
        ReadViewDescriptor descriptor = leftRightView.getDescriptor();
        boolean isFirstLoad = descriptor.getEntities() == null
                || descriptor.getEntities().size() == 0;
        descriptor.setEntities(readEntities);
        leftRightView.setDescriptor(descriptor);
        leftRightView.applyEntities(isRandom);
        // Ad pages shift the boundary by one page. Example: prepending a 20-page chapter passes
        // 20, which becomes 21 with ad pages. In left-right mode that boundary goes to
        // setPreviousSection. The other mode uses it only for a non-empty later append with a
        // positive value.
        if (leftRightView.hasAdPages()) {
            currentSectionProgress = currentSectionProgress + 1;
        }
        if (!isLater && leftRightView.isLeftRightMode()) {
            leftRightView.setPreviousSection(currentSectionProgress);
        } else if (isLater && !leftRightView.isLeftRightMode() && !isFirstLoad && currentSectionProgress > 0) {
            leftRightView.setPreviousSection(currentSectionProgress);
        }
        // The view is told whether a chapter is still loading.
        leftRightView.setIsLoadMangaSection(sectionLoading);
    }

    private void loadPreviousSection(ReadMangaEntity entity) {
        int previous = previousId;
        // -1 means there is nothing before, and -6 fails the positive check, so a load only starts
        // for a real id with no load in flight. The loading toast appears only in top-down mode.
        if (previous != -1) {
            if (sectionLoading) {
                if (topDownView.getVisibility() == View.VISIBLE) {
                    showToastMessage(getString(R.string.str_section_load));
                }
            } else if (previous > 0) {
                loadSection(entity.getMangaId(), previousId, entity.getSectionId(), false);
            }
        }
    }

    private void loadNextSection(ReadMangaEntity entity) {
        int next = nextId;
        // Mirrors loadPreviousSection, with -2 as the last-chapter marker.
        if (next != -2) {
            if (sectionLoading) {
                if (topDownView.getVisibility() == View.VISIBLE) {
                    showToastMessage(getString(R.string.str_section_load));
                }
            } else if (next > 0) {
                loadSection(entity.getMangaId(), nextId, entity.getSectionId(), true);
            }
        }
    }

    private void loadSection(int mangaId, int sectionId, int currentSectionId, boolean isNext) {
        sectionLoadRunning = true;
        // When episode filtering is on and the target is downloaded while a waiting flag is set,
        // the target becomes the base for finding neighbours. A positive replacement id then
        // replaces the target.
        if (ReadConfig.isFilterEpisode()) {
            if (MangaDownloadManager.isSectionDownloaded(mangaId, sectionId)
                    && (nextIsWaiting || preIsWaiting)) {
                currentSectionId = sectionId;
            }
            if (isNext) {
                int realChapter = realNextChapter;
                if (realChapter > 0) {
                    sectionId = realChapter;
                }
                if (realChapter == -2) {
                    showToastMessage(getString(R.string.str_no_section));
                    return;
                }
            } else {
                int realChapter = realPreChapter;
                if (realChapter > 0) {
                    sectionId = realChapter;
                }
                if (realChapter == -1) {
                    showToastMessage(getString(R.string.str_no_section));
                    return;
                }
            }
        }

        ReadSectionTask task = new ReadSectionTask(mangaId, sectionId, currentSectionId, isNext);
        // A false result means there was no network. The target is then read if downloaded,
        // otherwise the nearest downloaded neighbour. The -1 and -2 sentinels are not real
        // chapters and only give a toast.
        if (!checkDownloadAndRun(task)) {
            if (MangaDownloadManager.isSectionDownloaded(mangaId, task.sectionId)) {
                task.run();
            } else {
                if (task.sectionId != -2 && task.sectionId != -1) {
                    task.checkFilter = false;
                    int checkSectionId = isNext
                            ? MangaDownloadManager.getNextSectionId(task.mangaId, task.currentSectionId)
                            : MangaDownloadManager.getPrevSectionId(task.mangaId, task.currentSectionId);
                    if (checkSectionId != -1) {
                        task.sectionId = checkSectionId;
                        task.run();
                    } else {
                        showToastMessage(getString(R.string.str_download_last_section));
                        if (topDownView != null && topDownView.getVisibility() == View.VISIBLE) {
                            topDownView.updateSectionStatus(2, isNext);
                        }
                    }
                } else {
                    showToastMessage(getString(R.string.str_no_section));
                }
            }
        }
        // The flag covers only this synchronous part. The network response arrives later and is
        // tracked by sectionLoading.
        sectionLoadRunning = false;
    }

    /**
     * 加载阅读内容
     */
    final void requestSection(boolean isFirstRequest, int mangaId, int sectionId, boolean isNext,
                              int appReadPage, int remoteReadPage, int clipPage, boolean isInterstitial) {
        // The chapter is requested with a SectionLoadCallback that receives all the position and
        // interstitial arguments.
        ComicApi.getMangaRead(mangaId, sectionId, new SectionLoadCallback(this, isNext, mangaId, sectionId,
                isInterstitial, true, appReadPage, remoteReadPage, clipPage));
    }

    private void loadSectionSimple(int mangaId, int sectionId, boolean isNext) {
        // Zero pages make findAppReadPage return -1, so the chapter opens without jumping to a
        // saved page.
        requestSection(true, mangaId, sectionId,
                isNext, 0, 0, 0, false);
    }

    private void loadSectionWithPage(int mangaId, int sectionId, boolean isNext,
                                     int appReadPage, int remoteReadPage, int clipPage) {
        requestSection(true, mangaId, sectionId,
                isNext, appReadPage, remoteReadPage, clipPage, false);
    }

    private void loadSectionWithRetry(int mangaId, int sectionId, boolean isNext,
                                      boolean isInterstitial) {
        // The same load with no saved page, but with the interstitial flag passed through, so a
        // left-right interstitial can stay outside readEntities.
        requestSection(true, mangaId, sectionId,
                isNext, 0, 0, 0, isInterstitial);
    }

    private void loadReadConfig(int mangaId) {
        ComicApi.getMangaH5Config(mangaId, new MHRCallbackListener<GetMangaH5ConfigBean>() {
            @Override
            public void onSuccess(GetMangaH5ConfigBean t) {
                if (t == null) {
                    return;
                }
                // Enable 1 shows the buy-book icon as VISIBLE or INVISIBLE to match the bottom
                // bar, so showBars and hideBars can toggle it. The tag keeps the web address for
                // clicks. Any other value removes the icon from layout.
                if (t.getEnable() == 1) {
                    if (bottomView.getVisibility() == View.VISIBLE) {
                        buyBookView.setVisibility(View.VISIBLE);
                    } else {
                        buyBookView.setVisibility(View.INVISIBLE);
                    }
                    buyBookView.setTag(t.getUrl());
                    buyBookView.setImageURI(Uri.parse(t.getImageUrl()));
                } else {
                    buyBookView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCustomException(String customStatus, String customMsg) {
            }

            @Override
            public void onFailure(HttpException e) {
            }
        });
    }

    @NonNull
    private MHRCallbackListener<ReadChapterBean> sectionCallback(final boolean isFirstRequest,
                                                                 final int mangaId, final int sectionId, final boolean isNext,
                                                                 final int appReadPage, final int remoteReadPage,
                                                                 final int clipPage, final boolean isInterstitial) {
        // The instance initializer sets sectionLoading to true as soon as the callback is created,
        // which is when the request is made. Every outcome then sets it back to false.
        return new MHRCallbackListener<ReadChapterBean>() {
            {
                sectionLoading = true;
            }

            @Override
            public void onSuccess(ReadChapterBean readManga) {
                sectionLoading = false;
                if (readManga == null) {
                    hideLoading();
                    return;
                }
                // Interstitial pages go only into the left-right view's descriptor and leave
                // readEntities as it was.
                if (isInterstitial) {
                    // 插屏漫画单独保存, 不并入当前阅读数据
                    ArrayList<ReadMangaEntity> entities = buildEntities(mangaId, readManga, isNext, true);
                    if (entities != null) {
                        ReadViewDescriptor descriptor = leftRightView.getDescriptor();
                        descriptor.setEntities(entities);
                        leftRightView.setDescriptor(descriptor);
                        leftRightView.applyEntities(true);
                    }
                    return;
                }
                ArrayList<ReadMangaEntity> entities = buildEntities(mangaId, readManga, isNext, false);
                if (entities == null || entities.isEmpty()) {
                    hideLoading();
                    return;
                }
                // The first successful request starts the reading timer and records the chapter
                // that handleBack compares against.
                if (isFirstRequest && startTime == 0L) {
                    startTime = System.currentTimeMillis();
                    sectionIdShown = readManga.getMangaSectionId();
                }
                int page = findAppReadPage(entities, appReadPage, remoteReadPage);
                // The 1-based page number is turned into an overall list index. Example: page 5 of
                // a chapter appended after 30 pages gives curReadProgress 34.
                int position = page > 0 && page <= entities.size() ? entities.get(page - 1).getCurReadProgress() : -1;
                if (sliceView.getVisibility() == View.VISIBLE) {
                    setSliceDescriptor(entities, isNext);
                    if (position >= 0) {
                        jumpToSlicePage(position, clipPage);
                    }
                } else if (leftRightView.getVisibility() == View.VISIBLE) {
                    // An append passes 0 as the boundary and a prepend passes the new chapter's
                    // size, which updateLeftRightDescriptor uses for setPreviousSection.
                    updateLeftRightDescriptor(isNext ? 0 : entities.size(), isNext, false);
                    if (position >= 0) {
                        leftRightView.setCurrentProgressItem(position);
                    }
                } else {
                    setTopDownEntities(entities, isNext);
                    if (position >= 0) {
                        final int target = position;
                        topDownView.postOnRoot(new Runnable() {
                            @Override
                            public void run() {
                                topDownView.scrollToItem(target + 1);
                            }
                        });
                    }
                }
            }

            @Override
            public void onCustomException(String customStatus, String customMsg) {
                sectionLoading = false;
                hideLoading();
            }

            @Override
            public void onFailure(HttpException e) {
                sectionLoading = false;
                hideLoading();
            }
        };
    }

    /**
     * 加载推荐信息
     */
    private void loadRecommend(final int mangaId) {
        // The cached response is read before the request, and its version goes into the request.
        // The stored interstitial records report past shows. The pre-success step merges the new
        // interstitial list with the stored counts and picks the first one that may be shown.
        ComicApi.getReadRecommend(mangaId, new MHRCallbackListener<GetRecommendBean>() {
            // The chosen interstitial for this screen, and the version of the cached recommend
            // response. The version is empty when nothing is cached.
            InterstitialMangaBean interstitialMangaShow;
            String version = "";

            @Override
            public Map<String, Object> onAsyncPrePostParams() {
                Map<String, Object> map = super.onAsyncPreParams();
                map.put("version", version);
                HashMap<Integer, InterstitialMangaBean> beans = (HashMap) ConfigStore
                        .readSerializable("interstitialManga_recommend");
                if (beans != null) {
                    ArrayList<HashMap<String, Object>> recommendRecord = new ArrayList<>();
                    for (Integer key : beans.keySet()) {
                        InterstitialMangaBean interstitialMangaBean = beans.get(key.intValue());
                        // Only interstitials that have been shown, meaning lastShowTime is greater
                        // than 0, are reported. Each report gives the chapter from reading history
                        // when known, plus its show count for that chapter, which is 0 when none
                        // is stored.
                        if (interstitialMangaBean != null && interstitialMangaBean.getLastShowTime() > 0L) {
                            HashMap<String, Object> bean = new HashMap<>();
                            ReadhistoryInfoEntity readHisInfoBean = ReadHistoryRepo
                                    .getReadHistoryEntity(UserSession.getUserId(), interstitialMangaBean.getMangaId());
                            int sectionId = interstitialMangaBean.getMangaSectionId();
                            if (readHisInfoBean != null && -1 != readHisInfoBean.getSectionId()) {
                                sectionId = readHisInfoBean.getSectionId();
                            }
                            bean.put("mangaId", interstitialMangaBean.getMangaId());
                            bean.put("mangaSectionId", sectionId);
                            bean.put("lastShowTime", interstitialMangaBean.getLastShowTime());
                            bean.put("showCount", 0);
                            if (interstitialMangaBean.getShowRatio() != null
                                    && interstitialMangaBean.getShowRatio().get(sectionId) != null) {
                                bean.put("showCount", interstitialMangaBean.getShowRatio().get(sectionId));
                            }
                            bean.put("version", interstitialMangaBean.getVersion());
                            recommendRecord.add(bean);
                        }
                    }
                    map.put("recommendRecord", recommendRecord);
                }
                return map;
            }

            @Override
            public GetRecommendBean onAsyncPreRequest() {
                // The cache is kept per manga id, and its version is sent so the server can
                // compare.
                GetRecommendBean recommendBean = (GetRecommendBean) ConfigStore.readSerializable("readactivity_recommend" + mangaId);
                if (recommendBean != null) {
                    version = recommendBean.getVersion();
                }
                return recommendBean;
            }

            @Override
            public void onAsyncPreSuccess(GetRecommendBean recommendBean) {
                // The response is cached again only when its version differs from the cached one.
                if (recommendBean != null && !version.equals(recommendBean.getVersion())) {
                    ConfigStore.saveSerializable(recommendBean, "readactivity_recommend" + mangaId);
                }
                // 保存插屏漫画数据
                if (recommendBean != null && recommendBean.getInterstitialMangas() != null
                        && recommendBean.getInterstitialMangas().size() > 0) {
                    interstitialMangas = new HashMap<>();
                    HashMap<Integer, InterstitialMangaBean> oldInterstitialMangas = (HashMap) ConfigStore
                            .readSerializable("interstitialManga_recommend");
                    List<InterstitialMangaBean> lastMangas = recommendBean.getInterstitialMangas();
                    if (oldInterstitialMangas == null) {
                        for (InterstitialMangaBean bean : lastMangas) {
                            if (bean != null) {
                                interstitialMangas.put(bean.getMangaId(), bean);
                                if (interstitialMangaShow == null
                                        && mangaId != bean.getMangaId()
                                        && !CollectManager.isCached(UserSession.getUserId(),
                                        bean.getMangaId())) {
                                    interstitialMangaShow = bean;
                                }
                            }
                        }
                    } else {
                        for (InterstitialMangaBean bean : lastMangas) {
                            if (bean != null) {
                                InterstitialMangaBean oldBean = oldInterstitialMangas.get(bean.getMangaId());
                                // When the stored entry has the same version, the new bean keeps
                                // its chapter, last show time and show counts.
                                if (oldBean != null && CommonUtils.isSameText(oldBean.getVersion(), bean.getVersion())) {
                                    bean.setMangaSectionId(oldBean.getMangaSectionId());
                                    bean.setLastShowTime(oldBean.getLastShowTime());
                                    bean.setShowRatio(oldBean.getShowRatio());
                                }
                                // 判断是否可以显示
                                if (interstitialMangaShow == null
                                        && mangaId != bean.getMangaId()
                                        && !CollectManager.isCached(UserSession.getUserId(),
                                        bean.getMangaId())) {
                                    ReadhistoryInfoEntity readHisInfoBean = ReadHistoryRepo
                                            .getReadHistoryEntity(UserSession.getUserId(), bean.getMangaId());
                                    int sectionId = bean.getMangaSectionId();
                                    if (readHisInfoBean != null && -1 != readHisInfoBean.getSectionId()) {
                                        sectionId = readHisInfoBean.getSectionId();
                                    }
                                    boolean isCanShow = true;
                                    if (oldBean != null) {
                                        HashMap<Integer, Integer> showRatio = oldBean.getShowRatio();
                                        // A candidate is dropped once its show count for the
                                        // chapter reaches the dislike ratio. Example: ratio 3 and
                                        // count 3 means it is not shown again for that chapter.
                                        if (showRatio != null && showRatio.get(sectionId) != null
                                                && showRatio.get(sectionId) >= bean.getDislikeRatio()) {
                                            isCanShow = false;
                                        }
                                    }
                                    if (isCanShow) {
                                        interstitialMangaShow = bean;
                                    }
                                }
                                interstitialMangas.put(bean.getMangaId(), bean);
                            }
                        }
                    }
                    // Every bean from the response is stored, so show counts survive into the next
                    // session.
                    ConfigStore.saveSerializable(interstitialMangas, "interstitialManga_recommend");
                }
            }

            @Override
            public void onSuccess(GetRecommendBean bean, boolean fromNetwork) {
                if (bean != null) {
                    GetRecommendEntity recommendEntity = new GetRecommendEntity(bean);
                    // Views are refreshed by the cached result, or by a network one whose version
                    // differs from the cached one. The interstitial is only set on the network
                    // pass.
                    if (!fromNetwork || !version.equals(recommendEntity.getVersion())) {
                        topDownView.setLastRecommend(recommendEntity);
                        leftRightView.setRecommendEntity(recommendEntity);
                    }
                    // 设置插屏漫画
                    if (fromNetwork && interstitialMangaShow != null) {
                        topDownView.setInterstitial(interstitialMangaShow);
                        leftRightView.setCurrentInterstitial(interstitialMangaShow);
                    }
                }
            }

            @Override
            public void onCustomException(String customStatus, String customMsg) {
            }

            @Override
            public void onFailure(HttpException e) {
            }
        });
    }

    private boolean isValidIndex(int index, int size) {
        // True only for a non-empty list and an index from 0 up to size - 1.
        return size > 0 && index >= 0 && index < size;
    }

    private class ReadSectionTask implements Runnable {
        /**
         * A load target that ReadSectionTask can change on its way through the network dialog.
         * checkFilter decides whether the first-episode prompt may appear, and the network dialog
         * clears it before running.
         */
        boolean checkFilter = true;
        int mangaId;
        int sectionId;
        int currentSectionId;
        boolean isNext;

        @Override
        public void run() {
            // When the option is on and the chapter in the travel direction is marked as waiting,
            // the user is asked whether to filter episodes. Either answer saves the choice and
            // sends the load back through loadSection, which applies the replacement ids when
            // filtering is on.
            if (checkFilter && ReadConfig.isFirstEpisodeAlert()
                    && (isNext && nextIsWaiting || !isNext && preIsWaiting)) {
                final DownloadDialog dialog = new DownloadDialog(ReadActivity.this);
                dialog.setCancelable(false);
                dialog.setInfoText(getString(R.string.str_read_filter_episode_alert));
                dialog.setSubInfo(getString(R.string.str_read_filter_episode_sub_info));
                dialog.setLeftButton(getString(R.string.str_read_filter_episode_confirm),
                        getResources().getColor(R.color.color_8), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ReadConfig.setFilterEpisode(true);
                                loadSection(mangaId, sectionId, currentSectionId, isNext);
                            }
                        });
                dialog.setRightButton(getString(R.string.str_read_filter_episode_cancel),
                        getResources().getColor(R.color.color_8), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ReadConfig.setFilterEpisode(false);
                                loadSection(mangaId, sectionId, currentSectionId, isNext);
                            }
                        });
                if (!isFinishing()) {
                    // The first-episode alert option is reset before the prompt is shown, and no
                    // prompt appears while the activity is finishing.
                    ReadConfig.resetFirstEpisodeAlert();
                    dialog.show();
                }
                return;
            }
            // Without a prompt, the chapter is requested directly with no saved page.
            loadSectionSimple(mangaId, sectionId, isNext);
        }

        private ReadSectionTask(int mangaId, int sectionId, int currentSectionId, boolean isNext) {
            this.mangaId = mangaId;
            this.sectionId = sectionId;
            this.currentSectionId = currentSectionId;
            this.isNext = isNext;
        }
    }
}
