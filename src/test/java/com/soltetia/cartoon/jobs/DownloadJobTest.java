/*
 * Runs downloading end to end: a folder is chosen on the storage screen, chapters are picked on
 * the download screen, DownloadSteps.deliverServiceStarts hands the queued starts to a
 * DownloadService, and the test checks the saved page files and the offline list. The network type
 * and download path in AppConfig are process-wide, so @Before records them and @After writes them
 * back. The refusal test changes one device condition at a time between queued chapters and checks
 * both the toast and that page 0 of the chapter was never written. Page files are expected at
 * downloadPath + mangaId/sectionId/.page.mangax.
 */
package com.soltetia.cartoon.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.DownloadActivity;
import com.soltetia.cartoon.activities.LoginActivity;
import com.soltetia.cartoon.activities.OfflineDetailActivity;
import com.soltetia.cartoon.activities.ReadActivity;
import com.soltetia.cartoon.activities.StorageActivity;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import app.api.ApiEndpoints;

import static com.soltetia.cartoon.jobs.DownloadSteps.deliverServiceStarts;
import static com.soltetia.cartoon.jobs.DownloadSteps.fromDetail;
import static com.soltetia.cartoon.jobs.DownloadSteps.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9: the user picks a download folder, chooses two chapters on the download screen that the
 * detail screen opens, the download service fetches their pages into that folder, and the
 * offline list shows them and opens them without the network.
 */
public class DownloadJobTest extends JobTest {

    /**
     * Values read before each test and written back after it.
     */
    private int networkState;
    private String downloadPath;

    @Before
    public void rememberTheDevice() {
        networkState = AppConfig.currentNetworkType;
        downloadPath = AppConfig.downloadPath;
    }

    /** The network and the download folder are process-wide: later jobs find them as they were. */
    @After
    public void restoreTheDevice() {
        AppConfig.currentNetworkType = networkState;
        AppConfig.downloadPath = downloadPath;
    }

    private void network(int type, boolean connected) {
        DownloadSteps.network(app, type, connected);
    }

    /** The device loses its network: no connection, and the servers can't be reached. */
    private void offline() {
        // Besides dropping the connection, every server base-url preference is pointed at a local
        // address that does not answer; reloadBaseUrls runs only after all keys are set, so the
        // endpoints read the complete set.
        network(ConnectivityManager.TYPE_WIFI, false);
        for (String key : new String[]{"base_url_config", "set_manga_baseurl_config", "set_club_baseurl_config",
                "set_sub_account_baseurl_config", "set_pay_baseurl_config", "set_ads_baseurl_config",
                "set_log_baseurl_config", "set_file_server_baseurl_config", "set_post_image_baseurl_config"}) {
            ConfigStore.setStringPref(key, "http://127.0.0.1:9/");
        }
        ApiEndpoints.reloadBaseUrls();
    }

    /** The intent the settings screen's "download directory" row sends (SettingActivity). */
    private Intent fromSettings() {
        // The storageType extra opens the storage screen in its download-directory mode, whose
        // result carries resultDownloadDirectory.
        Intent intent = new Intent(app, StorageActivity.class);
        intent.putExtra("storageType", "storageTypeDownloadDirectory");
        return intent;
    }

    private void tapChapter(DownloadActivity activity, int sectionId) {
        // Taps the section title inside the chapter's cell; DownloadSteps.chapter throws an
        // AssertionError when the chapter is not shown.
        tap(DownloadSteps.chapter(activity, sectionId).findViewById(R.id.tv_section));
    }

    /** Download screen: the chapters tapped (a range from the first to the last) sent to the download service. */
    private DownloadActivity queue(int mangaId, String title, int... sectionIds) {
        // The chapters are tapped in order before confirming; any service starts stay pending
        // until the caller delivers them.
        DownloadActivity download = launch(DownloadActivity.class, fromDetail(app, mangaId, title));
        for (int sectionId : sectionIds) {
            tapChapter(download, sectionId);
        }
        tap(download, R.id.ll_confirm_download);
        return download;
    }

