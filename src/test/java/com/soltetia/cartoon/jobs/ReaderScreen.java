/*
 * Wraps a ReadActivity under Robolectric so tests can drive it like a device. start builds the
 * activity from a sent intent, hooks frame onto every global layout, walks it to visible and waits
 * for its page counter. settle advances the main looper in 16 ms steps and draws a frame after
 * each one. tap, pressKey, waitFor and waitForPage all run through settle, so page turns and fades
 * move on only while one of these helpers runs. The controller and read fields are shared with the
 * tests, which use the controller to pause and resume the reader around other screens.
 */
package com.soltetia.cartoon.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.ReadActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The reader (ReadActivity) on the host's screen. Its top-down view lays its pages out by what it
 * last drew and turns pages by frames, so the screen here draws a frame after every layout pass and
 * every 16 ms while time passes, as a device's display does (Robolectric draws none by itself).
 * Time passes on the main looper's clock; answers from the stand-in are waited for.
 */
final class ReaderScreen {

    /** The screen of the tests' device (w360dp-h640dp-xhdpi), in pixels. */
    static final int WIDTH = 720;
    /**
     * 360 x 640 dp at xhdpi's factor of 2 gives 720 x 1280 px, the size of the bitmap that frame
     * draws into.
     */
    static final int HEIGHT = 1280;

    final ActivityController<ReadActivity> controller;
    final ReadActivity read;

    private ReaderScreen(ActivityController<ReadActivity> controller) {
        this.controller = controller;
        this.read = controller.get();
    }

    /** Starts the reader from the intent another screen sent and waits for its chapter's first page. */
    static ReaderScreen start(Intent intent) {
        assertEquals(ReadActivity.class.getName(), intent.getComponent().getClassName());
        // The layout listener is added after create and before start, so the layouts of the
        // visible window already draw frames.
        ReaderScreen screen = new ReaderScreen(Robolectric.buildActivity(ReadActivity.class, intent).create());
        screen.read.getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(() -> frame(screen.read));
        // postCreate gets no saved state, as for a fresh start.
        screen.controller.start().postCreate(null).resume().visible();
        // Text in tv_read_page means the chapter's pages are in; the 1.5 s settle then lets the
        // first layouts and scrolls finish.
        screen.waitFor("the chapter's pages", () -> text(screen.read, R.id.tv_read_page).length() > 0);
        screen.settle(1500);
        return screen;
    }

    /**
     * Draws a frame of the activity's window as a device's ViewRootImpl does: it stamps the frame
     * time (which view animations run by) and draws the views.
     */
    static void frame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        try {
            // mAttachInfo is null until the window is attached, and then no drawing time is
            // stamped. The time comes from SystemClock.uptimeMillis, which under Robolectric
            // follows the looper clock that settle advances. A missing field fails the test as an
            // AssertionError.
            Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(root);
            if (info != null) {
                Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
                drawingTime.setAccessible(true);
                drawingTime.setLong(info, SystemClock.uptimeMillis());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Each frame draws into a new bitmap that is recycled at once; only the effects of draw on
        // the views matter.
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        bitmap.recycle();
    }

    /** Time passes on the main looper's clock while the screen draws a frame every 16 ms. */
    void settle(long millis) {
        // For millis 1200 the loop runs 75 steps, t from 0 to 1184, and advances 1200 ms. A value
        // that is not a multiple of 16 is rounded up: 100 gives 7 steps, that is 112 ms.
        for (long t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            frame(read);
            // On every tenth step (t a multiple of 160) the thread sleeps 10 ms of real time, so
            // work on other threads gets time to answer.
            if (t % 160 == 0) {
                pause(10);
            }
        }
    }

    /** As JobTest.waitUntil, with the screen drawing its frames meanwhile; fails after ten seconds. */
    void waitFor(String what, BooleanSupplier condition) {
        // Between checks, 16 ms of looper time pass with one frame, plus 5 ms of real sleep; the
        // ten-second deadline is real time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            settle(16);
            pause(5);
        }
    }

    /** The chapter and page the reader's title bar shows, e.g. "Ch. 1 -2/3". */
    String page() {
        return text(read, R.id.tv_read_title) + " " + text(read, R.id.tv_read_page);
    }

    /** Waits until the reader shows the expected page. */
    void waitForPage(String expected) {
        // After the page matches, 300 ms more pass and the page is checked again, so a page that
        // only flickers through fails.
        waitFor(expected, () -> expected.equals(page()));
        settle(300);
        assertEquals(expected, page());
    }

    /** The first-use guide over the page goes away after its two steps are tapped. */
    void dismissGuide() {
        View guide = read.findViewById(R.id.v_read_tip);
        // At most three taps are tried; the assertions below require the guide to be gone and to
        // have no running animation.
        for (int i = 0; i < 3 && guide.getVisibility() == View.VISIBLE; i++) {
            // Each step is tapped once it has finished fading in, as the user sees it.
            waitFor("the guide's step", () -> guide.getAnimation() == null);
            guide.performClick();
            settle(100);
        }
        assertEquals(View.GONE, guide.getVisibility());
        assertNull(guide.getAnimation());
    }

    /** A finger's tap on the screen at (x, y), then the frames the page turn draws. */
    void tap(float x, float y) {
        // A frame is drawn first so the views' positions match their last layout. Down and up come
        // 60 ms apart at the same point, which makes a tap rather than a drag; 1.2 s of settle
        // then covers the page turn.
        frame(read);
        View root = read.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        settle(1200);
    }

    /** A tap on a view of the reader (a button of its bars). */
    void tap(int id) {
        View view = read.findViewById(id);
        // performClick returns false when the view has no click listener, so a button that does
        // nothing fails here.
        assertTrue(view.performClick());
        settle(300);
    }

    /**
     * Taps at (x, y) until the reader shows the expected page: where the next chapter's pages are
     * still on their way from the stand-in, the user taps again once they are there.
     */
    void tapUntil(float x, float y, String expected) {
        // The deadline is real time, while each try costs 1.2 s of looper time; the final
        // assertion reports the page shown if the expected one never comes.
        long end = System.currentTimeMillis() + 10000;
        while (!expected.equals(page()) && System.currentTimeMillis() < end) {
            tap(x, y);
        }
        assertEquals(expected, page());
    }

    void pressKey(int keyCode) {
        // Down and up go through the activity's dispatchKeyEvent, so its own key handling sees
        // them, then 1.2 s pass.
        read.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        read.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle(1200);
    }

    /** Back in the reader's title bar; the system then pauses, stops and destroys it. */
    void leave() {
        // iv_left must finish the reader; the controller then runs the lifecycle the system would,
        // ending with destroy.
        tap(R.id.iv_left);
        assertTrue(read.isFinishing());
        controller.pause().stop().destroy();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pause(long ms) {
        try {
            // An interrupt ends the sleep early and the thread's interrupt flag is set again
            // rather than lost.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
