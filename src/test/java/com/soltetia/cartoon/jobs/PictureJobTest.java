/*
 * Robolectric tests that drive the picture flows end to end: PNG files written to external
 * storage, the album list and picture grid reached from the feedback and new-post screens, a
 * post's pictures opened in the pager and saved, and a doodle drawn on a reader page and then
 * saved or given up. Each test reaches its screens through the base class's launch and follow
 * helpers and started intents. It then checks the outcome in views, in the latest toast or dialog,
 * in started or broadcast intents and in the files written. The latest toast and dialog are global
 * to the run, so every check reads whatever was shown last. The helpers at the end synthesise
 * touches (a long press, a horizontal stroke) and read list and grid rows by asking the adapters
 * for fresh views.
 */
package com.soltetia.cartoon.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.CircleContentsActivity;
import com.soltetia.cartoon.activities.FeedbackActivity;
import com.soltetia.cartoon.activities.ImageFileListActivity;
import com.soltetia.cartoon.activities.ImageFileOptActivity;
import com.soltetia.cartoon.activities.ImagePagerActivity;
import com.soltetia.cartoon.activities.PublishTopicActivity;
import com.soltetia.cartoon.activities.ReadActivity;
import com.soltetia.cartoon.activities.ScrawlActivity;
import com.soltetia.cartoon.common.read.ReadConfig;
import com.soltetia.cartoon.common.view.TopicPicView;
import com.soltetia.cartoon.common.view.subview.ScrawlView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19: pictures. The device's albums in the picture picker (feedback), a post's pictures in the
 * pager and saved from it, and a doodle on a page of the reader saved as a picture.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PictureJobTest extends JobTest {

    @Test
    public void feedbackTakesUpToThreePicturesFromAnAlbumOfTheDevice() throws Exception {
        // Minutes 1 to 5 give strictly increasing modification times, so IMG_4 is the newest
        // Camera file and SCR_1 the newest file of all.
        picture("DCIM/Camera", "IMG_1.png", Color.RED, 1);
        picture("DCIM/Camera", "IMG_2.png", Color.GREEN, 2);
        picture("DCIM/Camera", "IMG_3.png", Color.BLUE, 3);
        picture("DCIM/Camera", "IMG_4.png", Color.YELLOW, 4);
        picture("Pictures/Screenshots", "SCR_1.png", Color.GRAY, 5);

        // Home > me > feedback: its picture button opens the albums of the device.
        ActivityController<FeedbackActivity> feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(app, FeedbackActivity.class)).setup();
        tap(feedback.get(), R.id.fl_pic);
        ImageFileListActivity albums = follow(ImageFileListActivity.class);
        ListView albumList = albums.findViewById(R.id.lv_album);
        // Two albums, one per folder that holds pictures.
        assertEquals(2, albumList.getAdapter().getCount());
        // Screenshots is expected first; its only file carries the latest time (minute 5).
        assertEquals("Screenshots", text(rowView(albumList, 0), R.id.tv_album_file_name));
        assertEquals("Camera", text(rowView(albumList, 1), R.id.tv_album_file_name));
        assertEquals("4 pictures", text(rowView(albumList, 1), R.id.tv_album_file_count));

        // Position and id 1 pick the Camera row, the album with four files.
        albumList.performItemClick(rowView(albumList, 1), 1, 1);
        ImageFileOptActivity picker = follow(ImageFileOptActivity.class);
        GridView grid = picker.findViewById(R.id.gv_album_opt);
        assertEquals(4, grid.getAdapter().getCount());
        // Newest first, cells 0 to 2 are IMG_4, IMG_3 and IMG_2.
        for (int i = 0; i < 3; i++) {
            tap(cell(grid, i));
        }
        assertEquals("Next(3)", text(picker, R.id.tv_right));
        assertEquals("Selected(3) pictures", text(picker, R.id.btn_album_opt));
        // A fourth pick is over the limit of three: the toast appears and the count stays at 3.
        tap(cell(grid, 3));
        assertEquals("You can choose up to 3 pictures!", shownToast());
        // Tapping a picked cell again unpicks it (IMG_4), so the count drops to 2.
        tap(cell(grid, 0));
        assertEquals("Next(2)", text(picker, R.id.tv_right));

        // Next starts an intent back to the feedback screen carrying the chosen paths, and the
        // picker finishes.
        tap(picker, R.id.tv_right);
        Intent back = nextStarted();
        assertEquals(FeedbackActivity.class.getName(), back.getComponent().getClassName());
        ArrayList<String> files = back.getStringArrayListExtra(ImageFileOptActivity.KEY_FILES);
        // Newest first: IMG_4, IMG_3, IMG_2 were picked, then IMG_4 put back.
        assertEquals(2, files.size());
        assertEquals("IMG_3.png", new File(files.get(0)).getName());
        assertEquals("IMG_2.png", new File(files.get(1)).getName());
        assertTrue(picker.isFinishing());
        // The feedback screen, brought back to the front, shows the number of pictures taken.
        feedback.newIntent(back);
        // Lets work posted by onNewIntent run before the count is read.
        idle(200);
        assertEquals("2", text(feedback.get(), R.id.tv_pic_count));
    }

    @Test
    public void aNewPostCountsThePicturesTakenFromTheDevice() throws Exception {
        picture("DCIM/Camera", "IMG_1.png", Color.RED, 1);
        // Posting needs a signed-in user, unlike the feedback test.
        logIn("reader@example.com", "reader123");
        Intent circle = new Intent(app, CircleContentsActivity.class);
        circle.putExtra("clubId", "club-101");
        CircleContentsActivity posts = launch(CircleContentsActivity.class, circle);
        // The title arrives asynchronously, so the test waits for it instead of reading it at
        // once.
        waitUntil("the circle", () -> "Kite Riders".equals(text(posts, R.id.tv_title)));
        tap(posts, R.id.iv_suspended_club);
        // Built with a controller rather than launched so that the picker's result can later be
        // delivered through newIntent.
        ActivityController<PublishTopicActivity> publish = Robolectric.buildActivity(PublishTopicActivity.class, nextStarted()).setup();
        idle(300);
        // no picture yet: the picture row offers to add one
        assertEquals(app.getString(R.string.str_c_publish_max_pics), text(publish.get(), R.id.tv_last_pic_count));

        // Tapping the row asks for storage access first, hence allowPermissions before following
        // to the album list.
        tap(publish.get(), R.id.tv_last_pic_count);
        allowPermissions(publish.get());
        ImageFileListActivity albums = follow(ImageFileListActivity.class);
        ListView albumList = albums.findViewById(R.id.lv_album);
        // Only one album exists here (Camera with IMG_1), so row 0 is it.
        albumList.performItemClick(rowView(albumList, 0), 0, 0);
        ImageFileOptActivity picker = follow(ImageFileOptActivity.class);
        tap(cell(picker.findViewById(R.id.gv_album_opt), 0));
        tap(picker, R.id.tv_right);
        publish.newIntent(nextStarted());
        idle(200);
        // The row reads taken over the maximum, 1 of 9.
        assertEquals("1/9", text(publish.get(), R.id.tv_last_pic_count));
        assertEquals("1", text(publish.get(), R.id.tv_pic_count));
    }

    @Test
    public void aPostsPictureOpensInThePagerAndIsSavedToTheDevice() throws Exception {
        Intent circle = new Intent(app, CircleContentsActivity.class);
        circle.putExtra("clubId", "club-art");
        CircleContentsActivity posts = launch(CircleContentsActivity.class, circle);
        ListView list = posts.findViewById(R.id.lv_two_circle_topic);
        // picturesOf returns null until the posts have loaded and one of them shows picture tiles.
        waitUntil("the circle's posts", () -> picturesOf(list) != null);
        TopicPicView pictures = picturesOf(list);
        assertEquals(2, pictures.getChildCount());
        // Tapping the first tile opens the pager on picture 1 of 2.
        tap(pictures.getChildAt(0));

        ImagePagerActivity pager = follow(ImagePagerActivity.class);
        ViewPager viewPager = pager.findViewById(R.id.vp_image_pager);
        assertEquals("1/2", text(pager, R.id.tv_indicator));
        // false jumps straight to page 2 without a smooth scroll.
        viewPager.setCurrentItem(1, false);
        idle(200);
        assertEquals("2/2", text(pager, R.id.tv_indicator));
        // The page's tag holds its loaded Bitmap; the size check at the end casts it.
        waitUntil("the picture loaded", () -> currentPage(viewPager) != null && currentPage(viewPager).getTag() != null);

        tap(pager, R.id.tv_save);
        // The toast reads "Saved" followed by the file's path, which the next line cuts out.
        waitUntil("the picture saved", () -> shownToast() != null && shownToast().startsWith("Saved"));
        File saved = new File(shownToast().substring("Saved".length()));
        assertEquals("MangaX", saved.getParentFile().getName());
        Bitmap png = decode(saved);
        assertNotNull(png);
        // The saved file keeps the width of the picture shown on the page.
        assertEquals(((Bitmap) currentPage(viewPager).getTag()).getWidth(), png.getWidth());
    }

    @Test
    public void aDoodleOnAReadPageIsSavedAsAPicture() throws Exception {
        ScrawlActivity scrawl = longPressAPageOfChapterOne();
        ScrawlView canvas = scrawl.findViewById(R.id.sv_image);
        waitUntil("the page to draw on", () -> canvas.getBitmap() != null);
        int w = canvas.getBitmap().getWidth();
        int h = canvas.getBitmap().getHeight();
        // Sampled at the centre before drawing, to compare against later.
        int pageColour = canvas.getBitmap().getPixel(w / 2, h / 2);

        tap(scrawl, R.id.iv_blue);
        // A horizontal stroke from 20% to 80% of the width along the middle row, so it crosses the
        // centre.
        stroke(canvas, canvas.getWidth() * 0.2f, canvas.getHeight() / 2f, canvas.getWidth() * 0.8f);
        tap(scrawl, R.id.tv_finish_btn);
        waitUntil("the share or save question", () -> ShadowDialog.getLatestDialog() != null);
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.str_share_or_save), text(question.getWindow().getDecorView(), R.id.tv_info));
        // The right button chooses saving; the toast then holds the str_save_at prefix and the
        // path.
        tap(question.findViewById(R.id.tv_right_btn));

        String toast = shownToast();
        assertTrue(toast, toast.startsWith(app.getString(R.string.str_save_at)));
        File saved = new File(toast.substring(app.getString(R.string.str_save_at).length()));
        assertTrue(scrawl.isFinishing());
        Bitmap png = decode(saved);
        assertEquals(w, png.getWidth());
        assertEquals(h, png.getHeight());
        // OR with 0xFF000000 forces full alpha, so a brush pixel with partial alpha is compared by
        // its colour alone.
        assertEquals(Color.rgb(0x3D, 0xB8, 0xFF), png.getPixel(w / 2, h / 2) | 0xFF000000);
        // At an eighth of the height the pixel lies far from the stroke and keeps the page's
        // colour.
        assertEquals(pageColour, png.getPixel(w / 2, h / 8));
        // The last broadcast sent is expected to be the media scan of the saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    @Test
    public void leavingADoodleAsksFirstAndUndoTakesBackAStroke() throws Exception {
        ScrawlActivity scrawl = longPressAPageOfChapterOne();
        ScrawlView canvas = scrawl.findViewById(R.id.sv_image);
        waitUntil("the page to draw on", () -> canvas.getBitmap() != null);
        int w = canvas.getBitmap().getWidth();
        int h = canvas.getBitmap().getHeight();
        int pageColour = canvas.getBitmap().getPixel(w / 2, h / 2);
        stroke(canvas, canvas.getWidth() * 0.2f, canvas.getHeight() / 2f, canvas.getWidth() * 0.8f);
        // No colour was chosen, so the stroke is expected in this colour.
        assertEquals(Color.rgb(0xFF, 0x3D, 0x3D), canvas.getBitmap().getPixel(w / 2, h / 2) | 0xFF000000);
        // Undo removes the only stroke, so the centre pixel is back to the page's colour.
        tap(scrawl, R.id.iv_undo);
        assertEquals(pageColour, canvas.getBitmap().getPixel(w / 2, h / 2));

        // Cancelling with a stroke drawn asks before leaving instead of finishing at once.
        tap(scrawl, R.id.tv_cancel_btn);
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.str_scrawl_give_up), text(question.getWindow().getDecorView(), R.id.tv_info));
        tap(question.findViewById(R.id.tv_right_btn));
        assertTrue(scrawl.isFinishing());
    }

    // ---- steps ----

    /** Reader (chapter 1 of comic 101, doodling on in the reader's settings) > long press on a page. */
    private ScrawlActivity longPressAPageOfChapterOne() {
        // Set before the reader starts, so that a long press on a page opens the doodle screen.
        ReadConfig.setShowScrawl(true);
        Intent chapter = new Intent(app, ReadActivity.class);
        chapter.putExtra("mangaId", 101);
        chapter.putExtra("sectionId", 10101);
        chapter.putExtra("isMustPay", 0);
        ReadActivity read = launch(ReadActivity.class, chapter);
        // The page indicator stays empty until the chapter is shown.
        waitUntil("the chapter shown", () -> text(read, R.id.tv_read_page).length() > 0);
        View tip = read.findViewById(R.id.v_read_tip);
        // Tapped at most three times, so a tip that never hides cannot loop forever.
        for (int i = 0; i < 3 && tip.getVisibility() == View.VISIBLE; i++) {
            tap(tip);
        }
        View screen = read.getWindow().getDecorView();
        float x = screen.getWidth() / 2f;
        float y = screen.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling past the long-press timeout while the finger is down lets the long-press callback
        // fire before the up event.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        screen.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(200);
        Intent next;
        // Earlier starts may be queued ahead of it, so intents are dropped until one names
        // ScrawlActivity. Implicit intents have no component and are skipped. An empty queue fails
        // the test.
        do {
            next = nextStarted();
            assertNotNull("the long press opened nothing", next);
        } while (next.getComponent() == null || !next.getComponent().getClassName().equals(ScrawlActivity.class.getName()));
        return launch(ScrawlActivity.class, next);
    }

    /** A finger drawn across the view from (x1, y) to (x2, y). */
    private void stroke(View view, float x1, float y, float x2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        // Twenty moves of equal size, 10 ms apart; from x1 = 72 to x2 = 288, move 10 lands at 72 +
        // 216 * 10 / 20 = 180.
        for (int i = 1; i <= 20; i++) {
            float x = x1 + (x2 - x1) * i / 20;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event comes 20 ms after the last move (t + 200), at the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x2, y, 0));
        // Lets the view's redraw and any posted work settle before pixels are read.
        idle(100);
    }

    /** A picture file of the device, as a camera or a screenshot would leave it. */
    private static void picture(String folder, String name, int colour, int minute) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // mkdirs returns false without failing when the folder already exists.
        dir.mkdirs();
        File f = new File(dir, name);
        // A small solid-colour PNG at full quality, so every pixel is the given colour.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each minute adds 60000 ms to the same base; minute 4 gives base + 240000.
        f.setLastModified(1700000000000L + minute * 60000L);
    }

    // ---- reading the screen ----

    /** The picture in the file, as a gallery would show it. */
    private static Bitmap decode(File f) throws Exception {
        byte[] bytes = java.nio.file.Files.readAllBytes(f.toPath());
        // BitmapFactory returns null when the bytes are not a picture it can decode.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Returns null when no toast has been shown yet, which the waits above rely on.
     */
    private static String shownToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast with a custom layout keeps its text in tv_toast; a plain toast's text comes from
        // the shadow.
        if (toast.getView() != null && toast.getView().findViewById(R.id.tv_toast) != null) {
            return ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(View root, int id) {
        // The view must exist and be a TextView, or the cast or call fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View rowView(ListView list, int position) {
        // A null convertView makes the adapter build a new row, so the returned view is not one
        // the list has on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** A grid cell as the grid shows it (the picker's adapter keeps one view per cell). */
    private static View cell(GridView grid, int position) {
        // Every cell up to the wanted one is built first, in order, before the wanted cell is
        // fetched again for return.
        for (int i = 0; i <= position; i++) {
            grid.getAdapter().getView(i, null, grid);
        }
        return grid.getAdapter().getView(position, null, grid);
    }

    private static View currentPage(ViewPager pager) {
        // The adapter must be an ImagePagerAdapter; the primary view may be null before a page is
        // set.
        return ((com.soltetia.cartoon.adapter.ImagePagerAdapter) pager.getAdapter()).getPrimaryView();
    }

    /** The picture tiles of the first post that has pictures. */
    private static TopicPicView picturesOf(ListView list) {
        // Rows are built fresh; only a visible TopicPicView that has tiles counts, otherwise the
        // search moves to the next row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TopicPicView v = find(row, TopicPicView.class);
            if (v != null && v.getVisibility() == View.VISIBLE && v.getChildCount() > 0) {
                return v;
            }
        }
        return null;
    }

    /**
     * Depth-first search that checks the root before its children and returns the first match, or
     * null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