    private static String row(GridView grid, int position, int id) {
        // Reads a laid-out child by position, so it works only for rows the grid has already
        // created.
        return ((TextView) grid.getChildAt(position).findViewById(id)).getText().toString();
    }

    private void assertNothingSaved(int mangaId, int sectionId) {
        // Lets the main looper run for 500 ms, then checks that page 0 of the chapter is absent
        // from the current download folder.
        idle(500);
        assertFalse(new File(AppConfig.downloadPath + mangaId + "/" + sectionId + "/.0.mangax").exists());
    }

    @Test
    public void twoChaptersDownloadIntoTheChosenFolderAndOpenOffline() {
        network(ConnectivityManager.TYPE_WIFI, true);
        // Mounted storage with room and granted permissions, so only the chosen folder decides
        // where the files go.
        DownloadSteps.storageReady(app);

        // Settings > Download directory: a new folder "Comics" on the shared storage.
        StorageActivity storage = launch(StorageActivity.class, fromSettings());
        ListView folders = storage.findViewById(R.id.lv_content);
        // The first entry of the folder list is taken as the volume, and clicking it must make it
        // the current catalog.
        String volume = String.valueOf(folders.getAdapter().getItem(0));
        shadowOf(folders).performItemClick(0);
        idle(200);
        assertEquals(volume, text(storage, R.id.tv_catalog));
        tap(storage, R.id.btn_create);
        // Confirming before a name is typed is refused with a toast.
        tap(storage, R.id.btn_confirm);
        assertEquals("Enter a name for the folder", toast());
        type(storage, R.id.et_create, "Comics");
        tap(storage, R.id.btn_confirm);
        assertEquals(volume + "/Comics", text(storage, R.id.tv_catalog));
        idle(500);
        // The confirm after the new folder is entered accepts it and closes the screen.
        tap(storage, R.id.btn_confirm);
        waitUntil("the storage screen closes", storage::isFinishing);
        // The screen adds mangax/download/, trailing slash included, beneath the chosen folder;
        // the file paths below are built on this string.
        String chosen = volume + "/Comics/mangax/download/";
        // The result code and the directory extra are what the screen that started it receives.
        assertEquals(2, shadowOf(storage).getResultCode());
        assertEquals(chosen, shadowOf(storage).getResultIntent().getStringExtra("resultDownloadDirectory"));

        // Detail > Download: two chapters of "Tea for Two Robots", a range from the first tap to the second.
        DownloadActivity download = launch(DownloadActivity.class, fromDetail(app, 102, "Tea for Two Robots"));
        // Two taps select the range from the first chapter to the second, here both, so the count
        // reads 2.
        tapChapter(download, 10201);
        tapChapter(download, 10202);
        assertEquals("2", text(download, R.id.tv_section_count));
        tap(download, R.id.ll_confirm_download);
        assertEquals("添加下载任务成功啦！", toast());
        // Confirming only records a service start; deliverServiceStarts runs it, and it returns
        // null when nothing was queued, which the assertion rejects.
        assertNotNull(deliverServiceStarts(app));
        // Each chapter has three pages, 0 to 2, and each must be a non-empty file under chosen +
        // 102/sectionId.
        waitUntil("both chapters are downloaded",
                () -> state(download, 10201) == 6 && state(download, 10202) == 6);
        for (int sectionId : new int[]{10201, 10202}) {
            for (int page = 0; page < 3; page++) {
                File file = new File(chosen + "102/" + sectionId + "/." + page + ".mangax");
                assertTrue(file + " is on disk", file.length() > 0);
            }
        }

        // Download screen > "downloaded": the offline list, opened without the network.
        tap(download, R.id.tv_download);
        OfflineDetailActivity offline = follow(OfflineDetailActivity.class);
        GridView list = offline.findViewById(R.id.gv_download_detail);
        // Both chapters show complete, three of three pages.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("3/3頁", row(list, 0, R.id.tv_down_manga_progress));
        assertEquals("3/3頁", row(list, 1, R.id.tv_down_manga_progress));
        // The network and servers are cut only now, so opening the chapter has to work from the
        // files on disk.
        offline();
        tap(list.getChildAt(0).findViewById(R.id.iv_show_cover));
        Intent read = nextStarted();
        assertNotNull("the downloaded chapter opens without the network", read);
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(102, read.getIntExtra("mangaId", -1));
        assertEquals(10201, read.getIntExtra("sectionId", -1));
    }

