package com.soltetia.cartoon.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.soltetia.cartoon.module.save.UserSession;

import host.HostSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does, from its own screens, against the API stand-in (stubs/standin):
 * starts screens from intents, waits for the network answers on the main looper, taps and types.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobTest {

    protected Application app;

    @Before
    public void pointAppAtStandIn() throws Exception {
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
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        T activity = controller.get();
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
        return launch(cls, next);
    }

    /** The next intent that an activity of the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper for the given time while background work (HTTP, images) goes on. */
    protected void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            sleep(20);
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            sleep(20);
        }
    }

    /** A user's tap on a view, then the answers it brings. */
    protected void tap(View view) {
        assertNotNull(view);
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

    /** The device's permission dialog answered "allow". */
    protected void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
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
            Thread.currentThread().interrupt();
        }
    }
}
