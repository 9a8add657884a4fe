/*
 * Exercises the app's background work end to end under Robolectric. Scheduled jobs are read back
 * from the JobScheduler and handed to runJob, which builds the job service, calls onStartJob
 * itself and polls until the shadow reports the job finished. Notifications are compared through
 * notificationTexts, which sorts them so that the order of posting never matters. Network state
 * goes into the ConnectivityManager shadow through network() and reaches the app through
 * connectivityChanged. The game download test follows the started-service intent into
 * MHRDownloadService, then the notification's pending intent into the download manager screen.
 */
package com.soltetia.cartoon.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.activities.LogoActivity;
import com.soltetia.cartoon.activities.game.GameDetailActivity;
import com.soltetia.cartoon.activities.game.GameDownloadManageActivity;
import com.soltetia.cartoon.broadcast.NetWorkBroadcast;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.module.download.DownloadManager2;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.services.HttpService;
import com.soltetia.cartoon.services.JobSchedulerService;
import com.soltetia.cartoon.services.MHRDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import host.HostSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 20: the app's background work. The jobs that the home and launch screens schedule (messages
 * as notifications, the API addresses), the older systems' polling service, the game download
 * service with its notification, and the network change receiver.
 */
public class BackgroundJobTest extends JobTest {

    /**
     * Expected texts of the two message notifications; CHAPTERS sorts before WELCOME ('N' before
     * 'W'), which is why the assertions list it first.
     */
    private static final String WELCOME = "Welcome: Welcome to the reader. Collect a comic to get update notices.";
    private static final String CHAPTERS = "New chapters: New chapters arrive every other week.";