    @Test
    public void theServiceRefusesWithoutWifiOrStorageAndSaysWhy() {
        DownloadSteps.storageReady(app);
        // Mobile data is refused with the wifi-only message, even though it is connected.
        network(ConnectivityManager.TYPE_MOBILE, true);
        queue(105, "Blade of the Tide", 10501);
        deliverServiceStarts(app);
        assertEquals(app.getString(R.string.str_limit_wifi), toast());
        assertNothingSaved(105, 10501);

        // Wifi that is not connected is refused with the no-network message.
        network(ConnectivityManager.TYPE_WIFI, false);
        queue(105, "Blade of the Tide", 10502);
        deliverServiceStarts(app);
        assertEquals(app.getString(R.string.str_nonetworker), toast());
        assertNothingSaved(105, 10502);

        network(ConnectivityManager.TYPE_WIFI, true);
        // Storage that is not mounted is refused with the no-card message.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        queue(106, "Letters to the Moon", 10601);
        deliverServiceStarts(app);
        assertEquals(app.getString(R.string.str_sdcard_null), toast());
        assertNothingSaved(106, 10601);

        // storageReady remounts storage with ample space; the next line then overrides the stats
        // with 50 available blocks out of 1 << 20, so the space check fails.
        DownloadSteps.storageReady(app);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 50, 50);
        queue(103, "The Quiet Detective", 10301);
        deliverServiceStarts(app);
        assertEquals(app.getString(R.string.str_sdcard_insufficient), toast());
        assertNothingSaved(103, 10301);
    }

    @Test
    public void aPickedChapterStaysPickedWhenTheScreenComesBack() {
        network(ConnectivityManager.TYPE_WIFI, true);
        DownloadSteps.storageReady(app);
        // Built through an ActivityController, so the same activity can be paused, stopped,
        // restarted and resumed, as when the user leaves and returns, without being recreated.
        ActivityController<DownloadActivity> screen =
                Robolectric.buildActivity(DownloadActivity.class, fromDetail(app, 102, "Tea for Two Robots")).setup();
        idle(300);
        tapChapter(screen.get(), 10201);
        screen.pause().stop();
        screen.restart().resume();
        idle(300);
        // The pick is read from the cell's section data: 10201 must still be selected and 10202
        // must not.
        assertTrue(DownloadSteps.chapter(screen.get(), 10201).getDescriptor().getSection().isSelect());
        assertFalse(DownloadSteps.chapter(screen.get(), 10202).getDescriptor().getSection().isSelect());
    }

    @Test
    public void aGuestIsAskedToSignInForAPaidChapter() {
        // Clears the user so the session belongs to a guest, whatever an earlier test logged in.
        UserSession.clearUser();
        network(ConnectivityManager.TYPE_WIFI, true);
        DownloadSteps.storageReady(app);
        // For a paid chapter, confirming shows a login prompt instead of queuing a download.
        DownloadActivity download = queue(101, "Harbor of Kites", 10103);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.str_pay_login_info), ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
        // A null next service start shows that no download was requested.
        assertNull("nothing is queued", shadowOf(app).getNextStartedService());
        tap(dialog.findViewById(R.id.tv_right_btn));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After the login screen is started, the one picked chapter is still counted on the
        // download screen.
        assertEquals("1", text(download, R.id.tv_section_count));
    }
}
