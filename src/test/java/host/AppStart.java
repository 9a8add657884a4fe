/*
 * Walks the app's screens from launch in a single Robolectric test and leaves a numbered PNG for
 * each one. start builds and sets up each activity, gives it thirty rounds of answering permission
 * requests and idling the looper, screenshots it, then takes the next started intent that names
 * one of the app's own activities. When no such intent came, tapLastPage may open one. The static
 * answered set spans every screen, so each request is answered only once. The walk ends at
 * MAX_SCREENS or when no further activity of the app is started.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a device, under Robolectric: starts the API stand-in, points the app at it, starts the
 * launcher activity from the manifest's launcher intent, runs its looper, follows each activity that is
 * started and writes a PNG of each screen under target/screens/. Where a screen opens nothing by itself and
 * shows a pager (the first run's intro), it does what a user does there: pages to the last page and taps it.
 * Run: see README ("Start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Bounds the walk, so a screen that reopens itself cannot loop endlessly; file numbers run
     * from 01 to 12 at most.
     */
    private static final int MAX_SCREENS = 12;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostSetup.pointAppAtStandIn();
        // Null when the manifest names no launcher activity, and then the loop never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            // asSubclass throws if the named class is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Each round idles the main looper by one second of looper time and then sleeps 100 ms
            // of real time: 30 rounds give 30 looper seconds and about 3 real seconds for
            // background work and its posts to land.
            for (int s = 0; s < 30; s++) {
                answerPermissionRequest(app, activity);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Thread.sleep(100);
            }
            // %02d pads the count, so screen 3 of class HomeActivity becomes 03-HomeActivity.png
            // and the files sort in walk order.
            File png = new File(dir, String.format("%02d-%s.png", n, cls.getSimpleName()));
            screenshot(activity, png);
            System.out.println("screen: " + png.getPath());
            intent = nextOwnActivity(app);
            // The pager is tried only when the screen started nothing of the app's own; if a tap
            // did start something, the looper gets one more turn before the intent is looked for.
            if (intent == null && tapLastPage(activity.getWindow().getDecorView())) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                intent = nextOwnActivity(app);
            }
        }
    }

    /** A user on a pager: pages to its last page and taps it. False when the screen shows no pager. */
    private static boolean tapLastPage(View view) {
        // Searches the view tree depth first; a pager that yields no tap returns false and lets
        // its parent go on to its siblings.
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            ViewPager pager = (ViewPager) view;
            // false turns off smooth scrolling so the page becomes current at once; with a count
            // of 4 the pager moves to item 3.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The pages are the pager's children: the first child with a click listener is
            // clicked, and performClick's result is returned.
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).hasOnClickListeners()) {
                    System.out.println("tap: the last page of " + pager.getClass().getSimpleName());
                    return pager.getChildAt(i).performClick();
                }
            }
            return false;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapLastPage(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The device's permission dialog, answered "allow", as a user would. */
    private static void answerPermissionRequest(Application app, Activity activity) {
        // Only the latest request is seen in each round, and the set keeps it from being answered
        // again in later rounds or on later screens.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || answered.contains(request)) {
            return;
        }
        answered.add(request);
        // Permissions are granted before the callback runs, so a permission check inside the
        // handler already sees them granted.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array holds only zeros, which is PERMISSION_GRANTED for every entry.
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Static, so it lives for the whole JVM and covers every screen of the walk.
     */
    private static final java.util.Set<ShadowActivity.PermissionsRequest> answered = new java.util.HashSet<>();

    /** The next started intent that names one of the app's own activities; others are printed and passed over. */
    private static Intent nextOwnActivity(Application app) {
        Intent next;
        // getNextStartedActivity removes each intent from the queue, so an intent passed over here
        // is gone for good.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // An implicit intent is resolved through the package manager; if it resolves to one of
            // the app's activities, its class is set so it can be built.
            if (next.getComponent() == null) {
                android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
                if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                    next.setClassName(app, info.activityInfo.name);
                }
            }
            if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                return next;
            }
            System.out.println("not an activity of the app: " + next);
        }
        return null;
    }

    private static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view with no size yet, as when layout never ran, is drawn at 480 by 800 so that
        // the bitmap still has a size.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, and Bitmap.compress ignores the quality value for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
