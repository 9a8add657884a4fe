/*
 * Lets the user pick a storage location, either to scan it for already downloaded chapters or to
 * make it the new download directory, chosen by the "storageType" intent extra. initViews fills
 * the StorageView with volume roots and picks the tip text, and initListeners reacts when the view
 * confirms a path. In download-directory mode a test file checks that the path can be written; if
 * so, or once the user grants a document tree through the Storage Access Framework,
 * changeDownloadDirectory runs on an io thread. It imports chapters from the new path and moves or
 * copies each recorded section's files there, then returns the path to SettingActivity. The static
 * directoryChanged flag carries the outcome to other screens.
 */
package com.soltetia.cartoon.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.CartoonDownloadBean;
import com.soltetia.cartoon.bean.ReadChapterBean;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.DownloadUriStore;
import com.soltetia.cartoon.common.utils.FileUtils2;
import com.soltetia.cartoon.common.utils.StoragePathHelper;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.PathSegmentsHolder;
import com.soltetia.cartoon.common.view.StorageView;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.module.download.DownloadHelper;
import com.soltetia.cartoon.module.manga.MangaDownloadScanner;
import com.soltetia.cartoon.module.manga.MangaPathUtils;
import com.soltetia.cartoon.module.manga.MangaSafHelper;
import com.soltetia.cartoon.module.save.MangaDownloadManager;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.file.SerializedCache;
import com.manga.mangaxan.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 功能介绍:存储空间选择界面
 */

