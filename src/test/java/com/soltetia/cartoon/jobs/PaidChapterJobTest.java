/*
 * Drives paid chapter purchases on a 360×640 dp xhdpi screen: a test opens a comic's
 * DetailActivity, taps a chapter in its DSectionListView and inspects the dialog that ShadowDialog
 * recorded last. Helpers read the dialog's title, its visible buying choices and its balance;
 * after a buy or top-up tap, the started intent leads to RechargeActivity or the reader. Coins
 * come only from ApiStandIn.credit, called before logIn, so each test knows its balance exactly (3
 * credited, 3 spent, 0 left). The download test first prepares shadow storage and permissions,
 * then checks the batch purchase through later detail screens.
 */
package com.soltetia.cartoon.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.DownloadActivity;
import com.soltetia.cartoon.activities.RechargeActivity;
import com.soltetia.cartoon.common.dialog.BatchPayDialog;
import com.soltetia.cartoon.common.dialog.CrPaySectionDialog;
import com.soltetia.cartoon.common.view.DSectionListView;
import com.soltetia.cartoon.common.view.SectionViewNew;
import com.soltetia.cartoon.entity.MangaSectionEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8: paid chapters. A chapter that costs coins is offered in the pay dialog; without enough
 * coins (the data set gives none, and only a test's own call credits them) the top-up screen opens
 * and, left unpaid, the purchase is refused; with enough (credited to reader@example.com here) it
 * is bought, the balance is debited and the chapter opens. Chapters chosen for download are paid
 * for together.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaidChapterJobTest extends JobTest {

    /**
     * RICH is the account the tests credit; POOR is never credited, so its balance stays 0.
     */
    private static final String RICH = "reader@example.com";
    private static final String RICH_PASSWORD = "reader123";
    private static final String POOR = "13800000002";
    private static final String POOR_PASSWORD = "artist123";

    /** The login screen, as the Me screen opens it. */
    private DetailActivity openDetail(int mangaId) {
        // Waits until the comic's name is shown, so the chapter list has loaded before a tap.
        DetailActivity detail = launch(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("mangaId", mangaId));
        waitUntil("the comic", () -> text(detail, R.id.tv_manga_name).length() > 0);
        idle(300);
        return detail;
    }

    /**
     * Depth-first, returning the first view of the type, including v itself, or null; tapChapter
     * uses it twice to reach the ListView inside the DSectionListView.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on a chapter of the detail screen's chapter list. */
    private void tapChapter(DetailActivity detail, int sectionId) {
        ListView list = find(find(detail.getWindow().getDecorView(), DSectionListView.class), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not MangaSectionEntity are skipped; chapters match by section id, not
            // by position.
            if (item instanceof MangaSectionEntity && ((MangaSectionEntity) item).getSectionId() == sectionId) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                idle(500);
                return;
            }
        }
        throw new AssertionError("no chapter " + sectionId);
    }

    /** The pay dialog the tap brought up. */
    private <T extends Dialog> T payDialog(Class<T> type) {
        // getLatestDialog returns the newest dialog since the last reset, so tests reset before a
        // step whose dialog must be told apart from earlier ones.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no pay dialog", d);
        assertTrue(d.getClass().getName(), type.isInstance(d));
        assertTrue(d.isShowing());
        return type.cast(d);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The texts of the buying choices (chapters, coins) the pay dialog offers. */
    private static List<String> choices(Dialog d) {
        List<String> out = new ArrayList<>();
        ViewGroup rows = d.findViewById(R.id.ll_buy_section);
        collectChoices(rows, out);
        return out;
    }

    private static void collectChoices(View v, List<String> out) {
        // Invisible subtrees are skipped entirely, so a hidden choice such as the all-chapters row
        // is not listed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        View count = v.findViewById(R.id.tv_section_count);
        // A choice row is an rl_bg_layout holding tv_section_count; it yields count and price
        // joined by a space, e.g. "This chapter" and "5 coins" give "This chapter 5 coins", and
        // its children are not searched further.
        if (v.getId() == R.id.rl_bg_layout && count != null) {
            out.add(((TextView) count).getText() + " " + ((TextView) v.findViewById(R.id.tv_pay_count)).getText());
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectChoices(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The coins shown as the balance ("Balance: 10 coins"). */
    private static int balance(Dialog d) {
        String shown = text(d, R.id.tv_cur_coin);
        // Everything but digits and dots is stripped: "Balance: 10 coins" becomes "10", then 10.0,
        // then 10; a fraction is cut off.
        return (int) Float.parseFloat(shown.replaceAll("[^0-9.]", ""));
    }

    /** The top-up screen the pay dialog opened, left with back without paying. */
    private void leaveTopUpUnpaid() {
        Intent next = nextStarted();
        assertNotNull("no top-up screen was opened", next);
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        // Starts are only recorded, so the top-up screen is built from the intent here; back
        // finishes it unpaid, and the lifecycle is run to destroy so the dialog sees the return,
        // with 1000 ms for the refusal to arrive.
        ActivityController<RechargeActivity> topUp = Robolectric.buildActivity(RechargeActivity.class, next).setup();
        idle(500);
        topUp.get().onBackPressed();
        assertTrue(topUp.get().isFinishing());
        topUp.pause().stop().destroy();
        idle(1000);
    }

    @Test
    public void aPaidChapterIsRefusedWithoutEnoughCoins() {
        logIn(POOR, POOR_PASSWORD);
        DetailActivity detail = openDetail(101);
        tapChapter(detail, 10103);
        CrPaySectionDialog pay = payDialog(CrPaySectionDialog.class);
        assertTrue(text(pay, R.id.tv_title).contains("The Storm Gate"));
        // Both unpaid chapters cost 5, so buying all 2 costs 10.
        assertEquals("[This chapter 5 coins, All 2 chapters 10 coins]", choices(pay).toString());
        assertEquals(0, balance(pay));
        assertEquals("Top up and buy", text(pay, R.id.tv_buy_btn));

        tap(pay.findViewById(R.id.tv_buy_btn));
        leaveTopUpUnpaid();
        assertEquals("Not enough coins", toast());
        assertTrue(pay.isShowing());
        // After the refused top-up, the button label adds the chapter's price.
        assertEquals("Top up and buy (5 coins)", text(pay, R.id.tv_buy_btn));
        assertEquals(0, balance(pay));
        // No reader intent was started, so the chapter stayed closed.
        assertNull("the chapter does not open", nextStarted());
    }

    @Test
    public void aPaidChapterIsBoughtWithEnoughCoinsAndOpens() {
        // Credited before logIn so the balance shown after login includes the 3 coins.
        ApiStandIn.credit(RICH, 3);
        logIn(RICH, RICH_PASSWORD);
        DetailActivity detail = openDetail(103);
        tapChapter(detail, 10302);
        CrPaySectionDialog pay = payDialog(CrPaySectionDialog.class);
        assertTrue(text(pay, R.id.tv_title).contains("Ink on the Window"));
        // At 3 coins each, all 2 chapters cost 6; 3 coins cover one, so the button reads "Buy".
        assertEquals("[This chapter 3 coins, All 2 chapters 6 coins]", choices(pay).toString());
        int before = balance(pay);
        assertEquals("only the credited coins", 3, before);
        assertEquals("Buy", text(pay, R.id.tv_buy_btn));

        tap(pay.findViewById(R.id.tv_buy_btn));
        waitUntil("the purchase", () -> !pay.isShowing());
        assertEquals("Payment successful", toast());
        Intent read = nextStarted();
        assertNotNull("the bought chapter opens", read);
        assertEquals(10302, read.getIntExtra("sectionId", -1));
        ReaderScreen reader = ReaderScreen.start(read);
        // The bought chapter must open in the reader at the page label shown.
        assertEquals("Ch. 2 -1/4", reader.page());
        reader.leave();

        // The next paid chapter's dialog shows the balance the purchase left.
        tapChapter(detail, 10303);
        CrPaySectionDialog next = payDialog(CrPaySectionDialog.class);
        assertEquals(before - 3, balance(next));
        // After the purchase only one paid chapter remains, so the all-chapters choice is hidden
        // and the balance is 3 − 3 = 0.
        assertEquals("[This chapter 3 coins]", choices(next).toString());
    }

    @Test
    public void readingOnIntoAPaidChapterAsksToBuyIt() {
        logIn(POOR, POOR_PASSWORD);
        DetailActivity detail = openDetail(101);
        // Chapter 10102 opens the reader without a pay dialog; the dialog is expected only when
        // reading on.
        tapChapter(detail, 10102);
        ReaderScreen reader = ReaderScreen.start(nextStarted());
        reader.dismissGuide();
        assertEquals("Ch. 2 -1/4", reader.page());
        // The reset makes sure a dialog found below comes from reading on, not from an earlier
        // step.
        ShadowDialog.reset();
        // Taps the same pixel point repeatedly until a dialog appears or 10 seconds pass.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            reader.tap(650, 640);
        }
        CrPaySectionDialog pay = payDialog(CrPaySectionDialog.class);
        assertTrue(text(pay, R.id.tv_title).contains("The Storm Gate"));
        assertEquals("Top up and buy", text(pay, R.id.tv_buy_btn));
        // Closing the dialog without buying must leave the reader open on chapter 2.
        tap(pay.findViewById(R.id.iv_close));
        assertFalse(pay.isShowing());
        assertFalse(reader.read.isFinishing());
        assertTrue(reader.page(), reader.page().startsWith("Ch. 2"));
    }

    // ---- chapters paid for together, for download ----

    /** Shared storage mounted with room to spare, and the storage permission granted. */
    private void storageReady() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // Registers 1 << 20 total blocks with 1 << 18 free and available for the storage root.
        ShadowStatFs.registerStats(root, 1 << 20, 1 << 18, 1 << 18);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static void collect(View v, List<SectionViewNew> out) {
        if (v instanceof SectionViewNew) {
            out.add((SectionViewNew) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A tap on a chapter cell of the download screen. */
    private void tapDownloadChapter(Activity activity, int sectionId) {
        List<SectionViewNew> all = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), all);
        for (SectionViewNew v : all) {
            // Cells whose descriptor has no section are skipped.
            MangaSectionEntity section = v.getDescriptor().getSection();
            if (section != null && section.getSectionId() == sectionId) {
                tap(v.findViewById(R.id.tv_section));
                return;
            }
        }
        throw new AssertionError("chapter " + sectionId + " is not shown");
    }

    @Test
    public void paidChaptersChosenForDownloadArePaidForTogether() {
        storageReady();
        ApiStandIn.credit(RICH, 2);
        logIn(RICH, RICH_PASSWORD);
        // Detail > Download: the paid second chapter of "Letters to the Moon".
        Intent intent = new Intent(app, DownloadActivity.class);
        intent.putExtra("mangaId", 106);
        // An empty cover string is passed; only the id and title matter to this test.
        intent.putExtra("mangaCover", "");
        intent.putExtra("mangaTitle", "Letters to the Moon");
        DownloadActivity download = launch(DownloadActivity.class, intent);
        tapDownloadChapter(download, 10602);
        // Confirming a paid chapter for download brings up BatchPayDialog with its total cost.
        tap(download, R.id.ll_confirm_download);
        idle(500);
        BatchPayDialog pay = payDialog(BatchPayDialog.class);
        assertEquals("2", text(pay, R.id.tv_cur_cost));
        int before = balance(pay);
        // Checked as at least 2, not exactly 2, so the purchase can be afforded.
        assertTrue("coins to buy with: " + before, before >= 2);

        tap(pay.findViewById(R.id.tv_buy_btn));
        // Waits for the toast the download screen shows once the task is queued.
        waitUntil("the download is queued", () -> "添加下载任务成功啦！".equals(toast()));
        assertFalse(pay.isShowing());

        // The purchase was debited: the next paid chapter's dialog shows the balance it left, and
        // the bought chapter opens without a dialog.
        tapChapter(openDetail(105), 10503);
        // A paid chapter of comic 105 shows the balance the batch purchase left: before − 2.
        assertEquals(before - 2, balance(payDialog(CrPaySectionDialog.class)));
        ShadowDialog.reset();
        tapChapter(openDetail(106), 10602);
        // The chapter bought for download opens straight into the reader with no pay dialog.
        assertNull(ShadowDialog.getLatestDialog());
        Intent read = nextStarted();
        assertNotNull("the bought chapter opens", read);
        assertEquals(10602, read.getIntExtra("sectionId", -1));
    }
}
