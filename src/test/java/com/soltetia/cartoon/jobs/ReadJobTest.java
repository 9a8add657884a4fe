/*
 * Robolectric tests of the comic reader, driven as a user would drive it. openDetail launches the
 * detail screen for a comic id and waits for its name. readFromDetail taps the read button and
 * hands the started intent to ReaderScreen, which runs the reader with drawn frames and a moving
 * clock. The tests then tap screen points or reader buttons and compare the title-bar text, such
 * as "Ch. 1 -2/3", and the images that the top-down and left-right views hold, read through
 * pageImages and shownPage. A reader is only reached through the intent that the previous screen
 * started, taken with nextStarted.
 */
package com.soltetia.cartoon.jobs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.ReadActivity;
import com.soltetia.cartoon.activities.ReadSettingActivity;
import com.soltetia.cartoon.activities.SettingActivity;
import com.soltetia.cartoon.activities.SettingReadActivity;
import com.soltetia.cartoon.common.view.read.custom.VerticalImageView;
import com.soltetia.cartoon.entity.ReadMangaEntity;
import com.soltetia.cartoon.entity.ReadSettingEntity;
import com.soltetia.cartoon.entity.SelfListEntity;
import com.soltetia.cartoon.module.save.ConfigStore;

import app.api.ApiEndpoints;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 7: reading. A chapter opened from the detail screen shows its pages from the stand-in, top-down
 * and left-right; taps turn the pages, reading on and the chapter arrows change the chapter, the
 * reader's settings change what it does, and the place where the reader stopped is reopened.
 * The device is a phone-sized screen (720 x 1280 px); a smaller one reads in landscape mode.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReadJobTest extends JobTest {

    /**
     * A non-empty name field means the comic's details have arrived; the extra 300 ms idle gives
     * posted work time to run before a test taps the screen.
     */
    private DetailActivity openDetail(int mangaId) {
        DetailActivity detail = launch(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("mangaId", mangaId));
        waitUntil("the comic", () -> text(detail, R.id.tv_manga_name).length() > 0);
        idle(300);
        return detail;
    }

    /** The reader that a screen started. */
    private ReaderScreen followReader() {
        // Takes the intent that the last tap started; null means the tap started nothing, and this
        // is reported here rather than passed on to ReaderScreen.start.
        Intent next = nextStarted();
        assertNotNull("no reader was started", next);
        return ReaderScreen.start(next);
    }

    /** Detail > "Start reading" (or "Continue reading"), past the reader's first-use guide. */
    private ReaderScreen readFromDetail(int mangaId) {
        // The guide lies over the page and would take the test's taps, so it is dismissed here;
        // tests that check the guide itself call followReader directly.
        tap(openDetail(mangaId), R.id.tv_read);
        ReaderScreen reader = followReader();
        reader.dismissGuide();
        return reader;
    }

    /** Waits until the top-down view shows these page images (address and size of each bitmap). */
    private void waitForImages(ReaderScreen reader, String... expected) {
        // The list is cleared on each poll so the check sees only the images present now;
        // containsAll lets the view hold more pages than expected, such as those of a neighbouring
        // chapter.
        List<String> images = new ArrayList<>();
        reader.waitFor("the pages " + Arrays.toString(expected), () -> {
            images.clear();
            pageImages(reader.read.findViewById(R.id.vrv_top_down), images);
            return images.containsAll(Arrays.asList(expected));
        });
    }

    /**
     * Walks the view tree depth first and adds an entry for every VerticalImageView whose drawable
     * is a bitmap: its address from "img/" onward plus the bitmap size, e.g.
     * "img/page/102/10201/1.png 720x1024". Views whose image has not loaded add nothing. The uri
     * must contain "img/", because indexOf would give -1 and substring would throw.
     */
    private static void pageImages(View v, List<String> out) {
        if (v instanceof VerticalImageView) {
            Drawable d = ((VerticalImageView) v).getDrawable();
            if (d instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                String uri = ((VerticalImageView) v).getUri();
                out.add(uri.substring(uri.indexOf("img/")) + " " + b.getWidth() + "x" + b.getHeight());
            }
        }
        // Group views are searched too, so page views nested at any depth are found; recursion
        // ends at leaf views.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                pageImages(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * The page the left-right view shows: the current item of its visible pager, once its image is
     * loaded, as the address of the page.
     */
    private String shownPage(ReaderScreen reader) {
        // Only the pager that is shown is searched, so the same code serves both the
        // first-page-on-the-right mode and the first-page-on-the-left mode.
        for (int id : new int[]{R.id.vp_left_read, R.id.vp_right_read}) {
            ViewPager pager = reader.read.findViewById(id);
            if (!pager.isShown()) {
                continue;
            }
            for (int i = 0; i < pager.getChildCount(); i++) {
                View item = pager.getChildAt(i);
                Object entity = item.getTag(R.id.tag_left_right_read);
                // The current item is matched through the child's tag holding its position as an
                // Integer (equals also copes with a null tag), and the page's entity comes from a
                // second tag; children failing either test are skipped.
                if (Integer.valueOf(pager.getCurrentItem()).equals(item.getTag()) && entity instanceof ReadMangaEntity) {
                    ImageView image = item.findViewById(R.id.pv_read);
                    // Waiting for the bitmap makes the returned address that of the page actually
                    // drawn, not just the one selected.
                    reader.waitFor("the page image", () -> image.getDrawable() instanceof BitmapDrawable);
                    return ((ReadMangaEntity) entity).getReadPic();
                }
            }
        }
        // Reached when no pager is shown, or when no child of the shown one holds the current item
        // with an entity.
        throw new AssertionError("no page shown");
    }

    /** The left-right view shows one pager, the size of the reader. */
    private void assertOnePagerFills(ReaderScreen reader) {
        View leftRight = reader.read.findViewById(R.id.v_left_right);
        View right = reader.read.findViewById(R.id.vp_right_read);
        View left = reader.read.findViewById(R.id.vp_left_read);
        // Exactly one pager must be shown (!= on two booleans is an exclusive or), and its size
        // must equal that of the v_left_right container. Both are compared as "WxH" strings so
        // that a failure prints both sizes.
        assertTrue("one pager shown", right.isShown() != left.isShown());
        View pager = right.isShown() ? right : left;
        assertEquals(leftRight.getWidth() + "x" + leftRight.getHeight(), pager.getWidth() + "x" + pager.getHeight());
    }

    /** The row of a reading-settings list for the given setting, scrolled into view. */
    private View settingRow(ListView list, int content) {
        // The row is found by the string resource its entity holds, not by a fixed position.
        // setSelection scrolls it into view, and after the idle the child index is the adapter
        // position minus the first visible position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ReadSettingEntity) list.getAdapter().getItem(i)).getContent() == content) {
                list.setSelection(i);
                idle(200);
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row " + content);
    }

    @Test
    public void aChapterFromTheDetailScreenShowsItsPagesAndReadsOnTopDown() {
        // Comic 102 opens on page 1 of three, and each page bitmap must be 720 x 1024 on the 720
        // px wide screen.
        ReaderScreen reader = readFromDetail(102);
        assertEquals("Ch. 1 -1/3", reader.page());
        waitForImages(reader, "img/page/102/10201/1.png 720x1024", "img/page/102/10201/2.png 720x1024",
                "img/page/102/10201/3.png 720x1024");

        // A tap on the right of the page scrolls on by a page.
        reader.tap(650, 640);
        assertEquals("Ch. 1 -2/3", reader.page());
        reader.tap(650, 640);
        assertEquals("Ch. 1 -3/3", reader.page());
        // Reading on past the last page goes into the next chapter, loaded from the stand-in.
        reader.tapUntil(650, 640, "Ch. 2 -1/3");
        waitForImages(reader, "img/page/102/10202/1.png 720x1024");
        // A tap on the left scrolls back.
        reader.tap(100, 640);
        // Turning back from chapter 2's first page lands on chapter 1's last page, 3/3.
        assertEquals("Ch. 1 -3/3", reader.page());
    }

    @Test
    public void leftRightModeTurnsPagesSideways() {
        // Opening the read-mode bar must show the mode panel, view_read_right, before a mode is
        // chosen.
        ReaderScreen reader = readFromDetail(104);
        reader.tap(R.id.btn_b_readmode);
        assertEquals(View.VISIBLE, reader.read.findViewById(R.id.view_read_right).getVisibility());
        // Left-right with the first page on the right: pages are read from right to left.
        reader.tap(R.id.ll_read_mode_left);
        // Changing the mode needs time to pass; any guide the new mode shows is dismissed again,
        // or it would take the taps.
        reader.settle(1000);
        reader.dismissGuide();
        assertEquals(View.VISIBLE, reader.read.findViewById(R.id.v_left_right).getVisibility());
        assertEquals(View.GONE, reader.read.findViewById(R.id.sv_top_down).getVisibility());
        assertOnePagerFills(reader);
        assertEquals("Ch. 1 -1/3", reader.page());
        assertEquals("img/page/104/10401/1.png", shownPage(reader));

        // In this mode a tap on the left (x 100 of 720) reads on: 1/3, then 2/3, then 3/3, then
        // into chapter 2. A tap on the right (x 650) turns back.
        reader.tap(100, 640);
        assertEquals("Ch. 1 -2/3", reader.page());
        assertEquals("img/page/104/10401/2.png", shownPage(reader));
        reader.tap(100, 640);
        assertEquals("Ch. 1 -3/3", reader.page());
        reader.tapUntil(100, 640, "Ch. 2 -1/3");
        assertEquals("img/page/104/10402/1.png", shownPage(reader));
        reader.tap(650, 640);
        assertEquals("Ch. 1 -3/3", reader.page());

        // Left-right with the first page on the left: a tap on the right reads on.
        reader.tap(R.id.btn_b_readmode);
        reader.tap(R.id.ll_read_mode_right);
        reader.settle(1000);
        assertOnePagerFills(reader);
        // After turning back to Ch. 1 3/3, a tap on the right now reads on into chapter 2, which
        // shows that the direction was swapped.
        reader.tap(650, 640);
        assertEquals("Ch. 2 -1/3", reader.page());
    }

    @Test
    public void rightToLeftTurningBackOnTheFirstPageStaysInTheFirstChapter() {
        ReaderScreen reader = readFromDetail(104);
        reader.tap(R.id.btn_b_readmode);
        reader.tap(R.id.ll_read_mode_left);
        reader.settle(1000);
        reader.dismissGuide();
        // A tap on the right turns back; before the first page of the first chapter there is none.
        reader.tap(650, 640);
        reader.tap(650, 640);
        // The extra second lets any late page change show before the page is checked.
        reader.settle(1000);
        assertEquals("Ch. 1 -1/3", reader.page());
    }

    @Test
    public void theChapterArrowsChangeChapterAndStopAtTheFirstAndTheLast() {
        ReaderScreen reader = readFromDetail(104);
        assertEquals("Ch. 1 -1/3", reader.page());
        // On the first chapter the left arrow stays put, and only a toast answers.
        reader.tap(R.id.iv_read_section_left);
        assertEquals("This is the first chapter", toast());

        // The toast is reset so the null check below sees only toasts shown after this point.
        ShadowToast.reset();
        reader.tap(R.id.iv_read_section_right);
        reader.waitForPage("Ch. 2 -1/3");
        // On the last chapter the arrow goes to its last page, then says there is no further one.
        reader.tap(R.id.iv_read_section_right);
        reader.settle(500);
        assertEquals("Ch. 2 -3/3", reader.page());
        // No toast yet: the first tap on the last chapter only moved to its last page.
        assertNull(toast());
        reader.tap(R.id.iv_read_section_right);
        assertEquals("This is the latest chapter", toast());

        // The left arrow goes to the previous chapter's first page, not to its last.
        reader.tap(R.id.iv_read_section_left);
        reader.waitForPage("Ch. 1 -1/3");
    }

    @Test
    public void whereTheReaderStoppedIsReopenedFromTheDetailScreen() {
        // The stopping place is chapter 2, page 2. leave closes and destroys the reader before the
        // detail screen is opened again, so the place must have been kept beyond the reader's
        // lifetime.
        ReaderScreen reader = readFromDetail(104);
        reader.tap(R.id.iv_read_section_right);
        reader.waitForPage("Ch. 2 -1/3");
        reader.tap(650, 640);
        assertEquals("Ch. 2 -2/3", reader.page());
        reader.leave();

        DetailActivity detail = openDetail(104);
        // The button's label changes once the saved place has been read, so the test waits for it
        // before asserting the full text.
        waitUntil("the read button", () -> text(detail, R.id.tv_read).startsWith("Continue reading"));
        assertEquals("Continue reading: Ch. 2", text(detail, R.id.tv_read));
        tap(detail, R.id.tv_read);
        // The reader reopened from this button starts on the page that was left, 2/3, not on the
        // first page.
        assertEquals("Ch. 2 -2/3", followReader().page());
    }

    @Test
    public void volumeKeysTurnPagesUntilTheReaderSettingsTurnThemOff() {
        // With the default settings, volume down reads on by one page, from 1/3 to 2/3.
        ReaderScreen reader = readFromDetail(102);
        reader.pressKey(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals("Ch. 1 -2/3", reader.page());

        // The setup button starts ReadSettingActivity; the reader is then paused and stopped by
        // hand, as the system would do when another screen covers it.
        reader.tap(R.id.btn_b_setup);
        reader.controller.pause().stop();
        ReadSettingActivity settings = follow(ReadSettingActivity.class);
        assertEquals("Reading settings", text(settings, R.id.tv_title));
        // The row is found by the volume setting's string, and its switch is toggled.
        View volume = settingRow(settings.findViewById(R.id.lv_content), R.string.str_read_setting_volume_page);
        tap(volume.findViewById(R.id.ibtn_switch));
        // The back arrow must finish the settings screen; the reader then goes through restart,
        // start and resume before the key is pressed again.
        tap(settings, R.id.iv_left);
        assertTrue(settings.isFinishing());
        reader.controller.restart().start().resume();
        reader.settle(300);

        // With the switch toggled, volume down no longer turns the page, which stays at 2/3.
        reader.pressKey(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals("Ch. 1 -2/3", reader.page());
    }

    @Test
    public void resettingTheRemindersInTheReadingSettingsShowsTheReadersGuideAgain() {
        // Reading comic 102 once dismisses its guide before the reminders are reset.
        readFromDetail(102).leave();

        // Me > Settings > Reading settings > Reset reminder.
        SettingActivity settings = launch(SettingActivity.class);
        ListView rows = settings.findViewById(R.id.lv_setting);
        // performItemClick needs the row's view, taken as the adapter position minus the first
        // visible position.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            if (row instanceof SelfListEntity && ((SelfListEntity) row).getContentId() == R.string.str_setting_read) {
                rows.performItemClick(rows.getChildAt(i - rows.getFirstVisiblePosition()), i, rows.getItemIdAtPosition(i));
            }
        }
        SettingReadActivity reading = follow(SettingReadActivity.class);
        // The reset is a plain tap on the row that carries the reset string, found with
        // settingRow.
        tap(settingRow(reading.findViewById(R.id.lv_content), R.string.str_read_setting_reset_remind));
        assertEquals("Reminders reset: the reading tips will show again", toast());

        // The guide is checked right after the reader starts, without dismissGuide, which would
        // hide it.
        tap(openDetail(102), R.id.tv_read);
        assertEquals(View.VISIBLE, followReader().read.findViewById(R.id.v_read_tip).getVisibility());
    }

    @Test
    public void aChapterThatCannotBeLoadedIsReportedAndTheReaderCloses() {
        // A chapter no other test reads, so the reader has no copy of it kept from an earlier load.
        DetailActivity detail = openDetail(106);
        // The servers can no longer be reached.
        for (String key : new String[]{"base_url_config", "set_manga_baseurl_config", "set_club_baseurl_config",
                "set_sub_account_baseurl_config", "set_pay_baseurl_config", "set_ads_baseurl_config",
                "set_log_baseurl_config", "set_file_server_baseurl_config", "set_post_image_baseurl_config"}) {
            // Every base address is moved to a local port where, as the toast asserted at the end
            // shows, connections are refused; the addresses are then reloaded through ApiEndpoints
            // before the read button is tapped.
            ConfigStore.setStringPref(key, "http://127.0.0.1:9/");
        }
        ApiEndpoints.reloadBaseUrls();
        tap(detail, R.id.tv_read);
        // The reader is built here instead of through followReader, because ReaderScreen.start
        // waits for a page number that a failed load never shows. The intent must carry chapter
        // 10601.
        Intent intent = nextStarted();
        assertEquals(10601, intent.getIntExtra("sectionId", -1));
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        // setup runs the lifecycle through resume; the reader must then finish itself and explain
        // the failure in a toast.
        waitUntil("the reader closes", () -> reader.get().isFinishing());
        assertEquals("Connection refused", toast());
    }
}
