/*
 * Base class for the job tests, run under Robolectric with native graphics. Before each test the
 * app is pointed at the API server through HostSetup and the static user session is cleared. After
 * each test the image loader singleton is destroyed. Screens start from intents through launch and
 * follow. HTTP and image work run on background threads, so idle and waitUntil alternate short
 * main looper runs with real sleeps until a time passes or a condition holds. The tap, typing,
 * login, toast, list row, picture and scheduled job helpers build on these two. Each tap ends with
 * idle(300) so answers land before the next step.
 */
package com.soltetia.cartoon.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltetia.cartoon.activities.LoginActivity;
import com.soltetia.cartoon.bean.CollectInfoBean;
import com.soltetia.cartoon.bean.GetCollectBean;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.services.JobSchedulerService;

import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.UserSession;

import app.api.ApiEndpoints;
import host.HostSetup;
import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does, from its own screens, against the API stand-in (stubs/standin):
 * starts screens from intents, waits for the network answers on the main looper, taps and types.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobTest {

    /**
     * The base address preferences that serverUnreachable overwrites all at once, before the app
     * reloads them.
     */
    private static final String[] URL_SETTINGS = {"base_url_config", "set_manga_baseurl_config",
            "set_club_baseurl_config", "set_sub_account_baseurl_config", "set_pay_baseurl_config",
            "set_ads_baseurl_config", "set_log_baseurl_config", "set_file_server_baseurl_config",
            "set_post_image_baseurl_config"};

    protected Application app;

    @Before
    public void pointAppAtStandIn() throws Exception {
        // The application is read again in every test, since Robolectric makes a new one for each.
        app = RuntimeEnvironment.getApplication();
        HostSetup.pointAppAtStandIn();
        // A device starts each app in a new process; Robolectric keeps the app's static session between tests.
        UserSession.clearUser();
    }

    /**
     * A device runs one app per process; Robolectric makes a new one for each test, so the image loader
     * that the app set up (a process-wide singleton) goes with it and the next app sets up its own.
     */
    @After
    public void releaseImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    /** Starts a screen from the intent, as the system does, and lets its first requests finish. */
    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, as the system
        // would.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        T activity = controller.get();
        // Gives the screen's first requests time to answer before the test reads it.
        idle(300);
        return activity;
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app, cls));
    }

    /** Takes the next screen that the app started, checks it is of the given class, and starts it. */
    protected <T extends Activity> T follow(Class<T> cls) {
        Intent next = nextStarted();
        assertNotNull("no screen was started, expected " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The same intent is used, so its extras reach the started screen.
        return launch(cls, next);
    }

    /** The next intent that an activity of the app started, or null. */
    protected Intent nextStarted() {
        // Each call takes the next queued intent off the queue, and null comes back once it is
        // empty.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper for the given time while background work (HTTP, images) goes on. */
    protected void idle(long millis) {
        // The do-while runs at least one round even for zero millis. Each round advances the
        // looper by 50 ms and sleeps 20 ms of real time so background threads can post their
        // answers. The final idle runs whatever is due at the end.
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            sleep(20);
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        // The limit is ten seconds of real time, and a condition that already holds returns at
        // once without running the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop.
                fail("timed out waiting for: " + what);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            sleep(20);
        }
    }

    /** A user's tap on a view, then the answers it brings. */
    protected void tap(View view) {
        assertNotNull(view);
        // performClick calls the click listener directly, with no touch events.
        view.performClick();
        idle(300);
    }

    protected void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Text typed into a field. */
    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the app's last toast (ToastUtils shows its own view, R.layout.layout_toast), or null. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // Falls back to the shadow's text when the toast has no view or that view lacks tv_toast.
        TextView text = t.getView() == null ? null : t.getView().findViewById(R.id.tv_toast);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Signs in through the app's login screen. */
    protected void logIn(String user, String password) {
        logIn(launch(LoginActivity.class), user, password);
    }

    /** The app's servers can't be reached (connection refused) until the next test points it back. */
    protected void serverUnreachable() throws IOException {
        int port;
        // Port 0 binds a free port that the try closes again, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        for (String key : URL_SETTINGS) {
            ConfigStore.setStringPref(key, "http://127.0.0.1:" + port + "/");
        }
        // The app reads the new addresses only after this reload.
        ApiEndpoints.reloadBaseUrls();
    }

    /** The stand-in is reachable again. */
    protected void serverBack() throws Exception {
        HostSetup.pointAppAtStandIn();
    }

    /** Fills in and sends a login screen that is open, and waits until it closes. */
    protected void logIn(LoginActivity login, String user, String password) {
        type(login, R.id.et_account_input, user);
        type(login, R.id.et_password_input, password);
        tap(login, R.id.btn_login);
        // The login screen closes itself once the sign-in succeeds, so a failed login times out
        // here.
        waitUntil("login finishes", () -> login.isFinishing());
        idle(300);
    }

    /** The system runs an upload the app scheduled (it waits for a network). */
    protected void runJob(int jobId) {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // getPendingJob gives null when no job with that id is scheduled, which the assert turns
        // into a failure.
        JobInfo upload = scheduler.getPendingJob(jobId);
        assertNotNull("no upload was scheduled", upload);
        JobSchedulerService service = Robolectric.setupService(JobSchedulerService.class);
        // The parameters carry the pending job's id and extras; the other fields are left empty or
        // false.
        service.onStartJob(new JobParameters(null, null, upload.getId(), upload.getExtras(), null, null, 0,
                false, false, false, null, null, null));
        idle(500);
    }

    /** The signed-in user's collection as the server answers the shelf's request. */
    protected List<Integer> serverCollection() {
        final List<List<Integer>> answer = new ArrayList<>();
        // The answer arrives on the main looper, so the list is filled only while waitUntil below
        // runs it.
        ComicApi.getCollect("", new MHRCallbackListener<GetCollectBean>() {
            @Override
            public void onSuccess(GetCollectBean bean) {
                List<Integer> ids = new ArrayList<>();
                // Ids are kept in the order the server sent them.
                for (CollectInfoBean item : bean.getChangedCollectInfo()) {
                    ids.add(item.getMangaId());
                }
                answer.add(ids);
            }

            @Override
            public void onCustomException(String code, String message) {
                fail(message);
            }

            @Override
            public void onFailure(HttpException e) {
                fail(String.valueOf(e));
            }
        });
        waitUntil("the server's collection", () -> !answer.isEmpty());
        // Only the first answer is returned.
        return answer.get(0);
    }

    /** The number of the list's data rows (headers and footers not counted). */
    protected static int rows(ListView list) {
        // For example, 7 adapter entries with one header and one footer give 5 data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of the list's data row (headers and footers not counted). */
    protected static View row(ListView list, int dataRow) {
        int position = dataRow + list.getHeaderViewsCount();
        // getView with no view to reuse builds a fresh row that is not attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of the given view in each data row that has it. */
    protected static List<String> rowTexts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            // Rows whose view with that id is missing or is no TextView add nothing.
            View view = row(list, i).findViewById(id);
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** Writes a picture of one colour as a PNG file. */
    protected static File png(File file, int width, int height, int colour) throws IOException {
        // An ARGB_8888 bitmap filled with one colour is saved as PNG, which is lossless, so the
        // file holds that exact colour.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The stand-in stored, from the last upload, the bytes of a picture of this size and colour
     * (the app sends pictures as JPEG, which may move a colour value by a few steps).
     */
    protected static void assertUploadedPicture(int width, int height, int colour) {
        byte[] bytes = ApiStandIn.lastUpload();
        assertNotNull("no file was uploaded", bytes);
        Bitmap stored = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull("the uploaded file is no picture", stored);
        // Sizes are compared as one "WxH" string so a failure shows both at once.
        assertEquals(width + "x" + height, stored.getWidth() + "x" + stored.getHeight());
        // The centre pixel is sampled and the three channel differences are summed. Red off by 3
        // and blue by 4 gives 7 and passes, while one channel off by 8 fails.
        int pixel = stored.getPixel(width / 2, height / 2);
        assertTrue(Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
                + Math.abs(Color.blue(pixel) - Color.blue(colour)) < 8);
    }

    /** The device's permission dialog answered "allow". */
    protected void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Nothing happens when the activity asked for no permission.
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
            idle(300);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the interruption is not lost.
            Thread.currentThread().interrupt();
        }
    }
}