public class StorageActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code for the document-tree picker, used both to start it and to match its result;
     * onActivityResult's parameter has the same name, so the field is reached there as
     * StorageActivity.requestCode.
     */
    private static int requestCode = 1;
    private ImageView backButton, sdcardButton;
    private TextView titleView, tipView;
    private String storageType;
    private StorageView storageView;
    /**
     * Filled by loadStorageList; onActivityResult searches it to map a picked tree back to a
     * filesystem path, so it must be loaded before any picker result arrives.
     */
    private ArrayList<String> storagePaths;
    /**
     * Static so it outlives this screen: set true when a directory change finishes or fails, and
     * false when the chosen directory cannot be created.
     */
    public static boolean directoryChanged;//是否修改过下载路径
    @Override
    protected int getContentLayout() {
        return R.layout.activity_storage;
    }

    /**
     * 移动单个文件,重命名失败时复制
     */
    private boolean moveFile(String inputFile, String outputFile) {
        // Renaming fails across volumes, so the copy is the fallback and its result becomes the
        // return value.
        File file = new File(inputFile);
        if (file.renameTo(new File(outputFile))) {
            return true;
        }
        return FileUtils2.copyFile(inputFile, outputFile);
    }

    /**
     * 获取可用存储列表
     */
    private void loadStorageList() {
        // The header label is set to "首页" and the segment list is rebuilt from scratch on each
        // call.
        PathSegmentsHolder descriptor = (PathSegmentsHolder) storageView.getDescriptor();
        descriptor.setPath("首页");
        ArrayList<String> segments = new ArrayList<>();
        // One entry per storage volume, with null for a volume that is not available; cutting the
        // last segment turns a path like /storage/emulated/0/Android/data/pkg/cache into
        // /storage/emulated/0/Android/data/pkg.
        File[] files = ContextCompat.getExternalCacheDirs(this);
        for(int i = 0; i < files.length; i++) {
            if (files[i] != null) {
                String location = files[i].getAbsolutePath();
                if(files[i].getAbsolutePath() != null) {
                    location = files[i].getAbsolutePath();
                    location = location.substring(0, location.lastIndexOf("/"));
                    segments.add(location);
                }
            }
        }
        // The cast requires StoragePathHelper to return an ArrayList; these roots follow the
        // app-specific directories in the segment list.
        storagePaths = (ArrayList<String>) StoragePathHelper.getInstance().getStoragePaths();
        segments.addAll(storagePaths);
        descriptor.setSegments(segments);
        storageView.setDescriptor(descriptor);
        // The index is counted from files.length, including any null slots skipped above; with two
        // non-null cache dirs, index 2 is the first entry from storagePaths.
        descriptor.setSelectedIndex(files.length);
        storageView.isReady();
    }

    /**
     * 配置提示内容
     */
    private void showStorageTip() {
        // Download-directory mode appends onto whatever text tipView already holds, giving three
        // phrases a separate span in color_9; find-manga mode replaces the text, and any other
        // type changes neither view.
        if ("storageTypeDownloadDirectory".equals(storageType)) {
            tipView.append(getString(R.string.str_s_tip_start));
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_9));
            SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.str_s_default_catalog));
            builder.setSpan(span, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tipView.append(builder);
            tipView.append(" , ");
            builder = new SpannableStringBuilder(getString(R.string.str_s_default_outside));
            span = new ForegroundColorSpan(getResources().getColor(R.color.color_9));
            builder.setSpan(span, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tipView.append(builder);
            tipView.append(getString(R.string.str_s_tip_outside));
            builder = new SpannableStringBuilder(getString(R.string.str_s_default_inside));
            span = new ForegroundColorSpan(getResources().getColor(R.color.color_9));
            builder.setSpan(span, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tipView.append(builder);
            tipView.append(getString(R.string.str_s_tip_inside));
            titleView.setText(R.string.str_setting_download_directory);
        }else if ("storageTypeFindManga".equals(storageType)) {
            tipView.setText(R.string.str_find_manga_tip);
            titleView.setText(R.string.str_setting_find_manga);
        }
    }

    /**
     * 将章节已下载文件迁移到新的下载目录
     */
    private void migrateDownloads(String newDownloadPath, int sectionId, int mangaId) {
        // Source files are read from the section directory under the path passed in and moved into
        // the same section under AppConfig.downloadPath. The stored local url is repointed first,
        // so it changes even when there is nothing to move.
        final String oldDownloadDir = DownloadHelper.getSectionDir(newDownloadPath, mangaId, sectionId);
        final ArrayList<String> downloads = FileUtils2.listFiles(oldDownloadDir);
        MangaDownloadManager.updateLocalUrl(mangaId, sectionId, AppConfig.downloadPath);
        // No files means nothing to move: the directory is removed and progress is recorded as 0
        // with -1.
        if (downloads == null || downloads.size() == 0) {
            FileUtils2.deleteDirectory(oldDownloadDir);
            MangaDownloadManager.updateSectionProgress(mangaId, sectionId, 0, -1);
            return;
        }
        // The legacy cache is named after the section id, e.g. section 57 reads "57.down_cache";
        // when present it is converted and written as the new config.
        final CartoonDownloadBean cartoonDownloadBean = (CartoonDownloadBean) SerializedCache.loadFromFile(oldDownloadDir + sectionId + ".down_cache");
        if (cartoonDownloadBean != null) {
            SerializedCache.saveToFileCreatingDirs(cartoonDownloadBean.toReadChapterBean(), DownloadHelper.getSectionDir(AppConfig.downloadPath, mangaId, sectionId) + MangaPathUtils.downloadConfigName(sectionId));
        }
        // The old config is then moved onto the same target path, so when both exist the move is
        // the later write.
        moveFile(oldDownloadDir + MangaPathUtils.downloadConfigName(sectionId), DownloadHelper.getSectionDir(AppConfig.downloadPath, mangaId, sectionId) + MangaPathUtils.downloadConfigName(sectionId));
        for (int i = 0; i < downloads.size(); i++) {
            // Files are renamed by position, so the i-th listed file becomes page i; on the first
            // failure the source directory is deleted and i + 1 is recorded, e.g. failing at i = 3
            // stores 4.
            if (!moveFile(downloads.get(i), DownloadHelper.getSectionFilePath(AppConfig.downloadPath, mangaId, sectionId, i))) {
                FileUtils2.deleteDirectory(DownloadHelper.getSectionDir(newDownloadPath, mangaId, sectionId));
                MangaDownloadManager.updateSectionProgress(mangaId, sectionId, i + 1, -1);
                return;
            }
        }
    }

    /**
     * 通过存储访问框架将章节已下载文件复制到外置存储
     */
    private void migrateDownloadsSaf(String oldDownloadPath, int sectionId, int mangaId, DocumentFile treeDocumentFile) {
        // Same flow as migrateDownloads, but the destination is a chapter directory inside the
        // granted document tree, written through document URIs instead of File paths.
        final String oldDownloadDir = DownloadHelper.getSectionDir(oldDownloadPath, mangaId, sectionId);
        final ArrayList<String> downloads = FileUtils2.listFiles(oldDownloadDir);
        MangaDownloadManager.updateLocalUrl(mangaId, sectionId, AppConfig.downloadPath);
        if (downloads == null || downloads.size() == 0) {
            FileUtils2.deleteDirectory(oldDownloadDir);
            MangaDownloadManager.updateSectionProgress(mangaId, sectionId, 0, -1);
            return;
        }
        DocumentFile sectionDirectory = MangaSafHelper.getOrCreateChapterDirectory(treeDocumentFile, mangaId, sectionId);
        DocumentFile downloadFile = null;
        if (sectionDirectory != null) {
            // The config document is created before any data is known to exist; both writes below
            // go to this single URI.
            downloadFile = MangaSafHelper.getOrCreateFile(sectionDirectory, MangaPathUtils.downConfigName(sectionId));
        }
        CartoonDownloadBean chapterCacheBean = (CartoonDownloadBean) SerializedCache.loadFromFile(oldDownloadDir + sectionId + ".down_cache");
        if (chapterCacheBean != null && downloadFile != null) {
            ReadChapterBean readChapterBean = chapterCacheBean.toReadChapterBean();
            if (readChapterBean != null) {
                SerializedCache.saveBase64ToUri(readChapterBean, downloadFile.getUri());
            }
        }
        // When both the legacy cache and the config exist, the config is written second and so is
        // what the document holds.
        ReadChapterBean readChapterBean = (ReadChapterBean) SerializedCache.loadFromFile(oldDownloadDir + MangaPathUtils.downloadConfigName(sectionId));
        if (readChapterBean != null && downloadFile != null) {
            SerializedCache.saveBase64ToUri(readChapterBean, downloadFile.getUri());
        }
        // Without a chapter directory in the tree nothing is copied and, unlike the copy failure
        // below, no progress is recorded.
        if (sectionDirectory == null || !sectionDirectory.isDirectory()) {
            showToastMessage("复制已下载文件失败");
            return;
        }
        for (int i = 0; i < downloads.size(); i++) {
            // On the first failed copy the old section directory is deleted and i + 1 is stored as
            // progress, as in migrateDownloads.
            if (!MangaSafHelper.copyFileToDocument(downloads.get(i), sectionDirectory, MangaPathUtils.downloadConfigName(sectionId))) {
                FileUtils2.deleteDirectory(DownloadHelper.getSectionDir(oldDownloadPath, mangaId, sectionId));
                MangaDownloadManager.updateSectionProgress(mangaId, sectionId, i + 1, -1);
                return;
            }
        }
    }


    /**
     * Runs on Schedulers.io and, with no observeOn, the subscriber callbacks run on that same
     * thread. A null treeDocumentFile means the destination is written with plain File calls.
     */
    private void changeDownloadDirectory(final String downloadDirectory, final DocumentFile treeDocumentFile) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // When the path is unchanged nothing is migrated and onNext is never emitted, so
                // onCompleted only finishes without setting a result or saving the path.
                if(!AppConfig.downloadPath.equals(downloadDirectory)) {
                    // Assigned before migration because both migrate methods read
                    // AppConfig.downloadPath as the destination.
                    AppConfig.downloadPath = downloadDirectory;
                    if (treeDocumentFile == null) {
                        // A plain-file destination makes any stored tree URI obsolete, so it is
                        // cleared.
                        DownloadUriStore.clear(StorageActivity.this);
                    }
                    DownloadHelper.getInstance(ManhuarenApplication.getInstance()).clearAllDownloads();
                    // The section map is read before importing chapters from the new directory.
                    // Each key is a section id with its manga id as the value.
                    SparseIntArray sectionMap = MangaDownloadManager.getSectionCartoonMap();
                    MangaDownloadScanner.importDownloadedChapters(AppConfig.downloadPath);
                    for (int i = 0; i < sectionMap.size(); i++) {
                        final int sectionId = sectionMap.keyAt(i);
                        final int mangaId = sectionMap.get(sectionId);
                        String sectionDownloadPath = MangaDownloadManager.getLocalUrl(mangaId, sectionId);
                        // Sections without a stored local url are assumed to sit under
                        // cartoonDirPath + "download/".
                        if (StringUtils.isBlank(sectionDownloadPath)) {
                            sectionDownloadPath = AppConfig.cartoonDirPath + "download/";
                        }
                        // The document-tree route needs both a granted tree and Lollipop or later;
                        // otherwise files are moved with File calls.
                        if (treeDocumentFile != null && AppUtils.isLollipopOrLater()) {
                            migrateDownloadsSaf(sectionDownloadPath, sectionId, mangaId, treeDocumentFile);
                        } else {
                            migrateDownloads(sectionDownloadPath, sectionId, mangaId);
                        }
                    }
                    subscriber.onNext(downloadDirectory);
                }
                // Reached whether or not the path changed, so the flag is set even when nothing
                // moved.
                directoryChanged = true;
                dismissLoading();
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                finish();
            }

            @Override
            public void onError(Throwable e) {
                directoryChanged = true;
                dismissLoading();
                if (downloadDirectory.equals(AppConfig.downloadPath)) {
                    onNext(downloadDirectory);
                } else {
                    finish();
                }
            }

            @Override
            public void onNext(String newPath) {
                ConfigStore.setStringValue("download_path_config", newPath);
                Intent intent = new Intent();
                intent.putExtra("resultDownloadDirectory", newPath);
                // REQUEST_DOWNLOAD_DIRECTORY as the result code, together with the
                // "resultDownloadDirectory" extra, is how the caller receives the new path. The
                // same path is saved under "download_path_config" first.
                setResult(SettingActivity.REQUEST_DOWNLOAD_DIRECTORY, intent);
                finish();
            }
        });
    }

    @Override
    @TargetApi(21)
    public final void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // Only a successful result for this screen's picker request is handled; cancelling leaves
        // the screen open.
        if (StorageActivity.requestCode == requestCode && resultCode == RESULT_OK) {
            Uri treeUri = intent.getData();
            // Only the read and write grant bits can be made persistable; taking them keeps access
            // to the tree after restarts, and the URI is stored for later use.
            final int takeFlags = (intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            DownloadUriStore.save(this, treeUri);
            // Creates or reuses mangax/download inside the picked tree, the same layout as the
            // plain-file path built in initListeners.
            DocumentFile treeDocumentFile = MangaSafHelper.getOrCreateDirectory(DocumentFile.fromTreeUri(getApplicationContext(), treeUri), "mangax");
            treeDocumentFile = MangaSafHelper.getOrCreateDirectory(treeDocumentFile, "download");
            if (treeDocumentFile.isDirectory()) {
                String lastPathSegment = treeDocumentFile.getUri().getLastPathSegment();
                // The last segment is a document id such as "primary:mangax/download", which
                // yields the relative path "mangax/download/".
                String filePath = lastPathSegment.substring(lastPathSegment.indexOf(":") + 1) + File.separatorChar;
                // A tree on the primary volume is matched to an "emulated" root where the folder
                // exists and is written with plain File calls, so no tree is passed on.
                if (lastPathSegment.startsWith("primary:")) {
                    for (String localStoragePath : storagePaths) {
                        if (localStoragePath.contains("emulated") && new File(localStoragePath + File.separatorChar + filePath).exists()) {
                            changeDownloadDirectory(localStoragePath + File.separatorChar + filePath, null);
                            return;
                        }
                    }
                    showToastRes(R.string.str_s_create_failure_5);
                    finish();
                }else {
                    // Other volumes are matched to non-"emulated" roots and keep the tree, so
                    // migration goes through the Storage Access Framework.
                    for (String localStoragePath : storagePaths) {
                        if (!localStoragePath.contains("emulated") && new File(localStoragePath + File.separatorChar + filePath).exists()) {
                            changeDownloadDirectory(localStoragePath + File.separatorChar + filePath, treeDocumentFile);
                            return;
                        }
                    }

                    // If no root matches, the path selected in StorageView plus mangax/download/
                    // is used with the tree.
                    if (!StringUtils.isBlank(storageView.getCurrentPath())) {
                        changeDownloadDirectory(storageView.getCurrentPath() + File.separatorChar + "mangax" + File.separatorChar + "download" + File.separatorChar, treeDocumentFile);
                        return;
                    }
                    showToastRes(R.string.str_s_create_failure_5);
                    finish();
                }
            } else {
                // A tree that yields no directory ends with a failure toast and closes the screen.
                showToastRes(R.string.str_s_create_failure_5);
                finish();
            }
        }
    }



    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; it closes the screen without
        // setting a result.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        // Order matters: storageView must be found before loadStorageList, and storageType,
        // tipView and titleView must be set before showStorageTip.
        tipView = (TextView) findViewById(R.id.tv_tip);
        backButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.mipmap.icon_black_back);
        sdcardButton = (ImageView) findViewById(R.id.iv_sdcard);
        storageView = (StorageView) findViewById(R.id.sv_storage);
        storageType = getIntent().getStringExtra("storageType");
        loadStorageList();
        showStorageTip();
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        storageView.setStorageResultListener(new StorageView.StorageResultListener() {
            @Override
            public void onResult(int result, final String path) {
                // Any result other than 1 is ignored, leaving the screen open.
                if (1 == result) {
                    showCircularProgress();
                    if ("storageTypeFindManga".equals(storageType)) {
                        // Find-manga mode imports chapters from the chosen path on an io thread
                        // and closes the screen from there; it sets no result and does not touch
                        // directoryChanged.
                        Observable.create(new Observable.OnSubscribe<String>() {
                            @Override
                            public void call(Subscriber<? super String> subscriber) {
                                MangaDownloadScanner.importDownloadedChapters(path);
                                dismissLoading();
                                finish();
                            }
                        }).subscribeOn(Schedulers.io()).subscribe();
                    }else if ("storageTypeDownloadDirectory".equals(storageType)) {
                        // Downloads always go into mangax/download under the chosen root, e.g.
                        // /storage/ABCD-1234 becomes /storage/ABCD-1234/mangax/download/.
                        String directoryPath = path + File.separator + "mangax" + File.separator + "download" + File.separator;
                        FileUtils2.createDirectory(directoryPath);
                        // 写入测试文件,判断目录是否可写
                        File file = new File(directoryPath + "0001.txt");
                        // Deleting first means exists() after createNewFile reflects this attempt;
                        // a swallowed IOException leaves the file absent, which counts as not
                        // writable.
                        file.delete();
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (IOException ignored) {}
                        }
                        // On Lollipop or later a path outside emulated storage and the app's own
                        // Android/data folder that could not be written needs a document tree; the
                        // sdcard button opens the picker and its result continues in
                        // onActivityResult.
                        if (AppUtils.isLollipopOrLater() && !directoryPath.contains("emulated") && !directoryPath.contains("Android/data/com.soltetia.cartoon") && !file.exists()) {
                            dismissLoading();
                            sdcardButton.setVisibility(View.VISIBLE);
                            sdcardButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    sdcardButton.setVisibility(View.GONE);
                                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                    startActivityForResult(intent, requestCode);
                                }
                            });
                            file.delete();

                        }else if (!FileUtils2.createDirectory(directoryPath)) {
                            directoryChanged = false;
                            hideCircularProgress();
                            file.delete();
                            DownloadUriStore.clear(StorageActivity.this);
                            showToastRes(R.string.str_s_create_failure);
                            finish();
                        } else {
                            // The test file is removed before the directory change so it is not
                            // picked up as a downloaded page.
                            file.delete();
                            changeDownloadDirectory(directoryPath, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Nothing to load: all setup happens in initViews and initListeners.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {}

}
