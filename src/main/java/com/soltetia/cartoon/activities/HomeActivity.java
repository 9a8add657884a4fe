/*
 * Runs the app's main screen: three tab fragments declared in the layout are shown one at a time
 * under a bottom bar of tab icons, and startup sets off a chain of side work. initViews sets up
 * the tabs, picks the home tab and then reads routing extras from the launching Intent to jump to
 * a tab or open another screen; onNewIntent repeats that routing. initListeners and onResume start
 * server calls for ads, upgrade notices, startup messages and global config, and initViews starts
 * the gift offer call; each reports back through an MHRCallbackListener that feeds dialogs, a gift
 * overlay or static payment settings. The back key hides the gift overlay, asks for a second
 * press, or stops downloads and exits.
 */
package com.soltetia.cartoon.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.BaseFragment;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetGiftActivityBean;
import com.soltetia.cartoon.bean.GetStartPageAdsBean;
import com.soltetia.cartoon.bean.GetStartUpMessageBean;
import com.soltetia.cartoon.bean.GetUpgradeInfoBean;
import com.soltetia.cartoon.bean.GlobalConfigBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.dialog.AppUpdateDialog;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.BackgroundJobUtils;
import com.soltetia.cartoon.common.utils.ClickUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.RouteUtils2;
import com.soltetia.cartoon.common.utils.StartPageAdUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.fragments.BookFragment;
import com.soltetia.cartoon.fragments.HomeFragment;
import com.soltetia.cartoon.module.download.DownloadManager2;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.manga.MangaDownloadScanner;
import com.soltetia.cartoon.module.recharge.RechargeController;
import com.soltetia.cartoon.module.save.GameDownloadManager;
import com.soltetia.cartoon.module.save.TokenController;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.file.LocalDataStore;
import com.soltetia.cartoon.module.save.file.SerializedCache;
import com.soltetia.cartoon.module.save.greendao.bean.GameDownloadBean;
import com.soltetia.cartoon.module.xfad.MaterialBean;
import com.soltetia.cartoon.module.xfad.XFConsumeUtil;
import com.soltetia.cartoon.services.HttpService;
import com.soltetia.cartoon.services.JobSchedulerService;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import analytics.EventTracker;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * APP主页面
 */
