/*
 * Runs the splash screen. It sizes the artwork and fades in the logo. In parallel it gets an
 * anonymous user and loads a start-page ad, then routes to the intro, a deep-link target or the
 * home screen. Startup begins in initViews, which may first wait for the phone-state permission,
 * and continues in initAfterPermission, which either migrates the local database or schedules
 * background work, loads the ad and requests the user. Navigation is gated by shared flags:
 * readyToNavigate is set when the fade ends or an ad finishes, anonUserReady when a user id is
 * stored, and waitingForAd holds navigation back while an ad loads or shows. Each asynchronous
 * step has a mainHandler timeout, so a slow or failed step still ends in navigateNext.
 */
package com.soltetia.cartoon.activities;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetStartPageAdsBean;
import com.soltetia.cartoon.bean.GlobalConfigBean;
import com.soltetia.cartoon.bean.MHRAnonyUserBean;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.common.dialog.DbTransferDialog;
import com.soltetia.cartoon.common.utils.AdImageLoader;
import com.soltetia.cartoon.common.utils.AdParamsBuilder;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.BackgroundJobUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.DesCipherUtils;
import com.soltetia.cartoon.common.utils.DeviceUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.ManyPlatformConsumeUtil;
import com.soltetia.cartoon.common.utils.NotificationHelper;
import com.soltetia.cartoon.common.utils.StartPageAdUtils;
import com.soltetia.cartoon.common.view.AdWebView;
import com.soltetia.cartoon.common.view.ClickXYSimpleDraweeView;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.common.view.StringMapHolder;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.SaveDatabase;
import com.soltetia.cartoon.module.save.UserSession;
import com.soltetia.cartoon.module.save.db.DatabaseManager;
import com.soltetia.cartoon.module.save.db.DbManager;
import com.soltetia.cartoon.module.save.file.SerializedCache;
import com.soltetia.cartoon.module.save.greendao.dao.DaoSession;
import com.soltetia.cartoon.module.xfad.XFConsumeUtil;
import com.soltetia.cartoon.services.HttpService;
import com.soltetia.cartoon.services.JobSchedulerService;
import com.brinotor.http.HttpRequest;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import analytics.AdHelper;
import analytics.EventTracker;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class LogoActivity extends BaseActivity {
    /**
     * Counts failed anonymous-user attempts. retryAnonUser retries only while it stays below 3, so
     * at most three requests run before the activity gives up. Setting it to 3 makes the next
     * retry call finish instead.
     */
    private int tokenRetryCount = 0;
    private RelativeLayout logoLayout;
    private ClickXYSimpleDraweeView adImageView;
    AdWebView adWebView;
    private TextView adSourceView;
    private LinearLayout textLayout;
    private TextView adTitleView;
    private TextView adSummaryView;
    private ImageView backgroundImageView;
    private ImageView bottomImageView;
    private ImageView startLogoView;
    private ImageView backLightView;
    /**
     * Set by either image listener once Fresco delivers a final image, even a null one. The
     * IMAGE_TIMEOUT_MS runnable navigates only while it is still false.
     */
    boolean adImageLoaded = false;
    /**
     * While true, navigateNext skips both the deep-link route and the home route; only the
     * first-use intro route ignores it. Ad paths set it before loading and clear it on finish,
     * failure or timeout.
     */
    boolean waitingForAd = false;
    private RecycledImageView adTagView;
    /**
     * Becomes true when the logo fade ends or an ad finishes; navigateNext does nothing until
     * then.
     */
    private boolean readyToNavigate = false;
    /**
     * Set once a stored anonymous user id other than -1 exists. onLogoAnimationDone navigates only
     * when this is already true; otherwise the user request's onSuccess triggers navigation later.
     */
    private boolean anonUserReady = false;
    /**
     * True while loadStartAd waits for fresh ads. Whichever of the request's onSuccess or the
     * AD_WAIT_MS timeout runs first clears it and calls showStartAd, so the ad is shown once.
     */
    private boolean adRequestPending = false;
    private boolean navigated = false;
    private boolean pendingStart = false;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The anonymous-user request, kept so onDestroy can cancel it while it is still running.
     */
    private HttpRequest startCall;
    /**
     * Shared static handler for all timeouts and the skip countdown. Runnables posted here are not
     * removed in onDestroy; navigateNext's isFinishing check is what keeps a late one from opening
     * another screen.
     */
    public static Handler mainHandler = new Handler();
    /**
     * Data URI string of an ACTION_VIEW launch, captured in initAfterPermission and handed to
     * handleScheme when navigating; it stays null for other launches.
     */
    private String actionActivity;
    /**
     * Set when the ad API call outlives its timeout. After that every callback of that call
     * returns at once, so a late response can neither show an ad nor restart selection.
     */
    boolean apiTimedOut = false;
    /**
     * Set by every ad API callback, success included. The API timeout runnable does nothing once
     * it is set.
     */
    boolean adLoadFailed = false;
    /**
     * Makes finishAdAndNavigate add at most one to a platform ad's show count per activity
     * instance.
     */
    private boolean firstShowCounted = true;
    private boolean resumed = false;
    /**
     * Logo fade-in length in ms; the end of the fade is what first allows navigation.
     */
    private static final int FADE_IN_DURATION = 3000;
    /**
     * Timeout in ms shared by the ad image load and the ad API call.
     */
    private static final int IMAGE_TIMEOUT_MS = 5500;
    /**
     * How long in ms loadStartAd waits for freshly fetched ads before it falls back to the saved
     * ones.
     */
    private static final int AD_WAIT_MS = 3500;
    /**
     * Request code for the phone-state permission; onRequestPermissionsResult ignores any other
     * code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Turns off swipe-back for the splash, resets the shared notification id to 1 and registers
     * the notification channels.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setSwipeBackEnable(false);
        NotificationHelper.notificationId = 1;
        NotificationHelper.createNotificationChannels(this);
    }

    /**
     * Loads a start ad only when the network is up and the intro has already been seen. On first
     * use nothing is loaded, so navigateNext goes to the intro unhindered. When the global
     * config's timely-load flag is 1, it fetches fresh ads first and waits up to AD_WAIT_MS;
     * otherwise it shows the saved ads at once.
     */
    private void loadStartAd() {
        if (AppUtils.isNetworkAvailable(LogoActivity.this)) {
            boolean isFirstUse = ConfigStore.getBooleanPrefOrDefault("firstuse_intro", true);
            if (!isFirstUse) {
                GlobalConfigBean bean = (GlobalConfigBean) ConfigStore.getGlobalConfig();
                if (bean != null && bean.getAdConfig() != null && bean.getAdConfig().getIsTimelyLoadStartAd() == 1) {
                    adRequestPending = true;
                }
                if (adRequestPending) {
                    HttpRequest request = requestStartAds();
                    // If onSuccess has not cleared the flag within 3500 ms, the fetch is cancelled
                    // and the saved ads are shown. A failed fetch leaves the flag set, so this
                    // timeout also covers failures.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adRequestPending) {
                                adRequestPending = false;
                                request.cancel();
                                showStartAd();
                            }
                        }
                    }, AD_WAIT_MS);
                } else {
                    showStartAd();
                }
            }
        }
    }

    /**
     * Called when the fade ends. It navigates only if the anonymous user is already ready;
     * otherwise requestAnonUser's onSuccess makes the same navigateNext call once the user exists.
     * navigateNext itself does not check anonUserReady.
     */
    public void onLogoAnimationDone() {
        if (anonUserReady) {
            navigateNext();
        }
    }

    /**
     * Single routing point, reached from many callbacks and possibly more than once. The
     * isFinishing guard turns later calls into no-ops once one of them has called finish. For
     * example, on first use it opens IntroActivity even while an ad is pending. Otherwise, with
     * waitingForAd false, a mangax deep link goes to its target through handleScheme, and any
     * other launch opens HomeActivity with str_fromType 1.
     */
    public void navigateNext() {
        if (isFinishing()) {
            return;
        }
        if (readyToNavigate) {
            boolean isFirstUse = ConfigStore.getBooleanPrefOrDefault("firstuse_intro", true);
            if (isFirstUse) {
                Intent intent = new Intent(LogoActivity.this, IntroActivity.class);
                startActivity(intent);
                finish();
            } else if (!waitingForAd && !handleScheme(actionActivity)) {
                Intent intent = new Intent(LogoActivity.this, HomeActivity.class);
                intent.putExtra("str_fromType", 1);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Seconds left on the skip button. It is seeded from the ad's show duration, or 3 when that is
     * 0 or less, and startSkipCountdown decrements it once per second.
     */
    int skipCountdown;
    TextView skipButton;

    @Override
    protected void initListeners() {
        // Fades the logo from 20% to full opacity over FADE_IN_DURATION. Its end sets
        // readyToNavigate, which is the earliest point a plain startup can leave this screen.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setDuration(FADE_IN_DURATION);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                readyToNavigate = true;
                onLogoAnimationDone();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        logoLayout.startAnimation(alphaAnimation);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 1 with a non-empty result goes on. Granted or denied, startup
        // continues the same way: it reads the device id and runs initAfterPermission. An empty
        // result array runs neither.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UserSession.getDeviceId();
                initAfterPermission();
            } else {
                UserSession.getDeviceId();
                initAfterPermission();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Second half of startup, reached from initViews or from the permission callback. When the
     * database-upgrade flag is set it only starts the migration, and the anonymous user is
     * requested after the observer sees 100. The ad load and the deep-link capture are skipped on
     * that path.
     */
    private void initAfterPermission() {
        if (ManhuarenApplication.isDbUpgrade) {
            initLocalDataAndCache();
        } else {
            // From Android N on, background work goes through JobScheduler: the two jobs are
            // cancelled and then scheduled again. Older versions start HttpService instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cancelScheduledJobs();
                BackgroundJobUtils.scheduleJobs(LogoActivity.this);
            } else {
                //启动后台服务
                Intent serviceintent = new Intent(LogoActivity.this, HttpService.class);
                startService(serviceintent);
            }
            // The ad load and the user request run side by side. Navigation waits on
            // readyToNavigate and, through onLogoAnimationDone, on the user.
            loadStartAd();
            requestAnonUser();
            Intent intent = getIntent();
            if (intent != null) {
                // Only ACTION_VIEW launches carry a deep link; its data URI is kept as a string
                // for handleScheme.
                if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                    actionActivity = CommonUtils.safeString(intent.getData());
                }
            }
        }
    }

    /**
     * Needs API 24; the caller checks the SDK level first. A null JobScheduler is skipped.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void cancelScheduledJobs() {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.cancel(JobSchedulerService.JOB_RESERVED);
            jobScheduler.cancel(JobSchedulerService.JOB_MESSAGES);
        }
    }

    private boolean handleScheme(String schemeUrl) {
        if (CommonUtils.isEmpty(schemeUrl)) {
            return false;
        }
        try {
            schemeUrl = URLDecoder.decode(schemeUrl, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
        }
        Uri uri = Uri.parse(schemeUrl);
        String scheme = uri.getScheme() + "://";
        if ("mangax://".equals(scheme) && schemeUrl.length() > scheme.length()) {
            String activity = schemeUrl.substring(scheme.length());
            if (!scheme.startsWith("start")) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("actionActivity", activity);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * On a worker thread, exports everything from the greenDAO session into SaveDatabase and then
     * clears the tables, while a dialog is shown. With no DaoSession the thread does nothing.
     * Completion is learned through the DbManager observer below, not by joining the thread.
     */
    private void initLocalDataAndCache() {
        final DbTransferDialog dialog = new DbTransferDialog(this);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                DaoSession session = ManhuarenApplication.getInstance().getDaoSession();
                SaveDatabase db = new SaveDatabase(DatabaseManager.getInstance().openDatabase());
                if (session != null) {
                    db.exportAll(session);
                    db.clearAllTables();
                }
            }
        }).start();
        // Casts the notified value to int. Only 100 clears the upgrade flag and starts the
        // anonymous-user request; other values are ignored.
        DbManager.getInstance().addObserver(new Observer() {
            @Override
            public void update(java.util.Observable o, Object arg) {
                int result = (int) arg;
                if (result == 100) {
                    ManhuarenApplication.isDbUpgrade = false;
                    requestAnonUser();
                }
            }
        });
    }

    /**
     * Returns {width, height}. It prefers the full display size from Display.getRealMetrics,
     * called by reflection, and keeps the application's stored screen size when that call throws.
     */
    public int[] getScreenSize(Activity activity) {
        int[] screenSize = new int[2];
        screenSize[0] = ManhuarenApplication.getScreenWidth();
        screenSize[1] = ManhuarenApplication.getScreenHeight();

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            screenSize[0] = displayMetrics.widthPixels;
            screenSize[1] = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenSize;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_logo;
    }

    /**
     * Binds all views and sizes them. From Android M on, the rest of startup waits for
     * READ_PHONE_STATE: if the permission is not yet granted it requests it and returns, and
     * onRequestPermissionsResult carries on. Below M, or when already granted, it goes straight
     * on.
     */
    @Override
    protected void initViews() {
        logoLayout = findViewById(R.id.v_logo);
        adImageView = findViewById(R.id.iv_ad);
        adWebView = findViewById(R.id.ad_web_view);
        backgroundImageView = findViewById(R.id.iv_bg);
        bottomImageView = findViewById(R.id.iv_bottom);
        startLogoView = findViewById(R.id.iv_start_logo);
        backLightView = findViewById(R.id.iv_back_light);
        skipButton = findViewById(R.id.tv_skip_ad);
        adTagView = findViewById(R.id.iv_ad_tag);
        adSourceView = findViewById(R.id.tv_ad_source);
        textLayout = findViewById(R.id.ll_text);
        adTitleView = findViewById(R.id.ad_title);
        adSummaryView = findViewById(R.id.ad_summary);
        layoutViews();
        if (AppUtils.isMarshmallowOrLater()) {
            if (ContextCompat.checkSelfPermission(LogoActivity.this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(LogoActivity.this, new String[]{"android.permission.READ_PHONE_STATE"}, PERMISSION_REQUEST_CODE);
                return;
            }
            UserSession.getDeviceId();
        }
        initAfterPermission();
    }

    /**
     * Scales the artwork from a 640 by 1136 design to the screen. Example for 1080 by 1920: the
     * background is 1080 by 1917 (1080*1136/640). The logo is 356 wide (1080*211/640) and 335
     * high, keeping its 211:199 shape, with a 429 px top margin. The back light is 936 high
     * (1920*554/1136), and the bottom strip is 345 high, 18% of the height.
     */
    private void layoutViews() {

        ViewGroup.LayoutParams imageLayoutParams = backgroundImageView.getLayoutParams();
        imageLayoutParams.width = ManhuarenApplication.getScreenWidth();
        imageLayoutParams.height = ManhuarenApplication.getScreenWidth() * 1136 / 640;
        backgroundImageView.setLayoutParams(imageLayoutParams);

        FrameLayout.LayoutParams frantLayoutParams = (FrameLayout.LayoutParams) startLogoView.getLayoutParams();
        int px = (int) (ManhuarenApplication.getScreenWidth() * 211f / 640);
        frantLayoutParams.setMargins(0, (int) (ManhuarenApplication.getScreenHeight() * 254f / 1136), 0, 0);
        frantLayoutParams.width = px;
        frantLayoutParams.height = (int) (px * 199f / 211);
        startLogoView.setLayoutParams(frantLayoutParams);

        ViewGroup.LayoutParams lightLayoutParams = backLightView.getLayoutParams();
        lightLayoutParams.width = ManhuarenApplication.getScreenWidth();
        lightLayoutParams.height = (int) (ManhuarenApplication.getScreenHeight() * 554f / 1136);
        backLightView.setLayoutParams(lightLayoutParams);

        int defaultHeight = ManhuarenApplication.getScreenHeight() * 18 / 100;
        int defaultWidth = ManhuarenApplication.getScreenWidth();

        ViewGroup.LayoutParams bottomLayoutParams = bottomImageView.getLayoutParams();
        bottomLayoutParams.width = defaultWidth;
        bottomLayoutParams.height = defaultHeight;
        bottomImageView.setLayoutParams(bottomLayoutParams);
        bottomImageView.setOnClickListener(null);
    }

    /**
     * Same image-ad flow as the non-integrated branch of showStartAd, but with the URL and the ad
     * passed in, and adImageLoaded reset first. A blank URL goes straight to navigateNext.
     */
    private void loadImageAd(String adImageUrl, final GetStartPageAdsBean getStartPageAdsBean, final GetStartPageAdsBean.Ads ads) {
        if (CommonUtils.isBlank(adImageUrl)) {
            navigateNext();
            return;
        }
        LogUtils.info("imageUrl:" + adImageUrl);
        adImageLoaded = false;
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse(CommonUtils.safeString(adImageUrl)))
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, final ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        adImageLoaded = true;
                        LogUtils.debug("==========onFinalImageSet");
                        if (imageInfo == null) {
                            fallbackNavigate();
                            return;
                        }
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            showAdFromImage(imageInfo.getWidth(), imageInfo.getHeight(), getStartPageAdsBean, ads);
                        } else {
                            Observable.create(new Observable.OnSubscribe<String>() {
                                @Override
                                public void call(Subscriber<? super String> subscriber) {
                                    showAdFromImage(imageInfo.getWidth(), imageInfo.getHeight(), getStartPageAdsBean, ads);
                                }
                            }).subscribeOn(AndroidSchedulers.mainThread())
                                    .subscribe();
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        fallbackNavigate();
                    }
                }).build();
        // Set before the load, so the fade's end cannot open the home screen while the image is
        // still arriving.
        waitingForAd = true;
        adImageView.setVisibility(View.VISIBLE);
        adImageView.setController(draweeController);
        // If no final image has arrived within IMAGE_TIMEOUT_MS, the ad wait is released and
        // navigation goes on.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adImageLoaded) {
                    LogUtils.debug("==========postDelayed");
                    waitingForAd = false;
                    navigateNext();
                }
            }
        }, IMAGE_TIMEOUT_MS);
    }

    /**
     * Fetches fresh start-page ads sized to the screen and returns the request, so loadStartAd's
     * timeout can cancel it. The version pair read from the cached ads is sent back as parameters,
     * and the response is merged into the saved ads in onAsyncPreSuccess.
     */
    private HttpRequest requestStartAds() {
        int width = ManhuarenApplication.getScreenWidth();
        int height = ManhuarenApplication.getScreenHeight();
        return ComicApi.getStartPageAds(width, height, 1, 1, new MHRCallbackListener<GetStartPageAdsBean>() {
            // Filled in onAsyncPreRequest and read by onAsyncPrePostParams; both stay empty
            // strings when nothing is cached.
            String version = "";
            String refreshVersion = "";

            @Override
            public Map<String, Object> onAsyncPrePostParams() {
                Map<String, Object> params = super.onAsyncPrePostParams();
                params.put("version", version);
                params.put("refreshVersion", refreshVersion);
                return params;
            }

            @Override
            public GetStartPageAdsBean onAsyncPreRequest() {
                GetStartPageAdsBean bean = SerializedCache.loadStartPageAds();
                if (bean != null) {
                    version = CommonUtils.safeString(bean.getVersion());
                    refreshVersion = CommonUtils.safeString(bean.getRefreshVersion());
                }
                // Returns null rather than the cached bean; this hook is used only to read the
                // versions.
                return null;
            }

            @Override
            public void onAsyncPreSuccess(GetStartPageAdsBean bean) {
                StartPageAdUtils.mergeAdsWithSaved(bean);
            }

            @Override
            public void onSuccess(GetStartPageAdsBean response) {
                // Shows the ad only if loadStartAd's timeout has not already done so.
                if (adRequestPending) {
                    adRequestPending = false;
                    showStartAd();
                }
            }

            // Failures are left to loadStartAd's timeout, which still shows the saved ads after
            // AD_WAIT_MS.
            @Override
            public void onFailure(HttpException e) {
            }

            @Override
            public void onCustomException(String errorCode, String msg) {
            }
        });
    }

    /**
     * Picks one saved ad by weight and shows it; with no saved ads or no pick, it navigates at
     * once. An ad whose integrated flag is 1 goes through the ad API in showApiAd. Any other ad is
     * shown from its image URL, and a blank URL skips straight to navigation.
     */
    final void showStartAd() {
        final GetStartPageAdsBean getStartPageAdsBean = StartPageAdUtils.loadSavedAds();
        if (getStartPageAdsBean == null) {
            navigateNext();
            return;
        }
        LogUtils.info("getStartPageAdsBean:" + getStartPageAdsBean.toString());
        final GetStartPageAdsBean.Ads ads = StartPageAdUtils.pickWeightedAd(getStartPageAdsBean);
        if (ads == null) {
            navigateNext();
            return;
        }
        boolean isThirdPartyAd = ads.getIsIntergrated() == 1;
        if (isThirdPartyAd) {
            showApiAd(getStartPageAdsBean, ads);
        } else {
            final String adImageUrl = ads.getAdsImageUrl();
            if (CommonUtils.isBlank(adImageUrl)) {
                navigateNext();
                return;
            }
            LogUtils.info("imageUrl:" + adImageUrl);
            // The listener moves to the main thread before sizing and showing the ad. A failure or
            // a null ImageInfo falls back to navigation.
            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(Uri.parse(CommonUtils.safeString(adImageUrl)))
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, final ImageInfo imageInfo, Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                            adImageLoaded = true;
                            if (imageInfo == null) {
                                fallbackNavigate();
                                return;
                            }
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                showAdFromImage(imageInfo.getWidth(), imageInfo.getHeight(), getStartPageAdsBean, ads);
                            } else {
                                Observable.create(new Observable.OnSubscribe<String>() {
                                    @Override
                                    public void call(Subscriber<? super String> subscriber) {
                                        showAdFromImage(imageInfo.getWidth(), imageInfo.getHeight(), getStartPageAdsBean, ads);
                                    }
                                }).subscribeOn(AndroidSchedulers.mainThread())
                                        .subscribe();
                            }
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            fallbackNavigate();
                        }
                    }).build();
            // Holds navigation back during the load. It is released by the timeout below, by
            // fallbackNavigate or by finishAdAndNavigate.
            waitingForAd = true;
            adImageView.setVisibility(View.VISIBLE);
            adImageView.setController(draweeController);
            // Image-load timeout: it acts only when no final image has been set.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!adImageLoaded) {
                        waitingForAd = false;
                        navigateNext();
                    }
                }
            }, IMAGE_TIMEOUT_MS);
        }
    }

    /**
     * Releases the ad wait and calls navigateNext on the main thread. When called from another
     * thread, it goes through an Rx Observable subscribed on the main scheduler.
     */
    final void fallbackNavigate() {
        waitingForAd = false;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            navigateNext();
        } else {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    navigateNext();
                }
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
    }

    /**
     * Example: the first and second failures (count 1 and 2) request again, and the third (count
     * 3) shows the token-failure toast and finishes. A handler that sets the count to 3 first
     * makes this call finish at once (count 4).
     */
    public void retryAnonUser() {
        tokenRetryCount++;
        if (tokenRetryCount < 3) {
            requestAnonUser();
        } else {
            showToastRes(R.string.str_token_failure);
            finish();
        }
    }

    /**
     * 生成一个广告位请求参数
     */
    public ArrayList<HashMap<String, Object>> buildAdList(GetStartPageAdsBean.Ads ad, int screenWidth, int screenHeight) {
        // Returns null for a null ad. Otherwise it returns a list with one placement map from
        // AdParamsBuilder, or an empty list when that builder returns null, which showApiAd treats
        // as a failed load.
        if (ad == null) {
            return null;
        }
        ArrayList<HashMap<String, Object>> paramList = new ArrayList<>();
        HashMap<String, Object> param = AdParamsBuilder.adPlaceParams(ad.getVendor(), ad.getVendorPid(), screenWidth, screenHeight);
        if (param != null) {
            paramList.add(param);
        }
        return paramList;
    }

    /**
     * Shows a loaded image ad: it sets up the optional skip button, starts the countdown and
     * stretches the view to the full screen width. imageWidth must be nonzero. Example: a 640 by
     * 960 image on a 1080-wide screen gets height 960*1080/640 = 1620. isMangaPlatformAd is not
     * read here; the skip and countdown paths always pass true.
     */
    private void showAdView(int imageWidth, int imageHeight, final GetStartPageAdsBean getStartPageAdsBean, final GetStartPageAdsBean.Ads ads, final boolean isMangaPlatformAd) {
        skipCountdown = ads.getShowDuration() > 0 ? ads.getShowDuration() : 3;
        final int canIgnore = ads.getCanIgnore(); // 是否可以跳过, 1表示可以跳过
        if (canIgnore == 1) {
            skipButton.setVisibility(View.VISIBLE);
            // An alpha of 153 out of 255 leaves the skip button background about 60% opaque.
            skipButton.getBackground().setAlpha(153);
            skipButton.setText("跳过  " + skipCountdown);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // adClicked stops the countdown runnable from calling finishAdAndNavigate a
                    // second time.
                    adClicked = true;
                    finishAdAndNavigate(ads, getStartPageAdsBean, true);
                }
            });
        } else {
            skipButton.setVisibility(View.GONE);
        }
        startSkipCountdown(getStartPageAdsBean, ads, true);
        int defaultWidth = ManhuarenApplication.getScreenWidth();
        int height = imageHeight * defaultWidth / imageWidth;
        ViewGroup.LayoutParams adLayoutParams = adImageView.getLayoutParams();
        adLayoutParams.width = defaultWidth;
        adLayoutParams.height = height;
        adImageView.setLayoutParams(adLayoutParams);
        adImageView.setVisibility(View.VISIBLE);
        adImageView.setOnClickListener(new View.OnClickListener() {

            // A click counts one show and one click, reports the touch points, saves the counts
            // and hands the ad to StartPageAdUtils and the landing page. It then finishes without
            // opening the home screen itself.
            @Override
            public void onClick(View v) {
                adClicked = true;
                ads.setAppShowNum(ads.getAppShowNum() + 1);
                ads.setAppClickNum(ads.getAppClickNum() + 1);
                if (ads.getMaterial() != null && v instanceof ClickXYSimpleDraweeView) {
                    ClickXYSimpleDraweeView simpleDraweeView = (ClickXYSimpleDraweeView) v;
                    StringMapHolder descriptor = simpleDraweeView.getDescriptor();

                    // The click is reported with coordinates only when all four down and up keys
                    // are in the view's descriptor map; otherwise no click report is sent.
                    if (descriptor.getMap().containsKey("IT_CLK_PNT_DOWN_X")
                            && descriptor.getMap().containsKey("IT_CLK_PNT_DOWN_Y")
                            && descriptor.getMap().containsKey("IT_CLK_PNT_UP_X")
                            && descriptor.getMap().containsKey("IT_CLK_PNT_UP_Y")) {
                        XFConsumeUtil.reportClick(ads.getMaterial(), descriptor.getMap().get("IT_CLK_PNT_DOWN_X"),
                                descriptor.getMap().get("IT_CLK_PNT_DOWN_Y"),
                                descriptor.getMap().get("IT_CLK_PNT_UP_X"),
                                descriptor.getMap().get("IT_CLK_PNT_UP_Y"));
                    }
                }

                StartPageAdUtils.saveStartPageAds(getStartPageAdsBean);
                StartPageAdUtils.openStartupAd(LogoActivity.this, ads);
                EventTracker.recordMangaClick(LogoActivity.this, ads.getMangaId());

                if (!CommonUtils.isEmpty(ads.getAdsId())) {
                    openAdLanding(ads, false);
                }

                finish();
            }
        });
        // Impression URLs are reported as soon as the ad is laid out, and only for ads that carry
        // material.
        if (ads.getMaterial() != null) {
            XFConsumeUtil.reportUrls(ads.getMaterial().getImpr_url());
        }

        AdImageLoader.displayGdtAd(adTagView, ads.getIsShowAdSign(), ads.getAdSignUrl(), imageLoader);
    }

    /**
     * Creates or reloads the anonymous user. The pre-request hook returns the stored user, and the
     * post-params hook attaches the device keys. Every path ends either in anonUserReady plus
     * navigateNext or in retryAnonUser. The request is kept in startCall for onDestroy.
     */
    private void requestAnonUser() {
        startCall = ComicApi.createAnonyUserV2(new MHRCallbackListener<MHRAnonyUserBean>() {
            @Override
            public MHRAnonyUserBean onAsyncPreRequest() {
                return UserSession.fetchAnonymousUser();
            }

            @Override
            public void onAsyncPreSuccess(MHRAnonyUserBean response) {
                // A null response is not saved.
                if (response == null) {
                    return;
                }

                UserSession.saveAnonymousUser(response);
            }

            @Override
            public void onFailure(HttpException error) {
                showToastMessage(getString(R.string.str_anony_failure));
                retryAnonUser();
            }

            // Result code 00003 shows no toast and simply retries. For 00002, if a user id is
            // already stored it returns without retrying; otherwise it shows the no-network toast
            // and sets the count to 3, so the retry below finishes. Other codes show the server
            // message with the failure text and retry.
            @Override
            public void onCustomException(String resultCode, String msg) {
                if (!CommonUtils.isEqual("00003", resultCode)) {
                    if (CommonUtils.isEqual("00003", resultCode)) {
                        showToastRes(R.string.str_device_failure);
                        tokenRetryCount = 3;
                    } else if (CommonUtils.isEqual("00002", resultCode)) {
                        if (UserSession.getAnonymousUserId() != -1) {
                            return;
                        }
                        showToastRes(R.string.str_device_no_network);
                        tokenRetryCount = 3;
                    } else {
                        showToastMessage(CommonUtils.safeString(msg) + "\r\n" + getString(R.string.str_anony_failure));
                    }
                }
                retryAnonUser();
            }

            // Checks the stored id first, because onAsyncPreSuccess or an earlier run may already
            // have saved one; otherwise it saves the response and reads the id again. A null
            // response returns with neither navigation nor retry, and a -1 id in both places leads
            // to a retry.
            @Override
            public void onSuccess(MHRAnonyUserBean response, boolean fromNetwork) {
                if (response == null) {
                    return;
                }
                if (UserSession.getAnonymousUserId() != -1) {
                    anonUserReady = true;
                    navigateNext();
                    return;
                }
                if (response.getUserId() != -1) {
                    UserSession.saveAnonymousUser(response);
                    if (UserSession.getAnonymousUserId() != -1) {
                        anonUserReady = true;
                        navigateNext();
                        return;
                    }
                }
                retryAnonUser();
            }

            @Override
            public Map<String, Object> onAsyncPrePostParams() {
                Map<String, Object> params = super.onAsyncPrePostParams();
                try {
                    // Each non-empty identifier is DES-encrypted and tagged with its keyType: 0
                    // device id, 1 fallback id, 2 Android id, 3 SIM serial, -1 UUID. Empty
                    // identifiers are left out, so the list may be empty.
                    ArrayList<HashMap<String, String>> keysArray = new ArrayList<>();
                    String deviceId = DeviceUtils.getDeviceId();
                    HashMap<String, String> deviceIdItem = new HashMap<>();
                    if (!CommonUtils.isEmpty(deviceId)) {
                        deviceIdItem.put("key", DesCipherUtils.encryptDes(deviceId, "DES_KEY_PLACEHOLDER"));
                        deviceIdItem.put("keyType", "0");
                        keysArray.add(deviceIdItem);
                    }

                    String fallbackId = DeviceUtils.getFallbackId();
                    if (!CommonUtils.isEmpty(fallbackId)) {
                        HashMap<String, String> fallbackIdItem = new HashMap<>();
                        fallbackIdItem.put("key", DesCipherUtils.encryptDes(fallbackId, "DES_KEY_PLACEHOLDER"));
                        fallbackIdItem.put("keyType", "1");
                        keysArray.add(fallbackIdItem);
                    }

                    String andriodId = DeviceUtils.getAndroidId();
                    if (!CommonUtils.isEmpty(andriodId)) {
                        HashMap<String, String> androidIdItem = new HashMap<>();
                        androidIdItem.put("key", DesCipherUtils.encryptDes(andriodId, "DES_KEY_PLACEHOLDER"));
                        androidIdItem.put("keyType", "2");
                        keysArray.add(androidIdItem);
                    }

                    String simSerialNumber = DeviceUtils.getSimSerial();
                    if (!CommonUtils.isEmpty(simSerialNumber)) {
                        HashMap<String, String> simSerialItem = new HashMap<>();
                        simSerialItem.put("key", DesCipherUtils.encryptDes(simSerialNumber, "DES_KEY_PLACEHOLDER"));
                        simSerialItem.put("keyType", "3");
                        keysArray.add(simSerialItem);
                    }

                    String uuid = DeviceUtils.getUuid();
                    if (!CommonUtils.isEmpty(uuid)) {
                        HashMap<String, String> uuidItem = new HashMap<>();
                        uuidItem.put("key", DesCipherUtils.encryptDes(uuid, "DES_KEY_PLACEHOLDER"));
                        uuidItem.put("keyType", "-1");
                        keysArray.add(uuidItem);
                    }
                    params.put("keys", keysArray);
                    return params;
                } catch (Exception e) {
                    LogUtils.error(e);
                    onCustomException("AppCodeException", e.getMessage());
                    cancel();
                    return null;
                }
            }

            @Override
            public boolean onAsyncIsNetWork() {
                return false;
            }
        });
    }

    /**
     * Opens the landing page through AdHelper under the start-page ad label, with the key from
     * getAdKey.
     */
    final void openAdLanding(GetStartPageAdsBean.Ads ads, boolean isMangaPlatformAd) {
        AdHelper.openLanding(this, getAdKey(ads, isMangaPlatformAd), "启屏页广告", ads.getVendorName());
    }

    /**
     * A platform ad is keyed on its vendor pid; any other ad on its ads id.
     */
    private String getAdKey(GetStartPageAdsBean.Ads ads, boolean isMangaPlatformAd) {
        String adKey = "" + ads.getAdsId();
        if (isMangaPlatformAd) {
            adKey = CommonUtils.safeString(ads.getVendorPid());
        }
        return adKey;
    }

    /**
     * Reports a show using the same key rule as openAdLanding.
     */
    final void reportAdShow(GetStartPageAdsBean.Ads ads, boolean isMangaPlatformAd) {
        AdHelper.reportShow(this, getAdKey(ads, isMangaPlatformAd), "启屏页广告", ads.getVendorName());
    }

    private void reportApiLoad(String adsJson, String type) {
        AdHelper.reportLoad(this, adsJson, "启屏页广告", type);
    }

    /**
     * Common end of every ad. For platform ads it counts one show, the first time only. It then
     * saves the ad counters, releases the ad wait and sets readyToNavigate itself, so navigation
     * can happen before the logo fade has ended.
     */
    final void finishAdAndNavigate(GetStartPageAdsBean.Ads ads, GetStartPageAdsBean getStartPageAdsBean, boolean isMangaPlatformAd) {
        if (isMangaPlatformAd) {
            if (firstShowCounted) {
                firstShowCounted = false;
                ads.setAppShowNum(ads.getAppShowNum() + 1);
            }
        }

        StartPageAdUtils.saveStartPageAds(getStartPageAdsBean);

        waitingForAd = false;
        readyToNavigate = true;
        navigateNext();
    }

    /**
     * Ticks once per second: the first tick is posted on mainHandler and later ones re-post on
     * skipButton. Example: showDuration 3 shows 2, then 1, and at 0 finishes the ad about 3
     * seconds after it started. Once adClicked is set, the next tick stops without navigating.
     */
    final void startSkipCountdown(final GetStartPageAdsBean getStartPageAdsBean, final GetStartPageAdsBean.Ads ads, final boolean isMangaPlatformAd) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                skipCountdown = skipCountdown - 1;
                if (skipCountdown > 0 && !adClicked) {
                    skipButton.setText("跳过  " + skipCountdown);
                    skipButton.postDelayed(this, 1000);
                } else if (!adClicked) {
                    skipButton.setText("跳过  " + skipCountdown);
                    finishAdAndNavigate(ads, getStartPageAdsBean, isMangaPlatformAd);
                }
            }
        }, 1000);
    }

    /**
     * Set by the skip button and by ad clicks; it stops the countdown and is never reset.
     */
    boolean adClicked = false;

    /**
     * Image ads go through showAdView as non-platform ads.
     */
    final void showAdFromImage(int imageWidth, int imageHeight, final GetStartPageAdsBean getStartPageAdsBean, final GetStartPageAdsBean.Ads ads) {
        showAdView(imageWidth, imageHeight, getStartPageAdsBean, ads, false);
    }

    /**
     * Requests an integrated ad through the ad API and renders its HTML material in adWebView,
     * with its own skip button and countdown. Each failure path (empty placement list, empty fill,
     * error, timeout) marks the ad failed, saves it and calls showStartAd again, so selection runs
     * anew. A null bean or ad returns without navigating and leaves waitingForAd untouched.
     */
    public void showApiAd(final GetStartPageAdsBean getStartPageAdsBean, final GetStartPageAdsBean.Ads ad) {
        if (getStartPageAdsBean == null) {
            return;
        }
        if (ad == null) {
            return;
        }
        final int screenWidth = ManhuarenApplication.getScreenWidth();
        final int screenHeight = ManhuarenApplication.getScreenHeight();
        // The request id is the current time in ms as a string.
        String requestUuId = CommonUtils.safeString(System.currentTimeMillis());
        final ArrayList<HashMap<String, Object>> list = buildAdList(ad, screenWidth, screenHeight);
        if (CommonUtils.isListEmpty(list)) {
            adLoadFailed = true;
            waitingForAd = false;
            ad.setLoadFail(true);
            StartPageAdUtils.saveStartPageAds(getStartPageAdsBean);
            showStartAd();
            return;
        }
        // Navigation is held back while the ad API call is in flight.
        waitingForAd = true;
        reportApiLoad(AdHelper.toJson(list), "api");
        final HttpRequest request = ComicApi.requestAds(list, "0", "0", "0", requestUuId, new MHRCallbackListener<MangaPlatformAdBean>() {
            @Override
            public void onSuccess(MangaPlatformAdBean response) {
                // Callbacks that arrive after the timeout are ignored.
                if (apiTimedOut) {
                    return;
                }
                adLoadFailed = true;
                // An empty batch means the request got no fill.
                if (response == null || CommonUtils.isListEmpty(response.getBatch_ma())) {
                    // 填充失败
                    waitingForAd = false;
                    ad.setLoadFail(true);
                    StartPageAdUtils.saveStartPageAds(getStartPageAdsBean);
                    showStartAd();
                    return;
                }
                if (adWebView != null) {
                    MangaPlatformAdBean.MaterialBean material = response.getBatch_ma().get(0);
                    adWebView.getDescriptor().setTitle(material.getHtml());
                    adWebView.getDescriptor().setMaterial(material);
                    adWebView.getDescriptor().setVisible(true);
                    adWebView.getDescriptor().setUrl(ad.getVendorPid());
                    // The descriptor gets the screen width as type and a position of
                    // width*1200/800, e.g. 1620 on a 1080-wide screen.
                    adWebView.getDescriptor().setType(ManhuarenApplication.getScreenWidth());
                    int height = ManhuarenApplication.getScreenWidth() * 1200 / 800;
                    adWebView.getDescriptor().setPosition(height);
                    adWebView.setVisibility(View.VISIBLE);
                    adWebView.setAdWebViewClicklistener(new AdWebView.AdWebViewClickListener(){
                        @Override
                        public void onClick() {
                            adClicked = true;
                            openAdLanding( ad, true);
                        }
                    });
                    adWebView.setAdWebViewLogoListener(new AdWebView.AdWebViewLogoListener(){

                        // A URL tapped inside the HTML counts as a show and a click. It saves the
                        // counters and opens HomeActivity with the URL as str_ad_web.
                        @Override
                        public void onAdUrlClick(String url) {
                            //记录到点击启动页跳转具体地址
                            ad.setAppShowNum(ad.getAppShowNum() + 1);
                            ad.setAppClickNum(ad.getAppClickNum() + 1);
                            StartPageAdUtils.saveStartPageAds(getStartPageAdsBean);
                            Intent intent = new Intent(LogoActivity.this, HomeActivity.class);
                            intent.putExtra("str_ad_web", CommonUtils.safeString(url));
                            startActivity(intent);
                            finish();
                        }
                    });
                    reportAdShow(ad, true);
                    adWebView.isReady();
                    // Same skip-button and countdown setup as in showAdView.
                    skipCountdown = ad.getShowDuration() > 0 ? ad.getShowDuration() : 3;
                    final int canIgnore = ad.getCanIgnore(); // 是否可以跳过, 1表示可以跳过
                    if (canIgnore == 1) {
                        skipButton.setVisibility(View.VISIBLE);
                        skipButton.getBackground().setAlpha(153);
                        skipButton.setText("跳过  " + skipCountdown);
                        skipButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adClicked = true;
                                finishAdAndNavigate(ad, getStartPageAdsBean, true);
                            }
                        });
                    } else {
                        skipButton.setVisibility(View.GONE);
                    }
                    startSkipCountdown(getStartPageAdsBean, ad, true);
                }
                // The first material's impression and client-report URLs are passed on whether or
                // not adWebView exists.
                ManyPlatformConsumeUtil.reportUrlsIfType(response.getBatch_ma().get(0).getImpr_url(),response.getBatch_ma().get(0).getClient_report());
            }

            @Override
            public void onFailure(HttpException error) {
                if (apiTimedOut) {
                    return;
                }
                adLoadFailed = true;
                waitingForAd = false;
                ad.setLoadFail(true);
                StartPageAdUtils.saveStartPageAds(getStartPageAdsBean);
                showStartAd();
            }

            @Override
            public void onCustomException(String resultCode, String msg) {
                if (apiTimedOut) {
                    return;
                }
                adLoadFailed = true;
                waitingForAd = false;
                ad.setLoadFail(true);
                StartPageAdUtils.saveStartPageAds(getStartPageAdsBean);
                showStartAd();
            }
        });
        // API timeout: after IMAGE_TIMEOUT_MS, unless the screen is finishing or a callback has
        // already set adLoadFailed, it sets apiTimedOut, cancels the call and restarts selection
        // as on a failure.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LogoActivity.this.isFinishing()) {
                    return;
                }
                if (adLoadFailed) {
                    return;
                }
                apiTimedOut = true;
                if (request != null) {
                    request.cancel();
                }
                waitingForAd = false;
                ad.setLoadFail(true);
                StartPageAdUtils.saveStartPageAds(getStartPageAdsBean);
                showStartAd();
            }
        }, IMAGE_TIMEOUT_MS);
    }



    /**
     * Back is swallowed with a wait toast until an anonymous user id exists; after that it simply
     * finishes. Returning true always consumes the key.
     */
    @Override
    protected boolean handleBackKey(int keyCode, KeyEvent event) {
        if (UserSession.getAnonymousUserId() == -1) {
            showToastRes(R.string.str_tokening);
            return true;
        }
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the anonymous-user request only if it is neither finished nor cancelled; the ad
        // requests are not tracked here.
        if (startCall != null) {
            if (!(startCall.isFinished() || startCall.isCancelled())) {
                startCall.cancel();
            }
        }
        startCall = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }
}
