/*
 * Shows the app's settings list and runs the action for each row the user taps. initViews builds
 * the rows with buildSettingItems, wraps them in a SelfListAdapter with a version footer, and may
 * start an upgrade check straight away. The single item-click listener picks an action by each
 * row's content string id: opening other screens, the logout dialog, clearing the cache, picking a
 * download folder or checking for updates. Long-running work runs on RxJava's io scheduler and
 * reports back on the main thread, or goes through ComicApi callbacks. onActivityResult and the
 * background callbacks update the adapter's rows in place and then redraw the list.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.soltetia.cartoon.adapter.SelfListAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetUpgradeInfoBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.FileUtils;
import com.soltetia.cartoon.common.utils.ClickUtils;
import com.soltetia.cartoon.common.utils.FileUtils2;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.entity.SelfListEntity;
import com.soltetia.cartoon.fragments.home.HomeModularFragment;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.SearchHistoryRepo;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.EventTracker;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingActivity extends BaseActivity {
    /**
     * 退出登录
     */
    public static final int RESULT_LOGOUT = 1;
    /**
     * 选择下载路径请求码
     */
    public static final int REQUEST_DOWNLOAD_DIRECTORY = 2;
    private ListView listView;
    /**
     * Shared by the click handler, onActivityResult and the cache-size callbacks, which all find
     * their row by content id in its item list.
     */
    private SelfListAdapter adapter;
    private ImageView backButton;
    private TextView titleView;
    private TextView versionView;



    /**
     * 加载目录大小
     */
    private void loadCacheSize(final SelfListEntity entity) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(FileUtils2.getFolderSize(AppConfig.cacheRootDir));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String result) {
                // When the size string is missing, the row shows "0.00 MB" instead.
                entity.setContentRight(CommonUtils.orDefault(result,"0.00 MB"));
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Builds the rows in their display order. A logged-out user gets six rows: read settings, find
     * manga, download folder, clear cache, about, updates. A logged-in user gets eight, with
     * personal info first and logout last.
     */
    private ArrayList<SelfListEntity> buildSettingItems() {
        // A stored user id of -1 means nobody is logged in, so the logout and personal rows are
        // left out.
        boolean isExit = UserSession.getUserIdValue() != -1;//是否显示退出登录按钮

        ArrayList<SelfListEntity> items = new ArrayList<SelfListEntity>();

        SelfListEntity readSettingItem = new SelfListEntity();
        readSettingItem.setLineType(5);
        readSettingItem.setIconId(R.mipmap.icon_s_read_set);
        readSettingItem.setContentId(R.string.str_setting_read);
        items.add(readSettingItem);

        SelfListEntity findMangaItem = new SelfListEntity();
        findMangaItem.setLineType(5);
        findMangaItem.setIconId(R.mipmap.icon_s_find_manga);
        findMangaItem.setContentId(R.string.str_setting_find_manga);
        items.add(findMangaItem);

        SelfListEntity downloadDirectoryItem = new SelfListEntity();
        downloadDirectoryItem.setLineType(5);
        downloadDirectoryItem.setIconId(R.mipmap.icon_s_download_directory);
        // The download folder row starts with AppConfig.downloadPath as its subtitle, and
        // onActivityResult replaces it after the user picks a folder.
        downloadDirectoryItem.setSubContent(AppConfig.downloadPath);
        downloadDirectoryItem.setContentId(R.string.str_setting_download_directory);
        items.add(downloadDirectoryItem);

        SelfListEntity clearCacheItem = new SelfListEntity();
        clearCacheItem.setLineType(3);
        clearCacheItem.setIconId(R.mipmap.icon_s_clear);
        clearCacheItem.setContentId(R.string.str_setting_wipe_cache);
        // Starts the background size lookup before the row is even added; the size fills in later
        // through the adapter.
        loadCacheSize(clearCacheItem);
        items.add(clearCacheItem);

        SelfListEntity aboutItem = new SelfListEntity();
        aboutItem.setLineType(5);
        aboutItem.setIconId(R.mipmap.icon_s_about);
        aboutItem.setContentId(R.string.str_setting_about);
        items.add(aboutItem);

        SelfListEntity updatesItem = new SelfListEntity();
        updatesItem.setLineType(3);
        updatesItem.setIconId(R.mipmap.icon_refresh);
        updatesItem.setContentId(R.string.str_setting_updates);
        items.add(updatesItem);

        if (isExit) {
            SelfListEntity logoutItem = new SelfListEntity();
            logoutItem.setLineType(5);
            logoutItem.setIconId(R.mipmap.icon_s_exit);
            logoutItem.setContentId(R.string.str_setting_exit);
            items.add(logoutItem);

            SelfListEntity personalItem = new SelfListEntity();
            personalItem.setLineType(3);
            personalItem.setIconId(R.mipmap.icon_s_personal);
            personalItem.setContentId(R.string.str_setting_personal);
            // Inserted at index 0, so personal info comes before the read settings row. Example:
            // the logged-in list becomes personal, read, find, download, clear, about, updates,
            // logout.
            items.add(0, personalItem);
        }

        return items;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must equal REQUEST_DOWNLOAD_DIRECTORY, so StorageActivity has to set it as
        // the result code; a null intent is ignored.
        if (requestCode == REQUEST_DOWNLOAD_DIRECTORY && resultCode == REQUEST_DOWNLOAD_DIRECTORY && data != null) {
            String directory = data.getStringExtra("resultDownloadDirectory");
            List<SelfListEntity> list = adapter.getItems();
            SelfListEntity entity;
            boolean isFind = false;
            // Looks up the row by content id rather than by position, because the personal row
            // shifts every index by one when the user is logged in.
            for (int i = 0; i < list.size(); i++) {
                entity = list.get(i);
                if (entity.getContentId() == R.string.str_setting_download_directory) {
                    // An empty returned directory falls back to AppConfig.downloadPath, the same value the
                    // row is built with.
                    entity.setSubContent(CommonUtils.isEmpty(directory) ?AppConfig.downloadPath:directory);
                    isFind = true;
                    break;
                }
            }

            // The list is redrawn only when the download folder row was actually found and
            // changed.
            if (isFind) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        // The title bar and back icon are set up here. buildSettingItems must run only after the
        // adapter exists, because loadCacheSize's callback redraws it.
        listView = findViewById(R.id.lv_setting);
        backButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.str_setting_title));
        backButton.setImageResource(R.mipmap.icon_black_back);

        adapter = new SelfListAdapter(SettingActivity.class.getSimpleName());
        adapter.replaceItems(buildSettingItems());

        View footView = LayoutInflater.from(this).inflate(R.layout.view_setting_ver, null);
        versionView = (TextView) footView.findViewById(R.id.tv_ver);

        // The footer holds the version text, so the list has one more position than the adapter
        // has rows; the click handler relies on this.
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        versionView.setText(getString(R.string.str_version) + ManhuarenApplication.appVersion);
        // An intent with pushUpdate equal to 1 starts the upgrade check as soon as the screen
        // opens, without waiting for a tap on the updates row.
        if (getIntent().getIntExtra("pushUpdate", 0) == 1) {//通知点击，直接跳转更新
            checkUpgrade();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(createBackClickListener());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Tapping the footer gives a position equal to adapter.getCount(), so this check
                // filters out footer taps before getItem is called.
                if (adapter == null || position >= adapter.getCount()) {
                    return;
                }

                SelfListEntity entity = adapter.getItem(position);

                if (entity == null) {
                    return;
                }

                // Every branch below compares this row's string resource id; the row's position
                // plays no part.
                int contentId = entity.getContentId();

                if (R.string.str_setting_personal == contentId) { //个人资料
                    startActivity(new Intent(SettingActivity.this, PersonalActivity.class));
                    EventTracker.trackPersonalClick(SettingActivity.this);
                } else if (R.string.str_setting_feedback == contentId) { //意见反馈
                    Intent feedbackIntent;
                    // A missing or non-positive isReady opens the native feedback screen.
                    // Otherwise the web screen opens with WEB_TYPE_FEEDBACK and the "uri" extra,
                    // where null becomes "".
                    if (getIntent().getIntExtra("isReady", 0) <= 0) {
                        feedbackIntent = new Intent(SettingActivity.this, FeedbackActivity.class);
                    } else {
                        feedbackIntent = new Intent(SettingActivity.this, MHRWebActivity.class);
                        feedbackIntent.putExtra("webType", MHRWebActivity.WEB_TYPE_FEEDBACK);
                        feedbackIntent.putExtra("webAdUrl",CommonUtils.nullToEmpty(getIntent().getStringExtra("uri")));
                    }
                    startActivity(feedbackIntent);
                    EventTracker.trackFeedbackClick(SettingActivity.this);

                } else if (R.string.str_setting_exit == contentId) {//退出登录
                    // Confirming the dialog logs out using the anonymous user id. Cancelling only
                    // closes the dialog. Both buttons and the showing of the dialog are sent to
                    // analytics.
                    final DownloadDialog dialog = new DownloadDialog(SettingActivity.this);
                    dialog.setInfoText(getString(R.string.str_exit_whether));
                    dialog.setLeftButtonText(getString(R.string.str_exit_no), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            EventTracker.trackExitCancel(SettingActivity.this);
                        }
                    });
                    dialog.setRightButtonText(getString(R.string.str_exit_yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logout(UserSession.getAnonymousUserId());
                            dialog.dismiss();
                            EventTracker.trackExitConfirm(SettingActivity.this);
                        }
                    });
                    dialog.show();
                    EventTracker.trackExitDialogShown(SettingActivity.this);
                } else if (R.string.str_setting_read == contentId) {//阅读设置
                    startActivity(new Intent(SettingActivity.this, SettingReadActivity.class));
                    EventTracker.trackReadClick(SettingActivity.this);
                } else if (R.string.str_setting_wipe_cache == contentId) { //清理缓存


                    // The loading indicator stays up until onCompleted or onError runs on the main thread.
                    SettingActivity.this.showLoadingWithMessage(CommonUtils.nullToEmpty(getString(R.string.str_clean_cache_ing)));
                    Observable.create(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            // Clears the app's cache folders, Fresco's disk cache and the image
                            // loader's disk cache, all on the io thread.
                            FileUtils.deleteFile(AppConfig.cacheRootDir);//删除缓存文件
                            FileUtils.deleteFile(AppConfig.readPageCacheDir);//删除缓存文件
                            Fresco.getImagePipeline().clearDiskCaches();//清楚Fresco缓存
                            ManhuarenApplication.getInstance().imageLoader.clearDiskCache();
                            String cachePath = AppConfig.cacheRootDir;
                            final File file = new File(cachePath);
                            // After the deletes above, every remaining subdirectory of
                            // AppConfig.cacheRootDir is removed as well; plain files at its top level are
                            // not.
                            File[] listFiles = file.listFiles();
                            if (listFiles != null) {
                                for (File listFile : listFiles) {
                                    if (listFile.isDirectory()) {
                                        FileUtils.deleteFile(listFile.getAbsolutePath());
                                    }
                                }
                            }

                            // The cache folder is measured again after the deletes. The new size
                            // is written into the clear-cache row here, and the list is redrawn
                            // later in onCompleted on the main thread.
                            String cacheSize = FileUtils2.getFolderSize(cachePath);

                            List<SelfListEntity> items = adapter.getItems();
                            SelfListEntity entity;
                            for (int i = 0; i < items.size(); i++) {
                                entity = items.get(i);
                                if (entity.getContentId() == R.string.str_setting_wipe_cache) {
                                    entity.setContentRight(CommonUtils.orDefault(cacheSize, "0.00 MB"));
                                    break;
                                }
                            }

                            // Only onCompleted is ever sent; onNext is never called, so the empty
                            // onNext handler never runs.
                            subscriber.onCompleted();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            // Both the success and error paths redraw the list and close the
                            // loading indicator; they differ only in which toast they show.
                            SettingActivity.this.adapter.notifyDataSetChanged();
                            SettingActivity.this.dismissLoading();
                            SettingActivity.this.showToastRes(R.string.str_wipe_cache_success);
                        }

                        @Override
                        public void onError(Throwable e) {
                            SettingActivity.this.adapter.notifyDataSetChanged();
                            SettingActivity.this.dismissLoading();
                            SettingActivity.this.showToastRes(R.string.str_apperr);
                        }

                        @Override
                        public void onNext(String result) {

                        }
                    });
                    // Search history is cleared right away on the main thread. This happens
                    // whatever the result of the background file deletion turns out to be.
                    SearchHistoryRepo.clearHistoryList();

                    EventTracker.trackWipeCache(SettingActivity.this);
                } else if (R.string.str_setting_about == contentId) {//关于
                    Intent intent = new Intent(SettingActivity.this, MHRWebActivity.class);
                    intent.putExtra("webType", MHRWebActivity.WEB_TYPE_ABOUT_US);
                    startActivity(intent);
                    EventTracker.trackAboutClick(SettingActivity.this);
                } else if (R.string.str_setting_download_directory == contentId) {//下载目录

                    // Taps closer together than 1500 ms are dropped, so the storage picker cannot
                    // be opened twice for the same result request.
                    if (ClickUtils.isFastClickWithin(1500)) {
                        return;
                    }
                    Intent intent = new Intent(SettingActivity.this, StorageActivity.class);
                    intent.putExtra("storageType", "storageTypeDownloadDirectory");
                    // Opened for a result, so the chosen folder comes back through
                    // onActivityResult with REQUEST_DOWNLOAD_DIRECTORY.
                    startActivityForResult(intent, REQUEST_DOWNLOAD_DIRECTORY);
                    EventTracker.trackDownloadDirectoryClick(SettingActivity.this);
                } else if (R.string.str_setting_find_manga == contentId) {//发现漫画
                    // Opens the same StorageActivity but with a different storageType and no
                    // result, so nothing on this screen changes afterwards.
                    Intent intent = new Intent(SettingActivity.this, StorageActivity.class);
                    intent.putExtra("storageType", "storageTypeFindManga");
                    startActivity(intent);
                    EventTracker.trackFindMangaClick(SettingActivity.this);
                } else if (R.string.str_setting_privacy == contentId) {//隐私
                    Intent intent = new Intent(SettingActivity.this, PrivacyActivity.class);
                    startActivity(intent);
                    EventTracker.trackPrivacyClick(SettingActivity.this);
                } else if (R.string.str_setting_updates == contentId) {      //检测更新
                    checkUpgrade();
                    EventTracker.trackUpdatesClick(SettingActivity.this);
                }

            }
        });
    }

    /**
     * Asks ComicApi for upgrade info and shows a progress spinner from onPreExecute until any
     * callback hides it. A failure shows a toast with the error message, with null replaced by an
     * empty string. A success with no download URL shows only the message title in a single-button
     * dialog. Otherwise a download dialog is shown.
     */
    private void checkUpgrade() {
        ComicApi.getUpgradeInfo(0, new MHRCallbackListener<GetUpgradeInfoBean>() {
            // Belongs to this one callback object, so each check keeps its own flag. Once the
            // confirm button has started a download, a second tap only shows a toast.
            boolean isDownload = false;

            @Override
            public void onCustomException(String code, String message) {
                SettingActivity.this.hideCircularProgress();
                ToastUtils.showAppTypedToast(CommonUtils.nullToEmpty(message), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                SettingActivity.this.hideCircularProgress();
                if (e != null) {
                    ToastUtils.showAppTypedToast(CommonUtils.nullToEmpty(e.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }

            @Override
            public void onPreExecute() {
                SettingActivity.this.showCircularProgress();
            }

            @Override
            public void onSuccess(final GetUpgradeInfoBean upgradeInfoBean) {
                SettingActivity.this.hideCircularProgress();
                // A null response quietly ends the check; the spinner has already been hidden.
                if (upgradeInfoBean == null) {
                    return;
                }


                // An empty download URL means there is nothing to install, so only the title is
                // shown, in a one-button dialog.
                if (CommonUtils.isEmpty(upgradeInfoBean.getDownloadUrl())) {
                    final DownloadDialog dialog = new DownloadDialog(SettingActivity.this);
                    dialog.setInfoText(upgradeInfoBean.getMessageTitle());
                    dialog.setConfirmButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    if (!dialog.isShowing() && !SettingActivity.this.isFinishing()) {
                        dialog.show();
                    }

                    return;
                }
                final DownloadDialog dialog = new DownloadDialog(SettingActivity.this);
                // upgradeType 1 marks the dialog as downloading from the start, so the cancel
                // button shows the forced-upgrade toast instead of closing it.
                dialog.setDownloading(upgradeInfoBean.getUpgradeType() == 1);//是否有强制
                dialog.setTitleText(upgradeInfoBean.getMessageTitle());
                dialog.setInfoText(upgradeInfoBean.getMessageContent());
                dialog.setInfoGravity(Gravity.LEFT);

                dialog.setDialogType(BaseDialog.DialogType.DOWNLOAD);
                dialog.setUrl(upgradeInfoBean.getDownloadUrl());
                dialog.setCancelButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isDownloading()) {
                            showToastRes(R.string.str_upgrade_force);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });

                dialog.setConfirmButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isDownload) {
                            SettingActivity.this.showToastRes(R.string.str_download_repeat);
                            return;
                        }

                        isDownload = true;
                        // After startDownload, the dialog closes only if it no longer reports
                        // downloading; otherwise it stays open.
                        dialog.startDownload();
                        if (!dialog.isDownloading()) {
                            dialog.dismiss();
                        }
                    }
                });
                // The dialog is not shown if the activity is already finishing, because a window
                // cannot be added for a finishing activity.
                if (!SettingActivity.this.isFinishing()) {
                    dialog.show();
                }
            }
        });
    }

    private View.OnClickListener createBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the iv_left view finishes the screen; a click from any other view id does
                // nothing.
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        EventTracker.trackBackClick(SettingActivity.this);
                        break;
                }
            }
        };
    }

    /**
     * Sends a logout request for the given id. On a non-null response it clears the stored user,
     * returns RESULT_LOGOUT to the caller with this activity's own intent, flags the home fragment
     * to refresh, and finishes. A null response does nothing. Either kind of error shows the same
     * exit-error toast and keeps the screen open.
     */
    private void logout(int userId) {
        ComicApi.logout(userId, new MHRCallbackListener<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> stringStringHashMap) {
                if (stringStringHashMap == null) {
                    return;
                }

                UserSession.clearUser();
                SettingActivity.this.setResult(RESULT_LOGOUT, getIntent());
                HomeModularFragment.sNeedsRefresh = true;
                SettingActivity.this.finish();
            }

            @Override
            public void onCustomException(String code, String message) {
                ToastUtils.showAppTypedToast(CommonUtils.nullToEmpty(SettingActivity.this.getString(R.string.str_exit_error)), ToastUtils.ToastPersonType.FAILURE);
            }

            @Override
            public void onFailure(HttpException e) {
                ToastUtils.showAppTypedToast(CommonUtils.nullToEmpty(SettingActivity.this.getString(R.string.str_exit_error)), ToastUtils.ToastPersonType.FAILURE);
            }
        });
    }

}