public class HomeActivity extends BaseActivity {
    /**
     * Request code that onRequestPermissionsResult matches against; it is the only code that
     * method acts on.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1; // 请求权限的请求码
    /**
     * Separate request code for the document permission; no branch in onRequestPermissionsResult
     * checks for it, so its result gets no handling.
     */
    private static final int REQUEST_MANAGE_DOCUMENTS_PERMISSION = 2; // 请求权限的请求码
    /**
     * Tab indexes into both tabIcons and fragments; the loop in selectTab walks TAB_HOME to
     * TAB_SELF, so these must stay the contiguous values 0, 1 and 2.
     */
    private final static int TAB_HOME = 0;// 首页
    private final static int TAB_BOOK = 1;// 书架
    private final static int TAB_SELF = 2;// 我的
    /**
     * bottomBar, bottomView and lineView are always hidden or shown together by hideBottomBar and
     * showBottomBar.
     */
    private LinearLayout bottomBar;
    private View bottomView;
    private View lineView;
    /**
     * Shared loader instance, used only to fetch the gift overlay image.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Gift overlay, null until the first offer with an image arrives; showGiftView inflates it
     * once and reuses it, and handleBackKey checks whether it is visible.
     */
    private View giftView;
    /**
     * Parallel arrays indexed by the tab constants; both are filled in initViews before the first
     * selectTab call.
     */
    private ImageView[] tabIcons;
    private Fragment[] fragments;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_home;
    }

    @Override
    protected void initViews() {

        // bottomView is looked up with an ID from com.brinotor.R rather than the app's own R
        // class.
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
        bottomView = findViewById(com.brinotor.R.id.bottom);
        lineView = findViewById(R.id.line);

        // Both array setups must come before selectTab, which indexes tabIcons and fragments
        // directly and would throw on null arrays.
        initTabViews();
        initFragments();

        // init data
        selectTab(TAB_HOME);

        // Intent routing runs after the default tab is chosen, so a tab named by the launching
        // Intent replaces the home tab.
        handleActionExtra();
        handlePushRoute();
        handleXfIntent();
        handleViewAction();

        showFirstUseGuide();
        // Background jobs are registered with the application context, not this activity.
        BackgroundJobUtils.initJobs(ManhuarenApplication.getInstance());//初始化后台任务
        BackgroundJobUtils.initSyncJobs(ManhuarenApplication.getInstance());
        TokenController.refreshUserToken();
        TokenController.refreshAnonyToken();

        //动态申请读取SD卡权限
        if (AppUtils.isMarshmallowOrLater()) {
            // Both storage permissions are requested together, but only the write permission is
            // checked, so nothing is asked when write access is already granted.
            String[] readSDCardPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 申请权限
                ActivityCompat.requestPermissions(this, readSDCardPermission, REQUEST_STORAGE_PERMISSION);
            }
            // Issued immediately after the storage request, with its own request code.
            String[] managerDocumentsPermission = {Manifest.permission.MANAGE_DOCUMENTS};
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.MANAGE_DOCUMENTS) != PackageManager.PERMISSION_GRANTED) {
                // 申请权限
                ActivityCompat.requestPermissions(this, managerDocumentsPermission, REQUEST_MANAGE_DOCUMENTS_PERMISSION);
            }
        }
        // Asks for gift type 1; the result may show the gift overlay over the tabs.
        loadGiftActivity(1);
    }

    /**
     * Passes the serialized material and the id string extras to XFConsumeUtil, even when the
     * Intent carries neither and both arrive as null.
     */
    private void handleXfIntent() {
        Intent intent = getIntent();
        if (intent == null)
            return;
        MaterialBean material = (MaterialBean) intent.getSerializableExtra("obj_xf");
        XFConsumeUtil.handleAdClick(this, intent.getStringExtra("string_xfid"), material);
    }

    /**
     * Each icon gets its own listener instance, but all of them dispatch on the clicked view's ID,
     * so one switch serves every tab.
     */
    private void initTabViews() {
        tabIcons = new ImageView[3];

        tabIcons[TAB_HOME] = (ImageView) findViewById(R.id.iv_home);
        tabIcons[TAB_BOOK] = (ImageView) findViewById(R.id.iv_book);
        tabIcons[TAB_SELF] = (ImageView) findViewById(R.id.iv_self);

        tabIcons[TAB_HOME].setOnClickListener(createTabClickListener());
        tabIcons[TAB_BOOK].setOnClickListener(createTabClickListener());
        tabIcons[TAB_SELF].setOnClickListener(createTabClickListener());

    }

    /**
     * The fragments are declared in the layout, so they are looked up by ID rather than created;
     * an entry is null if the layout lacks that ID.
     */
    private void initFragments() {
        fragments = new Fragment[3];
        fragments[TAB_HOME] = getSupportFragmentManager().findFragmentById(R.id.fragment_home);
        fragments[TAB_BOOK] = getSupportFragmentManager().findFragmentById(R.id.fragment_book);
        fragments[TAB_SELF] = getSupportFragmentManager().findFragmentById(R.id.fragment_self);
    }

    private View.OnClickListener createTabClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Maps the clicked icon's ID to its tab and logs the tab click with a Chinese
                // label matching the tab.
                switch (v.getId()) {
                    case R.id.iv_home:
                        selectTab(TAB_HOME);
                        EventTracker.onTabClick(HomeActivity.this, "首页");
                        break;
                    case R.id.iv_book:
                        selectTab(TAB_BOOK);
                        EventTracker.onTabClick(HomeActivity.this, "书架");
                        break;
                    case R.id.iv_self:
                        selectTab(TAB_SELF);
                        EventTracker.onTabClick(HomeActivity.this, "我的");
                        break;
                }
            }
        };
    }

    public void showBookTab() {
        selectTab(TAB_BOOK);
    }

    /**
     * Switches to the book tab first, then asks BookFragment for its collect sub-tab; the cast
     * assumes the fragment at fragment_book is a BookFragment.
     */
    public void showCollectTab() {
        selectTab(TAB_BOOK);
        if (fragments[TAB_BOOK] != null) {
            ((BookFragment) fragments[TAB_BOOK]).selectCollectTab();
        }
    }

    public void showDownloadTab() {
        selectTab(TAB_BOOK);
        if (fragments[TAB_BOOK] != null) {
            ((BookFragment) fragments[TAB_BOOK]).selectDownloadTab();
        }
    }

    public void showMangaTab() {
        selectTab(TAB_BOOK);
        if (fragments[TAB_BOOK] != null) {
            ((BookFragment) fragments[TAB_BOOK]).selectHistoryTab();
        }
    }

    public void showSelfTab() {
        selectTab(TAB_SELF);
    }

    /**
     * One transaction hides all three fragments and shows the chosen one; commitAllowingStateLoss
     * lets this run after the state has been saved, for example when routing from onNewIntent, at
     * the risk that the change is lost if that state is restored.
     */
    public void selectTab(int index) {
        getSupportFragmentManager().beginTransaction().hide(fragments[0]).hide(fragments[1]).hide(fragments[2]).show(fragments[index]).commitAllowingStateLoss();

        // All icons are cleared before the chosen one is marked, so exactly one icon stays
        // selected.
        tabIcons[TAB_HOME].setSelected(false);
        tabIcons[TAB_BOOK].setSelected(false);
        tabIcons[TAB_SELF].setSelected(false);

        tabIcons[index].setSelected(true);

        // These calls cast every fragment to BaseFragment, so all three layout fragments must
        // extend it or a ClassCastException follows.
        for (int i = TAB_HOME; i <= TAB_SELF; i++) {
            if (i != index) {
                ((BaseFragment) fragments[i]).setUserVisible(true);
            } else {
                ((BaseFragment) fragments[i]).setUserVisible(false);
            }
        }

        ((BaseFragment) fragments[index]).onInvisible();
        ((BaseFragment) fragments[index]).checkAndMarkLoaded();

    }

    @Override
    protected void initData(Bundle bundle) {
        // The main screen turns off the swipe-back gesture offered by BaseActivity.
        setSwipeBackEnable(false);
    }

    @Override
    protected void initListeners() {
        // Five independent startup requests; each reports back through its own callback, so they
        // may finish in any order.
        loadStartPageAds();
        handleAdIntent();
        // The obj_Ads extra may be absent, in which case handleAdSkip receives null.
        StartPageAdUtils.handleAdSkip(this, (GetStartPageAdsBean.Ads) getIntent().getSerializableExtra("obj_Ads"));
        checkUpgrade();
        showStartUpMessage();
    }


    private void loadStartPageAds() {

        // Sends the screen size with two fixed arguments of 1; results are merged into saved ads
        // in the background and nothing is shown here.
        ComicApi.getStartPageAds(ManhuarenApplication.getScreenWidth(), ManhuarenApplication.getScreenHeight(), 1, 1,
                new MHRCallbackListener<GetStartPageAdsBean>() {
                    // Start empty and are filled from the cached ads in onAsyncPreRequest; they
                    // reach the request only if that runs before onAsyncPrePostParams, otherwise
                    // the empty strings are sent.
                    String version = "";
                    String refreshVersion = "";

                    @Override
                    public Map<String, Object> onAsyncPrePostParams() {
                        Map<String, Object> map = super.onAsyncPrePostParams();
                        map.put("version", version);
                        map.put("refreshVersion", refreshVersion);
                        return map;
                    }

                    @Override
                    public GetStartPageAdsBean onAsyncPreRequest() {
                        GetStartPageAdsBean info = SerializedCache.getStartPageAds();
                        if (info != null) {
                            version = StringUtils.nullToEmpty(info.getVersion());
                            refreshVersion = StringUtils.nullToEmpty(info.getRefreshVersion());
                        }
                        // Returns null, so the cache supplies only the version values and is never
                        // offered as a result.
                        return null;
                    }

                    @Override
                    public void onFailure(HttpException e) {
                    }

                    @Override
                    public void onAsyncPreSuccess(GetStartPageAdsBean result) {
                        // Merging runs in the asynchronous pre-success step and touches no views.
                        StartPageAdUtils.mergeAdsWithSaved(result);
                    }

                    @Override
                    public void onCustomException(String status, String msg) {
                    }

                }
        );
    }

    /**
     * Opens the in-app web page in ad mode only when the str_ad_web extra holds a non-empty URL.
     */
    private void handleAdIntent() {
        Intent intent = getIntent();
        if (intent == null)
            return;
        String adUrl = intent.getStringExtra("str_ad_web");
        if (StringUtils.isEmpty(adUrl))
            return;
        Intent adIntent = new Intent(this, MHRWebActivity.class);
        adIntent.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
        adIntent.putExtra("webAdUrl", StringUtils.nullToEmpty(adUrl));
        startActivity(adIntent);

    }

    private void handleActionExtra() {
        String actionHome = getIntent().getStringExtra("actionHome");
        // Calling equals on the literal keeps a missing actionHome extra (null) from throwing; any
        // unknown value leaves the current tab as it is.
        if ("actionDownload".equals(actionHome)) {
            showDownloadTab();
        } else if ("actionSelf".equals(actionHome)) {
            showSelfTab();
        } else if ("homeCollect".equals(actionHome)) {
            showCollectTab();
        }

    }

    private void handleViewAction() {
        // 处理应用外跳转
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            String url = getIntent().getStringExtra("actionActivity");
            AppUtils.handleRoute(HomeActivity.this, url);
        }
    }

    private void handlePushRoute() {
        Intent intent = getIntent();
        // A pushAction of 7 selects generic routing through RouteUtils2 and ends the method; the
        // default of -1 falls through to the activityName checks.
        int pushAction = intent.getIntExtra("pushAction", -1);
        if (pushAction == 7) {
            String routeUrl = intent.getStringExtra("routeUrl");
            String params = intent.getStringExtra("routeParams");
            RouteUtils2.navigate(this, routeUrl, params);
            return;
        }

        String activityName = intent.getStringExtra("activityName");
        String feedbackUrl = intent.getStringExtra("feedbackUrl");
        if (StringUtils.isEmpty(activityName))
            return;

        // activityName is compared with the simple class names of the known screens; for example
        // "DetailActivity" opens the detail page with the mangaId extra, or -1 when it is missing.
        if (activityName.equals(DetailActivity.class.getSimpleName())) {
            Intent detailIntent = new Intent(this, DetailActivity.class);
            detailIntent.putExtra("mangaId", intent.getIntExtra("mangaId", -1));
            startActivity(detailIntent);

        } else if (activityName.equals(SettingActivity.class.getSimpleName())) {
            Intent settingIntent = new Intent(this, SettingActivity.class);
            settingIntent.putExtra("pushUpdate", 1);
            startActivity(settingIntent);

        } else if (activityName.equals(MHRWebActivity.class.getSimpleName())) {
            Intent webIntent = new Intent(this, MHRWebActivity.class);
            webIntent.putExtra("webType", MHRWebActivity.WEB_TYPE_FEEDBACK);
            // feedbackUrl is passed as it was read and may be null when the push did not include
            // it.
            webIntent.putExtra("webAdUrl", feedbackUrl);
            startActivity(webIntent);
        } else {
            // Any other activityName falls back to a full class name; a missing or unloadable
            // class, or a failed start, is caught and silently ignored.
            String className = intent.getStringExtra("className");
            if (StringUtils.isEmpty(className))
                return;
            try {
                Intent targetIntent = new Intent(this, Class.forName(className));
                startActivity(targetIntent);
            } catch (Exception e) {
            }
        }

    }

    /**
     * The flag is cleared before the import starts, so the scan of AppConfig.downloadPath runs at
     * most once per install, even if it fails.
     */
    private void showFirstUseGuide() {
        if (ConfigStore.getBooleanPrefOrDefault("firstuse_home", true)) {
            ConfigStore.setBooleanPref("firstuse_home", false);
            // The import runs on the io scheduler, and the Observable never emits, so the empty
            // subscribe only starts the work.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    MangaDownloadScanner.importDownloadedChapters(AppConfig.downloadPath);
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    /**
     * Cancels the message and base-URL jobs through JobScheduler, then starts the message job
     * again through BackgroundJobUtils.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void cancelBackgroundJobs() {
        JobScheduler jobScheduler =
                (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.cancel(JobSchedulerService.JOB_MESSAGES);
            jobScheduler.cancel(JobSchedulerService.JOB_BASE_URL_CONFIG);
        }
        BackgroundJobUtils.startJob(this, JobSchedulerService.JOB_MESSAGES);
    }

    @Override
    protected void onDestroy() {
        // From Android N onward the jobs are handled through JobScheduler; older versions instead
        // send HttpService the STOP_CONFIG_TIMER command.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cancelBackgroundJobs();
        } else {
            Intent uploadIntent = new Intent(this, HttpService.class);
            uploadIntent.putExtra("uploadData", HttpService.STOP_CONFIG_TIMER);
            startService(uploadIntent);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Repeats the routing steps for an Intent delivered to the running activity;
        // handleXfIntent and the ad handlers are not repeated here.
        super.onNewIntent(intent);
        handleActionExtra();
        handlePushRoute();
        handleViewAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Global config is requested on every resume, so payment settings follow the latest server
        // values.
        loadGlobalConfig();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Set from the stored config before the request and then replaced by a non-null server result;
     * getGlobalConfig may return null before either has happened.
     */
    private GlobalConfigBean globalConfig;//初始化globalConfigBean，获取全局变量

    public void loadGlobalConfig() {
        ComicApi.getGlobalConfig(new MHRCallbackListener<GlobalConfigBean>() {

            @Override
            public void onFailure(HttpException e) {
            }

            // Applies the stored config's payment fields before the network answer arrives, so
            // RechargeController holds usable values early.
            @Override
            public GlobalConfigBean onAsyncPreRequest() {
                globalConfig = (GlobalConfigBean) ConfigStore.getGlobalConfig();
                applyPayConfig(globalConfig);//GlobalConfigBean支付相关字段
                return null;
            }

            @Override
            public void onAsyncPreSuccess(GlobalConfigBean result) {
                // A non-null result is recorded in ConfigStore and saved to SerializedCache under
                // "GlobalConfigBean", and its payment fields are applied before onSuccess runs.
                if (result != null) {
                    ConfigStore.hasGlobalConfig(result);
                    applyPayConfig(result);
                    SerializedCache.save(result, "GlobalConfigBean");
                }
            }

            @Override
            @SuppressLint("RestrictedApi")
            public void onSuccess(GlobalConfigBean result, boolean fromNetwork) {
                if (result == null) {
                    return;
                }

                globalConfig = result;
                applyPayConfig(globalConfig);//这是GlobalConfigBean相关字段信息


                if (!StringUtils.isEmptyList(getSupportFragmentManager().getFragments())) {
                    HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().getFragments().get(0);
                }
            }

            @Override
            public void onCustomException(String status, String msg) {
            }
        });
    }

    // 应用支付插件配置
    private void applyPayConfig(GlobalConfigBean config) {
        // Copies the payment fields into static RechargeController fields; defaultIfEmpty keeps
        // the current value when the server sends an empty string, while googlePayMode is always
        // overwritten. Any Exception or Error is swallowed so that bad config never breaks the
        // caller.
        try {
            if (config != null && config.getMangaPayConfig() != null) {
                RechargeController.googlePayMode = config.getMangaPayConfig().getIsUseGooglePlugin();
                RechargeController.pendingTradeNo = StringUtils.defaultIfEmpty(config.getMangaPayConfig().getGooglePluginIcon(), RechargeController.pendingTradeNo);
                RechargeController.paymentPackageName = StringUtils.defaultIfEmpty(config.getMangaPayConfig().getGooglePluginPackageName(), RechargeController.paymentPackageName);
                RechargeController.googlePayAction = StringUtils.defaultIfEmpty(config.getMangaPayConfig().getGooglePluginAction(), RechargeController.googlePayAction);
            }
        } catch (Exception | Error ignored) {
        }
    }

    /**
     * The last handled message version is sent to the server; it is saved only when the message is
     * empty or when one of the two buttons is tapped, so closing the dialog any other way leaves
     * the old version to be sent next time.
     */
    private void showStartUpMessage() {
        String localVer = StringUtils.nullToEmpty(ConfigStore.getStringPref("get_start_up_message_config"));

        ComicApi.getStartUpMessage(localVer, new MHRCallbackListener<GetStartUpMessageBean>() {
            @Override
            public void onCustomException(String status, String msg) {

            }

            @Override
            public void onFailure(HttpException e) {

            }

            @Override
            public void onSuccess(GetStartUpMessageBean bean) {
                if (bean == null) {
                    return;
                }
                // With both title and content blank, the version is stored straight away, so an
                // empty message is marked as handled without showing anything.
                if (StringUtils.isBlank(bean.getTitle()) && StringUtils.isBlank(bean.getContent())) {//如果title和content不同时为空则显示发现弹窗
                    ConfigStore.setStringPref("get_start_up_message_config", StringUtils.nullToEmpty(bean.getVersion()));
                    return;
                }
                // bean is read inside the click listeners, which relies on it being effectively
                // final.
                final DownloadDialog dialog = new DownloadDialog(HomeActivity.this);
                dialog.setTitleText(bean.getTitle());
                dialog.setInfoGravity(3);
                dialog.setInfoText(bean.getContent());
                dialog.setRightButtonText("立即查看", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfigStore.setStringPref("get_start_up_message_config", StringUtils.nullToEmpty(bean.getVersion()));
                        RouteUtils2.navigate(HomeActivity.this, StringUtils.nullToEmpty(bean.getRouteUrl()), StringUtils.nullToEmpty(bean.getRouteParams()));
                        dialog.dismiss();
                    }
                });
                dialog.setLeftButtonText("不再提示", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfigStore.setStringPref("get_start_up_message_config", StringUtils.nullToEmpty(bean.getVersion()));
                        dialog.dismiss();
                    }
                });
                // Skips showing when the activity is already finishing, because a dialog cannot be
                // shown over a closing window.
                if (!HomeActivity.this.isFinishing()) {
                    dialog.show();
                }
            }
        });

    }

    private void checkUpgrade() {
        // Sends how many times the upgrade prompt has been shown and the last version prompted, so
        // the server can decide whether to show it again.
        ComicApi.getUpgradeInfo(0, new MHRCallbackListener<GetUpgradeInfoBean>() {
            boolean isDownload = false;

            @Override
            public Map<String, Object> onAsyncPreParams() {
                Map<String, Object> param = super.onAsyncPreParams();
                // getIntPref returns the stored count; onDismiss keeps it current.
                int showTimes = ConfigStore.getIntPref("version_showtimes_config");
                param.put("showNum", showTimes);
                param.put("version", LocalDataStore.getString("version_syn_config"));
                return param;
            }


            @Override
            public void onCustomException(String status, String msg) {
            }

            @Override
            public void onFailure(HttpException e) {
            }

            @Override
            public void onSuccess(GetUpgradeInfoBean result) {
                if (result == null) {
                    return;
                }
                if (result.getIsShow() == 0) {
                    return;
                }//0-不显示
                if (StringUtils.isEmpty(result.getDownloadUrl())) {
                    return;
                }
                // The dialog is built only for a shown notice with a download URL; an upgradeType
                // of 1 makes the update forced.
                AppUpdateDialog dialog = new AppUpdateDialog(HomeActivity.this);
                dialog.setForceUpdate(result.getUpgradeType() == 1);//1-强制更新
                dialog.setTitleText(result.getMessageTitle());
                dialog.setContent(result.getMessageContent());
                dialog.setDownloadUrl(result.getDownloadUrl());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // 本地保存最后一次提示的版本号及提示次数
                        if (LocalDataStore.getString("version_syn_config").equals(result.getVersion())) {//如果最后一次提示的版本和当前版本号相同，则将showNum+1
                            ConfigStore.setIntPref("version_showtimes_config", ConfigStore.getIntPref("version_showtimes_config") + 1);
                        } else {//否则将showNum置为1
                            ConfigStore.setIntPref("version_showtimes_config", 1);
                        }
                        LocalDataStore.putString("version_syn_config", result.getVersion());
                    }
                });
                if (!HomeActivity.this.isFinishing()) {
                    dialog.show();
                }
            }
        });
    }

    /**
     * 查看礼包
     */
    public void loadGiftActivity(int type) {
        // Fetches the registration gift for the given type; a null result or null regActivitys
        // does nothing.
        ComicApi.getGiftActivity(type, new MHRCallbackListener<GetGiftActivityBean>() {
            @Override
            public void onSuccess(GetGiftActivityBean result) {
                if (result == null || result.getRegActivitys() == null) {
                    return;
                }
                // Any status other than 4 marks the user as involved in payment before the overlay
                // is considered.
                if (result.getRegActivitys().getStatus() != 4) {
                    ConfigStore.setInvolvedInPayment();
                }
                showGiftView(result.getRegActivitys());
            }

            @Override
            public void onCustomException(String status, String msg) {

            }

            @Override
            public void onFailure(HttpException e) {

            }
        });
    }

    /**
     * Shows the gift offer as an overlay over the whole screen: status 1 uses the completion info,
     * status 3 uses the boot info at most once, and every other status shows nothing.
     */
    private void showGiftView(final GetGiftActivityBean.RegActivity regActivity) {

        //先隐藏giftView
        if (giftView != null) {
            // Hiding first means a new call never leaves an older offer visible, even when the new
            // one is rejected below.
            giftView.setVisibility(View.GONE);
        }

        //如果礼包为null，则return
        if (regActivity == null) {
            return;
        }

        final GetGiftActivityBean.RegActivity.Info info;
        if (regActivity.getStatus() == 1) {
            // Status 1 is shown on every call and never sets the shown-once flag.
            info = regActivity.getCompleteInfo();
        } else if (regActivity.getStatus() == 3) {
            // 已显示过则不再显示
            if (ConfigStore.getBooleanValue("showGiftView", false)) {
                return;
            }
            info = regActivity.getBootInfo();
        } else {
            info = null;
        }
        if (info == null) {
            return;
        }
        // An offer without an image is dropped, because the overlay only becomes visible once its
        // image has loaded.
        if (StringUtils.isEmpty(info.getImageUrl())) {//imageUrl为空，则直接return
            return;
        }
        if (giftView == null) {
            // Inflated with no parent, then added over the content view at full size and kept
            // hidden until the image loads.
            giftView = getLayoutInflater().inflate(R.layout.view_gift_layout, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            addContentView(giftView, layoutParams);
            giftView.setVisibility(View.GONE);
        }

        ImageView ivGiftImage = (ImageView) giftView.findViewById(R.id.iv_gift_image);
        TextView tvContext = (TextView) giftView.findViewById(R.id.tv_context);
        TextView tvButton = (TextView) giftView.findViewById(R.id.tv_button);
        ImageView tvClose = (ImageView) giftView.findViewById(R.id.tv_close);
        String context = StringUtils.nullToEmpty(info.getMsg());
        // The message is rendered as HTML; a null message becomes an empty text.
        tvContext.setText(Html.fromHtml(context));
        // Falls back to the confirm string when the server sends no button text.
        String button = StringUtils.defaultIfEmpty(info.getButtonTxt(), getString(R.string.str_confirm));
        tvButton.setText(button);
        // The Info object travels to the click handler on the view tag, so the handler needs no
        // captured variable.
        tvButton.setTag(info);
        imageLoader.displayImage(info.getImageUrl(), ivGiftImage, ImageOptions.getBlankNoFadeOptions(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The overlay appears only when the image finishes loading; a failed or cancelled
                // load leaves it hidden.
                giftView.setVisibility(View.VISIBLE);
                // The shown-once flag for status 3 is set only after a successful load, so a
                // failed load allows another attempt on a later call.
                if (regActivity.getStatus() == 3) {
                    ConfigStore.setBooleanFlag("showGiftView", true);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any button tap hides the overlay first, even when the tag matches no action.
                if (giftView != null) {
                    giftView.setVisibility(View.GONE);
                }

                if (view.getTag() == null) {
                    return;
                }
                if (view.getTag() instanceof GetGiftActivityBean.RegActivity.Info) {//根据动作类型进入相应页面
                    GetGiftActivityBean.RegActivity.Info btnInfo = (GetGiftActivityBean.RegActivity.Info) view.getTag();
                    if (btnInfo.getActionType() == 1) {//1-手机注册页面 2-登录页面 3-更多页面
                        Intent phoneRegister = new Intent(HomeActivity.this, PhoneRegisterActivity.class);
                        startActivity(phoneRegister);
                    } else if (btnInfo.getActionType() == 2) {
                        Intent login = new Intent(HomeActivity.this, LoginActivity.class);
                        startActivity(login);
                    } else if (btnInfo.getActionType() == 3) {
                        // Action 3 opens the more page in its pay list mode.
                        Intent more = new Intent(HomeActivity.this, HomeMangaMoreActivity.class);
                        more.putExtra("homeMangaType", HomeMangaMoreActivity.TYPE_PAY);
                        startActivity(more);
                    }
                }
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftView != null) {
                    giftView.setVisibility(View.GONE);
                }
            }
        });

    }

    public GlobalConfigBean getGlobalConfig() {
        return globalConfig;
    }

    /**
     * Hides the tab bar together with its companion views; showBottomBar reverses it.
     */
    public void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
    }

    public void showBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
    }

    /**
     * Always returns true, so the key is consumed on every path.
     */
    @Override
    protected boolean handleBackKey(int keyCode, KeyEvent event) {
        // 首先检查礼包是否显示
        if (giftView != null && giftView.getVisibility() == View.VISIBLE) {
            giftView.setVisibility(View.GONE);
            return true;
        }

        // 连按两次返回键退出
        if (!ClickUtils.isFastClickWithin(1000)) {
            ToastUtils.showAppTypedToast(getString(R.string.str_exit_app), ToastUtils.ToastPersonType.PRIDE);
        } else {
            // Downloads are paused and notifications cleared before the app exit call, and the
            // fragments are then removed, with any failure ignored, before finish.
            cleanupDownloads();
            ManhuarenApplication.getInstance().exitApp();

            try {
                getSupportFragmentManager().beginTransaction()
                        .remove(fragments[0])
                        .remove(fragments[1])
                        .remove(fragments[2])
                        .commitAllowingStateLoss();
            } catch (Exception ignored) {
            }

            finish();
        }

        return true;
    }

    /**
     * Walks every saved game download, skipping null entries and those without a game ID.
     */
    private void cleanupDownloads() {
        for (GameDownloadBean info : GameDownloadManager.getAllBeans()) {
            if (info == null
                    || StringUtils.isEmpty(info.getGameId())) {
                continue;
            }
            // Entries whose apkIsInstalled value is "4" are rewritten to "3", flagged as stopped
            // and not downloading, saved, and paused in DownloadManager2 by their game ID.
            if (StringUtils.nullToEmpty(info.getApkIsInstalled()).equals("4")) {
                info.setApkIsInstalled("3");
                info.setIsDownload(false);
                info.setIsDownloadStop(true);
                GameDownloadManager.updateBean(info);
                DownloadManager2 manager = DownloadManager2.getInstance(this);
                manager.pauseDownload(StringUtils.nullToEmpty(info.getGameId()));
            }
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, not only download ones.
        notificationManager.cancelAll();
    }

    /**
     * Left empty, so the default back behaviour that would finish the activity does not run from
     * here.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled, and only its first result is read; a refusal shows
        // a toast once across launches, because a preference flag records that it was shown.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 检查是否之前已经提示过
                if (!ConfigStore.getBooleanPrefOrDefault("PackageManager.PERMISSION_GRANTED", false)) {
                    showToastInternal(getString(R.string.str_sdcard_permission), ToastUtils.ToastPersonType.GONE, 1);
                    // 设置标志位，表示已经提示过
                    ConfigStore.setBooleanPref("PackageManager.PERMISSION_GRANTED", true);
                }
            }
        }
    }

    public void onEmptyHook() {

    }

}