    @Test
    public void homeSchedulesTheMessageJobWhichNotifiesTheStandInsMessages() {
        logIn("reader@example.com", "reader123");
        launchHome();
        JobInfo job = scheduler().getPendingJob(JobSchedulerService.JOB_MESSAGES);
        assertNotNull("the home screen schedules the message job", job);
        assertTrue(job.isPeriodic());

        JobSchedulerService service = runJob(job);
        // The list comes back sorted, so this holds whatever order the job posts the two messages
        // in.
        assertEquals(List.of(CHAPTERS, WELCOME), notificationTexts());
        // runJob has already waited for this flag; asserting it again ties the result to the
        // returned service instance.
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    @Test
    public void theMessageJobShowsAMessageOnlyOnce() {
        logIn("reader@example.com", "reader123");
        launchHome();
        runJob(scheduler().getPendingJob(JobSchedulerService.JOB_MESSAGES));
        assertEquals(2, notificationTexts().size());
        // Clearing the shadow's notifications means the second check sees only what the second run
        // posts.
        notificationManager().cancelAll();

        // The next time the home screen is opened the job runs again: nothing new to show.
        launchHome();
        // Opening the home screen again schedules the job again, and getPendingJob returns that
        // fresh schedule.
        JobSchedulerService again = runJob(scheduler().getPendingJob(JobSchedulerService.JOB_MESSAGES));
        assertTrue(shadowOf(again).getIsJobFinished());
        // An empty list proves that messages shown by the first run are remembered across runs and
        // not posted twice.
        assertEquals(List.of(), notificationTexts());
    }

    @Test
    public void launchJobTakesTheApiAddressesFromTheStandIn() throws Exception {
        String root = HostSetup.pointAppAtStandIn();
        // The preference starts empty, so the equality checked later can only come from the job
        // writing it.
        assertEquals("", ConfigStore.getStringPrefOrDefault("manga_baseurl_config", ""));
        // The same intent the system launcher sends, so LogoActivity takes its normal start path.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LogoActivity logo = launch(LogoActivity.class, launcher);
        allowPermissions(logo);
        JobInfo job = scheduler().getPendingJob(JobSchedulerService.JOB_BASE_URL_CONFIG);
        assertNotNull("the launch screen schedules the address job", job);

        runJob(job);
        // The job's fetch finishes asynchronously, so the test polls; once the manga address is
        // stored, the club and pay addresses are expected to hold the same root.
        waitUntil("the addresses stored", () -> root.equals(ConfigStore.getStringPrefOrDefault("manga_baseurl_config", "")));
        assertEquals(root, ConfigStore.getStringPrefOrDefault("club_baseurl_config", ""));
        assertEquals(root, ConfigStore.getStringPrefOrDefault("pay_baseurl_config", ""));
    }

    @Test
    public void pollingServiceOfOlderSystemsFetchesAddressesAndMessages() throws Exception {
        String root = HostSetup.pointAppAtStandIn();
        logIn("reader@example.com", "reader123");
        // What the launch screen starts on systems before Android 7.
        Robolectric.buildService(HttpService.class, new Intent(app, HttpService.class)).create().startCommand(0, 1);
        waitUntil("the addresses stored", () -> root.equals(ConfigStore.getStringPrefOrDefault("manga_baseurl_config", "")));
        // Waiting for the count first keeps the content check from racing the asynchronous poll.
        waitUntil("the messages notified", () -> notificationTexts().size() == 2);
        assertEquals(List.of(CHAPTERS, WELCOME), notificationTexts());
    }

    @Test
    public void aStoppedPollingServiceFetchesNoMore() throws Exception {
        logIn("reader@example.com", "reader123");
        // The service is destroyed straight after its first start command.
        Robolectric.buildService(HttpService.class, new Intent(app, HttpService.class)).create().startCommand(0, 1).destroy();
        // The first poll was due half a second after the start.
        idle(3000);
        assertEquals(List.of(), notificationTexts());
    }

    @Test
    public void gameDownloadRunsInTheDownloadServiceUnderANotification() throws Exception {
        GameDetailActivity detail = openGame("g1", "Kite Racer");
        // The install button on the game's detail screen starts the download flow.
        tap(detail, R.id.ib_game_erection);
        // On mobile data the app asks first.
        assertEquals(app.getString(R.string.str_g_download_remind), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_info));
        // The dialog's right button confirms; the download notification, titled with the game
        // name, is expected straight away.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn));
        assertEquals(List.of("Kite Racer"), notificationTexts());

        // Robolectric records the service start without running it, so the test takes the intent
        // and builds the service itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MHRDownloadService.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getStringExtra("downloadUrl").endsWith("/dl/game-g1.apk"));
        Robolectric.buildService(MHRDownloadService.class, start).create().startCommand(0, 1);
        // The detail screen's button switches to the installing text once the file is complete,
        // which marks the end of the download.
        waitUntil("the download done", () -> app.getString(R.string.str_g_erection_ing).equals(text(detail, R.id.btn_game_erection)));

        // DownloadManager2 derives the local file path from the download URL, so the same URL
        // finds the saved file.
        File apk = new File(DownloadManager2.getInstance(app).getDownloadPath(start.getStringExtra("downloadUrl")));
        assertTrue(apk.getPath(), apk.isFile());
        // packageText reads the first zip entry as text; the package name inside identifies the
        // downloaded game.
        assertTrue(packageText(apk).contains("package=example.kiteracer"));

        // The download's notification leads to the download manager, which lists the game.
        Intent fromNotification = shadowOf(downloadNotification().contentIntent).getSavedIntent();
        GameDownloadManageActivity manager = launch(GameDownloadManageActivity.class, fromNotification);
        android.widget.ListView list = manager.findViewById(R.id.lv_game);
        List<String> rows = new ArrayList<>();
        // Every adapter row is built with no convertView; rows that come back null or lack a title
        // view are skipped instead of failing.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row == null ? null : row.findViewById(R.id.tv_game_title);
            if (title != null) {
                rows.add(title.getText().toString());
            }
        }
        assertEquals(List.of("Kite Racer"), rows);
    }

    @Test
    public void gameDownloadWithoutANetworkSaysSo() {
        GameDetailActivity detail = openGame("g2", "Bakery Match");
        // The network is removed only after the detail has loaded, so just the tap meets the
        // missing connection.
        network(null);
        tap(detail, R.id.ib_game_erection);
        assertEquals(app.getString(R.string.str_g_download_isnetwork_remind), shownToast());
        // Null here means no download service was asked to start.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void networkChangesAreRecorded() {
        // A connected mobile LTE network, registered both as active and under its own type.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        connectivityChanged();
        // The receiver records its own value for this LTE connection, 4, and -1 below when nothing
        // is connected.
        assertEquals(4, AppConfig.currentNetworkType);

        network(null);
        connectivityChanged();
        assertEquals(-1, AppConfig.currentNetworkType);
    }

    // ---- steps ----

    private HomeActivity launchHome() {
        // Marking the intro as seen lets HomeActivity open straight on the home screen.
        ConfigStore.setBooleanPref("firstuse_intro", false);
        HomeActivity home = launch(HomeActivity.class);
        // The home screen asks for permissions when it starts; granting them lets the scheduling
        // code run.
        allowPermissions(home);
        return home;
    }

    /** Game centre > a game (the intent its rows send). */
    private GameDetailActivity openGame(String id, String name) {
        Intent intent = new Intent(app, GameDetailActivity.class);
        intent.putExtra("gameId", id);
        intent.putExtra("gameName", name);
        GameDetailActivity detail = launch(GameDetailActivity.class, intent);
        // The detail comes from the server asynchronously; the title matching the name shows it
        // has loaded.
        waitUntil("the game's detail", () -> name.equals(text(detail, R.id.tv_game_title)));
        return detail;
    }

    /**
     * The first notification carrying a custom layout is taken as the download one; when none is
     * found the throw gives a clear failure.
     */
    private Notification downloadNotification() {
        for (Notification n : shadowOf(notificationManager()).getAllNotifications()) {
            if (n.contentView != null) {
                return n;
            }
        }
        throw new AssertionError("no download notification");
    }

    private JobScheduler scheduler() {
        return (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /** The system runs a scheduled job in the app's job service, and waits until the job says it is done. */
    private JobSchedulerService runJob(JobInfo job) {
        // create() runs the service's onCreate without the system binding it, just as the job
        // scheduler would leave it.
        JobSchedulerService service = Robolectric.buildService(JobSchedulerService.class).create().get();
        // Only the job id, extras and transient extras come from the JobInfo; every other argument
        // is null, 0 or false.
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), job.getTransientExtras(),
                null, 0, false, false, false, null, null, null);
        // True from onStartJob means the work goes on asynchronously and the service reports
        // completion itself, which the next line polls for.
        assertTrue(service.onStartJob(params));
        waitUntil("the job finished", () -> shadowOf(service).getIsJobFinished());
        return service;
    }

    /** The device's connection: the given network, or none. */
    private void network(NetworkInfo active) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(active);
        // With no network, the per-type entries are cleared too, so code querying Wi-Fi or mobile
        // by type also finds nothing.
        if (active == null) {
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        } else {
            // The given network is stored under its own type, so per-type queries agree with the
            // active one.
            shadowOf(cm).setNetworkInfo(active.getType(), active);
        }
    }

    /** The system's connectivity broadcast, delivered to the app's receiver. */
    private void connectivityChanged() {
        // The receiver is called directly rather than through a real broadcast; the short idle
        // lets any work it posted run.
        new NetWorkBroadcast().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
    }

    // ---- reading the device ----

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The texts of the notifications shown, sorted (a custom layout's title for download ones). */
    private List<String> notificationTexts() {
        NotificationManager nm = notificationManager();
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Ordinary notifications carry their text in EXTRA_TEXT; custom-layout ones are
            // inflated with RemoteViews.apply so the title view can be read.
            CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (text == null && n.contentView != null) {
                View view = n.contentView.apply(app, null);
                text = ((TextView) view.findViewById(R.id.notification_title)).getText();
            }
            // String.valueOf turns a notification with neither text into "null" instead of
            // throwing.
            texts.add(String.valueOf(text));
        }
        java.util.Collections.sort(texts);
        return texts;
    }

    private static String packageText(File apk) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
            // The file must hold at least one entry, and only that first entry's bytes are read.
            assertNotNull(zip.getNextEntry());
            return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String shownToast() {
        // Null when no toast has been shown.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // The app's custom toast layout keeps its text in tv_toast; a plain toast's text is read
        // from the shadow instead.
        if (toast.getView() != null && toast.getView().findViewById(R.id.tv_toast) != null) {
            return ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
